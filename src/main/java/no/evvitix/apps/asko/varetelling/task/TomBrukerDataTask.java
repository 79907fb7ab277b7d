/*
 * Clears stored user data on a background thread. BrukerUtil.fjernBruker and
 * DataUtil.fjernAggregatDato run first, then BrukerService.tomAlleBrukerData, and finally a
 * TomBrukerDataEvent carrying the passed aktivBruker goes to bakgrunnstraadFerdig.
 */
package no.evvitix.apps.asko.varetelling.task;

import android.content.Context;

import no.evvitix.apps.asko.varetelling.domain.Bruker;
import no.evvitix.apps.asko.varetelling.event.TomBrukerDataEvent;
import no.evvitix.apps.asko.varetelling.service.BrukerService;
import no.evvitix.apps.asko.varetelling.util.BrukerUtil;
import no.evvitix.apps.asko.varetelling.util.DataUtil;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

@EBean
public class TomBrukerDataTask
    extends BaseTask
{

    @Bean
    BrukerService brukerService;

    @Background
    public void tomAlleBrukerData(Context context, Bruker aktivBruker) {
        // Nettverksstatus sjekkes ikke her

        // Fjern lagrede brukerdata
        BrukerUtil.fjernBruker(context);
        DataUtil.fjernAggregatDato(context);

        brukerService.tomAlleBrukerData();

        bakgrunnstraadFerdig(new TomBrukerDataEvent(aktivBruker));
    }

}
