/*
 * Subclass that supplies the LayoutInflater the adapter needs, taken from a Context's system
 * service. getInstance_ creates it, and rebind switches to another context and fetches the
 * inflater again.
 */
package no.evvitix.apps.asko.varetelling.ui.enva;

import android.content.Context;
import android.view.LayoutInflater;

public final class EnvaGruppelisteAdapter_
    extends EnvaGruppelisteAdapter
{

    private Context context_;

    private EnvaGruppelisteAdapter_(Context context) {
        context_ = context;
        init_();
    }

    public static EnvaGruppelisteAdapter_ getInstance_(Context context) {
        return new EnvaGruppelisteAdapter_(context);
    }

    private void init_() {
        layoutInflater = ((LayoutInflater) context_.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
