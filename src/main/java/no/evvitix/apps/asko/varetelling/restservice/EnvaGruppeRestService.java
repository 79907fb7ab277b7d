/*
 * Downloads the group hierarchy for the logged-in user, flattens it into one list and replaces the
 * ENVA_GRUPPE table with it. finnEnvaGrupper formats the user's token into the URL and calls get.
 * behandleData checks for an error code, then hands the parser to behandleResultat. That method
 * wipes the table inside a transaction, parses each top-level group, and recurses through
 * leggTilBarn for each barn array, so children join the same list with their parent set.
 */
package no.evvitix.apps.asko.varetelling.restservice;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import no.evvitix.apps.asko.varetelling.R;
import no.evvitix.apps.asko.varetelling.dao.generated.DaoSession;
import no.evvitix.apps.asko.varetelling.dao.generated.EnvaGruppeDao;
import no.evvitix.apps.asko.varetelling.domain.Bruker;
import no.evvitix.apps.asko.varetelling.domain.generated.EnvaGruppe;
import no.evvitix.apps.asko.varetelling.util.BrukerUtil;
import no.evvitix.apps.asko.varetelling.util.DatabaseUtil;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.androidannotations.annotations.res.StringRes;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

@EBean
public class EnvaGruppeRestService extends BaseRestService<List<EnvaGruppe>> {

    /**
     * Id counter shared by top-level and child groups. Each new group pre-increments it, so the
     * first group gets 1. It is never reset, so a later call on the same instance continues
     * numbering where the previous one stopped.
     */
    private Long i = 0L;

    @RootContext
    Context context;

    @StringRes(R.string.config_enva_sti)
    protected String envaUrl;

    public List<EnvaGruppe> finnEnvaGrupper() throws Exception {
        Bruker paaloggetBruker = BrukerUtil.getPaaloggetBruker(context);
        return get(context, String.format(envaUrl, paaloggetBruker.getToken()));
    }

    @Override
    public List<EnvaGruppe> behandleData(InputStream is) throws Exception {
        JsonParser jsonParser = this.hentJsonParserForInputStream(is);
        boolean starterResultatetMedErrorkode = this.starterResultatetMedErrorkode(jsonParser);

        if (starterResultatetMedErrorkode) {
            this.behandleFeilmelding(jsonParser);
        }

        // behandleResultat treats each next token as the start of one group object, so the parser
        // must already be past the opening bracket of the top-level array.
        return this.behandleResultat(jsonParser);
    }

    private void leggTilBarn(EnvaGruppe parent, JsonParser jParser, List<EnvaGruppe> envaGruppeListe) throws Exception {

        // A barn value that is not an array, such as null, is consumed here and adds no children.
        JsonToken token = jParser.nextToken();
        if (token == JsonToken.START_ARRAY) {
            while (jParser.nextToken() != JsonToken.END_ARRAY) {
                // A child is added before its own barn are parsed, so the list holds each parent
                // ahead of its descendants, and a child's id is always larger than its parent's.
                EnvaGruppe envaGruppe = new EnvaGruppe(++i);
                envaGruppe.setParent(parent);
                envaGruppeListe.add(envaGruppe);
                while (jParser.nextToken() != JsonToken.END_OBJECT) {
                    String fieldname = jParser.getCurrentName();
                    if ("nr".equals(fieldname)) {
                        if (jParser.nextToken() == JsonToken.END_OBJECT) {
                            break;
                        }
                        // A non-numeric nr, such as null, leaves nr unset, as at the top level.
                        if (jParser.getCurrentToken().isNumeric()) {
                            envaGruppe.setNr(jParser.getLongValue());
                        }
                    } else if ("navn".equals(fieldname)) {
                        jParser.nextToken();
                        // Example: "FRUKT OG GRØNT" becomes "Frukt og grønt". An empty name makes
                        // substring(0, 1) throw StringIndexOutOfBoundsException.
                        String navn = jParser.getText().toLowerCase(Locale.getDefault());
                        envaGruppe.setNavn(navn.substring(0, 1).toUpperCase(Locale.getDefault()) + navn.substring(1));
                    } else if ("barn".equals(fieldname)) {
                        // The recursive call returns after reading its array's END_ARRAY, leaving
                        // this loop to read the rest of the current child's fields.
                        this.leggTilBarn(envaGruppe, jParser, envaGruppeListe);
                    } else if ("nivaa".equals(fieldname)) {
                        jParser.nextToken();
                        envaGruppe.setNivaa(jParser.getText());
                    }
                    // Called after every field, so the rewrite takes effect once both nr and nivaa
                    // have been read, in either order.
                    justerEnvagruppeTall(envaGruppe);
                }
            }
        }
    }

