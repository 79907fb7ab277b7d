/*
 * Concrete subclass that is actually instantiated. It fills in the resources, task beans, views
 * and click handlers that the base class declares through annotations. The order runs from
 * onCreate, where init_ loads strings and beans and enables the options menu, to onCreateView,
 * which inflates the layout, to onViewCreated, which fires the notifier so onViewChanged binds the
 * views and listeners and then calls initViews. Each @Subscribe override here simply delegates to
 * the base handler, keeping the annotation on the class that registers itself with the bus.
 * Instances are made through builder().
 */
package no.evvitix.apps.asko.varetelling.ui.vareliste.handleliste;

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
import no.evvitix.apps.asko.varetelling.event.FinnHandlelisteVarerEvent;
import no.evvitix.apps.asko.varetelling.event.FinnVarerIHandlelisterEvent;
import no.evvitix.apps.asko.varetelling.event.HandlelisteHentetEvent;
import no.evvitix.apps.asko.varetelling.event.HandlelisterEvent;
import no.evvitix.apps.asko.varetelling.event.LeggTilVaretellingLinjeIVaretellingEvent;
import no.evvitix.apps.asko.varetelling.event.SkiftFokusEvent;
import no.evvitix.apps.asko.varetelling.event.SlettVaretellingLinjeEvent;
import no.evvitix.apps.asko.varetelling.event.VaretellingLinjeLagretITellingEvent;
import no.evvitix.apps.asko.varetelling.service.VareService_;
import no.evvitix.apps.asko.varetelling.task.FinnHandlelisteVarerTask_;
import no.evvitix.apps.asko.varetelling.task.FinnHandlelisterTask_;
import no.evvitix.apps.asko.varetelling.task.FinnVarerIHandlelisterTask_;
import no.evvitix.apps.asko.varetelling.task.FjernVaretellingLinjerTask_;
import no.evvitix.apps.asko.varetelling.task.HentHandlelisteTask_;
import no.evvitix.apps.asko.varetelling.task.VaresokTask_;
import no.evvitix.apps.asko.varetelling.task.VaretellingTask_;
import no.evvitix.apps.asko.varetelling.ui.vareliste.VaresokAdapter_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class HandlelisteVarerFragment_
    extends HandlelisteVarerFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * The root view of the fragment. Until onCreateView has run it is null, and findViewById
     * returns null.
     */
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Installs this fragment's notifier as current only while init_ runs, then restores the
        // previous one. This way the listener registered in init_ attaches to this fragment's
        // notifier alone.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public View findViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Uses the base class's view if it returns one. Otherwise it inflates the layout without
        // attaching it, since the fragment manager attaches the returned view.
        this.contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_valgt_handleliste, container, false);
        }
        return contentView_;
    }

    /**
     * Relies on getActivity being non-null, which holds during onCreate. Strings are read once,
     * and each task or service bean is obtained through its getInstance_ method.
     */
    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        Resources resources_ = this.getActivity().getResources();
        this.vareTittel = resources_.getString(R.string.vare_tittel);
        this.varebokErTomTekst = resources_.getString(R.string.varesok_ingen_varer);
        this.handlelisteSokTekst = resources_.getString(R.string.handleliste_sok_tekst);
        layoutInflater = ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE));
        // Without this, onCreateOptionsMenu would never be called, so menySok would stay null and
        // the search box would not be set up.
        setHasOptionsMenu(true);
        varesokTask = VaresokTask_.getInstance_(getActivity());
        fjernVaretellingLinjerTask = FjernVaretellingLinjerTask_.getInstance_(getActivity());
        varetellingTask = VaretellingTask_.getInstance_(getActivity());
        vareService = VareService_.getInstance_(getActivity());
        adapter = VaresokAdapter_.getInstance_(getActivity());
        finnHandlelisterTask = FinnHandlelisterTask_.getInstance_(getActivity());
        finnVarerIHandlelisterTask = FinnVarerIHandlelisterTask_.getInstance_(getActivity());
        finnVarerIHandlelisteTask = FinnHandlelisteVarerTask_.getInstance_(getActivity());
        hentHandlelisteTask = HentHandlelisteTask_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This call triggers onViewChanged on this fragment, which binds the views.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    public void onViewChanged(HasViews hasViews) {
        // An id that is missing from the layout leaves its field null.
        layoutVaresokSkall = ((RelativeLayout) hasViews.findViewById(R.id.layoutVaresokSkall));
        layoutHeader = ((RelativeLayout) hasViews.findViewById(R.id.layoutHeader));
        layoutLasterData = hasViews.findViewById(R.id.layoutLasterData);
        listViewValgtHandleliste = ((ListView) hasViews.findViewById(R.id.ListViewValgtHandleliste));
        textViewIngenSoketreff = ((TextView) hasViews.findViewById(R.id.textViewIngenSoketreff));
        {
            // Click listeners are attached only if the list view exists. Each one passes the
            // adapter item at the tapped position, cast to VareInterface.
            AdapterView<?> view = ((AdapterView<?> ) hasViews.findViewById(R.id.ListViewValgtHandleliste));
            if (view!= null) {
                view.setOnItemClickListener(new AdapterView.OnItemClickListener() {


                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        HandlelisteVarerFragment_.this.listViewVarebokElementKlikk(((VareInterface) adapterView.getAdapter().getItem(i)));
                    }

                }
                );
            }
        }
        {
            AdapterView<?> view = ((AdapterView<?> ) hasViews.findViewById(R.id.ListViewValgtHandleliste));
            if (view!= null) {
                view.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {


                    @Override
                    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
                        HandlelisteVarerFragment_.this.listViewVarebokElementLongKlikk(((VareInterface) adapterView.getAdapter().getItem(i)));
                        // Returning true consumes the long press, so the plain click handler does
                        // not also fire.
                        return true;
                    }

                }
                );
            }
        }
        // Runs last, because it needs the list view, the layouts and the adapter to be set
        // already.
        initViews();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Both menu items are looked up before calling super, because the base method uses menySok
        // right away.
        menyKamera = menu.findItem(R.id.menyKamera);
        menySok = menu.findItem(R.id.menySok);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Subscribe
    public void slettVaretellingslinje(SlettVaretellingLinjeEvent event) {
        super.slettVaretellingslinje(event);
    }

    @Subscribe
    public void varetellingLagret(LeggTilVaretellingLinjeIVaretellingEvent event) {
        super.varetellingLagret(event);
    }

    @Subscribe
    public void lagreVaretellingLinje(VaretellingLinjeLagretITellingEvent varetellingLinjeLagretITellingEvent) {
        super.lagreVaretellingLinje(varetellingLinjeLagretITellingEvent);
    }

    @Subscribe
    public void finnHandlelisterTaskFerdigOgSok(HandlelisterEvent handelelisterEvent) {
        super.finnHandlelisterTaskFerdigOgSok(handelelisterEvent);
    }

    @Subscribe
    public void finnVarerIHandlelisteTaskFerdig(FinnHandlelisteVarerEvent finnVarerIHandlelisteEvent) {
        super.finnVarerIHandlelisteTaskFerdig(finnVarerIHandlelisteEvent);
    }

    @Subscribe
    public void skiftFokusTilAnnetElementILista(SkiftFokusEvent event) {
        super.skiftFokusTilAnnetElementILista(event);
    }

    @Subscribe
    public void handlelisteHentetTaskFerdig(HandlelisteHentetEvent handlelisteHentetEvent) {
        super.handlelisteHentetTaskFerdig(handlelisteHentetEvent);
    }

    @Subscribe
    public void finnVarerIHandlelisterTaskFerdig(FinnVarerIHandlelisterEvent finnVarerIHandlelisterEvent) {
        super.finnVarerIHandlelisterTaskFerdig(finnVarerIHandlelisterEvent);
    }

    public static class FragmentBuilder_ {

        private Bundle args_;

        private FragmentBuilder_() {
            args_ = new Bundle();
        }

        /**
         * Creates a new instance with the argument bundle. Nothing adds entries to it, so the
         * bundle is empty.
         */
        public HandlelisteVarerFragment build() {
            HandlelisteVarerFragment_ fragment_ = new HandlelisteVarerFragment_();
            fragment_.setArguments(args_);
            return fragment_;
        }

    }

}
