/*
 * Checked exception with an optional detail message and no other state.
 */
package no.evvitix.apps.asko.varetelling.util;

public class UtenNettverkException extends Exception {

    private static final long serialVersionUID = 4980995761567488289L;

    public UtenNettverkException() {
    }

    public UtenNettverkException(String detailMessage) {
        super(detailMessage);
    }

}
