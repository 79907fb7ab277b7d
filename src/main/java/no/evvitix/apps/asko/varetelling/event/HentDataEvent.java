/*
 * Has no fields of its own; BaseEvent supplies the error and thread id.
 */
package no.evvitix.apps.asko.varetelling.event;

public class HentDataEvent extends BaseEvent {}
