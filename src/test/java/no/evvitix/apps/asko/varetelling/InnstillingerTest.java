/*
 * Robolectric tests for the settings screen, each reached through aapneInnstillinger, which logs
 * in when needed and opens it from the menu. They check that the keep-screen-on box changes the
 * window flag at once and after a restart behind the lock pattern, and that the catalogue sync
 * choice is stored and decides how the network is checked. They also cover password change with
 * its local and server checks, reset of the lock pattern, a full data refresh, and the database
 * backup. Results are read through the util classes, toasts and dialogs, the stub server, and the
 * files on disk.
 */
package no.evvitix.apps.asko.varetelling;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import no.evvitix.apps.asko.varetelling.dao.generated.DaoSession;
import no.evvitix.apps.asko.varetelling.restservice.LoginRestService_;
import no.evvitix.apps.asko.varetelling.restservice.SjekkTokenRestService_;
import no.evvitix.apps.asko.varetelling.server.StubServer;
import no.evvitix.apps.asko.varetelling.ui.innstillinger.EndrePassordFragment_;
import no.evvitix.apps.asko.varetelling.ui.innstillinger.InnstillingerFragment_;
import no.evvitix.apps.asko.varetelling.ui.laaseskjerm.LockPatternActivity_;
import no.evvitix.apps.asko.varetelling.util.BrukerUtil;
import no.evvitix.apps.asko.varetelling.util.DataUtil;
import no.evvitix.apps.asko.varetelling.util.DatabaseUtil;
import no.evvitix.apps.asko.varetelling.util.InnstillingerUtil;
import no.evvitix.apps.asko.varetelling.util.VarebokSynkEnum;

/** The settings screen: keep screen on, catalogue sync, password, lock pattern, refresh, backup. */
public class InnstillingerTest extends AppTest {

    /** Logs in and chooses Innstillinger in the action bar menu. */
    private InnstillingerFragment_ aapneInnstillinger() {
        // A test that opens settings a second time reuses the running activity instead of logging
        // in again.
        if (activity == null) {
            startInnlogget();
        }
        velgMeny(R.id.menyInnstillinger);
        InnstillingerFragment_ fragment = ventPaaFragment(InnstillingerFragment_.class);
        // The screen shows the logged-in customer number.
        assertEquals(KUNDE, ((TextView) activity.findViewById(R.id.textViewInnloggetBruker)).getText().toString());
        return fragment;
    }

