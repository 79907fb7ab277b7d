/*
 * Event that hands a list of Varetelling objects to receivers; the reference is stored as given,
 * without checks.
 */
package no.evvitix.apps.asko.varetelling.event;

import java.util.List;

import no.evvitix.apps.asko.varetelling.domain.generated.Varetelling;

public class VaretellingerEvent extends BaseEvent {

	private List<Varetelling> varetellinger;
	
	public List<Varetelling> getVaretellinger() {
		return varetellinger;
	}
	
	public void setVaretellinger(List<Varetelling> varetellinger) {
		this.varetellinger = varetellinger;
	}
}
