/*
 * Binds FinnVarerIHandlelisterTask to a Context and runs its search off the calling thread. init_
 * fills the inherited context and network string and obtains both services; rebind reruns it for a
 * new context. finnVarerIHandlelister hands the inherited search to BackgroundExecutor. The event
 * it produces is posted to the main looper before the inherited bakgrunnstraadFerdig sees it.
 */
package no.evvitix.apps.asko.varetelling.task;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

import no.evvitix.apps.asko.varetelling.R;
import no.evvitix.apps.asko.varetelling.domain.generated.Handleliste;
import no.evvitix.apps.asko.varetelling.service.VareService_;
import no.evvitix.apps.asko.varetelling.service.VaretellingLinjeService_;

import org.androidannotations.api.BackgroundExecutor;

public final class FinnVarerIHandlelisterTask_ extends FinnVarerIHandlelisterTask {
    private Context context_;
    private Handler handler_ = new Handler(Looper.getMainLooper());

    private FinnVarerIHandlelisterTask_(Context context) {
        context_ = context;
        init_();
    }

    public static FinnVarerIHandlelisterTask_ getInstance_(Context context) {
        return new FinnVarerIHandlelisterTask_(context);
    }

    private void init_() {
        avskruddWifiNettverk = context_.getResources().getString(R.string.nettverk_skrudd_av);
        context = context_;
        varetellingLinjeService = VaretellingLinjeService_.getInstance_(context_);
        vareService = VareService_.getInstance_(context_);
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
                FinnVarerIHandlelisterTask_.super.bakgrunnstraadFerdig(objekt);
            }
        })
        ;
    }

    @Override
    public void finnVarerIHandlelister(final String sokeTekst, final List<Handleliste> handlelister) {
        // The job holds the caller's list reference, not a copy, so changes made to that list
        // before the job iterates it affect the search.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {

            @Override
            public void execute() {
                try {
                    FinnVarerIHandlelisterTask_.super.finnVarerIHandlelister(sokeTekst, handlelister);
                } catch (Throwable e) {
                    // The inherited search catches nothing, so a failure is reported here and no
                    // event is delivered for that call.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }
}
