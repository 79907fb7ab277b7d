/*
 * Carries one Varetelling, set by the constructor and replaceable through setVaretelling.
 */
package no.evvitix.apps.asko.varetelling.event;

import no.evvitix.apps.asko.varetelling.domain.generated.Varetelling;

public class VaretellingAvsluttetEvent extends BaseEvent {
  /**
   * Package-private, so classes in this package can also read or write it directly.
   */
  Varetelling varetelling;

  public VaretellingAvsluttetEvent(Varetelling varetelling) {
    this.varetelling = varetelling;
  }

  public Varetelling getVaretelling() {
    return varetelling;
  }

  public void setVaretelling(Varetelling varetelling) {
    this.varetelling = varetelling;
  }
}
