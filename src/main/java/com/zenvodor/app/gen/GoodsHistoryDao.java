/*
 * Maps GoodsHistory entities, an id and one nullable history name, to and from the GOODS_HISTORY
 * table through greenDAO's AbstractDao hooks. Field k is bound at statement slot k + 1 and read at
 * cursor position offset + k, so the Properties ordinals, createTable, both bindValues overloads
 * and both readEntity methods must agree. After an insert, updateKeyAfterInsert stores the
 * generated id on the entity, and hasKey then reports true.
 */
package com.zenvodor.app.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

import com.zenvodor.app.domin.GoodsHistory;

/** 
 * DAO for table "GOODS_HISTORY".
*/
public class GoodsHistoryDao extends AbstractDao<GoodsHistory, Long> {

    public static final String TABLENAME = "GOODS_HISTORY";

    /**
     * Properties of entity GoodsHistory.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0, the primary key, maps to _id. Its Long type lets null mark an entity that has
         * not been inserted yet.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property HistoryName = new Property(1, String.class, "historyName", false, "HISTORY_NAME");
    }


    public GoodsHistoryDao(DaoConfig config) {
        super(config);
    }
    
    public GoodsHistoryDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, an existing table is left untouched instead of causing an SQL
        // error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // AUTOINCREMENT makes SQLite never hand out an id that was used before, even after the row
        // with the largest id is deleted.
        db.execSQL("CREATE TABLE " + constraint + "\"GOODS_HISTORY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"HISTORY_NAME\" TEXT);"); // 1: historyName
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"GOODS_HISTORY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, GoodsHistory entity) {
        // Clearing first makes a null historyName end up as NULL, rather than a name bound earlier
        // on the same statement.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // An unbound id stays NULL, so on insert SQLite assigns the next id.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String historyName = entity.getHistoryName();
        if (historyName != null) {
            stmt.bindString(2, historyName);
        }
    }

    /**
     * Does the same binding for the platform SQLiteStatement type, and must stay in step with the
     * overload above.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, GoodsHistory entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String historyName = entity.getHistoryName();
        if (historyName != null) {
            stmt.bindString(2, historyName);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads _id at the entity's first column. NULL gives null, not 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public GoodsHistory readEntity(Cursor cursor, int offset) {
        // Builds the entity from positions offset + 0 and offset + 1, turning NULL columns into
        // null fields.
        GoodsHistory entity = new GoodsHistory( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1) // historyName
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, GoodsHistory entity, int offset) {
        // Refills an existing entity in the same order and with the same null handling as the
        // constructor path.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setHistoryName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(GoodsHistory entity, long rowId) {
        // Stores the row id SQLite generated for the insert, which is the _id value, on the
        // entity.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(GoodsHistory entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(GoodsHistory entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
