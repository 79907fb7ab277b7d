/*
 * Carries a list of Handleliste and a flag that is set separately; the no-argument constructor
 * leaves the list null and the flag false.
 */
package no.evvitix.apps.asko.varetelling.event;

import java.util.List;

import no.evvitix.apps.asko.varetelling.domain.generated.Handleliste;

public class HandlelisterEvent extends BaseEvent {
  /**
   * Independent of the list: passing a list to the constructor does not set this flag.
   */
  private boolean handlelisteHentet;
  private List<Handleliste> handlelister;

  public HandlelisterEvent() {
  }

  public HandlelisterEvent(List<Handleliste> handlelister) {
    this.handlelister = handlelister;
  }

  public List<Handleliste> getHandlelister() {
    return handlelister;
  }

  public void setHandlelister(List<Handleliste> handlelister) {
    this.handlelister = handlelister;
  }

  public boolean isHandlelisteHentet() {
    return handlelisteHentet;
  }

  public void setHandlelisteHentet(boolean handlelisteHentet) {
    this.handlelisteHentet = handlelisteHentet;
  }
}
