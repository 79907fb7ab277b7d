package no.evvitix.apps.asko.varetelling.task;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import no.evvitix.apps.asko.varetelling.R;
import no.evvitix.apps.asko.varetelling.domain.generated.VaretellingLinje;
import no.evvitix.apps.asko.varetelling.service.VaretellingLinjeService_;
import no.evvitix.apps.asko.varetelling.service.VaretellingService_;

import org.androidannotations.api.BackgroundExecutor;

/**
 * Binds FjernVaretellingLinjerTask to a Context and runs both removal methods off the calling
 * thread. init_ fills the inherited context and network string and obtains both services; rebind
 * runs it again for a new context. Each public method hands the inherited body to
 * BackgroundExecutor. The finished VaretellingEvent is posted to the main looper before the
 * inherited bakgrunnstraadFerdig runs.
 */
public final class FjernVaretellingLinjerTask_ extends FjernVaretellingLinjerTask {
    private Context context_;
    /**
     * Main-looper handler, so each event reaches the inherited handling on the UI thread.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    private FjernVaretellingLinjerTask_(Context context) {
        context_ = context;
        init_();
    }

    public static FjernVaretellingLinjerTask_ getInstance_(Context context) {
        return new FjernVaretellingLinjerTask_(context);
    }

    private void init_() {
        avskruddWifiNettverk = context_.getResources().getString(R.string.nettverk_skrudd_av);
        context = context_;
        varetellingService = VaretellingService_.getInstance_(context_);
        varetellingLinjeService = VaretellingLinjeService_.getInstance_(context_);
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
                FjernVaretellingLinjerTask_.super.bakgrunnstraadFerdig(objekt);
            }
        })
        ;
    }

    @Override
    public void fjernVaretellingLinje(final VaretellingLinje linje) {
        // Zero delay, with no id or serial: two removals started close together can run at the
        // same time.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {

            @Override
            public void execute() {
                try {
                    FjernVaretellingLinjerTask_.super.fjernVaretellingLinje(linje);
                } catch (Throwable e) {
                    // The inherited body already turns an Exception into an error text, so only
                    // what it lets through, such as an Error, ends up here.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void fjernVaretellingLinjerFraAktivVaretelling() {
        // Like the single-line removal, this runs immediately with no cancellable id and no serial
        // queue.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {

            @Override
            public void execute() {
                try {
                    FjernVaretellingLinjerTask_.super.fjernVaretellingLinjerFraAktivVaretelling();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }
}
