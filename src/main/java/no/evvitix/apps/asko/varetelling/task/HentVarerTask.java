/*
 * Downloads the store's items through the REST service in two ways, a plain fetch and a
 * reset-then-fetch-all, each behind the inherited network check. Both send a
 * HentVarerForButikkEvent whose only sign of success is the absence of an error message.
 */
package no.evvitix.apps.asko.varetelling.task;

import no.evvitix.apps.asko.varetelling.event.HentVarerForButikkEvent;
import no.evvitix.apps.asko.varetelling.restservice.VarerRestService;
import no.evvitix.apps.asko.varetelling.util.ExceptionUtil;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

@EBean
public class HentVarerTask extends BaseTask{

    @Bean
    protected VarerRestService varerRestService;

    @Background
    public void hentVarerForButikk(boolean tvingHentData) {
        HentVarerForButikkEvent hentVarerForButikkEvent = sjekkNettverkstilkobling(new HentVarerForButikkEvent(), tvingHentData);

        if (hentVarerForButikkEvent.harFeilmelding()) bakgrunnstraadFerdig(hentVarerForButikkEvent);
        else {
            try {
                varerRestService.hentVarer();
            } catch (Exception e) {
                hentVarerForButikkEvent.setFeilmelding(ExceptionUtil.hentFeilmeldingForException(context, e));
            }

            // Sent whether or not the call threw; listeners tell success from failure by the error
            // message alone.
            bakgrunnstraadFerdig(hentVarerForButikkEvent);
        }
    }

    /**
     * The "grunndata" serial queues this behind other tasks with that serial, so a second call
     * waits for the first to finish before it resets again.
     */
    @Background(serial = "grunndata")
    public void nullstillOgHentAlleVarerForButikk(boolean tvingHentData) {
        HentVarerForButikkEvent hentVarerForButikkEvent = sjekkNettverkstilkobling(new HentVarerForButikkEvent(), tvingHentData);
        if (hentVarerForButikkEvent.harFeilmelding()) bakgrunnstraadFerdig(hentVarerForButikkEvent);
        else {
            try {
                varerRestService.nullstilOgHentAlleVarer();
            } catch (Exception e) {
                hentVarerForButikkEvent.setFeilmelding(ExceptionUtil.hentFeilmeldingForException(context, e));
            }
            // As in the plain fetch, one event is sent in both the success and the failure case.
            bakgrunnstraadFerdig(hentVarerForButikkEvent);
        }
    }
}
