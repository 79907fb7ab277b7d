/*
 * Robolectric tests for the life of a stock count: listing, creating, choosing, counting, pricing,
 * deleting, closing and printing, and how the app handles conflicts with the server. Counts are
 * set up on the server at port StubServer.PORT with raw HTTP requests made in the logged-in user's
 * token path, as a second device would send them. The app then fetches them through its refresh
 * menu. Results are checked in three places: on screen, in the app's database through the sql
 * helper, and on the server through the app's own REST service. Helpers such as oppdaterOversikt,
 * velg and aapneSkuff must run in that order before lines in the drawer can be read or changed.
 */
package no.evvitix.apps.asko.varetelling;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SlidingDrawer;
import android.widget.Spinner;

import androidx.test.platform.app.InstrumentationRegistry;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.zip.GZIPInputStream;

import no.evvitix.apps.asko.varetelling.domain.generated.Varetelling;
import no.evvitix.apps.asko.varetelling.restservice.VaretellingLagreRestService_;
import no.evvitix.apps.asko.varetelling.restservice.VaretellingerRestService_;
import no.evvitix.apps.asko.varetelling.server.StubServer;
import no.evvitix.apps.asko.varetelling.service.VaretellingService_;
import no.evvitix.apps.asko.varetelling.ui.varetelling.VaretellingValgFragment_;
import no.evvitix.apps.asko.varetelling.ui.varetellinger.VaretellingerFragment_;
import no.evvitix.apps.asko.varetelling.util.BrukerUtil;
import no.evvitix.apps.asko.varetelling.util.DataUtil;
import no.evvitix.apps.asko.varetelling.util.DatabaseUtil;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDownloadManager;

/** Stock counts: list, create, choose, count, change, delete, close and print; then their rules. */
public class VaretellingTest extends AppTest {

    /**
     * These fixed lines are priced at 21.4, 32.9 and 34.9 with quantities 2, 3 and 1.5, and they
     * give the totals asserted below. For example, 2 × 21.4 + 3 × 32.9 + 1.5 × 34.9 = 193.85,
     * shown as 194kr.
     */
    private static final String MELK = linje(100156, "Lettmelk 1l", "2", 21.4);
    private static final String COLA = linje(100226, "Cola 1,5l", "3", 32.9);
    private static final String RIS = linje(100310, "Jasminris 1kg", "1.5", 34.9);

    /** A phone is used by touch: in touch mode the list keeps the focus in a quantity's field. */
    @Before
    public void beroering() {
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
    }

    private static String linje(long epd, String navn, String beholdning, double pris) {
        // Locale.ROOT keeps the decimal point in the price. The quantity is inserted without
        // quotes, so values such as "1.5" or "null" become JSON literals.
        return String.format(Locale.ROOT, "{\"varetellingType\":\"NG_VARE_PRIS\",\"vareNummer\":%d,\"vareNavn\":\"%s\","
                + "\"beholdning\":%s,\"pris\":%s}", epd, navn, beholdning, pris);
    }

    /** A request to the stand-in server from another device of the same customer. */
    private JsonNode server(String metode, String sti, String json) throws Exception {
        HttpURLConnection con = (HttpURLConnection) new URL("http://127.0.0.1:" + StubServer.PORT + "/rest/"
                + BrukerUtil.getPaaloggetBruker(activity).getToken() + "/" + sti).openConnection();
        // A body is written only when json is given, which lets a DELETE request go out without
        // one.
        con.setRequestMethod(metode);
        if (json != null) {
            con.setDoOutput(true);
            try (OutputStream ut = con.getOutputStream()) {
                ut.write(json.getBytes("UTF-8"));
            }
        }
        // The reply is read through GZIPInputStream, so the server's replies are expected to be
        // gzip-compressed JSON.
        return new ObjectMapper().readTree(new GZIPInputStream(con.getInputStream()));
    }

