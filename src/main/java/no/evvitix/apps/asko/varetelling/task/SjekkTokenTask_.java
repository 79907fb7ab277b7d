/*
 * A subclass of SjekkTokenTask that injects the context, the network-off message string and
 * SjekkTokenRestService. sjekkToken is queued on the AndroidAnnotations BackgroundExecutor and
 * returns immediately. bakgrunnstraadFerdig is posted to the main looper, so the parent's handling
 * of the SjekkTokenEvent runs on the UI thread. Instances come from getInstance_, and rebind swaps
 * the context and recreates the REST service.
 */
package no.evvitix.apps.asko.varetelling.task;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import no.evvitix.apps.asko.varetelling.R;
import no.evvitix.apps.asko.varetelling.restservice.SjekkTokenRestService_;

import org.androidannotations.api.BackgroundExecutor;

public final class SjekkTokenTask_
    extends SjekkTokenTask
{
    /**
     * Created with the object and bound to the main looper, so results are always handled on the
     * UI thread.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());
    private Context context_;

    private SjekkTokenTask_(Context context) {
        context_ = context;
        init_();
    }

    public static SjekkTokenTask_ getInstance_(Context context) {
        return new SjekkTokenTask_(context);
    }

    /**
     * Runs from both the constructor and rebind; the REST service is rebuilt each time from the
     * current context.
     */
    private void init_() {
        this.avskruddWifiNettverk = context_.getResources().getString(R.string.nettverk_skrudd_av);
        this.context = context_;
        this.sjekkTokenRestService = SjekkTokenRestService_.getInstance_(context_);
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
                SjekkTokenTask_.super.bakgrunnstraadFerdig(objekt);
            }

        }
        );
    }

    @Override
    public void sjekkToken() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            public void execute() {
                try {
                    SjekkTokenTask_.super.sjekkToken();
                } catch (Throwable e) {
                    // Throwables that the parent does not catch, Errors included, go to the
                    // default uncaught-exception handler.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

}
