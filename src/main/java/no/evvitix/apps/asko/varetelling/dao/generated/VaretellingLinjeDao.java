/*
 * Maps VaretellingLinje objects to rows of the SQLite table VARETELLING_LINJE through greenDAO's
 * AbstractDao, which calls these overrides to create the schema, bind an entity into an insert or
 * update statement and rebuild entities from cursor rows. Twenty-one columns share one order
 * across the Properties ordinals, the CREATE TABLE statement, the bind indices and the cursor
 * offsets, so they must change together. Two Boolean fields are stored as 1/0 integers and two
 * Date fields as millisecond integers, and each conversion in bindValues has a matching reverse in
 * both readEntity methods. After an insert, the SQLite row id becomes the entity's key.
 */
package no.evvitix.apps.asko.varetelling.dao.generated;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import no.evvitix.apps.asko.varetelling.domain.generated.VaretellingLinje;

/**
 * DAO for table "VARETELLING_LINJE".
*/
public class VaretellingLinjeDao extends AbstractDao<VaretellingLinje, Long> {

    /**
     * Table name for this entity; it has to match the name used in createTable and dropTable.
     */
    public static final String TABLENAME = "VARETELLING_LINJE";

    /**
     * Properties of entity VaretellingLinje.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Apart from Id, whose column is _id, each Property here uses the same name for the Java
         * field and the column. Ordinal n is the column at position n in createTable, counting
         * from 0.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property VaretellingLinjeLnr = new Property(1, Long.class, "varetellingLinjeLnr", false, "varetellingLinjeLnr");
        public final static Property VaretellingId = new Property(2, Long.class, "varetellingId", false, "varetellingId");
        /**
         * Beholdning, Pris and MvaSats are Float fields in REAL columns; loads use getFloat, so a
         * value stored with more than float precision is rounded when read.
         */
        public final static Property Beholdning = new Property(3, Float.class, "beholdning", false, "beholdning");
        public final static Property Pris = new Property(4, Float.class, "pris", false, "pris");
        public final static Property VaretellingType = new Property(5, String.class, "varetellingType", false, "varetellingType");
        public final static Property Varenavn = new Property(6, String.class, "varenavn", false, "varenavn");
        public final static Property VareNummer = new Property(7, Long.class, "vareNummer", false, "vareNummer");
        /**
         * UjevnVekt and SletteMerket are Boolean fields kept in INTEGER columns as 1 or 0.
         */
        public final static Property UjevnVekt = new Property(8, Boolean.class, "ujevnVekt", false, "ujevnVekt");
        public final static Property Reol = new Property(9, String.class, "reol", false, "reol");
        public final static Property Pakningstype = new Property(10, String.class, "pakningstype", false, "pakningstype");
        public final static Property Pakningsstorrelses = new Property(11, String.class, "pakningsstorrelses", false, "pakningsstorrelses");
        public final static Property MvaSats = new Property(12, Float.class, "mvaSats", false, "mvaSats");
        public final static Property LeverandorNavn = new Property(13, String.class, "leverandorNavn", false, "leverandorNavn");
        public final static Property EgenVareLnr = new Property(14, Long.class, "egenVareLnr", false, "egenVareLnr");
        public final static Property KlientId = new Property(15, String.class, "klientId", false, "klientId");
        public final static Property SletteMerket = new Property(16, Boolean.class, "sletteMerket", false, "sletteMerket");
        public final static Property OpprettetSignatur = new Property(17, String.class, "opprettetSignatur", false, "opprettetSignatur");
        /**
         * OpprettetDato and EndretDato are Date fields held in INTEGER columns as milliseconds
         * since the epoch, so raw SQL on these columns compares plain millisecond numbers.
         */
        public final static Property OpprettetDato = new Property(18, java.util.Date.class, "opprettetDato", false, "opprettetDato");
        public final static Property EndretSignatur = new Property(19, String.class, "endretSignatur", false, "endretSignatur");
        public final static Property EndretDato = new Property(20, java.util.Date.class, "endretDato", false, "endretDato");
    }


    /**
     * Builds the DAO from greenDAO's table configuration alone, without a session.
     */
    public VaretellingLinjeDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Same as above, but also hands the DaoSession to AbstractDao.
     */
    public VaretellingLinjeDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // Unlike VARE, this table gets no index, so the flag affects only the CREATE TABLE
        // statement, and queries filtering on columns such as varetellingId read the whole table.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column order here fixes each column's position, which must equal its Properties ordinal,
        // its bind index minus one and its readEntity offset. _id is INTEGER PRIMARY KEY
        // AUTOINCREMENT, so an insert with a null id gets a new key from SQLite. The two date
        // columns are INTEGER because they hold milliseconds, not text.
        db.execSQL("CREATE TABLE " + constraint + "'VARETELLING_LINJE' (" +
                "'_id' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "'varetellingLinjeLnr' INTEGER," + // 1: varetellingLinjeLnr
                "'varetellingId' INTEGER," + // 2: varetellingId
                "'beholdning' REAL," + // 3: beholdning
                "'pris' REAL," + // 4: pris
                "'varetellingType' TEXT," + // 5: varetellingType
                "'varenavn' TEXT," + // 6: varenavn
                "'vareNummer' INTEGER," + // 7: vareNummer
                "'ujevnVekt' INTEGER," + // 8: ujevnVekt
                "'reol' TEXT," + // 9: reol
                "'pakningstype' TEXT," + // 10: pakningstype
                "'pakningsstorrelses' TEXT," + // 11: pakningsstorrelses
                "'mvaSats' REAL," + // 12: mvaSats
                "'leverandorNavn' TEXT," + // 13: leverandorNavn
                "'egenVareLnr' INTEGER," + // 14: egenVareLnr
                "'klientId' TEXT," + // 15: klientId
                "'sletteMerket' INTEGER," + // 16: sletteMerket
                "'opprettetSignatur' TEXT," + // 17: opprettetSignatur
                "'opprettetDato' INTEGER," + // 18: opprettetDato
                "'endretSignatur' TEXT," + // 19: endretSignatur
                "'endretDato' INTEGER);"); // 20: endretDato
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // Removes the table and all its rows; with ifExists false, SQLite raises an error if the
        // table is missing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'VARETELLING_LINJE'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, VaretellingLinje entity) {
        // The statement can be reused for many entities, so old bindings are cleared first; each
        // null field below skips its bind and its slot stays NULL instead of keeping an earlier
        // value.
        stmt.clearBindings();
  
        Long id = entity.getId();
        if (id != null) {
            // Bind positions are 1-based, one more than the Properties ordinal; a null id leaves
            // NULL, and SQLite then generates the key.
            stmt.bindLong(1, id);
        }
 
        Long varetellingLinjeLnr = entity.getVaretellingLinjeLnr();
        if (varetellingLinjeLnr != null) {
            stmt.bindLong(2, varetellingLinjeLnr);
        }
 
        Long varetellingId = entity.getVaretellingId();
        if (varetellingId != null) {
            stmt.bindLong(3, varetellingId);
        }
 
        Float beholdning = entity.getBeholdning();
        if (beholdning != null) {
            // The Float widens to double for bindDouble; for example 2.5f is bound as 2.5.
            stmt.bindDouble(4, beholdning);
        }
 
        Float pris = entity.getPris();
        if (pris != null) {
            stmt.bindDouble(5, pris);
        }
 
        String varetellingType = entity.getVaretellingType();
        if (varetellingType != null) {
            stmt.bindString(6, varetellingType);
        }
 
        String varenavn = entity.getVarenavn();
        if (varenavn != null) {
            stmt.bindString(7, varenavn);
        }
 
        Long vareNummer = entity.getVareNummer();
        if (vareNummer != null) {
            stmt.bindLong(8, vareNummer);
        }
 
        Boolean ujevnVekt = entity.getUjevnVekt();
        if (ujevnVekt != null) {
            // true is stored as 1 and false as 0.
            stmt.bindLong(9, ujevnVekt ? 1l: 0l);
        }
 
        String reol = entity.getReol();
        if (reol != null) {
            stmt.bindString(10, reol);
        }
 
        String pakningstype = entity.getPakningstype();
        if (pakningstype != null) {
            stmt.bindString(11, pakningstype);
        }
 
        String pakningsstorrelses = entity.getPakningsstorrelses();
        if (pakningsstorrelses != null) {
            stmt.bindString(12, pakningsstorrelses);
        }
 
        Float mvaSats = entity.getMvaSats();
        if (mvaSats != null) {
            stmt.bindDouble(13, mvaSats);
        }
 
        String leverandorNavn = entity.getLeverandorNavn();
        if (leverandorNavn != null) {
            stmt.bindString(14, leverandorNavn);
        }
 
        Long egenVareLnr = entity.getEgenVareLnr();
        if (egenVareLnr != null) {
            stmt.bindLong(15, egenVareLnr);
        }
 
        String klientId = entity.getKlientId();
        if (klientId != null) {
            stmt.bindString(16, klientId);
        }
 
        Boolean sletteMerket = entity.getSletteMerket();
        if (sletteMerket != null) {
            // Same encoding as ujevnVekt: true becomes 1 and false becomes 0, while null leaves
            // the column NULL.
            stmt.bindLong(17, sletteMerket ? 1l: 0l);
        }
 
        String opprettetSignatur = entity.getOpprettetSignatur();
        if (opprettetSignatur != null) {
            stmt.bindString(18, opprettetSignatur);
        }
 
        java.util.Date opprettetDato = entity.getOpprettetDato();
        if (opprettetDato != null) {
            // Only the instant is stored: a Date whose getTime() is 1500 binds 1500, with no time
            // zone kept.
            stmt.bindLong(19, opprettetDato.getTime());
        }
 
        String endretSignatur = entity.getEndretSignatur();
        if (endretSignatur != null) {
            stmt.bindString(20, endretSignatur);
        }
 
        java.util.Date endretDato = entity.getEndretDato();
        if (endretDato != null) {
            stmt.bindLong(21, endretDato.getTime());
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
    public VaretellingLinje readEntity(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the cursor. With offset 0, columns 0 to
        // 20 are read. With offset 5, id is read at 5 and endretDato at 25. Every column is
        // checked with isNull first, so SQL NULL becomes a Java null rather than 0, false or a
        // Date at epoch 0.
        VaretellingLinje entity = new VaretellingLinje(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // varetellingLinjeLnr
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // varetellingId
            cursor.isNull(offset + 3) ? null : cursor.getFloat(offset + 3), // beholdning
            cursor.isNull(offset + 4) ? null : cursor.getFloat(offset + 4), // pris
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // varetellingType
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // varenavn
            cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7), // vareNummer
            cursor.isNull(offset + 8) ? null : cursor.getShort(offset + 8) != 0, // ujevnVekt
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // reol
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // pakningstype
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // pakningsstorrelses
            cursor.isNull(offset + 12) ? null : cursor.getFloat(offset + 12), // mvaSats
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // leverandorNavn
            cursor.isNull(offset + 14) ? null : cursor.getLong(offset + 14), // egenVareLnr
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // klientId
            cursor.isNull(offset + 16) ? null : cursor.getShort(offset + 16) != 0, // sletteMerket
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // opprettetSignatur
            cursor.isNull(offset + 18) ? null : new java.util.Date(cursor.getLong(offset + 18)), // opprettetDato
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // endretSignatur
            cursor.isNull(offset + 20) ? null : new java.util.Date(cursor.getLong(offset + 20)) // endretDato
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, VaretellingLinje entity, int offset) {
        // Overwrites every field of an existing instance with the row's values, using the same
        // offsets and conversions as the constructor-based readEntity, so a loaded object can be
        // refreshed in place.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setVaretellingLinjeLnr(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setVaretellingId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setBeholdning(cursor.isNull(offset + 3) ? null : cursor.getFloat(offset + 3));
        entity.setPris(cursor.isNull(offset + 4) ? null : cursor.getFloat(offset + 4));
        entity.setVaretellingType(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setVarenavn(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setVareNummer(cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7));
        // Any non-zero integer reads as true and 0 as false, matching the 1/0 written in
        // bindValues.
        entity.setUjevnVekt(cursor.isNull(offset + 8) ? null : cursor.getShort(offset + 8) != 0);
        entity.setReol(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setPakningstype(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setPakningsstorrelses(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setMvaSats(cursor.isNull(offset + 12) ? null : cursor.getFloat(offset + 12));
        entity.setLeverandorNavn(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setEgenVareLnr(cursor.isNull(offset + 14) ? null : cursor.getLong(offset + 14));
        entity.setKlientId(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        // sletteMerket uses the same rule: NULL gives null, 0 gives false and any other number
        // gives true.
        entity.setSletteMerket(cursor.isNull(offset + 16) ? null : cursor.getShort(offset + 16) != 0);
        entity.setOpprettetSignatur(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        // Rebuilds the Date from its stored milliseconds, so 1500 becomes new Date(1500), the same
        // instant that was bound.
        entity.setOpprettetDato(cursor.isNull(offset + 18) ? null : new java.util.Date(cursor.getLong(offset + 18)));
        entity.setEndretSignatur(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setEndretDato(cursor.isNull(offset + 20) ? null : new java.util.Date(cursor.getLong(offset + 20)));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(VaretellingLinje entity, long rowId) {
        // rowId is the value SQLite put in _id, since an INTEGER PRIMARY KEY column is the rowid;
        // storing it in the entity lets later update and delete calls address that row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(VaretellingLinje entity) {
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
        // Reports to AbstractDao that VaretellingLinje entities can be modified and written back,
        // which the setters used by updateKeyAfterInsert and the in-place readEntity rely on.
        return true;
    }
    
}
