/*
 * Runs the settings screen. It shows the logged-in customer number, a stocktaking-sync choice in a
 * spinner and a keep-screen-on checkbox. Click handlers save these choices through
 * InnstillingerUtil, post an event to open password change, and confirm a swipe-pattern reset or a
 * forced server refresh in dialogs. While there is no active stocktaking, onCreateOptionsMenu
 * hides the main menu items and onPause shows them again. The bus registration made in onResume is
 * undone in onPause.
 */
package no.evvitix.apps.asko.varetelling.ui.innstillinger;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;

import no.evvitix.apps.asko.varetelling.R;
import no.evvitix.apps.asko.varetelling.domain.Bruker;
import no.evvitix.apps.asko.varetelling.event.EndreFragmentEvent;
import no.evvitix.apps.asko.varetelling.ui.BaseActivity;
import no.evvitix.apps.asko.varetelling.ui.BaseFragment;
import no.evvitix.apps.asko.varetelling.util.BrukerUtil;
import no.evvitix.apps.asko.varetelling.util.BusProvider;
import no.evvitix.apps.asko.varetelling.util.DatabaseUtil;
import no.evvitix.apps.asko.varetelling.util.InnstillingerUtil;
import no.evvitix.apps.asko.varetelling.util.LogUtil;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ItemSelect;
import org.androidannotations.annotations.OptionsMenuItem;
import org.androidannotations.annotations.SystemService;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.StringRes;

@EFragment(R.layout.fragment_innstillinger)
public class InnstillingerFragment extends BaseFragment {

    public static final String INNSTILLINGER_HOLD_SKJERM_PAA = "innstillinger_hold_skjerm_paa";
    public static final String INNSTILLINGER_VAREBOK_SYNK = "innstillinger_varebok_synk";

    @SystemService
    LayoutInflater inflater;

    @ViewById(R.id.textViewInnloggetBruker)
    protected TextView textViewInnloggetBruker;

    /**
     * AndroidAnnotations injects these menu items by field name once the options menu is built, so
     * they can still be null before that.
     */
    @OptionsMenuItem
    protected MenuItem menyVaretellinger;

    @OptionsMenuItem
    protected MenuItem menyVaresok;

    @OptionsMenuItem
    protected MenuItem menyKamera;

    @OptionsMenuItem
    protected MenuItem menyEgneVarer;

    @OptionsMenuItem
    protected MenuItem menyInnstillinger;

    @StringRes(R.string.ukjent)
    String ukjent;

    @ViewById(R.id.tableRowDebug)
    TableRow tableRowDebug;

    @StringRes(R.string.innstillinger_varebok_oppdater_feilmelding_mangler_wifi)
    String feilMeldingManglerWiFi;

    @StringRes(R.string.innstillinger_varebok_oppdater_feilmelding_ingen_nett)
    String feilMeldingIngenNett;

    @ViewById(R.id.innstillingerVarebokSynkSpinner)
    Spinner spinner;

    @ViewById(R.id.innstillingerHoldSkjermPaaCheckBox)
    CheckBox checkBoxHoldSkjermPaa;

    @StringRes(R.string.innstillinger_varebok_oppdater_dialog_title)
    String oppdaterLokaleDataDialogTitle;
    @StringRes(R.string.innstillinger_varebok_oppdater_dialog_message)
    String oppdaterLokaleDataDialogMessage;
    @StringRes(R.string.innstillinger_varebok_oppdater_dialog_ok)
    String oppdaterLokaleDataDialogOk;
    @StringRes(R.string.innstillinger_varebok_oppdater_dialog_avbryt)
    String oppdaterLokaleDataDialogAvbryt;

    @StringRes(R.string.innstillinger_endre_passord_title)
    String endrePassordTekst;

    @StringRes(R.string.innstillinger_swipe_dialog_title)
    String endreSwipeDialogTittel;
    @StringRes(R.string.innstillinger_swipe_dialog_tekst)
    String endreSwipeDialogTekst;
    @StringRes(R.string.innstillinger_swipe_dialog_ok)
    String endreSwipeDialogOk;
    @StringRes(R.string.innstillinger_swipe_dialog_avbryt)
    String endreSwipeDialogAvbryt;


