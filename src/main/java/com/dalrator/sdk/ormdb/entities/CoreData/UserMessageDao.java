/*
 * Maps UserMessage objects to the two-column user_message table for greenDAO's AbstractDao: the id
 * key and the operation text. bindValues writes ordinal n at SQL parameter n+1, and the readers
 * take it from cursor column offset+n, in the column order that createTable declares. New rows get
 * their id from SQLite, and updateKeyAfterInsert copies it back into the entity so that later
 * update or delete calls find the row by its key.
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
 * DAO for table user_message.
 */
public class UserMessageDao extends AbstractDao<UserMessage, Long> {

    public static final String TABLENAME = "user_message";

    /**
     * Properties of entity UserMessage.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "id");
        public final static Property Operation = new Property(1, String.class, "operation", false, "operation");
    };


    public UserMessageDao(DaoConfig config, AbstractDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // IF NOT EXISTS makes creating the table again a no-op.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // id is the INTEGER PRIMARY KEY and so the rowid, and AUTOINCREMENT never reuses its
        // numbers.
        db.execSQL("CREATE TABLE " + constraint + "'" + TABLENAME + "' (" + //
                "'id' INTEGER PRIMARY KEY AUTOINCREMENT," + // 0: id
                "'operation' TEXT);"); // 1: operation
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'" + TABLENAME + "'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, UserMessage entity) {
        // Clearing first means a null operation binds as NULL rather than as the previous
        // message's text.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String operation = entity.getOperation();
        if (operation != null) {
            stmt.bindString(2, operation);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column at offset, and a NULL there gives null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public UserMessage readEntity(Cursor cursor, int offset) {
        UserMessage entity = new UserMessage( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1) // operation
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, UserMessage entity, int offset) {
        // Both fields are set, so a NULL operation column clears any operation the object held.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setOperation(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
    }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(UserMessage entity, long rowId) {
        // rowId equals id because id is the INTEGER PRIMARY KEY.
        entity.setId(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(UserMessage entity) {
        // Returns null for a null entity.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

}
