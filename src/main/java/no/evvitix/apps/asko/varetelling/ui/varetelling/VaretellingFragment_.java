/*
 * Subclass of VaretellingFragment that does its wiring: loading strings and services, looking up
 * views, attaching listeners and exposing bus handlers. onCreate briefly installs this fragment's
 * own OnViewChangedNotifier while init_ registers the fragment with it, then restores the previous
 * one. onCreateView stores the root view in contentView_, which findViewById searches.
 * onViewCreated fires the notifier, which calls back into onViewChanged to bind views and click
 * handlers and finally call initViews. The event handlers only forward to the superclass, and
 * FragmentBuilder_ creates instances with an empty argument bundle.
 */
package no.evvitix.apps.asko.varetelling.ui.varetelling;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.squareup.otto.Subscribe;

import no.evvitix.apps.asko.varetelling.R;
import no.evvitix.apps.asko.varetelling.domain.generated.VaretellingLinje;
import no.evvitix.apps.asko.varetelling.event.LeggTilVaretellingLinjeIVaretellingEvent;
import no.evvitix.apps.asko.varetelling.event.SlettVaretellingEvent;
import no.evvitix.apps.asko.varetelling.event.SlettVaretellingLinjeEvent;
import no.evvitix.apps.asko.varetelling.event.VaretellingEvent;
import no.evvitix.apps.asko.varetelling.event.VaretellingLagretEvent;
import no.evvitix.apps.asko.varetelling.event.VaretellingLinjeLagretITellingEvent;
import no.evvitix.apps.asko.varetelling.service.EgenVareService_;
import no.evvitix.apps.asko.varetelling.service.VareService_;
import no.evvitix.apps.asko.varetelling.service.VaresokService_;
import no.evvitix.apps.asko.varetelling.task.FjernVaretellingLinjerTask_;
import no.evvitix.apps.asko.varetelling.task.VaretellingTask_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class VaretellingFragment_
    extends VaretellingFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Root view from onCreateView; it stays null until then, so any view look-up before that point
     * finds nothing.
     */
    private View contentView_;
    /**
     * Private to this fragment, so only listeners registered during this fragment's onCreate are
     * told when its view exists.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // init_ must run while this notifier is current so the registration in init_ lands here;
        // restoring the previous notifier afterwards keeps later registrations out of it.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Before onCreateView has run there is no root view, so every look-up returns null rather
        // than failing.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view from the superclass wins; fragment_telling is inflated only when the superclass
        // returns null. It is not attached here, since the container adds it.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_telling, container, false);
        }
        return contentView_;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Needs an attached activity, so this can only run from onCreate or later.
        Resources resources_ = this.getActivity().getResources();
        varebokErTomTekst = resources_.getString(R.string.varesok_ingen_varer);
        visVaretelling = resources_.getString(R.string.varetelling_vis);
        vare = resources_.getString(R.string.vare);
        kolli = resources_.getString(R.string.kolli);
        skjulVaretelling = resources_.getString(R.string.varetelling_skjul);
        varer = resources_.getString(R.string.varer);
        vareTittel = resources_.getString(R.string.vare_tittel);
        ingenVarer = resources_.getString(R.string.varetelling_ingen_varer);
        // Without this, onCreateOptionsMenu would not be called for this fragment.
        setHasOptionsMenu(true);
        egenVareService = EgenVareService_.getInstance_(getActivity());
        varetellingTask = VaretellingTask_.getInstance_(getActivity());
        fjernVaretellingLinjerTask = FjernVaretellingLinjerTask_.getInstance_(getActivity());
        vareService = VareService_.getInstance_(getActivity());
        adapter = VaretellingAdapter_.getInstance_(getActivity());
        varesokService = VaresokService_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Calls onViewChanged, so every view field is set only after the view exists and
        // contentView_ is set.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static VaretellingFragment_ .FragmentBuilder_ builder() {
        return new VaretellingFragment_ .FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each field is null if its id is missing from the inflated layout; the blocks below check
        // for null before adding listeners, but these assignments do not.
        textViewAntallKolli = ((TextView) hasViews.findViewById(R.id.textViewAntallKolli));
        buttonTellingSynkroniser = ((Button) hasViews.findViewById(R.id.buttonTellingSynkroniser));
        textViewAntallVarer = ((TextView) hasViews.findViewById(R.id.textViewAntallVarer));
        listViewTelling = ((ListView) hasViews.findViewById(R.id.listViewTelling));
        textViewLeggTilNoenVarer = ((TextView) hasViews.findViewById(R.id.textViewLeggTilNoenVarer));
        slidingDrawerTelling = ((SlidingDrawer) hasViews.findViewById(R.id.slidingDrawerTelling));
        buttonTellingTom = ((Button) hasViews.findViewById(R.id.buttonTellingTom));
        textViewVisTelling = ((TextView) hasViews.findViewById(R.id.textViewVisTelling));
        {
            View view = hasViews.findViewById(R.id.buttonTellingSynkroniser);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        VaretellingFragment_ .this.sendVaretelling();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.findViewById(R.id.buttonTellingTom);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        VaretellingFragment_ .this.tomVaretelling();
                    }

                }
                );
            }
        }
        {
            AdapterView<?> view = ((AdapterView<?> ) hasViews.findViewById(R.id.listViewTelling));
            if (view!= null) {
                view.setOnItemClickListener(new AdapterView.OnItemClickListener() {


                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The adapter must hold VaretellingLinje items; any other type makes this
                        // cast throw.
                        VaretellingFragment_ .this.listViewVarebokElementKlikk(((VaretellingLinje) parent.getAdapter().getItem(position)));
                    }

                }
                );
            }
        }
        {
            AdapterView<?> view = ((AdapterView<?> ) hasViews.findViewById(R.id.listViewTelling));
            if (view!= null) {
                view.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {


                    @Override
                    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                        VaretellingFragment_ .this.listViewVarebokElementLongKlikk(((VaretellingLinje) parent.getAdapter().getItem(position)));
                        // Returning true consumes the long press, so the plain item click handler
                        // does not also fire for it.
                        return true;
                    }

                }
                );
            }
        }
        // Runs after every view field and listener is set, so initViews can use them.
        initViews();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The field is assigned before the superclass method runs, so that code sees the value
        // findItem returns for the menu as passed in.
        menyKamera = menu.findItem(R.id.menyKamera);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    @Subscribe
    public void lagreVaretellingLinje(VaretellingLinjeLagretITellingEvent varetellingLinjeLagretITellingEvent) {
        super.lagreVaretellingLinje(varetellingLinjeLagretITellingEvent);
    }

    @Override
    @Subscribe
    public void slettVaretellingslinje(SlettVaretellingLinjeEvent event) {
        super.slettVaretellingslinje(event);
    }

    @Override
    @Subscribe
    public void varetellingSynketMotBackend(VaretellingLagretEvent event) {
        super.varetellingSynketMotBackend(event);
    }

    @Override
    @Subscribe
    public void varetellingHentet(VaretellingEvent event) {
        super.varetellingHentet(event);
    }

    @Override
    @Subscribe
    public void leggTilVaretellingLinjeIVaretelling(LeggTilVaretellingLinjeIVaretellingEvent event) {
        super.leggTilVaretellingLinjeIVaretelling(event);
    }

    @Override
    @Subscribe
    public void slettVaretelling(SlettVaretellingEvent event) {
        super.slettVaretelling(event);
    }

    /**
     * Each builder starts with its own empty Bundle, and no setter adds to it, so built fragments
     * carry no arguments.
     */
    public static class FragmentBuilder_ {

        private Bundle args_;

        private FragmentBuilder_() {
            args_ = new Bundle();
        }

        public VaretellingFragment build() {
            VaretellingFragment_ fragment_ = new VaretellingFragment_();
            // Arguments must be set before the fragment is attached, which is why this happens
            // right after construction.
            fragment_.setArguments(args_);
            return fragment_;
        }

    }

}
