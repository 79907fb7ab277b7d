/*
 * Subclass used at runtime that wires HandlelisterTask's dependencies and turns its annotated
 * methods into work queued on AndroidAnnotations' BackgroundExecutor. Each public entry point
 * wraps the super call in a Task, so callers return at once. Results come back through
 * bakgrunnstraadFerdig, which is re-posted to the main looper before the base implementation runs.
 * getInstance_ builds a new object on every call, and init_ sets the context, the network-off
 * message and both services before any task can use them.
 */
package no.evvitix.apps.asko.varetelling.task;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;

import no.evvitix.apps.asko.varetelling.R;
import no.evvitix.apps.asko.varetelling.restservice.HandlelisteRestService_;
import no.evvitix.apps.asko.varetelling.service.HandlelisteService_;

import org.androidannotations.api.BackgroundExecutor;

public final class HandlelisterTask_
extends HandlelisterTask
{

  private HandlelisterTask_(Context context) {
    context_ = context;
    init_();
  }

  public static HandlelisterTask_ getInstance_(Context context) {
    return new HandlelisterTask_(context);
  }

  private void init_() {
    Resources resources_ = context_.getResources();
    avskruddWifiNettverk = resources_.getString(R.string.nettverk_skrudd_av);
    context = context_;
    handlelisteService = HandlelisteService_.getInstance_(context_);
    handlelisteRestService = HandlelisteRestService_.getInstance_(context_);
  }

  /**
   * Swaps in a new context and re-runs init_, so the string and both services are fetched again
   * for that context.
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
        HandlelisterTask_.super.bakgrunnstraadFerdig(objekt);
      }

    });
  }

  public void hentHandlelister(final boolean tvingHentData) {
    // The arguments are id "data_task", no delay and no serial, so this task can run alongside
    // other queued tasks.
    BackgroundExecutor.execute(new BackgroundExecutor.Task("data_task", 0, "") {


      @Override
      public void execute() {
        try {
          HandlelisterTask_.super.hentHandlelister(tvingHentData);
        } catch (Throwable e) { 
          // Hands any throwable to the default uncaught-exception handler rather than leaving it
          // inside the executor.
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }

    }
    );
  }

  public void finnHandelisterDb() {
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


      @Override
      public void execute() {
        try {
          HandlelisterTask_.super.finnHandelisterDb();
        } catch (Throwable e) { 
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }

    }
    );
  }

}
