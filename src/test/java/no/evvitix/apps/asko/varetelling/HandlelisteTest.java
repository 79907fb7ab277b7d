/*
 * Robolectric tests for shopping lists while a count is active. They cover the list menu, one
 * list's items grouped under headings, search across all lists and within one list, counting from
 * a row, and the long-press choices on counted items. Each test logs in and creates the count "Uke
 * 1". The helpers aapneHandlelister, aapneListe and sokIHandlelister each wait for their fragment
 * and list before returning. raderMedAntall turns rows into strings, while count lines are read
 * through linjer() and the basket text kurv().
 */
package no.evvitix.apps.asko.varetelling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import no.evvitix.apps.asko.varetelling.domain.generated.VaretellingLinje;
import no.evvitix.apps.asko.varetelling.domain.varetelling.VaretellingTypeEnum;
import no.evvitix.apps.asko.varetelling.ui.handleliste.HandlelisterFragment_;
import no.evvitix.apps.asko.varetelling.ui.vare.VareFragment_;
import no.evvitix.apps.asko.varetelling.ui.vareliste.handleliste.HandlelisteVarerFragment_;
import no.evvitix.apps.asko.varetelling.util.DatabaseUtil;

import org.junit.Test;

/** Issue 7: shopping lists listed, opened, searched and counted from, with a count active. */
public class HandlelisteTest extends AppTest {

    /**
     * Names of the two seeded lists. The menu shows UKENTLIG first with 8 items, then KJEDE with
     * 4.
     */
    private static final String UKENTLIG = "Ukentlig bestilling";
    private static final String KJEDE = "Kjedens drikkeliste";

    @Test
    public void menyenViserHandlelisteneMedAntallVarer() {
        startInnlogget();
        nyTelling("Uke 1");
        ListView lister = aapneHandlelister();
        // The default list first, then by name; each row shows its number of items.
        assertEquals(Arrays.asList(UKENTLIG + " 8", KJEDE + " 4"), raderMedAntall(lister));
    }

    @Test
    public void aapenListeViserVarerGruppertMedTalteAntall() {
        startInnlogget();
        nyTelling("Uke 1");
        // Counting in UKENTLIG and then opening KJEDE checks that the quantity shows only in the
        // list that holds the item. Back in UKENTLIG, the Norvegia row still shows 3.
        tell(aapneListe(UKENTLIG), "Norvegia 1kg", "3");
        tilbake();
        assertEquals(Arrays.asList("Brus", "Appelsinbrus 0,5l", "Cola 1,5l", "Vann", "Farris naturell 1,5l",
                "Imsdal 0,5l"), raderMedAntall(aapneListe(KJEDE)));
        tilbake();
        // A heading joins the group path with " < ", narrowest group first. Each heading is
        // followed by its items, and only the counted item carries a quantity.
        assertEquals(Arrays.asList("Epler og pærer < Frukt < Frukt og grønt", "Epler røde",
                "Hvitost < Ost < Meieri", "Norvegia 1kg 3", "Kaffe < Kaffe og te < Drikkevarer",
                "Filterkaffe 250g", "Pasta < Tørrvarer < Kolonial", "Spaghetti 1kg",
                "Ris < Tørrvarer < Kolonial", "Jasminris 1kg", "Rotgrønnsaker < Grønnsaker < Frukt og grønt",
                "Gulrøtter 1kg", "Søtmelk < Melk og yoghurt < Meieri", "Helmelk 1l", "Lettmelk 1l"),
                raderMedAntall(aapneListe(UKENTLIG)));
    }

