/*
 * Wires VaretellingLagreRestService by hand. The constructor stores the context, and init_ reads
 * the three URL patterns from string resources and fills the context and the four collaborator
 * fields.
 */
package no.evvitix.apps.asko.varetelling.restservice;

import android.content.Context;
import android.content.res.Resources;

import no.evvitix.apps.asko.varetelling.R;
import no.evvitix.apps.asko.varetelling.service.EgenVareService_;
import no.evvitix.apps.asko.varetelling.service.VaretellingLinjeService_;
import no.evvitix.apps.asko.varetelling.service.VaretellingService_;

public final class VaretellingLagreRestService_
    extends VaretellingLagreRestService
{

    private Context context_;

    private VaretellingLagreRestService_(Context context) {
        context_ = context;
        init_();
    }

    /**
     * Each call builds a new wrapper; no instance is kept here.
     */
    public static VaretellingLagreRestService_ getInstance_(Context context) {
        return new VaretellingLagreRestService_(context);
    }

    private void init_() {
        Resources resources_ = context_.getResources();
        slettUrl = resources_.getString(R.string.config_slett_varetelling_sti);
        lagreUrl = resources_.getString(R.string.config_lagre_varetelling_sti);
        varetellingUrl = resources_.getString(R.string.config_varetelling_sti);
        context = context_;
        egenVareRestService = EgenVareRestService_.getInstance_(context_);
        egenVareService = EgenVareService_.getInstance_(context_);
        varetellingService = VaretellingService_.getInstance_(context_);
        varetellingLinjeService = VaretellingLinjeService_.getInstance_(context_);
    }

    /**
     * Points the same object at a new context and reruns init_, so the strings and every
     * collaborator are fetched again for that context.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
