/*
 * Builds an EgenVareRestService by hand: init_ reads both URL format strings from resources, sets
 * the context and gets an EgenVareService for it. getInstance_ returns a new instance on each
 * call, and rebind swaps the context and reruns init_, replacing the service and strings.
 */
package no.evvitix.apps.asko.varetelling.restservice;

import android.content.Context;
import android.content.res.Resources;

import no.evvitix.apps.asko.varetelling.R;
import no.evvitix.apps.asko.varetelling.service.EgenVareService_;

public final class EgenVareRestService_ extends EgenVareRestService {
    private Context context_;

    private EgenVareRestService_(Context context) {
        context_ = context;
        init_();
    }

    public static EgenVareRestService_ getInstance_(Context context) {
        return new EgenVareRestService_(context);
    }

    private void init_() {
        Resources resources_ = context_.getResources();
        egenVareUrl = resources_.getString(R.string.config_egen_vare_sti);
        egneVareUrl = resources_.getString(R.string.config_egne_vare_sti);
        context = context_;
        egenVareService = EgenVareService_.getInstance_(context_);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }
}
