/*
 * Robolectric tests for the own-item screens, run through the live activity. Each test starts with
 * startIEgneVarer, which logs in, creates a count and opens the own-item list with its two seeded
 * items. The test then works through menus, the item form, the long-press choice dialog and the
 * scanner field. Results are checked in three places: the visible list rows, the items stored
 * locally through EgenVareService_, and what the stub server returns through EgenVareRestService_.
 * felt flattens an item into one string, so a whole item can be compared in a single assertion.
 */
package no.evvitix.apps.asko.varetelling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import no.evvitix.apps.asko.varetelling.domain.generated.EgenVare;
import no.evvitix.apps.asko.varetelling.domain.generated.VaretellingLinje;
import no.evvitix.apps.asko.varetelling.restservice.EgenVareRestService_;
import no.evvitix.apps.asko.varetelling.service.EgenVareService_;
import no.evvitix.apps.asko.varetelling.ui.vare.EgenVareFragment_;
import no.evvitix.apps.asko.varetelling.ui.vare.EgenVareLagreFragment_;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Own items: list and count, create, change/delete/remove from count, sync, unknown barcode. */
public class EgenVareTest extends AppTest {

    /**
     * Form values in the same order as FELT, because fyllSkjema writes value i into input i. After
     * a save, felt reads them back as "777|Sylteagurk|Bondens|C3|7040000000017|500
     * G|GLASS|19.5|15.0". The VAT "15" is stored as a float and prints as 15.0.
     */
    private static final String[] SKJEMA = {"777", "Sylteagurk", "Bondens", "C3", "7040000000017", "500 G", "GLASS",
            "19.5", "15"};
    /**
     * Input ids in the same order as felt joins the fields: number, name, supplier, shelf,
     * barcode, pack size, pack type, price, VAT. The validation test blanks inputs by these
     * indices (0, 1, 2, 7, 8), so the order must not change.
     */
    private static final int[] FELT = {R.id.ny_egenvare_varenr_input, R.id.ny_egenvare_varenavn_input,
            R.id.ny_egenvare_leverandornavn_input, R.id.ny_egenvare_reol_input, R.id.ny_egenvare_strekkode_input,
            R.id.ny_egenvare_pakningstorrelse, R.id.ny_egenvare_pakningstype, R.id.ny_egenvare_pris_input,
            R.id.ny_egenvare_mva_input};

    /** Logs in, creates a count through the new-count menu item (it becomes active) and opens Egne varer. */
    private void startIEgneVarer() {
        startInnlogget();
        nyTelling("Egentelling");
        velgMeny(R.id.menyEgneVarer);
        // "Blomsterbukett" is one of the two seeded items, so its row shows the list has loaded.
        ventPaaRad("Blomsterbukett");
        stille();
    }

    /** Waits until the own-item list shows a row with this name, and returns it. */
    private View ventPaaRad(final String navn) {
        // A one-element array lets the lambda hand back the row it found, because a local variable
        // captured by a lambda must stay effectively final.
        final View[] rad = new View[1];
        vent(() -> {
            ListView liste = (ListView) activity.findViewById(R.id.listViewEgenVare);
            // Before the fragment is up, the list can be null or hidden. The loop then does not
            // run, the lambda returns false, and vent asks again. Only attached children from
            // getChildAt are searched, not every adapter item.
            for (int i = 0; liste != null && liste.isShown() && i < liste.getChildCount(); i++) {
                TextView t = (TextView) liste.getChildAt(i).findViewById(R.id.textViewVareNavn);
                // If several rows share the name, the loop keeps going and the last match wins.
                if (navn.equals(t.getText().toString())) {
                    rad[0] = liste.getChildAt(i);
                }
            }
            return rad[0] != null;
        });
        return rad[0];
    }

    private int antallRader() {
        // Counts adapter items rather than attached child views, so rows scrolled out of sight are
        // included.
        return ((ListView) activity.findViewById(R.id.listViewEgenVare)).getAdapter().getCount();
    }

    private EgenVare lokal(String navn) {
        // Scans the stored own items and returns the first one whose name matches, or null if none
        // does.
        for (EgenVare v : EgenVareService_.getInstance_(activity).hentEgneVarer(false)) {
            if (navn.equals(v.getNavn())) {
                return v;
            }
        }
        return null;
    }

    /** Reads the server's own items as a fresh device would: nothing stored locally to send. */
    @SuppressWarnings("unchecked")
    private EgenVare paaServer(String navn) throws Exception {
        EgenVareRestService_ rest = EgenVareRestService_.getInstance_(activity);
        // Sends an empty list before reading, so the request carries no locally stored items and
        // the answer shows only what the server itself holds.
        rest.lagreEgneVarer(new ArrayList<EgenVare>());
        for (EgenVare v : (List<EgenVare>) rest.hentVareinformasjon()) {
            if (navn.equals(v.getNavn())) {
                return v;
            }
        }
        return null;
    }

