/*
 * Turns any exception into a Feilmelding for the user. A FeilmeldingException hands back the
 * message it already carries, while every other case gets a new Feilmelding with code 500 and a
 * localized text picked by the exception's type.
 */
package no.evvitix.apps.asko.varetelling.util;

import android.content.Context;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;

import no.evvitix.apps.asko.varetelling.R;
import no.evvitix.apps.asko.varetelling.domain.Feilmelding;

import org.codehaus.jackson.JsonGenerationException;
import org.codehaus.jackson.map.JsonMappingException;

public class ExceptionUtil {

    public static synchronized Feilmelding hentFeilmeldingForException(Context context, Exception e) {
        LogUtil.d(ExceptionUtil.class.getSimpleName(), e);
        Feilmelding feilmelding;
        if (e instanceof UtenNettverkException) {
            feilmelding = new Feilmelding(500, context.getString(R.string.nettverk_skrudd_av));

        } else if (e instanceof FeilmeldingException) {
            FeilmeldingException feilmeldingException = (FeilmeldingException) e;
            // When the carried text equals the double-call resource string, the stop flag is set
            // on the carried Feilmelding itself, so the returned object shows it.
            if (feilmeldingException.getFeilmelding().getFeilmeldingstekst().equals(context.getString(R.string.dobbelt_kall_fra_klient))) {
                feilmeldingException.getFeilmelding().setStoppFeilmelding(true);
            }
            feilmelding = feilmeldingException.getFeilmelding();

        } else if (e instanceof MalformedURLException || e instanceof SocketTimeoutException || e instanceof FileNotFoundException) {
            feilmelding = new Feilmelding(500,
                    context.getString(R.string.fikk_ikke_kontakt_med_server));

        } else if (e instanceof JsonGenerationException || e instanceof JsonMappingException || e instanceof IOException) {
            feilmelding = new Feilmelding(500,
                    context.getString(R.string.kunne_ikke_prosessere_data));

        } else {
            feilmelding = new Feilmelding(500,
                    context.getString(R.string.standard_feilmelding));

        }
        return feilmelding;
    }

}
