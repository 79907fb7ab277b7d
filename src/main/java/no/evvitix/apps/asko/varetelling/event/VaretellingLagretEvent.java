/*
 * Holds one Varetelling, null until setVaretelling is called, because only the implicit
 * constructor exists.
 */
package no.evvitix.apps.asko.varetelling.event;

import no.evvitix.apps.asko.varetelling.domain.generated.Varetelling;

public class VaretellingLagretEvent extends BaseEvent {

  /**
   * Package-private, so it can be reached directly from this package.
   */
  Varetelling varetelling;

  public Varetelling getVaretelling() {
    return varetelling;
  }

  public void setVaretelling(Varetelling varetelling) {
    this.varetelling = varetelling;
  }

}