    private long tellingPaaServer(String navn, String... linjer) throws Exception {
        // A POST without varetellingLnr creates a count. Its number is read from the reply's
        // varetelling.varetellingLnr field.
        return server("POST", "varetelling", "{\"varetelling\":{\"varetellingNavn\":\"" + navn + "\",\"varetellingsLinjer\":["
                + String.join(",", linjer) + "]},\"egneVarer\":[]}").path("varetelling").path("varetellingLnr").getLongValue();
    }

    private void avsluttPaaServer(long lnr) throws Exception {
        // The same POST endpoint with an existing number and avsluttet set to true closes that
        // count on the server.
        server("POST", "varetelling", "{\"varetelling\":{\"varetellingLnr\":" + lnr + ",\"avsluttet\":true},\"egneVarer\":[]}");
    }

    /** The count as the server lists it to the app, or null. */
    private Varetelling paaServer(String navn) throws Exception {
        // The search goes through the app's own REST service, so it sees the counts exactly as the
        // app would receive them.
        for (Varetelling v : VaretellingerRestService_.getInstance_(activity).finnVaretellinger()) {
            if (navn.equals(v.getNavn())) {
                return v;
            }
        }
        return null;
    }

    /** The first row the database gives, its columns joined by "|"; null for none. */
    private String sql(String sporring, String... args) {
        try (Cursor c = DatabaseUtil.hentDatabasekobling(activity).getDatabase().rawQuery(sporring, args)) {
            // Only the first row is read. Every column is fetched as a string, so a number such as
            // avsluttetDato compares as its decimal text.
            if (!c.moveToFirst()) {
                return null;
            }
            List<String> kolonner = new ArrayList<>();
            for (int i = 0; i < c.getColumnCount(); i++) {
                kolonner.add(c.getString(i));
            }
            return String.join("|", kolonner);
        }
    }

    /** Columns of the stored line of this item in the active count. */
    private String lagret(String varenavn, String kolonner) {
        // The column list is put into the SQL text as given, so callers can pass expressions such
        // as round(pris, 2).
        return sql("SELECT " + kolonner + " FROM VARETELLING_LINJE WHERE varetellingId = ? AND varenavn = ?",
                "" + BrukerUtil.getAktivVaretellingId(activity), varenavn);
    }

    /** Refreshes the list of counts from its menu and returns it once it is fetched. */
    private ListView oppdaterOversikt() {
        ventPaaFragment(VaretellingerFragment_.class);
        velgMeny(R.id.varetelling_oppdater);
        // The refresh is treated as done once the loading layout is GONE.
        vent(() -> activity.findViewById(R.id.layoutLasterData).getVisibility() == View.GONE);
        return oversikt();
    }

    /** The list of counts on the screen now. */
    private ListView oversikt() {
        return (ListView) activity.findViewById(R.id.listViewVaretellinger);
    }

    /** Chooses an open count in the list and waits until the drawer shows its lines. */
    private void velg(ListView liste, String navn, final int linjer) {
        trykk(liste, navn);
        // Choosing an open count leaves no active fragment, and the drawer's adapter must hold the
        // expected number of lines before the test goes on.
        vent(() -> aktivtFragment() == null && skuff().getAdapter().getCount() == linjer);
    }

