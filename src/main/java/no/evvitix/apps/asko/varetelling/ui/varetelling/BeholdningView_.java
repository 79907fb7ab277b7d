package no.evvitix.apps.asko.varetelling.ui.varetelling;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import no.evvitix.apps.asko.varetelling.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Named by the layouts that hold a BeholdningView. Inflates layout_beholdning_knapp into itself
 * when its own inflation finishes, then binds the child views.
 */
public final class BeholdningView_
    extends BeholdningView
    implements OnViewChangedListener
{

    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * View.findViewById is final and generic in this SDK, so the view cannot implement HasViews
     * itself; this hands the lookups to it instead.
     */
    private final HasViews hasViews_ = new HasViews() {


        @Override
        public View findViewById(int id) {
            return BeholdningView_.this.findViewById(id);
        }

    };

    public BeholdningView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    /**
     * The flag guards against onFinishInflate being called more than once, so the children are
     * inflated only once.
     */
    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.layout_beholdning_knapp, this);
            onViewChangedNotifier_.notifyViewChanged(hasViews_);
        }
        super.onFinishInflate();
    }

    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        textVarelisteOrdre = ((TextView) hasViews.findViewById(R.id.textVarelisteOrdre));
        editTextVarelisteOrdre = ((BeholdningEditText) hasViews.findViewById(R.id.editTextVarelisteOrdre));
        imagebuttonadd = ((ImageView) hasViews.findViewById(R.id.imagebuttonadd));
    }

}
