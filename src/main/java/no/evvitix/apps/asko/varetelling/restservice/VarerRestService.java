/*
 * Keeps the local VARE table in step with the product list the server sends for the logged-in
 * user. hentVarer asks for changes from the user's aggregatDato, while nullstilOgHentAlleVarer
 * empties the table first and asks from 0. behandleData passes a leading error code to
 * behandleFeilmelding. behandleResultat then upserts or deletes each item and refreshes the
 * per-group product counts in enva_gruppe, all inside one transaction. Progress is reported every
 * thousand items through postFremdrift.
 */
package no.evvitix.apps.asko.varetelling.restservice;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.SparseIntArray;

import java.io.IOException;
import java.io.InputStream;

import no.evvitix.apps.asko.varetelling.R;
import no.evvitix.apps.asko.varetelling.dao.generated.DaoSession;
import no.evvitix.apps.asko.varetelling.domain.Bruker;
import no.evvitix.apps.asko.varetelling.domain.generated.Vare;
import no.evvitix.apps.asko.varetelling.event.OppdaterFremdriftEvent;
import no.evvitix.apps.asko.varetelling.util.BrukerUtil;
import no.evvitix.apps.asko.varetelling.util.BusProvider;
import no.evvitix.apps.asko.varetelling.util.DatabaseUtil;
import no.evvitix.apps.asko.varetelling.util.LogUtil;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.res.StringRes;
import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

@EBean
public class VarerRestService extends BaseRestService<Object> {

    /**
     * Path template filled with the user's token and the aggregatDato to fetch from.
     */
    @StringRes(R.string.config_varer_for_butikk_sti)
    protected String vareListeForButikkUrl;
    
    @RootContext
    Context context;

    /**
     * Utfører en GET til serveren for å hente endringer i varetabellen for butikken
     */
    public void hentVarer() throws Exception {
        // Passing the stored aggregatDato instead of 0 is what separates this call from
        // nullstilOgHentAlleVarer, which asks for everything.
        Bruker paaloggetBruker = BrukerUtil.getPaaloggetBruker(context);
        get(context,
                String.format(vareListeForButikkUrl, paaloggetBruker.getToken(),
                        paaloggetBruker.getAggregatDato()));
    }
    
