/*
 * Holds one Varetelling, passed in or set later; with the no-argument constructor it stays null
 * until setVaretelling runs.
 */
package no.evvitix.apps.asko.varetelling.event;

import no.evvitix.apps.asko.varetelling.domain.generated.Varetelling;

public class VaretellingHentetEvent extends BaseEvent {

  /**
   * Shared by reference with the caller; no copy is made.
   */
  private Varetelling varetelling;

  public VaretellingHentetEvent() {}

  public VaretellingHentetEvent(Varetelling varetelling) {
    this.varetelling = varetelling;
  }

  public Varetelling getVaretelling() {
    return varetelling;
  }

  public void setVaretelling(Varetelling varetelling) {
    this.varetelling = varetelling;
  }
}
