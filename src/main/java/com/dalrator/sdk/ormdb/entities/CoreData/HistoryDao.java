/*
 * Maps History objects to a six-column history table for greenDAO. Each Property's ordinal is its
 * column's position in createTable, bindValues writes field n at statement index n plus one, and
 * both readEntity forms read column offset plus n, so these four places must change together. The
 * id column is an autoincrementing primary key that SQLite fills when a History is inserted with a
 * null id; updateKeyAfterInsert then copies it back onto the object.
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
 * DAO for table history.
 */
public class HistoryDao extends AbstractDao<History, Long> {

    public static final String TABLENAME = "history";

    /**
     * Properties of entity History.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The only Property marked as primary key; its ordinal 0 is the first column, and readKey
         * reads it.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "id");
        public final static Property HistoryLink = new Property(1, String.class, "historyLink", false, "historyLink");
        public final static Property AppName = new Property(2, String.class, "appName", false, "appName");
        public final static Property SecretKey = new Property(3, String.class, "secretKey", false, "secretKey");
        public final static Property AppId = new Property(4, String.class, "appId", false, "appId");
        public final static Property ModifyTime = new Property(5, String.class, "modifyTime", false, "modifyTime");
    };


    public HistoryDao(DaoConfig config, AbstractDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement is CREATE TABLE IF NOT EXISTS 'history' (...), a
        // no-op when the table is present; with false, an existing table is an error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'" + TABLENAME + "' (" + //
                "'id' INTEGER PRIMARY KEY AUTOINCREMENT," + // 0: id
                "'historyLink' TEXT," + // 1: historyLink
                "'appName' TEXT," + // 2: appName
                "'secretKey' TEXT," + // 3: secretKey
                "'appId' TEXT," + // 4: appId
                "'modifyTime' TEXT);"); // 5: modifyTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'" + TABLENAME + "'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, History entity) {
        // Statements are reused between rows; clearing first means a null field goes in as NULL
        // instead of keeping the previous row's value.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // Statement indexes start at 1, so id (ordinal 0) binds at 1; a null id stays unbound,
            // which lets AUTOINCREMENT pick it.
            stmt.bindLong(1, id);
        }

        String historyLink = entity.getHistoryLink();
        if (historyLink != null) {
            stmt.bindString(2, historyLink);
        }

        String appName = entity.getAppName();
        if (appName != null) {
            stmt.bindString(3, appName);
        }

        String secretKey = entity.getSecretKey();
        if (secretKey != null) {
            stmt.bindString(4, secretKey);
        }

        String appId = entity.getAppId();
        if (appId != null) {
            stmt.bindString(5, appId);
        }

        String modifyTime = entity.getModifyTime();
        if (modifyTime != null) {
            stmt.bindString(6, modifyTime);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the cursor, 0 for a plain query of this
        // table.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public History readEntity(Cursor cursor, int offset) {
        // Each NULL column becomes null rather than the cursor's value for a missing entry.
        History entity = new History( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // historyLink
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // appName
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // secretKey
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // appId
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5) // modifyTime
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, History entity, int offset) {
        // Overwrites every field of an existing History from the row, nulls included.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setHistoryLink(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setAppName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setSecretKey(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setAppId(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setModifyTime(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
    }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(History entity, long rowId) {
        // rowId is what SQLite gave the new row; storing it lets the same object be updated or
        // deleted later.
        entity.setId(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(History entity) {
        // A null entity gives a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    protected boolean isEntityUpdateable() {
        // History objects loaded through this DAO may be changed and written back with update.
        return true;
    }

}
