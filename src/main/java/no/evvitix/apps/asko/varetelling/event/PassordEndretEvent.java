/*
 * Holds a Bruker that stays null until setBruker is called.
 */
package no.evvitix.apps.asko.varetelling.event;

import no.evvitix.apps.asko.varetelling.domain.Bruker;

public class PassordEndretEvent extends BaseEvent{
  private Bruker bruker;

  public Bruker getBruker() {
    return bruker;
  }

  public void setBruker(Bruker bruker) {
    this.bruker = bruker;
  }
}
