/*
 * Carries one Bruker fixed at construction, with no setter to change it.
 */
package no.evvitix.apps.asko.varetelling.event;

import no.evvitix.apps.asko.varetelling.domain.Bruker;

public class TomBrukerDataEvent extends BaseEvent {
  Bruker bruker;

  public TomBrukerDataEvent(Bruker bruker){
    this.bruker = bruker;
  }
  public Bruker getBruker() {
    return bruker;
  }
}
