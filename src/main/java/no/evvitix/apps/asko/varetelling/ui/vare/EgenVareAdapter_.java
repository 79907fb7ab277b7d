/*
 * Builds EgenVareAdapter objects bound to a Context. It fills the fields marked with @StringRes
 * and @SystemService, five strings from resources and a LayoutInflater. getInstance_ returns a new
 * adapter on each call. rebind stores another context and reloads all of them. The adapter's own
 * context, used for new count lines, is separate and is set only through setContext.
 */
package no.evvitix.apps.asko.varetelling.ui.vare;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;

import no.evvitix.apps.asko.varetelling.R;

public final class EgenVareAdapter_
    extends EgenVareAdapter
{

    private Context context_;

    private EgenVareAdapter_(Context context) {
        context_ = context;
        init_();
    }

    public static EgenVareAdapter_ getInstance_(Context context) {
        return new EgenVareAdapter_(context);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    private void init_() {
        Resources resources_ = context_.getResources();
        slettVaretellingLinje = resources_.getString(R.string.egen_vare_slett_varetellinglinje);
        kr = resources_.getString(R.string.kr);
        slettEgenVare = resources_.getString(R.string.egen_vare_slett);
        endreEgenVare = resources_.getString(R.string.egen_vare_endre);
        vareinfoFormat = resources_.getString(R.string.vareliste_element_vareinfo);
        // Rows are inflated with this inflater, so it follows the context given here or to rebind.
        inflater = ((LayoutInflater) context_.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
    }

}
