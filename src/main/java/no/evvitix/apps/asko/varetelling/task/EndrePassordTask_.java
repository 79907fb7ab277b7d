/*
 * Subclass of EndrePassordTask that sets its fields from a Context and runs endrePassord on
 * BackgroundExecutor. init_ loads the network-off message, sets BaseTask's context and gets the
 * LoginRestService instance; rebind repeats this for a new Context. bakgrunnstraadFerdig posts the
 * parent's handling to the main looper, so the event is sent and the task is marked finished on
 * the UI thread.
 */
package no.evvitix.apps.asko.varetelling.task;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import no.evvitix.apps.asko.varetelling.R;
import no.evvitix.apps.asko.varetelling.restservice.LoginRestService_;

import org.androidannotations.api.BackgroundExecutor;

public final class EndrePassordTask_ extends EndrePassordTask {
    private Context context_;
    private Handler handler_ = new Handler(Looper.getMainLooper());

    private EndrePassordTask_(Context context) {
        super();
        context_ = context;
        init_();
    }

    public static EndrePassordTask_ getInstance_(final Context context) {
        return new EndrePassordTask_(context);
    }

    private void init_() {
        // Only the network-off string is loaded, because this task reads no other resources.
        avskruddWifiNettverk = context_.getResources().getString(R.string.nettverk_skrudd_av);
        context = context_;
        loginRestService = LoginRestService_.getInstance_(context_);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    /**
     * Returns before the event is posted; the parent's check for a stopping error runs later on
     * the main thread.
     */
    public void bakgrunnstraadFerdig(final Object objekt) {
        handler_.post(new Runnable() {

            @Override
            public void run() {
                EndrePassordTask_.super.bakgrunnstraadFerdig(objekt);
            }
        });
    }

    public void endrePassord(final String brukerNavn, final String gammelPassord, final String nyttPassord) {
        // Carries the "data_task" id from the annotation. The empty serial means it is not queued
        // behind other tasks.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("data_task", 0, "") {
            @Override
            public void execute() {
                try {
                    EndrePassordTask_.super.endrePassord(brukerNavn, gammelPassord, nyttPassord);
                } catch (Throwable e_) {
                    // Any throwable is passed to the default uncaught-exception handler.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e_);
                }
            }
        });
    }
}
