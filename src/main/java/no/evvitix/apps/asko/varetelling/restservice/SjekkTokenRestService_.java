/*
 * Builds a SjekkTokenRestService whose context and path template are filled from the given
 * Context. getInstance_ makes a new instance on each call, and rebind swaps the Context and
 * reloads the template.
 */
package no.evvitix.apps.asko.varetelling.restservice;

import android.content.Context;
import android.content.res.Resources;

import no.evvitix.apps.asko.varetelling.R;

public final class SjekkTokenRestService_ extends SjekkTokenRestService {
  private Context context_;

  private SjekkTokenRestService_(Context context) {
    context_ = context;
    init_();
  }

  public static SjekkTokenRestService_ getInstance_(Context context) {
    return new SjekkTokenRestService_(context);
  }

  private void init_() {
    Resources resources_ = context_.getResources();
    configSjekkTokenSti = resources_.getString(R.string.config_sjekk_token_sti);
    context = context_;
  }

  public void rebind(Context context) {
    context_ = context;
    init_();
  }

}
