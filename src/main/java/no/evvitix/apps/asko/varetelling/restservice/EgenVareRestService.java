/*
 * Keeps the local own items (EgenVare) in step with the server. hentVareinformasjon posts every
 * local item. The JSON array reply is parsed in behandleData and written over the EGEN_VARE table
 * by lagreEgneVarer. lagreEgenVareIbackend sends one item by PUT and gets back its number, which
 * behandleData returns as a Long. The context, EgenVareService and URL format strings are
 * injected, or filled in by EgenVareRestService_.
 */
package no.evvitix.apps.asko.varetelling.restservice;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import no.evvitix.apps.asko.varetelling.R;
import no.evvitix.apps.asko.varetelling.dao.generated.DaoSession;
import no.evvitix.apps.asko.varetelling.domain.Bruker;
import no.evvitix.apps.asko.varetelling.domain.generated.EgenVare;
import no.evvitix.apps.asko.varetelling.domain.varetelling.JSONEgenVareTilServer;
import no.evvitix.apps.asko.varetelling.service.EgenVareService;
import no.evvitix.apps.asko.varetelling.util.BrukerUtil;
import no.evvitix.apps.asko.varetelling.util.DatabaseUtil;
import no.evvitix.apps.asko.varetelling.util.LogUtil;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.androidannotations.annotations.res.StringRes;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;
import org.codehaus.jackson.map.ObjectMapper;

@EBean
public class EgenVareRestService extends BaseRestService<Object> {

	@RootContext
	Context context;

	@Bean
	EgenVareService egenVareService;

	@StringRes(R.string.config_egen_vare_sti)
	protected String egenVareUrl;
	@StringRes(R.string.config_egne_vare_sti)
	protected String egneVareUrl;


	/**
	 * Returns a List of EgenVare already saved locally, or a Long if the reply holds an
	 * egenVareLnr field. The URL format string receives the logged-in user's token.
	 */
	public Object hentVareinformasjon() throws Exception {

		Bruker paaloggetBruker = BrukerUtil.getPaaloggetBruker(context);
		String melding = opprettEgenVareTilServer(egenVareService.hentEgneVarer(true));

		return post(String.format(egneVareUrl, paaloggetBruker.getToken()), melding, context,
				"POST");
	}

