/*
 * On a background thread, clears every line of the active varetelling and reports the result in a
 * VaretellingEvent. Lines without a line number are deleted; numbered lines are marked as deleted
 * with status SLETTET and the current time, then saved. The active varetelling is then read again
 * for the event. Any Exception along the way becomes an error text on the event.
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
public class FjernVaretellingTask extends BaseTask {

    @Bean
    protected VaretellingLinjeService varetellingLinjeService;

    @Bean
    protected VaretellingService varetellingService;


    @Background
	public void fjernVaretellingLinjerFraAktivVaretelling() {

		VaretellingEvent varetellingEvent = new VaretellingEvent();
        try {

            Varetelling aktivVaretelling = varetellingService.hentAktivVaretelling();
            List<VaretellingLinje> linjerSomKanSlettes = new ArrayList<VaretellingLinje>();
            List<VaretellingLinje> linjerSomMaaSlettemerkes = new ArrayList<VaretellingLinje>();

            // For example, three lines numbered 4, null and 9 give one deletion and two marked
            // lines saved in one call.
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

            // Each service call is made only for a non-empty list, so a varetelling without lines
            // reaches the final read without saving or deleting anything.
            if (linjerSomMaaSlettemerkes.size() > 0) {
                varetellingLinjeService.lagreVaretellingLinjer(linjerSomMaaSlettemerkes);
            }

            if (linjerSomKanSlettes.size() > 0) {
                varetellingLinjeService.fjernVaretellingLinjer(linjerSomKanSlettes);
            }

            // The fresh read lets the receiver see the lines after marking and deletion, rather
            // than the instance fetched before the loop.
            varetellingEvent.setVaretelling(varetellingService.hentAktivVaretelling());

        } catch (Exception ex) {
            varetellingEvent.setFeilmelding(ExceptionUtil.hentFeilmeldingForException(context, ex));
        }

        // Reached both after success and after a caught Exception, so the caller gets an event in
        // either case.
        bakgrunnstraadFerdig(varetellingEvent);
	}
}
