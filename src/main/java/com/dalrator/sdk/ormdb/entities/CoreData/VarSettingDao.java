/*
 * Maps VarSetting entities to rows of the varsetting table through the greenDAO AbstractDao base,
 * which calls these hooks when it inserts, loads and updates. Each row has four columns in one
 * fixed order: varid, name, value and domain. The Properties ordinals, the CREATE statement,
 * bindValues (one-based indexes) and both readEntity methods (zero-based from offset) all use that
 * order, so a column change must be made in all of them together. varid is the Long key: the DAO
 * reads it from the entity and writes the new row id back after an insert.
 */
package com.dalrator.sdk.ormdb.entities.CoreData;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table varsetting.
 */
public class VarSettingDao extends AbstractDao<VarSetting, Long> {

    public static final String TABLENAME = "varsetting";

    /**
     * Properties of entity VarSetting.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property takes the ordinal, Java type, property name, primary-key flag and column
         * name; the ordinal is the column's position as used by the read methods below.
         */
        public final static Property Varid = new Property(0, Long.class, "varid", true, "varid");
        public final static Property Name = new Property(1, String.class, "name", false, "name");
        public final static Property Value = new Property(2, String.class, "value", false, "value");
        public final static Property Domain = new Property(3, String.class, "domain", false, "domain");
    };


    public VarSettingDao(DaoConfig config) {
        super(config);
    }
    
    public VarSettingDao(DaoConfig config, AbstractDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS 'varsetting'
        // (...), so on a database that already has the table the call does nothing instead of
        // failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // AUTOINCREMENT stops SQLite from reusing the row ids of deleted rows, and a null varid on
        // insert lets SQLite assign the next one.
        db.execSQL("CREATE TABLE " + constraint + "'" + TABLENAME + "' (" + //
                "'varid' Integer PRIMARY KEY AUTOINCREMENT DEFAULT NULL," + // 0: varid
                "'name' Varchar(256) DEFAULT NULL," + // 1: name
                "'value' Varchar DEFAULT NULL," + // 2: value
                "'domain' Varchar(256) DEFAULT NULL);"); // 3: domain
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + TABLENAME;
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, VarSetting entity) {
        // Clearing comes first because a compiled statement can be reused: a null field is left
        // unbound below, and it reads as NULL only if no earlier value remains.
        stmt.clearBindings();
 
        Long varid = entity.getVarid();
        if (varid != null) {
            stmt.bindLong(1, varid);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        String value = entity.getValue();
        if (value != null) {
            stmt.bindString(3, value);
        }
 
        // The domain column is filled from the entity's group property, and readEntity writes it
        // back through setGroup.
        String domain = entity.getGroup();
        if (domain != null) {
            stmt.bindString(4, domain);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is column 0 relative to offset; a SQL NULL gives a null key rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public VarSetting readEntity(Cursor cursor, int offset) {
        VarSetting entity = new VarSetting( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // varid
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // value
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // domain
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, VarSetting entity, int offset) {
        // Overwrites every field of an existing instance in place, and sets a field to null where
        // the row holds NULL.
        entity.setVarid(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setValue(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setGroup(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(VarSetting entity, long rowId) {
        // Called after an insert with the row id SQLite assigned, so an entity inserted with a
        // null varid then carries its new key.
        entity.setVarid(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(VarSetting entity) {
        if(entity != null) {
            return entity.getVarid();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true lets the base class update existing rows and refresh entities from the
        // cursor.
        return true;
    }
    
}
