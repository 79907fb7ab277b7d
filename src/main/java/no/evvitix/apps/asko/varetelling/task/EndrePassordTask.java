/*
 * Changes a user's password off the main thread and reports the outcome in a PassordEndretEvent.
 * It checks the network first; if the device is offline it posts the error event and stops.
 * Otherwise it calls the login REST service and puts the returned Bruker on the event. Any
 * exception becomes the event's error.
 */
package no.evvitix.apps.asko.varetelling.task;

import no.evvitix.apps.asko.varetelling.domain.Bruker;
import no.evvitix.apps.asko.varetelling.event.PassordEndretEvent;
import no.evvitix.apps.asko.varetelling.restservice.LoginRestService;
import no.evvitix.apps.asko.varetelling.util.ExceptionUtil;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

@EBean
public class EndrePassordTask extends BaseTask {

    @Bean
    LoginRestService loginRestService;

    /**
     * The id "data_task" is shared with EnvaGruppeTask.hentEnvagrupper, so both tasks can be
     * cancelled together by that id.
     */
    @Background(id = "data_task")
    public void endrePassord(final String brukerNavn, final String gammelPassord, final String nyttPassord) {

        final PassordEndretEvent passordEndretEvent = sjekkNettverkstilkobling(new PassordEndretEvent());
        if (passordEndretEvent.harFeilmelding()) {
            bakgrunnstraadFerdig(passordEndretEvent);
            return;
        }
        try {
            Bruker bruker = loginRestService.endrePassord(brukerNavn, gammelPassord, nyttPassord);
            // A null result posts an event with neither a user nor an error.
            if (bruker != null) {
                // kundenr is overwritten with the user name the caller passed, whatever value the
                // service returned.
                bruker.setKundenr(brukerNavn);
                passordEndretEvent.setBruker(bruker);
            }
        } catch(final Exception ex) {
            passordEndretEvent.setFeilmelding(ExceptionUtil.hentFeilmeldingForException(context, ex));
        }
        bakgrunnstraadFerdig(passordEndretEvent);
    }
}
