/*
 * Carries a Set of VareInterface and a list of VaretellingLinje, both given at construction; only
 * the list can be replaced afterwards.
 */
package no.evvitix.apps.asko.varetelling.event;

import java.util.List;
import java.util.Set;

import no.evvitix.apps.asko.varetelling.domain.generated.VareInterface;
import no.evvitix.apps.asko.varetelling.domain.generated.VaretellingLinje;

public class FinnVarerIHandlelisterEvent extends BaseEvent {

  /**
   * Held as a Set, so how duplicates are judged depends on the Set the caller passes in.
   */
  private Set<VareInterface> varer;
  private List<VaretellingLinje> varetellingLinjer;

  public FinnVarerIHandlelisterEvent(Set<VareInterface> varer,
      List<VaretellingLinje> varetellingLinjer) {
    this.varer = varer;
    this.varetellingLinjer = varetellingLinjer;
  }

  public Set<VareInterface> getVarer() {
    return varer;
  }

  public List<VaretellingLinje> getVaretellingLinjer() {
    return varetellingLinjer;
  }

  public void setVaretellingLinjer(List<VaretellingLinje> varetellingLinjer) {
    this.varetellingLinjer = varetellingLinjer;
  }
}
