/*
 * Maps AudioContentLastData entities to the AUDIO_CONTENTS_LAST_DATA SQLite table for greenDAO's
 * AbstractDao, which calls the hooks here to write an entity's fields into statement slots and to
 * rebuild entities from cursor rows. Column order is fixed by the ordinals in Properties:
 * createTable declares columns in that order, bindValues puts the field of ordinal n into slot
 * n+1, and readEntity reads it from cursor position offset+n, so adding or moving a column means
 * changing all of them together. After an insert the new row id is written back into the entity as
 * its key. The one lookup, by user id, is built once, cached and then run per thread.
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

public class AudioContentsLastDataDao extends AbstractDao<AudioContentLastData, Long> {

    /**
     * Built lazily under this DAO's lock on the first _queryUser_AudioContentsLastDataList call
     * and reused afterwards; each caller runs its own per-thread copy of it.
     */
    private Query<AudioContentLastData> userQueryCache;
    /**
     * createTable and dropTable repeat this name as a literal instead of using the constant, so
     * renaming the table has to touch all three places.
     */
    public static final String TABLENAME = "AUDIO_CONTENTS_LAST_DATA";

    /**
     * Properties of entity AudioContentLastData.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 with true marks the primary key, stored in _id; it is a nullable Long so an
         * entity that has not been inserted yet can have no key.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property User_id = new Property(1, Long.class, "user_id", false, "USER_ID");
        public final static Property Prd_seq = new Property(2, String.class, "prd_seq", false, "PRD_SEQ");
        public final static Property Oseq = new Property(3, String.class, "oseq", false, "OSEQ");
        public final static Property Mseq = new Property(4, String.class, "mseq", false, "MSEQ");
        /**
         * The only primitive field of this entity, which is why it is bound without a null check
         * and read without isNull, matching its NOT NULL column.
         */
        public final static Property Position = new Property(5, int.class, "position", false, "POSITION");
        public final static Property Key = new Property(6, String.class, "key", false, "KEY");
        public final static Property Play_list_type = new Property(7, String.class, "play_list_type", false, "PLAY_LIST_TYPE");
        public final static Property Temp_data01 = new Property(8, String.class, "temp_data01", false, "TEMP_DATA01");
        public final static Property Temp_data02 = new Property(9, String.class, "temp_data02", false, "TEMP_DATA02");
        public final static Property Temp_data03 = new Property(10, String.class, "temp_data03", false, "TEMP_DATA03");
    }


    public AudioContentsLastDataDao(DaoConfig config) {
        super(config);
    }
    
    public AudioContentsLastDataDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // The trailing space keeps the quoted name apart, e.g. true gives CREATE TABLE IF NOT
        // EXISTS "AUDIO_CONTENTS_LAST_DATA" (...).
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Only POSITION is NOT NULL; every other column accepts NULL, matching the nullable Long
        // and String fields.
        db.execSQL("CREATE TABLE " + constraint + "\"AUDIO_CONTENTS_LAST_DATA\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"USER_ID\" INTEGER," + // 1: user_id
                "\"PRD_SEQ\" TEXT," + // 2: prd_seq
                "\"OSEQ\" TEXT," + // 3: oseq
                "\"MSEQ\" TEXT," + // 4: mseq
                "\"POSITION\" INTEGER NOT NULL ," + // 5: position
                "\"KEY\" TEXT," + // 6: key
                "\"PLAY_LIST_TYPE\" TEXT," + // 7: play_list_type
                "\"TEMP_DATA01\" TEXT," + // 8: temp_data01
                "\"TEMP_DATA02\" TEXT," + // 9: temp_data02
                "\"TEMP_DATA03\" TEXT);"); // 10: temp_data03
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, SQLite reports an error when the table is missing, so pass true
        // when its presence is unknown.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"AUDIO_CONTENTS_LAST_DATA\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, AudioContentLastData entity) {
        // Fields skipped below for being null bind nothing, so clearing first makes them SQL NULL
        // rather than a value left from an earlier use of this statement.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // Slots are 1-based, one above the Properties ordinal: id (ordinal 0) goes to slot 1
            // and temp_data03 (ordinal 10) to slot 11.
            stmt.bindLong(1, id);
        }
 
        Long user_id = entity.getUser_id();
        if (user_id != null) {
            stmt.bindLong(2, user_id);
        }
 
        String prd_seq = entity.getPrd_seq();
        if (prd_seq != null) {
            stmt.bindString(3, prd_seq);
        }
 
        String oseq = entity.getOseq();
        if (oseq != null) {
            stmt.bindString(4, oseq);
        }
 
        String mseq = entity.getMseq();
        if (mseq != null) {
            stmt.bindString(5, mseq);
        }
        // getPosition returns a primitive, so slot 6 is always filled.
        stmt.bindLong(6, entity.getPosition());
 
        String key = entity.getKey();
        if (key != null) {
            stmt.bindString(7, key);
        }
 
        String play_list_type = entity.getPlay_list_type();
        if (play_list_type != null) {
            stmt.bindString(8, play_list_type);
        }
 
        String temp_data01 = entity.getTemp_data01();
        if (temp_data01 != null) {
            stmt.bindString(9, temp_data01);
        }
 
        String temp_data02 = entity.getTemp_data02();
        if (temp_data02 != null) {
            stmt.bindString(10, temp_data02);
        }
 
        String temp_data03 = entity.getTemp_data03();
        if (temp_data03 != null) {
            stmt.bindString(11, temp_data03);
        }
    }

    /**
     * Same binding against greenDAO's Database statement type; both overloads must keep identical
     * slot numbers or rows would be written differently depending on the path.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, AudioContentLastData entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long user_id = entity.getUser_id();
        if (user_id != null) {
            stmt.bindLong(2, user_id);
        }
 
        String prd_seq = entity.getPrd_seq();
        if (prd_seq != null) {
            stmt.bindString(3, prd_seq);
        }
 
        String oseq = entity.getOseq();
        if (oseq != null) {
            stmt.bindString(4, oseq);
        }
 
        String mseq = entity.getMseq();
        if (mseq != null) {
            stmt.bindString(5, mseq);
        }
        stmt.bindLong(6, entity.getPosition());
 
        String key = entity.getKey();
        if (key != null) {
            stmt.bindString(7, key);
        }
 
        String play_list_type = entity.getPlay_list_type();
        if (play_list_type != null) {
            stmt.bindString(8, play_list_type);
        }
 
        String temp_data01 = entity.getTemp_data01();
        if (temp_data01 != null) {
            stmt.bindString(9, temp_data01);
        }
 
        String temp_data02 = entity.getTemp_data02();
        if (temp_data02 != null) {
            stmt.bindString(10, temp_data02);
        }
 
        String temp_data03 = entity.getTemp_data03();
        if (temp_data03 != null) {
            stmt.bindString(11, temp_data03);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the row, so the key is read from the
        // first of them.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public AudioContentLastData readEntity(Cursor cursor, int offset) {
        // Values are passed in the constructor's parameter order, which follows the columns;
        // isNull keeps SQL NULL as Java null instead of a default number.
        AudioContentLastData entity = new AudioContentLastData( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // user_id
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // prd_seq
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // oseq
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // mseq
            cursor.getInt(offset + 5), // position
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // key
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // play_list_type
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // temp_data01
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // temp_data02
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10) // temp_data03
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, AudioContentLastData entity, int offset) {
        // Refills an existing instance with the same column-to-field mapping as the constructor
        // path above, so a change to one must be made in both.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUser_id(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setPrd_seq(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setOseq(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setMseq(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setPosition(cursor.getInt(offset + 5));
        entity.setKey(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setPlay_list_type(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setTemp_data01(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setTemp_data02(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setTemp_data03(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(AudioContentLastData entity, long rowId) {
        // Because _id is INTEGER PRIMARY KEY, SQLite's row id is the id itself, so the insert
        // result becomes the entity's key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(AudioContentLastData entity) {
        // A null entity gives a null key instead of an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(AudioContentLastData entity) {
        // Unlike getKey, this reads entity directly, so it must not be null; an entity whose id is
        // null counts as having no key.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        // Tells the base class the entity can be written back to, such as receiving its id through
        // updateKeyAfterInsert.
        return true;
    }
    
    /** Internal query for the entries of one user, ordered by PRD_SEQ descending. */
    public List<AudioContentLastData> _queryUser_AudioContentsLastDataList(Long user_id) {
        // The lock only guards building the cached query, so two first callers cannot both build
        // it; running the query happens outside the lock.
        synchronized (this) {
            if (userQueryCache == null) {
                QueryBuilder<AudioContentLastData> queryBuilder = queryBuilder();
                // eq(null) only reserves parameter 0; each call sets the real user id.
                queryBuilder.where(Properties.User_id.eq(null));
                // T is greenDAO's alias for this table. PRD_SEQ is TEXT, so the order is by
                // string: "9" comes before "10" when descending.
                queryBuilder.orderRaw("T.'PRD_SEQ' DESC");
                userQueryCache = queryBuilder.build();
            }
        }
        // A per-thread copy, so setting the parameter here cannot change the query another thread
        // is running.
        Query<AudioContentLastData> query = userQueryCache.forCurrentThread();
        query.setParameter(0, user_id);
        return query.list();
    }

}
