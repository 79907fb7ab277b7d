/*
 * Moves VaretellingTask's work off the caller's thread without changing its logic: each override
 * hands the parent body, reached through VaretellingTask_.super, to BackgroundExecutor inside a
 * try block, and bakgrunnstraadFerdig is posted to a main-looper Handler. init_ fills the parent's
 * fields from the context given to getInstance_ or rebind: a resource string, the context and four
 * rest and database services. When a parent method calls another overridden method, the call goes
 * through the override again and is queued or posted in turn.
 */
package no.evvitix.apps.asko.varetelling.task;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import no.evvitix.apps.asko.varetelling.R;
import no.evvitix.apps.asko.varetelling.domain.VaretellingModus;
import no.evvitix.apps.asko.varetelling.domain.generated.Varetelling;
import no.evvitix.apps.asko.varetelling.domain.generated.VaretellingLinje;
import no.evvitix.apps.asko.varetelling.restservice.VaretellingLagreRestService_;
import no.evvitix.apps.asko.varetelling.restservice.VaretellingerRestService_;
import no.evvitix.apps.asko.varetelling.service.VaretellingLinjeService_;
import no.evvitix.apps.asko.varetelling.service.VaretellingService_;

import org.androidannotations.api.BackgroundExecutor;

/**
 * Each @Background method is queued on a background executor and returns at once; events are
 * delivered on the main thread. hentAktivVaretellingId is not overridden and runs on the caller's
 * thread.
 */
public final class VaretellingTask_
    extends VaretellingTask
{
    /**
     * Bound to the main looper when the object is built, so posts from any background thread run
     * on the UI thread.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());
    private Context context_;

    private VaretellingTask_(Context context) {
        context_ = context;
        init_();
    }

    public static VaretellingTask_ getInstance_(Context context) {
        return new VaretellingTask_(context);
    }

    /**
     * The resource string is read first, so a null context_ throws a NullPointerException there,
     * before any field is assigned. Each call asks every getInstance_ again, so the services are
     * built for the current context_.
     */
    private void init_() {
        this.avskruddWifiNettverk = context_.getResources().getString(R.string.nettverk_skrudd_av);
        this.context = context_;
        this.varetellingerRestService = VaretellingerRestService_.getInstance_(context_);
        this.varetellingLinjeService = VaretellingLinjeService_.getInstance_(context_);
        this.varetellingService = VaretellingService_.getInstance_(context_);
        this.varetellingLagreRestService = VaretellingLagreRestService_.getInstance_(context_);
    }

    /**
     * Re-runs init_, so the string and all four service fields are replaced using the new context,
     * not only the context field.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    /**
     * Posts instead of calling directly, so the parent's handling runs later on the main thread
     * and not inside the background task that called it; this method returns before that happens.
     */
    @Override
    public void bakgrunnstraadFerdig(final Object objekt) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                VaretellingTask_.super.bakgrunnstraadFerdig(objekt);
            }

        }
        );
    }

    /**
     * Returns before the search has run; the parent method runs on an executor thread, so the
     * caller gets nothing back here.
     */
    @Override
    public void finnVaretellinger() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                // Any Throwable, errors included, is passed to the default uncaught-exception
                // handler instead of being swallowed by the executor.
                try {
                    VaretellingTask_.super.finnVaretellinger();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * The task keeps the reference passed in, so changes the caller makes to valgtVaretelling
     * before the task starts are seen by the parent method.
     */
    @Override
    public void lagreVaretelling(final Varetelling valgtVaretelling) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    VaretellingTask_.super.lagreVaretelling(valgtVaretelling);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Queued like lagreVaretelling; only the Varetelling reference is captured, not the state of
     * its lines at call time.
     */
    @Override
    public void lagreVaretellingMedLinjer(final Varetelling valgtVaretelling) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    VaretellingTask_.super.lagreVaretellingMedLinjer(valgtVaretelling);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * No arguments are captured; the parent reads its fields when the task runs, so a rebind
     * between the call and the run gives it the new services.
     */
    @Override
    public void hentAktivVaretelling() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    VaretellingTask_.super.hentAktivVaretelling();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void hentValgtVaretelling() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    VaretellingTask_.super.hentValgtVaretelling();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * varetelling is final so the anonymous task can still pass it on after this method has
     * returned.
     */
    @Override
    public void hentVaretellingLinjerForAvsluttetTelling(final Varetelling varetelling) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    VaretellingTask_.super.hentVaretellingLinjerForAvsluttetTelling(varetelling);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * All three arguments are captured as final and passed unchanged to the parent when the task
     * runs.
     */
    @Override
    public void lagreVaretellingLinje(final VaretellingLinje varetellingLinje, final VaretellingModus varetellingModus, final boolean incrVaretellingLinje) {
        // The parent calls varetellingLinjeLagret, which this class also overrides, so the event
        // step is queued as a second background task after the save.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    VaretellingTask_.super.lagreVaretellingLinje(varetellingLinje, varetellingModus, incrVaretellingLinje);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Also queued when a caller invokes it directly, not only from lagreVaretellingLinje; in both
     * cases the parent body runs on an executor thread.
     */
    @Override
    public void varetellingLinjeLagret(final VaretellingLinje varetellingLinje, final VaretellingModus varetellingModus, final boolean incrVaretellingLinje) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    VaretellingTask_.super.varetellingLinjeLagret(varetellingLinje, varetellingModus, incrVaretellingLinje);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Deletes in the background; the caller must not assume the Varetelling is gone when this
     * returns.
     */
    @Override
    public void slettVaretelling(final Varetelling valgtVaretelling) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    VaretellingTask_.super.slettVaretelling(valgtVaretelling);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

}
