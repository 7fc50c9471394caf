/*
 * Maps Ratings objects to the ratings table for greenDAO's AbstractDao, which supplies insert,
 * query, update and delete and calls back into these methods. Each column is addressed by its
 * Property ordinal. bindValues writes ordinal n at SQL parameter n+1, readKey and both readEntity
 * variants read it at cursor column offset+n, and createTable declares the columns in that same
 * order. id is the key: getKey hands it to the base class, and after an insert
 * updateKeyAfterInsert copies the new row id into the entity.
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
 * DAO for table ratings.
 */
public class RatingsDao extends AbstractDao<Ratings, Long> {

    public static final String TABLENAME = "ratings";

    /**
     * Properties of entity Ratings.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the ordinal used for cursor and bind positions, true marks id as
         * the primary key, and the last argument is the SQL column name.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "id");
        public final static Property RatingId = new Property(1, Long.class, "ratingId", false, "ratingId");
        public final static Property ItemId = new Property(2, Long.class, "itemId", false, "itemId");
        public final static Property SocialUser = new Property(3, String.class, "socialUser", false, "socialUser");
        public final static Property Evaluation = new Property(4, String.class, "evaluation", false, "evaluation");
        public final static Property Rating = new Property(5, Long.class, "rating", false, "rating");
        public final static Property CreatedTime = new Property(6, String.class, "createdTime", false, "createdTime");
    };


    public RatingsDao(DaoConfig config, AbstractDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, calling this when the table already exists does nothing instead
        // of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // id is INTEGER PRIMARY KEY, so it is SQLite's rowid; AUTOINCREMENT keeps the ids of
        // deleted rows from being used again.
        db.execSQL("CREATE TABLE " + constraint + "'" + TABLENAME + "' (" + //
                "'id' INTEGER PRIMARY KEY AUTOINCREMENT," + // 0: id
                "'ratingId' INTEGER," + // 1: ratingId
                "'itemId' INTEGER," + // 2: itemId
                "'socialUser' TEXT," + // 3: socialUser
                "'evaluation' TEXT," + // 4: evaluation
                "'rating' INTEGER," + // 5: rating
                "'createdTime' TEXT);"); // 6: createdTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // Without IF EXISTS, dropping a table that is not there makes execSQL throw an
        // SQLException.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'" + TABLENAME + "'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Ratings entity) {
        // The statement may be bound again for the next entity, so old values are cleared first; a
        // null field is then skipped and goes in as NULL.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id leaves parameter 1 unbound, that is NULL, and SQLite picks the next id itself.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Long ratingId = entity.getRatingId();
        if (ratingId != null) {
            stmt.bindLong(2, ratingId);
        }

        Long itemId = entity.getItemId();
        if (itemId != null) {
            stmt.bindLong(3, itemId);
        }

        String socialUser = entity.getSocialUser();
        if (socialUser != null) {
            stmt.bindString(4, socialUser);
        }

        String evaluation = entity.getEvaluation();
        if (evaluation != null) {
            stmt.bindString(5, evaluation);
        }

        Long rating = entity.getRating();
        if (rating != null) {
            stmt.bindLong(6, rating);
        }

        String createdTime = entity.getCreatedTime();
        if (createdTime != null) {
            stmt.bindString(7, createdTime);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public Ratings readEntity(Cursor cursor, int offset) {
        // For example, with offset 3 in a joined cursor, id comes from column 3 and createdTime
        // from column 9.
        Ratings entity = new Ratings( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // ratingId
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // itemId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // socialUser
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // evaluation
            cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5), // rating
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6) // createdTime
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Ratings entity, int offset) {
        // Every field is overwritten, including from NULL columns, so none of the object's earlier
        // values survive.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setRatingId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setItemId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setSocialUser(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setEvaluation(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setRating(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
        entity.setCreatedTime(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
    }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Ratings entity, long rowId) {
        // rowId is the new row's SQLite rowid, which equals id because id is the INTEGER PRIMARY
        // KEY.
        entity.setId(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(Ratings entity) {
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
        return true;
    }

}
