/*
 * Sends the active stock count and the user's own goods to the server, then replaces the local
 * copy with the server's answer. lagreAktivVaretelling loads the active count with its lines.
 * synkroniserVaretelling turns that count and all own goods into one JSON body, posts it under the
 * logged-in user's token, and stores the parsed reply in one database transaction. The reply is
 * read token by token with Jackson's streaming parser: behandleResultat walks the top-level object
 * and hands nested parts to setVaretelling, setEndringsData and setEgneVarer. Each helper must
 * consume its whole object or array. slettVaretelling deletes a count on the server by its server
 * number.
 */
package no.evvitix.apps.asko.varetelling.restservice;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import no.evvitix.apps.asko.varetelling.R;
import no.evvitix.apps.asko.varetelling.dao.generated.DaoSession;
import no.evvitix.apps.asko.varetelling.domain.Bruker;
import no.evvitix.apps.asko.varetelling.domain.EndringsData;
import no.evvitix.apps.asko.varetelling.domain.Feilmelding;
import no.evvitix.apps.asko.varetelling.domain.generated.EgenVare;
import no.evvitix.apps.asko.varetelling.domain.generated.Varetelling;
import no.evvitix.apps.asko.varetelling.domain.generated.VaretellingLinje;
import no.evvitix.apps.asko.varetelling.domain.varetelling.JSONEgenVareTilServer;
import no.evvitix.apps.asko.varetelling.domain.varetelling.JSONVaretellingLinjeTilServer;
import no.evvitix.apps.asko.varetelling.domain.varetelling.JSONVaretellingTilServer;
import no.evvitix.apps.asko.varetelling.domain.varetelling.VaretellingTypeEnum;
import no.evvitix.apps.asko.varetelling.service.EgenVareService;
import no.evvitix.apps.asko.varetelling.service.VaretellingLinjeService;
import no.evvitix.apps.asko.varetelling.service.VaretellingService;
import no.evvitix.apps.asko.varetelling.util.BrukerUtil;
import no.evvitix.apps.asko.varetelling.util.DatabaseUtil;
import no.evvitix.apps.asko.varetelling.util.FeilmeldingException;
import no.evvitix.apps.asko.varetelling.util.LogUtil;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.androidannotations.annotations.res.StringRes;
import org.codehaus.jackson.JsonGenerationException;
import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;

@EBean
public class VaretellingLagreRestService extends BaseRestService<Varetelling> {

    /**
     * Format pattern; slettVaretelling fills in the user's token first and the count's server
     * number second.
     */
    @StringRes(R.string.config_slett_varetelling_sti)
    protected String slettUrl;
    /**
     * Format pattern whose one placeholder synkroniserVaretelling fills with the logged-in user's
     * token.
     */
    @StringRes(R.string.config_lagre_varetelling_sti)
    protected String lagreUrl;
    @StringRes(R.string.config_varetelling_sti)
    protected String varetellingUrl;

    /**
     * Used to look up the logged-in user and the database connection, and passed on to post and
     * delete.
     */
    @RootContext
    Context context;

    /**
     * Saves the own goods parsed from the server reply at the end of behandleResultat.
     */
    @Bean
    EgenVareRestService egenVareRestService;
    @Bean
    EgenVareService egenVareService;
    @Bean
    VaretellingService varetellingService;
    @Bean
    VaretellingLinjeService varetellingLinjeService;

    /**
     * Turns a reply stream into a Varetelling. Error detection, parsing and saving the own goods
     * all happen in behandleResultat.
     */
    @Override
    public Varetelling behandleData(InputStream inputStream) throws Exception {

        JsonParser jsonParser = hentJsonParserForInputStream(inputStream);

        return behandleResultat(jsonParser);
    }

    /**
     * Returns null with no network call when there is no active count. Otherwise the lines are
     * attached first, because synkroniserVaretelling serialises whatever
     * getVaretellingLinjerUtenRelasjoner returns. The object returned is the server's version, not
     * the one loaded here.
     */
    public Varetelling lagreAktivVaretelling() throws Exception {

        Varetelling aktivVaretelling = varetellingService.hentAktivVaretelling();
        if (aktivVaretelling != null) {
            aktivVaretelling.setVaretellingLinjer(varetellingLinjeService.hentLinjerForVaretelling(aktivVaretelling.getId(), false));
            aktivVaretelling = synkroniserVaretelling(aktivVaretelling);
        }

        return aktivVaretelling;
    }

