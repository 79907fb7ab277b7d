/*
 * Robolectric tests for finding items and counting them from item lists, run on a tall screen so
 * each list has a view for every row. Each test logs in and creates a count named "Uketelling"
 * through medTelling, then goes through the department, main group and subgroup screens, the
 * search field or the item details. Helpers open these screens in order and read the rows' texts
 * from the views the lists have laid out. They also read the stored count lines straight from the
 * database, so the UI and the saved state can be checked together.
 */
package no.evvitix.apps.asko.varetelling;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SlidingDrawer;
import android.widget.ViewFlipper;

import androidx.test.platform.app.InstrumentationRegistry;

import java.util.ArrayList;
import java.util.List;

import no.evvitix.apps.asko.varetelling.restservice.VarerRestService_;
import no.evvitix.apps.asko.varetelling.ui.enva.AvdelingFragment_;
import no.evvitix.apps.asko.varetelling.ui.enva.HovedGruppeFragment_;
import no.evvitix.apps.asko.varetelling.ui.enva.UnderGruppeFragment_;
import no.evvitix.apps.asko.varetelling.ui.vare.VareFragment_;
import no.evvitix.apps.asko.varetelling.ui.vareliste.varesok.VaresokFragment_;
import no.evvitix.apps.asko.varetelling.util.BrukerUtil;
import no.evvitix.apps.asko.varetelling.util.DatabaseUtil;
import no.evvitix.apps.asko.varetelling.util.UIUtil;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;

/**
 * Finding items: the ENVA tree, the search field, item details, counting from the list, the sticky
 * header. The screen is tall, so that each list shows all its rows.
 */
@Config(qualifiers = "w480dp-h3000dp")
public class VaresokTest extends AppTest {

    /** A phone is used by touch: in touch mode the list keeps the focus in a quantity's field. */
    @Before
    public void beroering() {
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
    }

    private void medTelling() {
        startInnlogget();
        nyTelling("Uketelling");
    }

    /** Opens the ENVA tree from the menu and returns its list of departments. */
    private ListView varesok() {
        velgMeny(R.id.menyVaresok);
        return liste(ventPaaFragment(AvdelingFragment_.class).getView(), R.id.listViewEnvaGruppeliste);
    }

    /** Waits until the list shows its rows (the screen of this class is tall enough for all of them). */
    private ListView liste(final View rot, final int id) {
        final ListView l = (ListView) rot.findViewById(id);
        // The list must be shown, have adapter rows, have laid-out child views and have no layout
        // pending; otherwise tekster could read an empty or stale set of children.
        vent(() -> l.isShown() && l.getCount() > 0 && l.getChildCount() > 0 && !l.isLayoutRequested());
        return l;
    }

    private ListView liste(int id) {
        return liste(aktivtFragment().getView(), id);
    }

    /** The texts of the rows' views with this id, in the list's order (rows without one are left out). */
    private static List<String> tekster(ListView l, int id) {
        List<String> t = new ArrayList<>();
        for (int i = 0; i < l.getChildCount(); i++) {
            // Only rows holding a view with this id are read, so header rows and item rows can be
            // told apart by the id passed in.
            if (l.getChildAt(i).findViewById(id) != null) {
                t.add(tekst(l.getChildAt(i), id));
            }
        }
        return t;
    }

    /** Opens the subgroup's items from the ENVA tree: department, main group, subgroup. */
    private void undergruppe(String avdeling, String hovedgruppe, String undergruppe) {
        trykk(varesok(), avdeling);
        ventPaaFragment(HovedGruppeFragment_.class);
        trykk(liste(R.id.listViewEnvaGruppeliste), hovedgruppe);
        ventPaaFragment(UnderGruppeFragment_.class);
        trykk(liste(R.id.listViewEnvaGruppeliste), undergruppe);
        ventPaaFragment(VaresokFragment_.class);
    }

