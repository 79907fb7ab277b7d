/*
 * Keeps the context given at creation in context_ and copies it into the inherited context field
 * through init_, both when built and on rebind.
 */
package no.evvitix.apps.asko.varetelling.service;

import android.content.Context;

/**
 * Sets the root context. Each getInstance_ call builds a new instance.
 */
public final class BrukerService_
    extends BrukerService
{

    private Context context_;

    private BrukerService_(Context context) {
        context_ = context;
        init_();
    }

    public static BrukerService_ getInstance_(Context context) {
        return new BrukerService_(context);
    }

    private void init_() {
        context = context_;
    }

    /**
     * Only the context field changes here; no other state is rebuilt.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
