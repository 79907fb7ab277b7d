/*
 * Carries a Bruker, given to the constructor or set later; the no-argument constructor leaves it
 * null.
 */
package no.evvitix.apps.asko.varetelling.event;

import no.evvitix.apps.asko.varetelling.domain.Bruker;

public class LoginEvent extends BaseEvent {
  private Bruker bruker;

  public LoginEvent(Bruker bruker) {
    this.bruker = bruker;
  }

  public LoginEvent() {
  }

  public Bruker getBruker() {
    return bruker;
  }

  public void setBruker(Bruker bruker) {
    this.bruker = bruker;
  }
}
