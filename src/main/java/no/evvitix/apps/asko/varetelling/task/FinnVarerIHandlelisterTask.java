/*
 * On a background thread, searches the vare entries of the given Handleliste objects for a search
 * text. It delivers the matches together with the active varetelling's lines in one
 * FinnVarerIHandlelisterEvent.
 */
package no.evvitix.apps.asko.varetelling.task;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import no.evvitix.apps.asko.varetelling.domain.generated.Handleliste;
import no.evvitix.apps.asko.varetelling.domain.generated.VareInterface;
import no.evvitix.apps.asko.varetelling.domain.generated.VaretellingLinje;
import no.evvitix.apps.asko.varetelling.event.FinnVarerIHandlelisterEvent;
import no.evvitix.apps.asko.varetelling.service.VareService;
import no.evvitix.apps.asko.varetelling.service.VaretellingLinjeService;
import no.evvitix.apps.asko.varetelling.util.VareUtil;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

@EBean
public class FinnVarerIHandlelisterTask extends BaseTask {

    @Bean
    VareService vareService;

    @Bean
	VaretellingLinjeService varetellingLinjeService;

	@Background
	public void finnVarerIHandlelister(String sokeTekst, List<Handleliste> handlelister) {
		// A HashSet, so an item found in several lists, or twice in one, is reported once as
		// judged by its equals and hashCode.
		Set<VareInterface> varer = new HashSet<VareInterface>();
        // Fetched once before the loop and sent alongside the matches, whether or not anything
        // matches.
        List<VaretellingLinje> varetellingLinjer = varetellingLinjeService.hentLinjerForAktivVaretelling(true);

		for (Handleliste handleliste : handlelister) {
            // Called on each list just before its getVarer() is iterated below.
            vareService.leggJSONVarerOgVaregrupperPaaHandleliste(handleliste);

            for (VareInterface vare : handleliste.getVarer()) {
				if (VareUtil.vareMatcherSokeKriterie(sokeTekst, vare)) {
					varer.add(vare);
				}
			}
		}

		// With an empty list of lists, or no matches, the set is empty but the lines are still
		// delivered; a null list throws before this point.
		bakgrunnstraadFerdig(new FinnVarerIHandlelisterEvent(varer, varetellingLinjer));
	}
}
