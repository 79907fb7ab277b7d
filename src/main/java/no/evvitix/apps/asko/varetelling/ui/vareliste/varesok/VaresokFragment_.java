/*
 * Builds the fragment in three steps. First, onCreate runs init_ while this instance's notifier is
 * current; init_ loads two strings, a LayoutInflater from the system service and six beans. Next,
 * onCreateView stores the root, inflating fragment_varesok when the superclass returns none. Last,
 * onViewCreated fires the notifier, so onViewChanged binds the header, shell, loading and list
 * views, attaches the click and long-click listeners to the list and calls initViews. Five bus
 * handlers hand their events straight to the superclass.
 */
package no.evvitix.apps.asko.varetelling.ui.vareliste.varesok;

import android.content.Context;
import android.content.res.Resources;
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
import com.squareup.otto.Subscribe;

import no.evvitix.apps.asko.varetelling.R;
import no.evvitix.apps.asko.varetelling.domain.generated.VareInterface;
import no.evvitix.apps.asko.varetelling.event.LeggTilVaretellingLinjeIVaretellingEvent;
import no.evvitix.apps.asko.varetelling.event.SkiftFokusEvent;
import no.evvitix.apps.asko.varetelling.event.SlettVaretellingLinjeEvent;
import no.evvitix.apps.asko.varetelling.event.VarerEvent;
import no.evvitix.apps.asko.varetelling.event.VaretellingLinjeLagretITellingEvent;
import no.evvitix.apps.asko.varetelling.service.VareService_;
import no.evvitix.apps.asko.varetelling.task.FinnVarerForEnvaGruppeTask_;
import no.evvitix.apps.asko.varetelling.task.FjernVaretellingLinjerTask_;
import no.evvitix.apps.asko.varetelling.task.VaresokTask_;
import no.evvitix.apps.asko.varetelling.task.VaretellingTask_;
import no.evvitix.apps.asko.varetelling.ui.vareliste.VaresokAdapter_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass that injects resources, beans and views into VaresokFragment, wires its list clicks and
 * registers its bus handlers, including those declared in VarelisteFragment.
 */
public final class VaresokFragment_
    extends VaresokFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Root returned by onCreateView; findViewById searches only inside it.
     */
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this instance's notifier current so init_'s registration lands on it, then
        // restores the previous notifier after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Null until onCreateView has stored a root, so lookups before then find nothing.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // Inflated without attaching; the fragment manager adds the returned view to the
            // container.
            contentView_ = inflater.inflate(R.layout.fragment_varesok, container, false);
        }
        return contentView_;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Runs inside onCreate after attachment, so getActivity gives the host. The inflater
        // service and every bean are taken from it.
        Resources resources_ = this.getActivity().getResources();
        varebokErTomTekst = resources_.getString(R.string.varesok_ingen_varer);
        vareTittel = resources_.getString(R.string.vare_tittel);
        layoutInflater = ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE));
        setHasOptionsMenu(true);
        vareService = VareService_.getInstance_(getActivity());
        varetellingTask = VaretellingTask_.getInstance_(getActivity());
        varesokTask = VaresokTask_.getInstance_(getActivity());
        // The adapter bean is created here, before any view exists; this class never sets it on
        // listViewVaresok.
        adapter = VaresokAdapter_.getInstance_(getActivity());
        fjernVaretellingLinjerTask = FjernVaretellingLinjerTask_.getInstance_(getActivity());
        finnVarerForEnvaGruppeTask = FinnVarerForEnvaGruppeTask_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        layoutHeader = ((RelativeLayout) hasViews.findViewById(R.id.layoutHeader));
        layoutVaresokSkall = ((RelativeLayout) hasViews.findViewById(R.id.layoutVaresokSkall));
        // Bound as a plain View with no cast, so any view type may carry this id.
        layoutLasterData = hasViews.findViewById(R.id.layoutLasterData);
        listViewVaresok = ((ListView) hasViews.findViewById(R.id.listViewVaresok));
        textViewIngenSoketreff = ((TextView) hasViews.findViewById(R.id.textViewIngenSoketreff));
        {
            // The list is looked up afresh for each listener. A null lookup skips that listener,
            // and the list field above stays null too.
            AdapterView<?> view = ((AdapterView<?> ) hasViews.findViewById(R.id.listViewVaresok));
            if (view!= null) {
                view.setOnItemClickListener(new AdapterView.OnItemClickListener() {


                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Takes the adapter item at the tapped position, casts it to VareInterface
                        // and passes it to the superclass. The row view and id are not used.
                        VaresokFragment_.this.listViewVarebokElementKlikk(((VareInterface) parent.getAdapter().getItem(position)));
                    }

                }
                );
            }
        }
        {
            AdapterView<?> view = ((AdapterView<?> ) hasViews.findViewById(R.id.listViewVaresok));
            if (view!= null) {
                view.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {


                    @Override
                    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                        VaresokFragment_.this.listViewVarebokElementLongKlikk(((VareInterface) parent.getAdapter().getItem(position)));
                        // Returning true consumes the long press, so the list does not also
                        // deliver an item click for it.
                        return true;
                    }

                }
                );
            }
        }
        // Runs after both listeners are attached, so initViews sees every bound field.
        initViews();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Bound before super, which uses menySok and menuOverflow.
        menyKamera = menu.findItem(R.id.menyKamera);
        menySok = menu.findItem(R.id.menySok);
        menuOverflow = menu.findItem(R.id.menuOverflow);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    @Subscribe
    public void skiftFokusTilAnnetElementILista(SkiftFokusEvent skiftFokusEvent) {
        // Each handler in this group re-declares the superclass method with @Subscribe and passes
        // its event through unchanged.
        super.skiftFokusTilAnnetElementILista(skiftFokusEvent);
    }

    @Override
    @Subscribe
    public void varerTaskFerdig(VarerEvent varerEvent) {
        super.varerTaskFerdig(varerEvent);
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
    public void varetellingLagret(LeggTilVaretellingLinjeIVaretellingEvent event) {
        super.varetellingLagret(event);
    }

    public static class FragmentBuilder_ {

        private Bundle args_;

        private FragmentBuilder_() {
            args_ = new Bundle();
        }

        public VaresokFragment build() {
            // The builder has no setters, so the new fragment always receives an empty argument
            // Bundle.
            VaresokFragment_ fragment_ = new VaresokFragment_();
            fragment_.setArguments(args_);
            return fragment_;
        }

    }

}
