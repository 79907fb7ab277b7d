/*
 * Carries a list of EnvaGruppe and a separate flag that callers set themselves; the flag is not
 * tied to whether the list is present.
 */
package no.evvitix.apps.asko.varetelling.event;

import java.util.List;

import no.evvitix.apps.asko.varetelling.domain.generated.EnvaGruppe;

public class EnvaGruppeListeHentetEvent extends BaseEvent {
  /**
   * Starts false under both constructors; only setEnvaGruppeHentet changes it.
   */
  private boolean envaGruppeHentet;
  private List<EnvaGruppe> envaGrupper;

  /**
   * Leaves envaGrupper null.
   */
  public EnvaGruppeListeHentetEvent() {}

  /**
   * Stores the list by reference; the flag is left false.
   */
  public EnvaGruppeListeHentetEvent(List<EnvaGruppe> envaGrupper) {
    this.envaGrupper = envaGrupper;
  }

  public List<EnvaGruppe> getEnvaGrupper() {
    return envaGrupper;
  }

  public void setEnvaGrupper(List<EnvaGruppe> envaGrupper) {
    this.envaGrupper = envaGrupper;
  }

  public boolean isEnvaGruppeHentet() {
    return envaGruppeHentet;
  }

  public void setEnvaGruppeHentet(boolean envaGruppeHentet) {
    this.envaGruppeHentet = envaGruppeHentet;
  }
}