	/**
	 * Lagrer egne varer til database
	 */
	public void lagreEgneVarer(List<EgenVare> egneVarer) throws Exception {
		DaoSession daoSession = DatabaseUtil.hentDatabasekobling(context);
		SQLiteDatabase db = daoSession.getDatabase();
		try {
			// The delete and all inserts share one transaction, so a failing insert restores the
			// old rows rather than leaving the table empty.
			db.beginTransaction();

			// Slett alt som allerede finnes
			db.execSQL("DELETE FROM EGEN_VARE");

			// Sett primærnøkkel til null
			db.execSQL("DELETE FROM SQLITE_SEQUENCE WHERE NAME = 'EGEN_VARE'");

			// Sett inn nye
			for (EgenVare vare : egneVarer) {
				// Items marked deleted are dropped here, so they vanish locally; a null mark
				// counts as not deleted.
				if (!Boolean.TRUE.equals(vare.getSlettemerket())) {
					db.execSQL(
							"INSERT INTO EGEN_VARE (lnr, nummer, navn, pakningstype, pakningsstorrelses, pris, mvasats, leverandor, klientId, reol, strekkode) VALUES (?,?,?,?,?,?,?,?,?,?,?)",
							new Object[]{
									vare.getLnr(), vare.getNummer(), vare.getNavn(), vare.getPakningstype(), vare.getPakningsstorrelse(), vare.getPris(),
									vare.getMvaSats(), vare.getLeverandor(), vare.getKlientId(), vare.getReol(), vare.getStrekkode()
							}
					);
				}
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			LogUtil.e(getClass().getSimpleName(), e);
			throw e;
		} finally {
			// Unless setTransactionSuccessful ran, endTransaction rolls back every change made
			// above.
			db.endTransaction();
		}
	}
	private String opprettEgenVareTilServer(List<EgenVare> egnevarer) throws Exception {
		List<JSONEgenVareTilServer> liste = new ArrayList<>();

		for( EgenVare linje : egnevarer){
			JSONEgenVareTilServer egenVareTilServer = opprettEgenVare(linje);
			liste.add(egenVareTilServer);
		}

		ObjectMapper map = new ObjectMapper();
		return map.writeValueAsString(liste);
	}
	private JSONEgenVareTilServer opprettEgenVare(EgenVare vare) {
		JSONEgenVareTilServer egenVareTilServer = new JSONEgenVareTilServer();
		egenVareTilServer.setLnr(vare.getLnr());
		egenVareTilServer.setLeverandor(vare.getLeverandor());
		// getMvaSats must be non-null here, since longValue is called on it directly.
		egenVareTilServer.setMvaSats(vare.getMvaSats().longValue());
		egenVareTilServer.setNavn(vare.getNavn());
		egenVareTilServer.setNummer(vare.getNummer());
		egenVareTilServer.setPakningsStorrelse(vare.getPakningsstorrelse());
		egenVareTilServer.setPakningsType(vare.getPakningstype());
		egenVareTilServer.setPris(vare.getPris());
		egenVareTilServer.setReol(vare.getReol());
		egenVareTilServer.setSlettet((vare.getSlettemerket() != null) ? vare.getSlettemerket()
				: false );
		egenVareTilServer.setStrekkode(vare.getStrekkode());
		egenVareTilServer.setKlientId(vare.getKlientId());
		egenVareTilServer.setEndretDato(vare.getEndretDato());
		return egenVareTilServer;
	}

    /**
     * Reads the reply token by token. For [{...},{...}] the outer nextToken first consumes
     * START_ARRAY, and later the START_OBJECT of each next element. The inner loop passes each
     * token's field name to EgenVareRestUtil.setEgenVareData until END_OBJECT, and the filled list
     * then replaces the local table. An empty array hits the END_ARRAY break at once, so the table
     * is emptied. A reply like {"egenVareLnr":42} returns 42L straight away without saving.
     */
    @Override
    public Object behandleData(InputStream input) throws Exception {
        JsonParser jParser = hentJsonParserForInputStream(input);
        JsonToken token = null;
        ArrayList<EgenVare> list = new ArrayList<EgenVare>();
        try {
            while (jParser.nextToken() != JsonToken.END_ARRAY) {
                EgenVare vare = new EgenVare();
                token = jParser.nextToken();
                if (token == JsonToken.END_ARRAY) {
                    break;
                }
                list.add(vare);
                while (token != JsonToken.END_OBJECT) {
                    String fieldname = jParser.getCurrentName();
                    if ("egenVareLnr".equals(fieldname)) {
                        token = jParser.nextToken();
                        return jParser.getLongValue();
                    }
                    EgenVareRestUtil.setEgenVareData(fieldname,jParser, vare);
                    token = jParser.nextToken();
                }
            }
            lagreEgneVarer(list);
        }catch (Exception e){
            throw e;
        }
        finally{
            jParser.close();
        }
        return list;

    }

	public Long lagreEgenVareIbackend(EgenVare egenVare)throws Exception{
		Bruker paaloggetBruker = BrukerUtil.getPaaloggetBruker(context);
        JSONEgenVareTilServer vare = opprettEgenVare(egenVare);
        ObjectMapper map = new ObjectMapper();

        String melding = map.writeValueAsString(vare);
		// The cast holds only when the PUT reply contains egenVareLnr; otherwise behandleData
		// returns its List and the cast throws ClassCastException.
		return (Long)post(String.format(egenVareUrl, paaloggetBruker.getToken()), melding, context, "PUT");
	}

}
