package no.evvitix.apps.asko.varetelling.event;

import java.util.List;

import no.evvitix.apps.asko.varetelling.domain.generated.EnvaGruppe;

public class EnvaGruppeListeHentetEvent extends BaseEvent {
  /**
   * Stays false unless the setter is called; neither constructor sets it.
   */
  private boolean envaGruppeHentet;
  private List<EnvaGruppe> envareGrupper;

  /**
   * Leaves envareGrupper null.
   */
  public EnvaGruppeListeHentetEvent() {}

  public EnvaGruppeListeHentetEvent(List<EnvaGruppe> envareGrupper) {
    this.envareGrupper = envareGrupper;
  }

  public List<EnvaGruppe> getEnvareGrupper() {
    return envareGrupper;
  }

  public void setEnvareGrupper(List<EnvaGruppe> envareGrupper) {
    this.envareGrupper = envareGrupper;
  }

  public boolean isEnvaGruppeHentet() {
    return envaGruppeHentet;
  }

  public void setEnvaGruppeHentet(boolean envaGruppeHentet) {
    this.envaGruppeHentet = envaGruppeHentet;
  }
}
