/*
 * Creates VaretellingLinjeService with its context set and a new EgenVareService_ and VareService_
 * built for that context; each getInstance_ call gives a new, separate instance.
 */
package no.evvitix.apps.asko.varetelling.service;

import android.content.Context;

public final class VaretellingLinjeService_
    extends VaretellingLinjeService
{

    private Context context_;

    private VaretellingLinjeService_(Context context) {
        context_ = context;
        init_();
    }

    public static VaretellingLinjeService_ getInstance_(Context context) {
        return new VaretellingLinjeService_(context);
    }

    private void init_() {
        context = context_;
        egenVareService = EgenVareService_.getInstance_(context_);
        vareService = VareService_.getInstance_(context_);
    }

    /**
     * Sets the context again and replaces both product services with new instances for it.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
