/*
 * Barcode scanning screen. Each resume opens the camera, builds a ZBar ImageScanner, picks a focus
 * mode and adds a SkannerUtil preview to layoutKamera. Every preview frame is cropped to a window
 * and scanned, but a code is only handled while the ready button is held and more than PAUSE_TID
 * has passed since the last handled one. The first code longer than four characters goes to
 * LeggVareITellingTask, with sound and vibration. The result comes back on the bus, where
 * VaretellingLinjeLagretITellingEvent fills the product panel and VareSkannetEvent can hide it.
 * onPause releases the camera and the MediaPlayer and unregisters from the bus. The flags
 * forhandsviser, lysErPaa, klartForAaSkanne and sisteSkann are shared by the frame callback, the
 * touch handler, the menu and the autofocus loop.
 */
package no.evvitix.apps.asko.varetelling.ui.skanner;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.squareup.otto.Subscribe;

import java.util.List;

import net.sourceforge.zbar.Image;
import net.sourceforge.zbar.ImageScanner;
import net.sourceforge.zbar.Symbol;
import net.sourceforge.zbar.SymbolSet;

import no.evvitix.apps.asko.varetelling.R;
import no.evvitix.apps.asko.varetelling.domain.VaretellingModus;
import no.evvitix.apps.asko.varetelling.domain.generated.EgenVare;
import no.evvitix.apps.asko.varetelling.domain.generated.VareInterface;
import no.evvitix.apps.asko.varetelling.domain.generated.VaretellingLinje;
import no.evvitix.apps.asko.varetelling.event.VareSkannetEvent;
import no.evvitix.apps.asko.varetelling.event.VaretellingLinjeLagretITellingEvent;
import no.evvitix.apps.asko.varetelling.task.EgenVareTask;
import no.evvitix.apps.asko.varetelling.task.LeggVareITellingTask;
import no.evvitix.apps.asko.varetelling.ui.BaseFragment;
import no.evvitix.apps.asko.varetelling.ui.skanner.animasjon.PathEvaluator;
import no.evvitix.apps.asko.varetelling.ui.varetelling.BeholdningView;
import no.evvitix.apps.asko.varetelling.util.BusProvider;
import no.evvitix.apps.asko.varetelling.util.SkannerUtil;
import no.evvitix.apps.asko.varetelling.util.UIUtil;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.OptionsMenuItem;
import org.androidannotations.annotations.SystemService;
import org.androidannotations.annotations.Touch;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.StringRes;

@EFragment(R.layout.fragment_skanner)
public class SkannerFragment extends BaseFragment {

  @ViewById(R.id.layoutSkanner)
  protected RelativeLayout layoutSkanner;

  @ViewById(R.id.layoutKamera)
  protected RelativeLayout layoutKamera;

  @ViewById(R.id.layoutKamerautsnitt)
  protected View layoutKamerautsnitt;

  @ViewById(R.id.layoutBeholdninglisteknapp)
  protected BeholdningView layoutBeholdninglisteknapp;
  
  @ViewById(R.id.layoutRegistrerNyVare)
  protected View layoutRegistrerNyVare;
  
  @ViewById(R.id.layoutVare)
  protected View layoutVare;

  @ViewById(R.id.buttonKameraKlart)
  protected Button buttonKameraKlart;

  @StringRes(R.string.vareliste_element_vareinfo)
  protected String vareinfoFormat;

  @ViewById(R.id.textViewVareInfo)
  protected TextView textViewVareInfo;

  @ViewById(R.id.textViewVareNavn)
  protected TextView textViewNavn;

  @ViewById(R.id.textViewVarePrisinformasjon)
  protected TextView textViewVarePrisinformasjon;

  @StringRes(R.string.kr)
  protected String kr;

  @OptionsMenuItem
  protected MenuItem menyKameralys;

  @OptionsMenuItem
  protected MenuItem menyKameraInfo;

  @Bean
  protected EgenVareTask nyEgenvareTask;

  @Bean
  protected PathEvaluator evaluator;

  @Bean
  protected LeggVareITellingTask leggVareITellingTask;

  @SystemService
  protected Vibrator vibrator;

  @SystemService
  protected AudioManager am;

  /**
   * Torch state toggled by skiftLysmodus and reset when the camera is released.
   */
  private boolean lysErPaa = false;

  /**
   * True while a camera is opened and configured. It guards the autofocus loop and the torch
   * toggle, and is cleared first in nullstillKamera.
   */
  private boolean forhandsviser;
  private Camera kamera;

