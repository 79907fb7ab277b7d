/*
 * Subclass of HandlelisterAdapter that takes a Context and sets the inherited layoutInflater from
 * that Context's LAYOUT_INFLATER_SERVICE. getInstance_ builds one. rebind swaps the Context and
 * fetches the inflater again, so later getView calls inflate through the new Context.
 */
package no.evvitix.apps.asko.varetelling.ui.handleliste;

import android.content.Context;
import android.view.LayoutInflater;

public final class HandlelisterAdapter_
    extends HandlelisterAdapter
{

    private Context context_;

    private HandlelisterAdapter_(Context context) {
        context_ = context;
        init_();
    }

    public static HandlelisterAdapter_ getInstance_(Context context) {
        return new HandlelisterAdapter_(context);
    }

    private void init_() {
        layoutInflater = ((LayoutInflater) context_.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
