/*
 * Looks up a single item by number in the background, after a network check, and sends a
 * VareHentetEvent holding either the item or an error message.
 */
package no.evvitix.apps.asko.varetelling.task;

import no.evvitix.apps.asko.varetelling.domain.generated.Vare;
import no.evvitix.apps.asko.varetelling.event.VareHentetEvent;
import no.evvitix.apps.asko.varetelling.restservice.VareRestService;
import no.evvitix.apps.asko.varetelling.util.ExceptionUtil;
import no.evvitix.apps.asko.varetelling.util.LogUtil;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

@EBean
public class HentVareTask extends BaseTask {

    @Bean
    VareRestService vareRestService;

    @Background
    public void hentVare(Long varenummer) {
        // Unlike the other tasks, this uses the one-argument network check, with no force flag.
        VareHentetEvent vareHentetEvent = sjekkNettverkstilkobling(new VareHentetEvent());
        if (vareHentetEvent.harFeilmelding()) bakgrunnstraadFerdig(vareHentetEvent);
        else {
            try {
                Vare vare = new Vare();
                // The unknown-item number skips the REST call; the event then gets an empty Vare
                // carrying only that number.
                if (varenummer.equals(Vare.UKJENTVARE)) {
                    vare = new Vare();
                    vare.setLnr(varenummer);
                } else {
                    vare = vareRestService.hentVareinformasjon(varenummer);
                }
                vareHentetEvent.setVare(vare);
            } catch (Exception ex) {
                // The error is logged under the runtime class's simple name before it is turned
                // into a message, so a call through the subclass logs as HentVareTask_.
                LogUtil.e(getClass().getSimpleName(), ex);
                vareHentetEvent.setFeilmelding(ExceptionUtil.hentFeilmeldingForException(context, ex));
            }
            bakgrunnstraadFerdig(vareHentetEvent);
        }
    }
}
