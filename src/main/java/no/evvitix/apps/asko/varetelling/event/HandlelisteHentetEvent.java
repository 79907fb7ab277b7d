/*
 * Mutable holder for one Handleliste and its list of VaretellingLinje. Both start null because
 * only the implicit default constructor exists, and they are set through setters.
 */
package no.evvitix.apps.asko.varetelling.event;

import java.util.List;

import no.evvitix.apps.asko.varetelling.domain.generated.Handleliste;
import no.evvitix.apps.asko.varetelling.domain.generated.VaretellingLinje;

public class HandlelisteHentetEvent extends BaseEvent {

  private Handleliste handleliste;
  /**
   * Null until setVaretellingLinjer is called.
   */
  private List<VaretellingLinje> varetellingLinjer;

  public Handleliste getHandleliste() {
    return handleliste;
  }

  public void setHandleliste(Handleliste handleliste) {
    this.handleliste = handleliste;
  }

  public List<VaretellingLinje> getVaretellingLinjer() {
    return varetellingLinjer;
  }

  public void setVaretellingLinjer(List<VaretellingLinje> varetellingLinjer) {
    this.varetellingLinjer = varetellingLinjer;
  }
}
