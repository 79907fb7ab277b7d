/*
 * Does the wiring that the annotations on EgenVareFragment ask for. In onCreate it gets the task
 * and adapter instances and turns on the options menu. Once the view exists, it looks up the
 * views, attaches the long-click listener and calls initViews. Menu items are bound in
 * onCreateOptionsMenu, and menu clicks are routed to the annotated methods in
 * onOptionsItemSelected. The @Subscribe overrides put every bus handler on this concrete class,
 * which is the one registered with the bus, and FragmentBuilder_ creates instances.
 */
package no.evvitix.apps.asko.varetelling.ui.vare;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.squareup.otto.Subscribe;

import no.evvitix.apps.asko.varetelling.R;
import no.evvitix.apps.asko.varetelling.domain.generated.EgenVare;
import no.evvitix.apps.asko.varetelling.event.EgenVareEvent;
import no.evvitix.apps.asko.varetelling.event.EgenvarerHentetEvent;
import no.evvitix.apps.asko.varetelling.event.LagreEgenvareFerdigEvent;
import no.evvitix.apps.asko.varetelling.event.LeggTilVaretellingLinjeIVaretellingEvent;
import no.evvitix.apps.asko.varetelling.event.SkiftFokusEvent;
import no.evvitix.apps.asko.varetelling.event.SlettVaretellingLinjeEvent;
import no.evvitix.apps.asko.varetelling.event.VaretellingEvent;
import no.evvitix.apps.asko.varetelling.event.VaretellingLinjeLagretITellingEvent;
import no.evvitix.apps.asko.varetelling.task.EgenVareTask_;
import no.evvitix.apps.asko.varetelling.task.FjernVaretellingLinjerTask_;
import no.evvitix.apps.asko.varetelling.task.VaretellingTask_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class EgenVareFragment_ extends EgenVareFragment implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This fragment's own notifier is installed while init_ runs, so the listener registered
        // there lands on it; the previous notifier is put back afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public View findViewById(int id) {
        // Returns null until onCreateView has stored the root view.
        return (contentView_ == null)?null:contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The fragment's layout is inflated here only when the superclass returns no view.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_egenvare, container, false);
        }
        return contentView_;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Resources are read through getActivity(), which relies on the fragment already being
        // attached.
        varebokErTomTekst = getActivity().getResources().getString(R.string.varesok_ingen_varer);
        setHasOptionsMenu(true);
        // Each task and the adapter come from their getInstance_ factories, built with the hosting
        // activity.
        varetellingTask = VaretellingTask_.getInstance_(getActivity());
        egenVareTask = EgenVareTask_.getInstance_(getActivity());
        fjernVaretellingLinjerTask = FjernVaretellingLinjerTask_.getInstance_(getActivity());
        egenVareAdapter = EgenVareAdapter_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Triggers onViewChanged, which fills the view fields; the root view must exist by now so
        // that findViewById can resolve them.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    public void onViewChanged(HasViews hasViews) {
        listViewEgenVare = ((ListView) hasViews.findViewById(R.id.listViewEgenVare));
        layoutLasterData = hasViews.findViewById(R.id.layoutLasterData);
        layoutVaresokSkall = ((RelativeLayout) hasViews.findViewById(R.id.layoutVaresokSkall));
        textViewIngenSoketreff = ((TextView) hasViews.findViewById(R.id.textViewIngenSoketreff));
        {
            // The listener maps the pressed position to the adapter item, cast to EgenVare, and
            // returns true so the long click counts as handled.
            View view = hasViews.findViewById(R.id.listViewEgenVare);
            if (view!= null) {
                ((AdapterView<?>) view).setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {


                    @Override
                    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                        listViewVarebokElementLongKlikk(((EgenVare)parent.getAdapter().getItem(position)));
                        return true;
                    }

                }
                );
            }
        }
        // initViews runs last, after every view field is set, because it uses listViewEgenVare.
        initViews();
    }

    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Items are looked up before super is called, so the overridden method in EgenVareFragment
        // can use them.
        menyKamera = menu.findItem(R.id.menyKamera);
        menyNyEgenVare = menu.findItem(R.id.menyNyEgenVare);
        menyOppdaterEgenVare = menu.findItem(R.id.menyOppdaterEgenVare);
        super.onCreateOptionsMenu(menu, inflater);
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        // The superclass gets the first try; only items it leaves unhandled are matched here, and
        // unknown ids return false.
        boolean handledAnnotatedMethod_ = super.onOptionsItemSelected(item);
        if (!handledAnnotatedMethod_) {
            boolean handledAnnotatedMethodLocal_ = true;
            final int itemId_ = item.getItemId();
            switch (itemId_) {
                case R.id.menyOppdaterEgenVare:
                    oppdaterEgneVarer();
                    break;
                case R.id.menyNyEgenVare:
                    visOpprettNyEgenVare();
                    break;
                default:
                    handledAnnotatedMethodLocal_ = false;
                    break;
            }
            handledAnnotatedMethod_ = handledAnnotatedMethodLocal_;
        }
        return handledAnnotatedMethod_;
    }

    /**
     * Each override below only forwards the event to the superclass handler of the same name.
     */
    @Subscribe
    public void lagreEgenVare(LagreEgenvareFerdigEvent event) {
        super.lagreEgenVare(event);
    }

    @Subscribe
    public void leggTilEgneVarer(EgenVareEvent egenVareEvent) {
        super.leggTilEgneVarer(egenVareEvent);
    }

    @Subscribe
    public void oppdaterVaretellingLinjer(final VaretellingEvent varetellingEvent) {
        super.oppdaterVaretellingLinjer(varetellingEvent);
    }

    @Subscribe
    public void varetellingLagret(LeggTilVaretellingLinjeIVaretellingEvent event) {
        super.varetellingLagret(event);
    }

    @Subscribe
    public void slettVaretellingslinje(SlettVaretellingLinjeEvent event) {
        super.slettVaretellingslinje(event);
    }

    @Subscribe
    public void skiftFokusTilAnnetElementILista(SkiftFokusEvent event) {
        super.skiftFokusTilAnnetElementILista(event);
    }

    @Subscribe
    public void lagretVaretellingLinje(final VaretellingLinjeLagretITellingEvent varetellingLinjeLagretITellingEvent) {
        super.lagretVaretellingLinje(varetellingLinjeLagretITellingEvent);
    }

    @Subscribe
    public void leggTilEgneVarer(final EgenvarerHentetEvent egenVareEvent) {
        super.leggTilEgneVarer(egenVareEvent);
    }

    /**
     * Builds new instances; the argument Bundle starts empty and nothing here adds to it.
     */
    public static class FragmentBuilder_ {

        private Bundle args_;

        private FragmentBuilder_() {
            args_ = new Bundle();
        }

        public EgenVareFragment build() {
            EgenVareFragment_ fragment_ = new EgenVareFragment_();
            fragment_.setArguments(args_);
            return fragment_;
        }
    }

}
