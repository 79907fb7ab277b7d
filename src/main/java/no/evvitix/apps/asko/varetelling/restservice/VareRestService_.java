/*
 * Builds a VareRestService whose path template is read from resources and whose context is the
 * given Context. Each getInstance_ call returns a fresh object, and rebind reloads both for a new
 * Context.
 */
package no.evvitix.apps.asko.varetelling.restservice;

import android.content.Context;
import android.content.res.Resources;

import no.evvitix.apps.asko.varetelling.R;

public final class VareRestService_ extends VareRestService {
  private Context context_;

  private VareRestService_(Context context) {
    context_ = context;
    init_();
  }

  public static VareRestService_ getInstance_(Context context) {
    return new VareRestService_(context);
  }

  private void init_() {
    Resources resources_ = context_.getResources();
    vareUrl = resources_.getString(R.string.config_vare_sti);
    context = context_;
  }

  public void rebind(Context context) {
    context_ = context;
    init_();
  }

}
