/*
 * Builds the main group list screen on top of HovedGruppeFragment by filling its fields in two
 * phases and sending its clicks and bus events to its methods. In onCreate, init_ runs while this
 * fragment's own OnViewChangedNotifier is the current one. As a result the fragment registers
 * itself there, and it gets its string, adapter and task instances before the superclass onCreate
 * runs. onCreateView keeps the root view in contentView_, which findViewById searches.
 * onViewCreated then fires the notifier, and onViewChanged binds the view fields, attaches the tab
 * and list listeners and calls initViews last.
 */
package no.evvitix.apps.asko.varetelling.ui.enva;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.squareup.otto.Subscribe;

import no.evvitix.apps.asko.varetelling.R;
import no.evvitix.apps.asko.varetelling.domain.generated.EnvaGruppe;
import no.evvitix.apps.asko.varetelling.event.EnvaGruppeListeHentetEvent;
import no.evvitix.apps.asko.varetelling.task.EnvaGruppeTask_;
import no.evvitix.apps.asko.varetelling.task.VaresokTask_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass that injects resources, beans and views into HovedGruppeFragment and wires its
 * clicks and bus handler.
 */
public final class HovedGruppeFragment_
    extends HovedGruppeFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Root view from onCreateView; it stays null until then, so every lookup through findViewById
     * before that returns null.
     */
    private View contentView_;
    /**
     * Per-instance notifier; it only ever holds this fragment, because init_ registers while this
     * notifier is swapped in as the current one.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this fragment's notifier so the static registerOnViewChangedListener call in
        // init_ attaches to it. The previous notifier is restored after super.onCreate, so
        // whatever notifier the caller had set is current again afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate so the string, adapter and task fields are already set when
        // the superclass creation code runs.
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
            // Reached only when the superclass returns no view of its own. attachToRoot is false
            // because the fragment framework adds the returned view to the container itself.
            contentView_ = inflater.inflate(R.layout.fragment_hovegruppe, container, false);
        }
        return contentView_;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        Resources resources_ = this.getActivity().getResources();
        varebokErTomTekst = resources_.getString(R.string.varesok_ingen_varer);
        setHasOptionsMenu(true);
        adapter = EnvaGruppelisteAdapter_.getInstance_(getActivity());
        envaGruppeListeTask = EnvaGruppeTask_.getInstance_(getActivity());
        varesokTask = VaresokTask_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires after super.onViewCreated so onViewChanged sees the finished view tree; it passes
        // this, whose findViewById searches contentView_.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * The builder never adds entries, so fragments made this way always carry an empty argument
     * Bundle.
     */
    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A lookup returns null when the layout lacks the id, and the cast then stores null. A
        // view of another type under that id throws ClassCastException here.
        listViewVareliste = ((ListView) hasViews.findViewById(R.id.listViewEnvaGruppeliste));
        layoutLasterData = hasViews.findViewById(R.id.layoutLasterData);
        viewFlipperProdukterOgKategorier = ((ViewFlipper) hasViews.findViewById(R.id.viewFlipperProdukterOgKategorier));
        viewTabProdukterHighlighter = hasViews.findViewById(R.id.viewTabProdukterHighlighter);
        viewTabKategorierHighlighter = hasViews.findViewById(R.id.viewTabKategorierHighlighter);
        textViewKategorier = ((TextView) hasViews.findViewById(R.id.textViewKategorier));
        textViewProdukter = ((TextView) hasViews.findViewById(R.id.textViewProdukter));
        layoutProdukter = ((RelativeLayout) hasViews.findViewById(R.id.layoutProdukter));
        layoutTabProdukter = ((RelativeLayout) hasViews.findViewById(R.id.layoutTabProdukter));
        layoutTabKategorier = ((RelativeLayout) hasViews.findViewById(R.id.layoutTabKategorier));
        layoutKategorier = ((RelativeLayout) hasViews.findViewById(R.id.layoutKategorier));
        {
            View view = hasViews.findViewById(R.id.layoutTabKategorier);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        HovedGruppeFragment_.this.layoutTabKategorierKlikk();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.findViewById(R.id.layoutTabProdukter);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        HovedGruppeFragment_.this.layoutTabProdukterKlikk();
                    }

                }
                );
            }
        }
        {
            // Each clicked item is cast to EnvaGruppe, so the list's adapter must hold only
            // EnvaGruppe items or the click throws.
            AdapterView<?> view = ((AdapterView<?> ) hasViews.findViewById(R.id.listViewEnvaGruppeliste));
            if (view!= null) {
                view.setOnItemClickListener(new AdapterView.OnItemClickListener() {


                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        HovedGruppeFragment_.this.velgNivaaUnder(((EnvaGruppe) parent.getAdapter().getItem(position)));
                    }

                }
                );
            }
        }
        // Called last, after every view field and listener above is in place.
        initViews();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Bound before super, which uses menySok and menuOverflow.
        menyKamera = menu.findItem(R.id.menyKamera);
        // Menu.findItem returns null for an id the menu lacks, so these fields can be null when
        // the superclass reads them.
        menySok = menu.findItem(R.id.menySok);
        menuOverflow = menu.findItem(R.id.menuOverflow);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    @Subscribe
    public void envaGruppelisteHentet(EnvaGruppeListeHentetEvent envaGruppeListeHentetEvent) {
        super.envaGruppelisteHentet(envaGruppeListeHentetEvent);
    }

    public static class FragmentBuilder_ {

        private Bundle args_;

        private FragmentBuilder_() {
            args_ = new Bundle();
        }

        /**
         * Each call makes a new fragment, but args_ is created once in the constructor, so every
         * fragment from one builder gets the same Bundle object.
         */
        public HovedGruppeFragment build() {
            HovedGruppeFragment_ fragment_ = new HovedGruppeFragment_();
            fragment_.setArguments(args_);
            return fragment_;
        }

    }

}
