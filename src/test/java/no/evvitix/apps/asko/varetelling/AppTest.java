package no.evvitix.apps.asko.varetelling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.internal.view.menu.ActionMenuItem;
import com.actionbarsherlock.view.MenuItem;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;

import no.evvitix.apps.asko.varetelling.domain.generated.VaretellingLinje;
import no.evvitix.apps.asko.varetelling.server.StubServer;
import no.evvitix.apps.asko.varetelling.service.VaretellingLinjeService_;
import no.evvitix.apps.asko.varetelling.ui.BaseActivity_;
import no.evvitix.apps.asko.varetelling.ui.laaseskjerm.LockPatternActivity_;
import no.evvitix.apps.asko.varetelling.ui.varetelling.ny.NyVaretellingNavnFragment_;
import no.evvitix.apps.asko.varetelling.ui.varetellinger.VaretellingerFragment_;
import no.evvitix.apps.asko.varetelling.util.BrukerUtil;
import no.evvitix.apps.asko.varetelling.util.DataUtil;
import no.evvitix.apps.asko.varetelling.util.DatabaseUtil;
import no.evvitix.apps.asko.varetelling.util.SharedPreferencesUtil;

import org.androidannotations.api.BackgroundExecutor;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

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
            // A task still running would hand its answer to the next test's activity on the one bus.
            stille();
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

    /**
     * Lets background tasks and the main looper run until the condition holds; a condition that
     * throws counts as not yet holding.
     */
    protected void vent(Callable<Boolean> betingelse) {
        long slutt = System.currentTimeMillis() + 15000;
        Throwable feil = null;
        while (System.currentTimeMillis() < slutt) {
            idle();
            try {
                if (Boolean.TRUE.equals(betingelse.call())) {
                    return;
                }
                feil = null;
            } catch (Exception | AssertionError e) {
                feil = e;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("Ventet for lenge", feil);
    }

    /** True when no background task runs or waits and the main looper has nothing due. */
    private boolean erStille() {
        ThreadPoolExecutor bg = (ThreadPoolExecutor) BackgroundExecutor.DEFAULT_EXECUTOR;
        return bg.getActiveCount() == 0 && bg.getQueue().isEmpty() && shadowOf(Looper.getMainLooper()).isIdle();
    }

    /** Waits until no background task runs and the main looper has nothing due. */
    protected void stille() {
        vent(this::erStille);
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

    /**
     * Start, log in as the customer, create the lock pattern, and wait until the data is fetched
     * and the app stays on the list of counts.
     */
    protected BaseActivity_ startInnlogget() {
        startApp();
        loggInn(KUNDE, PASSORD);
        tegnMonster(ventPaaMonsterskjerm(), MONSTER, MONSTER);
        ventTilRo(VaretellingerFragment_.class);
        assertNotNull(BrukerUtil.getPaaloggetBruker(activity).getToken());
        return activity;
    }

    /**
     * Waits until the app has settled after a login or a start: the data fetched, no update,
     * background task or due message, and the same screen (of this type, if one is given) for five
     * rounds in a row. The active count is fetched after the pattern and again after the data, and
     * each answer that none is active shows the list of counts anew, in place of a screen opened
     * before it.
     */
    protected void ventTilRo(Class<? extends Fragment> skjerm) {
        final Object[] sist = {null, 0};
        vent(() -> {
            Fragment f = aktivtFragment();
            boolean ferdig = !DataUtil.OPPDATERING_KJOERER && erStille() && (skjerm == null || skjerm.isInstance(f))
                    && (f == null || f.isResumed()) && SharedPreferencesUtil.getPrefs(activity).contains(DataUtil.AGGREGATDATO);
            sist[1] = ferdig && f == sist[0] ? (Integer) sist[1] + 1 : 0;
            sist[0] = f;
            return (Integer) sist[1] >= 5;
        });
    }

    /** Ends the app and starts it again, as on a later return to it. */
    protected void startPaaNytt() {
        controller.pause().stop().destroy();
        startApp();
    }

    /** Chooses the menu item as ABS does: the activity first, then its fragments. */
    protected void velgMeny(MenuItem item) {
        activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, item);
        idle();
    }

    protected void velgMeny(int id) {
        velgMeny(new ActionMenuItem(activity, 0, id, 0, 0, null));
    }

    /**
     * Creates a count as a user does, from the list of counts: the new-count menu item, the name,
     * the create button; waits until it is the active count and the app is back on its front page.
     */
    protected void nyTelling(String navn) {
        final long foer = BrukerUtil.getAktivVaretellingId(activity);
        ventPaaFragment(VaretellingerFragment_.class);
        velgMeny(R.id.varetelling_ny);
        ventPaaFragment(NyVaretellingNavnFragment_.class);
        skriv(R.id.editTextTellingNavn, navn);
        klikk(R.id.buttonOpprettTelling);
        vent(() -> aktivtFragment() == null && BrukerUtil.getAktivVaretellingId(activity) != foer && erStille());
    }

    /** The lines of the active count, as the app reads them. */
    protected List<VaretellingLinje> linjer() {
        return VaretellingLinjeService_.getInstance_(activity).hentLinjerForAktivVaretelling(true);
    }

    protected static String tekst(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    protected String tekst(int id) {
        return tekst(activity.getWindow().getDecorView(), id);
    }

    /** The list of the count's lines in its drawer. */
    protected ListView skuff() {
        return (ListView) activity.findViewById(R.id.listViewTelling);
    }

    /** The number of items and their sum, as the count's basket shows them. */
    protected String kurv() {
        return tekst(R.id.textViewAntallKolli);
    }

    /** The texts of the visible text views in the view, in order. */
    protected static List<String> tekster(View v) {
        List<String> tekster = new ArrayList<>();
        if (v.getVisibility() != View.VISIBLE) {
            return tekster;
        }
        if (v instanceof TextView) {
            tekster.add(((TextView) v).getText().toString());
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            tekster.addAll(tekster(((ViewGroup) v).getChildAt(i)));
        }
        return tekster;
    }

    /** The rows the list shows, each as its texts joined by " | ". */
    protected List<String> rader(ListView liste) {
        idle();
        List<String> rader = new ArrayList<>();
        for (int i = 0; i < liste.getChildCount(); i++) {
            rader.add(String.join(" | ", tekster(liste.getChildAt(i))));
        }
        return rader;
    }

    /** The row of the list that shows this text in one of its views. */
    protected View rad(ListView liste, String tekst) {
        idle();
        for (int i = 0; i < liste.getChildCount(); i++) {
            if (tekster(liste.getChildAt(i)).contains(tekst)) {
                return liste.getChildAt(i);
            }
        }
        throw new AssertionError(tekst + " finnes ikke i " + rader(liste));
    }

    /** Taps the row of the list that shows this text. */
    protected void trykk(ListView liste, String tekst) {
        View rad = rad(liste, tekst);
        int pos = liste.getPositionForView(rad);
        liste.performItemClick(rad, pos, liste.getItemIdAtPosition(pos));
        idle();
    }

    /** Presses the row of the list that shows this text long, and returns the dialog it opens, or null. */
    protected AlertDialog langtTrykk(ListView liste, String tekst) {
        ShadowAlertDialog.reset();
        View rad = rad(liste, tekst);
        int pos = liste.getPositionForView(rad);
        liste.getOnItemLongClickListener().onItemLongClick(liste, rad, pos, pos);
        idle();
        return dialog();
    }

    /** The latest alert dialog, or null. */
    protected AlertDialog dialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Waits until the latest alert dialog shows, and returns it. */
    protected AlertDialog ventPaaDialog() {
        vent(() -> dialog() != null && dialog().isShowing());
        return dialog();
    }

    /** Presses a button (DialogInterface.BUTTON_POSITIVE and so on) of the alert dialog that shows. */
    protected void trykkDialogknapp(int knapp) {
        ventPaaDialog().getButton(knapp).performClick();
        idle();
    }

    /** Counts the row's item with its quantity view: the add button (or the quantity), the quantity, done. */
    protected void tellIRad(View rad, String antall) {
        View knapp = rad.findViewById(R.id.imagebuttonadd);
        (knapp.getVisibility() == View.VISIBLE ? knapp : rad.findViewById(R.id.textVarelisteOrdre)).performClick();
        EditText felt = (EditText) rad.findViewById(R.id.editTextVarelisteOrdre);
        felt.setText(antall);
        felt.onEditorAction(EditorInfo.IME_ACTION_DONE);
    }

    /** Taps the keys of the app's keyboard with these signs; '<' is its delete key and '>' its done key. */
    protected void tast(String tegn) {
        KeyboardView tastatur = (KeyboardView) activity.findViewById(R.id.keyboardview);
        for (char c : tegn.toCharArray()) {
            int kode = c == '<' ? Keyboard.KEYCODE_DELETE : c == '>' ? Keyboard.KEYCODE_DONE : c;
            for (Keyboard.Key k : tastatur.getKeyboard().getKeys()) {
                if (k.codes[0] == kode) {
                    long t = SystemClock.uptimeMillis();
                    float x = k.x + k.width / 2f, y = k.y + k.height / 2f;
                    tastatur.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
                    tastatur.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, x, y, 0));
                    idle();
                }
            }
        }
    }

    protected void tilbake() {
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle();
    }

    /** Opens the action bar's search field, types the text and presses the keyboard's search key. */
    protected void sok(String tekst) {
        MenuItem menySok = ReflectionHelpers.getField(activity, "menySok");
        assertTrue(menySok.isVisible());
        menySok.expandActionView();
        idle();
        TextView sokefelt = (TextView) menySok.getActionView().findViewById(R.id.abs__search_src_text);
        sokefelt.setText(tekst);
        sokefelt.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idle();
    }
}
