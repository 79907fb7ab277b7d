/*
 * Declares only an empty constructor; BaseEvent provides the error and thread id.
 */
package no.evvitix.apps.asko.varetelling.event;

public class LoggUtEvent extends BaseEvent {

  public LoggUtEvent() {

  }
}
