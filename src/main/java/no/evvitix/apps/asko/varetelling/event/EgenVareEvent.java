/*
 * Holds a list of EgenVare and a list of VaretellingLinje, set only through the constructor,
 * alongside BaseEvent's error and thread id.
 */
package no.evvitix.apps.asko.varetelling.event;

import java.util.List;

import no.evvitix.apps.asko.varetelling.domain.generated.EgenVare;
import no.evvitix.apps.asko.varetelling.domain.generated.VaretellingLinje;

public class EgenVareEvent extends BaseEvent {

  private List<EgenVare> egneVarer;
  private List<VaretellingLinje> varetellingLinjer;

  public EgenVareEvent() {}

  /**
   * Stores the given lists by reference without copying them.
   */
  public EgenVareEvent(List<EgenVare> egneVarer, List<VaretellingLinje> varetellingLinjer) {
    this.egneVarer = egneVarer;
    this.varetellingLinjer = varetellingLinjer;
  }

  public List<EgenVare> getEgneVarer() {
    return egneVarer;
  }

  public List<VaretellingLinje> getVaretellingLinjer() {
    return varetellingLinjer;
  }
}
