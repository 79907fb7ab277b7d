/*
 * Fetches shopping lists from the REST service, or reads them from the local store, off the main
 * thread and reports each outcome through bakgrunnstraadFerdig as an event. The remote fetch first
 * runs the network check inherited from BaseTask and calls the REST service only when that check
 * leaves no error message.
 */
package no.evvitix.apps.asko.varetelling.task;

import no.evvitix.apps.asko.varetelling.event.HandlelisterEvent;
import no.evvitix.apps.asko.varetelling.event.HandlelisterRestEvent;
import no.evvitix.apps.asko.varetelling.restservice.HandlelisteRestService;
import no.evvitix.apps.asko.varetelling.service.HandlelisteService;
import no.evvitix.apps.asko.varetelling.util.ExceptionUtil;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

@EBean
public class HandlelisterTask extends BaseTask {

    @Bean
    HandlelisteService handlelisteService;

    @Bean
    HandlelisteRestService handlelisteRestService;

    /**
     * The id "data_task" tags the queued task so it can be cancelled by that id. The force flag is
     * passed straight on to the network check.
     */
    @Background(id = "data_task")
    public void hentHandlelister(boolean tvingHentData) {
        HandlelisterRestEvent handlelisterHentetEvent = sjekkNettverkstilkobling(new HandlelisterRestEvent(), tvingHentData);
        if (handlelisterHentetEvent.harFeilmelding()) bakgrunnstraadFerdig(handlelisterHentetEvent);
        else {
            try {
                handlelisteRestService.finnHandlelister();
                // The flag is set only after finnHandlelister returns, so a thrown exception
                // leaves it unset and the event carries the error text instead.
                handlelisterHentetEvent.setHandlelisteHentet(true);
            } catch (Exception ex) {
                handlelisterHentetEvent.setFeilmelding(ExceptionUtil.hentFeilmeldingForException(context, ex));
            }
            bakgrunnstraadFerdig(handlelisterHentetEvent);
    }
}

@Background
public void finnHandelisterDb() {
    // Reads the stored lists and wraps them in a different event type, with no network check at
    // all.
    bakgrunnstraadFerdig(new HandlelisterEvent(handlelisteService.finnHandlelister()));
}

}
