/*
 * Builds the shopping list screen on top of HandlelisterFragment by filling its fields in two
 * phases and sending list clicks and two bus events to its methods. With this fragment's notifier
 * current, init_ registers the fragment and sets two strings, two task instances and the adapter
 * before the superclass onCreate. onCreateView stores the root view. onViewCreated then runs
 * onViewChanged, which binds the list and loading views, wires item clicks and calls initViews.
 */
package no.evvitix.apps.asko.varetelling.ui.handleliste;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.squareup.otto.Subscribe;

import no.evvitix.apps.asko.varetelling.R;
import no.evvitix.apps.asko.varetelling.domain.generated.Handleliste;
import no.evvitix.apps.asko.varetelling.event.FinnVarerIHandlelisterEvent;
import no.evvitix.apps.asko.varetelling.event.HandlelisterEvent;
import no.evvitix.apps.asko.varetelling.task.FinnHandlelisterTask_;
import no.evvitix.apps.asko.varetelling.task.FinnVarerIHandlelisterTask_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass that injects resources, beans and views into HandlelisterFragment, wires its list click
 * and registers its bus handlers.
 */
public final class HandlelisterFragment_
    extends HandlelisterFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Root view captured in onCreateView; until it is set, findViewById returns null for any id.
     */
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this fragment's notifier current so the registration inside init_ lands on it; the
        // earlier notifier is restored after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Precedes super.onCreate so the strings, tasks and adapter exist when the superclass
        // creation code runs.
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
            // Inflated only if the superclass produced no view; attachToRoot is false because the
            // framework adds the view to the container.
            contentView_ = inflater.inflate(R.layout.fragment_handlelister, container, false);
        }
        return contentView_;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        Resources resources_ = this.getActivity().getResources();
        varebokErTomTekst = resources_.getString(R.string.varesok_ingen_varer);
        handlelisteSokTekst = resources_.getString(R.string.handleliste_sok_tekst);
        setHasOptionsMenu(true);
        finnHandlelisterTask = FinnHandlelisterTask_.getInstance_(getActivity());
        finnVarerIHandlelisterTask = FinnVarerIHandlelisterTask_.getInstance_(getActivity());
        adapter = HandlelisterAdapter_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Calls onViewChanged with this once the superclass has handled the new view.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Fragments from this builder always get an empty Bundle, since the builder adds no entries.
     */
    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Both the field and the listener below look up ListViewHandlelister, so they refer to the
        // same list; a missing id leaves the field null and no listener attached.
        listViewHandlelister = ((ListView) hasViews.findViewById(R.id.ListViewHandlelister));
        layoutLasterData = hasViews.findViewById(R.id.layoutLasterData);
        {
            AdapterView<?> view = ((AdapterView<?> ) hasViews.findViewById(R.id.ListViewHandlelister));
            if (view!= null) {
                view.setOnItemClickListener(new AdapterView.OnItemClickListener() {


                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Each clicked item is cast to Handleliste, so the adapter must hold only
                        // Handleliste items.
                        HandlelisterFragment_.this.velgHandleliste(((Handleliste) parent.getAdapter().getItem(position)));
                    }

                }
                );
            }
        }
        initViews();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Bound before super, which sets up the search on menySok.
        menyKamera = menu.findItem(R.id.menyKamera);
        // findItem returns null when the menu lacks an id, so menySok may be null when the
        // superclass sets up search.
        menySok = menu.findItem(R.id.menySok);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    @Subscribe
    public void finnVarerIHandlelisterTaskFerdig(FinnVarerIHandlelisterEvent finnVarerIHandlelisterEvent) {
        super.finnVarerIHandlelisterTaskFerdig(finnVarerIHandlelisterEvent);
    }

    @Override
    @Subscribe
    public void finnHandlelisterTaskFerdigOgSok(HandlelisterEvent handelelisterEvent) {
        super.finnHandlelisterTaskFerdigOgSok(handelelisterEvent);
    }

    public static class FragmentBuilder_ {

        private Bundle args_;

        private FragmentBuilder_() {
            args_ = new Bundle();
        }

        public HandlelisterFragment build() {
            // One args_ Bundle is shared by every fragment built from the same builder.
            HandlelisterFragment_ fragment_ = new HandlelisterFragment_();
            fragment_.setArguments(args_);
            return fragment_;
        }

    }

}
