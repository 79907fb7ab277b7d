/*
 * Loads Handleliste data on background threads and reports each outcome as an event object through
 * bakgrunnstraadFerdig. hentHandlelister checks the network before calling the REST service and
 * records either success or an error text on one event. finnHandelisterDb reads the lists through
 * the local service instead.
 */
package no.evvitix.apps.asko.varetelling.task;

import java.util.List;

import no.evvitix.apps.asko.varetelling.domain.generated.Handleliste;
import no.evvitix.apps.asko.varetelling.event.HandlelisterEvent;
import no.evvitix.apps.asko.varetelling.event.HandlelisterRestEvent;
import no.evvitix.apps.asko.varetelling.restservice.HandlelisteRestService;
import no.evvitix.apps.asko.varetelling.service.HandlelisteService;
import no.evvitix.apps.asko.varetelling.util.ExceptionUtil;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

@EBean
public class FinnHandlelisterTask extends BaseTask {

	@Bean
	HandlelisteService handlelisteService;
	
	@Bean
	HandlelisteRestService handlelisteRestService;
	
	/**
	 * The id data_task tags this job in BackgroundExecutor, so it can be cancelled by that id.
	 */
	@Background(id="data_task")
	public void hentHandlelister(boolean tvingFinnVarebok) {

		// The network check runs outside the try, so an exception thrown here is not turned into
		// an error text.
		HandlelisterRestEvent handlelisterHentetEvent = sjekkNettverkstilkobling(new HandlelisterRestEvent(), tvingFinnVarebok);
		
		// When the check has already put an error message on the event, the REST call is skipped
		// and that event is delivered as it is.
		if (handlelisterHentetEvent.harFeilmelding()) {
			bakgrunnstraadFerdig(handlelisterHentetEvent);
		} else {
			try {
				handlelisteRestService.finnHandlelister();
				// Reached only when finnHandlelister returns without throwing; the call's own
				// return value is not used.
				handlelisterHentetEvent.setHandlelisteHentet(true);
		
			} catch (Exception ex) {
				handlelisterHentetEvent.setFeilmelding(ExceptionUtil.hentFeilmeldingForException(context, ex));
			}

			bakgrunnstraadFerdig(handlelisterHentetEvent);
		}
	}

	@Background
	public void finnHandelisterDb() {
		// Nothing is caught here, so a failing service call ends the job without delivering any
		// event.
		List<Handleliste> handlelister = this.handlelisteService.finnHandlelister();
		bakgrunnstraadFerdig(new HandlelisterEvent(handlelister));
	}
}