    /**
     * One round trip for a count: build the body from the count plus all own goods, POST it, parse
     * the reply, then save it locally. If post throws, the database is not touched.
     */
    public Varetelling synkroniserVaretelling(Varetelling varetellingSomSkalLagres) throws Exception {

        List<EgenVare> egneVarer = egenVareService.hentEgneVarer(true);

        Bruker paaloggetBruker = BrukerUtil.getPaaloggetBruker(context);
        String url = String.format(lagreUrl, paaloggetBruker.getToken());

        String jsonString = opprettOgSynkroniserEgenVarerMeldingForRequest(varetellingSomSkalLagres, egneVarer);
        Varetelling behandletVaretelling = post(url, jsonString, context, "POST");
        // setVaretelling never sets an id, so the parsed reply has none. The local id of the count
        // that was sent is copied over, so that lagreVaretelling deletes and rewrites the lines
        // under that same id.
        behandletVaretelling.setId(varetellingSomSkalLagres.getId());

        lagreVaretelling(behandletVaretelling);

        return behandletVaretelling;
    }

    /**
     * Replaces every stored line of this count with the lines it holds now. The delete and the
     * saves run in one transaction. If one of them fails, endTransaction rolls all of it back, and
     * an exception is logged and rethrown.
     */
    void lagreVaretelling(Varetelling varetelling) throws Exception {

        DaoSession daoSession = DatabaseUtil.hentDatabasekobling(context);
        SQLiteDatabase db = daoSession.getDatabase();

        try {
            db.beginTransaction();
            // The old lines are removed before the reply's lines are saved, so lines the server no
            // longer returns do not stay behind.
            db.execSQL("DELETE FROM VARETELLING_LINJE WHERE varetellingId = ?", new Object[]{varetelling.getId()});

            varetellingService.lagreVaretelling(varetelling);
            for (VaretellingLinje vare : varetelling.getVaretellingLinjerUtenRelasjoner()) {
                // Parsed lines carry no delete mark and no owner, so both are set here. Example: a
                // reply with three lines for count id 7 saves those three lines under
                // varetellingId 7, none marked for deletion.
                vare.setSletteMerket(false);
                vare.setVaretellingId(varetelling.getId());
                varetellingLinjeService.lagreVaretellingLinje(vare);
            }
            db.setTransactionSuccessful();
        } catch (Exception ex) {
            LogUtil.e(this.getClass().getSimpleName(), ex);
            throw ex;
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Walks the top-level reply object field by field until its closing brace. errorMessage throws
     * at once with whatever errorCode was read before it. So a code that comes after the message
     * is not included, and the own goods are not saved. For varetelling and egneVarer the parser
     * first moves to the value's start token. The helper then consumes up to the matching end
     * token, so this loop's END_OBJECT test only sees the outer brace. Own goods are saved even
     * when the list is empty.
     */
    protected Varetelling behandleResultat(JsonParser jsonParser) throws Exception {

        Varetelling varetelling = new Varetelling();
        Feilmelding feilmelding = new Feilmelding();
        List<EgenVare> egneVarer = new ArrayList<EgenVare>();

        while (jsonParser.nextToken() != JsonToken.END_OBJECT) {

            String fieldName = jsonParser.getCurrentName();

            if ("errorCode".equals(fieldName)) {
                jsonParser.nextToken();
                feilmelding.setFeilkode(jsonParser.getIntValue());
            } else if ("errorMessage".equals(fieldName)) {
                jsonParser.nextToken();
                feilmelding.setFeilmeldingstekst(jsonParser.getText());
                throw new FeilmeldingException(feilmelding);
            } else if ("varetelling".equals(fieldName)) {
                jsonParser.nextToken();
                setVaretelling(jsonParser, varetelling);
            } else if ("egneVarer".equals(fieldName)) {
                jsonParser.nextToken();
                setEgneVarer(jsonParser, egneVarer);
            }
        }

        egenVareRestService.lagreEgneVarer(egneVarer);
        return varetelling;
    }

    /**
     * Fills the four audit fields of the count or of a line from an endringsData object.
     * Timestamps are epoch milliseconds; for example, 1000 becomes a Date one second after the
     * epoch. A JSON null leaves that field unchanged. The parser must start on the object's
     * START_OBJECT, and it is left on its END_OBJECT.
     */
    private void setEndringsData(JsonParser jParser, EndringsData objekt) throws JsonParseException, IOException {

        while (jParser.nextToken() != JsonToken.END_OBJECT) {
            String fieldname = jParser.getCurrentName();

            if ("opprettetDatoTid".equals(fieldname)) {
                JsonToken token = jParser.nextToken();
                if (!token.equals(JsonToken.VALUE_NULL)) {
                    objekt.setOpprettetDato(new Date(jParser.getLongValue()));
                }
            } else if ("endretDatoTid".equals(fieldname)) {
                JsonToken token = jParser.nextToken();
                if (!token.equals(JsonToken.VALUE_NULL)) {
                    objekt.setEndretDato(new Date(jParser.getLongValue()));
                }
            } else if ("opprettetSignatur".equals(fieldname)) {
                JsonToken token = jParser.nextToken();
                if (!token.equals(JsonToken.VALUE_NULL)) {
                    objekt.setOpprettetSignatur(jParser.getText());
                }
            } else if ("endretSignatur".equals(fieldname)) {
                JsonToken token = jParser.nextToken();
                if (!token.equals(JsonToken.VALUE_NULL)) {
                    objekt.setEndretSignatur(jParser.getText());
                }
            }
        }
    }

    /**
     * Reads an array of own-goods objects into the given list. The parser must sit on the array's
     * START_ARRAY and is left on its END_ARRAY. Each item is added to the list before its fields
     * are filled, so an empty object still adds a blank EgenVare. Each token's current field name
     * goes to EgenVareRestUtil.setEgenVareData until the item's END_OBJECT.
     */
    public void setEgneVarer(JsonParser jParser, List<EgenVare> egneVarer) throws Exception {
        while (jParser.nextToken() != JsonToken.END_ARRAY) {
            EgenVare vare = new EgenVare();

            JsonToken token = jParser.nextToken();
            if (token == JsonToken.END_ARRAY) {
                break;
            }
            egneVarer.add(vare);

            while (token != JsonToken.END_OBJECT) {
                String fieldname = jParser.getCurrentName();
                EgenVareRestUtil.setEgenVareData(fieldname, jParser, vare);
                token = jParser.nextToken();
            }
        }
    }

    /**
     * Fills the count from the varetelling object and always replaces its line list. A reply
     * without varetellingsLinjer therefore leaves an empty list, not the old lines. Fields that
     * check for a JSON null keep their earlier value when the value is null.
     */
    private void setVaretelling(JsonParser jsonParser, Varetelling varetelling) throws Exception {
        List<VaretellingLinje> varetellingLinjer = new ArrayList<VaretellingLinje>();

        while (jsonParser.nextToken() != JsonToken.END_OBJECT) {

            String fieldName = jsonParser.getCurrentName();

            if ("varetellingNavn".equals(fieldName)) {
                jsonParser.nextToken();
                varetelling.setNavn(jsonParser.getText());
            } else if ("avsluttetDato".equals(fieldName)) {
                JsonToken token = jsonParser.nextToken();
                if (!token.equals(JsonToken.VALUE_NULL)) {
                    varetelling.setAvsluttetDato(new Date(jsonParser.getLongValue()));
                }
            } else if ("varetellingLnr".equals(fieldName)) {
                jsonParser.nextToken();
                varetelling.setVaretellingLnr(jsonParser.getLongValue());
            } else if ("endringsData".equals(fieldName)) {
                JsonToken token = jsonParser.nextToken();
                if (!token.equals(JsonToken.VALUE_NULL)) {
                    setEndringsData(jsonParser, varetelling);
                }

            } else if ("varetellingsLinjer".equals(fieldName)) {
                // Moves onto the START_ARRAY. Each pass of the loop below then lands on one line
                // object's START_OBJECT, and the inner loop reads that object's fields until its
                // END_OBJECT.
                jsonParser.nextToken();

                while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
                    VaretellingLinje varetellingLinje = new VaretellingLinje();
                    varetellingLinjer.add(varetellingLinje);

                    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
                        String linjeFieldName = jsonParser.getCurrentName();

                        if ("vareNavn".equals(linjeFieldName)) {
                            jsonParser.nextToken();
                            varetellingLinje.setVarenavn(jsonParser.getText());
                        } else if ("endringsData".equals(linjeFieldName)) {
                            JsonToken token = jsonParser.nextToken();
                            if (!token.equals(JsonToken.VALUE_NULL)) {
                                setEndringsData(jsonParser, varetellingLinje);
                            }
                        } else if ("pris".equals(linjeFieldName)) {
                            JsonToken token = jsonParser.nextToken();
                            if (!token.equals(JsonToken.VALUE_NULL)) {
                                varetellingLinje.setPris(jsonParser.getFloatValue());
                            }
                        } else if ("pakningsType".equals(linjeFieldName)) {
                            jsonParser.nextToken();
                            varetellingLinje.setPakningstype(jsonParser.getText());
                        } else if ("pakningsStorrelse".equals(linjeFieldName)) {
                            jsonParser.nextToken();
                            varetellingLinje.setPakningsstorrelses(jsonParser.getText());
                        } else if ("mvaSats".equals(linjeFieldName)) {
                            JsonToken token = jsonParser.nextToken();
                            if (!token.equals(JsonToken.VALUE_NULL)) {
                                varetellingLinje.setMvaSats(jsonParser.getFloatValue());
                            }
                        } else if ("reol".equals(linjeFieldName)) {
                            jsonParser.nextToken();
                            varetellingLinje.setReol(jsonParser.getText());
                        } else if ("beholdning".equals(linjeFieldName)) {
                            JsonToken token = jsonParser.nextToken();
                            if (!token.equals(JsonToken.VALUE_NULL)) {
                                varetellingLinje.setBeholdning(jsonParser.getFloatValue());
                            }
                        } else if ("leverandorNavn".equals(linjeFieldName)) {
                            jsonParser.nextToken();
                            varetellingLinje.setLeverandorNavn(jsonParser.getText());
                        } else if ("ujevnVekt".equals(linjeFieldName)) {
                            jsonParser.nextToken();
                            // True only when the text is exactly "true", which both a JSON true
                            // token and the string "true" give. false, null or any other value
                            // sets false.
                            varetellingLinje.setUjevnVekt("true".equals(jsonParser.getText()));
                        } else if ("varetellingType".equals(linjeFieldName)) {
                            jsonParser.nextToken();
                            varetellingLinje.setVaretellingType(jsonParser.getText());
                        } else if ("varetellingLinjeLnr".equals(linjeFieldName)) {
                            JsonToken token = jsonParser.nextToken();
                            if (!token.equals(JsonToken.VALUE_NULL)) {
                                varetellingLinje.setVaretellingLinjeLnr(jsonParser.getLongValue());
                            }
                        } else if ("vareNummer".equals(linjeFieldName)) {
                            JsonToken token = jsonParser.nextToken();
                            if (!token.equals(JsonToken.VALUE_NULL)) {
                                varetellingLinje.setVareNummer(jsonParser.getLongValue());
                            }
                        } else if ("egenVareLnr".equals(linjeFieldName)) {
                            JsonToken token = jsonParser.nextToken();
                            if (!token.equals(JsonToken.VALUE_NULL)) {
                                varetellingLinje.setEgenVareLnr(jsonParser.getLongValue());
                            }
                        } else if ("klientId".equals(linjeFieldName)) {
                            JsonToken token = jsonParser.nextToken();
                            if (!token.equals(JsonToken.VALUE_NULL)) {
                                varetellingLinje.setKlientId(jsonParser.getText());
                            }
                        }
                    }
                }
            }
        }
        varetelling.setVaretellingLinjer(varetellingLinjer);
    }

