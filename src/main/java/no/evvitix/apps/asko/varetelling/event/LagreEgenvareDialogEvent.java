/*
 * Carries a VareInterface given at construction and a VaretellingLinje that starts null and can be
 * set later.
 */
package no.evvitix.apps.asko.varetelling.event;

import no.evvitix.apps.asko.varetelling.domain.generated.VareInterface;
import no.evvitix.apps.asko.varetelling.domain.generated.VaretellingLinje;

public class LagreEgenvareDialogEvent extends BaseEvent {

  private VaretellingLinje varetellingLinje;

  private VareInterface egenvare;

  public LagreEgenvareDialogEvent(VareInterface egenvare) {
    this.egenvare = egenvare;
  }

  /**
   * Returns the VareInterface passed to the constructor; there is no setter for it.
   */
  public VareInterface getEgenVare() {
    return egenvare;
  }

  public VaretellingLinje getVaretellingLinje() {
    return varetellingLinje;
  }

  public void setVaretellingLinje(VaretellingLinje varetellingLinje) {
    this.varetellingLinje = varetellingLinje;
  }


}
