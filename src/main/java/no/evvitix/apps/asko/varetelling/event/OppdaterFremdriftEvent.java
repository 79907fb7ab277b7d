package no.evvitix.apps.asko.varetelling.event;

/**
 * A progress tick while items are read; antall is the number of items read so far.
 */
public class OppdaterFremdriftEvent extends BaseEvent {
  private int antall;

  public OppdaterFremdriftEvent(int antall) {
    this.antall = antall;
  }

  public int getAntall() {
    return antall;
  }
}
