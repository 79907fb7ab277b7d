/*
 * Event reporting that a VaretellingLinje was created or updated. It can also carry an EgenVare
 * that has not been persisted, plus flags for whether the store has the item and whether an active
 * count is missing. Everything is set through the constructor or setters, with no checks.
 */
package no.evvitix.apps.asko.varetelling.event;

import no.evvitix.apps.asko.varetelling.domain.generated.EgenVare;
import no.evvitix.apps.asko.varetelling.domain.generated.VaretellingLinje;

public class VaretellingLinjeOpprettetEllerOppdatertEvent extends BaseEvent {

    private VaretellingLinje varetellingLinje;
    private EgenVare ikkePersistertEgenVare;
    private boolean butikkHarVaren;
    private boolean manglerAktivVaretelling;

    public VaretellingLinjeOpprettetEllerOppdatertEvent() {
        // Explicit false matches the Java default, so manglerAktivVaretelling is false after
        // either constructor.
        manglerAktivVaretelling = false;
    }

    public VaretellingLinjeOpprettetEllerOppdatertEvent(VaretellingLinje varetellingLinje) {
        this.varetellingLinje = varetellingLinje;
    }

    public VaretellingLinje getVaretellingLinje() {
        return varetellingLinje;
    }

    public void setVaretellingLinje(VaretellingLinje varetellingLinje) {
        this.varetellingLinje = varetellingLinje;
    }

    public EgenVare getIkkePersistertEgenVare() {
        return ikkePersistertEgenVare;
    }

    public void setIkkePersistertEgenVare(EgenVare ikkePersistertEgenVare) {
        this.ikkePersistertEgenVare = ikkePersistertEgenVare;
    }

    /**
     * Read with a get-prefixed getter, unlike the is-prefixed getter of the other boolean here.
     */
    public boolean getButikkHarVaren() {
        return butikkHarVaren;
    }

    public void setButikkHarVaren(boolean butikkHarVaren) {
        this.butikkHarVaren = butikkHarVaren;
    }

    public boolean isManglerAktivVaretelling() {
        return manglerAktivVaretelling;
    }

    public void setManglerAktivVaretelling(boolean manglerAktivVaretelling) {
        this.manglerAktivVaretelling = manglerAktivVaretelling;
    }
}
