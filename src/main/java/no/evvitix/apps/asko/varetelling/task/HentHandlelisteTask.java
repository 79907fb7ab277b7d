/*
 * Loads one shopping list by id together with the lines of the active stock count, in the
 * background, and delivers both in one HandlelisteHentetEvent. The list's items are rebuilt from
 * stored JSON each time it is loaded.
 */
package no.evvitix.apps.asko.varetelling.task;

import java.util.List;

import no.evvitix.apps.asko.varetelling.domain.generated.Handleliste;
import no.evvitix.apps.asko.varetelling.domain.generated.VaretellingLinje;
import no.evvitix.apps.asko.varetelling.event.HandlelisteHentetEvent;
import no.evvitix.apps.asko.varetelling.service.HandlelisteService;
import no.evvitix.apps.asko.varetelling.service.VareService;
import no.evvitix.apps.asko.varetelling.service.VaretellingLinjeService;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

@EBean
public class HentHandlelisteTask
        extends BaseTask {

    @Bean
    VaretellingLinjeService varetellingLinjeService;

    @Bean
    HandlelisteService handlelisteService;

    @Bean
    VareService vareService;

    @Background
    public void hentHandleliste(Long id) {
        HandlelisteHentetEvent handlelisteHentetEvent = new HandlelisteHentetEvent();
        Handleliste handleliste = handlelisteService.hentHandlelisteForId(id);
        // An unknown id leaves the list unset in the event, but the count lines are still loaded
        // and sent.
        if (handleliste != null) {
            // Clearing first means the list holds only what
            // leggJSONVarerOgVaregrupperPaaHandleliste puts back.
            handleliste.getVarer().clear();
            vareService.leggJSONVarerOgVaregrupperPaaHandleliste(handleliste);
            handlelisteHentetEvent.setHandleliste(handleliste);
        }

        // The flag true is passed unchanged on every call; the lines go into the event whether or
        // not a list was found.
        List<VaretellingLinje> varetellingLinjer = varetellingLinjeService.hentLinjerForAktivVaretelling(true);
        handlelisteHentetEvent.setVaretellingLinjer(varetellingLinjer);
        bakgrunnstraadFerdig(handlelisteHentetEvent);
    }
}
