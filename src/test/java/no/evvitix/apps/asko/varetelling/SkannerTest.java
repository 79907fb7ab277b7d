/*
 * Robolectric tests for counting items by scanning, with the camera screen and with a
 * keyboard-wedge scanner typing into a text field. The Kamera shadow records each opened camera
 * and can make open() fail. Flate gives every SurfaceView a holder with a real Surface so the
 * preview can start. vis builds an NV21 frame with a barcode drawn into the band the app reads and
 * hands it to the camera's preview callback, knapp presses or releases the ready button, and
 * laTidGaa moves the fake clock. The tests then check vibration, sound, count lines, dialogs and
 * drawer text.
 */
package no.evvitix.apps.asko.varetelling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.actionbarsherlock.view.MenuItem;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

import no.evvitix.apps.asko.varetelling.domain.generated.Vare;
import no.evvitix.apps.asko.varetelling.ui.skanner.SkannerFragment_;
import no.evvitix.apps.asko.varetelling.ui.vare.EgenVareLagreFragment_;
import no.evvitix.apps.asko.varetelling.util.DatabaseUtil;
import no.evvitix.apps.asko.varetelling.util.UIUtil;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowVibrator;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/**
 * Scanning with the camera screen and with a keyboard-wedge scanner. SkannerFragment's static block
 * loads ZBar's native library: Robolectric instruments SkannerFragment (it has a shadow here) and
 * its inner classes, and in instrumented code System.loadLibrary does nothing and
 * System.currentTimeMillis follows the fake clock. SkannerFragment_ must stay uninstrumented, as
 * instrumenting copies its @Subscribe methods into private ones that Otto refuses.
 */
@Config(shadows = {SkannerTest.Skanner.class, SkannerTest.Kamera.class, SkannerTest.Flate.class},
        instrumentedPackages = "no.evvitix.apps.asko.varetelling.ui.skanner.SkannerFragment$")
public class SkannerTest extends AppTest {

    @Implements(className = "no.evvitix.apps.asko.varetelling.ui.skanner.SkannerFragment", isInAndroidSdk = false)
    public static class Skanner {
    }

    /** The device's camera; remembers the one the app opened. */
    @Implements(Camera.class)
    public static class Kamera extends ShadowCamera {
        /**
         * Set by every successful open(), so after a pause and resume it names the newly opened
         * camera; it is static and outlives the fragment.
         */
        static Camera aapnet;
        /** Another app holds the camera: open() fails, as on a device. */
        static boolean opptatt;

        @Implementation
        protected static Camera open() {
            // Thrown before ShadowCamera.open is reached, so no camera is recorded and aapnet
            // keeps the previous one.
            if (opptatt) {
                throw new RuntimeException("Fail to connect to camera service");
            }
            return aapnet = ShadowCamera.open();
        }
    }

    /** A preview surface that exists, as on a device, so that the preview starts. */
    @Implements(SurfaceView.class)
    public static class Flate extends ShadowSurfaceView {
        /**
         * One holder serves both getHolder and getFakeSurfaceHolder, so emitSurfaceChanged on the
         * fake reaches the callback the view registered; getSurface returns a new Surface on each
         * call, so it is never null.
         */
        private final FakeSurfaceHolder holder = new FakeSurfaceHolder() {
            @Override
            public Surface getSurface() {
                return new Surface();
            }
        };

        @Implementation
        @Override
        protected SurfaceHolder getHolder() {
            return holder;
        }

        @Override
        public FakeSurfaceHolder getFakeSurfaceHolder() {
            return holder;
        }
    }

    // EAN-13 codes the tests expect to resolve to Epler røde and Pærer Conference.
    private static final String EPLER = "7038010001000";
    private static final String PAERER = "7038010001079";

    private void ventPaaAntall(String navn, float antall) {
        // Polls until a count line with this name holds exactly this quantity; float equality is
        // exact for the whole numbers used.
        vent(() -> linjer().stream().anyMatch(l -> navn.equals(l.getVarenavn()) && l.getBeholdning() == antall));
    }

    /** Opens the camera screen from the menu and lets the surface come up, as on a device. */
    private SkannerFragment_ aapneKamera() {
        velgMeny(R.id.menyKamera);
        SkannerFragment_ skanner = ventPaaFragment(SkannerFragment_.class);
        ViewGroup kamera = (ViewGroup) activity.findViewById(R.id.layoutKamera);
        // Surface format 0, width 480, height 800: announcing the size is what lets the fragment
        // start its preview.
        shadowOf((SurfaceView) kamera.getChildAt(0)).getFakeSurfaceHolder().emitSurfaceChanged(0, 480, 800);
        return skanner;
    }

