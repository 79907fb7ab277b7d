/*
 * Non-cancelable progress dialog that follows a background download through Otto bus events. The
 * group, own-item and shopping-list events each advance the bar, and periodic update events nudge
 * it. Only the item-list event finishes the load, and any event carrying an error shows that error
 * and ends the dialog instead. Finishing clears DataUtil.OPPDATERING_KJOERER and calls the
 * DialogCallback, so the host decides what happens next.
 */
package no.evvitix.apps.asko.varetelling.util;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.squareup.otto.Subscribe;

import no.evvitix.apps.asko.varetelling.R;
import no.evvitix.apps.asko.varetelling.event.BaseEvent;
import no.evvitix.apps.asko.varetelling.event.EgenvarerHentetEvent;
import no.evvitix.apps.asko.varetelling.event.EnvaGrupperHentetEvent;
import no.evvitix.apps.asko.varetelling.event.HandlelisterRestEvent;
import no.evvitix.apps.asko.varetelling.event.HentVarerForButikkEvent;
import no.evvitix.apps.asko.varetelling.event.OppdaterFremdriftEvent;

import org.androidannotations.annotations.EFragment;

@EFragment
public class Fremdriftsdialog extends DialogFragment {

    private ProgressBar progressBarFremdrift;
    private TextView textViewFremdriftsbeskrivelse;
    /**
     * Filled from resources in onCreateView and null before that.
     */
    public String henterVarebokOgHandlelister;

    private Context context;
    /**
     * Set only by a successful item-list event. erAltFerdig finishes nothing until it is true,
     * whatever order the other events arrive in.
     */
    private boolean envaVarebokFerdig = false;

    /**
     * Called without a null check, so setDialogCallback must run before any event arrives or
     * before kjoereStatus(true) runs with the dialog showing.
     */
    private DialogCallback dialogCallback;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_dialog_fremdrift, null);
        progressBarFremdrift = (ProgressBar) view.findViewById(R.id.progressBarFremdrift);
        textViewFremdriftsbeskrivelse = (TextView) view.findViewById(R.id.textViewFremdriftsbeskrivelse);
        context = view.getContext();
        henterVarebokOgHandlelister = context.getString(R.string.henter_varer_og_handlelister);
        // requestFeature has to run before the dialog's content is set, which DialogFragment does
        // after onCreateView returns.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // With both calls, neither back nor a touch outside closes the dialog, so only the
        // callback path ends it.
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().setCancelable(false);
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        initViews();
        return view;
    }

    private void initViews() {
        progressBarFremdrift.setMax(100);
        // Starts at 5 of 100. Each of the group, own-item and shopping-list events adds 20, giving
        // 5 + 3 x 20 = 65 when all succeed.
        progressBarFremdrift.setProgress(5);
        textViewFremdriftsbeskrivelse.setText(henterVarebokOgHandlelister);
    }

    @Subscribe
    // Metoden blir invokert fra Otto-biblioteket
    @SuppressWarnings("UnusedDeclaration")
    public void finnEnvaGruppeFerdig(EnvaGrupperHentetEvent envaGrupperHentetEvent) {
        if (envaGrupperHentetEvent.harFeilmelding()) {
            visFeilmeldingOgStoppTraader(envaGrupperHentetEvent);
        } else {
            // ProgressBar clamps values above its max, so a late +20 on top of periodic steps
            // stays at 100.
            progressBarFremdrift.setProgress(progressBarFremdrift.getProgress() + 20);
        }
        erAltFerdig();
    }

    @Subscribe
    // Metoden blir invokert fra Otto-biblioteket
    @SuppressWarnings("UnusedDeclaration")
    public void finnEgenvarerFerdig(EgenvarerHentetEvent egenvarerHentetEvent) {
        if (egenvarerHentetEvent.harFeilmelding()) {
            visFeilmeldingOgStoppTraader(egenvarerHentetEvent);
        } else {
            progressBarFremdrift.setProgress(progressBarFremdrift.getProgress() + 20);
        }
        erAltFerdig();
    }

    @Subscribe
    // Metoden blir invokert fra Otto-biblioteket
    @SuppressWarnings("UnusedDeclaration")
    public void finnVarebokFerdig(HentVarerForButikkEvent hentVarerForButikkEvent) {
        if (hentVarerForButikkEvent.harFeilmelding()) {
            // That finishes the dialog already.
            visFeilmeldingOgStoppTraader(hentVarerForButikkEvent);
            return;
        }
        envaVarebokFerdig = true;
        erAltFerdig();
    }

    @Subscribe
    // Metoden blir invokert fra Otto-biblioteket
    @SuppressWarnings("UnusedDeclaration")
    public void finnHandlelisterFerdig(HandlelisterRestEvent handlelisterRestEvent) {
        if (handlelisterRestEvent.harFeilmelding()) {
            visFeilmeldingOgStoppTraader(handlelisterRestEvent);
        } else {
            progressBarFremdrift.setProgress(progressBarFremdrift.getProgress() + 20);
        }
        erAltFerdig();
    }

    @SuppressWarnings("UnusedDeclaration")
    @Subscribe
    // Metoden blir invokert fra Otto-biblioteket
    public void oppdaterFremdrift(OppdaterFremdriftEvent oppdaterFremdriftEvent) {
        int progress = progressBarFremdrift.getProgress();
        // Steps of 2 stop once the bar reaches 95. From 94, one step gives 96 and then no more.
        if (progress < 95) {
            progressBarFremdrift.setProgress(progress + 2);
        }
    }

    /**
     * Example: after groups and own items succeed the bar shows 45, and the item-list event then
     * sets it to 100 and completes.
     */
    private void erAltFerdig() {
        if (envaVarebokFerdig) {
            progressBarFremdrift.setProgress(100);
            DataUtil.OPPDATERING_KJOERER = false;
            dialogCallback.dialogFerdig();
        }
    }

    private void visFeilmeldingOgStoppTraader(BaseEvent baseEvent) {
        UIUtil.visFeilmeldingsdialog(context, baseEvent.getFeilmelding());
        DataUtil.OPPDATERING_KJOERER = false;
        dialogCallback.dialogFerdig();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registering here and unregistering in onPause means handlers run only after onCreateView
        // has set the views and context. Events posted while paused are not delivered to this
        // dialog.
        BusProvider.getInstance().register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        BusProvider.getInstance().unregister(this);
    }

    /**
     * Resets the bar to 5, dropping any earlier progress. It then finishes at once when base data
     * is already loaded, or shows 45 while loading goes on. onCreateView must have run first,
     * since the bar is used directly.
     */
    public void kjoereStatus(boolean grunndataFerdigkjoert) {
        //sette en liten start-verdi her, uttrykk at starta
        progressBarFremdrift.setProgress(5);

        if (grunndataFerdigkjoert) {
            progressBarFremdrift.setProgress(100);
            DataUtil.OPPDATERING_KJOERER = false;
            // Skips the callback when the fragment has no dialog, but the running flag is still
            // cleared.
            if (getDialog() != null) {
                dialogCallback.dialogFerdig();
            }
        } else {
            progressBarFremdrift.setProgress(progressBarFremdrift.getProgress() + 40);
        }

    }

    public void setDialogCallback(DialogCallback dialogCallback) {
        this.dialogCallback = dialogCallback;
    }

    /**
     * Implemented by the host to learn when loading has ended, by success or by error.
     */
    public static interface DialogCallback {
        void dialogFerdig();
    }

}
