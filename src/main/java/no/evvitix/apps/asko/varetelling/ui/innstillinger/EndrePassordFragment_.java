/*
 * Builds the change-password screen on top of EndrePassordFragment. onCreate makes this fragment's
 * OnViewChangedNotifier current, so init_ can register with it and set the dialog strings and the
 * two task instances before the superclass onCreate. After onCreateView stores the root view,
 * onViewCreated triggers onViewChanged. That method binds the three password fields, sends the
 * cancel and confirm buttons to avbryt and bekreftEndrePassord, and then calls initViews. The
 * password-changed bus event is handed on to the superclass.
 */
package no.evvitix.apps.asko.varetelling.ui.innstillinger;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.squareup.otto.Subscribe;

import no.evvitix.apps.asko.varetelling.R;
import no.evvitix.apps.asko.varetelling.event.PassordEndretEvent;
import no.evvitix.apps.asko.varetelling.task.EndrePassordTask_;
import no.evvitix.apps.asko.varetelling.task.UtforLoginTask_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Fills EndrePassordFragment's fields and sends its button clicks and bus event to the superclass
 * methods.
 */
public final class EndrePassordFragment_
    extends EndrePassordFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Only this fragment registers with it, since init_ runs while it is the current notifier.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Stays null until onCreateView; findViewById returns null for every id before then.
     */
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static registration in init_ targets the current notifier, so this one is swapped
        // in; the caller's notifier comes back after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Sets the strings and tasks before super.onCreate so the superclass creation code finds
        // them set.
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
            // Inflated only when the superclass returns no view; the framework attaches the view,
            // so attachToRoot is false.
            contentView_ = inflater.inflate(R.layout.fragment_innstillinger_endre_passord, container, false);
        }
        return contentView_;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        Resources resources_ = this.getActivity().getResources();
        varebokErTomTekst = resources_.getString(R.string.varesok_ingen_varer);
        passordBleEndretMessage = resources_.getString(R.string.innstillinger_endre_passord_ble_endret_dialog_message);
        passordBleEndretOkKnappTekst = resources_.getString(R.string.innstillinger_endre_passord_ok_knapp);
        setHasOptionsMenu(true);
        endrePassordTask = EndrePassordTask_.getInstance_(getActivity());
        utforLoginTask = UtforLoginTask_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs onViewChanged with this as view source once the superclass has finished with the
        // view.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * The builder has no setters, so the arguments are always an empty Bundle.
     */
    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A missing id leaves the field null; a non-EditText view under that id throws
        // ClassCastException on the cast.
        editTextGammeltPassord = ((EditText) hasViews.findViewById(R.id.editTextInnstillingerGammeltPassord));
        editTextNyttPassord = ((EditText) hasViews.findViewById(R.id.editTextInnstillingerNyttPassord));
        editTextBekreftNyttPassord = ((EditText) hasViews.findViewById(R.id.editTextInnstillingerBekreftNyttPassord));
        {
            View view = hasViews.findViewById(R.id.buttonInnstillingerAvbryt);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        EndrePassordFragment_.this.avbryt();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.findViewById(R.id.buttonInnstillingerEndrePassord);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        EndrePassordFragment_.this.bekreftEndrePassord();
                    }

                }
                );
            }
        }
        // Called after the fields are bound and both buttons are wired.
        initViews();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Only the camera item is bound here; findItem returns null if the menu has no such id.
        menyKamera = menu.findItem(R.id.menyKamera);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    @Subscribe
    public void endrePassordTaskFerdig(PassordEndretEvent event) {
        // Annotated for the Otto bus on this class and passes the event unchanged to the
        // superclass handler.
        super.endrePassordTaskFerdig(event);
    }

    public static class FragmentBuilder_ {

        private Bundle args_;

        private FragmentBuilder_() {
            args_ = new Bundle();
        }

        public EndrePassordFragment build() {
            // Each build makes a new fragment but hands it the builder's single args_ Bundle.
            EndrePassordFragment_ fragment_ = new EndrePassordFragment_();
            fragment_.setArguments(args_);
            return fragment_;
        }

    }

}
