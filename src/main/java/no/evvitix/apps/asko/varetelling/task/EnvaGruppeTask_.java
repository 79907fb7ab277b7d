/*
 * Subclass of EnvaGruppeTask that sets its fields from a Context and runs each @Background method
 * on BackgroundExecutor. init_ loads the network-off message, sets BaseTask's context and gets the
 * rest and database service instances; rebind repeats this for a new Context. bakgrunnstraadFerdig
 * is moved onto the main looper, so several lookup events, each tagged with a traadId, arrive on
 * the UI thread in the order they were posted.
 */
package no.evvitix.apps.asko.varetelling.task;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import no.evvitix.apps.asko.varetelling.R;
import no.evvitix.apps.asko.varetelling.domain.generated.EnvaGruppe;
import no.evvitix.apps.asko.varetelling.restservice.EnvaGruppeRestService_;
import no.evvitix.apps.asko.varetelling.service.EnvaGruppeService_;

import org.androidannotations.api.BackgroundExecutor;

public final class EnvaGruppeTask_ extends EnvaGruppeTask {

    private Context context_;
    private Handler handler_ = new Handler(Looper.getMainLooper());

    private EnvaGruppeTask_(Context context) {
        super();
        context_ = context;
        init_();
    }

    public static EnvaGruppeTask_ getInstance_(final Context context) {
        return new EnvaGruppeTask_(context);
    }

    /**
     * Fills every field the parent reads. Task methods depend on it having run, which the
     * constructor guarantees.
     */
    private void init_() {
        avskruddWifiNettverk = context_.getResources().getString(R.string.nettverk_skrudd_av);
        context = context_;
        envaGruppeRestService = EnvaGruppeRestService_.getInstance_(context_);
        envaGruppeService = EnvaGruppeService_.getInstance_(context_);
    }

    /**
     * Replaces the context and rebuilds the resources and services. Work already submitted keeps
     * using the fields as they are when it reads them.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    /**
     * Posting keeps event delivery and the ferdigkjoert update on the main thread.
     */
    public void bakgrunnstraadFerdig(final Object objekt) {
        handler_.post(new Runnable() {

            @Override
            public void run() {
                EnvaGruppeTask_.super.bakgrunnstraadFerdig(objekt);
            }
        });
    }

    /**
     * Not queued: two lookups may run at the same time, and their events can arrive in either
     * order. traadId tells them apart.
     */
    public void finnEnvaGruppeListePaaNivaaUnder(final EnvaGruppe parent, final String traadId) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    EnvaGruppeTask_.super.finnEnvaGruppeListePaaNivaaUnder(parent, traadId);
                } catch (Throwable e_) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e_);
                }
            }
        });
    }

    /**
     * Tasks that share the serial "grunndata" run one after another in submission order, so a
     * second call waits for the first to finish.
     */
    public void hentEnvagrupper(final boolean tvingHentData) {
        // Only the backend fetch runs under "data_task", matching its @Background id and serial.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("data_task", 0, "grunndata") {
            @Override
            public void execute() {
                try {
                    EnvaGruppeTask_.super.hentEnvagrupper(tvingHentData);
                } catch (Throwable e_) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e_);
                }
            }
        });
    }

    /**
     * Runs the department lookup in the background. The result is posted with the given traadId.
     */
    public void finnAvdelingGruppe(final String traadId) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    EnvaGruppeTask_.super.finnAvdelingGruppe(traadId);
                } catch (Throwable e_) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e_);
                }
            }
        });
    }
}
