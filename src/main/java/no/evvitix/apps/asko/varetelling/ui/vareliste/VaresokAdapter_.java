/*
 * Fills VaresokAdapter's string fields and layout inflater from a Context. getInstance_ builds an
 * adapter and runs init_ once.
 */
package no.evvitix.apps.asko.varetelling.ui.vareliste;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;

import no.evvitix.apps.asko.varetelling.R;

public final class VaresokAdapter_
    extends VaresokAdapter
{

    private Context context_;

    private VaresokAdapter_(Context context) {
        context_ = context;
        init_();
    }

    public static VaresokAdapter_ getInstance_(Context context) {
        return new VaresokAdapter_(context);
    }

    private void init_() {
        Resources resources_ = context_.getResources();
        kr = resources_.getString(R.string.kr);
        vareinfoFormat = resources_.getString(R.string.vareliste_element_vareinfo);
        egneVarer = resources_.getString(R.string.forside_egne_varer);
        inflater = ((LayoutInflater) context_.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
    }

    /**
     * Reloads the strings and inflater from the new Context, replacing those read from the
     * previous one.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
