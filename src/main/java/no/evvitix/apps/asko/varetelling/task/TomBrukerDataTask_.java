/*
 * Subclass of TomBrukerDataTask that builds its dependencies from a Context and moves work between
 * threads. tomAlleBrukerData runs the inherited logic on the AndroidAnnotations
 * BackgroundExecutor. bakgrunnstraadFerdig posts the inherited completion handling to the main
 * looper, so results land on the UI thread.
 */
package no.evvitix.apps.asko.varetelling.task;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import no.evvitix.apps.asko.varetelling.R;
import no.evvitix.apps.asko.varetelling.domain.Bruker;
import no.evvitix.apps.asko.varetelling.service.BrukerService_;

import org.androidannotations.api.BackgroundExecutor;

public final class TomBrukerDataTask_
    extends TomBrukerDataTask
{

    private Context context_;
    /**
     * Bound to the main looper at construction, so every completion posted through it runs on the
     * UI thread, whichever thread calls bakgrunnstraadFerdig.
     */
    private Handler handler_;

    private TomBrukerDataTask_(Context context) {
        handler_ = new Handler(Looper.getMainLooper());
        context_ = context;
        init_();
    }

    public static TomBrukerDataTask_ getInstance_(Context context) {
        return new TomBrukerDataTask_(context);
    }

    private void init_() {
        avskruddWifiNettverk = context_.getResources().getString(R.string.nettverk_skrudd_av);
        context = context_;
        brukerService = BrukerService_.getInstance_(context_);
    }

    /**
     * Swapping the context re-runs init_, so the string and the service instance are fetched again
     * from the new context.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    @Override
    public void bakgrunnstraadFerdig(final Object objekt) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                TomBrukerDataTask_.super.bakgrunnstraadFerdig(objekt);
            }

        });
    }

    @Override
    public void tomAlleBrukerData(final Context context, final Bruker bruker) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    TomBrukerDataTask_.super.tomAlleBrukerData(context, bruker);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

}
