/*
 * Filters the items of a Handleliste by a search text and posts the matches together with the
 * lines of the active count. It runs on the caller's thread. If the list has no items yet, they
 * are first filled through VareService. The result then goes through bakgrunnstraadFerdig like the
 * results of the other tasks.
 */
package no.evvitix.apps.asko.varetelling.task;

import java.util.ArrayList;
import java.util.List;

import no.evvitix.apps.asko.varetelling.domain.generated.Handleliste;
import no.evvitix.apps.asko.varetelling.domain.generated.VareInterface;
import no.evvitix.apps.asko.varetelling.domain.generated.VaretellingLinje;
import no.evvitix.apps.asko.varetelling.event.FinnHandlelisteVarerEvent;
import no.evvitix.apps.asko.varetelling.service.HandlelisteService;
import no.evvitix.apps.asko.varetelling.service.VareService;
import no.evvitix.apps.asko.varetelling.service.VaretellingLinjeService;
import no.evvitix.apps.asko.varetelling.util.VareUtil;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

@EBean
public class FinnHandlelisteVarerTask extends BaseTask {

    @Bean
    VaretellingLinjeService varetellingLinjeService;

    @Bean
    HandlelisteService handlelisteService;

    @Bean
    VareService vareService;

    //Note: Ikke asynkront.
    public void finnVarerIHandleliste(final Long handlelisteId, final String sokeTekst) {
        // The result list starts empty, so a list with no items gives an empty varer list on the
        // event, not null.
        List<VareInterface> varer = new ArrayList<VareInterface>();
        Handleliste handleliste = handlelisteService.hentHandlelisteForId(handlelisteId);
        List<VaretellingLinje> varetellingLinjer = varetellingLinjeService.hentLinjerForAktivVaretelling(true);
        // A null or empty item list triggers the fill call. The second check below covers the case
        // where varer is still null after that call.
        if(handleliste.getVarer() == null || handleliste.getVarer().size() == 0){
            vareService.leggJSONVarerOgVaregrupperPaaHandleliste(handleliste);
        }
        if(handleliste.getVarer() != null){
            for (VareInterface vare : handleliste.getVarer()) {
                // Matches keep the list's order. Whether an item matches is decided only by
                // VareUtil.
                if (VareUtil.vareMatcherSokeKriterie(sokeTekst, vare)) {
                    varer.add(vare);
                }
            }
        }
        FinnHandlelisteVarerEvent finnHandlelisteVarerEvent = new FinnHandlelisteVarerEvent();
        finnHandlelisteVarerEvent.setVaretellingLinjer(varetellingLinjer);
        finnHandlelisteVarerEvent.setVarer(varer);
        // The event is posted, unless it carries a stopping error, and ferdigkjoert is set to true
        // even though no background thread was used.
        bakgrunnstraadFerdig(finnHandlelisteVarerEvent);
    }

}
