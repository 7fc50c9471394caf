/*
 * Maps Item objects to a 44-column SQLite table for greenDAO. Properties gives each column an
 * ordinal from 0 to 43, createTable lays the columns out in that order, bindValues writes an
 * Item's fields at ordinal plus one, and readEntity reads them back at offset plus ordinal. The
 * name-taking createTable and dropTable let subclasses build this layout under their own table
 * names while inheriting every bind and read method unchanged. Keeping ordinals, column order,
 * bind indexes and read offsets in step is the rule any change here must hold.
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
 * DAO for table item (DaoSession.getNoteDao). FavoriteDao, FollowingDao and PushHistoryDao keep
 * Items with the same columns in tables of their own.
 */
public class ItemDao extends AbstractDao<Item, Long> {

    /**
     * Hidden by each subclass's own TABLENAME; the two-argument createTable and dropTable here
     * always use item.
     */
    public static final String TABLENAME = "item";

    /**
     * Properties of entity Item.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /** Ordinals follow Item's constructor: id first, hoodTag and syncing before screen_dpi. */
        public final static Property Id = new Property(0, Long.class, "id", true, "id");
        /**
         * Ordinals run from 0 to 43 with no gaps; each is both the column's place in createTable
         * and the cursor offset readEntity uses, and its bind index is one higher.
         */
        public final static Property Content = new Property(1, String.class, "content", false, "content");
        public final static Property Latitude = new Property(2, String.class, "latitude", false, "latitude");
        public final static Property Longitude = new Property(3, String.class, "longitude", false, "longitude");
        /**
         * Long properties map to INTEGER columns and String ones to TEXT; createTable must keep
         * the same type for each.
         */
        public final static Property ParentId = new Property(4, Long.class, "parentId", false, "parentId");
        public final static Property Subtitle = new Property(5, String.class, "subtitle", false, "subtitle");
        public final static Property Title = new Property(6, String.class, "title", false, "title");
        public final static Property Time = new Property(7, String.class, "time", false, "time");
        public final static Property Category = new Property(8, String.class, "category", false, "category");
        /**
         * itemId is a separate INTEGER column from the id primary key; nothing here ties the two
         * together.
         */
        public final static Property ItemId = new Property(9, Long.class, "itemId", false, "itemId");
        public final static Property Screentitle = new Property(10, String.class, "screentitle", false, "screentitle");
        public final static Property Type = new Property(11, String.class, "type", false, "type");
        public final static Property Description = new Property(12, String.class, "description", false, "description");
        /**
         * Property and column are named myorder, while Item's accessors are getOrder and setOrder,
         * as bindValues and readEntity show.
         */
        public final static Property Myorder = new Property(13, Long.class, "myorder", false, "myorder");
        public final static Property Options = new Property(14, String.class, "options", false, "options");
        /**
         * option0 through option9 are ten TEXT columns at ordinals 15 to 24, right after the
         * options column at 14.
         */
        public final static Property Option0 = new Property(15, String.class, "option0", false, "option0");
        public final static Property Option1 = new Property(16, String.class, "option1", false, "option1");
        public final static Property Option2 = new Property(17, String.class, "option2", false, "option2");
        public final static Property Option3 = new Property(18, String.class, "option3", false, "option3");
        public final static Property Option4 = new Property(19, String.class, "option4", false, "option4");
        public final static Property Option5 = new Property(20, String.class, "option5", false, "option5");
        public final static Property Option6 = new Property(21, String.class, "option6", false, "option6");
        public final static Property Option7 = new Property(22, String.class, "option7", false, "option7");
        public final static Property Option8 = new Property(23, String.class, "option8", false, "option8");
        public final static Property Option9 = new Property(24, String.class, "option9", false, "option9");
        public final static Property ChildChangedDate = new Property(25, String.class, "childChangedDate", false, "childChangedDate");
        public final static Property Rating = new Property(26, String.class, "rating", false, "rating");
        public final static Property Image = new Property(27, String.class, "image", false, "image");
        /**
         * Keeps its underscore in both property and column name; Item's accessors are
         * getNext_access_level and setNext_access_level.
         */
        public final static Property Next_access_level = new Property(28, Long.class, "next_access_level", false, "next_access_level");
        public final static Property SocialUser = new Property(29, String.class, "socialUser", false, "socialUser");
        public final static Property AppName = new Property(30, String.class, "appName", false, "appName");
        public final static Property UseAsMacro = new Property(31, String.class, "useAsMacro", false, "useAsMacro");
        public final static Property TouchSetItemType = new Property(32, String.class, "touchSetItemType", false, "touchSetItemType");
        public final static Property SpotLayout = new Property(33, Long.class, "spotLayout", false, "spotLayout");
        public final static Property HoodTag = new Property(34, Long.class, "hoodTag", false, "hoodTag");
        public final static Property Syncing = new Property(35, Long.class, "syncing", false, "syncing");
        /**
         * screen_dpi is held as TEXT, so any number in it comes back as a String.
         */
        public final static Property Screen_dpi = new Property(36, String.class, "screen_dpi", false, "screen_dpi");
        public final static Property Hood_type = new Property(37, String.class, "hood_type", false, "hood_type");
        public final static Property Desc_url = new Property(38, String.class, "desc_url", false, "desc_url");
        public final static Property Desc_html = new Property(39, String.class, "desc_html", false, "desc_html");
        public final static Property Desc_info = new Property(40, String.class, "desc_info", false, "desc_info");
        public final static Property Browse = new Property(41, Long.class, "browse", false, "browse");
        public final static Property HideTitle = new Property(42, String.class, "hideTitle", false, "hideTitle");
        /**
         * Last column, ordinal 43; a new column would take ordinal 44, an entry after tapImg in
         * CREATE TABLE, bind index 45 and read offset + 44.
         */
        public final static Property TapImg = new Property(43, String.class, "tapImg", false, "tapImg");
    };


    /**
     * Subclasses pass their own config here, so the same mapping code runs against their tables.
     */
    public ItemDao(DaoConfig config, AbstractDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // Static, so a call such as FavoriteDao.createTable does not reach this version; the
        // subclasses call the three-argument form with their own name.
        createTable(db, TABLENAME, ifNotExists);
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // Removes only the item table; subclass tables need their own dropTable.
        dropTable(db, TABLENAME, ifExists);
    }

    /**
     * Package-level so subclasses in this package can build the same 44 columns under another
     * name. With ifNotExists true and the name favorite it runs CREATE TABLE IF NOT EXISTS
     * 'favorite' (...); with false, an existing table makes execSQL throw.
     */
    static void createTable(SQLiteDatabase db, String tablename, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'" + tablename + "' (" + //
                "'id' INTEGER PRIMARY KEY AUTOINCREMENT," + // 0: id
                "'content' TEXT," + // 1: content
                "'latitude' TEXT," + // 2: latitude
                "'longitude' TEXT," + // 3: longitude
                "'parentId' INTEGER," + // 4: parentId
                "'subtitle' TEXT," + // 5: subtitle
                "'title' TEXT," + // 6: title
                "'time' TEXT," + // 7: time
                "'category' TEXT," + // 8: category
                "'itemId' INTEGER," + // 9: itemId
                "'screentitle' TEXT," + // 10: screentitle
                "'type' TEXT," + // 11: type
                "'description' TEXT," + // 12: description
                "'myorder' INTEGER," + // 13: myorder
                "'options' TEXT," + // 14: options
                "'option0' TEXT," + // 15: option0
                "'option1' TEXT," + // 16: option1
                "'option2' TEXT," + // 17: option2
                "'option3' TEXT," + // 18: option3
                "'option4' TEXT," + // 19: option4
                "'option5' TEXT," + // 20: option5
                "'option6' TEXT," + // 21: option6
                "'option7' TEXT," + // 22: option7
                "'option8' TEXT," + // 23: option8
                "'option9' TEXT," + // 24: option9
                "'childChangedDate' TEXT," + // 25: childChangedDate
                "'rating' TEXT," + // 26: rating
                "'image' TEXT," + // 27: image
                "'next_access_level' INTEGER," + // 28: next_access_level
                "'socialUser' TEXT," + // 29: socialUser
                "'appName' TEXT," + // 30: appName
                "'useAsMacro' TEXT," + // 31: useAsMacro
                "'touchSetItemType' TEXT," + // 32: touchSetItemType
                "'spotLayout' INTEGER," + // 33: spotLayout
                "'hoodTag' INTEGER," + // 34: hoodTag
                "'syncing' INTEGER," + // 35: syncing
                "'screen_dpi' TEXT," + // 36: screen_dpi
                "'hood_type' TEXT," + // 37: hood_type
                "'desc_url' TEXT," + // 38: desc_url
                "'desc_html' TEXT," + // 39: desc_html
                "'desc_info' TEXT," + // 40: desc_info
                "'browse' INTEGER," + // 41: browse
                "'hideTitle' TEXT," + // 42: hideTitle
                "'tapImg' TEXT);"); // 43: tapImg
    }

    static void dropTable(SQLiteDatabase db, String tablename, boolean ifExists) {
        // ifExists true keeps a missing table from failing, which DevOpenHelper.onUpgrade relies
        // on when it drops every table; the table's rows go with it.
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'" + tablename + "'");
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Item entity) {
        // The insert statement is reused across rows; clearing it first makes every null field
        // below go in as NULL instead of the prior row's value.
        stmt.clearBindings();
        // Index is ordinal plus one because SQLite parameters count from 1: id at 1, content at 2,
        // and so on up to tapImg at 44.
        bind(stmt, 1, entity.getId());
        bind(stmt, 2, entity.getContent());
        bind(stmt, 3, entity.getLatitude());
        bind(stmt, 4, entity.getLongitude());
        // parentId is a Long, so the Long overload binds it with bindLong; a null leaves the
        // column NULL.
        bind(stmt, 5, entity.getParentId());
        bind(stmt, 6, entity.getSubtitle());
        bind(stmt, 7, entity.getTitle());
        bind(stmt, 8, entity.getTime());
        bind(stmt, 9, entity.getCategory());
        bind(stmt, 10, entity.getItemId());
        bind(stmt, 11, entity.getScreentitle());
        bind(stmt, 12, entity.getType());
        bind(stmt, 13, entity.getDescription());
        // The myorder column is written from getOrder.
        bind(stmt, 14, entity.getOrder());
        bind(stmt, 15, entity.getOptions());
        bind(stmt, 16, entity.getOption0());
        bind(stmt, 17, entity.getOption1());
        bind(stmt, 18, entity.getOption2());
        bind(stmt, 19, entity.getOption3());
        bind(stmt, 20, entity.getOption4());
        bind(stmt, 21, entity.getOption5());
        bind(stmt, 22, entity.getOption6());
        bind(stmt, 23, entity.getOption7());
        bind(stmt, 24, entity.getOption8());
        bind(stmt, 25, entity.getOption9());
        bind(stmt, 26, entity.getChildChangedDate());
        bind(stmt, 27, entity.getRating());
        bind(stmt, 28, entity.getImage());
        bind(stmt, 29, entity.getNext_access_level());
        bind(stmt, 30, entity.getSocialUser());
        bind(stmt, 31, entity.getAppName());
        bind(stmt, 32, entity.getUseAsMacro());
        bind(stmt, 33, entity.getTouchSetItemType());
        bind(stmt, 34, entity.getSpotLayout());
        bind(stmt, 35, entity.getHoodTag());
        bind(stmt, 36, entity.getSyncing());
        bind(stmt, 37, entity.getScreen_dpi());
        bind(stmt, 38, entity.getHood_type());
        bind(stmt, 39, entity.getDesc_url());
        bind(stmt, 40, entity.getDesc_html());
        bind(stmt, 41, entity.getDesc_info());
        bind(stmt, 42, entity.getBrowse());
        bind(stmt, 43, entity.getHideTitle());
        // 44 bindings for 44 columns; since the statement was cleared, leaving one out would store
        // NULL for that column on every insert.
        bind(stmt, 44, entity.getTapImg());
    }

    /** A null value leaves its position unbound (NULL; a null id lets SQLite assign the row id). */
    private static void bind(SQLiteStatement stmt, int index, Long value) {
        if (value != null) {
            stmt.bindLong(index, value);
        }
    }

    /**
     * String counterpart of the Long bind; overloading picks it by the getter's return type, so a
     * getter that changes type switches that column between bindLong and bindString.
     */
    private static void bind(SQLiteStatement stmt, int index, String value) {
        if (value != null) {
            stmt.bindString(index, value);
        }
    }

    /**
     * Checks isNull first because getLong cannot return null; without the check a NULL column
     * would come back as a number instead of null.
     */
    private static Long readLong(Cursor cursor, int index) {
        return cursor.isNull(index) ? null : cursor.getLong(index);
    }

    /**
     * Same null handling for TEXT columns.
     */
    private static String readString(Cursor cursor, int index) {
        return cursor.isNull(index) ? null : cursor.getString(index);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is column offset + 0, the id, read with readLong so a NULL id yields null.
        return readLong(cursor, offset + 0);
    }

    /** @inheritdoc */
    @Override
    public Item readEntity(Cursor cursor, int offset) {
        // Position n in this call reads offset + n; with offset 5, id comes from cursor column 5
        // and tapImg from column 48.
        Item entity = new Item( //
            readLong(cursor, offset + 0), // id
            readString(cursor, offset + 1), // content
            readString(cursor, offset + 2), // latitude
            readString(cursor, offset + 3), // longitude
            readLong(cursor, offset + 4), // parentId
            readString(cursor, offset + 5), // subtitle
            readString(cursor, offset + 6), // title
            readString(cursor, offset + 7), // time
            readString(cursor, offset + 8), // category
            readLong(cursor, offset + 9), // itemId
            readString(cursor, offset + 10), // screentitle
            readString(cursor, offset + 11), // type
            readString(cursor, offset + 12), // description
            readLong(cursor, offset + 13), // myorder
            readString(cursor, offset + 14), // options
            readString(cursor, offset + 15), // option0
            readString(cursor, offset + 16), // option1
            readString(cursor, offset + 17), // option2
            readString(cursor, offset + 18), // option3
            readString(cursor, offset + 19), // option4
            readString(cursor, offset + 20), // option5
            readString(cursor, offset + 21), // option6
            readString(cursor, offset + 22), // option7
            readString(cursor, offset + 23), // option8
            readString(cursor, offset + 24), // option9
            readString(cursor, offset + 25), // childChangedDate
            readString(cursor, offset + 26), // rating
            readString(cursor, offset + 27), // image
            readLong(cursor, offset + 28), // next_access_level
            readString(cursor, offset + 29), // socialUser
            readString(cursor, offset + 30), // appName
            readString(cursor, offset + 31), // useAsMacro
            readString(cursor, offset + 32), // touchSetItemType
            readLong(cursor, offset + 33), // spotLayout
            readLong(cursor, offset + 34), // hoodTag
            readLong(cursor, offset + 35), // syncing
            readString(cursor, offset + 36), // screen_dpi
            readString(cursor, offset + 37), // hood_type
            readString(cursor, offset + 38), // desc_url
            readString(cursor, offset + 39), // desc_html
            readString(cursor, offset + 40), // desc_info
            readLong(cursor, offset + 41), // browse
            readString(cursor, offset + 42), // hideTitle
            readString(cursor, offset + 43) // tapImg
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Item entity, int offset) {
        // Refreshes an existing Item in place from the same columns; columns stored as NULL become
        // null here, overwriting what the object held.
        entity.setId(readLong(cursor, offset + 0));
        entity.setContent(readString(cursor, offset + 1));
        entity.setLatitude(readString(cursor, offset + 2));
        entity.setLongitude(readString(cursor, offset + 3));
        entity.setParentId(readLong(cursor, offset + 4));
        entity.setSubtitle(readString(cursor, offset + 5));
        entity.setTitle(readString(cursor, offset + 6));
        entity.setTime(readString(cursor, offset + 7));
        entity.setCategory(readString(cursor, offset + 8));
        entity.setItemId(readLong(cursor, offset + 9));
        entity.setScreentitle(readString(cursor, offset + 10));
        entity.setType(readString(cursor, offset + 11));
        entity.setDescription(readString(cursor, offset + 12));
        // myorder is read back through setOrder.
        entity.setOrder(readLong(cursor, offset + 13));
        entity.setOptions(readString(cursor, offset + 14));
        entity.setOption0(readString(cursor, offset + 15));
        entity.setOption1(readString(cursor, offset + 16));
        entity.setOption2(readString(cursor, offset + 17));
        entity.setOption3(readString(cursor, offset + 18));
        entity.setOption4(readString(cursor, offset + 19));
        entity.setOption5(readString(cursor, offset + 20));
        entity.setOption6(readString(cursor, offset + 21));
        entity.setOption7(readString(cursor, offset + 22));
        entity.setOption8(readString(cursor, offset + 23));
        entity.setOption9(readString(cursor, offset + 24));
        entity.setChildChangedDate(readString(cursor, offset + 25));
        entity.setRating(readString(cursor, offset + 26));
        entity.setImage(readString(cursor, offset + 27));
        entity.setNext_access_level(readLong(cursor, offset + 28));
        entity.setSocialUser(readString(cursor, offset + 29));
        entity.setAppName(readString(cursor, offset + 30));
        entity.setUseAsMacro(readString(cursor, offset + 31));
        entity.setTouchSetItemType(readString(cursor, offset + 32));
        entity.setSpotLayout(readLong(cursor, offset + 33));
        entity.setHoodTag(readLong(cursor, offset + 34));
        entity.setSyncing(readLong(cursor, offset + 35));
        entity.setScreen_dpi(readString(cursor, offset + 36));
        entity.setHood_type(readString(cursor, offset + 37));
        entity.setDesc_url(readString(cursor, offset + 38));
        entity.setDesc_html(readString(cursor, offset + 39));
        entity.setDesc_info(readString(cursor, offset + 40));
        entity.setBrowse(readLong(cursor, offset + 41));
        entity.setHideTitle(readString(cursor, offset + 42));
        // The last setter reads offset + 43; a new column needs a line here as well as in the
        // constructor call above, in bindValues, in Properties and in createTable.
        entity.setTapImg(readString(cursor, offset + 43));
    }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Item entity, long rowId) {
        // Copies the row id SQLite assigned on insert into the Item, so later updates and deletes
        // find its row.
        entity.setId(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(Item entity) {
        // A null entity gives a null key rather than an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    protected boolean isEntityUpdateable() {
        // Loaded Items may be changed and saved back with update, which reuses the bindValues
        // above.
        return true;
    }

}