    /**
     * Tømmer varetabellen og henter alle varer (fra aggregatdato 0) for butikken
     */
    public void nullstilOgHentAlleVarer() throws Exception {

        // Tøm Varetabellen
        DaoSession daoSession = DatabaseUtil.hentDatabasekobling(context);
        // The clearing runs and commits in its own transaction before the request, so if the
        // request fails afterwards the table stays empty.
        SQLiteDatabase db = daoSession.getDatabase();
 
        try {
            db.beginTransaction();
            db.execSQL("DELETE FROM VARE");
            // Removing VARE's entry in SQLITE_SEQUENCE resets SQLite's AUTOINCREMENT counter for
            // the table, so new rowids start over.
            db.execSQL("DELETE FROM SQLITE_SEQUENCE WHERE NAME = 'VARE'");
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        // Hent alle varer (fra aggregatdato 0)
        Bruker paaloggetBruker = BrukerUtil.getPaaloggetBruker(context);
        get(context, String.format(vareListeForButikkUrl, paaloggetBruker.getToken(), 0));
    }

    /**
     * Benyttes for å overskrive superklassens behandleData(), så vi får behandle
     * og mappe dataene selv.
     */
    @Override
    public Object behandleData(InputStream inputStream) throws Exception {
        
        JsonParser jsonParser = hentJsonParserForInputStream(inputStream);
        // The error check comes first, and behandleResultat still runs afterwards unless
        // behandleFeilmelding throws.
        boolean starterResultatetMedErrorkode = starterResultatetMedErrorkode(jsonParser);

        // Hvis dataene starter med en feilmeldingskode (errorcode)
        // behandle feilmeldingen
        if (starterResultatetMedErrorkode) {
            behandleFeilmelding(jsonParser);
        }

        behandleResultat(jsonParser);
        
        // Always null, because the items go straight into the database and callers get nothing
        // back.
        return null;
    }

    private void behandleResultat(JsonParser jsonParser) throws JsonParseException, IOException {
        DaoSession daoSession = DatabaseUtil.hentDatabasekobling(context);
        SQLiteDatabase db = daoSession.getDatabase();
        // One transaction covers every item and the count update. endTransaction in finally rolls
        // all of it back unless setTransactionSuccessful was reached.
        db.beginTransaction();
        try {
            Vare vare;
            int antall = 0;
            boolean vareSkalslettes;
            // teller collects the group numbers this response touches. Undergruppe, avdeling and
            // hovedgruppe numbers go into one map, so equal numbers from different levels share a
            // key.
            SparseIntArray teller = new SparseIntArray();

            // løp gjennom en json-liste over varer
            while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
                // Each pass of the outer loop reads one item object. A fresh Vare and a cleared
                // delete flag keep values from the previous item from carrying over.
                vare = new Vare();
                vareSkalslettes = false;
                while (jsonParser.nextToken() != JsonToken.END_OBJECT) {

                    String fieldname = jsonParser.getCurrentName();

                    if ("pris".equals(fieldname)) {
                        // Hvis neste token avslutter objektet, er varen ferdig lest.
                        // Siden getFloatValue kaster en Exception om verdien ikke
                        // kan leses som tall, setter vi Pris til null.
                        if (jsonParser.nextToken() == JsonToken.END_OBJECT) {
                            break; //jfr. kommentar
                        }

                        // A pris that is not a number, such as null or "abc", makes getFloatValue
                        // throw. The item is then stored with no price instead of being dropped.
                        try {
                            vare.setPris(jsonParser.getFloatValue());
                        } catch (Exception e) {
                            vare.setPris(null);
                        }
                    } else if ("epd".equals(fieldname)) {
                        jsonParser.nextToken();
                        vare.setEpd(jsonParser.getLongValue());
                    } else if ("ean".equals(fieldname)) {
                        jsonParser.nextToken();
                        vare.setEan(jsonParser.getText());
                    } else if ("navn".equals(fieldname)) {
                        jsonParser.nextToken();
                        vare.setNavn(jsonParser.getText());
                    } else if ("dpakEan".equals(fieldname)) {
                        jsonParser.nextToken();
                        vare.setDpakEan(jsonParser.getText());
                    } else if ("lnr".equals(fieldname)) {
                        jsonParser.nextToken();
                        vare.setLnr(jsonParser.getLongValue());
                    } else if ("mva".equals(fieldname)) {
                        jsonParser.nextToken();
                        vare.setMvaSats(jsonParser.getFloatValue());
                    } else if ("storr".equals(fieldname)) {
                        jsonParser.nextToken();
                        vare.setPakningsstorrelse(jsonParser.getText());
                    } else if ("type".equals(fieldname)) {
                        jsonParser.nextToken();
                        vare.setPakningstype(jsonParser.getText());
                    } else if ("ugNr".equals(fieldname)) {
                        jsonParser.nextToken();
                        vare.setUndergruppeNr(jsonParser.getLongValue());
                    } else if ("aNr".equals(fieldname)) {
                        jsonParser.nextToken();
                        vare.setAvdelingNr(jsonParser.getLongValue());
                    } else if ("hgNr".equals(fieldname)) {
                        jsonParser.nextToken();
                        vare.setHovedgruppeNr(jsonParser.getLongValue());
                    } else if ("lev".equals(fieldname)) {
                        jsonParser.nextToken();
                        vare.setLeverandor(jsonParser.getText());
                    } else if ("ujevnVekt".equals(fieldname)) {
                        jsonParser.nextToken();
                        vare.setUjevnVekt(jsonParser.getBooleanValue());
                    } else if ("lev".equals(fieldname)) {
                        jsonParser.nextToken();
                        vare.setLeverandor(jsonParser.getText());
                    } else if ("slettet".equals(fieldname)) {
                        jsonParser.nextToken();
                        vareSkalslettes = jsonParser.getBooleanValue();
                    }
                }

                try {
                    // Items are matched on varelnr. For a deleted item, a missing lnr throws on
                    // toString. Like any failure in this block, it is logged by the catch below,
                    // and the loop moves on to the next item.
                    if (vareSkalslettes) {
                        db.delete("VARE", "varelnr=?", 
                                new String[]{ vare.getLnr().toString()});
                    } else {
                        // A changed item replaces its stored row.
                        db.execSQL("DELETE FROM VARE WHERE varelnr = ?", new Object[]{vare.getLnr()});
                        // Columns, placeholders and values pair up by position, fifteen of each,
                        // so adding a column means changing all three together.
                        db.execSQL("INSERT INTO VARE (_id, varelnr, dpakEan, ean, epd, navn, "
                                + "pakningstypekode, pakningsstorrelseskode, pakningspris, mvasats, "
                                + "leverandornavn, ujevnvekt, undergruppeNr, hovedgruppeNr, avdelingNr"
                                + ") VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
                            new Object[]{vare.getId(), vare.getLnr(), vare.getDpakEan(), vare
                                .getEan(), vare.getEpd(), vare.getNavn(), vare.getPakningstype(),
                                vare.getPakningsstorrelse(), vare.getPris(), vare.getMvaSats(),
                                vare.getLeverandor(), vare.getUjevnVekt(), vare
                                        .getUndergruppeNr(),
                                vare.getHovedgruppeNr(), vare.getAvdelingNr()}
                        );
                    }
                    
                    // Deleted items are counted too, because this runs after both branches. For
                    // example, an item with ugNr 12, aNr 3 and hgNr 1 puts keys 12, 3 and 1 into
                    // teller. A null group number throws here after the row is already written, so
                    // the row stays but antall is not raised for it.
                    teller.put(vare.getUndergruppeNr().intValue(), 
                            teller.get(vare.getUndergruppeNr().intValue()) + 1);
                    teller.put(vare.getAvdelingNr().intValue(), 
                            teller.get(vare.getAvdelingNr().intValue()) + 1);
                    teller.put(vare.getHovedgruppeNr().intValue(), 
                            teller.get(vare.getHovedgruppeNr().intValue()) + 1);
                    antall++;
                    // With 2500 items, progress is posted at 1000 and 2000. Items that failed do
                    // not count toward antall.
                    if (antall % 1000 == 0) {
                        postFremdrift(antall);
                    }

                } catch (Exception ex) {
                    // hvis save feiler, ikke avbryt hele greia bare fordi en eller to feiler,
                    // men log feilen for analyse.
                    LogUtil.e(this.getClass().getSimpleName(), ex);
                }
            }

            // Each group in this response gets antallVarer counted over all stored items, so a
            // fetch of changes keeps the totals. Groups that are absent from the response keep
            // their old count.
            SparseIntArray totalt = new SparseIntArray();
            // UNION ALL stacks the three group columns into one column nr. COUNT(*) per nr
            // therefore counts every stored item under each group it belongs to, across all three
            // levels.
            Cursor cursor = db.rawQuery("SELECT nr, COUNT(*) FROM (SELECT undergruppeNr AS nr FROM VARE UNION ALL "
                    + "SELECT avdelingNr FROM VARE UNION ALL SELECT hovedgruppeNr FROM VARE) GROUP BY nr", null);
            while (cursor.moveToNext()) {
                totalt.put(cursor.getInt(0), cursor.getInt(1));
            }
            cursor.close();
            int storrelse = teller.size();
            for (int i=0; i < storrelse; i++) {
                // Only groups named in teller are updated. A group whose last item was deleted
                // here is missing from totalt, so SparseIntArray.get returns 0 and its antallVarer
                // becomes 0.
                db.execSQL("UPDATE enva_gruppe SET antallVarer = ? WHERE nr = ?", 
                        new Integer[]{totalt.get(teller.keyAt(i)), teller.keyAt(i)});
            }

            db.setTransactionSuccessful();
        } catch (IOException ex) {
            // Wrapping keeps the IOException signature, and the finally block still ends the
            // transaction without a commit.
            throw new IOException(ex);
        } finally {
            db.endTransaction();
        }
    }

    /**
     * The subclass override moves this call onto the main thread, so progress can be posted from
     * the thread that does the parsing.
     */
    @UiThread
    public void postFremdrift(int antall) {
        BusProvider.getInstance().post(new OppdaterFremdriftEvent(antall));
    }
    
}
