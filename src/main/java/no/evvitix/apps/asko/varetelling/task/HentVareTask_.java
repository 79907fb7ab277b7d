/*
 * Runtime subclass that wires the REST service into HentVareTask, runs hentVare on
 * BackgroundExecutor and posts its event back to the main looper.
 */
package no.evvitix.apps.asko.varetelling.task;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import no.evvitix.apps.asko.varetelling.R;
import no.evvitix.apps.asko.varetelling.restservice.VareRestService_;

import org.androidannotations.api.BackgroundExecutor;

public final class HentVareTask_
extends HentVareTask
{


  /**
   * The handler field is initialised before this body runs, so results can be posted as soon as
   * init_ has finished.
   */
  private HentVareTask_(Context context) {
    context_ = context;
    init_();
  }

  public static HentVareTask_ getInstance_(Context context) {
    return new HentVareTask_(context);
  }

  private void init_() {
    avskruddWifiNettverk = context_.getResources().getString(R.string.nettverk_skrudd_av);
    context = context_;
    vareRestService = VareRestService_.getInstance_(context_);
  }

  /**
   * Re-runs init_ with the new context, replacing the network-off string and the REST service.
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
        HentVareTask_.super.bakgrunnstraadFerdig(objekt);
      }

    });
  }

  /**
   * No id and no serial, so several lookups queued in a row may run at once and their events may
   * arrive in any order.
   */
  public void hentVare(final Long varenummer) {
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


      @Override
      public void execute() {
        try {
          HentVareTask_.super.hentVare(varenummer);
        } catch (Throwable e) { 
          // A throwable from the lookup is passed to the default uncaught-exception handler on the
          // worker thread.
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }

    }
    );
  }

}
