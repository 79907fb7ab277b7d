/*
 * Carries a saved VaretellingLinje and the VaretellingModus it was saved under as an event, plus a
 * flag that tells a receiver whether to show an animation. The no-argument constructor leaves both
 * references null until the setters fill them.
 */
package no.evvitix.apps.asko.varetelling.event;

import no.evvitix.apps.asko.varetelling.domain.VaretellingModus;
import no.evvitix.apps.asko.varetelling.domain.generated.VaretellingLinje;

public class VaretellingLinjeLagretITellingEvent extends BaseEvent {

    private VaretellingLinje varetellingLinje;
    /**
     * Starts true under both constructors, so an animation is shown unless a sender clears it
     * before posting the event.
     */
    private boolean skalAnimasjonVises = true;
    private VaretellingModus varetellingModus;

    public VaretellingLinjeLagretITellingEvent() {
    }

    public VaretellingLinjeLagretITellingEvent(
            VaretellingLinje varetellingLinje,
            VaretellingModus varetellingModus) {
        this.varetellingLinje = varetellingLinje;
        this.varetellingModus = varetellingModus;
    }

    public VaretellingLinje getVaretellingLinje() {
        return varetellingLinje;
    }

    public void setVaretellingLinje(VaretellingLinje varetellingLinje) {
        this.varetellingLinje = varetellingLinje;
    }

    public boolean isSkalAnimasjonVises() {
        return skalAnimasjonVises;
    }

    public void setSkalAnimasjonVises(boolean skalAnimasjonVises) {
        this.skalAnimasjonVises = skalAnimasjonVises;
    }

    public VaretellingModus getVaretellingModus() {
        return varetellingModus;
    }

    public void setVaretellingModus(VaretellingModus varetellingModus) {
        this.varetellingModus = varetellingModus;
    }
}
