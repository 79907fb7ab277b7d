/*
 * Base class for tasks that build an event, add a network error to it when the device is offline,
 * and hand it back to the main thread. A subclass first calls a sjekkNettverkstilkobling variant,
 * then does its work, then passes the event to bakgrunnstraadFerdig. That method posts the event
 * on the shared bus unless its error is a stopping one, and it sets ferdigkjoert to true in either
 * case. ferdigkjoert is the only state this class keeps.
 */
package no.evvitix.apps.asko.varetelling.task;

import android.content.Context;

import no.evvitix.apps.asko.varetelling.R;
import no.evvitix.apps.asko.varetelling.domain.Feilmelding;
import no.evvitix.apps.asko.varetelling.event.BaseEvent;
import no.evvitix.apps.asko.varetelling.util.BusProvider;
import no.evvitix.apps.asko.varetelling.util.ConnectionUtil;
import no.evvitix.apps.asko.varetelling.util.LogUtil;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.res.StringRes;

@EBean
public abstract class BaseTask {

    @RootContext
    protected Context context;

    @StringRes(R.string.nettverk_skrudd_av)
    protected String avskruddWifiNettverk;

    /**
     * Set to true each time bakgrunnstraadFerdig handles an event. Nothing in this class sets it
     * back to false.
     */
    private boolean ferdigkjoert;

    public boolean isFerdigkjoert() {
        return this.ferdigkjoert;
    }

    protected void setFerdigkjoert(final boolean ferdigkjoert) {
        this.ferdigkjoert = ferdigkjoert;
    }

    /**
     * When ConnectionUtil.isOnline is false, the network-off message goes on the event. The same
     * event is returned, typed as the caller's own event class.
     */
    protected <T extends BaseEvent> T sjekkNettverkstilkobling(final T baseEvent) {
        if (!ConnectionUtil.isOnline(context)) {
            baseEvent.setFeilmelding(new Feilmelding(500, avskruddWifiNettverk));
        }
        return baseEvent;
    }

    /**
     * When uansettTilkobling is true, the check uses
     * ConnectionUtil.isOnlinePaaEntenWifiEllerMobilnett instead of isOnline. When it is false, the
     * call goes to the one-argument check, so both variants attach the same code-500 error.
     */
    protected <T extends BaseEvent> T sjekkNettverkstilkobling(final T baseEvent, final boolean uansettTilkobling) {
        if(uansettTilkobling) {
            if (!ConnectionUtil.isOnlinePaaEntenWifiEllerMobilnett(context)) {
                LogUtil.i("BaseTask", "ikke isOnlinePaaEntenWifiEllerMobilnett");
                baseEvent.setFeilmelding(new Feilmelding(500, avskruddWifiNettverk));
            }
        } else {
            return sjekkNettverkstilkobling(baseEvent);
        }
        return baseEvent;
    }


    /**
     * Sets the error without any network check and finishes at once. The event therefore goes to
     * the bus unless the new Feilmelding reports isStoppFeilmelding.
     */
    protected void leggTilStandardFeilmelding(final BaseEvent baseEvent) {
        baseEvent.setFeilmelding(new Feilmelding(500, avskruddWifiNettverk));
        bakgrunnstraadFerdig(baseEvent);
    }

    @UiThread
    protected void bakgrunnstraadFerdig(final Object objekt) {
        // The cast throws ClassCastException for any object that is not a BaseEvent.
        BaseEvent event = (BaseEvent) objekt;

        // A stopping error suppresses the bus post completely, but the task is still marked as
        // finished.
        if(event.getFeilmelding() != null && event.getFeilmelding().isStoppFeilmelding()) {
            setFerdigkjoert(true);
        } else {

            BusProvider.getInstance().post(objekt);
            setFerdigkjoert(true);
        }
    }
}
