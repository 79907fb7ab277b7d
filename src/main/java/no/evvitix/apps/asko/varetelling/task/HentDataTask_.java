/*
 * Runtime subclass of HentDataTask that fills in its two string resources and its five
 * collaborating beans, then queues hentGrunndata on BackgroundExecutor instead of running it on
 * the caller's thread. Only hentGrunndata is wrapped; sjekkOmVareBokErHentet is not overridden and
 * still runs synchronously. Objects passed to bakgrunnstraadFerdig reach the base implementation
 * on the main looper.
 */
package no.evvitix.apps.asko.varetelling.task;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;

import no.evvitix.apps.asko.varetelling.R;
import no.evvitix.apps.asko.varetelling.service.VaresokService_;

import org.androidannotations.api.BackgroundExecutor;

public final class HentDataTask_
extends HentDataTask
{

  private HentDataTask_(Context context) {
    context_ = context;
    init_();
  }

  public static HentDataTask_ getInstance_(Context context) {
    return new HentDataTask_(context);
  }

  private void init_() {
    Resources resources_ = context_.getResources();
    avskruddWifiNettverk = resources_.getString(R.string.nettverk_skrudd_av);
    // Both strings are loaded here because hentGrunndata joins them for its offline message.
    oppdaterVarebok = resources_.getString(R.string.og_oppdater_data);
    context = context_;
    // The nested tasks are obtained through getInstance_ with the same context, so each posts its
    // own results through its own handler.
    hentVarerTask = HentVarerTask_.getInstance_(context_);
    egenVareTask = EgenVareTask_.getInstance_(context_);
    varesokService = VaresokService_.getInstance_(context_);
    envaGruppeTask = EnvaGruppeTask_.getInstance_(context_);
    handlelisterTask = HandlelisterTask_.getInstance_(context_);
  }

  public void rebind(Context context) {
    context_ = context;
    init_();
  }

  private Handler handler_ = new Handler(Looper.getMainLooper());

  private Context context_;

  /**
   * Posting to the main looper means the base handler runs on the UI thread even when it is called
   * from a background thread.
   */
  public void bakgrunnstraadFerdig(final Object objekt) {
    handler_.post(new Runnable() {


      @Override
      public void run() {
        HentDataTask_.super.bakgrunnstraadFerdig(objekt);
      }

    });
  }

  public void hentGrunndata(final boolean tvingHentData) {
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


      @Override
      public void execute() {
        try {
          HentDataTask_.super.hentGrunndata(tvingHentData);
        } catch (Throwable e) { 
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }

    }
    );
  }

}
