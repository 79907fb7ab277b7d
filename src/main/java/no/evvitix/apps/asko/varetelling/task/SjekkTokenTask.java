/*
 * Checks a token on the server in the background. It first runs the base class's network check
 * (called here with an extra true argument). Only when that check leaves no error is
 * SjekkTokenRestService asked; its error message or its AggregatDato is then copied into a
 * SjekkTokenEvent. The event is always handed to bakgrunnstraadFerdig.
 */
package no.evvitix.apps.asko.varetelling.task;

import no.evvitix.apps.asko.varetelling.domain.SjekkToken;
import no.evvitix.apps.asko.varetelling.event.SjekkTokenEvent;
import no.evvitix.apps.asko.varetelling.restservice.SjekkTokenRestService;
import no.evvitix.apps.asko.varetelling.util.ExceptionUtil;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

@EBean
public class SjekkTokenTask
    extends BaseTask
{

    @Bean
    protected SjekkTokenRestService sjekkTokenRestService;

    @Background
    public void sjekkToken() {

        SjekkTokenEvent sjekkTokenEvent = sjekkNettverkstilkobling(new SjekkTokenEvent(), true);

        if (!sjekkTokenEvent.harFeilmelding()) {
            try {
                SjekkToken sjekkToken = sjekkTokenRestService.sjekkTokenPaaServer();

                // An answer that carries an error is reported as that error; only an answer
                // without one sets AggregatDato.
                if (sjekkToken.harFeilmelding()) {
                    sjekkTokenEvent.setFeilmelding(sjekkToken.getFeilmelding());
                } else {
                    sjekkTokenEvent.setAggregatDato(sjekkToken.getAggregatDato());
                }
            } catch (Exception e) {
                // Any exception becomes a message from ExceptionUtil, and the event is still sent
                // below.
                sjekkTokenEvent.setFeilmelding(ExceptionUtil.hentFeilmeldingForException(context, e));
            }
        }

        bakgrunnstraadFerdig(sjekkTokenEvent);
    }
}
