/*
 * Adds only rapportenKanHentes, which is true exactly when BaseEvent holds no error.
 */
package no.evvitix.apps.asko.varetelling.event;

public class HentRapportEvent extends BaseEvent {

  public HentRapportEvent() {

  }
  public boolean rapportenKanHentes() {
    return !harFeilmelding();
  }
}
