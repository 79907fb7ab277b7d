/*
 * Login screen: a button click or the Enter key opens a progress dialog and passes the typed
 * username and password to UtforLoginTask. The result comes back as a LoginEvent on the Otto bus,
 * which this fragment only receives between onResume and onPause. A user with a customer number
 * other than the stored one first has all user data cleared by TomBrukerDataTask, and its
 * TomBrukerDataEvent then leads to the save. Otherwise the user is saved at once. Saving stores
 * the customer number and token, closes the progress dialog and goes back via returnivaa. Failures
 * show an error dialog, or for error code 412 open the password change screen.
 */
package no.evvitix.apps.asko.varetelling.ui.login;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.squareup.otto.Subscribe;

import no.evvitix.apps.asko.varetelling.R;
import no.evvitix.apps.asko.varetelling.domain.Bruker;
import no.evvitix.apps.asko.varetelling.domain.Feilmelding;
import no.evvitix.apps.asko.varetelling.event.EndreFragmentEvent;
import no.evvitix.apps.asko.varetelling.event.LoginEvent;
import no.evvitix.apps.asko.varetelling.event.TomBrukerDataEvent;
import no.evvitix.apps.asko.varetelling.task.TomBrukerDataTask;
import no.evvitix.apps.asko.varetelling.task.UtforLoginTask;
import no.evvitix.apps.asko.varetelling.ui.BaseActivity;
import no.evvitix.apps.asko.varetelling.ui.BaseFragment;
import no.evvitix.apps.asko.varetelling.ui.innstillinger.EndrePassordFragment_;
import no.evvitix.apps.asko.varetelling.util.BrukerUtil;
import no.evvitix.apps.asko.varetelling.util.BusProvider;
import no.evvitix.apps.asko.varetelling.util.LogUtil;
import no.evvitix.apps.asko.varetelling.util.UIUtil;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.StringRes;

@EFragment(R.layout.fragment_login)
public class LoginFragment extends BaseFragment {

  @Bean
  UtforLoginTask utforLoginTask;

  @Bean
  TomBrukerDataTask tomBrukerDataTask;

  /**
   * Progress dialog of the login under way, opened by buttonLoginKlikk and set to null by
   * whichever handler closes it.
   */
  private ProgressDialog dialog;

  @ViewById(R.id.buttonLogin)
  Button buttonLogin;

  @ViewById(R.id.editTextLoginBruker)
  EditText editTextLoginBruker;

  @ViewById(R.id.editTextLoginPassord)
  EditText editTextLoginPassord;

  @StringRes(R.string.feilmelding_ikke_kontakt_med_server)
  String ikkeKontaktMedServer;

  @StringRes(R.string.vennligst_vent)
  String vennligstVent;

  @StringRes(R.string.login_logger_inn)
  String loggerInn;

  @StringRes(R.string.innstillinger_endre_passord_title)
  String endrePassordTekst;

  /**
   * Level passed to BaseActivity.gaaTilbakeFragment when the login finishes.
   */
  private int returnivaa;

  public static final String BRUKER = "login_bruker";
  public static final String KUNDENR = "bruker_kundenr";
  public static final String TOKEN = "bruker_token";
  public static final String SIST_INNLOGGET = "sist_innlogget";

