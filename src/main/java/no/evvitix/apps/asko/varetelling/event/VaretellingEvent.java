/*
 * Carries one Varetelling, given to the constructor or set later; the no-argument constructor
 * leaves it null.
 */
package no.evvitix.apps.asko.varetelling.event;

import no.evvitix.apps.asko.varetelling.domain.generated.Varetelling;

public class VaretellingEvent extends BaseEvent {

  private Varetelling varetelling;

  public VaretellingEvent() {}

  /**
   * Stores the reference as passed, including null.
   */
  public VaretellingEvent(Varetelling varetelling) {
    this.varetelling = varetelling;
  }

  public Varetelling getVaretelling() {
    return varetelling;
  }

  public void setVaretelling(Varetelling varetelling) {
    this.varetelling = varetelling;
  }
}
