/*
 * Fetches one product for the logged-in user and maps the server's JSON object onto a Vare.
 * hentVareinformasjon builds the path from the configured template, the user's token and the
 * product number, then returns what the inherited get yields. behandleData walks the object's
 * fields, copies the known ones into the Vare and turns an errorMessage field into a
 * FeilmeldingException.
 */
package no.evvitix.apps.asko.varetelling.restservice;

import android.content.Context;

import java.io.InputStream;

import no.evvitix.apps.asko.varetelling.R;
import no.evvitix.apps.asko.varetelling.domain.Bruker;
import no.evvitix.apps.asko.varetelling.domain.Feilmelding;
import no.evvitix.apps.asko.varetelling.domain.generated.Vare;
import no.evvitix.apps.asko.varetelling.util.BrukerUtil;
import no.evvitix.apps.asko.varetelling.util.FeilmeldingException;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.androidannotations.annotations.res.StringRes;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

/**
 * RestService som brukes for å hente informasjon om en enkelt vare.
 *
 */
@EBean
public class VareRestService extends BaseRestService<Vare> {

    /**
     * Path template that String.format fills with the token and then the product number.
     */
    @StringRes(R.string.config_vare_sti)
    protected String vareUrl;
    
    @RootContext
    Context context;

    /**
     * Henter varedata fra serveren for en gitt vare.
     *
     * @param varenummer Varenummeret på varen det skal hentes informasjon om
     * @return           Et {@link Vare}-objekt med informasjon om varen. Hvis serveren
     * returnerer en feilmelding, kastes en {@link FeilmeldingException}.
     */
    public Vare hentVareinformasjon(Long varenummer) throws Exception {
        Bruker paaloggetBruker = BrukerUtil.getPaaloggetBruker(context);
        // The number is turned into text by concatenation, so a null varenummer becomes the text
        // null in the path rather than throwing here.
        return get(context, String.format(vareUrl, paaloggetBruker.getToken(), varenummer + ""));
    }

    /**
     * Benyttes for å overskrive superklassens behandleData(), så vi får behandle
     * og mappe dataene selv.
     */
    @Override
    public Vare behandleData(InputStream is) throws Exception{
        
        JsonParser jParser = hentJsonParserForInputStream(is);
        Vare vare = null;
        
        try {
            
            // The Vare is created before any field is read, so a reply with no known fields still
            // returns an empty Vare rather than null.
            vare = new Vare();
            Feilmelding feilmelding = new Feilmelding();

            // Løp gjennom inputstreamen med vareinformasjon
            while (jParser.nextToken() != JsonToken.END_OBJECT) {

                // The name is taken from the field-name token, and nextToken moves onto its value.
                // Values of unknown fields fall through, because their token reports the same name
                // and no branch matches.
                String fieldname = jParser.getCurrentName();

                if ("type".equals(fieldname)) {
                    jParser.nextToken();
                    vare.setPakningstype(jParser.getText());
                } else if ("pris".equals(fieldname)) {
                    jParser.nextToken();
                    // getFloatValue accepts only numeric tokens, so a non-numeric pris aborts the
                    // whole parse with the parser's exception.
                    vare.setPris(jParser.getFloatValue());
                } else if ("navn".equals(fieldname)) {
                    jParser.nextToken();
                    vare.setNavn(jParser.getText());
                } else if ("epd".equals(fieldname)) {
                    jParser.nextToken();
                    vare.setEpd(jParser.getLongValue());
                } else if ("ean".equals(fieldname)) {
                    jParser.nextToken();
                    vare.setEan(jParser.getText());
                } else if ("dpakEan".equals(fieldname)) {
                    jParser.nextToken();
                    vare.setDpakEan(jParser.getText());
                } else if ("storr".equals(fieldname)) {
                    jParser.nextToken();
                    vare.setPakningsstorrelse(jParser.getText());
                } else if ("lnr".equals(fieldname)) {
                    jParser.nextToken();
                    vare.setLnr(jParser.getLongValue());
                } else if ("ugNr".equals(fieldname)) {
                    jParser.nextToken();
                    long ugNr = jParser.getLongValue();
                    vare.setUndergruppeNr(ugNr);
                } else if ("aNr".equals(fieldname)) {
                    jParser.nextToken();
                    long aNr = jParser.getLongValue();
                    vare.setAvdelingNr(aNr);
                } else if ("ant".equals(fieldname)) {
                    jParser.nextToken();
                    long ant = jParser.getLongValue();
                    vare.setAntall(ant);
                } else if ("hgNr".equals(fieldname)) {
                    jParser.nextToken();
                    long hgNr = jParser.getLongValue();
                    vare.setHovedgruppeNr(hgNr);
                } else if ("lev".equals(fieldname)) {
                    jParser.nextToken();
                    vare.setLeverandor(jParser.getText());
                } else if ("sortimentKd".equals(fieldname)) {
                    jParser.nextToken();
                    vare.setSortimentKode(jParser.getText());
                } else if ("prisPrBestillingsEnhet".equals(fieldname)) {
                    jParser.nextToken();
                    vare.setPrisPrBestillingsEnhet(jParser.getFloatValue());
                } else if ("enhetsPris".equals(fieldname)) {
                    jParser.nextToken();
                    vare.setEnhetsPris(jParser.getFloatValue());
                } else if ("ujevnVekt".equals(fieldname)) {
                    jParser.nextToken();
                    // Only a value whose text is exactly true sets the flag. The JSON literal true
                    // and the string "true" both match, while false, null, 1 or "TRUE" give false.
                    vare.setUjevnVekt("true".equals(jParser.getText()));
                } else if ("errorCode".equals(fieldname)) {
                    jParser.nextToken();
                    // The code is held until errorMessage is seen. If errorMessage comes before
                    // errorCode, the exception leaves before the code is read.
                    feilmelding.setFeilkode(jParser.getIntValue());
                } else if ("errorMessage".equals(fieldname)) {
                    jParser.nextToken();
                    feilmelding.setFeilmeldingstekst(jParser.getText());
                    throw new FeilmeldingException(feilmelding);
                }
            }
        } finally {
            // Closing in finally releases the parser after a normal read and also when
            // FeilmeldingException or a parse error leaves the loop.
            jParser.close();
        }
        
        return vare;
    }
}
