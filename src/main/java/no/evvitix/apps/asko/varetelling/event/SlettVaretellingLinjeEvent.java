/*
 * Carries a VaretellingLinje and a VaretellingModus. The constructor requires both, and setters
 * can replace either one.
 */
package no.evvitix.apps.asko.varetelling.event;

import no.evvitix.apps.asko.varetelling.domain.VaretellingModus;
import no.evvitix.apps.asko.varetelling.domain.generated.VaretellingLinje;

public class SlettVaretellingLinjeEvent extends BaseEvent {

  private VaretellingLinje varetellingLinje;
  private VaretellingModus varetellingModus;

  /**
   * Neither argument is checked, so either may be null.
   */
  public SlettVaretellingLinjeEvent(VaretellingLinje varetellingLinje,
      VaretellingModus varetellingModus) {
    this.varetellingLinje = varetellingLinje;
    this.varetellingModus = varetellingModus;
  }

  public VaretellingLinje getVaretellingLinje() {
    return varetellingLinje;
  }

  /**
   * Replaces the line reference without altering the mode; the two setters are independent.
   */
  public void setVaretellingLinje(VaretellingLinje varetellingLinje) {
    this.varetellingLinje = varetellingLinje;
  }

  public VaretellingModus getVaretellingModus() {
    return varetellingModus;
  }

  /**
   * Changes only the mode; the stored line stays the same.
   */
  public void setVaretellingModus(VaretellingModus varetellingModus) {
    this.varetellingModus = varetellingModus;
  }
}
