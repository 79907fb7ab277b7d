/*
 * Abstract base for the app's screens, hosted by a BaseActivity that the code casts to without
 * checks. When the view is created it sets up the support action bar for up navigation in standard
 * mode and applies any title and icon given earlier through setTittel and setIkon, so those
 * setters only take effect if called before that point. Subclasses build their screen in
 * initViews, which runs after the views are injected. Back handling has two parts:
 * harTilbakeknappKrav and klikkTilbake let a subclass claim the back press, while finish and
 * gaaTilbake pass navigation to the activity.
 */
package no.evvitix.apps.asko.varetelling.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;

import no.evvitix.apps.asko.varetelling.R;
import no.evvitix.apps.asko.varetelling.domain.Feilmelding;
import no.evvitix.apps.asko.varetelling.util.SharedPreferencesUtil;
import no.evvitix.apps.asko.varetelling.util.UIUtil;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.OptionsMenuItem;
import org.androidannotations.annotations.res.StringRes;

@EFragment
public abstract class BaseFragment extends SherlockFragment {

    /**
     * Preference key whose stored true value marks that the empty-varebok message has been shown;
     * giMeldingHvisVarebokErTom reads and sets it.
     */
    public static final String VAREBOKIKKEHENTET = "VAREBOKIKKEHENTET";
    @StringRes(R.string.varesok_ingen_varer)
    protected String varebokErTomTekst;
    /**
     * Injected from the options menu; may be null when the menu has no such item, which
     * skjulSkannMenyHvisIkkeKamera allows for.
     */
    @OptionsMenuItem protected MenuItem menyKamera;
    private boolean skalViseTellingPaaTilbakeknapp;
    /**
     * Zero means no icon, because onCreateView only applies values above zero.
     */
    private int ikon;
    private String tittel;
    /**
     * Level handed to BaseActivity.gaaTilbakeFragment by gaaTilbake; it is 0 unless setReturnivaa
     * was called.
     */
    private int returnivaa;

    @AfterViews
    public abstract void initViews();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        ((SherlockFragmentActivity)getActivity()).getSupportActionBar().setHomeButtonEnabled(true);
        ((SherlockFragmentActivity)getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((SherlockFragmentActivity)getActivity()).getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);

        // Without a title set beforehand, the activity keeps whatever title it already shows.
        if(tittel != null){
            ((SherlockFragmentActivity)getActivity()).setTitle(tittel);
        }

        if (ikon > 0){
            ((SherlockFragmentActivity)getActivity()).getSupportActionBar().setIcon(ikon);
        }

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Runs after the superclass has built the menu, so it can hide the scan item on devices
        // without a camera.
        skjulSkannMenyHvisIkkeKamera();
    }

    private void skjulSkannMenyHvisIkkeKamera() {
        // Visibility is only ever switched off here; on a device with a camera the item keeps the
        // visibility the menu gives it.
        if (!getActivity().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)){
            if (menyKamera != null){
                menyKamera.setVisible(false);
            }
        }
    }

    protected Context getContext(){
        return getActivity();
    }

    public void setIkon(int ikon) {
        this.ikon = ikon;
    }

    public void setTittel(String tittel) {
        this.tittel = tittel;
    }

    /**
     * Default of false leaves back to the activity; subclasses return true when they want
     * klikkTilbake to handle the press.
     */
    public boolean harTilbakeknappKrav(){
        return false;
    }

    public void klikkTilbake(){
        //Dersom vi ikke har krav til skal fragmenten kun bruke standard
    }

    /**
     * Fragmenter kan fremdeles kalle finish() - der hvor de har dialoger og sånsom. Skal brukes i alle tilfeller der vi ønsker å "lukke fragmentet"
     */
    protected void finish(){
        ((BaseActivity)getActivity()).behandleTilbakeknapp();
    }

    /**
     * Unlike finish, which lets the activity treat this like a back press, this asks the activity
     * to go back to the level stored in returnivaa.
     */
    protected void gaaTilbake(){
        ((BaseActivity)getContext()).gaaTilbakeFragment(returnivaa);
    }

    public void setReturnivaa(int returnivaa){
        this.returnivaa = returnivaa;
    }

    public int getReturnivaa(){
        return this.returnivaa;
    }
    
    public boolean skalViseTellingPaaTilbakeknapp() {
        return skalViseTellingPaaTilbakeknapp;
    }

    public void setSkalViseTellingPaaTilbakeknapp(boolean skalViseTellingPaaTilbakeknapp) {
        this.skalViseTellingPaaTilbakeknapp = skalViseTellingPaaTilbakeknapp;
    }
    
    /**
     * The hidden state lasts only while this fragment is active, because onPause sets the
     * visibility back to true.
     */
    protected void skjulVaretellingSkuff(){
        ((BaseActivity)getActivity()).setVaretellingSynlighet(false);
    }

    @Override
    public void onPause() {
        ((BaseActivity)getActivity()).setVaretellingSynlighet(true);
        super.onPause();
    }

    /**
     * Sjekker om feilmeldingsdialogen har vist meldingen tidligere, for å ikke vise den på nytt
     */
    public void giMeldingHvisVarebokErTom(Context context) {
        // A missing key reads as false, so the first call after the preference is cleared shows
        // the dialog.
        Boolean hentet = SharedPreferencesUtil.getPrefs(context).getBoolean(VAREBOKIKKEHENTET, false);

        if(!hentet){
            SharedPreferences.Editor prefsEditor = SharedPreferencesUtil.getPrefsEditor(context);
            // The flag is committed before the dialog opens, so the message appears at most once
            // while the preference stays true, whichever fragment calls this.
            prefsEditor.putBoolean(VAREBOKIKKEHENTET, true);
            prefsEditor.commit();

            Feilmelding feilmelding = new Feilmelding();
            feilmelding.setFeilmeldingstekst(varebokErTomTekst);
            UIUtil.visFeilmeldingsdialog(context, feilmelding);
        }
    }

    /**
     * Overstyres av de sidene for hvor tellingen er avsluttet - og pilene skal fjernes
     */
    public boolean erTellingAvsluttetPaaAvsluttingSide(){
        // Default false; only closing pages override it.
        return false;
    }
}
