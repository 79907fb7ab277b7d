/*
 * Subclass that fills the annotated fields by hand. Construction and rebind both store the given
 * Context and run init_, which reads handlelisterUrl from resources and sets context. getInstance_
 * returns a new instance on every call.
 */
package no.evvitix.apps.asko.varetelling.restservice;

import android.content.Context;

import no.evvitix.apps.asko.varetelling.R;

public final class HandlelisteRestService_ extends HandlelisteRestService {
    private Context context_;

    private HandlelisteRestService_(Context context) {
        context_ = context;
        init_();
    }

    public static HandlelisteRestService_ getInstance_(Context context) {
        return new HandlelisteRestService_(context);
    }

    private void init_() {
        handlelisterUrl = context_.getResources().getString(R.string.config_handlelister_sti);
        context = context_;
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