    /** The stored lines of the active count, as "name=quantity". */
    private List<String> lagredeLinjer() {
        List<String> l = new ArrayList<>();
        // The active count's id is turned into a string because rawQuery takes its selection
        // arguments as strings.
        try (Cursor c = DatabaseUtil.hentDatabasekobling(activity).getDatabase().rawQuery(
                "SELECT varenavn, beholdning FROM VARETELLING_LINJE WHERE varetellingId = ?",
                new String[]{"" + BrukerUtil.getAktivVaretellingId(activity)})) {
            while (c.moveToNext()) {
                // The quantity is read as a float, so a count of 2 reads back as
                // "Blomsterbukett=2.0".
                l.add(c.getString(0) + "=" + c.getFloat(1));
            }
        }
        return l;
    }

    /** Counts the item of this row with the app's keyboard, from its plus button or its quantity. */
    private void tell(String varenavn, int knapp, String tegn) {
        // The helper presses either the plus button or the quantity text, depending on the id
        // passed as knapp. idle lets the click take effect before tast types the characters and
        // the closing ">".
        rad(liste(R.id.listViewVaresok), varenavn).findViewById(knapp).performClick();
        idle();
        tast(tegn);
    }

    @Test
    public void avdelingerHovedgrupperUndergrupperOgProdukter() {
        medTelling();
        ListView avdelinger = varesok();
        // The department counts add up to 34 (8 + 8 + 6 + 10 + 2), which equals the item table's
        // size checked after the items are fetched again.
        assertEquals(asList("Drikkevarer", "Frukt og grønt", "Kolonial", "Meieri", "Non-food"),
                tekster(avdelinger, R.id.textViewEnvaGruppelisteNavn));
        assertEquals(asList("8", "8", "6", "10", "2"), tekster(avdelinger, R.id.textViewEnvaGruppeAntall));

        trykk(avdelinger, "Meieri");
        HovedGruppeFragment_ meieri = ventPaaFragment(HovedGruppeFragment_.class);
        ListView hovedgrupper = liste(R.id.listViewEnvaGruppeliste);
        assertEquals(asList("Melk og yoghurt", "Ost"), tekster(hovedgrupper, R.id.textViewEnvaGruppelisteNavn));
        // Meieri's 10 items are 5 + 5 across its two main groups, and its products tab lists those
        // same 10 items.
        assertEquals(asList("5", "5"), tekster(hovedgrupper, R.id.textViewEnvaGruppeAntall));

        klikk(R.id.layoutTabProdukter);
        // The products tab shows a child fragment, and its list is looked up in that fragment's
        // view rather than in the active fragment's view.
        ListView produkter = liste(meieri.getChildFragmentManager().getFragments().get(0).getView(), R.id.listViewVaresok);
        assertEquals(asList("Kulturmelk 1l", "Yoghurt naturell 500g", "Ekstra lett melk 1,75l", "Helmelk 1l", "Lettmelk 1l",
                "Geitost 250g", "Gudbrandsdalsost 500g", "Gouda skivet 150g", "Jarlsberg ca 1kg", "Norvegia 1kg"),
                tekster(produkter, R.id.textViewVareNavn));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.viewTabProdukterHighlighter).getVisibility());
        // Back from the products tab stays on the Meieri fragment and returns the view flipper to
        // the categories tab (child 0).
        tilbake();
        assertEquals(meieri, aktivtFragment());
        assertEquals(0, ((ViewFlipper) activity.findViewById(R.id.viewFlipperProdukterOgKategorier)).getDisplayedChild());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.viewTabKategorierHighlighter).getVisibility());

        trykk(hovedgrupper, "Ost");
        ventPaaFragment(UnderGruppeFragment_.class);
        ListView undergrupper = liste(R.id.listViewEnvaGruppeliste);
        assertEquals(asList("Brunost", "Hvitost"), tekster(undergrupper, R.id.textViewEnvaGruppelisteNavn));
        // Ost's 5 items split into Brunost 2 and Hvitost 3, and only Hvitost's three items are
        // listed next.
        assertEquals(asList("2", "3"), tekster(undergrupper, R.id.textViewEnvaGruppeAntall));

        trykk(undergrupper, "Hvitost");
        ventPaaFragment(VaresokFragment_.class);
        assertEquals(asList("Gouda skivet 150g", "Jarlsberg ca 1kg", "Norvegia 1kg"),
                tekster(liste(R.id.listViewVaresok), R.id.textViewVareNavn));
    }

    @Test
    public void varerHentetIgjenErtatterSineRaderOgBeholderAntallene() throws Exception {
        medTelling();
        VarerRestService_.getInstance_(activity).hentVarer();
        // After the items are fetched a second time, the item table still holds 34 rows and the
        // department counts are unchanged.
        assertEquals(34, DatabaseUtil.hentDatabasekobling(activity).getVareDao().count());
        assertEquals(asList("8", "8", "6", "10", "2"), tekster(varesok(), R.id.textViewEnvaGruppeAntall));
    }

    @Test
    public void sokefeltetSokerIValgtGruppeOgSaaIHeleVareboka() throws Exception {
        medTelling();
        trykk(varesok(), "Frukt og grønt");
        HovedGruppeFragment_ fruktOgGront = ventPaaFragment(HovedGruppeFragment_.class);
        // The result is not used; the call only waits until the main-group list has its rows
        // before the search starts.
        liste(R.id.listViewEnvaGruppeliste);

        sok("salat");
        ventPaaFragment(VaresokFragment_.class);
        ListView treff = liste(R.id.listViewVaresok);
        assertEquals(asList("Hjertesalat 2pk", "Isbergsalat"), tekster(treff, R.id.textViewVareNavn));
        // Both hits belong to the same subgroup, so the sticky header lists "Salat" only once.
        assertEquals(asList("Salat"), tekster(treff, R.id.textViewOverskriftUndergruppe));

        tilbake();
        assertEquals(fruktOgGront, aktivtFragment());
        sok("melk");
        final VaresokFragment_ ingen = ventPaaFragment(VaresokFragment_.class);
        // With no hits, the no-results text is shown and the list is hidden (GONE).
        vent(() -> ingen.getView().findViewById(R.id.textViewIngenSoketreff).isShown());
        assertEquals(View.GONE, ingen.getView().findViewById(R.id.listViewVaresok).getVisibility());

        // From a list of items the search covers the whole catalogue; the EAN of Lettmelk 1l.
        sok("7038010001567");
        assertEquals(asList("Lettmelk 1l"), tekster(liste(R.id.listViewVaresok), R.id.textViewVareNavn));
        // The new search runs in the same VaresokFragment_ instance that showed no hits.
        assertEquals(ingen, aktivtFragment());
    }

    @Test
    public void sokIHeleVarebokaFinnerEgneVarerUnderEgenOverskriftOgTellerDem() {
        medTelling();
        varesok();
        sok("Blomster");
        ListView treff = liste(ventPaaFragment(VaresokFragment_.class).getView(), R.id.listViewVaresok);
        assertEquals(asList("Blomsterbukett"), tekster(treff, R.id.textViewVareNavn));
        assertEquals(asList(activity.getString(R.string.forside_egne_varer)), tekster(treff, R.id.textViewOverskriftUndergruppe));
        // An own item has no main group or department, so the header reads the own-items title
        // followed by two empty parts.
        assertEquals(activity.getString(R.string.forside_egne_varer) + "||", overskrift(aktivtFragment().getView()));

        tell("Blomsterbukett", R.id.imagebuttonadd, "2>");
        vent(() -> lagredeLinjer().equals(asList("Blomsterbukett=2.0")));
    }

    @Test
    public void varedetaljerFraServerenOgUkjentVare() {
        medTelling();
        undergruppe("Kolonial", "Tørrvarer", "Pasta");
        trykk(liste(R.id.listViewVaresok), "Spaghetti 1kg");
        final View vare = ventPaaFragment(VareFragment_.class).getView();
        // The details fill in after the fragment appears, so the test waits for the name before
        // reading the other fields.
        vent(() -> "Spaghetti 1kg".equals(tekst(vare, R.id.textViewVareNavn)));
        // The assortment code and the unit price come only from the server.
        assertEquals(asList("100289", "7038010002892", "Kolonialgrossisten AS", "A", "10 pk", UIUtil.konverterTallTilNorskValutaDesimalTall(26.9f) + " kr"),
                asList(tekst(vare, R.id.textViewVareVarenummer), tekst(vare, R.id.textViewVareEan),
                        tekst(vare, R.id.textViewVareLeverandor), tekst(vare, R.id.textViewVareSortimentskode),
                        tekst(vare, R.id.textViewVarePakningstype), tekst(vare, R.id.textViewVareEnhetspris)));

        // An own item scanned into the count is not in the catalogue: its details are the unknown item.
        EditText skanner = (EditText) activity.findViewById(R.id.editTextBluetoothInput);
        // The number is typed into the scanner field and confirmed with an Enter key event; the
        // drawer's list of lines then grows to one row.
        skanner.setText("2000000000015");
        skanner.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        final ListView skuff = skuff();
        vent(() -> skuff.getCount() == 1);
        ((SlidingDrawer) activity.findViewById(R.id.slidingDrawerTelling)).open();
        shadowOf(skuff).performItemClick(0);
        // The new details screen must be a different VareFragment_ view from the catalogue item's
        // and must be resumed before its fields are read.
        vent(() -> aktivtFragment() instanceof VareFragment_ && aktivtFragment().getView() != vare
                && aktivtFragment().isResumed());
        final View ukjent = aktivtFragment().getView();
        vent(() -> activity.getString(R.string.ukjent).equals(tekst(ukjent, R.id.textViewVareNavn)));
        assertEquals("", tekst(ukjent, R.id.textViewVareVarenummer));
    }

    @Test
    public void tellFraListenOgValgVedLangtTrykk() {
        medTelling();
        undergruppe("Meieri", "Melk og yoghurt", "Søtmelk");

        tell("Lettmelk 1l", R.id.imagebuttonadd, "3>");
        vent(() -> lagredeLinjer().equals(asList("Lettmelk 1l=3.0")) && "1 vare / 64kr".equals(kurv()));
        View rad = rad(liste(R.id.listViewVaresok), "Lettmelk 1l");
        assertEquals("3", tekst(rad, R.id.textVarelisteOrdre));
        // Once an item is counted, its row hides the plus button and shows the quantity instead;
        // deleting the line brings the button back.
        assertEquals(View.GONE, rad.findViewById(R.id.imagebuttonadd).getVisibility());

        AlertDialog valg = langtTrykk(liste(R.id.listViewVaresok), "Lettmelk 1l");
        ListView valgene = valg.getListView();
        assertEquals(asList(activity.getString(R.string.varetelling_varedetaljer),
                activity.getString(R.string.varetelling_slett_varetellinglinje), activity.getString(R.string.varetelling_endre_pris)),
                asList(valgene.getItemAtPosition(0), valgene.getItemAtPosition(1), valgene.getItemAtPosition(2)));
        // The long-press menu's index 1 is the delete choice, and the positive button confirms it.
        shadowOf(valgene).performItemClick(1);
        idle();
        trykkDialogknapp(DialogInterface.BUTTON_POSITIVE);
        vent(() -> lagredeLinjer().isEmpty() && activity.getString(R.string.varetelling_ingen_varer).equals(kurv()));
        rad = rad(liste(R.id.listViewVaresok), "Lettmelk 1l");
        assertEquals(View.VISIBLE, rad.findViewById(R.id.imagebuttonadd).getVisibility());
    }

    @Test
    public void enVareTeltIgjenFraEtSokEndrerSinLinje() throws Exception {
        medTelling();
        undergruppe("Drikkevarer", "Mineralvann", "Brus");
        tell("Cola 1,5l", R.id.imagebuttonadd, "2>");
        vent(() -> lagredeLinjer().equals(asList("Cola 1,5l=2.0")));

        tilbake();
        sok("cola");
        ventPaaFragment(VaresokFragment_.class);
        // A search shows the quantity of the line counted earlier, here 2.
        vent(() -> "2".equals(tekst(rad(liste(R.id.listViewVaresok), "Cola 1,5l"), R.id.textVarelisteOrdre)));
        // The quantity text is pressed instead of the plus button, and the count still has a
        // single line afterwards, set to 5 rather than added as a second line.
        tell("Cola 1,5l", R.id.textVarelisteOrdre, "5>");
        vent(() -> lagredeLinjer().equals(asList("Cola 1,5l=5.0")) && "1 vare / 165kr".equals(kurv()));

        // Its line removed from the drawer while the item's details show: the next search has no count.
        trykk(liste(R.id.listViewVaresok), "Cola 1,5l");
        ventPaaFragment(VareFragment_.class);
        SlidingDrawer skuff = (SlidingDrawer) activity.findViewById(R.id.slidingDrawerTelling);
        skuff.open();
        // Index 1 of the drawer row's long-press menu is the delete choice, as in the list's menu.
        shadowOf(langtTrykk(skuff(), "Cola 1,5l")).clickOnItem(1);
        idle();
        trykkDialogknapp(DialogInterface.BUTTON_POSITIVE);
        vent(() -> activity.getString(R.string.varetelling_ingen_varer).equals(kurv()));
        skuff.close();
        tilbake();
        sok("cola");
        vent(() -> rad(liste(R.id.listViewVaresok), "Cola 1,5l").findViewById(R.id.imagebuttonadd).getVisibility() == View.VISIBLE);
    }

    @Test
    @Config(qualifiers = "w320dp-h470dp")
    public void gruppeoverskriftenFolgerRullingen() {
        medTelling();
        trykk(varesok(), "Frukt og grønt");
        HovedGruppeFragment_ fruktOgGront = ventPaaFragment(HovedGruppeFragment_.class);
        liste(R.id.listViewEnvaGruppeliste);
        klikk(R.id.layoutTabProdukter);
        View produkter = fruktOgGront.getChildFragmentManager().getFragments().get(0).getView();
        ListView liste = liste(produkter, R.id.listViewVaresok);
        assertEquals("Epler og pærer|Frukt|Frukt og grønt", overskrift(produkter));

        // Rows: Epler og pærer 0-2, Sitrusfrukt 3-5, Rotgrønnsaker 6-8, Salat 9-11.
        for (int i = 0; i < 100 && liste.getFirstVisiblePosition() < 6; i++) {
            liste.scrollListBy(20);
        }
        // Stopping at or before position 8 keeps the first visible row inside Rotgrønnsaker's rows
        // 6-8, which the next assertion relies on.
        assertTrue(liste.getFirstVisiblePosition() <= 8);
        assertEquals("Rotgrønnsaker|Grønnsaker|Frukt og grønt", overskrift(produkter));
        // Scrolling up stops once the first visible row is at most 4, and the header then names
        // Sitrusfrukt.
        for (int i = 0; i < 100 && liste.getFirstVisiblePosition() > 4; i++) {
            liste.scrollListBy(-20);
        }
        assertEquals("Sitrusfrukt|Frukt|Frukt og grønt", overskrift(produkter));
    }

    private static String overskrift(View rot) {
        // The three headers are joined in the order subgroup, main group, department, with empty
        // texts kept as empty parts.
        return tekst(rot, R.id.textViewOverskriftUndergruppe) + "|" + tekst(rot, R.id.textViewOverskriftHovedgruppe) + "|"
                + tekst(rot, R.id.textViewOverskriftAvdeling);
    }
}
