/*
 * Wipes all data stored on the device for the user. It drops all generated tables and clears the
 * SQLite autoincrement counters for seven named tables. It then recreates the tables empty and
 * finally removes the user through BrukerUtil.
 */
package no.evvitix.apps.asko.varetelling.service;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import no.evvitix.apps.asko.varetelling.dao.generated.DaoMaster;
import no.evvitix.apps.asko.varetelling.dao.generated.DaoSession;
import no.evvitix.apps.asko.varetelling.util.BrukerUtil;
import no.evvitix.apps.asko.varetelling.util.DatabaseUtil;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

@EBean
public class BrukerService {
	@RootContext
	Context context;

	/**
	 * Tømmer all data som er lagret for brukeren. Alle tabeller slettes og
	 * opprettes på nytt, sekvensene nullstilles og brukeren fjernes.
	 */
	public void tomAlleBrukerData(){
		// The generated DAO session is used here only for its raw SQLiteDatabase and for
		// DaoMaster's drop and create calls.
		DaoSession daoSession = DatabaseUtil.hentDatabasekobling(context);
		SQLiteDatabase db = daoSession.getDatabase();
		DaoMaster.dropAllTables(daoSession.getDatabase(), true); // drops all tables
		// SQLite keeps the last AUTOINCREMENT value per table in SQLITE_SEQUENCE; deleting these
		// rows lets ids in the recreated tables start from 1 again.
		db.execSQL("DELETE FROM SQLITE_SEQUENCE WHERE NAME = 'EGEN_VARE'");
		db.execSQL("DELETE FROM SQLITE_SEQUENCE WHERE NAME = 'ENVA_GRUPPE'");
		db.execSQL("DELETE FROM SQLITE_SEQUENCE WHERE NAME = 'HANDLELISTE'");
		db.execSQL("DELETE FROM SQLITE_SEQUENCE WHERE NAME = 'HANDLELISTE_VARE'");
		db.execSQL("DELETE FROM SQLITE_SEQUENCE WHERE NAME = 'VARE'");
		db.execSQL("DELETE FROM SQLITE_SEQUENCE WHERE NAME = 'VARETELLING'");
		db.execSQL("DELETE FROM SQLITE_SEQUENCE WHERE NAME = 'VARETELLING_LINJE'");
		DaoMaster.createAllTables(daoSession.getDatabase(), true); // creates all tables
		
		// Runs last, after the database has been reset.
		BrukerUtil.fjernBruker(context);
	}

}
