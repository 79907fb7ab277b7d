/*
 * Subclasses SkannerFragment to fill the fields it leaves unset. In onCreate it loads strings, the
 * vibrator and audio services, and the task and evaluator beans. Once the view exists it binds
 * view references and the camera button touch listener, and it captures menu items when the
 * options menu is built. onCreate registers this fragment on its own OnViewChangedNotifier, and
 * onViewCreated later fires that notifier, which runs onViewChanged and then initViews. Menu
 * selections go to the superclass first, and only unhandled ones reach the light toggle and info
 * dialog.
 */
package no.evvitix.apps.asko.varetelling.ui.skanner;

import android.content.Context;
import android.content.res.Resources;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.squareup.otto.Subscribe;

import no.evvitix.apps.asko.varetelling.R;
import no.evvitix.apps.asko.varetelling.event.VareSkannetEvent;
import no.evvitix.apps.asko.varetelling.event.VaretellingLinjeLagretITellingEvent;
import no.evvitix.apps.asko.varetelling.task.EgenVareTask_;
import no.evvitix.apps.asko.varetelling.task.LeggVareITellingTask_;
import no.evvitix.apps.asko.varetelling.ui.skanner.animasjon.PathEvaluator_;
import no.evvitix.apps.asko.varetelling.ui.varetelling.BeholdningView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SkannerFragment_
    extends SkannerFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Holds the listener registered in init_ and is fired once from onViewCreated, which leads to
     * onViewChanged.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this notifier the current static one so the registerOnViewChangedListener call in
        // init_ attaches to it, then restores the previous one so other components keep theirs.
        // init_ runs before super.onCreate, so the superclass already sees the loaded strings,
        // services and beans.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public View findViewById(int id) {
        // Returns null until onCreateView has stored a view, so lookups made earlier through this
        // fragment yield null fields.
        return ((contentView_ == null)?null:contentView_.findViewById(id));
    }

    private View contentView_ ;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The superclass may supply its own view; fragment_skanner is inflated only when it
        // returns null, with attachToRoot false because the fragment's container attaches it.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_skanner, container, false);
        }
        return contentView_;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Needs an attached activity, which onCreate provides.
        Resources resources_ = getActivity().getResources();
        varebokErTomTekst = resources_.getString(R.string.varesok_ingen_varer);
        vareinfoFormat = resources_.getString(R.string.vareliste_element_vareinfo);
        kr = resources_.getString(R.string.kr);
        vibrator = ((Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE));
        am = ((AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE));
        // Without this, onCreateOptionsMenu and onOptionsItemSelected would not be called for this
        // fragment.
        setHasOptionsMenu(true);
        leggVareITellingTask = LeggVareITellingTask_.getInstance_(getActivity());
        nyEgenvareTask = EgenVareTask_.getInstance_(getActivity());
        // Each getInstance_ call builds a new PathEvaluator_ bound to the activity.
        evaluator = PathEvaluator_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after super.onViewCreated and passes this fragment as HasViews, so every lookup in
        // onViewChanged goes through contentView_.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    public void onViewChanged(HasViews hasViews) {
        // An id missing from the layout leaves the field null, and a view of another type makes
        // the cast throw ClassCastException.
        layoutVare = hasViews.findViewById(R.id.layoutVare);
        layoutKamera = ((RelativeLayout) hasViews.findViewById(R.id.layoutKamera));
        layoutSkanner = ((RelativeLayout) hasViews.findViewById(R.id.layoutSkanner));
        textViewVarePrisinformasjon = ((TextView) hasViews.findViewById(R.id.textViewVarePrisinformasjon));
        buttonKameraKlart = ((Button) hasViews.findViewById(R.id.buttonKameraKlart));
        layoutKamerautsnitt = hasViews.findViewById(R.id.layoutKamerautsnitt);
        textViewVareInfo = ((TextView) hasViews.findViewById(R.id.textViewVareInfo));
        textViewNavn = ((TextView) hasViews.findViewById(R.id.textViewVareNavn));
        layoutRegistrerNyVare = hasViews.findViewById(R.id.layoutRegistrerNyVare);
        layoutBeholdninglisteknapp = ((BeholdningView) hasViews.findViewById(R.id.layoutBeholdninglisteknapp));
        {
            View view = hasViews.findViewById(R.id.buttonKameraKlart);
            // A layout without this button simply gets no touch listener.
            if (view!= null) {
                view.setOnTouchListener(new View.OnTouchListener() {


                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        // The superclass handler's return value decides whether the touch event
                        // counts as consumed.
                        return SkannerFragment_.this.buttonKameraKlart(motionEvent, view);
                    }

                }
                );
            }
        }
        // Runs last so every view field above is already set.
        initViews();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        menyKamera = menu.findItem(R.id.menyKamera);
        menyKameralys = menu.findItem(R.id.menyKameralys);
        menyKameraInfo = menu.findItem(R.id.menyKameraInfo);
        super.onCreateOptionsMenu(menu, menuInflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Example: if the superclass handles the item, true is returned; menyKameralys toggles the
        // light and returns true; an unknown id returns false so others may handle it.
        boolean result_ = true;
        boolean superResult_ = super.onOptionsItemSelected(item);
        if (!superResult_) {
            int itemId_ = item.getItemId();
            if (itemId_ == R.id.menyKameralys) {
                skiftLysmodus();
            } else {
                if (itemId_ == R.id.menyKameraInfo) {
                    visInformasjonsdialog();
                } else {
                    result_ = false;
                }
            }
        }
        return result_;
    }

    @Subscribe
    @Override
    public void handterOpprettetEllerOppdatertVaretellingLinje(VareSkannetEvent event) {
        super.handterOpprettetEllerOppdatertVaretellingLinje(event);
    }

    @Subscribe
    @Override
    public void visLagretVaretellingLinje(VaretellingLinjeLagretITellingEvent event) {
        super.visLagretVaretellingLinje(event);
    }

    /**
     * Starts with an empty argument Bundle; each build call creates a new SkannerFragment_ and
     * gives it that same Bundle object.
     */
    public static class FragmentBuilder_ {

        private Bundle args_;

        private FragmentBuilder_() {
            args_ = new Bundle();
        }

        public SkannerFragment build() {
            SkannerFragment_ fragment_ = new SkannerFragment_();
            fragment_.setArguments(args_);
            return fragment_;
        }

    }

}
