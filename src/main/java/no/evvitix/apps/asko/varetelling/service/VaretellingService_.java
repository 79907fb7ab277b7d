/*
 * Creates VaretellingService with its context and a new VaretellingLinjeService_ for that context.
 * rebind runs the same setup again, which replaces the line service with a new instance.
 */
package no.evvitix.apps.asko.varetelling.service;

import android.content.Context;

public final class VaretellingService_
    extends VaretellingService
{

    private Context context_;

    private VaretellingService_(Context context) {
        context_ = context;
        init_();
    }

    public static VaretellingService_ getInstance_(Context context) {
        return new VaretellingService_(context);
    }

    private void init_() {
        context = context_;
        varetellingLinjeService = VaretellingLinjeService_.getInstance_(context_);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
