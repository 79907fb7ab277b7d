/*
 * Builds VaretellingAdapter instances bound to an Android Context: the static factory calls the
 * private constructor, which stores the context and runs init_.
 */
package no.evvitix.apps.asko.varetelling.ui.varetelling;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;

import no.evvitix.apps.asko.varetelling.R;

public final class VaretellingAdapter_
    extends VaretellingAdapter
{

    private Context context_;

    private VaretellingAdapter_(Context context) {
        context_ = context;
        init_();
    }

    public static VaretellingAdapter_ getInstance_(Context context) {
        return new VaretellingAdapter_(context);
    }

    /**
     * Fills the format string, currency text and inflater that opprettStruktur and opprettInnhold
     * read for each row.
     */
    private void init_() {
        Resources resources_ = context_.getResources();
        vareinfoFormat = resources_.getString(R.string.vareliste_element_vareinfo);
        kr = resources_.getString(R.string.kr);
        inflater = ((LayoutInflater) context_.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
    }

    /**
     * Replaces the stored context and reloads those values from it.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