  @Override
  public void initViews() {
    LogUtil.i(LoginFragment.class.getName(), "initViews**");

    // Definerer at et trykk på Enter starter login.
    editTextLoginPassord.setTypeface(Typeface.DEFAULT);
    // IME actions may arrive with a null KeyEvent, and a hardware Enter key arrives as a key
    // event, so the listener checks both.
    editTextLoginPassord.setOnEditorActionListener(new TextView.OnEditorActionListener() {

      public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean handled = false;
        // Only the key-down half of an Enter press counts, so one press does not start two logins.
        if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE
            || (event != null && event.getAction() == KeyEvent.ACTION_DOWN
                && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
          buttonLoginKlikk();
          handled = true;
        }
        // Returning false for other actions leaves them to the default editor handling.
        return handled;
      }
    });

  }

  @Click(R.id.buttonLogin)
  public void buttonLoginKlikk() {

    LogUtil.i(LoginFragment.class.getName(), "buttonLoginKlikk klikket");

    // The dialog stays open until loginEventHandler or lagreBruker dismisses it.
    dialog = ProgressDialog.show(getContext(), loggerInn, vennligstVent);

    // The task answers through a LoginEvent on the bus rather than a return value, so the rest of
    // the flow continues in loginEventHandler.
    utforLoginTask.sjekkLogin(editTextLoginBruker.getText().toString(), editTextLoginPassord.getText()
        .toString());

    LogUtil.i(LoginFragment.class.getName(), "OK klikket");

  }

  @Subscribe
  public void loginEventHandler(LoginEvent loginEvent) {

    LogUtil.i("LoginFragment", "* loginEventHandler *");
    Bruker bruker = loginEvent.getBruker();
    LogUtil.i("LoginFragment", "bruker: " + bruker);
    // The stored user is read before deciding whether data has to be cleared for a new customer
    // number.
    Bruker paaloggetBruker = BrukerUtil.getPaaloggetBruker(getContext());
    LogUtil.i("LoginFragment", "paaloggetBruker: " + paaloggetBruker);

    // A non-null user means the server answered with a user, possibly carrying an error. A null
    // user means the event's Feilmelding describes the failure.
    if (bruker != null) {
      LogUtil.i("LoginFragment", "if (bruker != null) ");
      if (bruker.harFeilmelding()) {
        LogUtil.i("LoginFragment", "if (bruker.harFeilmelding()) ");
        visFeildialog(bruker.getFeilmelding());
        dialog.dismiss();
        dialog = null;
      } else {
        // A stored customer number that differs from the new one triggers a full clear first. With
        // no stored number, or the same one, the user is saved directly. In the clearing path the
        // progress dialog stays open until lagreBruker closes it.
        if (paaloggetBruker.getKundenr() != null &&
            !paaloggetBruker.getKundenr().equals(bruker.getKundenr())) {
          tomBrukerDataTask.tomAlleBrukerData(getContext(), bruker);
        } else {
          lagreBruker(bruker, false);
        }
      }
    } else {

      // Error code 412 sets feilkode 402 and shows the error. It then pushes the generated
      // EndrePassordFragment_ with the typed username, set to continue the login after the change.
      if (loginEvent.getFeilmelding().getErrorkode() == 412) {
        loginEvent.getFeilmelding().setFeilkode(402);
        UIUtil.visFeilmeldingsdialog(getContext(), loginEvent.getFeilmelding());
        EndrePassordFragment_ endrePassordFragment = new EndrePassordFragment_();
        endrePassordFragment.setBrukerNavn(editTextLoginBruker.getText().toString());
        endrePassordFragment.setFortsettInnlogging(true);
        BusProvider.getInstance()
            .post(new EndreFragmentEvent(endrePassordFragment, endrePassordTekst));
      } else {
        // Other failures show the server's text with feilkode 402. Without any text, the generic
        // no-contact message is shown instead.
        if (loginEvent.getFeilmelding().getFeilmeldingstekst() != null) {
          loginEvent.getFeilmelding().setFeilkode(402);
          UIUtil.visFeilmeldingsdialog(getContext(),
              loginEvent.getFeilmelding());
        } else {
          visFeildialog(ikkeKontaktMedServer);
        }
      }
      // Every failure path closes the progress dialog, so the user can try again.
      dialog.dismiss();
      dialog = null;
    }
  }

  /**
   * Arrives after tomAlleBrukerData has finished, so the save is marked as a new user.
   */
  @Subscribe
  public void tomBrukerDataEventHandler(TomBrukerDataEvent tomBrukerDataEvent) {
    lagreBruker(tomBrukerDataEvent.getBruker(), true);
  }

  /**
   * Plain variant used when the server cannot be reached; OK only closes the dialog.
   */
  private void visFeildialog(String feilmelding) {

    AlertDialog dialog = new AlertDialog.Builder(getContext())
        .setIcon(android.R.drawable.ic_dialog_alert)
        .setTitle(R.string.login_feil)
        .setMessage(feilmelding)
        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialog, int whichButton) {
            dialog.dismiss();
          }
        })
        .create();
    dialog.show();
  }

  /**
   * Variant for errors carried by the user; OK also puts focus back on the username field and
   * opens the keyboard for a retry.
   */
  private void visFeildialog(Feilmelding feilmelding) {

    AlertDialog dialog = new AlertDialog.Builder(getContext())
        .setIcon(android.R.drawable.ic_dialog_alert)
        .setTitle(R.string.login_feil)
        .setMessage(feilmelding.getFeilmeldingstekst())
        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialog, int whichButton) {
            dialog.dismiss();
            editTextLoginBruker.requestFocus();
            UIUtil.visTastatur(getContext(), editTextLoginBruker);
          }
        })
        .create();
    dialog.show();
  }

  /**
   * Closes the progress dialog of a login click; a login that goes on after a password change
   * has none.
   */
  private void lagreBruker(Bruker bruker, boolean nyBruker) {

    // The customer number and token are only stored when a user is present; the dialog is closed
    // and the screen left either way.
    if (bruker != null) {
      BrukerUtil.lagreKundenummerOgToken(getContext(), bruker.getKundenr(), bruker.getToken());
    }

    if (dialog != null) {
      dialog.dismiss();
      // Cleared so that a later event does not dismiss the same dialog again.
      dialog = null;
    }

    // Leaving the login screen is the end of every successful save.
    gaaTilbake();
  }

  @Override
  public void onResume() {

    super.onResume();
    // Pairs with unregister in onPause, so login events are handled only while this screen is in
    // front.
    BusProvider.getInstance().register(this);

    // Skjuler action bar
    ((BaseActivity) getContext()).getSupportActionBar().hide();

    // Calls BaseFragment's skjulVaretellingSkuff while the login screen is shown.
    skjulVaretellingSkuff();

  }

  @Override
  public void onPause() {

    super.onPause();
    BusProvider.getInstance().unregister(this);

    // Viser action bar igjen
    ((BaseActivity) getContext()).getSupportActionBar().show();

    // Closes the keyboard that the username or password field may have opened.
    UIUtil.gjemTastatur(getContext(), editTextLoginBruker);
  }

  @Override
  protected void gaaTilbake() {

    ((BaseActivity) getContext()).gaaTilbakeFragment(returnivaa);
  }

  @Override
  protected Context getContext() {
    // Returns the hosting activity, which is null while the fragment is not attached.
    return getActivity();
  }
}
