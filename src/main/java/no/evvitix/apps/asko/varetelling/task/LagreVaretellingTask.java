/*
 * Runs three background operations on a Varetelling, and each one hands exactly one event to
 * bakgrunnstraadFerdig. lagreVaretellingIBackend stores the active count through
 * VaretellingLagreRestService. avsluttVaretelling stamps an end date and stores the count locally
 * through VaretellingService. sjekkOmRapportenKanHentes performs only the base class's network
 * check. The first and third use the event returned by sjekkNettverkstilkobling, and the save is
 * skipped when that event already carries an error.
 */
package no.evvitix.apps.asko.varetelling.task;

import java.util.Date;

import no.evvitix.apps.asko.varetelling.domain.generated.Varetelling;
import no.evvitix.apps.asko.varetelling.event.HentRapportEvent;
import no.evvitix.apps.asko.varetelling.event.VaretellingAvsluttetEvent;
import no.evvitix.apps.asko.varetelling.event.VaretellingLagretEvent;
import no.evvitix.apps.asko.varetelling.restservice.VaretellingLagreRestService;
import no.evvitix.apps.asko.varetelling.service.VaretellingService;
import no.evvitix.apps.asko.varetelling.util.ExceptionUtil;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

@EBean
public class LagreVaretellingTask
    extends BaseTask
{

    @Bean
    VaretellingLagreRestService varetellingLagreRestService;
    @Bean
    VaretellingService varetellingService;

    @Background
    public void lagreVaretellingIBackend() {
        // When the returned event already has an error message, no REST call is made and that
        // event is delivered as it is.
        VaretellingLagretEvent varetellingLagretEvent = sjekkNettverkstilkobling(new VaretellingLagretEvent());

        if (varetellingLagretEvent.harFeilmelding()) {
            bakgrunnstraadFerdig(varetellingLagretEvent);
        } else {
            try {
                Varetelling varetelling = varetellingLagreRestService.lagreAktivVaretelling();
                varetellingLagretEvent.setVaretelling(varetelling);
            } catch (Exception e) {
                varetellingLagretEvent.setFeilmelding(ExceptionUtil.hentFeilmeldingForException(context, e));
            }

            bakgrunnstraadFerdig(varetellingLagretEvent);
        }
    }

    @Background
    public void avsluttVaretelling(Varetelling varetelling) {
        //Merk! Det sjekkes ikke etter nettverk før varetellingen avsluttes; den lagres lokalt.

        VaretellingAvsluttetEvent varetellingAvsluttetEvent = new VaretellingAvsluttetEvent(varetelling);

        try {
            // The date is set before saving, so if the save throws, the caller's object still
            // carries the end date while the event reports the error.
            varetelling.setAvsluttetDato(new Date());
            varetellingService.lagreVaretelling(varetelling);
        } catch (Exception e) {
            e.printStackTrace();
            varetellingAvsluttetEvent.setFeilmelding(ExceptionUtil.hentFeilmeldingForException(context, e));
        }

        bakgrunnstraadFerdig(varetellingAvsluttetEvent);
    }

    @Background
    public void sjekkOmRapportenKanHentes() {
        // No further work is done here: the event goes out whether or not it holds an error, and
        // the listener decides what to do next.
        HentRapportEvent hentRapportEvent = sjekkNettverkstilkobling(new HentRapportEvent());
        bakgrunnstraadFerdig(hentRapportEvent);
    }
}
