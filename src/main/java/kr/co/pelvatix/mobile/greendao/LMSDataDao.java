/*
 * Maps LMSData entities to the LMSDATA SQLite table for greenDAO's AbstractDao, which calls these
 * hooks to copy an entity's eighteen fields into statement slots and to rebuild entities from
 * cursor rows. The Properties ordinals fix the column layout everywhere: createTable declares
 * columns in that order, bindValues writes ordinal n into slot n+1, and both readEntity methods
 * read it at offset+n. An insert's row id is written back as the entity's key, and a per-user
 * lookup ordered by START_AT is built once, cached and run per thread.
 */
package kr.co.pelvatix.mobile.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

import java.util.List;

public class LMSDataDao extends AbstractDao<LMSData, Long> {

    /**
     * Null until the first _queryUser_LmsDataList call builds it under this DAO's lock; reused for
     * every later call.
     */
    private Query<LMSData> userLmsDataQueryCache;
    /**
     * createTable and dropTable write the same name as a literal, so a rename must change all
     * three.
     */
    public static final String TABLENAME = "LMSDATA";

    /**
     * Properties of entity LMSData.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 and true make this the primary key in _id; nullable so an entity has no key
         * before its first insert.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * The column the cached query filters on.
         */
        public final static Property User_id = new Property(1, Long.class, "user_id", false, "USER_ID");
        public final static Property Duration = new Property(2, Long.class, "duration", false, "DURATION");
        public final static Property Last_play_at = new Property(3, Long.class, "last_play_at", false, "LAST_PLAY_AT");
        public final static Property Media_content_key = new Property(4, String.class, "media_content_key", false, "MEDIA_CONTENT_KEY");
        public final static Property Play_time = new Property(5, Long.class, "play_time", false, "PLAY_TIME");
        public final static Property Playtime_percent = new Property(6, Long.class, "playtime_percent", false, "PLAYTIME_PERCENT");
        public final static Property Start_at = new Property(7, Long.class, "start_at", false, "START_AT");
        /**
         * A text form kept next to the numeric USER_ID; the cached query filters only on USER_ID.
         */
        public final static Property User_id_string = new Property(8, String.class, "user_id_string", false, "USER_ID_STRING");
        public final static Property Uval0 = new Property(9, String.class, "uval0", false, "UVAL0");
        public final static Property Uval1 = new Property(10, String.class, "uval1", false, "UVAL1");
        public final static Property Uval2 = new Property(11, String.class, "uval2", false, "UVAL2");
        public final static Property Uval3 = new Property(12, String.class, "uval3", false, "UVAL3");
        public final static Property Uval4 = new Property(13, String.class, "uval4", false, "UVAL4");
        public final static Property Uval5 = new Property(14, String.class, "uval5", false, "UVAL5");
        public final static Property Uval6 = new Property(15, String.class, "uval6", false, "UVAL6");
        /**
         * Ordinals 16 and 17 are the only primitive fields, so they are always bound and read
         * without isNull, matching their NOT NULL columns.
         */
        public final static Property Section_play_time = new Property(16, int.class, "section_play_time", false, "SECTION_PLAY_TIME");
        public final static Property Accumulated_section_play_time = new Property(17, int.class, "accumulated_section_play_time", false, "ACCUMULATED_SECTION_PLAY_TIME");
    }


    public LMSDataDao(DaoConfig config) {
        super(config);
    }
    
    public LMSDataDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With true the statement reads CREATE TABLE IF NOT EXISTS "LMSDATA" (...); with false it
        // fails when the table already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Only the last two columns are NOT NULL; numeric fields use INTEGER and text fields TEXT,
        // in ordinal order.
        db.execSQL("CREATE TABLE " + constraint + "\"LMSDATA\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"USER_ID\" INTEGER," + // 1: user_id
                "\"DURATION\" INTEGER," + // 2: duration
                "\"LAST_PLAY_AT\" INTEGER," + // 3: last_play_at
                "\"MEDIA_CONTENT_KEY\" TEXT," + // 4: media_content_key
                "\"PLAY_TIME\" INTEGER," + // 5: play_time
                "\"PLAYTIME_PERCENT\" INTEGER," + // 6: playtime_percent
                "\"START_AT\" INTEGER," + // 7: start_at
                "\"USER_ID_STRING\" TEXT," + // 8: user_id_string
                "\"UVAL0\" TEXT," + // 9: uval0
                "\"UVAL1\" TEXT," + // 10: uval1
                "\"UVAL2\" TEXT," + // 11: uval2
                "\"UVAL3\" TEXT," + // 12: uval3
                "\"UVAL4\" TEXT," + // 13: uval4
                "\"UVAL5\" TEXT," + // 14: uval5
                "\"UVAL6\" TEXT," + // 15: uval6
                "\"SECTION_PLAY_TIME\" INTEGER NOT NULL ," + // 16: section_play_time
                "\"ACCUMULATED_SECTION_PLAY_TIME\" INTEGER NOT NULL );"); // 17: accumulated_section_play_time
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, SQLite reports an error if LMSDATA is missing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"LMSDATA\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, LMSData entity) {
        // Nothing is bound for a null field below, so clearing first makes such fields SQL NULL
        // instead of reusing a value from the statement's previous entity.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // Slot numbers run one above the ordinal: id ordinal 0 to slot 1, uval6 ordinal 15 to
            // slot 16.
            stmt.bindLong(1, id);
        }
 
        Long user_id = entity.getUser_id();
        if (user_id != null) {
            stmt.bindLong(2, user_id);
        }
 
        Long duration = entity.getDuration();
        if (duration != null) {
            stmt.bindLong(3, duration);
        }
 
        Long last_play_at = entity.getLast_play_at();
        if (last_play_at != null) {
            stmt.bindLong(4, last_play_at);
        }
 
        String media_content_key = entity.getMedia_content_key();
        if (media_content_key != null) {
            stmt.bindString(5, media_content_key);
        }
 
        Long play_time = entity.getPlay_time();
        if (play_time != null) {
            stmt.bindLong(6, play_time);
        }
 
        Long playtime_percent = entity.getPlaytime_percent();
        if (playtime_percent != null) {
            stmt.bindLong(7, playtime_percent);
        }
 
        Long start_at = entity.getStart_at();
        if (start_at != null) {
            stmt.bindLong(8, start_at);
        }
 
        String user_id_string = entity.getUser_id_string();
        if (user_id_string != null) {
            stmt.bindString(9, user_id_string);
        }
 
        String uval0 = entity.getUval0();
        if (uval0 != null) {
            stmt.bindString(10, uval0);
        }
 
        String uval1 = entity.getUval1();
        if (uval1 != null) {
            stmt.bindString(11, uval1);
        }
 
        String uval2 = entity.getUval2();
        if (uval2 != null) {
            stmt.bindString(12, uval2);
        }
 
        String uval3 = entity.getUval3();
        if (uval3 != null) {
            stmt.bindString(13, uval3);
        }
 
        String uval4 = entity.getUval4();
        if (uval4 != null) {
            stmt.bindString(14, uval4);
        }
 
        String uval5 = entity.getUval5();
        if (uval5 != null) {
            stmt.bindString(15, uval5);
        }
 
        String uval6 = entity.getUval6();
        if (uval6 != null) {
            stmt.bindString(16, uval6);
        }
        // getSection_play_time and getAccumulated_section_play_time return primitives, so slots 17
        // and 18 are always set, as their columns require.
        stmt.bindLong(17, entity.getSection_play_time());
        stmt.bindLong(18, entity.getAccumulated_section_play_time());
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, LMSData entity) {
        // Same slots as the SQLiteStatement overload, for greenDAO's Database statement type; the
        // two must stay in step so rows are written the same by either path.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long user_id = entity.getUser_id();
        if (user_id != null) {
            stmt.bindLong(2, user_id);
        }
 
        Long duration = entity.getDuration();
        if (duration != null) {
            stmt.bindLong(3, duration);
        }
 
        Long last_play_at = entity.getLast_play_at();
        if (last_play_at != null) {
            stmt.bindLong(4, last_play_at);
        }
 
        String media_content_key = entity.getMedia_content_key();
        if (media_content_key != null) {
            stmt.bindString(5, media_content_key);
        }
 
        Long play_time = entity.getPlay_time();
        if (play_time != null) {
            stmt.bindLong(6, play_time);
        }
 
        Long playtime_percent = entity.getPlaytime_percent();
        if (playtime_percent != null) {
            stmt.bindLong(7, playtime_percent);
        }
 
        Long start_at = entity.getStart_at();
        if (start_at != null) {
            stmt.bindLong(8, start_at);
        }
 
        String user_id_string = entity.getUser_id_string();
        if (user_id_string != null) {
            stmt.bindString(9, user_id_string);
        }
 
        String uval0 = entity.getUval0();
        if (uval0 != null) {
            stmt.bindString(10, uval0);
        }
 
        String uval1 = entity.getUval1();
        if (uval1 != null) {
            stmt.bindString(11, uval1);
        }
 
        String uval2 = entity.getUval2();
        if (uval2 != null) {
            stmt.bindString(12, uval2);
        }
 
        String uval3 = entity.getUval3();
        if (uval3 != null) {
            stmt.bindString(13, uval3);
        }
 
        String uval4 = entity.getUval4();
        if (uval4 != null) {
            stmt.bindString(14, uval4);
        }
 
        String uval5 = entity.getUval5();
        if (uval5 != null) {
            stmt.bindString(15, uval5);
        }
 
        String uval6 = entity.getUval6();
        if (uval6 != null) {
            stmt.bindString(16, uval6);
        }
        // Filled without a null check, as in the overload above.
        stmt.bindLong(17, entity.getSection_play_time());
        stmt.bindLong(18, entity.getAccumulated_section_play_time());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first of this entity's columns, which start at offset in the row.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public LMSData readEntity(Cursor cursor, int offset) {
        // Arguments follow the constructor's parameter order, which matches the column order; each
        // nullable column is checked with isNull so SQL NULL stays Java null rather than 0.
        LMSData entity = new LMSData( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // user_id
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // duration
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // last_play_at
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // media_content_key
            cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5), // play_time
            cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6), // playtime_percent
            cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7), // start_at
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // user_id_string
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // uval0
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // uval1
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // uval2
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // uval3
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // uval4
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // uval5
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // uval6
            cursor.getInt(offset + 16), // section_play_time
            cursor.getInt(offset + 17) // accumulated_section_play_time
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, LMSData entity, int offset) {
        // Overwrites an existing instance with the same mapping as the constructor path above, so
        // both must change together when a column is added or moved.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUser_id(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setDuration(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setLast_play_at(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setMedia_content_key(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setPlay_time(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
        entity.setPlaytime_percent(cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6));
        entity.setStart_at(cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7));
        entity.setUser_id_string(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setUval0(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setUval1(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setUval2(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setUval3(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setUval4(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setUval5(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setUval6(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        // Read with getInt and no isNull check, matching the NOT NULL columns.
        entity.setSection_play_time(cursor.getInt(offset + 16));
        entity.setAccumulated_section_play_time(cursor.getInt(offset + 17));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(LMSData entity, long rowId) {
        // _id is INTEGER PRIMARY KEY, so the row id SQLite returns is the id, which becomes the
        // entity's key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(LMSData entity) {
        // Returns null for a null entity instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(LMSData entity) {
        // Reads entity directly, so callers must pass a non-null one; a null id means no key.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        // Lets the base class write to the entity, such as setting its id through
        // updateKeyAfterInsert.
        return true;
    }
    
    /** Internal query for the entries of one user, ordered by START_AT descending. */
    public List<LMSData> _queryUser_LmsDataList(Long user_id) {
        // Only building the cached query is locked; each call then runs its own per-thread copy
        // outside the lock.
        synchronized (this) {
            if (userLmsDataQueryCache == null) {
                QueryBuilder<LMSData> queryBuilder = queryBuilder();
                // eq(null) only creates parameter 0; the real user id is set on each call.
                queryBuilder.where(Properties.User_id.eq(null));
                // T is greenDAO's alias for this table; START_AT is INTEGER, so order is numeric,
                // e.g. 200 comes before 50.
                queryBuilder.orderRaw("T.'START_AT' DESC");
                userLmsDataQueryCache = queryBuilder.build();
            }
        }
        // Gives the calling thread its own query, so the setParameter below does not disturb
        // another thread running the same lookup.
        Query<LMSData> query = userLmsDataQueryCache.forCurrentThread();
        query.setParameter(0, user_id);
        // Every matching row, newest START_AT first; an empty list when none match.
        return query.list();
    }

}