    /**
     * Builds the request body by hand as an object with a varetelling and an egneVarer member.
     * Jackson serialises each part from the transfer objects, so each inserted part is already
     * valid JSON. The count is identified by varetellingLnr; the local id is not sent. Each line's
     * delete mark is sent.
     */
    private String opprettOgSynkroniserEgenVarerMeldingForRequest(Varetelling varetellingSomSkalLagres, List<EgenVare> egneVarer) throws JsonGenerationException, JsonMappingException, IOException {

        JSONVaretellingTilServer jsonVaretelling = new JSONVaretellingTilServer();

        jsonVaretelling.setEndringsData(new no.evvitix.apps.asko.varetelling.domain.varetelling.EndringsData(
                varetellingSomSkalLagres.getOpprettetDato(),
                varetellingSomSkalLagres.getOpprettetSignatur(),
                varetellingSomSkalLagres.getEndretDato(),
                varetellingSomSkalLagres.getEndretSignatur()));

        jsonVaretelling.setVaretellingNavn(varetellingSomSkalLagres.getNavn());
        jsonVaretelling.setVaretellingLnr(varetellingSomSkalLagres.getVaretellingLnr());
        // Only a flag is sent: any non-null avsluttetDato becomes true, and the date itself is not
        // included.
        jsonVaretelling.setAvsluttet(varetellingSomSkalLagres.getAvsluttetDato() != null);

        List<VaretellingLinje> linjer = varetellingSomSkalLagres.getVaretellingLinjerUtenRelasjoner();
        for (VaretellingLinje linje : linjer) {
            JSONVaretellingLinjeTilServer jsonVaretellinglinje = new JSONVaretellingLinjeTilServer();

            jsonVaretellinglinje.setBeholdning(linje.getBeholdning());
            jsonVaretellinglinje.setVaretellingLinjeLnr(linje.getVaretellingLinjeLnr());
            jsonVaretellinglinje.setEgenVareLnr(linje.getEgenVareLnr());
            jsonVaretellinglinje.setKlientId(linje.getKlientId());
            // valueOf needs the stored text to match a VaretellingTypeEnum constant name exactly.
            // Other text throws IllegalArgumentException and null throws NullPointerException, and
            // either one ends the whole sync before anything is posted.
            jsonVaretellinglinje.setVaretellingType(VaretellingTypeEnum.valueOf(linje.getVaretellingType()));

            jsonVaretellinglinje.setEndringsData(new no.evvitix.apps.asko.varetelling.domain.varetelling.EndringsData(
                    linje.getOpprettetDato(),
                    linje.getOpprettetSignatur(),
                    linje.getEndretDato(),
                    linje.getEndretSignatur()));

            jsonVaretellinglinje.setLeverandorNavn(linje.getLeverandorNavn());
            jsonVaretellinglinje.setMvaSats(linje.getMvaSats());
            jsonVaretellinglinje.setPakningsStorrelse(linje.getPakningsstorrelses());
            jsonVaretellinglinje.setPakningsType(linje.getPakningstype());
            jsonVaretellinglinje.setPris(linje.getPris());
            jsonVaretellinglinje.setReol(linje.getReol());
            jsonVaretellinglinje.setUjevnVekt(linje.getUjevnVekt());
            jsonVaretellinglinje.setVareNavn(linje.getVarenavn());
            jsonVaretellinglinje.setVareNummer(linje.getVareNummer());
            jsonVaretellinglinje.setSletteMerket(linje.getSletteMerket());

            jsonVaretelling.leggTilVareTellingLinje(jsonVaretellinglinje);
        }

        List<JSONEgenVareTilServer> egenVareListe = new ArrayList<JSONEgenVareTilServer>();
        for (EgenVare egenVare : egneVarer) {
            JSONEgenVareTilServer egenVareTilServer = new JSONEgenVareTilServer();

            egenVareTilServer.setLnr(egenVare.getLnr());
            egenVareTilServer.setLeverandor(egenVare.getLeverandor());
            // The VAT rate is sent as a whole number: longValue drops any fraction, so 12.5
            // becomes 12. A null rate throws here.
            egenVareTilServer.setMvaSats(egenVare.getMvaSats().longValue());
            egenVareTilServer.setNavn(egenVare.getNavn());
            egenVareTilServer.setNummer(egenVare.getNummer());
            egenVareTilServer.setPakningsStorrelse(egenVare.getPakningsstorrelse());
            egenVareTilServer.setPakningsType(egenVare.getPakningstype());
            egenVareTilServer.setPris(egenVare.getPris());
            egenVareTilServer.setReol(egenVare.getReol());
            egenVareTilServer.setKlientId(egenVare.getKlientId());
            if (egenVare.getSlettemerket() == null) {
                egenVareTilServer.setSlettet(false);
            } else {
                egenVareTilServer.setSlettet(egenVare.getSlettemerket());
            }
            egenVareTilServer.setEndretDato(egenVare.getEndretDato());

            egenVareListe.add(egenVareTilServer);
        }

        ObjectMapper map = new ObjectMapper();
        return String.format("{ \"varetelling\": %s, \"egneVarer\": %s }", map.writeValueAsString(jsonVaretelling), map.writeValueAsString(egenVareListe));
    }

    /**
     * Deletes a count on the server by its server number, not its local id. The local database is
     * not changed here.
     */
    public void slettVaretelling(Long varetellingLnr) throws Exception {

        Bruker paaloggetBruker = BrukerUtil.getPaaloggetBruker(context);

        String urlString = String.format(slettUrl, paaloggetBruker.getToken(), varetellingLnr);
        delete(context, urlString);
    }

}
