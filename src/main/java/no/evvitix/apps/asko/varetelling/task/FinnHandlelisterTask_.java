/*
 * Binds FinnHandlelisterTask to a Context and moves its work off the caller's thread. Each public
 * background method hands the inherited body to BackgroundExecutor, and bakgrunnstraadFerdig posts
 * the finished event to the main looper before the inherited handling runs. getInstance_ builds an
 * instance, and init_ fills the context, the network string and both services; rebind repeats this
 * for a new context. A Throwable escaping either job goes to the default uncaught-exception
 * handler.
 */
package no.evvitix.apps.asko.varetelling.task;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import no.evvitix.apps.asko.varetelling.R;
import no.evvitix.apps.asko.varetelling.restservice.HandlelisteRestService_;
import no.evvitix.apps.asko.varetelling.service.HandlelisteService_;

import org.androidannotations.api.BackgroundExecutor;

public final class FinnHandlelisterTask_ extends FinnHandlelisterTask {
    private Context context_;
    /**
     * Main-looper handler, so events reach the inherited bakgrunnstraadFerdig on the UI thread.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    private FinnHandlelisterTask_(Context context) {
        context_ = context;
        init_();
    }

    public static FinnHandlelisterTask_ getInstance_(Context context) {
        return new FinnHandlelisterTask_(context);
    }

    private void init_() {
        avskruddWifiNettverk = context_.getResources().getString(R.string.nettverk_skrudd_av);
        context = context_;
        handlelisteService = HandlelisteService_.getInstance_(context_);
        handlelisteRestService = HandlelisteRestService_.getInstance_(context_);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    @Override
    public void bakgrunnstraadFerdig(final Object objekt) {
        handler_.post(new Runnable() {

            @Override
            public void run() {
                FinnHandlelisterTask_.super.bakgrunnstraadFerdig(objekt);
            }
        })
        ;
    }

    @Override
    public void hentHandlelister(final boolean tvingFinnVarebok) {
        // Id data_task with zero delay and an empty serial, so the job starts at once, is not
        // queued behind others, and can be cancelled by its id.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("data_task", 0, "") {

            @Override
            public void execute() {
                try {
                    FinnHandlelisterTask_.super.hentHandlelister(tvingFinnVarebok);
                } catch (Throwable e) {
                    // Catches what the inherited body lets through, such as a failure in the
                    // network check or an Error. It is passed to the default handler as if it were
                    // uncaught on this thread.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void finnHandelisterDb() {
        // No id here, unlike hentHandlelister, so this job is not cancelled together with
        // data_task jobs.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {

            @Override
            public void execute() {
                try {
                    FinnHandlelisterTask_.super.finnHandelisterDb();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }
}
