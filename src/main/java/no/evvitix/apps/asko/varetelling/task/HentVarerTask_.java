/*
 * Runtime subclass that binds HentVarerTask to a context and queues both of its fetches on
 * BackgroundExecutor. The plain fetch runs with no id and no serial. The reset fetch carries the
 * serial "grunndata", so the executor runs it only after earlier tasks with that serial have
 * finished. Events from either path are posted to the main looper before the base
 * bakgrunnstraadFerdig receives them.
 */
package no.evvitix.apps.asko.varetelling.task;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import no.evvitix.apps.asko.varetelling.R;
import no.evvitix.apps.asko.varetelling.restservice.VarerRestService_;

import org.androidannotations.api.BackgroundExecutor;

public final class HentVarerTask_
extends HentVarerTask
{

  private HentVarerTask_(Context context) {
    context_ = context;
    init_();
  }

  public static HentVarerTask_ getInstance_(Context context) {
    return new HentVarerTask_(context);
  }

  private void init_() {
    avskruddWifiNettverk = context_.getResources().getString(R.string.nettverk_skrudd_av);
    context = context_;
    varerRestService = VarerRestService_.getInstance_(context_);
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

  /**
   * Posting keeps the base handler on the main thread; the captured object is delivered unchanged.
   */
  public void bakgrunnstraadFerdig(final Object objekt) {
    handler_.post(new Runnable() {


      @Override
      public void run() {
        HentVarerTask_.super.bakgrunnstraadFerdig(objekt);
      }

    });
  }

  public void hentVarerForButikk(final boolean tvingHentData) {
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


      @Override
      public void execute() {
        try {
          HentVarerTask_.super.hentVarerForButikk(tvingHentData);
        } catch (Throwable e) { 
          // Any throwable is forwarded to the default uncaught-exception handler of the worker
          // thread.
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }

    }
    );
  }

  /**
   * Runs after hentEnvagrupper (same serial). It can overlap a running hentVarerForButikk.
   */
  public void nullstillOgHentAlleVarerForButikk(final boolean tvingHentData) {
    // The arguments are id, delay in milliseconds and serial; only the serial is set here.
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "grunndata") {


      @Override
      public void execute() {
        try {
          HentVarerTask_.super.nullstillOgHentAlleVarerForButikk(tvingHentData);
        } catch (Throwable e) { 
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }

    }
    );
  }

}