    @Override
    public void initViews() {
        skjulVaretellingSkuff();
        // Falls back to the "ukjent" string when no user is logged in.
        String paaloggetKundenummer = ukjent;
        Bruker paaloggetBruker = BrukerUtil.getPaaloggetBruker(getContext());
        if (paaloggetBruker != null)
            paaloggetKundenummer = paaloggetBruker.getKundenr();
        textViewInnloggetBruker.setText(paaloggetKundenummer);
        // The adapter reads the same string array that setValgtVarebokSynk scans, so spinner
        // positions and array indexes match.
        ArrayAdapter<CharSequence> adapter =
                ArrayAdapter.createFromResource(
                        this.getContext(),
                        R.array.innstillinger_varebok_synk_array,
                        R.layout.sherlock_spinner_item);
        adapter.setDropDownViewResource(
                R.layout.sherlock_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        // Runs after setAdapter, because setSelection needs the adapter to index into.
        setValgtVarebokSynk();
        // Only the checkbox state is restored here; the window flag is changed only in the click
        // handler.
        setHoldSkjermPaa();
    }

    private void setHoldSkjermPaa() {
        checkBoxHoldSkjermPaa.setChecked(InnstillingerUtil.hentSkjermPaa(getContext()));


    }

    /**
     * Selects the spinner row whose index equals the stored setting's position. If that position
     * is outside the array, for example 5 with a two-entry array, no row is selected and the
     * spinner keeps its current row. A stored position of 1 with two entries gives
     * setSelection(1).
     */
    private void setValgtVarebokSynk() {
        no.evvitix.apps.asko.varetelling.util.VarebokSynkEnum varebokSynkEnum = InnstillingerUtil.hentVarebokSynk(getContext());
        String[] spinnerValues = getContext().getResources().getStringArray(R.array.innstillinger_varebok_synk_array);
        for (int i = 0; i < spinnerValues.length; i++) {
            if(i == varebokSynkEnum.getPosition()){
                spinner.setSelection(i);
                break;
            }
        }

    }

    @Click(R.id.endrePassordButton)
    public void endrePassord() {
        LogUtil.i(getClass().getSimpleName(), "Trykket p\u00e5 endre passord knapp");
        // EndrePassordFragment_ is the AndroidAnnotations-generated subclass; it is handed to
        // whatever bus subscriber swaps fragments, with endrePassordTekst passed along.
        EndrePassordFragment_ endrePassordFragment = new EndrePassordFragment_();
        BusProvider.getInstance().post(new EndreFragmentEvent(endrePassordFragment, endrePassordTekst));
    }

    @Click(R.id.endrePassordAvbrytButton)
    public void endrePassordAvbryt() {
        finish();
    }

    @Click(R.id.innstillingerDatabackupButton)
    public void databaseBackup() {
        DatabaseUtil.copyDbToSd(this.getContext());
    }

    @Click(R.id.innstillingerHoldSkjermPaaCheckBox)
    public void onPushCheckboxSkjermPaaClicked(View view){
        // The view already holds the toggled state at this point. The state is saved first and
        // then applied to the hosting window at once, so the screen stays on or can turn off
        // without a restart.
        boolean checked = ((CheckBox) view).isChecked();
        InnstillingerUtil.lagreSkjermPaa(getContext(), checked);
        if(checked){
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else{
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    @ItemSelect(R.id.innstillingerVarebokSynkSpinner)
    public void onVarebokSynkSelected(boolean selected, int item) {
        // The selected flag is not checked; the item position alone is turned into the stored
        // setting.
        no.evvitix.apps.asko.varetelling.util.VarebokSynkEnum varebokSynkEnum = no.evvitix.apps.asko.varetelling.util.VarebokSynkEnum.getVarebokSynkEnum(item);
        InnstillingerUtil.lagreVarebokSynk(getContext(), varebokSynkEnum);
    }

    @Click(R.id.innstillingerEndreSwipeButton)
    public void onEndreSwipeButtonClick(View v) {

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(endreSwipeDialogTittel);
        builder.setMessage(endreSwipeDialogTekst);

        builder.setPositiveButton(endreSwipeDialogOk, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The stored pattern is cleared before autentiser runs, so authentication starts
                // without the old pattern. The cast requires the hosting context to be a
                // BaseActivity, or it throws ClassCastException.
                BrukerUtil.fjernPattern(getContext());
                ((BaseActivity) getContext()).autentiser();
                dialog.dismiss();
            }
        });

        builder.setNegativeButton(endreSwipeDialogAvbryt, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        AlertDialog alert = builder.create();
        alert.show();
    }

    @Click(R.id.innstillingerOppdaterLokaleDataButton)
    public void onOppdaterLokaleDataButtonClick(View v) {
        oppdaterData();
    }

    private void oppdaterData() {

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(oppdaterLokaleDataDialogTitle);
        builder.setMessage(oppdaterLokaleDataDialogMessage);

        builder.setPositiveButton(oppdaterLokaleDataDialogOk, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // True forces a fetch from the server, even if local data already exists; the
                // fragment then closes with finish().
                boolean tvingHentData = true;
                ((BaseActivity)getContext()).hentNyeDataFraServer(tvingHentData);
                finish();
            }
        });

        builder.setNegativeButton(oppdaterLokaleDataDialogAvbryt, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        AlertDialog alert = builder.create();
        alert.show();
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // With no active stocktaking, navigation items are hidden so only this screen's own
        // actions remain.
        if (BrukerUtil.harIkkeAktivVaretelling(getContext())) {
            menyVaretellinger.setVisible(false);
            menyKamera.setVisible(false);
            menyEgneVarer.setVisible(false);
            menyInnstillinger.setVisible(false);
            menyVaresok.setVisible(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registration here is paired with unregister in onPause, keeping the bus from holding a
        // paused fragment.
        BusProvider.getInstance().register(this);
        if (BrukerUtil.harIkkeAktivVaretelling(getContext())) {
            skjulVaretellingSkuff();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        BusProvider.getInstance().unregister(this);
        // Restores every item that onCreateOptionsMenu may have hidden, so later screens show the
        // full menu. The null checks cover a pause that happens before the menu was created.
        if (menyVaretellinger != null)
            menyVaretellinger.setVisible(true);
        if (menyKamera != null)
            menyKamera.setVisible(true);

        if (menyEgneVarer != null)
            menyEgneVarer.setVisible(true);

        if (menyInnstillinger != null)
            menyInnstillinger.setVisible(true);
        if (menyVaresok != null)
            menyVaresok.setVisible(true);
    }
}
