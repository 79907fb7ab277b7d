/*
 * Fetches the logged-in user's stock counts from the server and turns the JSON array reply into a
 * list of Varetelling headers. finnVaretellinger fills the URL with the user's token and sends a
 * GET. behandleData parses the reply stream: a reply that starts with an error code first goes to
 * behandleFeilmelding, and the array is then read in behandleResultat. Only the name, audit data,
 * closing date and server number are read, so the counts come back without lines.
 */
package no.evvitix.apps.asko.varetelling.restservice;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import no.evvitix.apps.asko.varetelling.R;
import no.evvitix.apps.asko.varetelling.domain.Bruker;
import no.evvitix.apps.asko.varetelling.domain.generated.Varetelling;
import no.evvitix.apps.asko.varetelling.util.BrukerUtil;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.androidannotations.annotations.res.StringRes;
import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

@EBean
public class VaretellingerRestService extends BaseRestService<List<Varetelling>> {

    /**
     * Format pattern with one placeholder for the user's token.
     */
    @StringRes(R.string.config_varetellinger_sti)
    protected String varetellingUrl;
    @RootContext
    protected Context context;

    public List<Varetelling> finnVaretellinger() throws Exception {

        Bruker paaloggetBruker = BrukerUtil.getPaaloggetBruker(context);
        return get(context, String.format(varetellingUrl, paaloggetBruker.getToken()));
    }

    @Override
    public List<Varetelling> behandleData(InputStream inputStream) throws Exception {

        JsonParser jsonParser = hentJsonParserForInputStream(inputStream);
        // Both error helpers come from the base class and work on the same parser, so
        // behandleResultat continues from the position they leave.
        boolean starterResultatetMedErrorkode = starterResultatetMedErrorkode(jsonParser);

        if (starterResultatetMedErrorkode) {
            behandleFeilmelding(jsonParser);
        }

        return behandleResultat(jsonParser);
    }

    /**
     * Expects each array element to be an object and stops at the first END_ARRAY; an empty array
     * gives an empty list. avsluttetDato and endringsData skip a JSON null; varetellingLnr is read
     * with getLongValue and has no such check.
     */
    protected List<Varetelling> behandleResultat(JsonParser jsonParser) throws Exception {

        List<Varetelling> varetellinger = new ArrayList<Varetelling>();

        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
            Varetelling varetelling = new Varetelling();

            while (jsonParser.nextToken() != JsonToken.END_OBJECT) {

                String varetellingFieldName = jsonParser.getCurrentName();

                if ("varetellingNavn".equals(varetellingFieldName)) {
                    jsonParser.nextToken();
                    varetelling.setNavn(jsonParser.getText());
                } else if ("endringsData".equals(varetellingFieldName)) {
                    JsonToken token = jsonParser.nextToken();
                    if (!token.equals(JsonToken.VALUE_NULL)) {
                        setEndringsData(jsonParser, varetelling);
                    }

                } else if ("avsluttetDato".equals(varetellingFieldName)) {
                    JsonToken token = jsonParser.nextToken();
                    if (!token.equals(JsonToken.VALUE_NULL)) {
                        // The value is in epoch milliseconds; for example, 60000 gives a Date one
                        // minute after the epoch. A null value leaves avsluttetDato unset.
                        varetelling.setAvsluttetDato(new Date(jsonParser.getLongValue()));
                    }

                } else if ("varetellingLnr".equals(varetellingFieldName)) {
                    jsonParser.nextToken();
                    varetelling.setVaretellingLnr(jsonParser.getLongValue());
                }
            }
            varetellinger.add(varetelling);
        }

        return varetellinger;
    }

    /**
     * Reads the same audit fields as the reader in VaretellingLagreRestService, typed to
     * Varetelling. It must consume the endringsData object up to its END_OBJECT, or the caller's
     * loop would take that brace for the end of the count.
     */
    private void setEndringsData(JsonParser jParser, Varetelling varetelling) throws JsonParseException, IOException {

        while (jParser.nextToken() != JsonToken.END_OBJECT) {
            String fieldname = jParser.getCurrentName();

            if ("opprettetDatoTid".equals(fieldname)) {
                JsonToken token = jParser.nextToken();
                if (!token.equals(JsonToken.VALUE_NULL)) {
                    varetelling.setOpprettetDato(new Date(jParser.getLongValue()));
                }
            } else if ("endretDatoTid".equals(fieldname)) {
                JsonToken token = jParser.nextToken();
                if (!token.equals(JsonToken.VALUE_NULL)) {
                    varetelling.setEndretDato(new Date(jParser.getLongValue()));
                }

            } else if ("opprettetSignatur".equals(fieldname)) {
                JsonToken token = jParser.nextToken();
                if (!token.equals(JsonToken.VALUE_NULL)) {
                    varetelling.setOpprettetSignatur(jParser.getText());
                }

            } else if ("endretSignatur".equals(fieldname)) {
                JsonToken token = jParser.nextToken();
                if (!token.equals(JsonToken.VALUE_NULL)) {
                    varetelling.setEndretSignatur(jParser.getText());
                }
            }
        }
    }

}
