/*
 * Carries one Varetelling, fixed at construction because there is no setter, plus BaseEvent's
 * error and thread id.
 */
package no.evvitix.apps.asko.varetelling.event;

import no.evvitix.apps.asko.varetelling.domain.generated.Varetelling;

public class HandlelisteLagtTilVaretellingEvent extends BaseEvent {
  private Varetelling varetelling;

  public HandlelisteLagtTilVaretellingEvent(Varetelling varetelling) {
    this.varetelling = varetelling;
  }

  public Varetelling getVaretelling() {
    return varetelling;
  }
}
