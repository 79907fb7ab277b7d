/*
 * Subclass that fills the annotated fields by hand. Construction and rebind both store the given
 * Context and run init_, which reads the three URL patterns through one Resources lookup and sets
 * context. getInstance_ returns a new instance on every call, and rebind points an existing one at
 * another Context.
 */
package no.evvitix.apps.asko.varetelling.restservice;

import android.content.Context;
import android.content.res.Resources;

import no.evvitix.apps.asko.varetelling.R;

public final class LoginRestService_ extends LoginRestService {
    private Context context_;

    private LoginRestService_(Context context) {
        context_ = context;
        init_();
    }

    public static LoginRestService_ getInstance_(Context context) {
        return new LoginRestService_(context);
    }

    private void init_() {
        Resources resources_ = context_.getResources();
        registrerTokenUrl = resources_.getString(R.string.config_registrer_token_sti);
        loginUrl = resources_.getString(R.string.config_login_sti);
        endrePassordUrl = resources_.getString(R.string.config_endre_passord_sti);
        context = context_;
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
