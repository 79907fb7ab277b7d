/*
 * Adds nothing to BaseEvent; the type alone, with an optional error, is what it carries.
 */
package no.evvitix.apps.asko.varetelling.event;

public class EgenvarerHentetEvent extends BaseEvent {}
