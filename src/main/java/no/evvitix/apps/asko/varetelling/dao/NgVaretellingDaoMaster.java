package no.evvitix.apps.asko.varetelling.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;

import no.evvitix.apps.asko.varetelling.dao.generated.DaoMaster;

/**
 * The app's DAO master, kept outside dao.generated so it survives regeneration. It has the same
 * tables and schema version as the generated DaoMaster, whose create/drop methods BrukerService
 * uses on the same database, so it only delegates to it.
 */
public class NgVaretellingDaoMaster extends DaoMaster {

    /**
     * Opens the database under the name the caller gives. An upgrade to a newer schema version
     * drops and recreates all tables, as DaoMaster.DevOpenHelper does.
     */
    public static class DevOpenHelper extends DaoMaster.DevOpenHelper {
        public DevOpenHelper(Context context, String name, CursorFactory factory) {
            super(context, name, factory);
        }
    }

    public NgVaretellingDaoMaster(SQLiteDatabase db) {
        super(db);
    }

}
