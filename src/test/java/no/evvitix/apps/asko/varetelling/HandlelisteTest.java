package no.evvitix.apps.asko.varetelling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.actionbarsherlock.view.MenuItem;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import no.evvitix.apps.asko.varetelling.domain.generated.VaretellingLinje;
import no.evvitix.apps.asko.varetelling.domain.varetelling.VaretellingTypeEnum;
import no.evvitix.apps.asko.varetelling.service.VaretellingLinjeService_;
import no.evvitix.apps.asko.varetelling.ui.BaseActivity;
import no.evvitix.apps.asko.varetelling.ui.handleliste.HandlelisterFragment_;
import no.evvitix.apps.asko.varetelling.ui.vare.VareFragment_;
import no.evvitix.apps.asko.varetelling.ui.vareliste.handleliste.HandlelisteVarerFragment_;
import no.evvitix.apps.asko.varetelling.ui.varetelling.ny.NyVaretellingNavnFragment_;
import no.evvitix.apps.asko.varetelling.ui.varetellinger.VaretellingerFragment_;
import no.evvitix.apps.asko.varetelling.util.BrukerUtil;
import no.evvitix.apps.asko.varetelling.util.DatabaseUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** Issue 7: shopping lists listed, opened, searched and counted from, with a count active. */
public class HandlelisteTest extends AppTest {

    private static final String UKENTLIG = "Ukentlig bestilling";
    private static final String KJEDE = "Kjedens drikkeliste";

    @Test
    public void menyenViserHandlelisteneMedAntallVarer() {
        startMedTelling();
        ListView lister = aapneHandlelister();
        // The default list first, then by name; each row shows its number of items.
        assertEquals(Arrays.asList(UKENTLIG + " 8", KJEDE + " 4"), rader(lister));
    }

    @Test
    public void aapenListeViserVarerGruppertMedTalteAntall() {
        startMedTelling();
        tell(aapneListe(UKENTLIG), "Norvegia 1kg", "3");
        tilbake();
        assertEquals(Arrays.asList("Brus", "Appelsinbrus 0,5l", "Cola 1,5l", "Vann", "Farris naturell 1,5l",
                "Imsdal 0,5l"), rader(aapneListe(KJEDE)));
        tilbake();
        assertEquals(Arrays.asList("Epler og pærer < Frukt < Frukt og grønt", "Epler røde",
                "Hvitost < Ost < Meieri", "Norvegia 1kg 3", "Kaffe < Kaffe og te < Drikkevarer",
                "Filterkaffe 250g", "Pasta < Tørrvarer < Kolonial", "Spaghetti 1kg",
                "Ris < Tørrvarer < Kolonial", "Jasminris 1kg", "Rotgrønnsaker < Grønnsaker < Frukt og grønt",
                "Gulrøtter 1kg", "Søtmelk < Melk og yoghurt < Meieri", "Helmelk 1l", "Lettmelk 1l"),
                rader(aapneListe(UKENTLIG)));
    }

