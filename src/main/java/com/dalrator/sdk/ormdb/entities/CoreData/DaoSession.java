/*
 * Builds one DAO per table for a session, each on a per-session copy of its config, then registers
 * entity classes with the base session so its generic calls reach the right DAO. Every DAO must
 * exist before registerDao is called with it. The master constructs this through newSession, and a
 * config missing from the map fails here with a NullPointerException.
 */
package com.dalrator.sdk.ormdb.entities.CoreData;

import android.database.sqlite.SQLiteDatabase;

import java.util.Map;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * Holds one DAO per table. The getters keep the names the engine calls: getNoteDao gives the
 * ItemDao and getCollectionDao the FavoriteDao.
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * Final and set once in the constructor; each getter returns the same instance for the
     * session's life.
     */
    private final ItemDao itemDao;
    private final UserMessageDao userMessageDao;
    private final VarSettingDao varSettingDao;
    private final FavoriteDao favoriteDao;
    private final HistoryDao historyDao;
    private final RatingsDao ratingsDao;
    private final PushHistoryDao pushHistoryDao;
    private final FollowingDao followingDao;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // All eight DAOs get this session as their owner and a config built by config() below.
        itemDao = new ItemDao(config(daoConfigMap, ItemDao.class, type), this);
        userMessageDao = new UserMessageDao(config(daoConfigMap, UserMessageDao.class, type), this);
        varSettingDao = new VarSettingDao(config(daoConfigMap, VarSettingDao.class, type), this);
        favoriteDao = new FavoriteDao(config(daoConfigMap, FavoriteDao.class, type), this);
        historyDao = new HistoryDao(config(daoConfigMap, HistoryDao.class, type), this);
        ratingsDao = new RatingsDao(config(daoConfigMap, RatingsDao.class, type), this);
        pushHistoryDao = new PushHistoryDao(config(daoConfigMap, PushHistoryDao.class, type), this);
        followingDao = new FollowingDao(config(daoConfigMap, FollowingDao.class, type), this);

        // Item is registered with its own table only; favorites, following and push history are
        // reached through their DAOs.
        registerDao(Item.class, itemDao);
        // Each of these entity classes has a single table, so the base session's generic insert,
        // load and delete by entity can pick the DAO from the class.
        registerDao(UserMessage.class, userMessageDao);
        registerDao(VarSetting.class, varSettingDao);
        registerDao(History.class, historyDao);
        registerDao(Ratings.class, ratingsDao);
    }

    /** Each session gets its own copy of the master's config, with its own identity scope. */
    private static DaoConfig config(Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap,
            Class<? extends AbstractDao<?, ?>> daoClass, IdentityScopeType type) {
        // Cloning leaves the master's shared config untouched, so two sessions with different
        // scopes never share an identity cache; a DAO class not registered in DaoMaster gives null
        // here and the clone throws.
        DaoConfig config = daoConfigMap.get(daoClass).clone();
        config.initIdentityScope(type);
        return config;
    }

    public ItemDao getNoteDao() {
        return itemDao;
    }

    public UserMessageDao getUserMessageDao() {
        return userMessageDao;
    }

    public VarSettingDao getVarSettingDao() {
        return varSettingDao;
    }

    public FavoriteDao getCollectionDao() {
        return favoriteDao;
    }

    public HistoryDao getHistoryDao() {
        return historyDao;
    }

    public RatingsDao getRatingsDao() {
        return ratingsDao;
    }

    public PushHistoryDao getPushHistoryDao() {
        return pushHistoryDao;
    }

    public FollowingDao getFollowingDao() {
        return followingDao;
    }

}
