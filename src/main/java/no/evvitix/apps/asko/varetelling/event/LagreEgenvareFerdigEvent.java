/*
 * Mutable holder for an EgenVare and a VaretellingLinje. Both are null until their setters run,
 * because only the default constructor exists.
 */
package no.evvitix.apps.asko.varetelling.event;

import no.evvitix.apps.asko.varetelling.domain.generated.EgenVare;
import no.evvitix.apps.asko.varetelling.domain.generated.VaretellingLinje;

public class LagreEgenvareFerdigEvent extends BaseEvent {

  private EgenVare egenVare;
  /**
   * Set independently of egenVare; neither setter touches the other field.
   */
  private VaretellingLinje varetellingLinje;

  public EgenVare getEgenVare() {
    return egenVare;
  }

  public void setEgenVare(EgenVare egenVare) {
    this.egenVare = egenVare;
  }

  public VaretellingLinje getVaretellingLinje() {
    return varetellingLinje;
  }

  public void setVaretellingLinje(VaretellingLinje varetellingLinje) {
    this.varetellingLinje = varetellingLinje;
  }
}
