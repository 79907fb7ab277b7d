/*
 * Holds only a flag, false until it is set, beside BaseEvent's error and thread id.
 */
package no.evvitix.apps.asko.varetelling.event;

public class HandlelisterRestEvent extends BaseEvent {

  private boolean handlelisteHentet;

  public boolean isHandlelisteHentet() {
    return handlelisteHentet;
  }

  public void setHandlelisteHentet(boolean handlelisteHentet) {
    this.handlelisteHentet = handlelisteHentet;
  }
}