  /**
   * Assigned only in startAutofokus, which runs only when the chosen focus mode is auto.
   */
  private Camera.AutoFocusCallback autoFocusCb;

  private Handler autoFocusHandler;

  /**
   * True only between a press and a release of buttonKameraKlart.
   */
  private boolean klartForAaSkanne;

  /**
   * Serves as both the minimum gap between handled scans and the delay before each repeated
   * autofocus.
   */
  private static final long PAUSE_TID = 1500L;
  /**
   * Time in milliseconds of the last handled scan. A button release moves it PAUSE_TID into the
   * past, so the next press can scan at once.
   */
  private long sisteSkann;
  /**
   * Created on the first scan with sound on, and released in onPause.
   */
  private MediaPlayer mp;

  private SkannerUtil preview;
  ImageScanner skanner;

  static {
    // Loaded once when the class is initialized, before initViews creates any scanner.
    System.loadLibrary("iconv");
  }

  /**
   * Called from onResume on every resume, so each resume builds a new ImageScanner. The camera is
   * only set up when no preview is running.
   */
  @Override
  @SuppressLint("InlinedApi")
  public void initViews() {

    // Konfigurer skanneren: tetthet og hvilke strekkodetyper som er slått av/på
    skanner = new ImageScanner();
    skanner.setConfig(0, 256, 1);
    skanner.setConfig(0, 257, 0);
    skanner.setConfig(64, 0, 0);
    skanner.setConfig(8, 0, 1);
    skanner.setConfig(9, 0, 0);
    skanner.setConfig(10, 0, 0);
    skanner.setConfig(12, 0, 0);
    skanner.setConfig(13, 0, 1);
    skanner.setConfig(14, 0, 0);
    skanner.setConfig(25, 0, 1);
    skanner.setConfig(34, 0, 0);
    skanner.setConfig(35, 0, 0);
    skanner.setConfig(38, 0, 0);
    skanner.setConfig(39, 0, 0);
    skanner.setConfig(57, 0, 0);
    skanner.setConfig(93, 0, 0);
    skanner.setConfig(128, 0, 1);

    // getCameraInstans returns null when the camera cannot be opened; then nothing below runs and
    // the next resume tries again.
    if (kamera == null) {
      kamera = getCameraInstans();
    }
    // Runs once per opened camera. nullstillKamera clears the flag, so the next resume sets up
    // again. Without a camera nothing is set up.
    if (!forhandsviser && kamera != null) {
      forhandsviser = true;
      // The parameters are read here, changed, and written back to the camera before the preview
      // is created.
      Camera.Parameters parameters = kamera.getParameters();
      // A Handler created without a Looper uses the calling thread, here the one running
      // initViews, for the delayed autofocus runs.
      autoFocusHandler = new Handler();

      // Auto focus is the default. Continuous-picture focus replaces it only on API 14 and above,
      // when the device reports autofocus and lists that mode.
      String fokusMode = Camera.Parameters.FOCUS_MODE_AUTO;
      if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
        if (getContext().getPackageManager()
            .hasSystemFeature(PackageManager.FEATURE_CAMERA_AUTOFOCUS)) {
          List<String> supportedFocusModes =
              parameters.getSupportedFocusModes();
          for (String mode : supportedFocusModes) {
            if (Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE.equals(mode)) {
              fokusMode = Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE;
            }
          }
        }
      }

      parameters.setFocusMode(fokusMode);
      // Only auto mode gets the callback that keeps refocusing; continuous modes focus by
      // themselves.
      if (fokusMode.equals(Camera.Parameters.FOCUS_MODE_AUTO)) {
        startAutofokus();
      }
      kamera.setParameters(parameters);

      // The preview gets the camera, the frame callback and the autofocus callback. It is added to
      // the layout here and removed again in nullstillKamera.
      preview = new SkannerUtil(getContext(), kamera, previewCb, autoFocusCb, layoutKamera);
      layoutKamera.addView(preview);
    }
  }

  /**
   * Opens the default camera and returns null if Camera.open throws, for example when another app
   * holds the camera.
   */
  public static Camera getCameraInstans() {
    Camera c = null;
    try {
      c = Camera.open();
    } catch (Exception e) {
    }
    return c;
  }

  /**
   * The flag is cleared first, so a queued autofocus run does nothing. The preview callback is
   * removed before release, so no frame reaches a released camera. The preview goes with it, and
   * the torch is off on the next camera.
   */
  private void nullstillKamera() {

    // Does nothing when no camera is open, so a second pause is harmless.
    if (kamera != null) {
      forhandsviser = false;
      lysErPaa = false;
      kamera.setPreviewCallback(null);
      preview.getHolder().removeCallback(preview);
      layoutKamera.removeView(preview);
      kamera.release();
      // Set to null so that the next initViews opens a fresh camera.
      kamera = null;
    }
  }

  /**
   * Each finished focus posts this runnable after PAUSE_TID, so focusing repeats while
   * forhandsviser is true. Once the flag is false, nothing is posted again and the loop ends.
   */
  private Runnable kjorAutoFocus = new Runnable() {
    public void run() {
      if (forhandsviser) {
        try {
          kamera.autoFocus(autoFocusCb);
        } catch (Exception e) {
          // Feil ved autofokus ignoreres.
        }
      }
    }
  };

  /**
   * Only creates the callback; the focus calls themselves start once the preview uses it.
   */
  private void startAutofokus() {

    autoFocusCb = new Camera.AutoFocusCallback() {
      @Override
      public void onAutoFocus(boolean success, Camera camera) {
        autoFocusHandler.postDelayed(kjorAutoFocus, PAUSE_TID);
      }
    };
  };

  Camera.PreviewCallback previewCb = new Camera.PreviewCallback() {

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {

      // The preview size is read from the camera on every frame to build the image and the crop.
      Camera.Parameters parametere = camera.getParameters();
      Camera.Size storrelsePaaForhandsvisning = parametere.getPreviewSize();
      Image barkode = new Image(storrelsePaaForhandsvisning.width, storrelsePaaForhandsvisning.height,
          "Y800");

      barkode.setData(data);

      // Crop window: x is a third of the width, y centres a band of skanner_bredde pixels, and the
      // width is a third of the preview width. For a 1280x720 preview and 300 px, this gives x
      // 426, y 210, width 426 and height 300.
      int skannerBredde = getResources().getDimensionPixelSize(R.dimen.skanner_bredde);
      int padding = (int) ((storrelsePaaForhandsvisning.height - skannerBredde) / 2.0);
      int tredjedelAvBredde =
          (int) (storrelsePaaForhandsvisning.width * (1.0 / 3.0));

      barkode.setCrop(tredjedelAvBredde, padding, tredjedelAvBredde, skannerBredde);

      // Every frame is scanned, even when the button is up; a result of zero means no symbol was
      // found.
      int resultat = skanner.scanImage(barkode);

      // Example: after a handled scan at 5000 ms, a code at 6400 ms is ignored because the gap is
      // 1400, and one at 6600 ms passes.
      if (resultat != 0 && (System.currentTimeMillis() - sisteSkann) > PAUSE_TID) {
        if (klartForAaSkanne) {
          // The time is stamped before handling, so the next PAUSE_TID is ignored even if no
          // symbol turns out long enough.
          sisteSkann = System.currentTimeMillis();
          sjekkSymbolerForBarkodeOgHandterSkannetKode(skanner.getResults());
        }
      }
    }
  };

  /**
   * Handles only the first symbol whose text is longer than four characters and returns true for
   * it. Shorter codes are skipped, and false means none qualified.
   */
  private boolean sjekkSymbolerForBarkodeOgHandterSkannetKode(SymbolSet syms) {

    for (Symbol sym : syms) {
      String barkodeTekst = sym.getData();
      if (barkodeTekst != null && barkodeTekst.length() > 4) {

        // The barcode text goes to LeggVareITellingTask; the saved line reaches this screen
        // through the bus events below.
        leggVareITellingTask.lagreSkannetVare(barkodeTekst);

        kameraLydOgVibrasjon();

        return true;
      }
    }
    return false;
  }

  private void kameraLydOgVibrasjon() {

    // The click sound plays only when the notification volume is not zero, while the 300 ms
    // vibration always runs.
    int volum = am.getStreamVolume(AudioManager.STREAM_NOTIFICATION);

    if (volum != 0) {
      if (mp == null) {
        mp =
            MediaPlayer.create(getContext(), Uri.parse("file:///system/media/audio/ui/camera_click.ogg"));
      }
      // MediaPlayer.create returns null when the file cannot be played, so the sound is skipped
      // and only the vibration remains.
      if (mp != null) {
        mp.start();
      }
    }

    vibrator.vibrate(300);
  }

  @OptionsItem(R.id.menyKameralys)
  protected void skiftLysmodus() {

    // Without a running preview the toggle does nothing, and lysErPaa stays as it was.
    if (forhandsviser) {
      Camera.Parameters parameters = kamera.getParameters();
      if (lysErPaa) {
        lysErPaa = false;
        parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
      } else {
        parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
        lysErPaa = true;
      }
      kamera.setParameters(parameters);
    }
  }

  @OptionsItem(R.id.menyKameraInfo)
  protected void visInformasjonsdialog() {

    AlertDialog dialog = new AlertDialog.Builder(getContext())
        .setMessage(R.string.skanner_informasjon)
        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

          @Override
          public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
          }
        })
        .create();
    dialog.show();
  }

  @Touch(R.id.buttonKameraKlart)
  protected boolean buttonKameraKlart(MotionEvent event, View v) {

    // A press arms scanning and shows the ready frame. A release disarms it and backdates
    // sisteSkann, for example a release at 10000 ms sets 8500, so a press at 10001 ms can scan at
    // once.
    switch (event.getAction()) {
      case MotionEvent.ACTION_DOWN: {
        klartForAaSkanne = true;
        layoutKamerautsnitt.setBackgroundResource(R.drawable.scan_frame_border_ready);
        break;
      }
      case MotionEvent.ACTION_UP:
        klartForAaSkanne = false;
        layoutKamerautsnitt.setBackgroundResource(R.drawable.scan_frame_border);
        sisteSkann = System.currentTimeMillis() - PAUSE_TID;
        break;
    }
    // Returning false does not consume the touch, so the button's own handling still runs.
    return false;
  }

  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

    super.onCreateOptionsMenu(menu, inflater);

    // Slå av/på meny med lys basert på om enheten har støtte for det.
    PackageManager pm = getContext().getPackageManager();
    // The light item is only shown on devices that report a camera flash. Both items are hidden
    // again in onPause.
    if (pm.hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
      menyKameralys.setVisible(true);
    }

    menyKameraInfo.setVisible(true);
  }

  @Override
  public void onResume() {

    super.onResume();
    // initViews reopens and sets up the camera that the previous onPause released.
    initViews();
    BusProvider.getInstance().register(this);
  }

  @Override
  public void onPause() {

    super.onPause();
    // Releases the camera on pause so that other apps can use it, and the click sound, which the
    // next scan creates again.
    nullstillKamera();
    if (mp != null) {
      mp.release();
      mp = null;
    }
    BusProvider.getInstance().unregister(this);

    // The menu items may not exist yet if the options menu was never created.
    if (menyKameralys != null) {
      menyKameralys.setVisible(false);
    }

    if (menyKameraInfo != null) {
      menyKameraInfo.setVisible(false);
    }
  }

  /**
   * Fills the product panel for the saved line. The name is the item number, or the barcode for an
   * EgenVare. The pack info joins size and type, e.g. size 12 and type pk give "12 pk", and type
   * alone gives just the type.
   */
  @Subscribe
  public void visLagretVaretellingLinje(VaretellingLinjeLagretITellingEvent varetellingLinjeLagretITellingEvent) {
    VaretellingLinje varetellingLinje = varetellingLinjeLagretITellingEvent.getVaretellingLinje();

    String pakningInfo = "";
    VareInterface vare = varetellingLinje.getVare();
    Long nummer = varetellingLinje.getVareNummer();
    String navn = "" + nummer;
    if (vare != null && vare instanceof EgenVare) {
      navn = ((EgenVare) vare).getStrekkode();
    }
    if (varetellingLinje.getPakningsstorrelses() != null) {
      pakningInfo += varetellingLinje.getPakningsstorrelses() + " ";
    }
    if (varetellingLinje.getPakningstype() != null) {
      pakningInfo += varetellingLinje.getPakningstype();
    }
    // The format gets the name, supplier name and pack info, in that order.
    String vareInfo = String.format(vareinfoFormat,
        navn,
        varetellingLinje.getLeverandorNavn(),
        pakningInfo);
    String vareNavn = varetellingLinje.getVarenavn();
    String pris = UIUtil.konverterTallTilNorskValutaDesimalTall(varetellingLinje.getPris()) + " " + kr;

    textViewVareInfo.setText(vareInfo);
    textViewNavn.setText(vareNavn);
    textViewVarePrisinformasjon.setText(pris);
    // The stock button gets the line in SKANN mode before the panel is made visible.
    layoutBeholdninglisteknapp.setData(varetellingLinje, VaretellingModus.SKANN);

    layoutVare.setVisibility(View.VISIBLE);

  }

  @Subscribe
  public void handterOpprettetEllerOppdatertVaretellingLinje(VareSkannetEvent vareSkannetEvent) {
    // An item missing from vareboka hides the panel, so the previous item's data is not shown for
    // it.
    if (!vareSkannetEvent.vareEksistererIVareboka()) {
      layoutVare.setVisibility(View.GONE);
    }

  }
}
