/*
 * Searches and lists goods in a local SQLite database through raw SQL, run on the database of a
 * DaoSession that DatabaseUtil opens from the injected context. Each item query starts from
 * preConstructSql, which joins every item to its subgroup, main group and department names. The
 * caller then appends a WHERE clause, and postConstructSql closes the query with the ORDER BY.
 * behandleDatabaseresultat turns the cursor into Vare objects and closes it. Search text that
 * parses as a long is matched against barcode and number columns; other text is split on spaces
 * into LIKE patterns. Egen_Vare rows are read by separate queries into EgenVare objects.
 */
package no.evvitix.apps.asko.varetelling.service;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import no.evvitix.apps.asko.varetelling.dao.generated.DaoSession;
import no.evvitix.apps.asko.varetelling.dao.generated.EgenVareDao;
import no.evvitix.apps.asko.varetelling.dao.generated.VareDao;
import no.evvitix.apps.asko.varetelling.domain.ENVANivaa;
import no.evvitix.apps.asko.varetelling.domain.generated.EgenVare;
import no.evvitix.apps.asko.varetelling.domain.generated.EnvaGruppe;
import no.evvitix.apps.asko.varetelling.domain.generated.Vare;
import no.evvitix.apps.asko.varetelling.domain.generated.VareInterface;
import no.evvitix.apps.asko.varetelling.util.DatabaseUtil;
import no.evvitix.apps.asko.varetelling.util.LogUtil;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

/**
 * Every method opens its own connection through DatabaseUtil, so the bean holds no state besides
 * the context.
 */
@EBean
public class VaresokService {
	
	/**
	 * AndroidAnnotations fills this with the bean's root context, and every query method passes it
	 * to DatabaseUtil.hentDatabasekobling.
	 */
	@RootContext
	Context context;
	
	/**
	 * The DAO count is a long and is cast to int, so a count above Integer.MAX_VALUE would wrap.
	 */
	public int antallVarerIVareboken() {
		DaoSession daoSession = DatabaseUtil.hentDatabasekobling(context);
		VareDao vareDao = daoSession.getVareDao();
		return (int) vareDao.count();
	}
	
	/**
	 * Lists every item in one group, with gruppe bound as the only parameter. nivaa is compared,
	 * ignoring case, with ENVANivaa constant names, so "avdeling" selects by avdelingNr. Any other
	 * value, including null, selects by undergruppeNr.
	 */
	public List<VareInterface> finnVarebokFraDatabase(String gruppe, String nivaa) {
		DaoSession daoSession = DatabaseUtil.hentDatabasekobling(context);
		SQLiteDatabase db = daoSession.getDatabase();
		StringBuilder sb = preConstructSql();
		
		if(ENVANivaa.AVDELING.name().equalsIgnoreCase(nivaa)) {
			sb.append("WHERE avdelingNr = ? ");
		} else if(ENVANivaa.HOVEDGRUPPE.name().equalsIgnoreCase(nivaa)) {
			sb.append("WHERE hovedgruppeNr = ? ");
		} else {
			sb.append("WHERE undergruppeNr = ? ");
		}
		
		Cursor cursor = db.rawQuery(postConstructSql(sb), new String[] {gruppe});
		return behandleDatabaseresultat(cursor);
	}
	
