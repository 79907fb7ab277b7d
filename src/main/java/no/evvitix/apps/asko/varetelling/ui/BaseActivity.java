/*
 * Hosts every screen of the app as a fragment in mainContainer and ties together login, the lock
 * pattern, barcode entry, a custom on-screen keyboard and the slidingDrawerTelling drawer. Screens
 * change when an EndreFragmentEvent is posted on the Otto bus: navigerTilFragment replaces the
 * fragment under the tag "ASKO" and pushes a back stack entry, and the back, home and menu
 * handlers all work on that stack. onResume registers on the bus and calls autentiser, which shows
 * the login fragment, starts LockPatternActivity_ for a result, or checks the token and fetches
 * the active varetelling. The @Subscribe methods react to bus events such as VaretellingEvent,
 * SjekkTokenEvent, the egenvare events and saved count lines. The static visSwipeScreen flag, set
 * on pause and cleared by pattern results, decides whether autentiser asks for the pattern.
 */
package no.evvitix.apps.asko.varetelling.ui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.inputmethodservice.KeyboardView;
import android.os.Build;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SlidingDrawer;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.widget.SearchView;
import com.nineoldandroids.view.ViewHelper;
import com.squareup.otto.Subscribe;

import no.evvitix.apps.asko.varetelling.R;
import no.evvitix.apps.asko.varetelling.domain.Bruker;
import no.evvitix.apps.asko.varetelling.domain.VaretellingModus;
import no.evvitix.apps.asko.varetelling.domain.generated.EgenVare;
import no.evvitix.apps.asko.varetelling.domain.generated.VaretellingLinje;
import no.evvitix.apps.asko.varetelling.event.EndreFragmentEvent;
import no.evvitix.apps.asko.varetelling.event.LagreEgenvareDialogEvent;
import no.evvitix.apps.asko.varetelling.event.LagreEgenvareFerdigEvent;
import no.evvitix.apps.asko.varetelling.event.LoggUtEvent;
import no.evvitix.apps.asko.varetelling.event.SjekkTokenEvent;
import no.evvitix.apps.asko.varetelling.event.VareSkannetEvent;
import no.evvitix.apps.asko.varetelling.event.VaretellingEvent;
import no.evvitix.apps.asko.varetelling.event.VaretellingLinjeLagretITellingEvent;
import no.evvitix.apps.asko.varetelling.task.EgenVareTask;
import no.evvitix.apps.asko.varetelling.task.FjernVaretellingLinjerTask;
import no.evvitix.apps.asko.varetelling.task.HentDataTask;
import no.evvitix.apps.asko.varetelling.task.HentVarerTask;
import no.evvitix.apps.asko.varetelling.task.LeggVareITellingTask;
import no.evvitix.apps.asko.varetelling.task.SjekkTokenTask;
import no.evvitix.apps.asko.varetelling.task.VaretellingTask;
import no.evvitix.apps.asko.varetelling.ui.enva.AvdelingFragment_;
import no.evvitix.apps.asko.varetelling.ui.handleliste.HandlelisterFragment_;
import no.evvitix.apps.asko.varetelling.ui.innstillinger.InnstillingerFragment_;
import no.evvitix.apps.asko.varetelling.ui.laaseskjerm.LockPatternActivity_;
import no.evvitix.apps.asko.varetelling.ui.login.LoginFragment_;
import no.evvitix.apps.asko.varetelling.ui.skanner.SkannerFragment_;
import no.evvitix.apps.asko.varetelling.ui.vare.EgenVareFragment_;
import no.evvitix.apps.asko.varetelling.ui.vare.EgenVareLagreFragment_;
import no.evvitix.apps.asko.varetelling.ui.varetellinger.VaretellingerFragment_;
import no.evvitix.apps.asko.varetelling.util.AnimasjonUtil;
import no.evvitix.apps.asko.varetelling.util.BrukerUtil;
import no.evvitix.apps.asko.varetelling.util.BusProvider;
import no.evvitix.apps.asko.varetelling.util.CustomKeyboard;
import no.evvitix.apps.asko.varetelling.util.DataUtil;
import no.evvitix.apps.asko.varetelling.util.EgenVareUtil;
import no.evvitix.apps.asko.varetelling.util.Fremdriftsdialog;
import no.evvitix.apps.asko.varetelling.util.InnstillingerUtil;
import no.evvitix.apps.asko.varetelling.util.UIUtil;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.OptionsMenu;
import org.androidannotations.annotations.OptionsMenuItem;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.StringRes;

