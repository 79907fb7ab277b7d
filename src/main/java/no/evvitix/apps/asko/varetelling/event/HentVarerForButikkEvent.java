/*
 * Declares nothing beyond BaseEvent's error and thread id.
 */
package no.evvitix.apps.asko.varetelling.event;

public class HentVarerForButikkEvent extends BaseEvent {}
