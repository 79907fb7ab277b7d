/*
 * Holds one writable SQLite database and one greenDAO session as static state shared across the
 * app. hentDatabasekobling opens the database on first use or after it was closed, and builds the
 * session from it when needed. lukkDatabasekobling closes the database and clears both fields, so
 * the next call reopens it. copyDbToSd copies the database file into the app's external files
 * directory.
 */
package no.evvitix.apps.asko.varetelling.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import no.evvitix.apps.asko.varetelling.dao.NgVaretellingDaoMaster;
import no.evvitix.apps.asko.varetelling.dao.generated.DaoSession;

/**
 * Håndterer databasekoblingen
 */
public class DatabaseUtil {

    /**
     * The same name is used to open the database and to locate its file for copying.
     */
    private static final String DB_NAVN = "mobil-varetelling-db";
    private static SQLiteDatabase db;
    private static DaoSession daoSession;
    /**
     *  Hent tilkobling greenDAO/DB metodene
     */
    public synchronized static DaoSession hentDatabasekobling(Context context){
        if(db == null || !db.isOpen()){
            NgVaretellingDaoMaster.DevOpenHelper hjelper =
                    new NgVaretellingDaoMaster.DevOpenHelper(context,DB_NAVN, null);
            //Oppretter objektet med mulighetene til å lese og skrive til db
            db = hjelper.getWritableDatabase();
            // A session of the closed database would still point at it.
            daoSession = null;
        }

        // The session is built only when missing, so repeated calls on the same open database
        // return the same session.
        if(daoSession == null){
            NgVaretellingDaoMaster daoMaster = new NgVaretellingDaoMaster(db);
            daoSession = daoMaster.newSession();
        }
        return daoSession;
    }

    /** Lukker databasekoblingen **/
    public synchronized static void lukkDatabasekobling() {
        // The database must have been opened by hentDatabasekobling first; with db still null this
        // line throws a NullPointerException.
        db.close();
        db = null;
        daoSession = null;
    }

    /** Kopierer databasefila til appens mappe på ekstern lagring */
    public static void copyDbToSd(Context context){
        File kilde = context.getDatabasePath(DB_NAVN);
        File kopi = new File(context.getExternalFilesDir(null), DB_NAVN);
        try {
            InputStream inn = new FileInputStream(kilde);
            OutputStream ut = new FileOutputStream(kopi);
            try {
                byte[] buffer = new byte[8192];
                int lest;
                // read returns -1 at end of file, which ends the loop. Each pass writes only the
                // bytes actually read.
                while ((lest = inn.read(buffer)) > 0) {
                    ut.write(buffer, 0, lest);
                }
            } finally {
                inn.close();
                ut.close();
            }
        } catch (IOException e) {
            LogUtil.e(DatabaseUtil.class.getSimpleName(), e);
        }
    }

}