@EActivity(R.layout.activity_main)
@OptionsMenu(R.menu.actionbar)
public class BaseActivity extends SherlockFragmentActivity {
   @ViewById(R.id.viewRoot)
   protected View viewRoot;
   @ViewById(R.id.imageViewHandlekurv)
   protected ImageView imageViewHandlekurv;
   @ViewById(R.id.editTextBluetoothInput)
   protected EditText editTextBluetoothInput;
   @ViewById(R.id.mainContainer)
   protected RelativeLayout mainContainer;
   @ViewById(R.id.panContainer)
   protected RelativeLayout panContainer;
   @ViewById(R.id.slidingDrawerTelling)
   protected SlidingDrawer slidingDrawerTelling;
   @ViewById(R.id.keyboardview)
   protected KeyboardView keyboardview;
   /**
    * Its action view is cast to a SearchView in onCreateOptionsMenu, so the menu entry must use
    * that widget.
    */
   @OptionsMenuItem
   protected MenuItem menySok;
   @StringRes(R.string.forside_varesok)
   protected String varesok;
   @OptionsMenuItem
   protected MenuItem menyKamera;
   @StringRes(R.string.forside_skann)
   protected String skann;
   @OptionsMenuItem
   protected MenuItem menyVaretellinger;
   @StringRes(R.string.forside_varetellinger)
   protected String varetellinger;
   @OptionsMenuItem
   protected MenuItem menyHandlelister;
   @StringRes(R.string.forside_handlelister)
   protected String handlelister;
   @OptionsMenuItem
   protected MenuItem menyEgneVarer;
   @StringRes(R.string.forside_egne_varer)
   protected String egenVare;
   @OptionsMenuItem
   protected MenuItem menyVaresok;
   @StringRes(R.string.forside_innstillinger)
   protected String innstillinger;
   /**
    * Used as a String.format pattern that receives the unknown barcode as its argument.
    */
   @StringRes(R.string.egen_vare_dialog_title)
   public String egenVareDialogTittel;
   @StringRes(R.string.egen_vare_dialog_message)
   public String egenVareDialogMelding;
   @StringRes(R.string.ja)
   public String ja;
   @StringRes(R.string.nei)
   public String nei;
   @StringRes(R.string.lagre_egen_vare_tittel)
   public String lagreEgenVareTittel;
   /**
    * Shown as a toast when the compare-pattern activity returns result code 2.
    */
   @StringRes(R.string.login_for_mange_forsok)
   public String forMangeForsok;

   @Bean
   protected VaretellingTask varetellingTask;
   @Bean
   protected SjekkTokenTask sjekkTokenTask;
   @Bean
   protected HentDataTask hentDataTask;
   @Bean
   protected EgenVareTask egenVareTask;
   @Bean
   protected FjernVaretellingLinjerTask fjernVaretellingLinjerTask;
   @Bean
   protected HentVarerTask hentVarerTask;
   @Bean
   protected LeggVareITellingTask leggVareITellingTask;
   /**
    * Set to this activity in initViews and null before that, which
    * skjulValgIMEnyHvisVaretellingIkkeValgt checks before using it.
    */
   private Context context;

   protected static final int LOGG_INN = 1;
   protected static final int OPPRETT_PATTERN = 2;
   protected static final int SKRIV_PATTERN = 3;

   public static final int ORDRE_SENDT = 4;
   public static final int ORDRE_SJEKK_FEILET = 6;
   public static final int ORDRE_SJEKK_START = 5;
   /**
    * gaaTilbakeFragment treats this level as a request to empty the whole back stack and
    * authenticate again.
    */
   public static final int FORSTEFRAGMENT = 0;
   public static final int ORDRE_VIS_ORDREBEKREFTELSE = 7;
   public static final int ORDRE_GAA_TIL_HANDLEKURV = 8;

   /**
    * Set to true only when a VaretellingEvent arrives without a varetelling; dialogFerdig reads it
    * to decide whether the active varetelling must be fetched again.
    */
   protected boolean aktivVaretellingHentet = false;

   /**
    * Created by hentNyeDataFraServer; onResume dismisses it once hentDataTask reports that it has
    * finished.
    */
   protected Fremdriftsdialog dialog;
   /**
    * Static, so the value is shared by every instance. True makes autentiser start the
    * compare-pattern screen. It is set true in onPause and loggUt and false after a pattern is
    * created or entered correctly.
    */
   protected static boolean visSwipeScreen = true;

   private CustomKeyboard custKeyboard;
   /**
    * Measured once on the first layout in initViews; visCustomKeyboard uses it to find the top
    * edge of the keyboard.
    */
   private int keyboardHoyde;
   /**
    * Height of the view most recently passed to visCustomKeyboard.
    */
   private int viewHoyde;

