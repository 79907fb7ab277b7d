/*
 * Carries a VaretellingLinje, a VaretellingModus and a boolean, all fixed at construction since
 * there are no setters.
 */
package no.evvitix.apps.asko.varetelling.event;

import no.evvitix.apps.asko.varetelling.domain.VaretellingModus;
import no.evvitix.apps.asko.varetelling.domain.generated.VaretellingLinje;

public class LeggTilVaretellingLinjeIVaretellingEvent extends BaseEvent {
  private boolean skalOppdatereListe;
  private VaretellingModus varetellingModus;
  private VaretellingLinje varetellingLinje;

  /**
   * The arguments come in a different order from the fields: line, mode, then the flag.
   */
  public LeggTilVaretellingLinjeIVaretellingEvent(VaretellingLinje varetellingLinje,
      VaretellingModus varetellingModus, boolean skalOppdatereListe) {
    this.skalOppdatereListe = skalOppdatereListe;
    this.varetellingModus = varetellingModus;
    this.varetellingLinje = varetellingLinje;
  }

  /**
   * This accessor is named like the field rather than with an is prefix; it returns the
   * constructor's flag unchanged.
   */
  public boolean skalOppdatereListe() {
    return skalOppdatereListe;
  }

  public VaretellingLinje getVaretellingLinje() {
    return varetellingLinje;
  }

  public VaretellingModus getVaretellingModus() {
    return varetellingModus;
  }
}
