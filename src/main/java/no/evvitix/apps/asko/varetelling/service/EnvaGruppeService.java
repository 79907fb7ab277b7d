/*
 * Reads ENVA groups from the database for browsing; the levels AVDELING, HOVEDGRUPPE and
 * UNDERGRUPPE are linked by PARENT_ID. Raw SQL picks groups at one level that have antallVarer >
 * 0, sorted by name. The top-level query has no parent filter, while the two lower ones filter on
 * PARENT_ID. behandleDatabaseresultat turns each cursor into EnvaGruppe objects and closes it. The
 * group count goes through the generated DAO instead.
 */
package no.evvitix.apps.asko.varetelling.service;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import no.evvitix.apps.asko.varetelling.dao.generated.DaoSession;
import no.evvitix.apps.asko.varetelling.dao.generated.EnvaGruppeDao;
import no.evvitix.apps.asko.varetelling.domain.ENVANivaa;
import no.evvitix.apps.asko.varetelling.domain.generated.EnvaGruppe;
import no.evvitix.apps.asko.varetelling.util.DatabaseUtil;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

/**
 * Hjelpefunksjoner for enva-grupper
 */
@EBean
public class EnvaGruppeService {

	@RootContext
	Context context;

	/**
	 * Groups whose antallVarer is 0 are left out, so an empty department never appears in the
	 * list.
	 */
	private static final String SQL_HENT_ALLE_GRUPPER_PAA_AVDELINGSNIVA = "SELECT _id, nr, navn, nivaa, antallVarer, " +
			"PARENT_ID FROM ENVA_GRUPPE " +
			"WHERE nivaa = 'AVDELING' "
			+ "AND antallVarer > 0 "
			+ "ORDER BY navn ASC";
	/**
	 * The ? is bound to the parent id, passed as a string.
	 */
	private static final String SQL_HENT_BARNEGRUPPER_PAA_HOVEDGRUPPENIVAA = "SELECT _id, nr, navn, nivaa, antallVarer, " +
			"PARENT_ID FROM ENVA_GRUPPE " +
			"WHERE nivaa = 'HOVEDGRUPPE' "
			+ "AND PARENT_ID = ? "
			+ "AND antallVarer > 0 "
			+ "ORDER BY navn ASC";

	private static final String SQL_HENT_BARNEGRUPPER_PAA_UNDERGRUPPENIVAA = 
			"SELECT _id, nr, navn, nivaa, antallVarer, "
			+ "PARENT_ID FROM ENVA_GRUPPE "
			+ "WHERE nivaa = 'UNDERGRUPPE' "
			+ "AND PARENT_ID = ? "
			+ "AND antallVarer > 0 "
			+ "ORDER BY navn ASC";

	/**
	 * Henter ut alle grupper på avdelingsnivå som har varer, med SQL direkte mot databasen.
	 */
	public List<EnvaGruppe> finnAvdelingGrupper(){
		DaoSession daoSession = DatabaseUtil.hentDatabasekobling(context);
		SQLiteDatabase db = daoSession.getDatabase();		
		Cursor cursor = db.rawQuery(SQL_HENT_ALLE_GRUPPER_PAA_AVDELINGSNIVA, new String[] { });

		//Parse resultat
		return behandleDatabaseresultat(cursor);
	}

	/**
	 * Henter ut alle barnegrupper til en gruppe
	 */
	public List<EnvaGruppe> finnEnvaGrupperBarnFraDatabase(Long parentId, ENVANivaa nivaa){		
		// nivaa is the level of the children wanted: HOVEDGRUPPE asks for hovedgrupper whose
		// PARENT_ID is parentId. For those two levels parentId must be non-null, because toString
		// is called on it.
		DaoSession daoSession = DatabaseUtil.hentDatabasekobling(context);
		SQLiteDatabase db = daoSession.getDatabase();
		// Any other nivaa, including AVDELING or null, runs no query; cursor stays null and the
		// result is an empty list.
		Cursor cursor = null;
		if(ENVANivaa.HOVEDGRUPPE.equals(nivaa)){
			cursor = db.rawQuery(SQL_HENT_BARNEGRUPPER_PAA_HOVEDGRUPPENIVAA, new String[] {parentId.toString()}); //TODO test mer!
		} else if(ENVANivaa.UNDERGRUPPE.equals(nivaa)) {
			cursor = db.rawQuery(SQL_HENT_BARNEGRUPPER_PAA_UNDERGRUPPENIVAA, new String[] {parentId.toString()}); //TODO test mer!
		}
		//Parse resultat
		return behandleDatabaseresultat(cursor);
	}

	/**
	 * Copies name, nr, level, id and antallVarer from each row into a new EnvaGruppe. An exception
	 * while reading is printed and the rows read so far are returned. The cursor is closed in
	 * every case.
	 */
	private List<EnvaGruppe> behandleDatabaseresultat(Cursor cursor) {
		//Parse resultat
		List<EnvaGruppe> envaliste = new ArrayList<EnvaGruppe>();
		try {
			if( cursor != null && cursor.getCount() > 0 ){
				// A fresh cursor sits before the first row. Since getCount is above 0, moveToNext
				// lands on a real row, so the do-while can read before advancing.
				if(cursor.isBeforeFirst()){
					cursor.moveToNext();
					do{
						EnvaGruppe envaGruppe = new EnvaGruppe();
						envaGruppe.setNavn(cursor.getString(cursor.getColumnIndex(	EnvaGruppeDao.Properties.Navn.columnName)));
						envaGruppe.setNr(cursor.getLong(cursor.getColumnIndex(	EnvaGruppeDao.Properties.Nr.columnName)));
						envaGruppe.setNivaa(cursor.getString(cursor.getColumnIndex(	EnvaGruppeDao.Properties.Nivaa.columnName)));
						envaGruppe.setId(cursor.getLong(cursor.getColumnIndex(	EnvaGruppeDao.Properties.Id.columnName)));
						// antallVarer is looked up by its literal name as written in the SELECT.
						envaGruppe.setAntallVarer(cursor.getLong(cursor.getColumnIndex("antallVarer")));
						envaliste.add(envaGruppe);

					}while(cursor.moveToNext());
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		// Never null: no rows, a null cursor or a read error give an empty or partial list.
		return envaliste;
	}

	/**
	 * Henter ut antall enva-grupper i databasen
	 */
	public int finnAntallEnvaGrupper(){		
		DaoSession daoSession = DatabaseUtil.hentDatabasekobling(context);
		EnvaGruppeDao dao = daoSession.getEnvaGruppeDao();
		// The DAO count is a long and is narrowed to int here.
		return (int)dao.count();
	}


}
