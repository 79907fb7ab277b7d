/*
 * Carries a list of VareInterface and a list of VaretellingLinje, settable through constructors or
 * setters, and can be serialized. Because BaseEvent does not implement Serializable, the error and
 * thread id are not part of the serialized form.
 */
package no.evvitix.apps.asko.varetelling.event;

import java.io.Serializable;
import java.util.List;

import no.evvitix.apps.asko.varetelling.domain.generated.VareInterface;
import no.evvitix.apps.asko.varetelling.domain.generated.VaretellingLinje;

public class VarerEvent extends BaseEvent implements Serializable {
  /**
   * Fixed serialization version; changing it makes forms serialized before the change unreadable
   * by this class.
   */
  private static final long serialVersionUID = -6666928071302304444L;

  private List<VareInterface> varer;
  private List<VaretellingLinje> VaretellingLinjer;

  public VarerEvent(List<VareInterface> varer) {
    this.varer = varer;
  }

  public VarerEvent(List<VareInterface> varer, List<VaretellingLinje> VaretellingLinjer) {
    this.varer = varer;
    this.VaretellingLinjer = VaretellingLinjer;
  }

  /**
   * Also sets the thread id through BaseEvent's setter; the other two constructors leave it null.
   */
  public VarerEvent(List<VareInterface> varesok, List<VaretellingLinje> VaretellingLinjer,
      String traadId) {
    this.varer = varesok;
    this.VaretellingLinjer = VaretellingLinjer;
    setTraadId(traadId);
  }

  public List<VaretellingLinje> getVaretellingLinjer() {
    return VaretellingLinjer;
  }

  public void setVaretellingLinjer(List<VaretellingLinje> varetellingLinjer) {
    VaretellingLinjer = varetellingLinjer;
  }

  public List<VareInterface> getVarer() {
    return varer;
  }

  public void setVarer(List<VareInterface> varer) {
    this.varer = varer;
  }
}
