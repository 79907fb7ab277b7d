/*
 * Carries one Vare, given to the constructor or set later; the no-argument form leaves it null.
 */
package no.evvitix.apps.asko.varetelling.event;

import no.evvitix.apps.asko.varetelling.domain.generated.Vare;

public class VareHentetEvent extends BaseEvent {

  private Vare vare;

  public VareHentetEvent() {}

  public VareHentetEvent(Vare vare) {
    this.vare = vare;
  }

  public Vare getVare() {
    return vare;
  }

  public void setVare(Vare vare) {
    this.vare = vare;
  }
}