    @Test
    public void sokFinnerVarerPaaTversAvListeneOgIngenTreffViserTomTekst() {
        startInnlogget();
        nyTelling("Uke 1");
        aapneHandlelister();
        ListView treff = sokIHandlelister("MELK");
        // The search switches the activity title to the search title.
        assertEquals(activity.getString(R.string.handleliste_sok_tekst), activity.getTitle().toString());
        // Name or supplier (Melkeriet SA) matches, case-insensitively.
        assertEquals(Arrays.asList("Hvitost < Ost < Meieri", "Norvegia 1kg", "Søtmelk < Melk og yoghurt < Meieri",
                "Helmelk 1l", "Lettmelk 1l"), raderMedAntall(treff));
        sokIHandlelister("xyz");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.textViewIngenSoketreff).getVisibility());
        // treff is the list view from the first search; it is hidden while the empty text shows.
        assertEquals(View.GONE, treff.getVisibility());
    }

    @Test
    public void antallIListaLeggesITellingenOgLangtTrykkGirValg() {
        startInnlogget();
        nyTelling("Uke 1");
        ListView varer = aapneListe(UKENTLIG);
        tell(varer, "Norvegia 1kg", "3");
        assertEquals(3f, linje().getBeholdning(), 0);
        // Quantity 3 gives 357 kr, so Norvegia costs 119 each; quantity 5 below gives 5 × 119 =
        // 595.
        assertEquals("1 vare / 357kr", kurv());
        // A new quantity changes the same line, in the database too.
        tell(varer, "Norvegia 1kg", "5");
        // Clearing the session cache makes the following reads come from the database. One line
        // holding 5 then proves the line was updated rather than a second line being added.
        DatabaseUtil.hentDatabasekobling(activity).clear();
        assertEquals(1, linjer().size());
        assertEquals(5f, linje().getBeholdning(), 0);
        assertEquals("1 vare / 595kr", kurv());

        AlertDialog valg = langtTrykk(varer, "Norvegia 1kg");
        // A counted item offers three choices: details, delete the line, and change the price.
        assertEquals(Arrays.asList(activity.getString(R.string.varetelling_varedetaljer),
                activity.getString(R.string.varetelling_slett_varetellinglinje),
                activity.getString(R.string.varetelling_endre_pris)), Arrays.asList(shadowOf(valg).getItems()));
        // Choice 1 deletes the line once the confirm dialog is answered yes. The basket then falls
        // back to the no-items text.
        shadowOf(valg).clickOnItem(1);
        idle();
        trykkDialogknapp(DialogInterface.BUTTON_POSITIVE);
        vent(() -> linjer().isEmpty() && activity.getString(R.string.varetelling_ingen_varer).equals(kurv()));
    }

    @Test
    public void langtTrykkPaaTaltVareGirDetaljerOgLagrerNyPrisMenIngentingPaaUtalt() {
        startInnlogget();
        nyTelling("Uke 1");
        ListView varer = aapneListe(UKENTLIG);
        // A long press on an item that has not been counted gives no dialog.
        assertNull(langtTrykk(varer, "Epler røde"));
        tell(varer, "Norvegia 1kg", "2");
        // Choice 2 opens the price dialog fragment, found by the price-type string as its tag.
        shadowOf(langtTrykk(varer, "Norvegia 1kg")).clickOnItem(2);
        idle();
        DialogFragment pris = (DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(activity.getString(R.string.varetelling_endre_pristype));
        View prisvindu = pris.getView();
        assertEquals("Norvegia 1kg", tekst(prisvindu, R.id.varenavn));
        // An entered price is saved on the line.
        ((Spinner) prisvindu.findViewById(R.id.endrpristypeSpinner)).setSelection(2);
        idle();
        ((EditText) prisvindu.findViewById(R.id.ny_pris_input)).setText("99.5");
        prisvindu.findViewById(R.id.btn_lagre).performClick();
        // Two units at the entered 99.5 give 199 kr in the basket.
        vent(() -> "1 vare / 199kr".equals(kurv()));
        // Read back from the database, not from the session's cached object.
        DatabaseUtil.hentDatabasekobling(activity).clear();
        assertEquals(99.5f, linje().getPris(), 0);
        // Entering a price also changes the line's count type.
        assertEquals(VaretellingTypeEnum.NG_VARE_INNTASTET_PRIS.name(), linje().getVaretellingType());
        // Choice 0 opens the item details, which load item number 100191.
        shadowOf(langtTrykk(varer, "Norvegia 1kg")).clickOnItem(0);
        final View detaljer = ventPaaFragment(VareFragment_.class).getView();
        vent(() -> "100191".equals(tekst(detaljer, R.id.textViewVareVarenummer)));
    }

    @Test
    public void sokIEnListeFinnerBareDensVarerOgTarSkannerensTegnSomTall() {
        startInnlogget();
        nyTelling("Uke 1");
        aapneListe(KJEDE);
        // "!))@@^" is Cola's EPD 100226 typed with shift held.
        assertEquals(Arrays.asList("Brus", "Cola 1,5l"), raderMedAntall(sokIHandlelister(" !))@@^ ")));
        // The search trims the surrounding spaces and ignores case.
        assertEquals(Arrays.asList("Vann", "Imsdal 0,5l"), raderMedAntall(sokIHandlelister("imsdal")));
        // "melk" found items across all lists, but finds nothing here, because only the open
        // list's items are searched.
        sokIHandlelister("melk");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.textViewIngenSoketreff).getVisibility());
    }

    private ListView aapneHandlelister() {
        velgMeny(R.id.menyHandlelister);
        ventPaaFragment(HandlelisterFragment_.class);
        final ListView lister = (ListView) activity.findViewById(R.id.ListViewHandlelister);
        // The lists load in the background, so this waits until both are in the adapter.
        vent(() -> lister.getAdapter().getCount() == 2);
        return lister;
    }

    private ListView aapneListe(String navn) {
        ListView lister = aapneHandlelister();
        trykk(lister, navn);
        return ventPaaListe();
    }

    private ListView ventPaaListe() {
        ventPaaFragment(HandlelisteVarerFragment_.class);
        final ListView varer = (ListView) activity.findViewById(R.id.ListViewValgtHandleliste);
        // The screen is ready when either the list or the no-hits text is visible.
        vent(() -> varer.getVisibility() == View.VISIBLE
                || activity.findViewById(R.id.textViewIngenSoketreff).getVisibility() == View.VISIBLE);
        return varer;
    }

    /** Types the query in the action bar's search field and submits it. */
    private ListView sokIHandlelister(String tekst) {
        // Remembered so that, when starting from the list menu, the wait can last until a
        // different fragment replaces it.
        final Object foer = aktivtFragment();
        // The result screen shows either the list or the empty text when the result arrives.
        for (int id : new int[] {R.id.ListViewValgtHandleliste, R.id.textViewIngenSoketreff}) {
            if (activity.findViewById(id) != null) {
                // Hiding both views first stops ventPaaListe from returning on the visibility left
                // over from an earlier result.
                activity.findViewById(id).setVisibility(View.GONE);
            }
        }
        sok(tekst);
        // Inside an open list no fragment change is awaited; the hidden views alone mark when the
        // new result arrives.
        if (foer instanceof HandlelisterFragment_) {
            vent(() -> aktivtFragment() != foer);
        }
        return ventPaaListe();
    }

    /** Counts the item in its row, and waits until the line is stored. */
    private void tell(ListView varer, String vare, String antall) {
        tellIRad(rad(varer, vare), antall);
        // All three conditions must hold before returning: exactly one line, the typed quantity
        // stored, and a basket text starting with "1 ". That way the background save has finished.
        vent(() -> linjer().size() == 1 && Float.valueOf(antall).equals(linje().getBeholdning())
                && kurv().startsWith("1 "));
    }

    /** The rows as shown: list name and count, group heading, or item name and counted quantity. */
    private List<String> raderMedAntall(ListView liste) {
        List<String> rader = new ArrayList<String>();
        for (int i = 0; i < liste.getAdapter().getCount(); i++) {
            // Builds each row from the adapter, so rows outside the visible area are included too.
            View rad = liste.getAdapter().getView(i, null, liste);
            // The row kind is told apart by which text view the row contains: list row, item row
            // or group heading.
            if (rad.findViewById(R.id.textViewHandlelisteNavn) != null) {
                rader.add(tekst(rad, R.id.textViewHandlelisteNavn) + " " + tekst(rad, R.id.textViewHandlelisteAntallVarer));
            } else if (rad.findViewById(R.id.textViewVareNavn) != null) {
                // trim drops the trailing space when the quantity text is empty, so an uncounted
                // item shows as just its name.
                rader.add((tekst(rad, R.id.textViewVareNavn) + " " + tekst(rad, R.id.textVarelisteOrdre)).trim());
            } else {
                rader.add(tekst(rad, R.id.textViewHandlelisteVareGruppe));
            }
        }
        return rader;
    }

    private VaretellingLinje linje() {
        // The first line, used where the tests have waited for exactly one.
        return linjer().get(0);
    }
}
