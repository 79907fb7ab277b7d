/*
 * Mutable holder for an EgenVare, a VaretellingLinje and a boolean, filled by the constructor or
 * by setters in any order.
 */
package no.evvitix.apps.asko.varetelling.event;

import no.evvitix.apps.asko.varetelling.domain.generated.EgenVare;
import no.evvitix.apps.asko.varetelling.domain.generated.VaretellingLinje;

public class VareSkannetEvent extends BaseEvent {

  private EgenVare egenVare;
  private VaretellingLinje varetellingLinje;
  /**
   * Defaults to false under both constructors; only setVareEksistererIVareboka sets it.
   */
  private boolean vareEksistererIVareboka;

  /**
   * Leaves every field at its default: both references null and the flag false.
   */
  public VareSkannetEvent() {}

  /**
   * Sets only the line; egenVare stays null.
   */
  public VareSkannetEvent(VaretellingLinje varetellingLinje) {
    this.varetellingLinje = varetellingLinje;
  }

  public VaretellingLinje getVaretellingLinje() {
    return varetellingLinje;
  }

  public void setVaretellingLinje(VaretellingLinje varetellingLinje) {
    this.varetellingLinje = varetellingLinje;
  }

  public EgenVare getEgenVare() {
    return egenVare;
  }

  public void setEgenVare(EgenVare egenVare) {
    this.egenVare = egenVare;
  }

  public boolean vareEksistererIVareboka() {
    return vareEksistererIVareboka;
  }

  public void setVareEksistererIVareboka(boolean vareEksistererIVareboka) {
    this.vareEksistererIVareboka = vareEksistererIVareboka;
  }
}
