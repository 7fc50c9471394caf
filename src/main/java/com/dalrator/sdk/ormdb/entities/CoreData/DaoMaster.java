/*
 * Defines the eight-table schema at version 1 and the entry points into it. createAllTables and
 * dropAllTables call each DAO's static table method, and DevOpenHelper runs them when
 * SQLiteOpenHelper creates or upgrades the database file. The constructor registers every DAO
 * class so the master's daoConfigMap holds a config for each. newSession hands that map to
 * DaoSession, which clones one config per DAO, so any DAO built there must also be registered
 * here.
 */
package com.dalrator.sdk.ormdb.entities.CoreData;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 1): knows all DAOs.
 */
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Passed to SQLiteOpenHelper; raising it makes an existing database run onUpgrade, which wipes
     * every table.
     */
    public static final int SCHEMA_VERSION = 1;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
        ItemDao.createTable(db, ifNotExists);
        UserMessageDao.createTable(db, ifNotExists);
        VarSettingDao.createTable(db, ifNotExists);
        FavoriteDao.createTable(db, ifNotExists);
        HistoryDao.createTable(db, ifNotExists);
        RatingsDao.createTable(db, ifNotExists);
        PushHistoryDao.createTable(db, ifNotExists);
        FollowingDao.createTable(db, ifNotExists);
    }

    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(SQLiteDatabase db, boolean ifExists) {
        ItemDao.dropTable(db, ifExists);
        UserMessageDao.dropTable(db, ifExists);
        VarSettingDao.dropTable(db, ifExists);
        FavoriteDao.dropTable(db, ifExists);
        HistoryDao.dropTable(db, ifExists);
        RatingsDao.dropTable(db, ifExists);
        PushHistoryDao.dropTable(db, ifExists);
        FollowingDao.dropTable(db, ifExists);
    }

    /** Creates every table on first open; an upgrade drops all tables and creates them again. */
    public static class DevOpenHelper extends SQLiteOpenHelper {
        public DevOpenHelper(Context context, String name, CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // ifNotExists is false because a newly created database has none of these tables.
            createAllTables(db, false);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // IF EXISTS keeps a table that was never created from failing the drop; all stored
            // rows are lost before the tables are rebuilt.
            dropAllTables(db, true);
            onCreate(db);
        }
    }

    public DaoMaster(SQLiteDatabase db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(ItemDao.class);
        registerDaoClass(UserMessageDao.class);
        registerDaoClass(VarSettingDao.class);
        registerDaoClass(FavoriteDao.class);
        registerDaoClass(HistoryDao.class);
        registerDaoClass(RatingsDao.class);
        registerDaoClass(PushHistoryDao.class);
        registerDaoClass(FollowingDao.class);
    }

    public DaoSession newSession() {
        // Session scope means an entity loaded twice in one session comes back as the same object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

}