    /** Taps the drawer's handle. */
    private void aapneSkuff() {
        SlidingDrawer skuff = (SlidingDrawer) activity.findViewById(R.id.slidingDrawerTelling);
        View h = skuff.getHandle();
        // A down event and an up event 10 ms apart at the handle's centre make a tap rather than a
        // drag; the helper then waits until the drawer reports itself open.
        float x = h.getLeft() + h.getWidth() / 2f, y = h.getTop() + h.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        skuff.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        skuff.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, x, y, 0));
        vent(skuff::isOpened);
    }

    /** Taps the line's quantity, as its text or its plus button. */
    private EditText tappAntall(String varenavn, int knapp) {
        View rad = rad(skuff(), varenavn);
        rad.findViewById(knapp).performClick();
        idle();
        // The row's quantity field is returned after the press, so callers can check its
        // visibility and what was typed into it.
        return (EditText) rad.findViewById(R.id.editTextVarelisteOrdre);
    }

    /** From the drawer to the summary of the active count, once it is saved on the server. */
    private void send() {
        klikk(R.id.buttonTellingSynkroniser);
        ventPaaFragment(VaretellingValgFragment_.class);
        // The summary's buttons become visible only after the save has completed, so waiting on
        // them orders the later assertions after the save.
        vent(() -> activity.findViewById(R.id.layoutKnapper).getVisibility() == View.VISIBLE);
    }

    @Test
    public void listenViserServerensOgDenLokaleTellingen() throws Exception {
        startInnlogget();
        long uke1 = tellingPaaServer("Uke 1", MELK, COLA);
        avsluttPaaServer(tellingPaaServer("Uke 0", MELK));
        Varetelling lokal = new Varetelling();
        lokal.setNavn("Lager");
        VaretellingService_.getInstance_(activity).lagreVaretelling(lokal);

        List<String> rader = rader(oppdaterOversikt());
        // The list mixes header rows with counts: open header at 0, the two open counts at 1-2 in
        // either order, closed header at 3 and "Uke 0" at 4.
        assertEquals(asList("Åpne varetellinger", "Avsluttede varetellinger", "Uke 0"), asList(rader.get(0), rader.get(3), rader.get(4)));
        assertTrue(rader.toString(), rader.subList(1, 3).containsAll(asList("Lager", "Uke 1")));

        // Deleted on the server by another device: gone here too after a refresh; the local one stays.
        server("DELETE", "varetelling/" + uke1, null);
        // Only "Uke 1" goes after the refresh; "Lager" was saved only locally and is kept.
        assertEquals(asList("Åpne varetellinger", "Lager", "Avsluttede varetellinger", "Uke 0"), rader(oppdaterOversikt()));
    }

    @Test
    public void listenHentesIgjenEtterPauseOgViserSpinnerBareVedSistValgte() throws Exception {
        startInnlogget();
        tellingPaaServer("Uke 1", MELK);
        tellingPaaServer("Uke 2", COLA);
        // The answer to a refresh comes while the screen is paused: it is fetched again on return.
        ventPaaFragment(VaretellingerFragment_.class).oppdaterVaretellinger();
        controller.pause();
        stille();
        controller.resume();
        vent(() -> oversikt().isShown() && rader(oversikt()).contains("Uke 2"));

        // A count chosen before the one chosen first has loaded: only it shows a spinner. Each
        // tap is laid out at once, before the answers reach the screen.
        ListView liste = oversikt();
        View uke1 = rad(liste, "Uke 1");
        View uke2 = rad(liste, "Uke 2");
        // After each click the list is measured and laid out at its current size, so the spinner
        // state of each tap is drawn before the fetches answer.
        for (View rad : asList(uke1, uke2)) {
            liste.performItemClick(rad, liste.getPositionForView(rad), 0);
            liste.measure(View.MeasureSpec.makeMeasureSpec(liste.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(liste.getHeight(), View.MeasureSpec.EXACTLY));
            liste.layout(liste.getLeft(), liste.getTop(), liste.getRight(), liste.getBottom());
        }
        assertEquals(asList("Uke 1", "Uke 2"), asList(tekst(uke1, R.id.textViewVaretellingNavn), tekst(uke2, R.id.textViewVaretellingNavn)));
        assertEquals(View.GONE, uke1.findViewById(R.id.progressBarHenterVaretelling).getVisibility());
        // Only the count chosen last, "Uke 2", shows the loading spinner; the spinner on "Uke 1"
        // is hidden again.
        assertEquals(View.VISIBLE, uke2.findViewById(R.id.progressBarHenterVaretelling).getVisibility());
    }

    @Test
    public void nyTellingFaarNavnetEllerDagensDato() {
        startInnlogget();
        nyTelling("Mars");
        final long mars = BrukerUtil.getAktivVaretellingId(activity);
        assertEquals("Mars", sql("SELECT navn FROM VARETELLING WHERE _id = ?", "" + mars));
        assertEquals("Mars", tekst(R.id.textViewAntallVarer));

        velgMeny(R.id.menyVaretellinger);
        nyTelling("");
        String idag = DataUtil.getFormattedNorwegianDateForBestilling(new Date());
        // A count created with an empty name is named after today's date, formatted by DataUtil.
        assertEquals(idag, sql("SELECT navn FROM VARETELLING WHERE _id = ?", "" + BrukerUtil.getAktivVaretellingId(activity)));

        velgMeny(R.id.menyVaretellinger);
        ListView liste = oppdaterOversikt();
        // Three rows: the open header plus "Mars" and the dated count; no closed header appears
        // because there are no closed counts.
        assertEquals(3, rader(liste).size());
        assertTrue(rader(liste).containsAll(asList("Åpne varetellinger", "Mars", idag)));
    }

    @Test
    public void valgtTellingViserLinjeneISkuffen() throws Exception {
        startInnlogget();
        tellingPaaServer("Uke 1", MELK, COLA, RIS);
        avsluttPaaServer(tellingPaaServer("Uke 0", MELK));
        velg(oppdaterOversikt(), "Uke 1", 3);
        assertEquals("Uke 1", tekst(R.id.textViewAntallVarer));
        // The price total 193.85 is rounded to 194kr in the header.
        assertEquals("3 varer / 194kr", tekst(R.id.textViewAntallKolli));
        aapneSkuff();
        View ris = rad(skuff(), "Jasminris 1kg");
        assertEquals("34.90 kr", tekst(ris, R.id.textViewVarePrisinformasjon));
        // A fractional quantity is shown with two decimals ("1.50"), while a whole one shows no
        // decimals ("3").
        assertEquals("1.50", tekst(ris, R.id.textVarelisteOrdre));
        assertEquals("3", tekst(rad(skuff(), "Cola 1,5l"), R.id.textVarelisteOrdre));

        // A closed count opens its summary, which can be printed but not closed again.
        velgMeny(R.id.menyVaretellinger);
        ListView liste = oppdaterOversikt();
        assertEquals(View.VISIBLE, rad(liste, "Uke 1").findViewById(R.id.imageViewAktivVaretelling).getVisibility());
        trykk(liste, "Uke 0");
        ventPaaFragment(VaretellingValgFragment_.class);
        assertEquals("Uke 0", tekst(R.id.varetellingnavn));
        // The closed count holds Lettmelk × 2 at 21.4, which is 42.8, shown as 43kr.
        assertEquals("1 vare / 43kr", tekst(R.id.totalSumKroner));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.buttonSkrivUt).getVisibility());
        // A closed count's summary keeps its close button disabled and shows the print button.
        assertFalse(activity.findViewById(R.id.buttonAvslutt).isEnabled());
    }

    @Test
    public void antalletSettesMedPlussOgTastaturet() throws Exception {
        startInnlogget();
        // The quantity "null" gives a line with no count, so its row offers the plus button that
        // tappAntall presses.
        tellingPaaServer("Uke 1", MELK, linje(100261, "Filterkaffe 250g", "null", 54.9));
        velg(oppdaterOversikt(), "Uke 1", 2);
        aapneSkuff();
        EditText felt = tappAntall("Filterkaffe 250g", R.id.imagebuttonadd);
        assertEquals(View.VISIBLE, felt.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.keyboardview).getVisibility());
        tast("4>");
        // Confirming with ">" hides the app's keyboard again.
        assertEquals(View.GONE, activity.findViewById(R.id.keyboardview).getVisibility());
        tappAntall("Lettmelk 1l", R.id.textVarelisteOrdre);
        tast("7>");

        vent(() -> "7".equals(lagret("Lettmelk 1l", "beholdning")) && "4".equals(lagret("Filterkaffe 250g", "beholdning")));
        assertEquals("4", tekst(rad(skuff(), "Filterkaffe 250g"), R.id.textVarelisteOrdre));
        assertEquals("7", tekst(rad(skuff(), "Lettmelk 1l"), R.id.textVarelisteOrdre));
        // 7 × 21.4 + 4 × 54.9 = 149.8 + 219.6 = 369.4, shown as 369kr.
        assertEquals("2 varer / 369kr", tekst(R.id.textViewAntallKolli));
    }

    @Test
    public void prisOgPristypeEndres() throws Exception {
        startInnlogget();
        tellingPaaServer("Uke 1", MELK, COLA);
        velg(oppdaterOversikt(), "Uke 1", 2);
        aapneSkuff();
        langtTrykk(skuff(), "Lettmelk 1l");
        // Index 2 of the long-press menu opens the price dialog, which is found by its fragment
        // tag and starts filled with the current price.
        shadowOf(dialog()).clickOnItem(2);
        idle();
        Dialog pris = ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("Endre pristype")).getDialog();
        assertEquals("21.4", tekst(pris.getWindow().getDecorView(), R.id.ny_pris_input));
        ((Spinner) pris.findViewById(R.id.endrpristypeSpinner)).setSelection(2);
        idle();
        ((EditText) pris.findViewById(R.id.ny_pris_input)).setText("25.5");
        pris.findViewById(R.id.btn_lagre).performClick();
        // Spinner position 2 stores the typed price with type NG_VARE_INNTASTET_PRIS; position 0,
        // used below, restores NG_VARE_PRIS.
        vent(() -> "25.5|NG_VARE_INNTASTET_PRIS".equals(lagret("Lettmelk 1l", "pris, varetellingType"))
                && "25.50 kr".equals(tekst(rad(skuff(), "Lettmelk 1l"), R.id.textViewVarePrisinformasjon)));
        assertFalse(pris.isShowing());
        // 2 × 25.5 + 3 × 32.9 = 51 + 98.7 = 149.7, shown as 150kr.
        assertEquals("2 varer / 150kr", tekst(R.id.textViewAntallKolli));

        // Back to the catalogue's price.
        langtTrykk(skuff(), "Lettmelk 1l");
        shadowOf(dialog()).clickOnItem(2);
        idle();
        pris = ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("Endre pristype")).getDialog();
        ((Spinner) pris.findViewById(R.id.endrpristypeSpinner)).setSelection(0);
        idle();
        pris.findViewById(R.id.btn_lagre).performClick();
        // The price is rounded to two decimals in the query, so the stored value compares as 21.4
        // after the reset.
        vent(() -> "21.4|NG_VARE_PRIS".equals(lagret("Lettmelk 1l", "round(pris, 2), varetellingType")));
    }

    @Test
    public void linjerFjernesFraTellingen() throws Exception {
        startInnlogget();
        tellingPaaServer("Uke 1", MELK, COLA, RIS);
        velg(oppdaterOversikt(), "Uke 1", 3);
        aapneSkuff();
        langtTrykk(skuff(), "Jasminris 1kg");
        shadowOf(dialog()).clickOnItem(1);
        idle();
        assertEquals("Vil du slette Jasminris 1kg?", shadowOf(dialog()).getMessage().toString());
        trykkDialogknapp(DialogInterface.BUTTON_POSITIVE);
        // The deleted line stays in the table with sletteMerket set to 1, and the drawer no longer
        // shows it.
        vent(() -> "1".equals(lagret("Jasminris 1kg", "sletteMerket")));
        assertEquals(2, skuff().getAdapter().getCount());
        // Without the rice, 42.8 + 98.7 = 141.5, shown as 142kr.
        assertEquals("2 varer / 142kr", tekst(R.id.textViewAntallKolli));

        // Empty the whole count.
        klikk(R.id.buttonTellingTom);
        trykkDialogknapp(DialogInterface.BUTTON_POSITIVE);
        vent(() -> skuff().getAdapter().getCount() == 0 && "1".equals(lagret("Lettmelk 1l", "sletteMerket")));
        assertEquals("Ingen varer", tekst(R.id.textViewAntallKolli));
        // After the count is emptied, saving it sends zero lines.
        assertEquals(0, VaretellingLagreRestService_.getInstance_(activity).lagreAktivVaretelling().getAntallVaretellingLinjer());
    }

    @Test
    public void aapenTellingSlettesMedLangtTrykk() throws Exception {
        startInnlogget();
        tellingPaaServer("Uke 1", MELK);
        avsluttPaaServer(tellingPaaServer("Uke 0", MELK));
        final ListView liste = oppdaterOversikt();
        langtTrykk(liste, "Uke 0");
        // A long press on a closed count opens no dialog; only open counts can be deleted this
        // way.
        assertNull(dialog());

        langtTrykk(liste, "Uke 1");
        assertEquals("Vil du slette Uke 1?", shadowOf(dialog()).getMessage().toString());
        trykkDialogknapp(DialogInterface.BUTTON_POSITIVE);
        // With its only open count gone, the list loses the open header and keeps just the closed
        // header and "Uke 0".
        vent(() -> rader(liste).equals(asList("Avsluttede varetellinger", "Uke 0")));
        assertNull(paaServer("Uke 1"));
        assertNull(sql("SELECT _id FROM VARETELLING WHERE navn = ?", "Uke 1"));
    }

    @Test
    public void avsluttetTellingSkrivesUt() throws Exception {
        startInnlogget();
        long lnr = tellingPaaServer("Uke 1", MELK, COLA, RIS);
        velg(oppdaterOversikt(), "Uke 1", 3);
        aapneSkuff();
        send();
        assertEquals("Uke 1", tekst(R.id.varetellingnavn));
        assertEquals("3 varer / 194kr", tekst(R.id.totalSumKroner));
        // Sending only saves the count; it is not closed on the server until the close button is
        // pressed.
        assertNull(paaServer("Uke 1").getAvsluttetDato());

        klikk(R.id.buttonAvslutt);
        vent(() -> activity.findViewById(R.id.buttonSkrivUt).getVisibility() == View.VISIBLE);
        assertFalse(activity.findViewById(R.id.buttonAvslutt).isEnabled());
        assertNotNull(paaServer("Uke 1").getAvsluttetDato());

        klikk(R.id.buttonSkrivUt);
        final ShadowDownloadManager nedlasting = shadowOf((DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE));
        vent(() -> nedlasting.getRequestCount() == 1);
        // The print request is a download built from the user's token, the count's number and
        // "/utskrift", and it is followed by an intent that opens the downloads view.
        assertEquals("http://127.0.0.1:18080/rest/" + BrukerUtil.getPaaloggetBruker(activity).getToken() + "/varetelling/" + lnr
                + "/utskrift", shadowOf(nedlasting.getRequest(0)).getUri().toString());
        assertEquals(DownloadManager.ACTION_VIEW_DOWNLOADS, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void antalletHarHoeyst3SifferFoerOg2EtterKomma() throws Exception {
        startInnlogget();
        tellingPaaServer("Uke 1", MELK);
        velg(oppdaterOversikt(), "Uke 1", 1);
        aapneSkuff();
        EditText felt = tappAntall("Lettmelk 1l", R.id.textVarelisteOrdre);
        tast("1234");
        // The field keeps at most three digits before the comma, so the fourth digit is dropped.
        assertEquals("123", felt.getText().toString());
        tast(",456");
        // At most two digits after the comma are kept: "123,456" becomes "123,45".
        assertEquals("123,45", felt.getText().toString());
        tast("<<<<<<,");
        // As the assertion shows, six "<" clear "123,45" and a lone comma leaves the field empty.
        // "0,5" is then saved as 0.5.
        assertEquals("", felt.getText().toString());
        tast("0,5>");
        vent(() -> "0.5".equals(lagret("Lettmelk 1l", "beholdning")));
    }

    @Test
    public void bareEnEndretVerdiLagresOgSendes() throws Exception {
        startInnlogget();
        tellingPaaServer("Uke 1", MELK, COLA);
        velg(oppdaterOversikt(), "Uke 1", 2);
        aapneSkuff();
        // The quantity and endretDato are saved before the edits, so the test can show that they
        // stay unchanged.
        String foer = lagret("Lettmelk 1l", "beholdning, endretDato");
        tappAntall("Lettmelk 1l", R.id.textVarelisteOrdre);
        tast("2>");
        tappAntall("Lettmelk 1l", R.id.textVarelisteOrdre);
        // Neither retyping the same 2 nor confirming an emptied field changes the row. The sleep
        // and idle give any save time to land before the comparison.
        tast("<>");
        Thread.sleep(300);
        idle();
        assertEquals("2", tekst(rad(skuff(), "Lettmelk 1l"), R.id.textVarelisteOrdre));
        assertEquals(foer, lagret("Lettmelk 1l", "beholdning, endretDato"));

        tappAntall("Lettmelk 1l", R.id.textVarelisteOrdre);
        tast("5>");
        vent(() -> "5".equals(lagret("Lettmelk 1l", "beholdning")));
        // A real change to 5 updates endretDato, and the summary becomes 5 × 21.4 + 98.7 = 205.7,
        // shown as 206kr.
        assertFalse(foer.equals(lagret("Lettmelk 1l", "beholdning, endretDato")));
        send();
        assertEquals("2 varer / 206kr", tekst(R.id.totalSumKroner));
    }

    @Test
    public void tellingAvsluttetAvEnAnnenEnhetBeholderDenFoersteAvslutningen() throws Exception {
        startInnlogget();
        long lnr = tellingPaaServer("Uke 1", MELK, COLA);
        velg(oppdaterOversikt(), "Uke 1", 2);
        // The count is closed on the server after the app has chosen it, and its closing time is
        // recorded before the app closes it as well.
        avsluttPaaServer(lnr);
        long avsluttet = paaServer("Uke 1").getAvsluttetDato().getTime();
        aapneSkuff();
        send();
        klikk(R.id.buttonAvslutt);
        vent(() -> activity.findViewById(R.id.buttonSkrivUt).getVisibility() == View.VISIBLE);
        // The server keeps its first closing time, and the app's database stores that same time in
        // milliseconds.
        assertEquals(avsluttet, paaServer("Uke 1").getAvsluttetDato().getTime());
        assertEquals("" + avsluttet, sql("SELECT avsluttetDato FROM VARETELLING WHERE varetellingLnr = ?", "" + lnr));
    }

    @Test
    public void feilVedLagringVisesOgTellingenBlir() throws Exception {
        startInnlogget();
        long lnr = tellingPaaServer("Uke 1", MELK);
        velg(oppdaterOversikt(), "Uke 1", 1);
        // The count is deleted on the server while the app still holds it, so the save fails with
        // a "not found" message naming its number, and the local line keeps its quantity 2.
        server("DELETE", "varetelling/" + lnr, null);
        aapneSkuff();
        // Robolectric's recorded dialogs are cleared, so the wait sees only the dialog raised by
        // this save.
        ShadowAlertDialog.reset();
        klikk(R.id.buttonTellingSynkroniser);
        vent(() -> dialog() != null && aktivtFragment() == null);
        assertEquals("Fant ikke varetelling " + lnr, shadowOf(dialog()).getMessage().toString());
        assertEquals("2", lagret("Lettmelk 1l", "beholdning"));

        // Without the server the network check stops the save before it starts.
        StubServer.stop();
        ShadowAlertDialog.reset();
        aapneSkuff();
        klikk(R.id.buttonTellingSynkroniser);
        vent(() -> dialog() != null && aktivtFragment() == null);
        assertEquals(activity.getString(R.string.nettverk_skrudd_av), shadowOf(dialog()).getMessage().toString());
    }
}
