/*
 * Mutable holder for a list of VareInterface and a list of VaretellingLinje. Both start null and
 * are filled through setters, since there is no constructor that takes arguments.
 */
package no.evvitix.apps.asko.varetelling.event;

import java.util.List;

import no.evvitix.apps.asko.varetelling.domain.generated.VareInterface;
import no.evvitix.apps.asko.varetelling.domain.generated.VaretellingLinje;

public class FinnHandlelisteVarerEvent extends BaseEvent {
  /**
   * Typed by the interface, so entries may be any VareInterface implementation.
   */
  private List<VareInterface> varer;
  private List<VaretellingLinje> varetellingLinjer;

  public List<VareInterface> getVarer() {
    return varer;
  }

  public void setVarer(List<VareInterface> varer) {
    this.varer = varer;
  }

  public List<VaretellingLinje> getVaretellingLinjer() {
    return varetellingLinjer;
  }

  public void setVaretellingLinjer(List<VaretellingLinje> varetellingLinjer) {
    this.varetellingLinjer = varetellingLinjer;
  }
}
