/*
 * Holds one Long, null until it is set; because the value is boxed, unboxing it while still null
 * throws NullPointerException.
 */
package no.evvitix.apps.asko.varetelling.event;

public class SjekkTokenEvent extends BaseEvent {

  private Long aggregatDato;

  public Long getAggregatDato() {
    return aggregatDato;
  }

  public void setAggregatDato(Long aggregatDato) {
    this.aggregatDato = aggregatDato;
  }
}
