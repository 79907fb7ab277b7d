/*
 * Subclass of UtforLoginTask that supplies its collaborators from a Context and reroutes every
 * public entry point. utforLogin, sjekkLogin and registrerMobilDeviceToken each queue the
 * inherited method on the AndroidAnnotations BackgroundExecutor and return at once.
 * bakgrunnstraadFerdig is posted to the main looper, so the inherited completion runs on the UI
 * thread. getInstance_ builds a fresh instance per call, and rebind points an existing one at
 * another context.
 */
package no.evvitix.apps.asko.varetelling.task;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import no.evvitix.apps.asko.varetelling.R;
import no.evvitix.apps.asko.varetelling.domain.Bruker;
import no.evvitix.apps.asko.varetelling.restservice.LoginRestService_;
import no.evvitix.apps.asko.varetelling.restservice.VarerRestService_;

import org.androidannotations.api.BackgroundExecutor;

public final class UtforLoginTask_
    extends UtforLoginTask
{

    private Context context_;
    private Handler handler_;

    private UtforLoginTask_(Context context) {
        handler_ = new Handler(Looper.getMainLooper());
        context_ = context;
        init_();
    }

    public static UtforLoginTask_ getInstance_(Context context) {
        return new UtforLoginTask_(context);
    }

    /**
     * Resolves the network-off message from resources and pulls both REST service instances from
     * context_, replacing whatever the fields held; both the constructor and rebind depend on it.
     */
    private void init_() {
        avskruddWifiNettverk = context_.getResources().getString(R.string.nettverk_skrudd_av);
        context = context_;
        varerRestService = VarerRestService_.getInstance_(context_);
        loginRestService = LoginRestService_.getInstance_(context_);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    @Override
    public void bakgrunnstraadFerdig(final Object objekt) {
        // Posting hands the completion to the UI thread's queue; the calling background thread
        // does not wait for it to run.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                UtforLoginTask_.super.bakgrunnstraadFerdig(objekt);
            }

        });
    }

    @Override
    public void utforLogin(final no.evvitix.apps.asko.varetelling.domain.Bruker bruker) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    UtforLoginTask_.super.utforLogin(bruker);
                } catch (Throwable e) {
                    // Anything thrown by the inherited body, including errors, goes to the
                    // process-wide default uncaught-exception handler instead of being lost on the
                    // executor thread.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    public void sjekkLogin(final String kundenummer, final String passord) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    UtforLoginTask_.super.sjekkLogin(kundenummer, passord);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    public void registrerMobilDeviceToken(final Context context, final String senderId, final Bruker bruker) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    UtforLoginTask_.super.registrerMobilDeviceToken(context, senderId, bruker);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

}