	/**
	 * Reads columns by name, and the three group-name columns are the aliases from
	 * preConstructSql, so the cursor must come from a query built on it. A null or empty cursor
	 * gives an empty list. An exception in the loop is printed, and the rows read so far are
	 * returned. The cursor is closed here, so callers must not use it afterwards.
	 */
	private List<VareInterface> behandleDatabaseresultat(Cursor cursor) {
		// Fyller listen med varer fra databasen
		List<VareInterface> varebok = new ArrayList<VareInterface>();
		try {
			// The isBeforeFirst check makes moveToNext land on the first row, so the do-while
			// reads that row before it advances.
			if((cursor != null) && (cursor.getCount() > 0) && (cursor.isBeforeFirst() == true)) {
				cursor.moveToNext();
				
				do {
					Vare vare = new Vare();
					vare.setId(cursor.getLong(cursor.getColumnIndex(VareDao.Properties.Id.columnName)));
					vare.setLnr(cursor.getLong(cursor.getColumnIndex(VareDao.Properties.Lnr.columnName)));
					vare.setEan(cursor.getString(cursor.getColumnIndex(VareDao.Properties.Ean.columnName)));
					vare.setEpd(cursor.getLong(cursor.getColumnIndex(VareDao.Properties.Epd.columnName)));
					vare.setMvaSats(cursor.getFloat(cursor.getColumnIndex(VareDao.Properties.MvaSats.columnName)));
					vare.setPakningsstorrelse(cursor.getString(cursor.getColumnIndex(VareDao.Properties.Pakningsstorrelse.columnName)));
					vare.setUndergruppeNr(cursor.getLong(cursor.getColumnIndex(VareDao.Properties.UndergruppeNr.columnName)));
					vare.setLeverandor(cursor.getString(cursor.getColumnIndex(VareDao.Properties.Leverandor.columnName)));
					// Only a stored 1 becomes true; any other integer becomes false.
					vare.setUjevnVekt(cursor.getInt(cursor.getColumnIndex(VareDao.Properties.UjevnVekt.columnName)) == 1 ? true : false);
					vare.setAvdelingNr(cursor.getLong(cursor.getColumnIndex(VareDao.Properties.AvdelingNr.columnName)));
					vare.setHovedgruppeNr(cursor.getLong(cursor.getColumnIndex(VareDao.Properties.HovedgruppeNr.columnName)));
					vare.setPakningstype(cursor.getString(cursor.getColumnIndex(VareDao.Properties.Pakningstype.columnName)));
					vare.setNavn(cursor.getString(cursor.getColumnIndex(VareDao.Properties.Navn.columnName)));
					vare.setPris(cursor.getFloat(cursor.getColumnIndex(VareDao.Properties.Pris.columnName)));
					vare.setUndergruppeNavn(cursor.getString(cursor.getColumnIndex("undergruppe")));
					vare.setHovedgruppeNavn(cursor.getString(cursor.getColumnIndex("hovedgruppe")));
					vare.setAvdelingNavn(cursor.getString(cursor.getColumnIndex("avdeling")));
					varebok.add(vare);
				} while(cursor.moveToNext());
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return varebok;
	}	
	
	/**
	 * Own goods are added after the items only when envaGruppe is null, so a search limited to a
	 * group never returns an EgenVare.
	 */
	public List<VareInterface> varesok(String sokeStreng, EnvaGruppe envaGruppe) {
		List<VareInterface> result = new ArrayList<VareInterface> ();
		result.addAll(sokIVarer(sokeStreng, envaGruppe));
		// Sjekk etter egne varer DERSOM vi søker på toppnivå.
		if (envaGruppe == null) {
			result.addAll(sokIEgenVarer(sokeStreng));
		}
		return result;
	}
	
	/**
	 * The group number is passed on as a string parameter.
	 */
	private List<VareInterface> sokIVarer(String sokeStreng, EnvaGruppe envaGruppe) {
		DaoSession daoSession = DatabaseUtil.hentDatabasekobling(context);
		SQLiteDatabase db = daoSession.getDatabase();
		Cursor cursor = null;
		
		// If the level matches none of the three names, cursor stays null, and
		// behandleDatabaseresultat then returns an empty list.
		if(envaGruppe != null) {
			// Level names are compared ignoring case, as in finnVarebokFraDatabase. Any other level
			// finds nothing.
			if(envaGruppe.getNivaa().equalsIgnoreCase("AVDELING")) {
				cursor = sokIVareIAvdeling(sokeStreng, envaGruppe.getNr().toString(), db);
			} else if(envaGruppe.getNivaa().equalsIgnoreCase("HOVEDGRUPPE")) {
				cursor = sokIVareIHovedGruppe(sokeStreng, envaGruppe.getNr().toString(), db);
			} else if(envaGruppe.getNivaa().equalsIgnoreCase("UNDERGRUPPE")) {
				cursor = sokIVareIUnderGruppe(sokeStreng, envaGruppe.getNr().toString(), db);
			}
		} else {
			cursor = sokIVarePaaAlleNivaaer(sokeStreng, db);
		}
		
		return behandleDatabaseresultat(cursor);
	}

	/**
	 * Searches without a group limit. Numeric text matches barcodes and numbers, and also matches
	 * names; other text matches only supplier and name.
	 */
	private Cursor sokIVarePaaAlleNivaaer(String sokeStreng, SQLiteDatabase db) {
		StringBuilder sb = preConstructSql();
		Cursor cursor;
		try {
			// Parsing drops leading zeros, so "0701234" is bound as "701234". "-5" parses too.
			// Text with letters, or digits past the long range (more than 19 digits), goes to the
			// text branch instead.
			Long epdEan = Long.parseLong(sokeStreng);
			// The supplier and name patterns in this branch use the raw string, not an upper-cased
			// one.
			sb.append("where v.dpakEan = ? or v.ean = ? or v.epd = ? or v.leverandorNavn like ? or v.navn like ? ");
			cursor = db.rawQuery(postConstructSql(sb), new String[] {epdEan.toString(), epdEan.toString(), epdEan.toString(), sokeStreng + "%", "%" + sokeStreng + "%"});
		} catch (NumberFormatException e) {
			// An empty string gives one empty word, so the patterns become "%" and "%%". These
			// match every row whose supplier or name is non-null. Double spaces also give empty
			// words that match in the same way. Trailing spaces give no word.
			String[] sokeKriterier = sokeStreng.split(" ");
			String[] strengArray = null;

			// One word gives a supplier prefix pattern and a name substring pattern, both
			// upper-cased with the default locale.
			if (sokeKriterier.length == 1) {
				sb.append("where v.leverandorNavn like ? or v.navn like ? ");
				strengArray = new String[]{sokeKriterier[0].toUpperCase(Locale.getDefault()) + "%",
						"%" + sokeKriterier[0].toUpperCase(Locale.getDefault()) + "%"};
			} else {
				// With several words, the NumberFormatException is also logged before the query is
				// built.
				LogUtil.e(this.getClass().getSimpleName(), e);
				sb.append("where ");
				// Two parameters per word: the supplier pattern and then the name pattern.
				strengArray = new String[sokeKriterier.length * 2];
				int teller = 0;
				for (String streng : sokeKriterier) {
					// Søkestrenger for leverandør
					strengArray[teller] = streng.toUpperCase(Locale.getDefault()) + "%";
					teller++;
					// Søkestrenger for varenavn
					strengArray[teller] = "%" + streng.toUpperCase(Locale.getDefault()) + "%";
					teller++;
					sb.append(" ( v.leverandorNavn like ? or v.navn like ? )");
					// The last slot is filled only on the last word, so " and " follows every
					// group but the last. For "melk lett" the clause is "( … ) and ( … )" with
					// parameters "MELK%", "%MELK%", "LETT%", "%LETT%".
					if (strengArray[strengArray.length - 1] == null) {
						sb.append(" and ");
					}
				}
			}
			String sql = postConstructSql(sb);
			cursor = db.rawQuery(sql, strengArray);
		}
		return cursor;
	}
	

	/**
	 * Like the search without a group, but every branch also requires avdelingNr. The numeric
	 * branch here matches only dpakEan, ean and epd, not names.
	 */
	private Cursor sokIVareIAvdeling(String sokeStreng, String avdelingNr, SQLiteDatabase db) {
		StringBuilder sb = preConstructSql();
		Cursor cursor;
		try {
			Long epdEan = Long.parseLong(sokeStreng);
			// The parentheses make the department condition apply to all three number matches.
			sb.append("where (v.dpakEan = ? or v.ean = ? or v.epd = ?) and v.avdelingNr = ? ");
			cursor = db.rawQuery(postConstructSql(sb), new String[] {epdEan.toString(), epdEan.toString(), epdEan.toString(), avdelingNr});			
		} catch (NumberFormatException e) {
			String[] sokeKriterier = sokeStreng.split(" ");
			String[] strengArray = null;
			
			if(sokeKriterier.length == 1) {
				sb.append("where (v.leverandorNavn like ? or v.navn like ?) and v.avdelingNr = ? ");
				strengArray = new String[] {sokeKriterier[0].toUpperCase(Locale.getDefault()) + "%", "%" + sokeKriterier[0].toUpperCase(Locale.getDefault()) + "%", avdelingNr};
			} else {
				LogUtil.e(this.getClass().getSimpleName(), e);
				
				sb.append("where ");
				// One slot more than two per word, for the department number, which goes last.
				strengArray = new String[(sokeKriterier.length) * 2 + 1];
				int teller = 0;
				
				for(String streng : sokeKriterier) {
					// Søkestrenger for leverandør
					strengArray[teller] = streng.toUpperCase(Locale.getDefault()) + "%";
					teller++;
					// Søkestrenger for varenavn
					strengArray[teller] = "%" + streng.toUpperCase(Locale.getDefault()) + "%";
					teller++;
					sb.append(" ( v.leverandorNavn like ? or v.navn like ? )");
					// " and " follows every word group because the department condition always
					// comes after them. For two words this gives "( … ) and ( … ) and v.avdelingNr
					// = ?".
					sb.append(" and ");
				}
				// After the loop, teller equals twice the word count, which is the final index of
				// the array.
				strengArray[teller] = avdelingNr;
				sb.append(" v.avdelingNr = ? ");
			}			
			String sql = postConstructSql(sb);
			cursor = db.rawQuery(sql, strengArray);
		}
		return cursor;
	}
	
	/**
	 * Same shape as the department search, filtering on hovedgruppeNr instead.
	 */
	private Cursor sokIVareIHovedGruppe(String sokeStreng, String hovedgruppeNr, SQLiteDatabase db) {
		StringBuilder sb = preConstructSql();
		Cursor cursor;
		try {
			Long epdEan = Long.parseLong(sokeStreng);
			sb.append("where (v.dpakEan = ? or v.ean = ? or v.epd = ?) and v.hovedgruppeNr = ? ");
			cursor = db.rawQuery(postConstructSql(sb), new String[] {epdEan.toString(), epdEan.toString(), epdEan.toString(), hovedgruppeNr});			
		} catch (NumberFormatException e) {
			String[] sokeKriterier = sokeStreng.split(" ");
			String[] strengArray = null;
			
			if(sokeKriterier.length == 1) {
				sb.append("where (v.leverandorNavn like ? or v.navn like ?) and v.hovedgruppeNr = ? ");
				strengArray = new String[] {sokeKriterier[0].toUpperCase(Locale.getDefault()) + "%", "%" + sokeKriterier[0].toUpperCase(Locale.getDefault()) + "%", hovedgruppeNr};
			} else {
				LogUtil.e(this.getClass().getSimpleName(), e);
				
				sb.append("where ");
				// Two slots per word plus the last one for hovedgruppeNr.
				strengArray = new String[(sokeKriterier.length) * 2 + 1];
				int teller = 0;
				
				for(String streng : sokeKriterier) {
					// Søkestrenger for leverandør
					strengArray[teller] = streng.toUpperCase(Locale.getDefault()) + "%";
					teller++;
					// Søkestrenger for varenavn
					strengArray[teller] = "%" + streng.toUpperCase(Locale.getDefault()) + "%";
					teller++;
					sb.append(" ( v.leverandorNavn like ? or v.navn like ? )");
					sb.append(" and ");
				}
				// teller is twice the word count here, the last index.
				strengArray[teller] = hovedgruppeNr;
				sb.append(" v.hovedgruppeNr = ? ");
			}			
			String sql = postConstructSql(sb);
			cursor = db.rawQuery(sql, strengArray);
		}
		return cursor;
	}
	
	/**
	 * Same shape as the department search, filtering on undergruppeNr instead.
	 */
	private Cursor sokIVareIUnderGruppe(String sokeStreng, String undergruppeNr, SQLiteDatabase db) {
		StringBuilder sb = preConstructSql();
		Cursor cursor;
		try {
			Long epdEan = Long.parseLong(sokeStreng);
			sb.append("where (v.dpakEan = ? or v.ean = ? or v.epd = ?) and v.undergruppeNr = ? ");
			cursor = db.rawQuery(postConstructSql(sb), new String[] {epdEan.toString(), epdEan.toString(), epdEan.toString(), undergruppeNr});			
		} catch (NumberFormatException e) {
			String[] sokeKriterier = sokeStreng.split(" ");
			String[] strengArray = null;
			
			if(sokeKriterier.length == 1) {
				sb.append("where (v.leverandorNavn like ? or v.navn like ?) and v.undergruppeNr = ? ");
				strengArray = new String[] {sokeKriterier[0].toUpperCase(Locale.getDefault()) + "%", "%" + sokeKriterier[0].toUpperCase(Locale.getDefault()) + "%", undergruppeNr};
			} else {
				LogUtil.e(this.getClass().getSimpleName(), e);
				
				sb.append("where ");
				// Two slots per word plus the last one for undergruppeNr.
				strengArray = new String[(sokeKriterier.length) * 2 + 1];
				int teller = 0;
				
				for(String streng : sokeKriterier) {
					// Søkestrenger for leverandør
					strengArray[teller] = streng.toUpperCase(Locale.getDefault()) + "%";
					teller++;
					// Søkestrenger for varenavn
					strengArray[teller] = "%" + streng.toUpperCase(Locale.getDefault()) + "%";
					teller++;
					sb.append(" ( v.leverandorNavn like ? or v.navn like ? )");
					sb.append(" and ");
				}
				// teller is twice the word count here, the last index.
				strengArray[teller] = undergruppeNr;
				sb.append(" v.undergruppeNr = ? ");
			}
			String sql = postConstructSql(sb);
			cursor = db.rawQuery(sql, strengArray);
		}
		return cursor;
	}
	
	/**
	 * Bygger select statement før søkedelen
	 */
	private StringBuilder preConstructSql() {
		// LEFT JOINs keep items that have no matching group row; their name columns are then null.
		// All three joins read enva_gruppe by nr under different aliases. The column aliases
		// undergruppe, hovedgruppe and avdeling are the names behandleDatabaseresultat reads.
		StringBuilder sb = new StringBuilder();
		sb.append("SELECT v.*, u.navn as 'undergruppe', h.navn as 'hovedgruppe', a.navn as 'avdeling' ");
		sb.append("FROM Vare v ");
		sb.append("LEFT JOIN enva_gruppe u ON v.undergruppeNr = u.nr ");
		sb.append("LEFT JOIN enva_gruppe h ON v.hovedgruppeNr = h.nr ");
		sb.append("LEFT JOIN enva_gruppe a ON v.avdelingNr = a.nr ");
		return sb;
	}
	
	/**
	 * Bygger sql etter søkedelen
	 */
	private String postConstructSql(StringBuilder sb) {
		// ORDER BY is appended without a leading space, so the callers' WHERE clauses end with a
		// space or a parenthesis. A null builder gives an empty string.
		String sql = "";
		if(sb != null) {
			// Rows are sorted by department name, then main group, subgroup and item name, all
			// ascending.
			sb.append("ORDER BY a.navn, h.navn, u.navn, v.navn ASC");
			sql = sb.toString();
		}
		return sql;
	}

	/**
	 * Looks up one own good whose KlientId or Lnr equals sokeStreng, with the same string bound to
	 * both. It returns the first row in cursor order, or null if none match. Unlike sokIEgenVarer,
	 * it does not skip rows marked as deleted.
	 */
	public VareInterface finnEgenVare(String sokeStreng) {
		List<VareInterface> result = new ArrayList<VareInterface> ();
		DaoSession daoSession = DatabaseUtil.hentDatabasekobling(context);
		SQLiteDatabase db = daoSession.getDatabase();
		
		StringBuilder sb = new StringBuilder();
		sb.append("SELECT ev.* FROM Egen_Vare ev ");
		sb.append("WHERE ev.KlientId = ? ");
		sb.append("OR ev.Lnr = ? ");
		
		Cursor cursor = db.rawQuery(sb.toString(), new String[] {sokeStreng, sokeStreng});
		
		try {
			// Same cursor walk as behandleDatabaseresultat, but it fills EgenVare from Egen_Vare
			// columns.
			if((cursor != null) && (cursor.getCount() > 0) && (cursor.isBeforeFirst() == true)) {
				cursor.moveToNext();
				
				do {
					EgenVare vare = new EgenVare();
					vare.setId(cursor.getLong(cursor.getColumnIndex(EgenVareDao.Properties.Id.columnName)));
					vare.setLnr(cursor.getLong(cursor.getColumnIndex(EgenVareDao.Properties.Lnr.columnName)));
					vare.setMvaSats(cursor.getFloat(cursor.getColumnIndex(EgenVareDao.Properties.MvaSats.columnName)));
					vare.setPakningsstorrelse(cursor.getString(cursor.getColumnIndex(EgenVareDao.Properties.Pakningsstorrelse.columnName)));
					vare.setLeverandor(cursor.getString(cursor.getColumnIndex(EgenVareDao.Properties.Leverandor.columnName)));
					vare.setPakningstype(cursor.getString(cursor.getColumnIndex(EgenVareDao.Properties.Pakningstype.columnName)));
					vare.setNavn(cursor.getString(cursor.getColumnIndex(EgenVareDao.Properties.Navn.columnName)));
					vare.setPris(cursor.getFloat(cursor.getColumnIndex(EgenVareDao.Properties.Pris.columnName)));
					vare.setStrekkode(cursor.getString(cursor.getColumnIndex(EgenVareDao.Properties.Strekkode.columnName)));
					vare.setNummer(cursor.getLong(cursor.getColumnIndex(EgenVareDao.Properties.Nummer.columnName)));
					vare.setKlientId(cursor.getString(cursor.getColumnIndex(EgenVareDao.Properties.KlientId.columnName)));
					result.add(vare);
				} while(cursor.moveToNext());
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			cursor.close();
		}
		// result is created above and is never null, so an empty list is what gives null.
		return  result != null && result.size() > 0 ? result.get(0) : null;
	}


	/**
	 * Searches own goods with the untransformed text. strekkode and nummer must match exactly;
	 * navn, leverandor and strekkode may also match by prefix. For example, "12" finds strekkode
	 * "12", nummer 12, and names or suppliers starting with "12". An empty string makes every
	 * prefix pattern "%".
	 */
	private List<VareInterface> sokIEgenVarer(String sokeStreng) {
		List<VareInterface> result = new ArrayList<VareInterface> ();
		
		DaoSession daoSession = DatabaseUtil.hentDatabasekobling(context);
		SQLiteDatabase db = daoSession.getDatabase();
		
		StringBuilder sb = new StringBuilder();
		sb.append("SELECT ev.* FROM Egen_Vare ev ");
		
		sb.append("WHERE (ev.strekkode = ? ");
		sb.append("OR ev.nummer = ? ");
		sb.append("OR ev.navn like ? ");
		sb.append("OR ev.leverandor like ? ");
		sb.append("OR ev.strekkode like ? ) ");
		// The parentheses around the OR matches make this deletion filter apply to all of them.
		// Only rows with slettemerket null or '0' are kept.
		sb.append("AND ( ev.slettemerket is null OR ev.slettemerket = '0' ) ");

		// Two exact parameters, then three prefix patterns, in the order of the placeholders
		// above.
		Cursor cursor = db.rawQuery(sb.toString(), new String[] {sokeStreng, sokeStreng, sokeStreng + "%", sokeStreng + "%", sokeStreng + "%"});
		
		try {
			if((cursor != null) && (cursor.getCount() > 0) && (cursor.isBeforeFirst() == true)) {
				cursor.moveToNext();
				
				do {
					EgenVare vare = new EgenVare();
					vare.setId(cursor.getLong(cursor.getColumnIndex(EgenVareDao.Properties.Id.columnName)));
					vare.setLnr(cursor.getLong(cursor.getColumnIndex(EgenVareDao.Properties.Lnr.columnName)));
					vare.setMvaSats(cursor.getFloat(cursor.getColumnIndex(EgenVareDao.Properties.MvaSats.columnName)));
					vare.setPakningsstorrelse(cursor.getString(cursor.getColumnIndex(EgenVareDao.Properties.Pakningsstorrelse.columnName)));
					vare.setLeverandor(cursor.getString(cursor.getColumnIndex(EgenVareDao.Properties.Leverandor.columnName)));
					vare.setPakningstype(cursor.getString(cursor.getColumnIndex(EgenVareDao.Properties.Pakningstype.columnName)));
					vare.setNavn(cursor.getString(cursor.getColumnIndex(EgenVareDao.Properties.Navn.columnName)));
					vare.setPris(cursor.getFloat(cursor.getColumnIndex(EgenVareDao.Properties.Pris.columnName)));
					vare.setStrekkode(cursor.getString(cursor.getColumnIndex(EgenVareDao.Properties.Strekkode.columnName)));
					vare.setNummer(cursor.getLong(cursor.getColumnIndex(EgenVareDao.Properties.Nummer.columnName)));
					vare.setKlientId(cursor.getString(cursor.getColumnIndex(EgenVareDao.Properties.KlientId.columnName)));
					result.add(vare);
				} while(cursor.moveToNext());
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			// The cursor is closed even if mapping a row threw; the rows read before the failure
			// are still returned.
			cursor.close();
		}
		
		return result;
	}

}