    private static String felt(EgenVare v) {
        // Joins nine fields with "|" so two items compare in one assertEquals. String
        // concatenation turns unset fields into "null", as the sync test expects.
        return v.getNummer() + "|" + v.getNavn() + "|" + v.getLeverandor() + "|" + v.getReol() + "|" + v.getStrekkode()
                + "|" + v.getPakningsstorrelse() + "|" + v.getPakningstype() + "|" + v.getPris() + "|" + v.getMvaSats();
    }

    private void fyllSkjema(String... verdier) {
        // Loops over FELT's length, so verdier needs at least nine entries, or the indexing
        // throws.
        for (int i = 0; i < FELT.length; i++) {
            skriv(FELT[i], verdier[i]);
        }
    }

    private void langtTrykk(String navn, int valg) {
        // The long press opens a choice dialog, and valg is the item index in it. The tests use 0
        // to change, 1 to delete and 2 to remove the item from the count. idle lets the chosen
        // action run.
        ventPaaRad(navn).performLongClick();
        shadowOf(ventPaaDialog()).clickOnItem(valg);
        idle();
    }

    private View tell(String navn, String antall) {
        View rad = ventPaaRad(navn);
        tellIRad(rad, antall);
        return rad;
    }

    @Test
    public void egneVarerListesOgTellesFraRaden() {
        startIEgneVarer();
        // The two seeded own items.
        assertEquals(2, antallRader());
        View rad = tell("Hjemmebakt brød", "3");
        vent(() -> linjer().size() == 1);
        VaretellingLinje linje = linjer().get(0);
        assertEquals("Hjemmebakt brød", linje.getVarenavn());
        // The count line points at the item through its lnr. 5001 is the seeded lnr of "Hjemmebakt
        // brød", which the change test shows is kept after editing.
        assertEquals(Long.valueOf(5001), linje.getEgenVareLnr());
        assertEquals(3f, linje.getBeholdning(), 0f);
        // The row's quantity field shows the amount just counted.
        assertEquals("3", ((TextView) rad.findViewById(R.id.textVarelisteOrdre)).getText().toString());
    }

    @Test
    public void nyEgenVareLagresLokaltOgPaaServer() throws Exception {
        startIEgneVarer();
        velgMeny(R.id.menyNyEgenVare);
        ventPaaFragment(EgenVareLagreFragment_.class);
        fyllSkjema(SKJEMA);
        klikk(R.id.ny_egenvare_lagre_knapp);
        ventPaaRad("Sylteagurk");
        assertEquals(3, antallRader());
        EgenVare lokal = lokal("Sylteagurk");
        assertEquals("777|Sylteagurk|Bondens|C3|7040000000017|500 G|GLASS|19.5|15.0", felt(lokal));
        // The lnr is filled in only after the server accepts the item. The blank-name test shows
        // it stays null when the server refuses.
        assertNotNull(lokal.getLnr());
        EgenVare server = paaServer("Sylteagurk");
        assertEquals(felt(lokal), felt(server));
        // The server copy matches the local one field by field and carries the same lnr.
        assertEquals(lokal.getLnr(), server.getLnr());
    }

    @Test
    public void skjemaetAvviserManglendeFeltOgAvbrytLagrerIkke() throws Exception {
        startIEgneVarer();
        velgMeny(R.id.menyNyEgenVare);
        ventPaaFragment(EgenVareLagreFragment_.class);
        // Indices into FELT (number, name, supplier, price, VAT), paired by position with the
        // toast each missing field should give. Indices 3 to 6 are not blanked here.
        int[] mangler = {0, 1, 2, 7, 8};
        int[] meldinger = {R.string.paakrevd_nummer, R.string.paakrevd_navn, R.string.paakrevd_leverandor,
                R.string.paakrevd_pris, R.string.paakrevd_mva};
        for (int i = 0; i < meldinger.length; i++) {
            // The whole form is refilled on each round, so exactly one field is empty when saving.
            fyllSkjema(SKJEMA);
            skriv(FELT[mangler[i]], "");
            klikk(R.id.ny_egenvare_lagre_knapp);
            assertEquals(activity.getString(meldinger[i]), ShadowToast.getTextOfLatestToast());
            // A rejected save leaves the form open.
            assertTrue(aktivtFragment() instanceof EgenVareLagreFragment_);
        }
        fyllSkjema(SKJEMA);
        // Cancel with a complete form returns to the list, and nothing is stored locally or on the
        // server.
        klikk(R.id.ny_egenvare_avbryt_knapp);
        ventPaaRad("Blomsterbukett");
        assertEquals(2, antallRader());
        assertNull(lokal("Sylteagurk"));
        assertNull(paaServer("Sylteagurk"));
    }

    @Test
    public void serverfeilVedLagringBeholderVarenLokalt() throws Exception {
        startIEgneVarer();
        velgMeny(R.id.menyNyEgenVare);
        ventPaaFragment(EgenVareLagreFragment_.class);
        fyllSkjema(SKJEMA);
        // lagre() accepts a blank name; the server answers 400, and the item is kept locally without lnr
        skriv(R.id.ny_egenvare_varenavn_input, " ");
        klikk(R.id.ny_egenvare_lagre_knapp);
        ventPaaRad(" ");
        assertEquals(3, antallRader());
        // A null lnr marks an item the server never accepted.
        assertNull(lokal(" ").getLnr());
        assertNull(paaServer(" "));
    }

