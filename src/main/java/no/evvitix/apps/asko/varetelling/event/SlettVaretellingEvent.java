/*
 * Carries one Varetelling given at construction; there is no setter, so it cannot be replaced
 * afterwards.
 */
package no.evvitix.apps.asko.varetelling.event;

import no.evvitix.apps.asko.varetelling.domain.generated.Varetelling;

public class SlettVaretellingEvent extends BaseEvent {
  private Varetelling varetelling;
  public SlettVaretellingEvent(Varetelling varetelling) {
    this.varetelling = varetelling;
  }

  public Varetelling getVaretelling() {
    return varetelling;
  }
}
