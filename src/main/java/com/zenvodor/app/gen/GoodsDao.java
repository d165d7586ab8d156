/*
 * Maps Goods entities to and from the GOODS table through the hooks greenDAO's AbstractDao calls
 * during insert, update, load and key lookup. Properties gives each column an ordinal, a Java type
 * and a column name. Those ordinals must line up with three other places: the column order in
 * createTable, the bind slot (ordinal + 1) in both bindValues overloads, and the cursor position
 * (offset + ordinal) in both readEntity methods. bindValues fills a prepared statement from an
 * entity's getters. readEntity builds a new entity, or refills an existing one, from a cursor row.
 * updateKeyAfterInsert copies the new row id back into the entity. Object-typed fields go to SQL
 * NULL by leaving their slot unbound, while primitive fields are always bound.
 */
package com.zenvodor.app.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

import com.zenvodor.app.domin.Goods;

/** 
 * DAO for table "GOODS".
*/
public class GoodsDao extends AbstractDao<Goods, Long> {

    /**
     * Must equal the quoted table name that createTable and dropTable repeat as a literal, or
     * queries built from this constant would hit a different table.
     */
    public static final String TABLENAME = "GOODS";

    /**
     * Properties of entity Goods.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 and the primary-key flag tie this property to the _id column. Its boxed Long
         * type lets null mean the entity has no row yet, which hasKey and the id branch of
         * bindValues rely on.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Goods_id = new Property(1, String.class, "goods_id", false, "GOODS_ID");
        public final static Property Goods_purchase_price = new Property(2, String.class, "goods_purchase_price", false, "GOODS_PURCHASE_PRICE");
        public final static Property Goods_sale_price = new Property(3, String.class, "goods_sale_price", false, "GOODS_SALE_PRICE");
        /**
         * Primitive int, so the column is NOT NULL, bindValues always binds it and readEntity
         * reads it with getInt without a null check.
         */
        public final static Property Goods_num = new Property(4, int.class, "goods_num", false, "GOODS_NUM");
        public final static Property Goods_name = new Property(5, String.class, "goods_name", false, "GOODS_NAME");
        public final static Property Goods_standard = new Property(6, String.class, "goods_standard", false, "GOODS_STANDARD");
        public final static Property Goods_unit_name = new Property(7, String.class, "goods_unit_name", false, "GOODS_UNIT_NAME");
        public final static Property Goods_image = new Property(8, String.class, "goods_image", false, "GOODS_IMAGE");
        public final static Property Top_cate_id = new Property(9, String.class, "top_cate_id", false, "TOP_CATE_ID");
        public final static Property Top_cate_name = new Property(10, String.class, "top_cate_name", false, "TOP_CATE_NAME");
        /**
         * Boxed Boolean stored as INTEGER 1 or 0 in a nullable column, so three states survive a
         * round trip: true, false and null.
         */
        public final static Property Is_replace = new Property(11, Boolean.class, "is_replace", false, "IS_REPLACE");
        public final static Property Rebate_price = new Property(12, String.class, "rebate_price", false, "REBATE_PRICE");
        public final static Property Accessories_notice = new Property(13, String.class, "accessories_notice", false, "ACCESSORIES_NOTICE");
        public final static Property Is_onsale = new Property(14, String.class, "is_onsale", false, "IS_ONSALE");
        /**
         * Min_num and Max_num are Double and map to REAL columns without NOT NULL, so readEntity
         * gives back null when the stored value is NULL.
         */
        public final static Property Min_num = new Property(15, Double.class, "min_num", false, "MIN_NUM");
        public final static Property Max_num = new Property(16, Double.class, "max_num", false, "MAX_NUM");
        /**
         * The property name keeps its leading capital, while the column is IS_UPLOAD_SUCCESS. This
         * property and the next two are primitive booleans in NOT NULL INTEGER columns holding 1
         * or 0.
         */
        public final static Property IsUploadSuccess = new Property(17, boolean.class, "IsUploadSuccess", false, "IS_UPLOAD_SUCCESS");
        public final static Property Show_purchase = new Property(18, boolean.class, "show_purchase", false, "SHOW_PURCHASE");
        public final static Property Edit = new Property(19, boolean.class, "edit", false, "EDIT");
    }


    /**
     * Builds the DAO from a DaoConfig alone, without a DaoSession.
     */
    public GoodsDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Same as above, but also hands the DaoSession to AbstractDao.
     */
    public GoodsDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, calling this when the table already exists does nothing instead
        // of raising an SQL error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id is INTEGER PRIMARY KEY without AUTOINCREMENT, so in SQLite it is the rowid: an
        // insert with no id gets one more than the current largest, and deleting the largest row
        // lets its id be handed out again.
        db.execSQL("CREATE TABLE " + constraint + "\"GOODS\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"GOODS_ID\" TEXT," + // 1: goods_id
                "\"GOODS_PURCHASE_PRICE\" TEXT," + // 2: goods_purchase_price
                "\"GOODS_SALE_PRICE\" TEXT," + // 3: goods_sale_price
                "\"GOODS_NUM\" INTEGER NOT NULL," + // 4: goods_num
                "\"GOODS_NAME\" TEXT," + // 5: goods_name
                "\"GOODS_STANDARD\" TEXT," + // 6: goods_standard
                "\"GOODS_UNIT_NAME\" TEXT," + // 7: goods_unit_name
                "\"GOODS_IMAGE\" TEXT," + // 8: goods_image
                "\"TOP_CATE_ID\" TEXT," + // 9: top_cate_id
                "\"TOP_CATE_NAME\" TEXT," + // 10: top_cate_name
                "\"IS_REPLACE\" INTEGER," + // 11: is_replace
                "\"REBATE_PRICE\" TEXT," + // 12: rebate_price
                "\"ACCESSORIES_NOTICE\" TEXT," + // 13: accessories_notice
                "\"IS_ONSALE\" TEXT," + // 14: is_onsale
                "\"MIN_NUM\" REAL," + // 15: min_num
                "\"MAX_NUM\" REAL," + // 16: max_num
                "\"IS_UPLOAD_SUCCESS\" INTEGER NOT NULL," + // 17: IsUploadSuccess
                "\"SHOW_PURCHASE\" INTEGER NOT NULL," + // 18: show_purchase
                "\"EDIT\" INTEGER NOT NULL);"); // 19: edit
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists true, dropping a missing table is not an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"GOODS\"";
        db.execSQL(sql);
    }

    /**
     * Binds each field to slot ordinal + 1 because statement parameters start at 1. For example,
     * goods_name has ordinal 5 and goes to slot 6, and edit has ordinal 19 and goes to slot 20.
     * Adding a column means updating this method, the SQLiteStatement overload, createTable and
     * both readEntity methods together.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, Goods entity) {
        // Clearing first makes every slot skipped for a null field read as NULL, rather than
        // keeping a value bound earlier on the same statement.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // When id is null, slot 1 stays NULL, and on insert SQLite then picks the rowid that
        // updateKeyAfterInsert writes back.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String goods_id = entity.getGoods_id();
        if (goods_id != null) {
            stmt.bindString(2, goods_id);
        }
 
        String goods_purchase_price = entity.getGoods_purchase_price();
        if (goods_purchase_price != null) {
            stmt.bindString(3, goods_purchase_price);
        }
 
        String goods_sale_price = entity.getGoods_sale_price();
        if (goods_sale_price != null) {
            stmt.bindString(4, goods_sale_price);
        }
        // goods_num is primitive, so it is bound unconditionally, matching the NOT NULL column.
        stmt.bindLong(5, entity.getGoods_num());
 
        String goods_name = entity.getGoods_name();
        if (goods_name != null) {
            stmt.bindString(6, goods_name);
        }
 
        String goods_standard = entity.getGoods_standard();
        if (goods_standard != null) {
            stmt.bindString(7, goods_standard);
        }
 
        String goods_unit_name = entity.getGoods_unit_name();
        if (goods_unit_name != null) {
            stmt.bindString(8, goods_unit_name);
        }
 
        String goods_image = entity.getGoods_image();
        if (goods_image != null) {
            stmt.bindString(9, goods_image);
        }
 
        String top_cate_id = entity.getTop_cate_id();
        if (top_cate_id != null) {
            stmt.bindString(10, top_cate_id);
        }
 
        String top_cate_name = entity.getTop_cate_name();
        if (top_cate_name != null) {
            stmt.bindString(11, top_cate_name);
        }
 
        Boolean is_replace = entity.getIs_replace();
        // Encodes the Boolean as 1 or 0. A null Boolean leaves the slot NULL, so false and null
        // stay distinct.
        if (is_replace != null) {
            stmt.bindLong(12, is_replace ? 1L: 0L);
        }
 
        String rebate_price = entity.getRebate_price();
        if (rebate_price != null) {
            stmt.bindString(13, rebate_price);
        }
 
        String accessories_notice = entity.getAccessories_notice();
        if (accessories_notice != null) {
            stmt.bindString(14, accessories_notice);
        }
 
        String is_onsale = entity.getIs_onsale();
        if (is_onsale != null) {
            stmt.bindString(15, is_onsale);
        }
 
        stmt.bindDouble(16, entity.getMin_num());
 
        stmt.bindDouble(17, entity.getMax_num());
        // These three primitive flags are always written as 1 or 0. readEntity decodes any
        // non-zero value as true.
        stmt.bindLong(18, entity.getIsUploadSuccess() ? 1L: 0L);
        stmt.bindLong(19, entity.getShow_purchase() ? 1L: 0L);
        stmt.bindLong(20, entity.getEdit() ? 1L: 0L);
    }

    /**
     * Does the same binding for the platform SQLiteStatement type, and must stay in step with the
     * DatabaseStatement overload slot for slot.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Goods entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String goods_id = entity.getGoods_id();
        if (goods_id != null) {
            stmt.bindString(2, goods_id);
        }
 
        String goods_purchase_price = entity.getGoods_purchase_price();
        if (goods_purchase_price != null) {
            stmt.bindString(3, goods_purchase_price);
        }
 
        String goods_sale_price = entity.getGoods_sale_price();
        if (goods_sale_price != null) {
            stmt.bindString(4, goods_sale_price);
        }
        stmt.bindLong(5, entity.getGoods_num());
 
        String goods_name = entity.getGoods_name();
        if (goods_name != null) {
            stmt.bindString(6, goods_name);
        }
 
        String goods_standard = entity.getGoods_standard();
        if (goods_standard != null) {
            stmt.bindString(7, goods_standard);
        }
 
        String goods_unit_name = entity.getGoods_unit_name();
        if (goods_unit_name != null) {
            stmt.bindString(8, goods_unit_name);
        }
 
        String goods_image = entity.getGoods_image();
        if (goods_image != null) {
            stmt.bindString(9, goods_image);
        }
 
        String top_cate_id = entity.getTop_cate_id();
        if (top_cate_id != null) {
            stmt.bindString(10, top_cate_id);
        }
 
        String top_cate_name = entity.getTop_cate_name();
        if (top_cate_name != null) {
            stmt.bindString(11, top_cate_name);
        }
 
        Boolean is_replace = entity.getIs_replace();
        if (is_replace != null) {
            stmt.bindLong(12, is_replace ? 1L: 0L);
        }
 
        String rebate_price = entity.getRebate_price();
        if (rebate_price != null) {
            stmt.bindString(13, rebate_price);
        }
 
        String accessories_notice = entity.getAccessories_notice();
        if (accessories_notice != null) {
            stmt.bindString(14, accessories_notice);
        }
 
        String is_onsale = entity.getIs_onsale();
        if (is_onsale != null) {
            stmt.bindString(15, is_onsale);
        }
 
        stmt.bindDouble(16, entity.getMin_num());
 
        stmt.bindDouble(17, entity.getMax_num());
        stmt.bindLong(18, entity.getIsUploadSuccess() ? 1L: 0L);
        stmt.bindLong(19, entity.getShow_purchase() ? 1L: 0L);
        stmt.bindLong(20, entity.getEdit() ? 1L: 0L);
    }

    /**
     * offset is the cursor index of this entity's first column, so the key sits at offset + 0. A
     * NULL _id yields null, not 0.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public Goods readEntity(Cursor cursor, int offset) {
        // Passes the constructor arguments in ordinal order, with column k read at offset + k.
        // Object fields check isNull first. For example, column 11 holding 1 gives true, 0 gives
        // false and NULL gives null. Primitive columns are read directly, and the flags are set
        // true when getShort is non-zero.
        Goods entity = new Goods( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // goods_id
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // goods_purchase_price
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // goods_sale_price
            cursor.getInt(offset + 4), // goods_num
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // goods_name
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // goods_standard
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // goods_unit_name
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // goods_image
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // top_cate_id
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // top_cate_name
            cursor.isNull(offset + 11) ? null : cursor.getShort(offset + 11) != 0, // is_replace
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // rebate_price
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // accessories_notice
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // is_onsale
            cursor.isNull(offset + 15) ? null : cursor.getDouble(offset + 15), // min_num
            cursor.isNull(offset + 16) ? null : cursor.getDouble(offset + 16), // max_num
            cursor.getShort(offset + 17) != 0, // IsUploadSuccess
            cursor.getShort(offset + 18) != 0, // show_purchase
            cursor.getShort(offset + 19) != 0 // edit
        );
        return entity;
    }
     
    /**
     * Overwrites every field of an existing entity from the row, using the same order and null
     * handling as the constructor path above, so the two must change together.
     */
    @Override
    public void readEntity(Cursor cursor, Goods entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setGoods_id(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setGoods_purchase_price(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setGoods_sale_price(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setGoods_num(cursor.getInt(offset + 4));
        entity.setGoods_name(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setGoods_standard(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setGoods_unit_name(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setGoods_image(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setTop_cate_id(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setTop_cate_name(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setIs_replace(cursor.isNull(offset + 11) ? null : cursor.getShort(offset + 11) != 0);
        entity.setRebate_price(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setAccessories_notice(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setIs_onsale(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setMin_num(cursor.isNull(offset + 15) ? null : cursor.getDouble(offset + 15));
        entity.setMax_num(cursor.isNull(offset + 16) ? null : cursor.getDouble(offset + 16));
        entity.setIsUploadSuccess(cursor.getShort(offset + 17) != 0);
        entity.setShow_purchase(cursor.getShort(offset + 18) != 0);
        entity.setEdit(cursor.getShort(offset + 19) != 0);
     }
    
    /**
     * rowId is the value SQLite returned for the insert, which equals _id because _id is the
     * rowid. For example, inserting with a null id into a table whose largest _id is 41 sets the
     * entity's id to 42.
     */
    @Override
    protected final Long updateKeyAfterInsert(Goods entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    /**
     * A null entity yields null here instead of an exception.
     */
    @Override
    public Long getKey(Goods entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * True once an id is present, whether the caller set it or updateKeyAfterInsert wrote it after
     * an insert.
     */
    @Override
    public boolean hasKey(Goods entity) {
        return entity.getId() != null;
    }

    /**
     * Returning true lets AbstractDao write into existing Goods objects, as updateKeyAfterInsert
     * and the refilling readEntity do.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
