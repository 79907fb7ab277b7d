/*
 * Reads three EditText fields and checks them locally. If they pass, it calls
 * endrePassordTask.endrePassord with brukerNavn and the first two fields, and the outcome comes
 * back as a PassordEndretEvent on the bus. On an error, the event's message is shown in a toast.
 * On success, a dialog that cannot be cancelled appears; its OK button either runs utforLoginTask
 * with the returned Bruker and goes back, or stores the Bruker's token and lets the activity
 * handle back. Callers pick the branch with setFortsettInnlogging and may preset brukerNavn;
 * otherwise the logged-in user's kundenr is used.
 */
package no.evvitix.apps.asko.varetelling.ui.innstillinger;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

import com.squareup.otto.Subscribe;

import java.util.Locale;

import no.evvitix.apps.asko.varetelling.R;
import no.evvitix.apps.asko.varetelling.domain.Bruker;
import no.evvitix.apps.asko.varetelling.event.PassordEndretEvent;
import no.evvitix.apps.asko.varetelling.task.EndrePassordTask;
import no.evvitix.apps.asko.varetelling.task.UtforLoginTask;
import no.evvitix.apps.asko.varetelling.ui.BaseActivity;
import no.evvitix.apps.asko.varetelling.ui.BaseFragment;
import no.evvitix.apps.asko.varetelling.util.BrukerUtil;
import no.evvitix.apps.asko.varetelling.util.BusProvider;
import no.evvitix.apps.asko.varetelling.util.UIUtil;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.StringRes;

@EFragment(R.layout.fragment_innstillinger_endre_passord)
public class EndrePassordFragment extends BaseFragment {

	@Bean
	EndrePassordTask endrePassordTask;

	@Bean
	UtforLoginTask utforLoginTask;

	@ViewById(R.id.editTextInnstillingerGammeltPassord)
	EditText editTextGammeltPassord;

	@ViewById(R.id.editTextInnstillingerNyttPassord)
	EditText editTextNyttPassord;

	@ViewById(R.id.editTextInnstillingerBekreftNyttPassord)
	EditText editTextBekreftNyttPassord;

	@StringRes(R.string.innstillinger_endre_passord_ble_endret_dialog_message)
	String passordBleEndretMessage;

	@StringRes(R.string.innstillinger_endre_passord_ok_knapp)
	String passordBleEndretOkKnappTekst;

	/**
	 * When null at submit time, bekreftEndrePassord fills it from BrukerUtil.getPaaloggetBruker,
	 * and that value then stays for later submits.
	 */
	private String brukerNavn;
	/**
	 * False by default, so the success dialog takes the token-saving branch unless the caller set
	 * it.
	 */
	private boolean fortsettInnlogging = false;

	@Override
	public void initViews() {
	}

	public String getBrukerNavn() {
		return brukerNavn;
	}

	public void setBrukerNavn(String brukerNavn) {
		this.brukerNavn = brukerNavn;
	}

	public boolean isFortsettInnlogging() {
		return fortsettInnlogging;
	}

	public void setFortsettInnlogging(boolean fortsettInnlogging) {
		this.fortsettInnlogging = fortsettInnlogging;
	}

	@Click(R.id.buttonInnstillingerAvbryt)
	public void avbryt() {
		finish();
	}

	@Click(R.id.buttonInnstillingerEndrePassord)
	public void bekreftEndrePassord() {
		String gammeltPassord = editTextGammeltPassord.getText().toString();
		// Each check shows its own toast and returns false, so a failed step stops here without
		// calling the task.
		if (validerGammeltPassord(gammeltPassord)) {
			String nyttPassord = editTextNyttPassord.getText().toString();
			String bekreftNyttPassord = editTextBekreftNyttPassord.getText().toString();

			// brukerNavn is resolved only after the first field passes and before the two new
			// fields are compared.
			if (brukerNavn == null) {
				brukerNavn = BrukerUtil.getPaaloggetBruker(getContext()).getKundenr();
			}

			if (bekreftNyttPassord(nyttPassord, bekreftNyttPassord)) {
				endrePassordTask.endrePassord(brukerNavn, gammeltPassord, nyttPassord);
			}
		}
	}

	private boolean validerGammeltPassord(String gammeltPassord) {
		boolean gyldig = true;
		// isEmpty accepts a field holding only spaces as filled in.
		if (gammeltPassord == null || gammeltPassord.isEmpty()) {
			Toast toast = Toast.makeText(getContext(), "'Gammelt passord' må fylles ut", Toast.LENGTH_LONG);
			toast.show();
			gyldig = false;
		}
		return gyldig;
	}

	private boolean bekreftNyttPassord(String nyttPassord, String bekreftNyttPassord) {
		boolean like = false;
		// The checks run in order: new field, confirm field, then equality, and only the first
		// failing one is toasted. For example, an empty new field with a filled confirm field
		// reports only that the new one is missing.
		if (nyttPassord != null && !nyttPassord.isEmpty()) {
			if (bekreftNyttPassord != null && !bekreftNyttPassord.isEmpty()) {
				// Passordene sammenlignes uten hensyn til store og små bokstaver
				if (!nyttPassord.toUpperCase(Locale.getDefault()).equals(bekreftNyttPassord.toUpperCase())) {
					Toast toast = Toast.makeText(getContext(), "'Nytt passord' og 'Gjenta nytt passord' er ikke like", Toast.LENGTH_LONG);
					toast.show();
				} else {
					// For example, "abc" and "ABC" compare equal and reach here, while nyttPassord
					// is still sent to the task exactly as typed.
					like = true;
				}
			} else {
				Toast toast = Toast.makeText(getContext(), "'Gjenta nytt passord' må fylles ut", Toast.LENGTH_LONG);
				toast.show();
			}
		} else {
			Toast toast = Toast.makeText(getContext(), "Nytt passord må fylles ut", Toast.LENGTH_LONG);
			toast.show();
		}
		return like;
	}

	@Subscribe
	public void endrePassordTaskFerdig(final PassordEndretEvent event) {
		// harFeilmelding picks the branch. Only the success branch reads getBruker, for use by the
		// dialog's button.
		if (event.harFeilmelding()) {
			Toast toast = Toast.makeText(getContext(), event.getFeilmelding().getFeilmeldingstekst(), Toast.LENGTH_LONG);
			toast.show();
		} else {
			// Declared final so the anonymous click listener can use it later, when the button is
			// pressed.
			final Bruker bruker = event.getBruker();
			AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
			builder.setMessage(passordBleEndretMessage);
			// Because the dialog cannot be cancelled, it closes only through the OK button, which
			// is the only path that runs the login or token step.
			builder.setCancelable(false);
			builder.setPositiveButton(passordBleEndretOkKnappTekst,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(final DialogInterface dialog, int id) {
							// fortsettInnlogging is read when the button is clicked, not when the
							// event arrives.
							if (fortsettInnlogging) {
								utforLoginTask.utforLogin(bruker);
								gaaTilbake();
							} else {
								BrukerUtil.lagreToken(getContext(), bruker.getToken());
								// The keyboard tied to the last field is hidden before the
								// activity is asked to handle back.
								UIUtil.gjemTastatur(getContext(), editTextBekreftNyttPassord);
								((BaseActivity) getContext()).behandleTilbakeknapp();
							}
							dialog.dismiss();
						}
					});
			AlertDialog alert = builder.create();
			alert.show();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		BusProvider.getInstance().register(this);
		skjulVaretellingSkuff();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Because the fragment unregisters here, a PassordEndretEvent posted while it is paused is
		// not handled, so no dialog appears for it.
		BusProvider.getInstance().unregister(this);
	}
}