   /**
    * Runs after the views are injected, so editTextBluetoothInput, keyboardview and the other view
    * fields can be used here.
    */
   @AfterViews
   public void initViews() {
      final Context context = this;
      this.context = context;
      // Gives the input field focus at once so the key events below reach its OnKeyListener.
      setFokusTilBluetooth();
      // The text typed into the field is treated as a barcode, and Enter is the signal that it is
      // complete.
      editTextBluetoothInput.setOnKeyListener(new View.OnKeyListener() {
         @Override
         public boolean onKey(View v, int keyCode, KeyEvent event) {
            boolean consumed = true;
            // With no active varetelling the key is left to the EditText's normal handling, so
            // nothing is saved and the text stays in the field.
            if (BrukerUtil.harIkkeAktivVaretelling(context)) {
               return false;
            }

            // The field holds every character typed since the last clear, so this is the whole
            // barcode so far.
            String barkodeTekst = editTextBluetoothInput.getText().toString();

            // Only a key-down Enter with more than three characters saves. For example "1234" is
            // saved, while "123" falls through to the final return false and stays in the field.
            if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER)
                  && (barkodeTekst != null && !"".equals(barkodeTekst) && barkodeTekst.length() > 3)) {
               // The field is cleared and refocused so the next barcode starts empty.
               leggVareITellingTask.lagreSkannetVare(barkodeTekst);
               editTextBluetoothInput.setText("");
               editTextBluetoothInput.requestFocus();
               return consumed;
            } else if ((event.getAction() == KeyEvent.ACTION_UP) && (keyCode == KeyEvent.KEYCODE_ENTER)) {
               return consumed;
            }

            return false;
         }
      });
      // Endre ActionBar "hjem" knappeikon til ikon for forsiden
      resetActionBarHjemKnapp();

      // hold skjermen på etter innstilling
      setHoldSkjermPaa(this);

      // Ties the custom keyboard to the keyboardview in the layout, using the keys defined in
      // R.xml.keyboard_layout.
      custKeyboard = new CustomKeyboard(this, R.id.keyboardview, R.xml.keyboard_layout);
      // getHeight is 0 before layout, so the keyboard height is read in the first global layout
      // pass. The listener then removes itself so the height is read only once.
      keyboardview.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
         @SuppressLint("NewApi")
         @Override
         public void onGlobalLayout() {
            keyboardHoyde = keyboardview.getHeight();

            // removeOnGlobalLayoutListener exists only from API 16; older versions have the same
            // method under the name removeGlobalOnLayoutListener.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
               keyboardview.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            } else {
               keyboardview.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
            // The keyboard is hidden only after it has been measured, because a view set to GONE
            // has no height to read.
            keyboardview.setVisibility(View.GONE);
         }

      });
   }

   /**
    * The null check on menyKamera is needed because onResume calls this, possibly before the
    * options menu exists.
    */
   private void skjulSkannMenyHvisIkkeKamera() {
      if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
         if (menyKamera != null) {
            menyKamera.setVisible(false); // Skjul kamera
         }
      }
   }

   /**
    * Shows or hides the same five items that skjulMenyValg hides; the search, settings and logout
    * items are not touched.
    */
   private void skjulValgIMEnyHvisVaretellingIkkeValgt() {
      if (context != null) {
         Long aktivVaretellingId = BrukerUtil.getAktivVaretellingId(context);
         // A negative id means no varetelling is chosen. For example -1 hides all five items,
         // while 0 or any larger id shows them.
         if (aktivVaretellingId < 0) {
            skjulMenyValg();
         } else {
            menyKamera.setVisible(true);
            menyVaretellinger.setVisible(true);
            menyHandlelister.setVisible(true);
            menyEgneVarer.setVisible(true);
            menyVaresok.setVisible(true);
         }
      }
   }

   /**
    * There is no null check here, so this may only be called after the options menu has been
    * created.
    */
   public void skjulMenyValg() {
      menyKamera.setVisible(false);
      menyVaretellinger.setVisible(false);
      menyHandlelister.setVisible(false);
      menyEgneVarer.setVisible(false);
      menyVaresok.setVisible(false);
   }

   /**
    * Lets fragments attach their EditTexts to the custom keyboard created in initViews.
    */
   public void registerEdittext(EditText editText) {
      custKeyboard.registerEditText(editText);
   }

   /**
    * EGENDEFINERT TASTATUR : Viser tastaturet og flytter innholdet opp hvis viewet havner
    * bak tastaturet.
    */
   @SuppressLint("NewApi")
   public void visCustomKeyboard(final View view) {
      view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
         @Override
         public void onGlobalLayout() {
            // Refreshes viewHoyde after the next layout, for views that had no height yet when
            // this method was called.
            viewHoyde = view.getHeight();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
               view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            } else {
               view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
         }
      });
      // The listener runs only after the next layout, so the height of this view is taken now
      // when it has one.
      if (view.getHeight() > 0) {
         viewHoyde = view.getHeight();
      }

      // The keyboard is shown before the position check, and the check uses keyboardHoyde, the
      // height measured in initViews.
      custKeyboard.showCustomKeyboard(view);

      // getLocationOnScreen writes x and y into the array, so index 1 is the view's top edge in
      // screen pixels.
      int[] koordinaterPaaSkjerm = new int[2];
      view.getLocationOnScreen(koordinaterPaaSkjerm);
      int plasseringAvViewIHoyden = koordinaterPaaSkjerm[1];
      int hoydeSkjerm = getResources().getDisplayMetrics().heightPixels;
      int toppenAvTastaturet = hoydeSkjerm - keyboardHoyde;

      // Example: on a 1280 px screen with keyboardHoyde 400, the keyboard's top edge is at 880. A
      // view at y 800 with height 120 ends at 920, which is more than 880, so it is covered.
      if (viewHoyde + plasseringAvViewIHoyden > toppenAvTastaturet) {
         // Continuing the example, 880 - 800 - 120 = -40, so panContainer moves up 40 px and the
         // view's bottom edge lands on the keyboard's top edge.
         int nyPlasseringAvViewIHoyden = toppenAvTastaturet - plasseringAvViewIHoyden - viewHoyde;

         // View.setTranslationY exists from API 11, and below that the nineoldandroids ViewHelper
         // provides the same effect.
         if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            panContainer.setTranslationY(nyPlasseringAvViewIHoyden);
         } else {
            ViewHelper.setTranslationY(panContainer, nyPlasseringAvViewIHoyden);
         }
      }
   }

   /**
    * EGENDEFINERT TASTATUR : Gjemmer tastaturet og setter forskyvningen av innholdet
    * tilbake til 0.
    */
   @SuppressLint("NewApi")
   public void gjemCustomKeyboard() {
      // The translation is reset after every hide, because visCustomKeyboard only ever moves
      // panContainer upwards.
      custKeyboard.hideCustomKeyboard();
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
         panContainer.setTranslationY(0);
      } else {
         ViewHelper.setTranslationY(panContainer, 0);
      }
   }

   /**
    * Every screen change posted as an EndreFragmentEvent ends here.
    */
   @Subscribe
   public void navigerTilFragment(EndreFragmentEvent event) {
      // The cast requires each fragment sent this way to extend BaseFragment, or a
      // ClassCastException is thrown.
      BaseFragment fragment = (BaseFragment) event.getFragment();

      if (event.skalEndreTittel()) {
         fragment.setTittel(event.getFragmentTittel());
      }

      if (event.skalEndreIkon()) {
         fragment.setIkon(event.getFragmentIkon());
      }

      // Endre synlighet paa varetelling hvis den er aapen
      if (erTellingAapen()) {
         // The flag makes setTellingSynlighet open the drawer again when the user goes back from
         // this fragment.
         fragment.setSkalViseTellingPaaTilbakeknapp(true);
         slidingDrawerTelling.animateClose();
      }

      FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
      // Reusing the tag "ASKO" for every screen lets hentAktivtFragment find the fragment
      // currently shown in mainContainer.
      transaction.replace(R.id.mainContainer, event.getFragment(), "ASKO");
      // Each navigation adds exactly one back stack entry, which the back and home handlers count
      // to decide what to do.
      transaction.addToBackStack(null);
      // This allows the commit even after the activity state has been saved, for example when an
      // event arrives late. The cost is that the change may be lost if the activity is later
      // restored.
      transaction.commitAllowingStateLoss();
   }

   /**
    * Both branches are needed so that turning the setting off clears a flag set earlier. initViews
    * calls this once.
    */
   protected void setHoldSkjermPaa(Context context) {
      if (InnstillingerUtil.hentSkjermPaa(context)) {
         // setter skjerm til å holde seg på uansett.
         getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
      } else {
         // lar skjerm bestemme hvor lenge den skal være på
         getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
      }
   }

   /**
    * Hent pålogget bruker eller send til login gui
    */
   public void autentiser() {
      // Called from onResume and after the back stack is emptied. Each call takes one of three
      // paths: the login fragment, the pattern activity, or the post-login work.
      Bruker paaloggetBruker = BrukerUtil.getPaaloggetBruker(this);
      // A missing token or an expired login sends the user to LoginFragment_ through the bus, and
      // navigerTilFragment then shows it.
      if (paaloggetBruker.getToken() == null || BrukerUtil.innloggingUtgaatt(this)) {
         EndreFragmentEvent event = new EndreFragmentEvent(new LoginFragment_());
         BusProvider.getInstance().post(event);
      } else {
         if (paaloggetBruker.getPattern() == null) {
            Intent intent = new Intent(LockPatternActivity_._ActionCreatePattern, null, this,
                  LockPatternActivity_.class);
            // The extra sets how many dots the new pattern must have at minimum, here 3.
            intent.putExtra(LockPatternActivity_._MinWiredDots, 3);
            // On success onOpprettPatternResultat clears visSwipeScreen, so the next onResume goes
            // straight to utforHandlingEtterLogin.
            startActivityForResult(intent, OPPRETT_PATTERN);
         } else {
            // A pattern activity result arrives before onResume, so after a correct pattern
            // visSwipeScreen is already false here and this branch is skipped.
            if (visSwipeScreen) {
               Intent intent = new Intent(LockPatternActivity_._ActionComparePattern, null, this,
                     LockPatternActivity_.class);
               intent.putExtra(LockPatternActivity_._Pattern, paaloggetBruker.getPattern());
               startActivityForResult(intent, SKRIV_PATTERN);
            } else {
               visSwipeScreen = false;
               utforHandlingEtterLogin();
            }
         }
      }
   }

   /**
    * The token is checked only when BrukerUtil says it must be, but the active varetelling is
    * fetched on every call.
    */
   private void utforHandlingEtterLogin() {
      if (BrukerUtil.maaSjekkeToken(this)) {
         sjekkTokenTask.sjekkToken();
      }
      varetellingTask.hentAktivVaretelling();
      editTextBluetoothInput.requestFocus();
   }

   /**
    * The checks run in a fixed order and only the first match acts: the custom keyboard, then the
    * open drawer, then the fragment's own back handling, then the back stack, and finally finish.
    */
   public void behandleTilbakeknapp() {
      BaseFragment aktivtFragment = (BaseFragment) hentAktivtFragment();

      if (custKeyboard != null && custKeyboard.isCustomKeyboardVisible()) {
         custKeyboard.hideCustomKeyboard();
      } else if (erTellingAapen() && aktivtFragment == null
            || erTellingAapen() && !aktivtFragment.skalViseTellingPaaTilbakeknapp()) {
         slidingDrawerTelling.animateClose();
      } else if (aktivtFragment != null && aktivtFragment.harTilbakeknappKrav()) {
         aktivtFragment.klikkTilbake();
      } else if (getSupportFragmentManager().getBackStackEntryCount() == 1) {
         // popBackStack only queues the pop, so setTellingSynlighet still finds the fragment being
         // left. That fragment's flag was set in navigerTilFragment if the drawer was open when it
         // was shown.
         getSupportFragmentManager().popBackStack();
         resetActionBarHjemKnapp();
         setTellingSynlighet();
         // Leaving the first screen without an active varetelling closes the activity.
         if (BrukerUtil.harIkkeAktivVaretelling(this)) {
            finish();
         }
         if (aktivtFragment.erTellingAvsluttetPaaAvsluttingSide()) {
            aktivtFragment.klikkTilbake();
         }
      } else if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
         if (aktivtFragment.erTellingAvsluttetPaaAvsluttingSide()) {
            aktivtFragment.klikkTilbake();
         } else {
            // As above, the queued pop lets setTellingSynlighet read the flag of the fragment
            // being left.
            getSupportFragmentManager().popBackStack();
            setTellingSynlighet();
         }
      } else {
         finish();
      }
   }

   /**
    * Går tilbake i fragmentstakken til angitt nivå. Nivå 0 går tilbake til første fragment.
    * 
    * @param nivaa indeks i fragmentstakken som skal fjernes sammen med alt over
    */
   public void gaaTilbakeFragment(final int nivaa) {
      // Level 0 empties the whole stack and also authenticates again through
      // gaaTilbakeTilFoersteFragment.
      if (nivaa == FORSTEFRAGMENT) {
         gaaTilbakeTilFoersteFragment();
      } else {
         // Pops the entry at index nivaa and every entry above it. For example, with 4 entries and
         // nivaa 2, entries 2 and 3 are removed and 2 remain. nivaa must be lower than the entry
         // count when the Runnable runs.
         Runnable r = new Runnable() {
            public void run() {
               getSupportFragmentManager().popBackStackImmediate(getSupportFragmentManager()
                     .getBackStackEntryAt(nivaa).getId(),
                     FragmentManager.POP_BACK_STACK_INCLUSIVE);
            }
         };

         // The Handler posts to the looper of the calling thread, so the pop runs in a later
         // message, after the current callback has returned.
         Handler h = new Handler();
         h.post(r);
      }
   }

   /**
    * Tømmer fragmentstakken via en Handler og autentiserer brukeren på nytt.
    */
   public void gaaTilbakeTilFoersteFragment() {
      Runnable r = new Runnable() {
         public void run() {
            resetActionBarHjemKnapp();
            // A null name with POP_BACK_STACK_INCLUSIVE pops every entry. Because the pop is
            // immediate, autentiser runs with an empty stack.
            getSupportFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            // Authentication runs again after the stack is emptied, so the login or pattern screen
            // can come back, for example after loggUt.
            autentiser();
         }
      };

      Handler h = new Handler();
      h.post(r);
   }

   /**
    * Puts the action bar back to its state for the first screen: no up arrow, an empty title and
    * the home icon.
    */
   private void resetActionBarHjemKnapp() {
      getSupportActionBar().setHomeButtonEnabled(false);
      getSupportActionBar().setDisplayHomeAsUpEnabled(false);
      setTitle("");
      getSupportActionBar().setIcon(R.drawable.actionbar_appicon_hjem);
   }

   /**
    * Metoden sjekker om telling er åpen eller lukket.
    * 
    * @return boolean om telling er åpen og synlig.
    */
   public boolean erTellingAapen() {
      // A drawer hidden with setVaretellingSynlighet(false) counts as closed even while it is
      // opened.
      return slidingDrawerTelling.isOpened() && slidingDrawerTelling.getVisibility() == View.VISIBLE;
   }

   /**
    * Viser eller skjuler tellingen og justerer bunnmargen til hovedcontaineren.
    * 
    * @param synlig for telling.
    * 
    */
   public void setVaretellingSynlighet(boolean synlig) {
      // The layout params are changed in place and then set again, because setLayoutParams is what
      // makes the new margin take effect.
      RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mainContainer.getLayoutParams();
      if (!synlig) {
         slidingDrawerTelling.setVisibility(View.GONE);
         layoutParams.setMargins(0, 0, 0, 0);
         mainContainer.setLayoutParams(layoutParams);
      } else {
         slidingDrawerTelling.setVisibility(View.VISIBLE);
         // getDimension returns pixels as a float, and the cast drops the fraction; for example
         // 48.7 becomes 48.
         float dimension = getResources().getDimension(R.dimen.varetelling_slidingdrawer_hoyde_klarering);
         layoutParams.setMargins(0, 0, 0, (int) dimension);
      }
      mainContainer.setLayoutParams(layoutParams);
   }

   /**
    * Does nothing when no fragment carries the tag "ASKO".
    */
   private void setTellingSynlighet() {
      BaseFragment aktivtFragment = (BaseFragment) hentAktivtFragment();

      if (aktivtFragment != null) {
         // The flag is cleared after the drawer opens, so the drawer reopens only once per time it
         // was closed by navigerTilFragment.
         if (!erTellingAapen() && aktivtFragment.skalViseTellingPaaTilbakeknapp()) {
            slidingDrawerTelling.animateOpen();
            aktivtFragment.setSkalViseTellingPaaTilbakeknapp(false);
         } else {
            lukkHandlekurv();
         }
      }
   }

   /**
    * The open check keeps animateOpen from running on a drawer that is already open;
    * lukkHandlekurv does the same for closing.
    */
   public void visHandlekurv() {
      if (!erTellingAapen()) {
         slidingDrawerTelling.animateOpen();
      }
   }

   protected void lukkHandlekurv() {
      if (erTellingAapen()) {
         slidingDrawerTelling.animateClose();
      }
   }

   public void setFokusTilBluetooth() {
      // setFocusableInTouchMode lets requestFocus succeed while the device is in touch mode.
      editTextBluetoothInput.setFocusableInTouchMode(true);
      editTextBluetoothInput.requestFocus();
   }

   @Subscribe
   public void varetellingHentet(VaretellingEvent event) {
      // Only an event without a varetelling causes any action here: the list of varetellinger is
      // shown and aktivVaretellingHentet is set.
      if (event.getVaretelling() == null) {
         visVaretellinger();
         aktivVaretellingHentet = true;
      }
   }

   /**
    * The bus event and the logout menu item end in the same loggUt.
    */
   @Subscribe
   public void loggUt(LoggUtEvent loggUtEvent) {
      loggUt();
   }

   @Subscribe
   public void sjekkTokenFerdig(SjekkTokenEvent sjekkTokenEvent) {
      if (sjekkTokenEvent.harFeilmelding()) {
         // Errors with code 500 are dropped without a dialog, and every other error code is shown
         // to the user.
         if (sjekkTokenEvent.getFeilmelding().getErrorkode() != 500) {
            UIUtil.visFeilmeldingsdialog(context, sjekkTokenEvent.getFeilmelding());
         }
      } else {
         // This comparison must run before lagreAggregatDato below; otherwise the server date
         // would be compared with itself. hentNyeDataFraServer removes the stored date, and the
         // lines below then store the server's date again.
         if (sjekkTokenEvent.getAggregatDato() != null
               && DataUtil.erAggregatDatoPaaServerNyere(this, sjekkTokenEvent.getAggregatDato())) {
            hentNyeDataFraServer(false);
         }

         // The login time and the date are stored whenever the server sends a date, whether or not
         // new data was fetched.
         if (sjekkTokenEvent.getAggregatDato() != null) {
            BrukerUtil.lagreInnloggingsTidspunkt(this);
            DataUtil.lagreAggregatDato(this, sjekkTokenEvent.getAggregatDato());
         }

      }
   }

   /**
    * The fetch starts on every call, and the static DataUtil.OPPDATERING_KJOERER flag decides
    * whether a progress dialog is already showing.
    */
   public void hentNyeDataFraServer(boolean tvingHentData) {
      hentDataTask.hentGrunndata(tvingHentData);

      // A fetch is already running, so the dialog that exists is only given the task's finished
      // state.
      if (DataUtil.OPPDATERING_KJOERER) {
         dialog.kjoereStatus(hentDataTask.isFerdigkjoert());
      } else {
         // The stored date is removed before the fetch; sjekkTokenFerdig stores the server's date
         // again after this call returns.
         DataUtil.fjernAggregatDato(this);
         DataUtil.OPPDATERING_KJOERER = true;
         dialog = new Fremdriftsdialog();
         // The dialog cannot be cancelled, so it closes only through dialogFerdig or onResume.
         dialog.setCancelable(false);
         dialog.show(getSupportFragmentManager(), "dialog_fremdrift");
         dialog.setDialogCallback(new Fremdriftsdialog.DialogCallback() {
            @Override
            public void dialogFerdig() {
               dialog.dismiss();
               hentDataTask.sjekkOmVareBokErHentet();

               // The condition reduces to "no active varetelling, or it has not been fetched yet".
               // The fetch is skipped only when a varetelling is active and aktivVaretellingHentet
               // is true.
               if (BrukerUtil.harIkkeAktivVaretelling(BaseActivity.this)
                     || (!BrukerUtil.harIkkeAktivVaretelling(BaseActivity.this) && !aktivVaretellingHentet)) {
                  varetellingTask.hentAktivVaretelling();
               }

            }
         });
      }
   }

   /**
    * Håndterer en skannet vare: en vare som finnes i vareboka meldes som lagret i tellingen,
    * ellers tilbys lagring som egenvare.
    */
   @Subscribe
   public void handterSkannetVare(VareSkannetEvent vareSkannetEvent) {
      // A known item is posted as a saved line in mode UTENFOR, and this activity receives that
      // post in visVareLeggesIVaretellingAnimasjonOgOppdaterTellingen.
      if (vareSkannetEvent.vareEksistererIVareboka()) {
         BusProvider.getInstance().post(
               new VaretellingLinjeLagretITellingEvent(vareSkannetEvent.getVaretellingLinje(),
                     VaretellingModus.UTENFOR));
      } else {
         // The line from the scan is kept with the event so visBekreftEgenvareLagret can later
         // attach the saved egenvare to it.
         LagreEgenvareDialogEvent lagreEgenvareDialogEvent = new LagreEgenvareDialogEvent(
               vareSkannetEvent.getEgenVare());
         lagreEgenvareDialogEvent.setVaretellingLinje(vareSkannetEvent.getVaretellingLinje());
         visLagreEgenvare(lagreEgenvareDialogEvent);
      }
   }

   /**
    * Avgjør om vi skal spørre brukeren først (ny egenvare med strekkode) eller gå direkte til
    * fragmentet for å lagre egenvaren.
    */
   @Subscribe
   public void visLagreEgenvare(LagreEgenvareDialogEvent event) {
      // getEgenVare is cast to EgenVare. Only a new egenvare, one with a null id, that has a
      // barcode triggers the question; every other case goes straight to the fragment.
      if (event.getEgenVare().getId() == null && ((EgenVare) event.getEgenVare()).getStrekkode() != null) {
         visVilDuLagreEgenVareDialog(event);
      } else {
         visLagreEgenvareFragment(event);
      }
   }

   /**
    * Spør brukeren om varen med den ukjente strekkoden skal lagres som egenvare.
    */
   private void visVilDuLagreEgenVareDialog(final LagreEgenvareDialogEvent event) {
      // this.context is the activity set in initViews, so this dialog cannot be shown before
      // initViews has run.
      AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this.context);
      dialogBuilder.setTitle(egenVareDialogTittel);
      dialogBuilder.setMessage(String.format(egenVareDialogMelding, ((EgenVare) event.getEgenVare()).getStrekkode()));
      // Dismissing with back or a touch outside has the same effect as choosing nei: nothing is
      // saved.
      dialogBuilder.setCancelable(true);

      dialogBuilder.setPositiveButton(ja, new DialogInterface.OnClickListener() {
         public void onClick(DialogInterface dialog, int id) {
            dialog.dismiss(); // Lukk dialog
            visLagreEgenvareFragment(event);
         }
      });

      dialogBuilder.setNegativeButton(nei, new DialogInterface.OnClickListener() {
         public void onClick(DialogInterface dialog, int id) {
            dialog.dismiss();
         }
      });

      AlertDialog videreTilOppretteEgenVareDialog = dialogBuilder.create();
      videreTilOppretteEgenVareDialog.show();
   }

   /**
    * Viser fragmentet for å lagre egenvaren.
    */
   private void visLagreEgenvareFragment(LagreEgenvareDialogEvent event) {
      // The egenvare and the line are set on the new fragment before it is posted, so the fragment
      // has them when navigerTilFragment shows it.
      EgenVareLagreFragment_ tmp = new EgenVareLagreFragment_();
      tmp.setEgenVare((EgenVare) event.getEgenVare());
      tmp.setVaretellingLinje(event.getVaretellingLinje());
      BusProvider.getInstance().post(
            new EndreFragmentEvent(tmp, lagreEgenVareTittel, R.drawable.actionbar_appicon));
   }

   /**
    * Kalles når lagring av egenvaren er ferdig. Ved feil vises feilmelding, ellers legges
    * egenvaren til varetellingslinjen og linjen lagres, med beholdning 1 hvis ingen er satt.
    */
   @Subscribe
   public void visBekreftEgenvareLagret(LagreEgenvareFerdigEvent lagreEgenvareFerdigEvent) {
      // A null egenvare marks a failed save, and the event's feilmelding is shown instead.
      EgenVare vare = lagreEgenvareFerdigEvent.getEgenVare();
      if (vare == null) {
         UIUtil.visFeilmeldingsdialog(this.context, lagreEgenvareFerdigEvent.getFeilmelding());
      } else {
         VaretellingLinje varetellingLinje = EgenVareUtil.leggTilEgenVareTilEksisterendeVaretellingLinje(context,
               lagreEgenvareFerdigEvent.getVaretellingLinje(), vare);
         // When the helper returns no line, nothing is saved.
         if (varetellingLinje != null) {
            // The count comes from the line in the event. For example a null count is saved as 1,
            // and 3.5 stays 3.5.
            Float beholdning = lagreEgenvareFerdigEvent.getVaretellingLinje().getBeholdning();
            if (beholdning == null) {
               beholdning = 1F;
            }
            varetellingLinje.setBeholdning(beholdning);
            varetellingTask.lagreVaretellingLinje(varetellingLinje, VaretellingModus.VARETELLINGKURV, true);
         }
      }
   }

   @SuppressLint("InlinedApi")
   @OptionsItem(android.R.id.home)
   protected void hjemUpKnapp() {
      // Handles the home/up button in the action bar.
      int stackStorrelse = getSupportFragmentManager().getBackStackEntryCount();
      BaseFragment aktivtFragment = (BaseFragment) hentAktivtFragment();

      // An open drawer is closed first unless the current fragment asked to see it again on back.
      if (erTellingAapen() && !aktivtFragment.skalViseTellingPaaTilbakeknapp()) {
         slidingDrawerTelling.animateClose();
      } else if (stackStorrelse > 1) {
         // Pops back to index 1 inclusive, leaving only entry 0. For example, with 4 entries,
         // entries 1 to 3 are removed and the first screen opened from the start view remains.
         int id = getSupportFragmentManager().getBackStackEntryAt(1).getId();
         getSupportFragmentManager().popBackStackImmediate(id, FragmentManager.POP_BACK_STACK_INCLUSIVE);
         setTellingSynlighet();
      } else {
         behandleTilbakeknapp();
      }
   }

   @Click(R.id.menyVaretelling)
   @OptionsItem(R.id.menyVaretellinger)
   protected void visVaretellinger() {
      BusProvider.getInstance().post(
            new EndreFragmentEvent(new VaretellingerFragment_(), varetellinger, R.drawable.actionbar_appicon));
   }

   @Click(R.id.menyHandleliste)
   @OptionsItem(R.id.menyHandlelister)
   protected void visHandlelister() {
      BusProvider.getInstance().post(
            new EndreFragmentEvent(new HandlelisterFragment_(), handlelister, R.drawable.actionbar_appicon));
   }

   @Click(R.id.menyVarehierarki)
   @OptionsItem(R.id.menyVaresok)
   protected void vareSok() {
      BusProvider.getInstance().post(
            new EndreFragmentEvent(new AvdelingFragment_(), varesok, R.drawable.actionbar_appicon));
   }

   /**
    * Only the menu item opens the scanner; there is no layout click for it.
    */
   @OptionsItem(R.id.menyKamera)
   protected void kameraSkann() {
      BusProvider.getInstance().post(
            new EndreFragmentEvent(new SkannerFragment_(), skann, R.drawable.actionbar_appicon));
   }

   @Click(R.id.menyInnstillinger)
   @OptionsItem(R.id.menyInnstillinger)
   protected void visInnstillinger() {
      BusProvider.getInstance().post(
            new EndreFragmentEvent(new InnstillingerFragment_(), innstillinger, R.drawable.actionbar_appicon));
   }

   @Click(R.id.menyEgneVarer)
   @OptionsItem(R.id.menyEgneVarer)
   protected void visEgneVarer() {
      BusProvider.getInstance().post(
            new EndreFragmentEvent(new EgenVareFragment_(), egenVare, R.drawable.actionbar_appicon));
   }

   @OptionsItem(R.id.menyLoggUt)
   public void loggUt() {
      BrukerUtil.fjernBruker(this);
      // Setting the flag makes the next authentication ask for the pattern, and
      // gaaTilbakeTilFoersteFragment then empties the stack and calls autentiser.
      visSwipeScreen = true;
      gaaTilbakeTilFoersteFragment();
   }

   /**
    * Returns null until a fragment has been shown through navigerTilFragment.
    */
   private Fragment hentAktivtFragment() {
      return getSupportFragmentManager().findFragmentByTag("ASKO");
   }

   @OnActivityResult(OPPRETT_PATTERN)
   protected void onOpprettPatternResultat(int resultCode, Intent data) {

      // Any result other than RESULT_OK closes the activity. The result arrives before onResume,
      // so the next autentiser already sees visSwipeScreen false.
      if (resultCode == RESULT_OK) {
         String pattern = data.getStringExtra(LockPatternActivity_._Pattern);
         if (pattern != null) {
            BrukerUtil.lagrePattern(this, pattern);
            visSwipeScreen = false;
         }
      } else {
         // avslutt hvis mønster ikke ble opprettet
         finish();
      }
   }

   /**
    * Result codes other than the three below leave visSwipeScreen unchanged, so the next onResume
    * asks for the pattern again.
    */
   @OnActivityResult(SKRIV_PATTERN)
   protected void onSkrivPatternResultat(int resultCode) {
      switch (resultCode) {
      case RESULT_OK:
         visSwipeScreen = false;
         break;

      case RESULT_CANCELED:
         finish();
         break;

      // After too many failed tries the user is removed, and the autentiser in the next onResume
      // then decides what to show.
      case 2: // for mange mislykkede forsøk
         Toast.makeText(this, forMangeForsok, Toast.LENGTH_LONG).show();
         BrukerUtil.fjernBruker(this);
         break;
      }
   }

   @Override
   public boolean onKeyDown(int keyCode, KeyEvent event) {
      boolean handled = false;
      // Back is always consumed here, so the activity's default back behaviour never runs; the
      // stack is popped or the activity finished only through behandleTilbakeknapp.
      if (keyCode == KeyEvent.KEYCODE_BACK) {
         behandleTilbakeknapp();
         handled = true;
      } else {
         handled = super.onKeyDown(keyCode, event);
      }
      return handled;
   }

   @Override
   protected void onResume() {
      super.onResume();
      // Registration must come before autentiser, because Otto delivers a post only to subscribers
      // registered at that moment, such as the login EndreFragmentEvent.
      BusProvider.getInstance().register(this); // !!! - Denne registrerer klassen inn i
                                                // eventbussen.
      autentiser();
      // If the fetch finished while the activity was away, the flag is reset and the dialog that
      // is still open is closed.
      if (dialog != null && dialog.getDialog() != null) {
         if (hentDataTask.isFerdigkjoert()) {
            DataUtil.OPPDATERING_KJOERER = false;
            dialog.dismiss();
         }
      }
      // The result of getPackageManager().hasSystemFeature does not change, but the menu may have
      // been recreated since the last check.
      skjulSkannMenyHvisIkkeKamera();
   }

   @Override
   protected void onPause() {
      super.onPause();
      // Events posted while the activity is paused are not delivered here. visSwipeScreen is set
      // true even when the pause comes from starting the pattern activity, whose result then
      // clears it again.
      BusProvider.getInstance().unregister(this); // !!! - Denne fjerner klassen fra
                                                  // eventbussen.
      visSwipeScreen = true;
   }

   /**
    * Viser feilmelding hvis lagringen feilet. Ellers, på API 11 og nyere, animeres handlekurven
    * når en linje som ikke er slettemerket er lagret i tellingen.
    */
   @Subscribe
   @TargetApi(Build.VERSION_CODES.HONEYCOMB)
   public void visVareLeggesIVaretellingAnimasjonOgOppdaterTellingen(
         VaretellingLinjeLagretITellingEvent varetellingLinjeLagretITellingEvent) {
      // A feilmelding takes priority, so a failed save never animates.
      if (varetellingLinjeLagretITellingEvent.getFeilmelding() != null) {
         UIUtil.visFeilmeldingsdialog(this.context, varetellingLinjeLagretITellingEvent.getFeilmelding());
      } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
         // The runtime check keeps the animation on API 11 and newer, which the @TargetApi
         // annotation assumes.
         VaretellingLinje linje = varetellingLinjeLagretITellingEvent.getVaretellingLinje();
         // A null slettemerke counts the same as false. Lines marked for deletion are saved
         // without the animation.
         if (linje != null && (linje.getSletteMerket() == null || linje.getSletteMerket().equals(false))) {
            imageViewHandlekurv.setVisibility(View.VISIBLE);
            AnimasjonUtil.animerHandlekurv(imageViewHandlekurv, viewRoot);
         }
      }
   }

   @Override
   public boolean onCreateOptionsMenu(Menu menu) {
      // The cast requires menySok's action view in the menu resource to be the ActionBarSherlock
      // SearchView.
      final SearchView searchView = (SearchView) menySok.getActionView();
      // Each time search is opened, the text colour, hint and search plate background of the field
      // inside the SearchView are set again.
      searchView.setOnSearchClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            SearchView.SearchAutoComplete searchAutoComplete = (SearchView.SearchAutoComplete) searchView
                  .findViewById(R.id.abs__search_src_text);
            searchAutoComplete.setTextColor(getResources().getColor(R.color.edittekst_standard));
            searchAutoComplete.setHintTextColor(getResources().getColor(R.color.edittekst_standard_hint));
            searchAutoComplete.setHint(R.string.varesok_sok_hint);
            searchView.findViewById(R.id.abs__search_plate).setBackgroundResource(
                  R.drawable.abs__textfield_search_default_holo_light);
         }
      });
      // The camera check comes last, so that a count's menu items do not show the camera again.
      skjulValgIMEnyHvisVaretellingIkkeValgt();
      skjulSkannMenyHvisIkkeKamera();
      return super.onCreateOptionsMenu(menu);
   }

}
