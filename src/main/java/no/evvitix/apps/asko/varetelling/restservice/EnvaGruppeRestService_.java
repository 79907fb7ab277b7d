/*
 * Subclass that fills the annotated fields by hand. Construction and rebind both store the given
 * Context and run init_, which reads envaUrl from resources and sets context. getInstance_ returns
 * a new instance on every call.
 */
package no.evvitix.apps.asko.varetelling.restservice;

import android.content.Context;

import no.evvitix.apps.asko.varetelling.R;

public final class EnvaGruppeRestService_ extends EnvaGruppeRestService {
    private Context context_;

    private EnvaGruppeRestService_(Context context) {
        context_ = context;
        init_();
    }

    public static EnvaGruppeRestService_ getInstance_(Context context) {
        return new EnvaGruppeRestService_(context);
    }

    private void init_() {
        envaUrl = context_.getResources().getString(R.string.config_enva_sti);
        context = context_;
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
