/*
 * Builds a VarerRestService with its context and store path template read from the given Context,
 * and routes postFremdrift onto the main thread. getInstance_ returns a new object on each call,
 * and rebind swaps the Context and rereads the template.
 */
package no.evvitix.apps.asko.varetelling.restservice;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;

import no.evvitix.apps.asko.varetelling.R;

public final class VarerRestService_ extends VarerRestService {
  private Handler handler_ = new Handler(Looper.getMainLooper());
  private Context context_;

  private VarerRestService_(Context context) {
    context_ = context;
    init_();
  }

  public static VarerRestService_ getInstance_(Context context) {
    return new VarerRestService_(context);
  }

  private void init_() {
    Resources resources_ = context_.getResources();
    vareListeForButikkUrl = resources_.getString(R.string.config_varer_for_butikk_sti);
    context = context_;
  }

  public void rebind(Context context) {
    context_ = context;
    init_();
  }

  @Override
  public void postFremdrift(final int antall) {
    // The handler is bound to the main Looper, so the parent's postFremdrift runs there later. The
    // calling thread returns at once without waiting.
    handler_.post(new Runnable() {
      @Override
      public void run() {
        VarerRestService_.super.postFremdrift(antall);
      }
    }
    );
  }

}
