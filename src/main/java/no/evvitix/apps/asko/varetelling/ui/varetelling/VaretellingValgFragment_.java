/*
 * Injects VaretellingValgFragment's strings, including the configured print path, a LayoutInflater
 * and the LagreVaretellingTask bean. It then binds the name, total, loading and button-area views
 * and wires the finish and print buttons. onCreate runs init_ while this instance's notifier is
 * current. onCreateView stores the root, inflating fragment_varetelling_valg when the superclass
 * returns null. onViewCreated fires the notifier; onViewChanged then looks up the views in that
 * root, wires both buttons and calls initViews. Three bus handlers forward their events to the
 * superclass.
 */
package no.evvitix.apps.asko.varetelling.ui.varetelling;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.squareup.otto.Subscribe;

import no.evvitix.apps.asko.varetelling.R;
import no.evvitix.apps.asko.varetelling.event.HentRapportEvent;
import no.evvitix.apps.asko.varetelling.event.VaretellingAvsluttetEvent;
import no.evvitix.apps.asko.varetelling.event.VaretellingLagretEvent;
import no.evvitix.apps.asko.varetelling.task.LagreVaretellingTask_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class VaretellingValgFragment_
    extends VaretellingValgFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Owned by this instance and fired from onViewCreated, so only this fragment's onViewChanged
     * receives the views.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap covers init_ and super.onCreate; restoring afterwards keeps other components'
        // registrations on their own notifiers.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Null until onCreateView has stored a root, so bindings before onViewCreated would all
        // fail.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // Fallback when the superclass supplies no view. attachToRoot is false because the
            // fragment manager adds the returned view itself.
            contentView_ = inflater.inflate(R.layout.fragment_varetelling_valg, container, false);
        }
        return contentView_;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Called from onCreate after attachment, so the host activity's resources are available.
        // varetellingUrl is read from config_varetelling_utskrift_sti like any other string.
        Resources resources_ = this.getActivity().getResources();
        varebokErTomTekst = resources_.getString(R.string.varesok_ingen_varer);
        vare = resources_.getString(R.string.vare);
        kr = resources_.getString(R.string.kr);
        varer = resources_.getString(R.string.varer);
        kolli = resources_.getString(R.string.kolli);
        varetellingIngenVarer = resources_.getString(R.string.varetelling_ingen_varer);
        varetellingUrl = resources_.getString(R.string.config_varetelling_utskrift_sti);
        // The system inflater, fetched from the host activity and stored in the superclass field
        // inflater.
        inflater = ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE));
        setHasOptionsMenu(true);
        lagreVaretellingTask = LagreVaretellingTask_.getInstance_(getActivity());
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
        buttonAvslutt = ((Button) hasViews.findViewById(R.id.buttonAvslutt));
        // The field is spelled varetelingnavn, while the id is varetellingnavn.
        varetelingnavn = ((TextView) hasViews.findViewById(R.id.varetellingnavn));
        totalSumKroner = ((TextView) hasViews.findViewById(R.id.totalSumKroner));
        buttonSkrivUt = ((Button) hasViews.findViewById(R.id.buttonSkrivUt));
        // layoutLasterData and layoutKnapper are bound as plain Views, without a cast.
        layoutLasterData = hasViews.findViewById(R.id.layoutLasterData);
        layoutKnapper = hasViews.findViewById(R.id.layoutKnapper);
        {
            View view = hasViews.findViewById(R.id.buttonAvslutt);
            // A button gets its listener only when the layout contains it; a missing id leaves it
            // unwired.
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        VaretellingValgFragment_.this.avsluttetKlikket();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.findViewById(R.id.buttonSkrivUt);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        VaretellingValgFragment_.this.skrivUtKlikket();
                    }

                }
                );
            }
        }
        // Called last, after both buttons are wired.
        initViews();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Assigned before super.onCreateOptionsMenu, so the field is filled while that call runs.
        menyKamera = menu.findItem(R.id.menyKamera);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    @Subscribe
    public void sendRapportTilDownloadManager(HentRapportEvent event) {
        // Each of the three handlers carries @Subscribe here and passes its event unchanged to the
        // superclass.
        super.sendRapportTilDownloadManager(event);
    }

    @Override
    @Subscribe
    public void varetellingAvsluttet(VaretellingAvsluttetEvent varetellingAvsluttetEvent) {
        super.varetellingAvsluttet(varetellingAvsluttetEvent);
    }

    @Override
    @Subscribe
    public void varetellingLagret(VaretellingLagretEvent varetellingLagretEvent) {
        super.varetellingLagret(varetellingLagretEvent);
    }

    public static class FragmentBuilder_ {

        private Bundle args_;

        private FragmentBuilder_() {
            args_ = new Bundle();
        }

        public VaretellingValgFragment build() {
            VaretellingValgFragment_ fragment_ = new VaretellingValgFragment_();
            // The builder adds nothing, so the argument Bundle is always empty. The returned
            // object is this injecting subclass.
            fragment_.setArguments(args_);
            return fragment_;
        }

    }

}
