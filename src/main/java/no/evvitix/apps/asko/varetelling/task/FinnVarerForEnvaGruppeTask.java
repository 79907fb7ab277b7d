/*
 * On a background thread, reads from the database the vare entries for one EnvaGruppe and the
 * lines of the active varetelling, and delivers both in one VarerEvent.
 */
package no.evvitix.apps.asko.varetelling.task;

import no.evvitix.apps.asko.varetelling.domain.generated.EnvaGruppe;
import no.evvitix.apps.asko.varetelling.event.VarerEvent;
import no.evvitix.apps.asko.varetelling.service.VaresokService;
import no.evvitix.apps.asko.varetelling.service.VaretellingLinjeService;
import no.evvitix.apps.asko.varetelling.util.BrukerUtil;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

@EBean
public class FinnVarerForEnvaGruppeTask extends BaseTask {

	@Bean
	VaresokService varesokService;

	@Bean
	VaretellingLinjeService varelinjeService;

	@Background
	public void finnVarerForEnvagruppe(EnvaGruppe envaGruppe, String traadId) {
		bakgrunnstraadFerdig(new VarerEvent(varesokService.finnVarebokFraDatabase(envaGruppe.getNr().toString(),
				envaGruppe.getNivaa()),
				varelinjeService.hentLinjerForVaretelling(BrukerUtil.getAktivVaretellingId(context), true), traadId));
	}
}
