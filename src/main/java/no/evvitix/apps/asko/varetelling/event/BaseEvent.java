package no.evvitix.apps.asko.varetelling.event;

import no.evvitix.apps.asko.varetelling.domain.Feilmelding;

/**
 * Shared base for the app's events: an optional error and a thread id.
 */
public class BaseEvent {
  private Feilmelding feilmelding;
  private String traadId;

  public Feilmelding getFeilmelding() {
    return feilmelding;
  }

  public void setFeilmelding(Feilmelding feilmelding) {
    this.feilmelding = feilmelding;
  }

  /**
   * True whenever a Feilmelding is set; null means the event carries no error.
   */
  public boolean harFeilmelding() {
    return feilmelding != null;
  }

  public String getTraadId() {
    return traadId;
  }

  public void setTraadId(String traadId) {
    this.traadId = traadId;
  }
}
