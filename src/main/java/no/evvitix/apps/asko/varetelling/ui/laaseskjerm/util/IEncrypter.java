package no.evvitix.apps.asko.varetelling.ui.laaseskjerm.util;

import android.content.Context;

/**
 * Denne brukes for å kryptere brukerens passord.
 */
public interface IEncrypter {

  /**
   * Krypterer oppgitte passord.
   */
  String encrypt(Context context, String password);
}