    @Test
    public void langtTrykkSletterEndrerOgFjernerFraTelling() throws Exception {
        startIEgneVarer();
        langtTrykk("Blomsterbukett", 1);
        // The delete is applied in the background, so the test waits for the item to vanish from
        // local storage before counting rows.
        vent(() -> lokal("Blomsterbukett") == null);
        assertEquals(1, antallRader());
        // change: the form opens filled in; saving keeps the item's numbers
        langtTrykk("Hjemmebakt brød", 0);
        ventPaaFragment(EgenVareLagreFragment_.class);
        // The form opens filled with the item's stored values; 9001 is the seeded item's number.
        assertEquals("9001", ((EditText) activity.findViewById(R.id.ny_egenvare_varenr_input)).getText().toString());
        skriv(R.id.ny_egenvare_varenavn_input, "Grovbrød");
        klikk(R.id.ny_egenvare_lagre_knapp);
        ventPaaRad("Grovbrød");
        assertEquals(1, antallRader());
        // Only the name was changed, so every other field keeps its seeded value.
        assertEquals("9001|Grovbrød|Bakeriet i gata|A1|2000000000015|750 G|STK|45.0|15.0", felt(lokal("Grovbrød")));
        assertEquals(Long.valueOf(5001), lokal("Grovbrød").getLnr());
        // remove from the count, after the confirm dialog; the item stays
        tell("Grovbrød", "2");
        vent(() -> linjer().size() == 1);
        // Choice 2 removes the item from the count, but only after the confirm dialog's positive
        // button is pressed.
        langtTrykk("Grovbrød", 2);
        trykkDialogknapp(DialogInterface.BUTTON_POSITIVE);
        vent(() -> linjer().isEmpty());
        assertNotNull(lokal("Grovbrød"));
        // The deleted item is gone from the server too.
        assertNull(paaServer("Blomsterbukett"));
        assertEquals(Long.valueOf(5001), paaServer("Grovbrød").getLnr());
    }

    @Test
    public void synkHenterEgneVarerFraServeren() throws Exception {
        startIEgneVarer();
        // Saved straight to the backend with a different klientId, as if it came from another
        // device, so only a sync can bring it to this device.
        EgenVare annenEnhet = new EgenVare();
        annenEnhet.setNummer(888L);
        annenEnhet.setNavn("Kaffe lokal");
        annenEnhet.setLeverandor("Brenneriet");
        annenEnhet.setPris(89f);
        annenEnhet.setMvaSats(15f);
        annenEnhet.setKlientId("annen-enhet");
        assertNotNull(EgenVareRestService_.getInstance_(activity).lagreEgenVareIbackend(annenEnhet));
        velgMeny(R.id.menyOppdaterEgenVare);
        ventPaaRad("Kaffe lokal");
        assertEquals(3, antallRader());
        // Fields never set come back null and print as "null" through felt.
        assertEquals("888|Kaffe lokal|Brenneriet|null|null|null|null|89.0|15.0", felt(lokal("Kaffe lokal")));
    }

    @Test
    public void ukjentStrekkodeLagresSomEgenVareITellingen() {
        startIEgneVarer();
        EditText skanner = (EditText) activity.findViewById(R.id.editTextBluetoothInput);
        // "no" leaves it
        skanner.setText("1234567");
        // Enter submits the scanned text, and an unknown barcode brings up a question dialog.
        skanner.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        trykkDialogknapp(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(aktivtFragment() instanceof EgenVareFragment_);
        // Answering no keeps the own-item list and adds no count line.
        assertTrue(linjer().isEmpty());
        // "yes" opens the form with the barcode; saving puts the item in the count with quantity 1
        skanner.setText("1234567");
        skanner.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        AlertDialog sporsmaal = ventPaaDialog();
        // The question names the scanned code.
        assertTrue(shadowOf(sporsmaal).getMessage().toString().contains("1234567"));
        sporsmaal.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ventPaaFragment(EgenVareLagreFragment_.class);
        assertEquals("1234567", ((EditText) activity.findViewById(R.id.ny_egenvare_strekkode_input)).getText().toString());
        // The barcode is already filled in, so only the required fields are typed.
        skriv(R.id.ny_egenvare_varenr_input, "777");
        skriv(R.id.ny_egenvare_varenavn_input, "Sylteagurk");
        skriv(R.id.ny_egenvare_leverandornavn_input, "Bondens");
        skriv(R.id.ny_egenvare_pris_input, "19.5");
        skriv(R.id.ny_egenvare_mva_input, "15");
        klikk(R.id.ny_egenvare_lagre_knapp);
        vent(() -> linjer().size() == 1);
        VaretellingLinje linje = linjer().get(0);
        assertEquals("Sylteagurk", linje.getVarenavn());
        assertEquals(1f, linje.getBeholdning(), 0f);
        // The new count line is tied to the new item through its lnr, with quantity 1.
        assertEquals(lokal("Sylteagurk").getLnr(), linje.getEgenVareLnr());
        assertEquals("1234567", lokal("Sylteagurk").getStrekkode());
    }
}
