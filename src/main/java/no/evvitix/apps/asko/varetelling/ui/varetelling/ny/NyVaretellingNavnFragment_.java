/*
 * Hooks NyVaretellingNavnFragment into the fragment lifecycle. onCreate runs init_ with this
 * instance's view notifier installed, which registers the fragment for view callbacks and sets its
 * string, task and options-menu flag. onCreateView keeps the superclass view or inflates the name
 * layout. onViewCreated then fires onViewChanged, which binds the name field and the create button
 * before initViews runs.
 */
package no.evvitix.apps.asko.varetelling.ui.varetelling.ny;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.squareup.otto.Subscribe;

import no.evvitix.apps.asko.varetelling.R;
import no.evvitix.apps.asko.varetelling.event.VaretellingEvent;
import no.evvitix.apps.asko.varetelling.task.VaretellingTask_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class NyVaretellingNavnFragment_
    extends NyVaretellingNavnFragment
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped in only for init_ and super.onCreate, so the registration in
        // init_ goes to this fragment's notifier; the previous one is put back afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Before onCreateView, and if the view was never made, lookups give null instead of
        // failing, so every binding in onViewChanged is then null.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // The layout is inflated only when the superclass made no view; false leaves attaching
            // to the fragment manager.
            contentView_ = inflater.inflate(R.layout.fragment_telling_ny_navn, container, false);
        }
        return contentView_;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Needs an attached activity, which holds because init_ runs from onCreate.
        varebokErTomTekst = this.getActivity().getResources().getString(R.string.varesok_ingen_varer);
        setHasOptionsMenu(true);
        varetellingTask = VaretellingTask_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must come after super.onViewCreated: onViewChanged looks views up through findViewById,
        // which reads contentView_.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        editTextTellingNavn = ((EditText) hasViews.findViewById(R.id.editTextTellingNavn));
        {
            View view = hasViews.findViewById(R.id.buttonOpprettTelling);
            // A layout without the button leaves the click unbound instead of throwing.
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        NyVaretellingNavnFragment_.this.opprettTelling();
                    }

                }
                );
            }
        }
        // initViews runs only once editTextTellingNavn is set, so it can use the field.
        initViews();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Bound before super, which hides menuOverflow.
        menyKamera = menu.findItem(R.id.menyKamera);
        menuOverflow = menu.findItem(R.id.menuOverflow);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    @Subscribe
    public void varetellingHentet(VaretellingEvent varetellingEvent) {
        // The subscription is declared on this class and handled by the superclass method.
        super.varetellingHentet(varetellingEvent);
    }

    public static class FragmentBuilder_ {

        private Bundle args_;

        private FragmentBuilder_() {
            args_ = new Bundle();
        }

        public NyVaretellingNavnFragment build() {
            NyVaretellingNavnFragment_ fragment_ = new NyVaretellingNavnFragment_();
            // Each build gives a new fragment, but every fragment from one builder gets the same
            // args_ Bundle.
            fragment_.setArguments(args_);
            return fragment_;
        }

    }

}
