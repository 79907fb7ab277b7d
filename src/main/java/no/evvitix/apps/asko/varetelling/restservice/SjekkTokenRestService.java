/*
 * Checks the logged-in user's token against the server and turns the JSON reply into a SjekkToken.
 * sjekkTokenPaaServer puts the token into a configured path template and returns what the
 * inherited get yields. behandleData reads a flat JSON object field by field and either fills the
 * SjekkToken or throws a FeilmeldingException as soon as an error message arrives.
 */
package no.evvitix.apps.asko.varetelling.restservice;

import android.content.Context;

import java.io.InputStream;

import no.evvitix.apps.asko.varetelling.R;
import no.evvitix.apps.asko.varetelling.domain.Bruker;
import no.evvitix.apps.asko.varetelling.domain.Feilmelding;
import no.evvitix.apps.asko.varetelling.domain.SjekkToken;
import no.evvitix.apps.asko.varetelling.util.BrukerUtil;
import no.evvitix.apps.asko.varetelling.util.FeilmeldingException;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.androidannotations.annotations.res.StringRes;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

/**
 * RestService som brukes til å sjekke at token som ligger på klienten er det samme som ligger på
 * serveren.
 */
@EBean
public class SjekkTokenRestService extends BaseRestService<SjekkToken> {
    
    /**
     * Both context and configSjekkTokenSti must be filled in before any call; the subclass ending
     * in an underscore sets them when it is built and again on rebind.
     */
    @RootContext
    Context context;

    @StringRes(R.string.config_sjekk_token_sti)
    protected String configSjekkTokenSti;
    
    /**
     * @return Et {@link SjekkToken}-objekt med svaret fra serveren.
     *
     * @throws FeilmeldingException Hvis serveren returnerer en feilmelding
     */
    public SjekkToken sjekkTokenPaaServer() throws Exception {
        Bruker paaloggetBruker = BrukerUtil.getPaaloggetBruker(context);
        // The path resource is a format template, and its placeholder takes the token of the user
        // that BrukerUtil returns for this context.
        String urlString = String.format(configSjekkTokenSti, paaloggetBruker.getToken());

        return get(context, urlString);
    }

    @Override
    public SjekkToken behandleData(InputStream inputStream) throws Exception {
        Feilmelding feilmelding = new Feilmelding();
        SjekkToken sjekkToken = new SjekkToken();
        
        JsonParser jParser = hentJsonParserForInputStream(inputStream);
        
        // Les resultatet fra serveren og sett verdiene i et  objekt
        while (jParser.nextToken() != JsonToken.END_OBJECT) {
            // Each known name is matched on its field-name token, and nextToken then steps onto
            // the value before it is read. Unknown fields fall through, because their value token
            // carries the same name and matches no branch.
            String fieldname = jParser.getCurrentName();

            // Hvis serveren returnerer en feil
            if ("errorCode".equals(fieldname)) {
                // errorCode is only stored. The exception is raised when errorMessage arrives, so
                // the code travels with it only if errorCode comes earlier in the object.
                jParser.nextToken();
                feilmelding.setFeilkode(jParser.getIntValue());
            } else if ("errorMessage".equals(fieldname)) {
                jParser.nextToken();
                feilmelding.setFeilmeldingstekst(jParser.getText());
                throw new FeilmeldingException(feilmelding);

            // Hvis serveren returnerer data
            } else if ("aggregatDato".equals(fieldname)) {
                jParser.nextToken();
                sjekkToken.setAggregatDato(jParser.getLongValue());
            } else if ("httpStatusKode".equals(fieldname)) {
                jParser.nextToken();
                sjekkToken.setHttpStatusKode(jParser.getIntValue());
            } else if ("resultatTekst".equals(fieldname)) {
                jParser.nextToken();
                sjekkToken.setResultatTekst(jParser.getText());
            }
        }
        jParser.close();
        
        return sjekkToken;
    }
}
