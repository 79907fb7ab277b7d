/*
 * A subclass of KobleHandlelisteOgVaretellingTask that fills in its inherited fields and moves its
 * work between threads. finnVarerIHandlelisteOgKobleTilVaretelling is queued on the
 * AndroidAnnotations BackgroundExecutor and returns at once. bakgrunnstraadFerdig is posted to the
 * main looper, so the parent's handling runs on the UI thread. Instances come only from
 * getInstance_, and rebind rebuilds every injected field from a new context.
 */
package no.evvitix.apps.asko.varetelling.task;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import no.evvitix.apps.asko.varetelling.R;
import no.evvitix.apps.asko.varetelling.domain.generated.Varetelling;
import no.evvitix.apps.asko.varetelling.service.HandlelisteService_;
import no.evvitix.apps.asko.varetelling.service.VareService_;
import no.evvitix.apps.asko.varetelling.service.VaretellingLinjeService_;

import org.androidannotations.api.BackgroundExecutor;

public final class KobleHandlelisteOgVaretellingTask_
    extends KobleHandlelisteOgVaretellingTask
{
    /**
     * Bound to the main looper when the object is built, so every posted callback runs on the UI
     * thread, whatever thread calls bakgrunnstraadFerdig.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());
    private Context context_;

    private KobleHandlelisteOgVaretellingTask_(Context context) {
        context_ = context;
        init_();
    }

    /**
     * Returns a new object on every call, so two callers never share a task or its services.
     */
    public static KobleHandlelisteOgVaretellingTask_ getInstance_(Context context) {
        return new KobleHandlelisteOgVaretellingTask_(context);
    }

    /**
     * The constructor and rebind both call this, so the inherited fields are set before any task
     * method can run; each service comes from its own getInstance_ with the same context.
     */
    private void init_() {
        this.avskruddWifiNettverk = context_.getResources().getString(R.string.nettverk_skrudd_av);
        this.context = context_;
        this.handlelisteService = HandlelisteService_.getInstance_(context_);
        this.varetellingLinjeService = VaretellingLinjeService_.getInstance_(context_);
        this.vareService = VareService_.getInstance_(context_);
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
                KobleHandlelisteOgVaretellingTask_.super.bakgrunnstraadFerdig(objekt);
            }

        }
        );
    }

    @Override
    public void finnVarerIHandlelisteOgKobleTilVaretelling(final Long handlelisteId, final Varetelling varetelling) {
        // The parent's body runs on a worker thread and the caller gets no result back; the two
        // arguments are captured as final so the worker can use them.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            public void execute() {
                try {
                    KobleHandlelisteOgVaretellingTask_.super.finnVarerIHandlelisteOgKobleTilVaretelling(handlelisteId, varetelling);
                } catch (Throwable e) {
                    // Anything thrown, Errors included, goes to the process-wide default
                    // uncaught-exception handler instead of being lost inside the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

}