    @Test
    public void sokFinnerVarerPaaTversAvListeneOgIngenTreffViserTomTekst() {
        startMedTelling();
        aapneHandlelister();
        ListView treff = sok("MELK");
        assertEquals(activity.getString(R.string.handleliste_sok_tekst), activity.getTitle().toString());
        // Name or supplier (Melkeriet SA) matches, case-insensitively.
        assertEquals(Arrays.asList("Hvitost < Ost < Meieri", "Norvegia 1kg", "Søtmelk < Melk og yoghurt < Meieri",
                "Helmelk 1l", "Lettmelk 1l"), rader(treff));
        sok("xyz");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.textViewIngenSoketreff).getVisibility());
        assertEquals(View.GONE, treff.getVisibility());
    }

    @Test
    public void antallIListaLeggesITellingenOgLangtTrykkGirValg() {
        startMedTelling();
        ListView varer = aapneListe(UKENTLIG);
        tell(varer, "Norvegia 1kg", "3");
        assertEquals(3f, linje().getBeholdning(), 0);
        assertEquals("1 vare / 357kr", skuff());
        // A new quantity changes the same line, in the database too.
        tell(varer, "Norvegia 1kg", "5");
        DatabaseUtil.hentDatabasekobling(activity).clear();
        assertEquals(1, linjer().size());
        assertEquals(5f, linje().getBeholdning(), 0);
        assertEquals("1 vare / 595kr", skuff());

        AlertDialog valg = langtTrykk(varer, "Norvegia 1kg");
        assertEquals(Arrays.asList(tekst(R.string.varetelling_varedetaljer), tekst(R.string.varetelling_slett_varetellinglinje),
                tekst(R.string.varetelling_endre_pris)), Arrays.asList(shadowOf(valg).getItems()));
        shadowOf(valg).clickOnItem(1);
        idle();
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        vent(() -> linjer().isEmpty() && tekst(R.string.varetelling_ingen_varer).equals(skuff()));
    }

    @Test
    public void langtTrykkPaaTaltVareGirDetaljerOgLagrerNyPrisMenIngentingPaaUtalt() {
        startMedTelling();
        ListView varer = aapneListe(UKENTLIG);
        assertNull(langtTrykk(varer, "Epler røde"));
        tell(varer, "Norvegia 1kg", "2");
        shadowOf(langtTrykk(varer, "Norvegia 1kg")).clickOnItem(2);
        idle();
        DialogFragment pris = (DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(tekst(R.string.varetelling_endre_pristype));
        View prisvindu = pris.getView();
        assertEquals("Norvegia 1kg", tekst(prisvindu, R.id.varenavn));
        // An entered price is saved on the line.
        ((Spinner) prisvindu.findViewById(R.id.endrpristypeSpinner)).setSelection(2);
        idle();
        ((EditText) prisvindu.findViewById(R.id.ny_pris_input)).setText("99.5");
        prisvindu.findViewById(R.id.btn_lagre).performClick();
        vent(() -> "1 vare / 199kr".equals(skuff()));
        // Read back from the database, not from the session's cached object.
        DatabaseUtil.hentDatabasekobling(activity).clear();
        assertEquals(99.5f, linje().getPris(), 0);
        assertEquals(VaretellingTypeEnum.NG_VARE_INNTASTET_PRIS.name(), linje().getVaretellingType());
        shadowOf(langtTrykk(varer, "Norvegia 1kg")).clickOnItem(0);
        final View detaljer = ventPaaFragment(VareFragment_.class).getView();
        vent(() -> "100191".equals(tekst(detaljer, R.id.textViewVareVarenummer)));
    }

    @Test
    public void sokIEnListeFinnerBareDensVarerOgTarSkannerensTegnSomTall() {
        startMedTelling();
        aapneListe(KJEDE);
        // "!))@@^" is Cola's EPD 100226 typed with shift held.
        assertEquals(Arrays.asList("Brus", "Cola 1,5l"), rader(sok(" !))@@^ ")));
        assertEquals(Arrays.asList("Vann", "Imsdal 0,5l"), rader(sok("imsdal")));
        sok("melk");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.textViewIngenSoketreff).getVisibility());
    }

    /** Logs in and creates a count as a user does: new-count menu item, a name, the create button. */
    private void startMedTelling() {
        startInnlogget();
        // The start may show the counts screen twice (two fetches of the active count), so the
        // item is chosen again if a late counts screen covers the new-count screen.
        vent(() -> {
            if (aktivtFragment() instanceof VaretellingerFragment_ && aktivtFragment().isResumed()) {
                velgMeny(R.id.varetelling_ny);
            }
            return aktivtFragment() instanceof NyVaretellingNavnFragment_ && aktivtFragment().isResumed();
        });
        skriv(R.id.editTextTellingNavn, "Uke 1");
        klikk(R.id.buttonOpprettTelling);
        vent(() -> !BrukerUtil.harIkkeAktivVaretelling(activity) && aktivtFragment() == null);
    }

    private ListView aapneHandlelister() {
        velgMeny(R.id.menyHandlelister);
        ventPaaFragment(HandlelisterFragment_.class);
        final ListView lister = (ListView) activity.findViewById(R.id.ListViewHandlelister);
        vent(() -> lister.getAdapter().getCount() == 2);
        return lister;
    }

    private ListView aapneListe(String navn) {
        ListView lister = aapneHandlelister();
        int i = rader(lister).indexOf(navn + " " + (UKENTLIG.equals(navn) ? 8 : 4));
        lister.performItemClick(lister.getChildAt(i), i, i);
        return ventPaaListe();
    }

    private ListView ventPaaListe() {
        ventPaaFragment(HandlelisteVarerFragment_.class);
        final ListView varer = (ListView) activity.findViewById(R.id.ListViewValgtHandleliste);
        vent(() -> varer.getVisibility() == View.VISIBLE
                || activity.findViewById(R.id.textViewIngenSoketreff).getVisibility() == View.VISIBLE);
        return varer;
    }

    private void tilbake() {
        activity.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, null);
        idle();
    }

    /** Types the query in the action bar's search field and submits it. */
    private ListView sok(String tekst) {
        final Object foer = aktivtFragment();
        // The result screen shows either the list or the empty text when the result arrives.
        for (int id : new int[] {R.id.ListViewValgtHandleliste, R.id.textViewIngenSoketreff}) {
            if (activity.findViewById(id) != null) {
                activity.findViewById(id).setVisibility(View.GONE);
            }
        }
        MenuItem menySok = (MenuItem) felt(BaseActivity.class, activity, "menySok");
        assertTrue(menySok.isVisible());
        menySok.expandActionView();
        TextView sokefelt = (TextView) menySok.getActionView().findViewById(R.id.abs__search_src_text);
        sokefelt.setText(tekst);
        sokefelt.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idle();
        if (foer instanceof HandlelisterFragment_) {
            vent(() -> aktivtFragment() != foer);
        }
        return ventPaaListe();
    }

    /** Taps the row's add button (or its quantity), types the quantity and presses done. */
    private void tell(ListView varer, String vare, String antall) {
        View rad = rad(varer, vare);
        View knapp = rad.findViewById(R.id.imagebuttonadd);
        (knapp.getVisibility() == View.VISIBLE ? knapp : rad.findViewById(R.id.textVarelisteOrdre)).performClick();
        EditText felt = (EditText) rad.findViewById(R.id.editTextVarelisteOrdre);
        felt.setText(antall);
        felt.onEditorAction(EditorInfo.IME_ACTION_DONE);
        vent(() -> linjer().size() == 1 && Float.valueOf(antall).equals(linje().getBeholdning())
                && skuff().startsWith("1 "));
    }

    private AlertDialog langtTrykk(ListView varer, String vare) {
        ShadowAlertDialog.reset();
        View rad = rad(varer, vare);
        int i = varer.getPositionForView(rad);
        varer.getOnItemLongClickListener().onItemLongClick(varer, rad, i, i);
        idle();
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    private View rad(ListView liste, String vare) {
        for (int i = 0; i < liste.getChildCount(); i++) {
            TextView navn = (TextView) liste.getChildAt(i).findViewById(R.id.textViewVareNavn);
            if (navn != null && vare.equals(navn.getText().toString())) {
                return liste.getChildAt(i);
            }
        }
        throw new AssertionError("Ingen rad " + vare);
    }

    /** The rows as shown: list name and count, group heading, or item name and counted quantity. */
    private List<String> rader(ListView liste) {
        List<String> rader = new ArrayList<String>();
        for (int i = 0; i < liste.getAdapter().getCount(); i++) {
            View rad = liste.getAdapter().getView(i, null, liste);
            if (rad.findViewById(R.id.textViewHandlelisteNavn) != null) {
                rader.add(tekst(rad, R.id.textViewHandlelisteNavn) + " " + tekst(rad, R.id.textViewHandlelisteAntallVarer));
            } else if (rad.findViewById(R.id.textViewVareNavn) != null) {
                rader.add((tekst(rad, R.id.textViewVareNavn) + " " + tekst(rad, R.id.textVarelisteOrdre)).trim());
            } else {
                rader.add(tekst(rad, R.id.textViewHandlelisteVareGruppe));
            }
        }
        return rader;
    }

    private static String tekst(View rad, int id) {
        return ((TextView) rad.findViewById(id)).getText().toString();
    }

    private String tekst(int id) {
        return activity.getString(id);
    }

    private String skuff() {
        return tekst(activity.findViewById(android.R.id.content), R.id.textViewAntallKolli);
    }

    private List<VaretellingLinje> linjer() {
        return VaretellingLinjeService_.getInstance_(activity).hentLinjerForAktivVaretelling(true);
    }

    private VaretellingLinje linje() {
        return linjer().get(0);
    }

    private static Object felt(Class<?> klasse, Object objekt, String navn) {
        try {
            Field felt = klasse.getDeclaredField(navn);
            felt.setAccessible(true);
            return felt.get(objekt);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Chooses an action bar item as Android does, through the activity's ABS menu dispatch. */
    private void velgMeny(final int id) {
        MenuItem valg = (MenuItem) Proxy.newProxyInstance(MenuItem.class.getClassLoader(), new Class<?>[] {MenuItem.class},
                (p, m, a) -> "getItemId".equals(m.getName()) ? id : m.getReturnType() == boolean.class ? false : null);
        activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, valg);
        idle();
    }
}
