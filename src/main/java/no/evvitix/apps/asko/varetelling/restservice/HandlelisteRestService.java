/*
 * Downloads the user's shopping lists and replaces the HANDLELISTE and HANDLELISTE_VARE tables
 * with them. finnHandlelister formats the token into the URL and calls get. behandleData checks
 * for an error code, then passes the parser to behandleResultat. That method empties both tables,
 * then parses the top-level array one list object at a time. It inserts each list and then its
 * items, linked by the list's row id, and returns the same Handleliste objects it inserted, in
 * response order.
 */
package no.evvitix.apps.asko.varetelling.restservice;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import no.evvitix.apps.asko.varetelling.R;
import no.evvitix.apps.asko.varetelling.dao.generated.DaoSession;
import no.evvitix.apps.asko.varetelling.dao.generated.HandlelisteDao;
import no.evvitix.apps.asko.varetelling.dao.generated.HandlelisteVareDao;
import no.evvitix.apps.asko.varetelling.domain.Bruker;
import no.evvitix.apps.asko.varetelling.domain.generated.Handleliste;
import no.evvitix.apps.asko.varetelling.domain.generated.HandlelisteVare;
import no.evvitix.apps.asko.varetelling.util.BrukerUtil;
import no.evvitix.apps.asko.varetelling.util.DatabaseUtil;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.androidannotations.annotations.res.StringRes;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

@EBean
public class HandlelisteRestService extends BaseRestService<List<Handleliste>> {

    @RootContext
    Context context;

    @StringRes(R.string.config_handlelister_sti)
    protected String handlelisterUrl;

    public List<Handleliste> finnHandlelister() throws Exception {
        Bruker paaloggetBruker = BrukerUtil.getPaaloggetBruker(context);
        String urlString = String.format(handlelisterUrl,  paaloggetBruker.getToken());
        return get(context, urlString);
    }

    @Override
    public List<Handleliste> behandleData(InputStream is) throws Exception {
        JsonParser jsonParser = this.hentJsonParserForInputStream(is);
        boolean starterResultatetMedErrorkode = this.starterResultatetMedErrorkode(jsonParser);

        if (starterResultatetMedErrorkode) {
            this.behandleFeilmelding(jsonParser);
        }

        return this.behandleResultat(jsonParser);
    }

    protected List<Handleliste> behandleResultat(JsonParser jsonParser)
            throws Exception {
        List<Handleliste> handlelister = new ArrayList<Handleliste>();
        Handleliste handleliste;
        String handlelisteFieldName;
        String handlelisteInfoFieldName;
        List<HandlelisteVare> handlelisteVarer;
        DaoSession daoSession = DatabaseUtil.hentDatabasekobling(context);
        HandlelisteDao handlelisteDao = daoSession.getHandlelisteDao();
        // Both tables are cleared before anything is parsed, so a response holding an empty array
        // leaves them empty.
        handlelisteDao.deleteAll();
        HandlelisteVareDao handlelisteVareDao = daoSession.getHandlelisteVareDao();
        handlelisteVareDao.deleteAll();
        // reset auto increment til 0
        SQLiteDatabase db = daoSession.getDatabase();
        db.execSQL("DELETE FROM HANDLELISTE");
        db.execSQL("DELETE FROM SQLITE_SEQUENCE WHERE NAME = 'HANDLELISTE'");
        db.execSQL("DELETE FROM HANDLELISTE_VARE");
        db.execSQL("DELETE FROM SQLITE_SEQUENCE WHERE NAME = 'HANDLELISTE_VARE'");

        // Each iteration expects to start at one list object, so the parser must already be inside
        // the top-level array.
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
            handleliste = new Handleliste();
            handlelisteVarer = new ArrayList<HandlelisteVare>();
            while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
                handlelisteFieldName = jsonParser.getCurrentName();
                if ("handleListeNavn".equals(handlelisteFieldName)) {
                    jsonParser.nextToken();
                    handleliste.setHandleListeNavn(jsonParser.getText());
                } else if ("defaultHandeliste".equals(handlelisteFieldName)) {
                    jsonParser.nextToken();
                    // defaultHandeliste and kjedeHandleliste, like varegrupperingLnr, are read
                    // without a null check.
                    handleliste.setDefaultHandeliste(jsonParser
                            .getBooleanValue());
                } else if ("kjedeHandleliste".equals(handlelisteFieldName)) {
                    jsonParser.nextToken();
                    handleliste.setKjedehandleliste(jsonParser
                            .getBooleanValue());
                } else if ("handelisteInfo".equals(handlelisteFieldName)) {
                    // Trace for [{"vareLnr":5},{"vareLnr":6}]: the outer nextToken reads
                    // START_ARRAY and the inner one START_OBJECT, then the field loop reads
                    // vareLnr and 5 and stops at END_OBJECT. For the second element, the outer
                    // call reads START_OBJECT and the inner one the FIELD_NAME. Then END_ARRAY
                    // ends the loop. An empty array reaches the break before any item is made.
                    JsonToken token;

                    while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
                        Long vareLnr = null;
                        String vareGrupperingNavn = null;
                        // An item object lacking a field leaves vareLnr null, vareGrupperingNavn
                        // null and egenVareGruppe false.
                        Boolean egenVareGruppe = false;
                        token = jsonParser.nextToken();
                        if (jsonParser.getCurrentToken() == JsonToken.END_ARRAY) {
                            break;
                        }
                        while (token != JsonToken.END_OBJECT) {
                            handlelisteInfoFieldName = jsonParser
                                    .getCurrentName();
                            if ("vareLnr".equals(handlelisteInfoFieldName)) {
                                jsonParser.nextToken();
                                vareLnr = jsonParser.getLongValue();

                            }
                            if ("vareGrupperingNavn"
                                    .equals(handlelisteInfoFieldName)) {
                                jsonParser.nextToken();
                                vareGrupperingNavn = jsonParser.getText();
                            }
                            if ("egenVaregruppe"
                                    .equals(handlelisteInfoFieldName)) {
                                jsonParser.nextToken();
                                egenVareGruppe = jsonParser
                                        .getBooleanValue();
                            }
                            token = jsonParser.nextToken();
                        }

                        HandlelisteVare vare = new HandlelisteVare();
                        vare.setVareLnr(vareLnr);
                        vare.setVareGrupperingNavn(vareGrupperingNavn);
                        vare.setEgenVaregruppe(egenVareGruppe);
                        handlelisteVarer.add(vare);
                    }
                } else if ("varegrupperingLnr".equals(handlelisteFieldName)) {
                    jsonParser.nextToken();
                    handleliste.setId(jsonParser.getLongValue());
                }
            }

            // The row id returned by insert becomes the foreign key on every item of this list
            // before the items are batch-inserted.
            Long handlelisteId = handlelisteDao.insert(handleliste);
            for (HandlelisteVare vare : handlelisteVarer) {
                vare.setHandlelisteId(handlelisteId);
            }
            handlelisteVareDao.insertInTx(handlelisteVarer);
            handlelister.add(handleliste);
        }
        return handlelister;
    }

}