    private void knapp(int handling) {
        long t = SystemClock.uptimeMillis();
        // One MotionEvent at (5, 5) inside the ready button, with down and event time now;
        // ACTION_DOWN with no later ACTION_UP counts as a held button.
        activity.findViewById(R.id.buttonKameraKlart).dispatchTouchEvent(MotionEvent.obtain(t, t, handling, 5, 5, 0));
    }

    /** Shows the camera a frame (NV21, white) with the code in the middle of the part the app reads. */
    private void vis(String kode, BarcodeFormat format) throws Exception {
        Camera.Size str = Kamera.aapnet.getParameters().getPreviewSize();
        int hoyde = activity.getResources().getDimensionPixelSize(R.dimen.skanner_bredde);
        // The read band is skanner_bredde pixels tall and centred vertically: with a preview
        // height of 800 and a band of 300, it starts at row 250.
        int y0 = (str.height - hoyde) / 2;
        // NV21 size: a Y plane of width × height bytes followed by interleaved V/U at a quarter
        // resolution each, so half as many bytes again; 0xFF makes the luma white.
        byte[] data = new byte[str.width * str.height * 3 / 2];
        Arrays.fill(data, (byte) 0xFF);
        // A null code leaves a blank white frame.
        if (kode != null) {
            // Height 1 and margin 0 give a single row of modules with no quiet zone; an EAN-13 is
            // 95 modules wide.
            BitMatrix m = new MultiFormatWriter().encode(kode, format, 0, 1,
                    Collections.singletonMap(EncodeHintType.MARGIN, 0));
            // Whole-pixel module width that fits the code into the middle third with at least 20
            // px spare, and x0 centres it there: at width 640, 213 − 20 = 193 and 193 / 95 = 2, so
            // the code is 190 px wide and starts at 213 + 23 / 2 = 224.
            int skala = (str.width / 3 - 20) / m.getWidth();
            int x0 = str.width / 3 + (str.width / 3 - skala * m.getWidth()) / 2;
            for (int x = 0; x < m.getWidth() * skala; x++) {
                // Bars fill the band except 20 px at its top and bottom, and only luma bytes are
                // darkened.
                for (int y = y0 + 20; y < y0 + hoyde - 20; y++) {
                    if (m.get(x / skala, 0)) {
                        data[y * str.width + x0 + x] = 0;
                    }
                }
            }
        }
        // Cleared first so that vibrerte() reflects only this frame; the tests check it as soon as
        // this call returns.
        ShadowVibrator.reset();
        shadowOf(Kamera.aapnet).invokePreviewCallback(data);
    }

    private void vis(String ean) throws Exception {
        vis(ean, BarcodeFormat.EAN_13);
    }

    private boolean vibrerte() {
        // A 300 ms vibration marks a counted scan; any other length, or none, reads as no scan.
        return shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds() == 300;
    }

    private void laTidGaa(long ms) {
        // Runs due tasks while the main looper's fake clock advances; the instrumented fragment
        // reads its time from that clock, so this is how the gap between counts passes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Keys from a keyboard-wedge scanner: the characters, then Enter. */
    private EditText tastFraStrekkodeleser(String tegn) {
        EditText felt = (EditText) activity.findViewById(R.id.editTextBluetoothInput);
        // The virtual keyboard's map turns each character into key down and up events as a wedge
        // scanner types; idle() lets the work that Enter posts finish before returning.
        for (KeyEvent e : KeyCharacterMap.load(KeyCharacterMap.VIRTUAL_KEYBOARD).getEvents(tegn.toCharArray())) {
            felt.dispatchKeyEvent(e);
        }
        felt.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        felt.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        idle();
        return felt;
    }

    @Test
    public void kameraSkannerVareInnITellingenMedLydOgVibrasjon() throws Exception {
        startInnlogget();
        nyTelling("Skann");
        final ShadowMediaPlayer[] lyd = new ShadowMediaPlayer[1];
        // Registers the click sound with a 200 ms length so the shadow player can prepare it; the
        // create listener keeps the player's shadow so the test can see it start.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(activity,
                Uri.parse("file:///system/media/audio/ui/camera_click.ogg")), new ShadowMediaPlayer.MediaInfo(200, 0));
        ShadowMediaPlayer.setCreateListener((spiller, skygge) -> lyd[0] = skygge);
        ((AudioManager) activity.getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_NOTIFICATION, 5, 0);

