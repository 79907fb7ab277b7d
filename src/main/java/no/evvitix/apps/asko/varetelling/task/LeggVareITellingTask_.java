/*
 * A subclass of LeggVareITellingTask that injects the context, the network-off message string,
 * VaresokService, VaretellingService and VaretellingLinjeService, and moves work between threads.
 * lagreSkannetVare, LagreVaretellingLinje and sendVaretellingLinjeLagretITellingEvent are each
 * queued on the AndroidAnnotations BackgroundExecutor and return at once. bakgrunnstraadFerdig is
 * posted to the main looper, so the parent's handling runs on the UI thread. Because the parent's
 * LagreVaretellingLinje calls sendVaretellingLinjeLagretITellingEvent on this same object, storing
 * a line and sending its event take two separate background tasks.
 */
package no.evvitix.apps.asko.varetelling.task;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import no.evvitix.apps.asko.varetelling.R;
import no.evvitix.apps.asko.varetelling.domain.generated.VaretellingLinje;
import no.evvitix.apps.asko.varetelling.service.VaresokService_;
import no.evvitix.apps.asko.varetelling.service.VaretellingLinjeService_;
import no.evvitix.apps.asko.varetelling.service.VaretellingService_;

import org.androidannotations.api.BackgroundExecutor;

public final class LeggVareITellingTask_
    extends LeggVareITellingTask
{
    /**
     * Posting through this main-looper handler is what puts every event onto the UI thread.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());
    private Context context_;

    private LeggVareITellingTask_(Context context) {
        context_ = context;
        init_();
    }

    /**
     * Builds a new object on each call; this class keeps no shared instance.
     */
    public static LeggVareITellingTask_ getInstance_(Context context) {
        return new LeggVareITellingTask_(context);
    }

    /**
     * Called by the constructor and by rebind, so all three services and the message string always
     * belong to the current context.
     */
    private void init_() {
        this.avskruddWifiNettverk = context_.getResources().getString(R.string.nettverk_skrudd_av);
        this.context = context_;
        this.varesokService = VaresokService_.getInstance_(context_);
        this.varetellingService = VaretellingService_.getInstance_(context_);
        this.varetellingLinjeService = VaretellingLinjeService_.getInstance_(context_);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    @Override
    public void bakgrunnstraadFerdig(final Object objekt) {
        // The event object is captured as final and handed unchanged to the parent's
        // bakgrunnstraadFerdig on the UI thread.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                LeggVareITellingTask_.super.bakgrunnstraadFerdig(objekt);
            }

        }
        );
    }

    @Override
    public void LagreVaretellingLinje(final VaretellingLinje varetellingLinje) {
        // The caller returns at once; the store runs on a worker, and its event follows as another
        // queued task.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            public void execute() {
                try {
                    LeggVareITellingTask_.super.LagreVaretellingLinje(varetellingLinje);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void lagreSkannetVare(final String vareNrSomTekst) {
        // Scans are queued one task per call, each reading the active Varetelling when it runs.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            public void execute() {
                try {
                    LeggVareITellingTask_.super.lagreSkannetVare(vareNrSomTekst);
                } catch (Throwable e) {
                    // Anything thrown by the parent, such as a parse failure on the scanned text,
                    // goes to the default uncaught-exception handler, and no event is sent for
                    // that scan.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void sendVaretellingLinjeLagretITellingEvent(final VaretellingLinje varetellingLinje) {
        // Also reached from the parent's LagreVaretellingLinje, which means the event is built on
        // a second worker task.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            public void execute() {
                try {
                    LeggVareITellingTask_.super.sendVaretellingLinjeLagretITellingEvent(varetellingLinje);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

}
