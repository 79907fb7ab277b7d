/*
 * Binds FjernVaretellingTask to a Context and runs its clearing job off the calling thread. init_
 * fills the inherited context and network string and obtains both services; rebind repeats this
 * for a new context. The job goes through BackgroundExecutor with no delay, and its event is
 * posted to the main looper before the inherited bakgrunnstraadFerdig handles it.
 */
package no.evvitix.apps.asko.varetelling.task;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import no.evvitix.apps.asko.varetelling.R;
import no.evvitix.apps.asko.varetelling.service.VaretellingLinjeService_;
import no.evvitix.apps.asko.varetelling.service.VaretellingService_;

import org.androidannotations.api.BackgroundExecutor;

public final class FjernVaretellingTask_ extends FjernVaretellingTask {
    private Context context_;
    private Handler handler_ = new Handler(Looper.getMainLooper());

    private FjernVaretellingTask_(Context context) {
        context_ = context;
        init_();
    }

    public static FjernVaretellingTask_ getInstance_(Context context) {
        return new FjernVaretellingTask_(context);
    }

    private void init_() {
        avskruddWifiNettverk = context_.getResources().getString(R.string.nettverk_skrudd_av);
        context = context_;
        varetellingService = VaretellingService_.getInstance_(context_);
        varetellingLinjeService = VaretellingLinjeService_.getInstance_(context_);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    @Override
    public void bakgrunnstraadFerdig(final Object objekt) {
        // Moves delivery from the executor thread to the UI thread; the event object itself is
        // passed on unchanged.
        handler_.post(new Runnable() {

            @Override
            public void run() {
                FjernVaretellingTask_.super.bakgrunnstraadFerdig(objekt);
            }
        })
        ;
    }

    @Override
    public void fjernVaretellingLinjerFraAktivVaretelling() {
        // No id and no serial, so the job cannot be cancelled by id and does not wait for other
        // jobs.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {

            @Override
            public void execute() {
                try {
                    FjernVaretellingTask_.super.fjernVaretellingLinjerFraAktivVaretelling();
                } catch (Throwable e) {
                    // Only failures the inherited body does not turn into an event, such as an
                    // Error, reach the default uncaught-exception handler here.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }
}
