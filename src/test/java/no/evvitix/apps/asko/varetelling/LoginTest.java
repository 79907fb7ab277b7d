/*
 * Robolectric tests that drive the login flow against StubServer through the start, login, wait
 * and pattern helpers inherited from AppTest. Each test begins with startApp or startInnlogget. It
 * then acts through the UI or the stored user, and checks the stored user, the tables' row counts,
 * the dialog or toast shown and the active fragment. Asynchronous work is awaited by polling
 * conditions passed to vent or through the ventPaa helpers.
 */
package no.evvitix.apps.asko.varetelling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

import org.androidannotations.api.BackgroundExecutor;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import no.evvitix.apps.asko.varetelling.dao.generated.DaoSession;
import no.evvitix.apps.asko.varetelling.server.StubServer;
import no.evvitix.apps.asko.varetelling.ui.innstillinger.EndrePassordFragment_;
import no.evvitix.apps.asko.varetelling.ui.laaseskjerm.LockPatternActivity_;
import no.evvitix.apps.asko.varetelling.ui.login.LoginFragment_;
import no.evvitix.apps.asko.varetelling.ui.varetellinger.VaretellingerFragment_;
import no.evvitix.apps.asko.varetelling.util.BrukerUtil;
import no.evvitix.apps.asko.varetelling.util.DataUtil;
import no.evvitix.apps.asko.varetelling.util.DatabaseUtil;
import no.evvitix.apps.asko.varetelling.util.SharedPreferencesUtil;

/** Start, log in, lock pattern, fetching the data and logging out. */
public class LoginTest extends AppTest {

    /**
     * Looked up through the activity field on every call rather than kept, so each count reads
     * through whatever activity the test holds at that moment.
     */
    private DaoSession db() {
        return DatabaseUtil.hentDatabasekobling(activity);
    }

    /**
     * Reads the message of the most recent dialog through its shadow; callers first wait until
     * that dialog is an AlertDialog other than a progress dialog, so the text read is the outcome
     * and not a progress message.
     */
    private String sisteDialogtekst() {
        return shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getMessage().toString();
    }

    @Test
    public void innloggingLagerMonsterHenterDataOgViserTellingene() {
        startInnlogget();

        // Fixed numbers: 34 items, 2 shopping lists and 2 own items are what the stub's data
        // yields after login, so a change to that data means changing these numbers and the other
        // tests that expect 34.
        assertEquals(KUNDE, BrukerUtil.getPaaloggetBruker(activity).getKundenr());
        assertEquals(MONSTER, BrukerUtil.getPaaloggetBruker(activity).getPattern());
        assertEquals(34, db().getVareDao().count());
        assertTrue(db().getEnvaGruppeDao().count() > 0);
        assertEquals(2, db().getHandlelisteDao().count());
        assertEquals(2, db().getEgenVareDao().count());
        assertTrue(aktivtFragment() instanceof VaretellingerFragment_);
    }