        aapneKamera();
        Camera kamera = Kamera.aapnet;
        assertTrue(shadowOf(kamera).isPreviewing());
        // Button held, then one apple frame: vibration and sound come at once, while the count
        // line and the item panel come asynchronously.
        knapp(MotionEvent.ACTION_DOWN);
        vis(EPLER);
        assertTrue(vibrerte());
        assertEquals(ShadowMediaPlayer.State.STARTED, lyd[0].getState());
        ventPaaAntall("Epler røde", 1);
        vent(() -> activity.findViewById(R.id.layoutVare).getVisibility() == View.VISIBLE);
        assertEquals("Epler røde", tekst(R.id.textViewVareNavn));
        assertTrue(tekst(R.id.textViewVareInfo).contains("Gartner AS"));
        assertEquals(UIUtil.konverterTallTilNorskValutaDesimalTall(29.9f) + " kr", tekst(R.id.textViewVarePrisinformasjon));
        assertEquals("1", tekst(R.id.textVarelisteOrdre));

        // Pausing releases the camera; resuming opens a new one, and the preview area holds one
        // view, not a second beside the old.
        controller.pause();
        assertTrue(shadowOf(kamera).isReleased());
        controller.resume();
        assertNotSame(kamera, Kamera.aapnet);
        assertFalse(shadowOf(Kamera.aapnet).isReleased());
        ViewGroup forhandsvisning = (ViewGroup) activity.findViewById(R.id.layoutKamera);
        assertEquals(1, forhandsvisning.getChildCount());

