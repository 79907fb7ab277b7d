package no.evvitix.apps.asko.varetelling.event;

/**
 * Brukes når det skal vises en nyinnlest vare.
 */
public class VisSkannetVareEvent extends BaseEvent {
}
