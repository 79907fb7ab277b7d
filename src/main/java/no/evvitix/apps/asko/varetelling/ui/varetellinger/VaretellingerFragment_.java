/*
 * Hooks VaretellingerFragment into the fragment lifecycle. onCreate runs init_ with this
 * instance's view notifier installed; init_ registers for view callbacks and sets two strings, the
 * options-menu flag, the adapter and the task. Once the view exists, onViewChanged binds the list,
 * the loading layout and the empty text. It then wires a tap on a row to varetellingValgt and a
 * long press to slettVaretelling, and calls initViews. Menu items are looked up before the
 * superclass menu code runs. The two menu ids the superclass leaves unhandled are sent to their
 * actions here, and four bus events are forwarded to the superclass.
 */
package no.evvitix.apps.asko.varetelling.ui.varetellinger;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.squareup.otto.Subscribe;

import no.evvitix.apps.asko.varetelling.R;
import no.evvitix.apps.asko.varetelling.domain.generated.Varetelling;
import no.evvitix.apps.asko.varetelling.event.SlettVaretellingEvent;
import no.evvitix.apps.asko.varetelling.event.VaretellingAvsluttetEvent;
import no.evvitix.apps.asko.varetelling.event.VaretellingEvent;
import no.evvitix.apps.asko.varetelling.event.VaretellingerEvent;
import no.evvitix.apps.asko.varetelling.task.VaretellingTask_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class VaretellingerFragment_
    extends VaretellingerFragment
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped in only for init_ and super.onCreate, so the registration in
        // init_ lands on this fragment's notifier; the previous one is put back afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Returns null until onCreateView has stored a view, so bindings made earlier are null.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // The list layout is inflated only if the superclass made no view; false leaves
            // attaching to the fragment manager.
            contentView_ = inflater.inflate(R.layout.fragment_telling_oversikt, container, false);
        }
        return contentView_;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // One Resources lookup serves both strings; it needs an attached activity, which holds
        // from onCreate.
        Resources resources_ = this.getActivity().getResources();
        varebokErTomTekst = resources_.getString(R.string.varesok_ingen_varer);
        nyVaretelling = resources_.getString(R.string.varetelling_ny);
        setHasOptionsMenu(true);
        adapter = VaretellingerAdapter_.getInstance_(getActivity());
        varetellingTask = VaretellingTask_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must follow super.onViewCreated, since onViewChanged finds views through contentView_.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        listViewVaretellinger = ((ListView) hasViews.findViewById(R.id.listViewVaretellinger));
        layoutLasterData = hasViews.findViewById(R.id.layoutLasterData);
        textViewIngenVaretellinger = ((TextView) hasViews.findViewById(R.id.textViewIngenVaretellinger));
        {
            // The same list is looked up again as an AdapterView; a missing list leaves both
            // listeners unset.
            AdapterView<?> view = ((AdapterView<?> ) hasViews.findViewById(R.id.listViewVaretellinger));
            if (view!= null) {
                view.setOnItemClickListener(new AdapterView.OnItemClickListener() {


                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The adapter's item at the tapped position is cast to Varetelling, so the
                        // adapter must hold Varetelling items.
                        VaretellingerFragment_.this.varetellingValgt(((Varetelling) parent.getAdapter().getItem(position)));
                    }

                }
                );
            }
        }
        {
            AdapterView<?> view = ((AdapterView<?> ) hasViews.findViewById(R.id.listViewVaretellinger));
            if (view!= null) {
                view.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {


                    @Override
                    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                        VaretellingerFragment_.this.slettVaretelling(((Varetelling) parent.getAdapter().getItem(position)));
                        // True marks the long press as handled.
                        return true;
                    }

                }
                );
            }
        }
        // initViews runs after the three fields and both listeners are in place.
        initViews();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Bound before super, which calls setVisible on them.
        menyKamera = menu.findItem(R.id.menyKamera);
        menyNyTelling = menu.findItem(R.id.varetelling_ny);
        menyOppdaterTellinger = menu.findItem(R.id.varetelling_oppdater);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The superclass gets the item first; only when it returns false are varetelling_ny and
        // varetelling_oppdater handled here.
        boolean handled = super.onOptionsItemSelected(item);
        if (handled) {
            return true;
        }
        int itemId_ = item.getItemId();
        if (itemId_ == R.id.varetelling_ny) {
            // For example, an item with id varetelling_ny that the superclass rejects opens the
            // new-count screen, and true is returned.
            visOpprettNyVaretelling();
            return true;
        }
        if (itemId_ == R.id.varetelling_oppdater) {
            oppdaterVaretellinger();
            return true;
        }
        // Any other id gives false.
        return false;
    }

    @Override
    @Subscribe
    public void slettVaretelling(SlettVaretellingEvent slettVaretellingEvent) {
        // This and the next three handlers are declared on this class with @Subscribe, and each
        // passes its event unchanged to the superclass.
        super.slettVaretelling(slettVaretellingEvent);
    }

    @Override
    @Subscribe
    public void gaaTilAvsluttetVaretelling(VaretellingAvsluttetEvent varetellingAvsluttetEvent) {
        super.gaaTilAvsluttetVaretelling(varetellingAvsluttetEvent);
    }

    @Override
    @Subscribe
    public void varetellingerHentet(VaretellingerEvent varetellingerEvent) {
        super.varetellingerHentet(varetellingerEvent);
    }

    @Override
    @Subscribe
    public void varetellingEvent(VaretellingEvent varetellingEvent) {
        super.varetellingEvent(varetellingEvent);
    }

    public static class FragmentBuilder_ {

        private Bundle args_;

        private FragmentBuilder_() {
            args_ = new Bundle();
        }

        public VaretellingerFragment build() {
            VaretellingerFragment_ fragment_ = new VaretellingerFragment_();
            // Each build gives a new fragment, but every fragment from one builder shares the same
            // args_ Bundle.
            fragment_.setArguments(args_);
            return fragment_;
        }

    }

}
