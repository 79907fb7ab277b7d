/*
 * Builds a FinnHandlelisteVarerTask that is bound to a Context. getInstance_ creates the instance,
 * and init_ fills the inherited network string, the inherited context and the three services from
 * that context. rebind can swap the context later. Any result passed to bakgrunnstraadFerdig is
 * posted to the main thread's message queue before the inherited handling runs.
 */
package no.evvitix.apps.asko.varetelling.task;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import no.evvitix.apps.asko.varetelling.R;
import no.evvitix.apps.asko.varetelling.service.HandlelisteService_;
import no.evvitix.apps.asko.varetelling.service.VareService_;
import no.evvitix.apps.asko.varetelling.service.VaretellingLinjeService_;

public final class FinnHandlelisteVarerTask_ extends FinnHandlelisteVarerTask {
    private Context context_;
    /**
     * Bound to the main looper, so posted work runs on the UI thread whichever thread calls
     * bakgrunnstraadFerdig.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    private FinnHandlelisteVarerTask_(Context context) {
        context_ = context;
        init_();
    }

    public static FinnHandlelisteVarerTask_ getInstance_(Context context) {
        return new FinnHandlelisteVarerTask_(context);
    }

    private void init_() {
        avskruddWifiNettverk = context_.getResources().getString(R.string.nettverk_skrudd_av);
        context = context_;
        vareService = VareService_.getInstance_(context_);
        varetellingLinjeService = VaretellingLinjeService_.getInstance_(context_);
        handlelisteService = HandlelisteService_.getInstance_(context_);
    }

    /**
     * Reruns init_, so all three services and the network string are obtained again for the new
     * context; handler_ stays as it was.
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
                FinnHandlelisteVarerTask_.super.bakgrunnstraadFerdig(objekt);
            }
        })
        ;
    }
}