    private List<EnvaGruppe> behandleResultat(JsonParser jParser) throws Exception {
        List<EnvaGruppe> envaGruppeListe;
        DaoSession daoSession = DatabaseUtil.hentDatabasekobling(context);
        SQLiteDatabase db = daoSession.getDatabase();
        // The wipe and the insert share one transaction. If parsing throws, endTransaction in
        // finally runs without setTransactionSuccessful, and the old rows are kept.
        db.beginTransaction();
        try {
            EnvaGruppeDao envaGruppeDao = daoSession.getEnvaGruppeDao();
            envaGruppeDao.deleteAll();

            // reset auto increment til 0
            db.execSQL("DELETE FROM ENVA_GRUPPE");
            db.execSQL("DELETE FROM SQLITE_SEQUENCE WHERE NAME = 'ENVA_GRUPPE'");

            envaGruppeListe = new ArrayList<EnvaGruppe>();
            while (jParser.nextToken() != JsonToken.END_ARRAY) {
                EnvaGruppe envaGruppe = new EnvaGruppe(++i);
                // Only top-level groups get antallVarer 0; children made in leggTilBarn keep
                // whatever EnvaGruppe starts with.
                envaGruppe.setAntallVarer(0L);
                envaGruppeListe.add(envaGruppe);
                while (jParser.nextToken() != JsonToken.END_OBJECT) {
                    String fieldname = jParser.getCurrentName();
                    if ("nr".equals(fieldname)) {
                        jParser.nextToken();
                        if (jParser.getCurrentToken().isNumeric()) {
                            envaGruppe.setNr(jParser.getLongValue());
                        }
                    } else if ("navn".equals(fieldname)) {
                        jParser.nextToken();
                        String navn = jParser.getText().toLowerCase(Locale.getDefault());
                        envaGruppe.setNavn(navn.substring(0, 1).toUpperCase(Locale.getDefault()) + navn.substring(1));
                    } else if ("barn".equals(fieldname)) {
                        this.leggTilBarn(envaGruppe, jParser, envaGruppeListe);
                    } else if ("nivaa".equals(fieldname)) {
                        jParser.nextToken();
                        envaGruppe.setNivaa(jParser.getText());
                    }
                    justerEnvagruppeTall(envaGruppe);
                }
            }
            // Children appended during the recursion sit in the same list, so this one batch
            // stores the whole tree.
            envaGruppeDao.insertInTx(envaGruppeListe);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            jParser.close();
        }
        return envaGruppeListe;
    }

    // Gir grupper med nr 0 et negativt nummer etter nivå
    private void justerEnvagruppeTall(EnvaGruppe enva) {

        // Example: for {"nr":0,"nivaa":"HOVEDGRUPPE"}, the call after nr finds nivaa still null
        // and changes nothing; the call after nivaa sets nr to -2. Once negative, nr no longer
        // equals 0, so later calls leave it. Any other nivaa keeps 0.
        if(enva.getNr()!=null && enva.getNr().equals(0L)) {
            if ("AVDELING".equals(enva.getNivaa())) {
                enva.setNr(-1L);
            } else if ("HOVEDGRUPPE".equals(enva.getNivaa())) {
                enva.setNr(-2L);
            } else if ("UNDERGRUPPE".equals(enva.getNivaa())) {
                enva.setNr(-3L);
            }
        }
    }
}
