/*
 * Keeps the context given at creation in context_ and copies it into the inherited context field
 * through init_, both when built and on rebind.
 */
package no.evvitix.apps.asko.varetelling.service;

import android.content.Context;

/**
 * Sets the root context. Each getInstance_ call builds a new instance.
 */
public final class EgenVareService_
    extends EgenVareService
{

    private Context context_;

    private EgenVareService_(Context context) {
        context_ = context;
        init_();
    }

    public static EgenVareService_ getInstance_(Context context) {
        return new EgenVareService_(context);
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
