package no.evvitix.apps.asko.varetelling.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import no.evvitix.apps.asko.varetelling.dao.NgVaretellingDaoMaster;
import no.evvitix.apps.asko.varetelling.dao.generated.DaoSession;

/**
 * Håndterer databasekoblingen
 */
public class DatabaseUtil {

    private static final String DB_NAVN = "mobil-varetelling-db";
    private static SQLiteDatabase db;
    private static DaoSession daoSession;
    /**
     *  Hent tilkobling greenDAO/DB metodene
     */
    public synchronized static DaoSession hentDatabasekobling(Context context){
        // Reopens after a close as well as on first use.
        if(db == null || !db.isOpen()){
            NgVaretellingDaoMaster.DevOpenHelper hjelper =
                    new NgVaretellingDaoMaster.DevOpenHelper(context,DB_NAVN, null);
            //Oppretter objektet med mulighetene til å lese og skrive til db
            db = hjelper.getWritableDatabase();
        }

        if(daoSession == null){
            NgVaretellingDaoMaster daoMaster = new NgVaretellingDaoMaster(db);
            daoSession = daoMaster.newSession();
        }
        return daoSession;
    }

    /** Lukker databasekoblingen **/
    public synchronized static void lukkDatabasekobling() {
        // Only valid after hentDatabasekobling; until then db is null and the close call throws.
        db.close();
        db = null;
        daoSession = null;
    }

    public static void copyDbToSd(Context context){
    }

}