    private boolean skjermHoldesPaa() {
        // Reads the flag straight from the window attributes, so the assertions see what the
        // window really has.
        return (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0;
    }

    private Spinner spinner() {
        return (Spinner) activity.findViewById(R.id.innstillingerVarebokSynkSpinner);
    }

    private void velgSynk(int posisjon) {
        spinner().setSelection(posisjon);
        idle();
    }

    private void settWifi(boolean tilkoblet) {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Fakes the Wi-Fi network in the shadow ConnectivityManager. The last two arguments are
        // available (always true) and connected.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                tilkoblet ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, tilkoblet));
    }

    /** Fills the change-password form and presses its button. */
    private void endrePassord(String gammelt, String nytt, String gjenta) {
        skriv(R.id.editTextInnstillingerGammeltPassord, gammelt);
        skriv(R.id.editTextInnstillingerNyttPassord, nytt);
        skriv(R.id.editTextInnstillingerBekreftNyttPassord, gjenta);
        klikk(R.id.buttonInnstillingerEndrePassord);
    }

    private EndrePassordFragment_ aapneEndrePassord() {
        aapneInnstillinger();
        klikk(R.id.endrePassordButton);
        return ventPaaFragment(EndrePassordFragment_.class);
    }

    /** Waits for a toast with the text, as tasks answer in the background. */
    private void ventPaaToast(final String tekst) {
        vent(new Callable<Boolean>() {
            public Boolean call() {
                return tekst.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    private boolean kanLoggeInn(String passord) {
        // Any exception from the login call, including a refused login, counts as false.
        try {
            return LoginRestService_.getInstance_(activity).sjekkLogin(KUNDE, passord).getToken() != null;
        } catch (Exception feil) {
            return false;
        }
    }

    @Test
    public void holdSkjermPaaLagresOgGjelderVinduetNaaOgVedNesteStart() {
        aapneInnstillinger();
        CheckBox boks = (CheckBox) activity.findViewById(R.id.innstillingerHoldSkjermPaaCheckBox);
        // The box starts checked, and the window already keeps the screen on.
        assertTrue(boks.isChecked());
        assertTrue(skjermHoldesPaa());

        // One click stores the choice and clears the flag on the current window right away.
        boks.performClick();
        assertFalse(InnstillingerUtil.hentSkjermPaa(activity));
        assertFalse(skjermHoldesPaa());

        startPaaNytt();
        // After a restart the lock pattern must be drawn before the app shows again, and the
        // stored choice is then applied.
        tegnMonster(ventPaaMonsterskjerm(), MONSTER);
        ventTilRo(null);
        assertFalse(skjermHoldesPaa());
        aapneInnstillinger();
        boks = (CheckBox) activity.findViewById(R.id.innstillingerHoldSkjermPaaCheckBox);
        assertFalse(boks.isChecked());
        boks.performClick();
        assertTrue(InnstillingerUtil.hentSkjermPaa(activity));
        assertTrue(skjermHoldesPaa());
        startPaaNytt();
        tegnMonster(ventPaaMonsterskjerm(), MONSTER);
        assertTrue(skjermHoldesPaa());
    }

    @Test
    public void varebokSynkLagresIEnumRekkefoelgeOgVisesIgjen() {
        aapneInnstillinger();
        // The default is WIFI_OG_3G. Spinner positions come from each enum value's getPosition.
        assertEquals(VarebokSynkEnum.WIFI_OG_3G.getPosition().intValue(), spinner().getSelectedItemPosition());

        velgSynk(VarebokSynkEnum.WIFI.getPosition());
        assertEquals(VarebokSynkEnum.WIFI, InnstillingerUtil.hentVarebokSynk(activity));
        assertEquals("Kun WiFi", spinner().getSelectedItem().toString());

        // Leaving and reopening settings shows that the stored choice is shown again, not just the
        // one left on the spinner.
        klikk(R.id.endrePassordAvbrytButton);
        aapneInnstillinger();
        assertEquals(VarebokSynkEnum.WIFI.getPosition().intValue(), spinner().getSelectedItemPosition());
        velgSynk(VarebokSynkEnum.WIFI_OG_3G.getPosition());
        assertEquals(VarebokSynkEnum.WIFI_OG_3G, InnstillingerUtil.hentVarebokSynk(activity));
        assertEquals("WiFi og mobilnett", spinner().getSelectedItem().toString());
    }

    /** WIFI asks only whether Wi-Fi is connected; WIFI_OG_3G connects to the server's address. */
    @Test
    public void nettverkssjekkenFoelgerVarebokSynk() {
        aapneInnstillinger();
        velgSynk(VarebokSynkEnum.WIFI.getPosition());
        // With WIFI chosen and Wi-Fi off, the change is stopped with the network-off toast, and
        // the old password still works.
        settWifi(false);
        klikk(R.id.endrePassordButton);
        ventPaaFragment(EndrePassordFragment_.class);
        endrePassord(PASSORD, "nytt1234", "nytt1234");
        ventPaaToast(activity.getString(R.string.nettverk_skrudd_av));
        assertTrue(kanLoggeInn(PASSORD));

        settWifi(true);
        // Still on the form with Wi-Fi on, the same press now reaches the server, and the confirm
        // dialog follows.
        klikk(R.id.buttonInnstillingerEndrePassord);
        ventPaaDialog();
        assertTrue(kanLoggeInn("nytt1234"));
        trykkDialogknapp(DialogInterface.BUTTON_POSITIVE);

        aapneInnstillinger();
        velgSynk(VarebokSynkEnum.WIFI_OG_3G.getPosition());
        // With WIFI_OG_3G the Wi-Fi state is not what counts. Stopping the stub server makes the
        // connection fail, which gives the same network-off toast.
        settWifi(false);
        klikk(R.id.endrePassordButton);
        ventPaaFragment(EndrePassordFragment_.class);
        StubServer.stop();
        endrePassord("nytt1234", "nytt5678", "nytt5678");
        ventPaaToast(activity.getString(R.string.nettverk_skrudd_av));
        // The server is started again before login is checked.
        StubServer.start();
        assertTrue(kanLoggeInn(PASSORD));
    }

    @Test
    public void endrePassordLagrerNyttTokenOgGaarTilbake() throws Exception {
        aapneEndrePassord();
        String gammeltToken = BrukerUtil.getPaaloggetBruker(activity).getToken();
        // The repeat differs from the new password only in letter case and is still accepted;
        // "Hemmelig1" is what becomes the password.
        endrePassord(PASSORD, "Hemmelig1", "hEMMELIG1");
        ventPaaDialog();
        assertEquals(activity.getString(R.string.innstillinger_endre_passord_ble_endret_dialog_message),
                shadowOf(dialog()).getMessage().toString());
        trykkDialogknapp(DialogInterface.BUTTON_POSITIVE);

        ventPaaFragment(InnstillingerFragment_.class);
        String nyttToken = BrukerUtil.getPaaloggetBruker(activity).getToken();
        assertNotEquals(gammeltToken, nyttToken);
        // Runs the server token check with the newly stored token; the test fails if it throws.
        SjekkTokenRestService_.getInstance_(activity).sjekkTokenPaaServer();
        assertTrue(kanLoggeInn("Hemmelig1"));
        // The old password is refused from now on.
        assertFalse(kanLoggeInn(PASSORD));
    }

    /** Each failed check gives one toast and sends nothing; the server refuses a wrong old password. */
    @Test
    public void endrePassordKontrollerer() {
        aapneEndrePassord();
        // Remembered so the end of the loop can show that no new dialog appeared.
        AlertDialog foer = dialog();
        String[][] feil = {
                {"", "nytt1234", "nytt1234", "'Gammelt passord' må fylles ut"},
                {PASSORD, "", "nytt1234", "Nytt passord må fylles ut"},
                {PASSORD, "nytt1234", "", "'Gjenta nytt passord' må fylles ut"},
                {PASSORD, "nytt1234", "nytt12345", "'Nytt passord' og 'Gjenta nytt passord' er ikke like"}};
        for (String[] tilfelle : feil) {
            // Counts toasts before each case, waits until the count grows, then requires exactly
            // one more, so each failed check gives one toast.
            int toaster = ShadowToast.shownToastCount();
            endrePassord(tilfelle[0], tilfelle[1], tilfelle[2]);
            vent(new Callable<Boolean>() {
                public Boolean call() {
                    return ShadowToast.shownToastCount() > toaster;
                }
            });
            assertEquals(tilfelle[3], ShadowToast.getTextOfLatestToast());
            assertEquals(toaster + 1, ShadowToast.shownToastCount());
        }
        // None of the rejected forms reached the server, so the old password still works.
        assertTrue(kanLoggeInn(PASSORD));
        assertSame(foer, dialog());

        // A wrong old password passes every local check. The server then refuses it, and the form
        // stays open.
        endrePassord("feil", "nytt1234", "nytt1234");
        ventPaaToast("Feil kundenummer eller passord");
        assertTrue(kanLoggeInn(PASSORD));
        assertTrue(aktivtFragment() instanceof EndrePassordFragment_);
    }

    @Test
    public void endreMonsterFjernerDetLagredeOgBerOmEtNytt() {
        aapneInnstillinger();
        klikk(R.id.innstillingerEndreSwipeButton);
        // Answering no keeps the stored pattern and starts no activity.
        trykkDialogknapp(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(MONSTER, BrukerUtil.getPaaloggetBruker(activity).getPattern());
        assertNull(shadowOf(activity).getNextStartedActivity());

        klikk(R.id.innstillingerEndreSwipeButton);
        // Answering yes clears the pattern first, then starts the lock screen in create-pattern
        // mode.
        trykkDialogknapp(DialogInterface.BUTTON_POSITIVE);
        assertNull(BrukerUtil.getPaaloggetBruker(activity).getPattern());
        Intent foresporsel = ventPaaMonsterskjerm();
        assertEquals(LockPatternActivity_._ActionCreatePattern, foresporsel.getAction());
        // The new pattern is drawn twice, once to enter it and once to confirm, before it is
        // stored.
        tegnMonster(foresporsel, "0367", "0367");
        assertEquals("0367", BrukerUtil.getPaaloggetBruker(activity).getPattern());
    }

    @Test
    public void oppdaterLokaleDataHenterAltPaaNytt() {
        aapneInnstillinger();
        DaoSession db = DatabaseUtil.hentDatabasekobling(activity);
        // Emptying items and lists first means any rows found afterwards came from the refresh.
        db.getVareDao().deleteAll();
        db.getHandlelisteDao().deleteAll();
        klikk(R.id.innstillingerOppdaterLokaleDataButton);
        trykkDialogknapp(DialogInterface.BUTTON_POSITIVE);
        // A progress dialog is shown while the refresh runs.
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.progressBarFremdrift));
        vent(new Callable<Boolean>() {
            public Boolean call() {
                // The static DataUtil flag stays true while the refresh runs, so the test waits
                // until it clears.
                return !DataUtil.OPPDATERING_KJOERER;
            }
        });
        // The refresh reloads 34 items and 2 lists and then leaves the settings screen.
        assertEquals(34, db.getVareDao().count());
        assertEquals(2, db.getHandlelisteDao().count());
        assertFalse(aktivtFragment() instanceof InnstillingerFragment_);
    }

    @Test
    public void databackupKopiererDatabasenTilEksternLagring() throws Exception {
        aapneInnstillinger();
        // The copy goes to the app's external files directory under the database's own name.
        File kopi = new File(activity.getExternalFilesDir(null), "mobil-varetelling-db");
        assertFalse(kopi.exists());
        klikk(R.id.innstillingerDatabackupButton);
        // Checked straight after the click without waiting, so the copy is done before the click
        // returns.
        assertTrue(kopi.exists());
        // The copy must match the database file byte for byte.
        assertArrayEquals(Files.readAllBytes(activity.getDatabasePath("mobil-varetelling-db").toPath()),
                Files.readAllBytes(kopi.toPath()));
    }
}