    @Test
    public void feilPassordOgServerUtenSvarGirFeilmelding() {
        startApp();
        loggInn(KUNDE, "feil");
        vent(new Callable<Boolean>() {
            public Boolean call() {
                // ProgressDialog extends AlertDialog, so without the second check a progress
                // dialog would end the wait before the error dialog appears.
                return ShadowAlertDialog.getLatestDialog() instanceof AlertDialog
                        && !(ShadowAlertDialog.getLatestDialog() instanceof android.app.ProgressDialog);
            }
        });
        String feilPassord = sisteDialogtekst();
        // The text goes in as the failure message so a mismatch shows what the app said; the match
        // ignores case.
        assertTrue(feilPassord, feilPassord.toLowerCase().contains("passord"));
        assertNull(BrukerUtil.getPaaloggetBruker(activity).getToken());

        // With the server stopped, the same credentials get no answer; resetting the dialog record
        // stops the next wait from matching the wrong-password dialog still recorded.
        StubServer.stop();
        ShadowAlertDialog.reset();
        loggInn(KUNDE, PASSORD);
        vent(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowAlertDialog.getLatestDialog() instanceof AlertDialog
                        && !(ShadowAlertDialog.getLatestDialog() instanceof android.app.ProgressDialog);
            }
        });
        // An unreachable server is reported with the network-off text, and the user stays on the
        // login screen without a token.
        assertEquals(activity.getString(R.string.nettverk_skrudd_av), sisteDialogtekst());
        assertNull(BrukerUtil.getPaaloggetBruker(activity).getToken());
        assertTrue(aktivtFragment() instanceof LoginFragment_);
    }

    @Test
    public void kundeSomMaaEndrePassordEndrerDetOgLoggerInn() {
        startApp();
        // This customer and password lead to the change-password screen, which carries the
        // customer number as its user name.
        loggInn("10002", "start123");
        EndrePassordFragment_ endre = ventPaaFragment(EndrePassordFragment_.class);
        assertEquals("10002", endre.getBrukerNavn());

        skriv(R.id.editTextInnstillingerGammeltPassord, "start123");
        skriv(R.id.editTextInnstillingerNyttPassord, "nytt123");
        // The confirmation differs from the new password only in case, and the wait below still
        // expects the success message.
        skriv(R.id.editTextInnstillingerBekreftNyttPassord, "NYTT123");
        klikk(R.id.buttonInnstillingerEndrePassord);
        vent(new Callable<Boolean>() {
            public Boolean call() {
                AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestDialog();
                return d != null && d.isShowing()
                        && activity.getString(R.string.innstillinger_endre_passord_ble_endret_dialog_message)
                                .equals(shadowOf(d).getMessage().toString());
            }
        });
        // The login goes on in the background while the screen goes back to the login fragment;
        // the network's delay is given here, so that it reaches the login screen after that.
        BackgroundExecutor.setExecutor(new Executor() {
            // Each background task is posted to the main looper 50 ms later instead of running at
            // once, so it runs only when the looper's clock passes that point; this executor stays
            // in place for every later background call in this test.
            public void execute(Runnable oppgave) {
                new Handler(Looper.getMainLooper()).postDelayed(oppgave, 50);
            }
        });
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // The login after the change asks for a new pattern (create action), and the logged-in
        // customer is the one whose password changed.
        Intent monster = ventPaaMonsterskjerm();
        assertEquals(LockPatternActivity_._ActionCreatePattern, monster.getAction());
        assertEquals("10002", BrukerUtil.getPaaloggetBruker(activity).getKundenr());
    }

    @Test
    public void annenKundeTommerForrigeKundesData() {
        startInnlogget();
        assertEquals(34, db().getVareDao().count());
        // Logging out and then storing another customer number with no token makes the last known
        // customer differ from the one who logs in next.
        activity.loggUt();
        ventPaaFragment(LoginFragment_.class);
        BrukerUtil.lagreKundenummerOgToken(activity, "10003", null);

        loggInn(KUNDE, PASSORD);
        ventPaaMonsterskjerm();
        // By the time the pattern screen shows, the earlier customer's 34 items are gone.
        assertEquals(0, db().getVareDao().count());
        assertEquals(KUNDE, BrukerUtil.getPaaloggetBruker(activity).getKundenr());
    }

    @Test
    public void monsteretSpørresOmVedHverRetur() {
        startInnlogget();

        // A restart with a logged-in user asks to compare the stored pattern; the right one keeps
        // the activity open and shows the counts.
        startPaaNytt();
        Intent sammenlign = ventPaaMonsterskjerm();
        assertEquals(LockPatternActivity_._ActionComparePattern, sammenlign.getAction());
        tegnMonster(sammenlign, MONSTER);
        assertFalse(activity.isFinishing());
        assertTrue(ventPaaFragment(VaretellingerFragment_.class) != null);

        startPaaNytt();
        // Backing out of the pattern screen finishes the activity.
        tegnMonster(ventPaaMonsterskjerm(), TILBAKE);
        assertTrue(activity.isFinishing());

        startPaaNytt();
        // Five wrong patterns in a row show the too-many-attempts toast, drop the token and return
        // to login.
        tegnMonster(ventPaaMonsterskjerm(), "012", "036", "048", "258", "678");
        assertEquals(activity.getString(R.string.login_for_mange_forsok), ShadowToast.getTextOfLatestToast());
        assertNull(BrukerUtil.getPaaloggetBruker(activity).getToken());
        ventPaaFragment(LoginFragment_.class);
    }

    @Test
    public void tokensjekkHenterDataBareNaarServerensDatoErNyere() {
        startInnlogget();
        // Emptying the items makes a fetch visible: the count returns to 34 only if data is
        // fetched again.
        db().getVareDao().deleteAll();

        // The token is checked again when the last login is more than 5 minutes old.
        SharedPreferencesUtil.getPrefsEditor(activity)
                .putLong("sist_innlogget", System.currentTimeMillis() - 10 * 60000).commit();
        startPaaNytt();
        tegnMonster(ventPaaMonsterskjerm(), MONSTER);
        vent(new Callable<Boolean>() {
            public Boolean call() {
                // The check is over once the last-login time has been refreshed to within the last
                // minute; the items then stay at 0, since no newer data was fetched.
                return System.currentTimeMillis() - SharedPreferencesUtil.getPrefs(activity)
                        .getLong("sist_innlogget", 0) < 60000;
            }
        });
        assertEquals(0, db().getVareDao().count());

        SharedPreferencesUtil.getPrefsEditor(activity)
                .putLong("sist_innlogget", System.currentTimeMillis() - 10 * 60000).commit();
        // An aggregate date of 1 ms after the epoch is older than the server's, so this check
        // fetches; the wait also needs the update flag cleared so the next step does not overlap
        // the running update.
        DataUtil.lagreAggregatDato(activity, 1L);
        startPaaNytt();
        tegnMonster(ventPaaMonsterskjerm(), MONSTER);
        vent(new Callable<Boolean>() {
            public Boolean call() {
                return db().getVareDao().count() == 34 && !DataUtil.OPPDATERING_KJOERER;
            }
        });

        // A token the server does not know: its refusal is shown, and nothing is fetched.
        db().getVareDao().deleteAll();
        BrukerUtil.lagreToken(activity, "ukjent");
        SharedPreferencesUtil.getPrefsEditor(activity)
                .putLong("sist_innlogget", System.currentTimeMillis() - 10 * 60000).commit();
        startPaaNytt();
        tegnMonster(ventPaaMonsterskjerm(), MONSTER);
        assertEquals(activity.getString(R.string.login_ugyldig_innloggingsinformasjon_dialogboks_tekst),
                shadowOf(ventPaaDialog()).getMessage().toString());
        assertEquals(0, db().getVareDao().count());
    }

    @Test
    public void loggUtFraMenyenViserLogin() {
        startInnlogget();
        // Logging out from the menu clears both the token and the stored pattern.
        velgMeny(R.id.menyLoggUt);
        ventPaaFragment(LoginFragment_.class);
        assertNull(BrukerUtil.getPaaloggetBruker(activity).getToken());
        assertNull(BrukerUtil.getPaaloggetBruker(activity).getPattern());
    }
}
