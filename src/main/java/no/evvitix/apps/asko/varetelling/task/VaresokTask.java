/*
 * Runs one background item search and delivers its results in a single VarerEvent together with
 * the lines of the active count.
 */
package no.evvitix.apps.asko.varetelling.task;

import java.util.List;

import no.evvitix.apps.asko.varetelling.domain.generated.EnvaGruppe;
import no.evvitix.apps.asko.varetelling.domain.generated.VareInterface;
import no.evvitix.apps.asko.varetelling.domain.generated.VaretellingLinje;
import no.evvitix.apps.asko.varetelling.event.VarerEvent;
import no.evvitix.apps.asko.varetelling.service.VaresokService;
import no.evvitix.apps.asko.varetelling.service.VaretellingLinjeService;
import no.evvitix.apps.asko.varetelling.util.BrukerUtil;
import no.evvitix.apps.asko.varetelling.util.UIUtil;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

/**
 * Asynkron task for å utføre varesøk
 */
@EBean
public class VaresokTask
        extends BaseTask {

    @Bean
    protected VaretellingLinjeService varetellingLinjeService;

    @Bean
    VaresokService varesokService;

    @Background
    public void finnVarer(String sokeStreng, EnvaGruppe envaGruppe, String traadId) {
        // The lines of the count whose id BrukerUtil stores as active travel with the search hits
        // in the same event.
        List<VaretellingLinje> varetellingLinjer = varetellingLinjeService.hentLinjerForVaretelling(BrukerUtil.getAktivVaretellingId(context), true);
        // UIUtil rewrites the search string before VaresokService sees it; no network check is
        // made here.
        List<VareInterface> varer = varesokService.varesok(UIUtil.konverterAlleTegnTilTallIOrd(sokeStreng), envaGruppe);
        // traadId is passed through unchanged, which lets the receiver match this result to the
        // request that started it.
        bakgrunnstraadFerdig(new VarerEvent(varer, varetellingLinjer, traadId));
    }
}
