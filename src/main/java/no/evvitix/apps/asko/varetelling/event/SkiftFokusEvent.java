/*
 * Carries an int position and a VaretellingModus, both fixed by the constructor, with no setters.
 */
package no.evvitix.apps.asko.varetelling.event;

import no.evvitix.apps.asko.varetelling.domain.VaretellingModus;

public class SkiftFokusEvent extends BaseEvent {
  /**
   * Stored as given; no range check is made here.
   */
  private int posisjon;
  private VaretellingModus varetellingModus;

  public SkiftFokusEvent(int posisjon, VaretellingModus varetellingModus) {
    this.posisjon = posisjon;
    this.varetellingModus = varetellingModus;
  }

  public int getPosisjon() {
    return posisjon;
  }

  public VaretellingModus getVaretellingModus() {
    return varetellingModus;
  }
}
