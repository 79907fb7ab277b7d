/*
 * Subclass of EgenVareTask that fills the injected fields from a Context and runs each @Background
 * method on BackgroundExecutor. getInstance_ builds a new object on every call. init_ loads the
 * string resources, sets BaseTask's context and gets the service instances; rebind repeats this
 * for a new Context. bakgrunnstraadFerdig is overridden to post the parent's handling to the main
 * looper. As a result, the work runs on executor threads, while bus posts and ferdigkjoert updates
 * happen on the main thread.
 */
package no.evvitix.apps.asko.varetelling.task;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;

import no.evvitix.apps.asko.varetelling.R;
import no.evvitix.apps.asko.varetelling.domain.generated.EgenVare;
import no.evvitix.apps.asko.varetelling.domain.generated.VaretellingLinje;
import no.evvitix.apps.asko.varetelling.restservice.EgenVareRestService_;
import no.evvitix.apps.asko.varetelling.service.EgenVareService_;
import no.evvitix.apps.asko.varetelling.service.VaretellingLinjeService_;

import org.androidannotations.api.BackgroundExecutor;

public final class EgenVareTask_ extends EgenVareTask {

    private Context context_;
    /**
     * Bound to the main looper when the object is created, so posted runnables run on the UI
     * thread whatever thread calls bakgrunnstraadFerdig.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    private EgenVareTask_(Context context) {
        super();
        context_ = context;
        init_();
    }

    /**
     * No caching: two calls give two independent tasks, each with its own ferdigkjoert flag.
     */
    public static EgenVareTask_ getInstance_(final Context context) {
        return new EgenVareTask_(context);
    }

    /**
     * Must run before any task method, because the parent methods use context and the services.
     * Both the constructor and rebind call it.
     */
    private void init_() {
        Resources resources_ = context_.getResources();
        avskruddWifiNettverk = resources_.getString(R.string.nettverk_skrudd_av);
        vareLagret = resources_.getString(R.string.vare_lagret);
        vareIkkeLagret = resources_.getString(R.string.vare_ikke_lagret);
        // BaseTask's context, which the network checks and ExceptionUtil read.
        context = context_;
        egenVareService = EgenVareService_.getInstance_(context_);
        egenVareRestService = EgenVareRestService_.getInstance_(context_);
        varetellingLinjeService = VaretellingLinjeService_.getInstance_(context_);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    /**
     * Returns at once, and the parent logic runs later on the main thread in the order the calls
     * were posted. ferdigkjoert is therefore not yet true when this call returns.
     */
    public void bakgrunnstraadFerdig(final Object objekt) {
        handler_.post(new Runnable() {

            @Override
            public void run() {
                EgenVareTask_.super.bakgrunnstraadFerdig(objekt);
            }
        });
    }

    public void sletteEgenVare(final EgenVare egenVare) {
        // With an empty id and serial and a zero delay, the task starts at once, is not queued
        // behind other tasks, and has no id to cancel it by.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    EgenVareTask_.super.sletteEgenVare(egenVare);
                } catch (Throwable e_) {
                    // Any throwable from the task, including errors the parent does not catch, is
                    // passed to the default uncaught-exception handler instead of being lost in
                    // the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e_);
                }
            }
        });
    }

    /**
     * Same pattern as sletteEgenVare: the caller returns at once and the parent method runs on an
     * executor thread.
     */
    public void lagreEgenVare(final EgenVare egenVare, final VaretellingLinje varetellingLinje) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    EgenVareTask_.super.lagreEgenVare(egenVare, varetellingLinje);
                } catch (Throwable e_) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e_);
                }
            }
        });
    }

    /**
     * Runs the parent fetch in the background. The parent's own network check and error handling
     * still apply.
     */
    public void hentEgneVarerFraBackend(final boolean tvingHentData) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    EgenVareTask_.super.hentEgneVarerFraBackend(tvingHentData);
                } catch (Throwable e_) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e_);
                }
            }
        });
    }

    /**
     * Runs the parent's local load in the background. The result arrives only as an EgenVareEvent
     * on the bus.
     */
    public void hentEgneVarer() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    EgenVareTask_.super.hentEgneVarer();
                } catch (Throwable e_) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e_);
                }
            }
        });
    }
}
