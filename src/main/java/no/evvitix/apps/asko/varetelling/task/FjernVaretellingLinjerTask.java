/*
 * Removes lines from the active varetelling on a background thread, either all of its lines or one
 * given line, and reports through a VaretellingEvent. A line whose getVaretellingLinjeLnr is null
 * is deleted through the service. A line that has a number is kept but marked as deleted, given
 * status SLETTET and the current time, and saved. Afterwards the active varetelling is read again,
 * so the event carries the updated state, or an error text if a step threw an Exception.
 */
package no.evvitix.apps.asko.varetelling.task;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import no.evvitix.apps.asko.varetelling.domain.generated.Varetelling;
import no.evvitix.apps.asko.varetelling.domain.generated.VaretellingLinje;
import no.evvitix.apps.asko.varetelling.event.VaretellingEvent;
import no.evvitix.apps.asko.varetelling.service.VaretellingLinjeService;
import no.evvitix.apps.asko.varetelling.service.VaretellingService;
import no.evvitix.apps.asko.varetelling.util.ExceptionUtil;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

@EBean
public class FjernVaretellingLinjerTask extends BaseTask {

    @Bean
    protected VaretellingLinjeService varetellingLinjeService;

    @Bean
    protected VaretellingService varetellingService;


    @Background
	public void fjernVaretellingLinjerFraAktivVaretelling() {

		// Created before the try, so there is an event to deliver whether the work succeeds or
		// fails.
		VaretellingEvent varetellingEvent = new VaretellingEvent();
        try {
            Varetelling aktivVaretelling = varetellingService.hentAktivVaretelling();

            List<VaretellingLinje> linjerSomKanSlettes = new ArrayList<VaretellingLinje>();
            List<VaretellingLinje> linjerSomMaaSlettemerkes = new ArrayList<VaretellingLinje>();
            // For example, lines numbered null, 7 and null give two plain deletions and one marked
            // line that is saved.
            for (VaretellingLinje linje : aktivVaretelling.getVaretellingLinjerUtenRelasjoner()) {
                if (linje.getVaretellingLinjeLnr() == null) {
                    linjerSomKanSlettes.add(linje);
                } else {
                    linje.setSletteMerket(true);
                    linje.setEndringsStatus(VaretellingLinje.EndringsStatus.SLETTET);
                    linje.setEndretDato(new Date());
                    
                    linjerSomMaaSlettemerkes.add(linje);
                }
            }
            // Marked lines are saved before the unnumbered ones are removed. If removal then
            // throws, the save call has already returned, and the event carries only the error
            // text.
            if (linjerSomMaaSlettemerkes.size() > 0) {
                varetellingLinjeService.lagreVaretellingLinjer(linjerSomMaaSlettemerkes);
            }
            if (linjerSomKanSlettes.size() > 0) {
                varetellingLinjeService.fjernVaretellingLinjer(linjerSomKanSlettes);
            }
            // Read again rather than reusing aktivVaretelling, so the event reflects the saves and
            // deletions above.
            varetellingEvent.setVaretelling(varetellingService.hentAktivVaretelling());

        } catch (Exception ex) {
            // This also covers a missing active varetelling, whose line lookup throws inside the
            // try; the varetelling on the event is then left unset.
            varetellingEvent.setFeilmelding(ExceptionUtil.hentFeilmeldingForException(context, ex));
        }
        bakgrunnstraadFerdig(varetellingEvent);
	}

    @Background
    public void fjernVaretellingLinje(VaretellingLinje linje) {

        VaretellingEvent varetellingEvent = new VaretellingEvent();
        try {
            // Same rule as the bulk method, applied to one line. A null line throws inside the try
            // and comes back as an error text.
            if (linje.getVaretellingLinjeLnr() == null) {
                varetellingLinjeService.fjernVaretellingLinje(linje);
            } else {
                linje.setSletteMerket(true);
                linje.setEndringsStatus(VaretellingLinje.EndringsStatus.SLETTET);
                linje.setEndretDato(new Date());
                
                varetellingLinjeService.lagreVaretellingLinje(linje);
            }
            varetellingEvent.setVaretelling(varetellingService.hentAktivVaretelling());

        } catch (Exception ex) {
            varetellingEvent.setFeilmelding(ExceptionUtil.hentFeilmeldingForException(context, ex));
        }
        bakgrunnstraadFerdig(varetellingEvent);
    }
}
