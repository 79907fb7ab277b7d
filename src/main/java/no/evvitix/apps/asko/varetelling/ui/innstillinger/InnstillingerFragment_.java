/*
 * Builds the settings screen on top of InnstillingerFragment. During onCreate, this fragment's
 * OnViewChangedNotifier is made current so init_ can register with it. init_ also loads the dialog
 * and error strings, gets a LayoutInflater from the activity, and turns on the options menu, all
 * before the superclass onCreate. onCreateView keeps the root view for findViewById. onViewCreated
 * then runs onViewChanged, which binds four view fields, attaches six click listeners and one
 * spinner selection listener, and calls initViews last. onCreateOptionsMenu binds the camera and
 * navigation items before the superclass version runs. No bus handlers are declared here.
 */
package no.evvitix.apps.asko.varetelling.ui.innstillinger;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;

import no.evvitix.apps.asko.varetelling.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Fills InnstillingerFragment's fields and sends its button, checkbox and spinner events to the
 * superclass methods.
 */
public final class InnstillingerFragment_
    extends InnstillingerFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Holds this fragment as its only listener, because init_ registers while this notifier is
     * current.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Root view from onCreateView; findViewById returns null for any id while this is null.
     */
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // registerOnViewChangedListener in init_ is static and uses the current notifier, so this
        // one is swapped in first. The caller's notifier is restored once super.onCreate returns.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Placed before super.onCreate so every string and the inflater field are set when the
        // superclass creation code runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // Used only if the superclass supplies no view; attachToRoot is false because the
            // fragment framework attaches the returned view.
            contentView_ = inflater.inflate(R.layout.fragment_innstillinger, container, false);
        }
        return contentView_;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        Resources resources_ = this.getActivity().getResources();
        varebokErTomTekst = resources_.getString(R.string.varesok_ingen_varer);
        // All strings below are read once here, so they follow the configuration active at
        // creation time.
        ukjent = resources_.getString(R.string.ukjent);
        feilMeldingManglerWiFi = resources_.getString(R.string.innstillinger_varebok_oppdater_feilmelding_mangler_wifi);
        feilMeldingIngenNett = resources_.getString(R.string.innstillinger_varebok_oppdater_feilmelding_ingen_nett);
        oppdaterLokaleDataDialogTitle = resources_.getString(R.string.innstillinger_varebok_oppdater_dialog_title);
        oppdaterLokaleDataDialogMessage = resources_.getString(R.string.innstillinger_varebok_oppdater_dialog_message);
        oppdaterLokaleDataDialogOk = resources_.getString(R.string.innstillinger_varebok_oppdater_dialog_ok);
        oppdaterLokaleDataDialogAvbryt = resources_.getString(R.string.innstillinger_varebok_oppdater_dialog_avbryt);
        endrePassordTekst = resources_.getString(R.string.innstillinger_endre_passord_title);
        endreSwipeDialogTittel = resources_.getString(R.string.innstillinger_swipe_dialog_title);
        endreSwipeDialogTekst = resources_.getString(R.string.innstillinger_swipe_dialog_tekst);
        endreSwipeDialogOk = resources_.getString(R.string.innstillinger_swipe_dialog_ok);
        endreSwipeDialogAvbryt = resources_.getString(R.string.innstillinger_swipe_dialog_avbryt);
        // The system-service inflater is stored in the field named inflater. The MenuInflater
        // parameter of onCreateOptionsMenu has the same name and hides this field inside that
        // method.
        inflater = ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE));
        setHasOptionsMenu(true);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Calls onViewChanged with this after the superclass has finished with the new view.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * The builder adds nothing, so each fragment's arguments are an empty Bundle.
     */
    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Lookups return null for ids missing from the layout, and the casts then store null. A
        // view of another type under one of these ids throws ClassCastException.
        textViewInnloggetBruker = ((TextView) hasViews.findViewById(R.id.textViewInnloggetBruker));
        tableRowDebug = ((TableRow) hasViews.findViewById(R.id.tableRowDebug));
        spinner = ((Spinner) hasViews.findViewById(R.id.innstillingerVarebokSynkSpinner));
        checkBoxHoldSkjermPaa = ((CheckBox) hasViews.findViewById(R.id.innstillingerHoldSkjermPaaCheckBox));
        {
            View view = hasViews.findViewById(R.id.endrePassordButton);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        InnstillingerFragment_.this.endrePassord();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.findViewById(R.id.endrePassordAvbrytButton);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        InnstillingerFragment_.this.endrePassordAvbryt();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.findViewById(R.id.innstillingerDatabackupButton);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        InnstillingerFragment_.this.databaseBackup();
                    }

                }
                );
            }
        }
        {
            // The same CheckBox bound to checkBoxHoldSkjermPaa gets a click listener. A CheckBox
            // flips its checked state before onClick runs, so the handler sees the new state: an
            // unchecked box that is tapped reports isChecked true.
            View view = hasViews.findViewById(R.id.innstillingerHoldSkjermPaaCheckBox);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        // Passes the clicked view on, so the handler receives the CheckBox itself.
                        InnstillingerFragment_.this.onPushCheckboxSkjermPaaClicked(view);
                    }

                }
                );
            }
        }
        {
            // Each button gets its own listener only if the layout contains its id; a missing
            // button is skipped and no error is raised.
            View view = hasViews.findViewById(R.id.innstillingerEndreSwipeButton);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        InnstillingerFragment_.this.onEndreSwipeButtonClick(view);
                    }

                }
                );
            }
        }
        {
            View view = hasViews.findViewById(R.id.innstillingerOppdaterLokaleDataButton);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        InnstillingerFragment_.this.onOppdaterLokaleDataButtonClick(view);
                    }

                }
                );
            }
        }
        {
            // Same id as the spinner field above, so the listener is attached to that Spinner.
            AdapterView<?> view = ((AdapterView<?> ) hasViews.findViewById(R.id.innstillingerVarebokSynkSpinner));
            if (view!= null) {
                view.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {


                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        // true marks a real selection; position is the zero-based adapter index,
                        // so picking the third entry passes 2.
                        InnstillingerFragment_.this.onVarebokSynkSelected(true, position);
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                        // As AndroidAnnotations does: no position is passed as -1.
                        InnstillingerFragment_.this.onVarebokSynkSelected(false, -1);
                    }

                }
                );
            }
        }
        initViews();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // menyKamera here is InnstillingerFragment's own field, which hides BaseFragment's.
        menyKamera = menu.findItem(R.id.menyKamera);
        // findItem returns null for any id the menu lacks, so any of these fields can be null when
        // the superclass runs.
        menyVaretellinger = menu.findItem(R.id.menyVaretellinger);
        menyVaresok = menu.findItem(R.id.menyVaresok);
        menyEgneVarer = menu.findItem(R.id.menyEgneVarer);
        menyInnstillinger = menu.findItem(R.id.menyInnstillinger);
        // Passes the MenuInflater parameter, not the LayoutInflater field of the same name.
        super.onCreateOptionsMenu(menu, inflater);
    }

    public static class FragmentBuilder_ {

        private Bundle args_;

        private FragmentBuilder_() {
            args_ = new Bundle();
        }

        public InnstillingerFragment build() {
            // Every fragment built by one builder receives the same args_ Bundle, which is created
            // once in the constructor.
            InnstillingerFragment_ fragment_ = new InnstillingerFragment_();
            fragment_.setArguments(args_);
            return fragment_;
        }

    }

}
