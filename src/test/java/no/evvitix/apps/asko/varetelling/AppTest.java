package no.evvitix.apps.asko.varetelling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import java.time.Duration;
import java.util.concurrent.Callable;

import no.evvitix.apps.asko.varetelling.server.StubServer;
import no.evvitix.apps.asko.varetelling.ui.BaseActivity_;
import no.evvitix.apps.asko.varetelling.ui.laaseskjerm.LockPatternActivity_;
import no.evvitix.apps.asko.varetelling.util.BrukerUtil;
import no.evvitix.apps.asko.varetelling.util.DataUtil;
import no.evvitix.apps.asko.varetelling.util.DatabaseUtil;

import org.androidannotations.api.BackgroundExecutor;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/**
 * Runs the app as Android does: BaseActivity_ from the manifest, against the stand-in server, with
 * taps and keys given to its real views.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected static final String KUNDE = "10001";
    protected static final String PASSORD = "telling1";
    protected static final String MONSTER = "0124";
    /** In place of a pattern: the user presses back on the lock screen. */
    protected static final String TILBAKE = "tilbake";

    protected ActivityController<BaseActivity_> controller;
    protected BaseActivity_ activity;

    @Before
    public void startServer() {
        StubServer.stop();
        StubServer.start();
        DataUtil.OPPDATERING_KJOERER = false;
    }

    @After
    public void stoppApp() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        // A test class with its own @Config runs in another sandbox, with its own StubServer class.
        StubServer.stop();
        BackgroundExecutor.setExecutor(BackgroundExecutor.DEFAULT_EXECUTOR);
        try {
            DatabaseUtil.lukkDatabasekobling();
        } catch (NullPointerException ingenKobling) {
            // the test never opened the database
        }
    }

    /** Starts the app as the launcher does. */
    protected BaseActivity_ startApp() {
        controller = Robolectric.buildActivity(BaseActivity_.class).setup();
        activity = controller.get();
        idle();
        return activity;
    }

    protected void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Lets background tasks and the main looper run until the condition holds. */
    protected void vent(Callable<Boolean> betingelse) {
        long slutt = System.currentTimeMillis() + 15000;
        try {
            while (System.currentTimeMillis() < slutt) {
                idle();
                if (Boolean.TRUE.equals(betingelse.call())) {
                    return;
                }
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        fail("Ventet for lenge");
    }

    protected Fragment aktivtFragment() {
        return activity.getSupportFragmentManager().findFragmentByTag("ASKO");
    }

    protected <T extends Fragment> T ventPaaFragment(final Class<T> type) {
        vent(new Callable<Boolean>() {
            public Boolean call() {
                Fragment f = aktivtFragment();
                return type.isInstance(f) && f.isResumed() && f.getView() != null;
            }
        });
        return type.cast(aktivtFragment());
    }

    protected void skriv(int id, String tekst) {
        ((EditText) activity.findViewById(id)).setText(tekst);
    }

    protected void klikk(int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /** Types customer number and password on the login screen and presses the login button. */
    protected void loggInn(String kunde, String passord) {
        skriv(R.id.editTextLoginBruker, kunde);
        skriv(R.id.editTextLoginPassord, passord);
        klikk(R.id.buttonLogin);
    }

    /** Waits for BaseActivity to ask for the lock pattern screen, and returns that request. */
    protected Intent ventPaaMonsterskjerm() {
        final ShadowActivity shadow = shadowOf(activity);
        final Intent[] intent = new Intent[1];
        vent(new Callable<Boolean>() {
            public Boolean call() {
                intent[0] = shadow.getNextStartedActivity();
                return intent[0] != null;
            }
        });
        assertEquals(LockPatternActivity_.class.getName(), intent[0].getComponent().getClassName());
        return intent[0];
    }

    /**
     * Runs the lock pattern screen for the request, draws the patterns given on its 3x3 grid, and
     * hands its result back to BaseActivity as Android does: pause, result, resume.
     */
    protected void tegnMonster(Intent foresporsel, String... monstre) {
        ActivityController<LockPatternActivity_> laas =
                Robolectric.buildActivity(LockPatternActivity_.class, foresporsel).setup();
        View rutenett = laas.get().findViewById(R.id.laaseskjermMonster);
        rutenett.layout(0, 0, 300, 300);
        for (String monster : monstre) {
            if (TILBAKE.equals(monster)) {
                laas.get().onBackPressed();
            } else {
                tegn(rutenett, monster);
            }
        }
        ShadowActivity skygge = shadowOf((Activity) laas.get());
        controller.pause();
        shadowOf(activity).receiveResult(foresporsel, skygge.getResultCode(), skygge.getResultIntent());
        controller.resume();
        laas.pause().stop().destroy();
        idle();
    }

    private static void tegn(View rutenett, String monster) {
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < monster.length(); i++) {
            int prikk = monster.charAt(i) - '0';
            float x = (prikk % 3 + 0.5f) * 100;
            float y = (prikk / 3 + 0.5f) * 100;
            int handling = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            rutenett.dispatchTouchEvent(MotionEvent.obtain(t, t, handling, x, y, 0));
            if (i == monster.length() - 1) {
                rutenett.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
            }
        }
    }

    /** Start, log in as the customer, create the lock pattern, and wait until the data is fetched. */
    protected BaseActivity_ startInnlogget() {
        startApp();
        loggInn(KUNDE, PASSORD);
        tegnMonster(ventPaaMonsterskjerm(), MONSTER, MONSTER);
        vent(new Callable<Boolean>() {
            public Boolean call() {
                return !DataUtil.OPPDATERING_KJOERER && aktivtFragment() != null
                        && !(aktivtFragment() instanceof no.evvitix.apps.asko.varetelling.ui.login.LoginFragment_);
            }
        });
        assertNotNull(BrukerUtil.getPaaloggetBruker(activity).getToken());
        return activity;
    }
}
