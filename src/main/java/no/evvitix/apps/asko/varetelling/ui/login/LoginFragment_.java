/*
 * Supplies LoginFragment's strings and its two task beans, then binds the login views and button
 * once a view exists. onCreate runs init_ while this instance's notifier is current. onCreateView
 * keeps the root in contentView_. onViewCreated fires the notifier, so onViewChanged looks up the
 * views in that root, wires the button and runs initViews. The order matters: findViewById answers
 * only once contentView_ is set, so binding earlier would give nulls.
 */
package no.evvitix.apps.asko.varetelling.ui.login;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.squareup.otto.Subscribe;

import no.evvitix.apps.asko.varetelling.R;
import no.evvitix.apps.asko.varetelling.event.LoginEvent;
import no.evvitix.apps.asko.varetelling.event.TomBrukerDataEvent;
import no.evvitix.apps.asko.varetelling.task.TomBrukerDataTask_;
import no.evvitix.apps.asko.varetelling.task.UtforLoginTask_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass that binds views, strings and the login tasks into LoginFragment, wires the login
 * button and registers its bus handlers.
 */
public final class LoginFragment_
    extends LoginFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Belongs to this instance alone. Only this fragment registers on it, so firing it reaches
     * this fragment's onViewChanged only.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this notifier current so init_ registers here, and restores the previous one after
        // super.onCreate. Anything created meanwhile keeps its own notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // There is no root before onCreateView has stored one, so every lookup returns null.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // Used only when the superclass supplies no view. attachToRoot is false because the
            // fragment manager adds the returned view to the container.
            contentView_ = inflater.inflate(R.layout.fragment_login, container, false);
        }
        return contentView_;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Runs from onCreate, after the fragment is attached, so getActivity gives the host. The
        // strings are read once per creation.
        Resources resources_ = this.getActivity().getResources();
        varebokErTomTekst = resources_.getString(R.string.varesok_ingen_varer);
        ikkeKontaktMedServer = resources_.getString(R.string.feilmelding_ikke_kontakt_med_server);
        vennligstVent = resources_.getString(R.string.vennligst_vent);
        loggerInn = resources_.getString(R.string.login_logger_inn);
        endrePassordTekst = resources_.getString(R.string.innstillinger_endre_passord_title);
        setHasOptionsMenu(true);
        utforLoginTask = UtforLoginTask_.getInstance_(getActivity());
        tomBrukerDataTask = TomBrukerDataTask_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fired after super.onViewCreated, when contentView_ already holds the root, so the
        // lookups in onViewChanged succeed.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        buttonLogin = ((Button) hasViews.findViewById(R.id.buttonLogin));
        editTextLoginBruker = ((EditText) hasViews.findViewById(R.id.editTextLoginBruker));
        editTextLoginPassord = ((EditText) hasViews.findViewById(R.id.editTextLoginPassord));
        {
            View view = hasViews.findViewById(R.id.buttonLogin);
            // A layout without buttonLogin simply gets no click listener.
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        LoginFragment_.this.buttonLoginKlikk();
                    }

                }
                );
            }
        }
        // Runs last, so initViews sees every field bound above.
        initViews();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Set before the superclass call, so the field is already filled while that call runs.
        menyKamera = menu.findItem(R.id.menyKamera);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    @Subscribe
    public void loginEventHandler(LoginEvent loginEvent) {
        // Re-declared with @Subscribe and passes the event unchanged to LoginFragment; the
        // tomBrukerDataEventHandler below does the same.
        super.loginEventHandler(loginEvent);
    }

    @Override
    @Subscribe
    public void tomBrukerDataEventHandler(TomBrukerDataEvent tomBrukerDataEvent) {
        super.tomBrukerDataEventHandler(tomBrukerDataEvent);
    }

    public static class FragmentBuilder_ {

        private Bundle args_;

        private FragmentBuilder_() {
            args_ = new Bundle();
        }

        public LoginFragment build() {
            LoginFragment_ fragment_ = new LoginFragment_();
            // No builder method adds arguments, so the Bundle is always empty. The result is typed
            // as LoginFragment but is always this injecting subclass.
            fragment_.setArguments(args_);
            return fragment_;
        }

    }

}
