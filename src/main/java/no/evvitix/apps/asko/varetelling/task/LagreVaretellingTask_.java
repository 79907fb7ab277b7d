/*
 * A subclass of LagreVaretellingTask that injects the context, the network-off message string,
 * VaretellingService and VaretellingLagreRestService, and reroutes threads. Each of the three work
 * methods is queued on the AndroidAnnotations BackgroundExecutor and returns to the caller
 * immediately. bakgrunnstraadFerdig is posted to the main looper. As a result, the parent's save,
 * close and check steps run off the UI thread, and their events reach the parent's
 * bakgrunnstraadFerdig on the UI thread. Get instances through getInstance_; rebind swaps the
 * context and recreates both services.
 */
package no.evvitix.apps.asko.varetelling.task;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import no.evvitix.apps.asko.varetelling.R;
import no.evvitix.apps.asko.varetelling.domain.generated.Varetelling;
import no.evvitix.apps.asko.varetelling.restservice.VaretellingLagreRestService_;
import no.evvitix.apps.asko.varetelling.service.VaretellingService_;

import org.androidannotations.api.BackgroundExecutor;

public final class LagreVaretellingTask_
    extends LagreVaretellingTask
{
    /**
     * Posting through this handler moves each result from the worker thread onto the UI thread.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());
    private Context context_;

    private LagreVaretellingTask_(Context context) {
        context_ = context;
        init_();
    }

    public static LagreVaretellingTask_ getInstance_(Context context) {
        return new LagreVaretellingTask_(context);
    }

    /**
     * Runs from the constructor and from rebind, and reads avskruddWifiNettverk from the current
     * context's resources, so rebinding also reloads that string.
     */
    private void init_() {
        this.avskruddWifiNettverk = context_.getResources().getString(R.string.nettverk_skrudd_av);
        this.context = context_;
        this.varetellingService = VaretellingService_.getInstance_(context_);
        this.varetellingLagreRestService = VaretellingLagreRestService_.getInstance_(context_);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    @Override
    public void bakgrunnstraadFerdig(final Object objekt) {
        // The parent's handling runs later as a message on the UI thread, not inline on the worker
        // that produced the event.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                LagreVaretellingTask_.super.bakgrunnstraadFerdig(objekt);
            }

        }
        );
    }

    /**
     * The caller gets control back at once; the REST save and its event happen on a worker thread.
     */
    @Override
    public void lagreVaretellingIBackend() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            public void execute() {
                try {
                    LagreVaretellingTask_.super.lagreVaretellingIBackend();
                } catch (Throwable e) {
                    // A Throwable that escapes the parent (for example an Error, or an exception
                    // from the network check, which lies outside its try) reaches the default
                    // uncaught-exception handler.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void sjekkOmRapportenKanHentes() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            public void execute() {
                try {
                    LagreVaretellingTask_.super.sjekkOmRapportenKanHentes();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void avsluttVaretelling(final Varetelling varetelling) {
        // The same Varetelling reference, not a copy, is handed to the worker thread, where its
        // end date is set and it is stored.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            public void execute() {
                try {
                    LagreVaretellingTask_.super.avsluttVaretelling(varetelling);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

}
