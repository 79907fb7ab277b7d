/*
 * Subclass that wires the annotated fields of VareFragment and starts it. onCreate loads every
 * string resource and creates the fetch task, onCreateView inflates fragment_vare unless the
 * parent supplies a view, and onViewCreated fires the view-changed notice. onViewChanged then
 * binds each view by id and calls initViews, so the fetch starts only after all views are bound.
 * FragmentBuilder_ creates instances with an empty arguments bundle.
 */
package no.evvitix.apps.asko.varetelling.ui.vare;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.squareup.otto.Subscribe;

import no.evvitix.apps.asko.varetelling.R;
import no.evvitix.apps.asko.varetelling.event.VareHentetEvent;
import no.evvitix.apps.asko.varetelling.task.HentVareTask_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class VareFragment_
        extends VareFragment
        implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The fragment's own notifier is swapped in so that the listener registration in init_
        // lands on it, and the previous notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Until onCreateView has run there is no content view, so every lookup returns null.
        return contentView_ == null ? null : contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent's view is used if it returns one; otherwise the layout is inflated with
        // attachToRoot false, because the fragment manager attaches the returned view itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_vare, container, false);
        }
        return contentView_;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Requires the fragment to be attached to an activity, which holds by the time onCreate
        // runs.
        Resources resources_ = this.getActivity().getResources();
        this.varebokErTomTekst = resources_.getString(R.string.varesok_ingen_varer);
        this.beskjedSentrallagervare = resources_.getString(R.string.vare_beskjed_sentrallagerVare);
        this.prosent = resources_.getString(R.string.prosent);
        this.beskjedKampanjerabatt = resources_.getString(R.string.vare_beskjed_kampanjerabatt);
        this.beskjedSkaffevare = resources_.getString(R.string.vare_beskjed_skaffevare);
        this.ujevnVekt = resources_.getString(R.string.vare_ujevn_vekt);
        this.beskjedAvtalevare = resources_.getString(R.string.vare_beskjed_avtalevare);
        this.kr = resources_.getString(R.string.kr);
        this.beskjedNyhetsvare = resources_.getString(R.string.vare_beskjed_nyhetsvare);
        this.og = resources_.getString(R.string.og);
        this.henterVare = resources_.getString(R.string.vare_dialog_henter);
        this.vennligstVent = resources_.getString(R.string.vennligst_vent);
        // Without this call onCreateOptionsMenu below would not be invoked.
        setHasOptionsMenu(true);
        // Each fragment gets a new task, built with the activity as its context.
        hentVareTask = HentVareTask_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after the parent's onViewCreated and makes onViewChanged look up views through this
        // fragment's findViewById.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        textViewVareNavn = ((TextView) hasViews.findViewById(R.id.textViewVareNavn));
        layoutVareBeskjeder = ((LinearLayout) hasViews.findViewById(R.id.layoutVareBeskjeder));
        textViewVarePakningspris = ((TextView) hasViews.findViewById(R.id.textViewVarePakningspris));
        textViewVareStorrelse = ((TextView) hasViews.findViewById(R.id.textViewVareStorrelse));
        textViewVarePakningstype = ((TextView) hasViews.findViewById(R.id.textViewVarePakningstype));
        textViewVareDpakEan = ((TextView) hasViews.findViewById(R.id.textViewVareDpakEan));
        textViewVarePrisBestillingsenhet = ((TextView) hasViews.findViewById(R.id.textViewVarePrisBestillingsenhet));
        textViewVareEnhetspris = ((TextView) hasViews.findViewById(R.id.textViewVareEnhetspris));
        textViewVareSortimentskode = ((TextView) hasViews.findViewById(R.id.textViewVareSortimentskode));
        textViewVareLeverandor = ((TextView) hasViews.findViewById(R.id.textViewVareLeverandor));
        textViewVareEan = ((TextView) hasViews.findViewById(R.id.textViewVareEan));
        textViewVareVarenummer = ((TextView) hasViews.findViewById(R.id.textViewVareVarenummer));
        // Called last because initViews needs the bound views and fields.
        initViews();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The camera item is stored before the parent's menu handling runs.
        menyKamera = menu.findItem(R.id.menyKamera);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Subscribe
    @Override
    public void hentVareTaskFerdig(VareHentetEvent vareHentetEvent) {
        super.hentVareTaskFerdig(vareHentetEvent);
    }

    public static class FragmentBuilder_ {

        private Bundle args_;

        private FragmentBuilder_() {
            args_ = new Bundle();
        }

        /**
         * Each call creates a new fragment that gets the builder's arguments bundle.
         */
        public VareFragment build() {
            VareFragment_ fragment_ = new VareFragment_();
            fragment_.setArguments(args_);
            return fragment_;
        }

    }

}
