/*
 * Runtime subclass that binds HentHandlelisteTask to a context and moves hentHandleliste onto
 * BackgroundExecutor, with no id and no serial. The list id is captured as a final Long and handed
 * to the super method inside the task. The resulting event is posted to the main looper before the
 * base bakgrunnstraadFerdig sees it.
 */
package no.evvitix.apps.asko.varetelling.task;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import no.evvitix.apps.asko.varetelling.R;
import no.evvitix.apps.asko.varetelling.service.HandlelisteService_;
import no.evvitix.apps.asko.varetelling.service.VareService_;
import no.evvitix.apps.asko.varetelling.service.VaretellingLinjeService_;

import org.androidannotations.api.BackgroundExecutor;

public final class HentHandlelisteTask_
extends HentHandlelisteTask
{

  private HentHandlelisteTask_(Context context) {
    context_ = context;
    init_();
  }

  public static HentHandlelisteTask_ getInstance_(Context context) {
    return new HentHandlelisteTask_(context);
  }

  private void init_() {
    // Loaded as in the other tasks, even though hentHandleliste does no network check.
    avskruddWifiNettverk = context_.getResources().getString(R.string.nettverk_skrudd_av);
    context = context_;
    vareService = VareService_.getInstance_(context_);
    handlelisteService = HandlelisteService_.getInstance_(context_);
    varetellingLinjeService = VaretellingLinjeService_.getInstance_(context_);
  }

  /**
   * Re-running init_ replaces the context and all three services.
   */
  public void rebind(Context context) {
    context_ = context;
    init_();
  }

  private Handler handler_ = new Handler(Looper.getMainLooper());

  private Context context_;

  public void bakgrunnstraadFerdig(final Object objekt) {
    handler_.post(new Runnable() {


      @Override
      public void run() {
        HentHandlelisteTask_.super.bakgrunnstraadFerdig(objekt);
      }

    });
  }

  /**
   * Calls return at once; the list and the count lines arrive later as one event.
   */
  public void hentHandleliste(final Long id) {
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


      @Override
      public void execute() {
        try {
          HentHandlelisteTask_.super.hentHandleliste(id);
        } catch (Throwable e) { 
          // Any throwable from the load goes to the default uncaught-exception handler instead of
          // staying inside the executor.
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }

    }
    );
  }

}