        // A camera that another app holds is not set up, and the screen stays.
        Kamera.opptatt = true;
        try {
            controller.pause();
            controller.resume();
        } finally {
            Kamera.opptatt = false;
        }
        // The failed open leaves the preview area empty while the screen stays.
        assertEquals(0, forhandsvisning.getChildCount());
    }

    @Test
    public void kameraTellerBareMensKnappenHoldesOgHoystHvertHalvannetSekund() throws Exception {
        startInnlogget();
        nyTelling("Skann");
        aapneKamera();

        // Frames count only while the button is held and only for readable EAN codes: an early
        // frame, a blank one and a CODE_128 are all ignored.
        vis(EPLER);
        assertFalse(vibrerte());
        knapp(MotionEvent.ACTION_DOWN);
        vis(null, null);
        assertFalse(vibrerte());
        vis("1234", BarcodeFormat.CODE_128);
        assertFalse(vibrerte());
        laTidGaa(1600);

        // The same code again at once is ignored; after 1.6 s it counts again and the quantity
        // reaches 2.
        vis(EPLER);
        assertTrue(vibrerte());
        vis(EPLER);
        assertFalse(vibrerte());
        ventPaaAntall("Epler røde", 1);
        laTidGaa(1600);
        vis(EPLER);
        assertTrue(vibrerte());
        ventPaaAntall("Epler røde", 2);

        // Once released, even a code well past the gap is ignored; pressing again counts the pears
        // as a second line.
        knapp(MotionEvent.ACTION_UP);
        laTidGaa(1600);
        vis(EPLER);
        assertFalse(vibrerte());
        knapp(MotionEvent.ACTION_DOWN);
        vis(PAERER);
        assertTrue(vibrerte());
        ventPaaAntall("Pærer Conference", 1);
        assertEquals(2, linjer().size());
    }

    @Test
    public void lysOgHjelpFraMenyen() throws Exception {
        startInnlogget();
        nyTelling("Skann");
        SkannerFragment_ skanner = aapneKamera();
        // The menu items are private fields of the fragment, read by reflection; without the flash
        // feature the light item is hidden while help shows.
        MenuItem lys = ReflectionHelpers.getField(skanner, "menyKameralys");
        MenuItem info = ReflectionHelpers.getField(skanner, "menyKameraInfo");
        assertFalse(lys.isVisible());
        assertTrue(info.isVisible());
        velgMeny(info);
        assertEquals(activity.getString(R.string.skanner_informasjon), shadowOf(dialog()).getMessage().toString());
        trykkDialogknapp(DialogInterface.BUTTON_POSITIVE);
        assertFalse(dialog().isShowing());

        tilbake();
        // Declaring the flash feature before reopening makes the light item visible, and each
        // selection switches between torch and off.
        shadowOf(activity.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
        skanner = aapneKamera();
        lys = ReflectionHelpers.getField(skanner, "menyKameralys");
        assertTrue(lys.isVisible());
        velgMeny(lys);
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, Kamera.aapnet.getParameters().getFlashMode());
        velgMeny(lys);
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, Kamera.aapnet.getParameters().getFlashMode());
    }

    @Test
    public void ukjentKodeGirSporsmaalOmEgenVare() throws Exception {
        startInnlogget();
        nyTelling("Skann");
        aapneKamera();
        knapp(MotionEvent.ACTION_DOWN);
        // An unknown EAN-13 opens a dialog offering an own item, and the item panel stays hidden.
        vis("5901234123457");
        ventPaaDialog();
        assertEquals(activity.getString(R.string.egen_vare_dialog_message, "5901234123457"),
                shadowOf(dialog()).getMessage().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.layoutVare).getVisibility());
        // Declining saves nothing.
        trykkDialogknapp(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(linjer().isEmpty());

        // Waiting past the gap lets the same code be read again; accepting opens the own-item form
        // with the code filled in.
        laTidGaa(1600);
        vis("5901234123457");
        trykkDialogknapp(DialogInterface.BUTTON_POSITIVE);
        ventPaaFragment(EgenVareLagreFragment_.class);
        assertEquals("5901234123457", tekst(R.id.ny_egenvare_strekkode_input));
    }

    @Test
    public void strekkodeleserMedTastaturLagrerIAktivTelling() {
        startInnlogget();
        // With no active count the scanned text stays in the field and nothing is saved, even
        // after time passes.
        EditText felt = tastFraStrekkodeleser(EPLER);
        assertEquals(EPLER, felt.getText().toString());
        laTidGaa(300);
        assertEquals(0, DatabaseUtil.hentDatabasekobling(activity).getVaretellingLinjeDao().count());

        nyTelling("Skann");
        felt.setText("");
        // An unknown code stays in the field, while a known one clears it and is counted.
        tastFraStrekkodeleser("123");
        assertEquals("123", felt.getText().toString());
        felt.setText("");
        tastFraStrekkodeleser(EPLER);
        assertEquals("", felt.getText().toString());
        ventPaaAntall("Epler røde", 1);
        // This code belongs to the own item Hjemmebakt brød.
        tastFraStrekkodeleser("2000000000015");
        ventPaaAntall("Hjemmebakt brød", 1);
        assertEquals(2, linjer().size());
    }

    /** The item text of the item's row in the count's drawer. */
    private String iSkuffen(String varenavn) {
        // Waits until the drawer's adapter has rows, then reads the info text of the row with this
        // name.
        vent(() -> skuff().getAdapter() != null && skuff().getAdapter().getCount() > 0);
        return tekst(rad(skuff(), varenavn), R.id.textViewVareInfo);
    }

    @Test
    public void skannetVareBeholderPakningsstorrelsen() {
        startInnlogget();
        nyTelling("Skann");
        tastFraStrekkodeleser(EPLER);
        ventPaaAntall("Epler røde", 1);
        // The line keeps the item's package size, and the drawer's info text joins its fields with
        // middle dots.
        assertEquals("1 KG", linjer().get(0).getPakningsstorrelses());
        assertEquals("100100 · Gartner AS · 1 KG KG", iSkuffen("Epler røde"));
    }

    @Test
    public void egenVareVisesMedStrekkodenISkuffenEtterNyStart() {
        startInnlogget();
        nyTelling("Skann");
        tastFraStrekkodeleser("2000000000015");
        ventPaaAntall("Hjemmebakt brød", 1);
        startPaaNytt();
        tegnMonster(ventPaaMonsterskjerm(), MONSTER);
        ventTilRo(null);
        // After a restart the own item's row shows its barcode where an item number would stand.
        assertEquals("2000000000015 · Bakeriet i gata · 750 G STK", iSkuffen("Hjemmebakt brød"));
    }

    @Test
    public void varerUtenEpdTellesHverPaaSinEan() {
        startInnlogget();
        nyTelling("Skann");
        String[][] varer = {{"7038010009991", "Bananer løsvekt"}, {"7038010009992", "Druer løsvekt"}};
        for (String[] v : varer) {
            // Uneven-weight items inserted directly with only EAN, name, price and subgroup set.
            Vare vare = new Vare();
            vare.setEan(v[0]);
            vare.setNavn(v[1]);
            vare.setPris(20f);
            vare.setUjevnVekt(true);
            vare.setUndergruppeNr(111L);
            DatabaseUtil.hentDatabasekobling(activity).getVareDao().insert(vare);
        }
        tastFraStrekkodeleser(varer[0][0]);
        ventPaaAntall(varer[0][1], 1);
        tastFraStrekkodeleser(varer[1][0]);
        ventPaaAntall(varer[1][1], 1);
        // Each EAN gets its own line, and the EAN becomes the line's item number.
        assertEquals(Long.valueOf(varer[1][0]), linjer().get(1).getVareNummer());
    }

    @Test
    public void batchnummerGirEanNummeret() {
        startInnlogget();
        nyTelling("Skann");
        // GS1 data: AI 01 carries the 14-digit GTIN (a leading 0 and the EAN-13), AI 10 a batch
        // and AI 17 an expiry date as YYMMDD; the item is found whether the GTIN comes first or
        // after the date.
        tastFraStrekkodeleser("01" + "0" + EPLER + "10" + "LOT7");
        ventPaaAntall("Epler røde", 1);
        tastFraStrekkodeleser("17" + "991231" + "01" + "0" + PAERER);
        ventPaaAntall("Pærer Conference", 1);
    }
}
