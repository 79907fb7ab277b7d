/*
 * Binds FinnVarerForEnvaGruppeTask to a Context and runs its lookup off the calling thread. init_
 * sets the inherited context and network string and obtains both services for that context; rebind
 * runs it again. finnVarerForEnvagruppe hands the inherited body to BackgroundExecutor. The
 * resulting event reaches the inherited bakgrunnstraadFerdig only through a post to the main
 * looper.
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

public final class FinnVarerForEnvaGruppeTask_ extends FinnVarerForEnvaGruppeTask {
    private Context context_;
    private Handler handler_ = new Handler(Looper.getMainLooper());

    private FinnVarerForEnvaGruppeTask_(Context context) {
        context_ = context;
        init_();
    }

    public static FinnVarerForEnvaGruppeTask_ getInstance_(Context context) {
        return new FinnVarerForEnvaGruppeTask_(context);
    }

    private void init_() {
        avskruddWifiNettverk = context_.getResources().getString(R.string.nettverk_skrudd_av);
        context = context_;
        varelinjeService = VaretellingLinjeService_.getInstance_(context_);
        varesokService = VaresokService_.getInstance_(context_);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    @Override
    public void bakgrunnstraadFerdig(final Object objekt) {
        // Posting moves delivery from the executor thread to the UI thread; the object passes
        // through unchanged.
        handler_.post(new Runnable() {

            @Override
            public void run() {
                FinnVarerForEnvaGruppeTask_.super.bakgrunnstraadFerdig(objekt);
            }
        })
        ;
    }

    @Override
    public void finnVarerForEnvagruppe(final EnvaGruppe envaGruppe, final String traadId) {
        // Empty id and serial with zero delay: the job starts immediately, has no id to cancel it
        // by, and is not queued behind other jobs.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {

            @Override
            public void execute() {
                try {
                    FinnVarerForEnvaGruppeTask_.super.finnVarerForEnvagruppe(envaGruppe, traadId);
                } catch (Throwable e) {
                    // The inherited lookup catches nothing, so any failure lands here, and the
                    // caller receives no VarerEvent for that call.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }
}
