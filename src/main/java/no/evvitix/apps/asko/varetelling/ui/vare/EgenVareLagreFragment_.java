/*
 * Fills EgenVareLagreFragment with six strings and its EgenVareTask bean, then binds nine text
 * inputs and a save and a cancel button. init_, called inside onCreate, registers this fragment
 * with its own notifier. onCreateView keeps the root in contentView_, inflating
 * listelement_registrer_ny_vare if the superclass gives none. onViewCreated fires the notifier,
 * and onViewChanged then looks up the inputs in that root, attaches the two click listeners and
 * finally calls initViews. Views are reachable only after onCreateView, so nothing is bound before
 * onViewCreated.
 */
package no.evvitix.apps.asko.varetelling.ui.vare;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;

import no.evvitix.apps.asko.varetelling.R;
import no.evvitix.apps.asko.varetelling.task.EgenVareTask_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class EgenVareLagreFragment_
    extends EgenVareLagreFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Per-instance notifier, fired on every onViewCreated, so the fields are bound again each time
     * the view is recreated.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped in for init_ and super.onCreate and then restored, so other
        // components' registrations stay on their own notifiers.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Returns null before onCreateView, since there is no root to search yet.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // Fallback layout when super.onCreateView returns null. It is not attached to the
            // container here; the fragment manager attaches the returned view.
            contentView_ = inflater.inflate(R.layout.listelement_registrer_ny_vare, container, false);
        }
        return contentView_;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // onCreate runs after attachment, so getActivity is set and the resources can be read.
        // Every string is loaded once here, not on each use.
        Resources resources_ = this.getActivity().getResources();
        varebokErTomTekst = resources_.getString(R.string.varesok_ingen_varer);
        paakrevdNavn = resources_.getString(R.string.paakrevd_navn);
        paakrevdLeverandor = resources_.getString(R.string.paakrevd_leverandor);
        paakrevdNummer = resources_.getString(R.string.paakrevd_nummer);
        paakrevdMVA = resources_.getString(R.string.paakrevd_mva);
        paakrevdPris = resources_.getString(R.string.paakrevd_pris);
        setHasOptionsMenu(true);
        // Bean obtained through its generated getInstance_, with the host activity as context.
        egenVareTask = EgenVareTask_.getInstance_(getActivity());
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
        // Each cast assumes the view with that id is an EditText. An id missing from the layout
        // leaves its field null.
        vareNavnInput = ((EditText) hasViews.findViewById(R.id.ny_egenvare_varenavn_input));
        leverandorNavnInput = ((EditText) hasViews.findViewById(R.id.ny_egenvare_leverandornavn_input));
        reolInput = ((EditText) hasViews.findViewById(R.id.ny_egenvare_reol_input));
        strekkodeInput = ((EditText) hasViews.findViewById(R.id.ny_egenvare_strekkode_input));
        // The id spells pakningstorrelse with one s, while the field is pakningsstorrelse.
        pakningsstorrelse = ((EditText) hasViews.findViewById(R.id.ny_egenvare_pakningstorrelse));
        pakningstype = ((EditText) hasViews.findViewById(R.id.ny_egenvare_pakningstype));
        prisInput = ((EditText) hasViews.findViewById(R.id.ny_egenvare_pris_input));
        mvaInput = ((EditText) hasViews.findViewById(R.id.ny_egenvare_mva_input));
        vareNrInput = ((EditText) hasViews.findViewById(R.id.ny_egenvare_varenr_input));
        {
            View view = hasViews.findViewById(R.id.ny_egenvare_lagre_knapp);
            // When the layout lacks the save button, no listener is set; the cancel button below
            // follows the same rule.
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        // Click callbacks arrive on the UI thread, so lagre in the superclass runs
                        // there.
                        EgenVareLagreFragment_.this.lagre();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.findViewById(R.id.ny_egenvare_avbryt_knapp);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        EgenVareLagreFragment_.this.avbryt();
                    }

                }
                );
            }
        }
        // Called after all nine fields and both listeners are set.
        initViews();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Looked up before the superclass call, so the field is already set during it.
        menyKamera = menu.findItem(R.id.menyKamera);
        super.onCreateOptionsMenu(menu, inflater);
    }

    public static class FragmentBuilder_ {

        private Bundle args_;

        private FragmentBuilder_() {
            args_ = new Bundle();
        }

        public EgenVareLagreFragment build() {
            EgenVareLagreFragment_ fragment_ = new EgenVareLagreFragment_();
            // No builder method adds arguments, so the fragment always receives an empty Bundle.
            fragment_.setArguments(args_);
            return fragment_;
        }

    }

}
