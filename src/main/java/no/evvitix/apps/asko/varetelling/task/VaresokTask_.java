/*
 * Subclass of VaresokTask that supplies both services from a Context and runs finnVarer on the
 * AndroidAnnotations BackgroundExecutor. It posts the completion back to the main looper, so the
 * search never blocks the caller and its VarerEvent is handled on the UI thread.
 */
package no.evvitix.apps.asko.varetelling.task;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import no.evvitix.apps.asko.varetelling.R;
import no.evvitix.apps.asko.varetelling.domain.generated.EnvaGruppe;
import no.evvitix.apps.asko.varetelling.service.VaresokService_;
import no.evvitix.apps.asko.varetelling.service.VaretellingLinjeService_;

import org.androidannotations.api.BackgroundExecutor;

public final class VaresokTask_
    extends VaresokTask
{

    private Context context_;
    private Handler handler_;

    private VaresokTask_(Context context) {
        handler_ = new Handler(Looper.getMainLooper());
        context_ = context;
        init_();
    }

    public static VaresokTask_ getInstance_(Context context) {
        return new VaresokTask_(context);
    }

    /**
     * Reads the network-off message and both service instances from context_; it is called from
     * the constructor and again by rebind after a context change.
     */
    private void init_() {
        avskruddWifiNettverk = context_.getResources().getString(R.string.nettverk_skrudd_av);
        context = context_;
        varetellingLinjeService = VaretellingLinjeService_.getInstance_(context_);
        varesokService = VaresokService_.getInstance_(context_);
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
                VaresokTask_.super.bakgrunnstraadFerdig(objekt);
            }

        });
    }

    @Override
    public void finnVarer(final String sokeStreng, final EnvaGruppe envaGruppe, final String traadId) {
        // Returns at once; the search runs later on an executor thread, and anything thrown there
        // goes to the default uncaught-exception handler.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    VaresokTask_.super.finnVarer(sokeStreng, envaGruppe, traadId);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

}
