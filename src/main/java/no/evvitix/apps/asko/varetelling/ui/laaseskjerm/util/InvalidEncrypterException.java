package no.evvitix.apps.asko.varetelling.ui.laaseskjerm.util;

/**
 * Denne skal kastes hvis låseskjermen ikke får rett passordkrypterer.
 */
public class InvalidEncrypterException extends RuntimeException {

  /**
   * Fixed so serialized instances stay compatible when the class changes.
   */
  private static final long serialVersionUID = -1709666714042537187L;
}
