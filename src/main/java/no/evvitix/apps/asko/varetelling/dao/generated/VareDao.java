/*
 * Maps Vare objects to rows of the SQLite table VARE through greenDAO's AbstractDao, which calls
 * the overridden hooks here when it inserts, updates and loads. createTable and dropTable manage
 * the schema, bindValues writes an entity into a prepared statement, and the two readEntity
 * variants and readKey turn a cursor row back into objects. All of them rely on one shared column
 * order, set by the Properties ordinals and the CREATE TABLE statement, so a column that is added
 * or moved has to change at the same position in every method. After an insert, the row id SQLite
 * assigns is written back into the entity as its key.
 */
package no.evvitix.apps.asko.varetelling.dao.generated;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import no.evvitix.apps.asko.varetelling.domain.generated.Vare;

/**
 * DAO for table "VARE".
*/
public class VareDao extends AbstractDao<Vare, Long> {

    /**
     * Table name for this entity; it has to match the name spelled out in createTable, the index
     * statement and dropTable.
     */
    public static final String TABLENAME = "VARE";

    /**
     * Properties of entity Vare.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The arguments are ordinal, type, Java name, primary-key flag and column name.
         * QueryBuilder conditions use the column name, so Lnr filters on vareLnr and Pris on
         * pakningspris.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * Lnr maps to vareLnr, the only column in this table that createTable indexes, so equality
         * conditions on it can use IDX_VARE_vareLnr.
         */
        public final static Property Lnr = new Property(1, Long.class, "lnr", false, "vareLnr");
        public final static Property Navn = new Property(2, String.class, "navn", false, "navn");
        public final static Property Pakningstype = new Property(3, String.class, "pakningstype", false, "pakningstypeKode");
        public final static Property Pakningsstorrelse = new Property(4, String.class, "pakningsstorrelse", false, "pakningsstorrelsesKode");
        /**
         * Pris and MvaSats are Float in Java but REAL, a double, in SQLite; loads go through
         * getFloat, so a value stored with more precision than a float is rounded when read.
         */
        public final static Property Pris = new Property(5, Float.class, "pris", false, "pakningspris");
        public final static Property MvaSats = new Property(6, Float.class, "mvaSats", false, "mvaSats");
        public final static Property Leverandor = new Property(7, String.class, "leverandor", false, "leverandorNavn");
        /**
         * UjevnVekt is a Boolean in Java but is stored as an INTEGER 1 or 0; see bindValues and
         * readEntity for the conversion.
         */
        public final static Property UjevnVekt = new Property(8, Boolean.class, "ujevnVekt", false, "ujevnVekt");
        public final static Property Reol = new Property(9, String.class, "reol", false, "reolNavn");
        public final static Property UndergruppeNr = new Property(10, Long.class, "undergruppeNr", false, "undergruppeNr");
        public final static Property HovedgruppeNr = new Property(11, Long.class, "hovedgruppeNr", false, "hovedgruppeNr");
        public final static Property AvdelingNr = new Property(12, Long.class, "avdelingNr", false, "avdelingNr");
        public final static Property Ean = new Property(13, String.class, "ean", false, "ean");
        public final static Property DpakEan = new Property(14, String.class, "dpakEan", false, "dpakEan");
        public final static Property Epd = new Property(15, Long.class, "epd", false, "epd");
    }


    /**
     * Builds the DAO from greenDAO's table configuration alone, without a session.
     */
    public VareDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Same as above, but also hands the DaoSession to AbstractDao.
     */
    public VareDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // One flag governs both statements below, so with ifNotExists true a repeated call skips
        // both the existing table and its index instead of failing on either.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The order of columns here fixes each column's position, which must equal its Properties
        // ordinal, its bind index minus one and its cursor offset in readEntity. Declaring _id as
        // INTEGER PRIMARY KEY AUTOINCREMENT makes it the rowid, so inserting with a null id lets
        // SQLite assign a new key that is not reused.
        db.execSQL("CREATE TABLE " + constraint + "'VARE' (" +
                "'_id' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "'vareLnr' INTEGER," + // 1: lnr
                "'navn' TEXT," + // 2: navn
                "'pakningstypeKode' TEXT," + // 3: pakningstype
                "'pakningsstorrelsesKode' TEXT," + // 4: pakningsstorrelse
                "'pakningspris' REAL," + // 5: pris
                "'mvaSats' REAL," + // 6: mvaSats
                "'leverandorNavn' TEXT," + // 7: leverandor
                "'ujevnVekt' INTEGER," + // 8: ujevnVekt
                "'reolNavn' TEXT," + // 9: reol
                "'undergruppeNr' INTEGER," + // 10: undergruppeNr
                "'hovedgruppeNr' INTEGER," + // 11: hovedgruppeNr
                "'avdelingNr' INTEGER," + // 12: avdelingNr
                "'ean' TEXT," + // 13: ean
                "'dpakEan' TEXT," + // 14: dpakEan
                "'epd' INTEGER);"); // 15: epd
        // Add Indexes
        db.execSQL("CREATE INDEX " + constraint + "IDX_VARE_vareLnr ON VARE" +
                " (vareLnr);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // In SQLite, dropping the table also drops IDX_VARE_vareLnr, so no separate DROP INDEX is
        // needed.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'VARE'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Vare entity) {
        // A statement can be reused for many entities, so old bindings are cleared first; a null
        // field then skips its bind and its slot stays NULL instead of keeping the previous
        // entity's value.
        stmt.clearBindings();
  
        Long id = entity.getId();
        if (id != null) {
            // Bind positions are 1-based, one more than the Properties ordinal; when id is null
            // the slot stays NULL and SQLite generates the key.
            stmt.bindLong(1, id);
        }
 
        Long lnr = entity.getLnr();
        if (lnr != null) {
            stmt.bindLong(2, lnr);
        }
 
        String navn = entity.getNavn();
        if (navn != null) {
            stmt.bindString(3, navn);
        }
 
        String pakningstype = entity.getPakningstype();
        if (pakningstype != null) {
            stmt.bindString(4, pakningstype);
        }
 
        String pakningsstorrelse = entity.getPakningsstorrelse();
        if (pakningsstorrelse != null) {
            stmt.bindString(5, pakningsstorrelse);
        }
 
        Float pris = entity.getPris();
        if (pris != null) {
            // The Float widens to double for bindDouble; for example 12.5f is bound as 12.5.
            stmt.bindDouble(6, pris);
        }
 
        Float mvaSats = entity.getMvaSats();
        if (mvaSats != null) {
            stmt.bindDouble(7, mvaSats);
        }
 
        String leverandor = entity.getLeverandor();
        if (leverandor != null) {
            stmt.bindString(8, leverandor);
        }
 
        Boolean ujevnVekt = entity.getUjevnVekt();
        if (ujevnVekt != null) {
            // true is stored as 1 and false as 0; readEntity turns any non-zero value back into
            // true.
            stmt.bindLong(9, ujevnVekt ? 1l: 0l);
        }
 
        String reol = entity.getReol();
        if (reol != null) {
            stmt.bindString(10, reol);
        }
 
        Long undergruppeNr = entity.getUndergruppeNr();
        if (undergruppeNr != null) {
            stmt.bindLong(11, undergruppeNr);
        }
 
        Long hovedgruppeNr = entity.getHovedgruppeNr();
        if (hovedgruppeNr != null) {
            stmt.bindLong(12, hovedgruppeNr);
        }
 
        Long avdelingNr = entity.getAvdelingNr();
        if (avdelingNr != null) {
            stmt.bindLong(13, avdelingNr);
        }
 
        String ean = entity.getEan();
        if (ean != null) {
            stmt.bindString(14, ean);
        }
 
        String dpakEan = entity.getDpakEan();
        if (dpakEan != null) {
            stmt.bindString(15, dpakEan);
        }
 
        Long epd = entity.getEpd();
        if (epd != null) {
            stmt.bindLong(16, epd);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the _id column at the start of this entity's columns, hence offset + 0; a
        // NULL there gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Vare readEntity(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the cursor. With offset 0, columns 0 to
        // 15 are read. With offset 3, for instance when other columns come first, id is read at 3
        // and epd at 18. Each column is checked with isNull first, so SQL NULL becomes a Java null
        // rather than 0, 0.0 or false.
        Vare entity = new Vare(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // lnr
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // navn
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // pakningstype
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // pakningsstorrelse
            cursor.isNull(offset + 5) ? null : cursor.getFloat(offset + 5), // pris
            cursor.isNull(offset + 6) ? null : cursor.getFloat(offset + 6), // mvaSats
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // leverandor
            cursor.isNull(offset + 8) ? null : cursor.getShort(offset + 8) != 0, // ujevnVekt
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // reol
            cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10), // undergruppeNr
            cursor.isNull(offset + 11) ? null : cursor.getLong(offset + 11), // hovedgruppeNr
            cursor.isNull(offset + 12) ? null : cursor.getLong(offset + 12), // avdelingNr
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // ean
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // dpakEan
            cursor.isNull(offset + 15) ? null : cursor.getLong(offset + 15) // epd
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Vare entity, int offset) {
        // Overwrites every field of an existing instance from the row, with the same order,
        // offsets and null handling as the constructor-based readEntity, so a loaded object can be
        // refreshed in place.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setLnr(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setNavn(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setPakningstype(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setPakningsstorrelse(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setPris(cursor.isNull(offset + 5) ? null : cursor.getFloat(offset + 5));
        entity.setMvaSats(cursor.isNull(offset + 6) ? null : cursor.getFloat(offset + 6));
        entity.setLeverandor(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        // Reads back the 1/0 integer written by bindValues: 0 gives false, any other number gives
        // true, and NULL gives null.
        entity.setUjevnVekt(cursor.isNull(offset + 8) ? null : cursor.getShort(offset + 8) != 0);
        entity.setReol(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setUndergruppeNr(cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10));
        entity.setHovedgruppeNr(cursor.isNull(offset + 11) ? null : cursor.getLong(offset + 11));
        entity.setAvdelingNr(cursor.isNull(offset + 12) ? null : cursor.getLong(offset + 12));
        entity.setEan(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setDpakEan(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setEpd(cursor.isNull(offset + 15) ? null : cursor.getLong(offset + 15));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Vare entity, long rowId) {
        // rowId is the value SQLite put in _id, since an INTEGER PRIMARY KEY column is the rowid;
        // storing it in the entity lets later update and delete calls address the same row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Vare entity) {
        // A null entity yields a null key instead of a NullPointerException.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Reports to AbstractDao that Vare entities can be modified and written back, which the
        // setters used by updateKeyAfterInsert and the in-place readEntity rely on.
        return true;
    }
    
}
