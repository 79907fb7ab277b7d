/*
 * Checked exception that carries a ready-made Feilmelding up to ExceptionUtil, which returns that
 * object as is instead of building a generic message.
 */
package no.evvitix.apps.asko.varetelling.util;

import no.evvitix.apps.asko.varetelling.domain.Feilmelding;

public class FeilmeldingException extends Exception {

    private static final long serialVersionUID = 6285444073149502297L;
    private Feilmelding feilmelding;
    /**
     * Separate from the stop flag on the wrapped Feilmelding; stays false until set here.
     */
    private boolean stoppFeilmelding = false;

    public FeilmeldingException(Feilmelding feilmelding) {
        this.feilmelding = feilmelding;
    }

    public Feilmelding getFeilmelding() {
        return feilmelding;
    }

    public boolean isStoppFeilmelding() {
        return stoppFeilmelding;
    }

    public void setStoppFeilmelding(boolean stoppFeilmelding) {
        this.stoppFeilmelding = stoppFeilmelding;
    }
}
