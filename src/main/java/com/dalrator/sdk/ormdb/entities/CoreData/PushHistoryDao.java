/*
 * Stores pushed Items in a second table, push_history, by reusing all of ItemDao's mapping:
 * binding, reading and keys come from the superclass, and only the table name differs. greenDAO
 * builds each DAO's DaoConfig from that DAO class's public TABLENAME field and its nested
 * Properties class. Both are redeclared here so the inherited code points at push_history with
 * ItemDao's columns. The static createTable and dropTable pass this table's name to the inherited
 * overloads that take a name, so the schema follows ItemDao's.
 */
package com.dalrator.sdk.ormdb.entities.CoreData;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table push_history (DaoSession.getPushHistoryDao): the items received by push,
 * kept as Items with ItemDao's columns.
 */
public class PushHistoryDao extends ItemDao {

    /**
     * Hides the inherited constant: DaoConfig looks this field up on this class by reflection, and
     * without this declaration it would find ItemDao's name and use ItemDao's table.
     */
    public static final String TABLENAME = "push_history";

    /** greenDAO's DaoConfig reads PushHistoryDao$Properties' own fields: the same Property objects as ItemDao's. */
    public static class Properties {
        /**
         * These are the same Property objects, so ordinals and column names match ItemDao's and
         * the inherited bind and read positions stay valid; a Property added to ItemDao.Properties
         * is not picked up here unless it is listed here too.
         */
        public final static Property
                Id = ItemDao.Properties.Id, Content = ItemDao.Properties.Content, Latitude = ItemDao.Properties.Latitude,
                Longitude = ItemDao.Properties.Longitude, ParentId = ItemDao.Properties.ParentId, Subtitle = ItemDao.Properties.Subtitle,
                Title = ItemDao.Properties.Title, Time = ItemDao.Properties.Time, Category = ItemDao.Properties.Category,
                ItemId = ItemDao.Properties.ItemId, Screentitle = ItemDao.Properties.Screentitle, Type = ItemDao.Properties.Type,
                Description = ItemDao.Properties.Description, Myorder = ItemDao.Properties.Myorder, Options = ItemDao.Properties.Options,
                Option0 = ItemDao.Properties.Option0, Option1 = ItemDao.Properties.Option1, Option2 = ItemDao.Properties.Option2,
                Option3 = ItemDao.Properties.Option3, Option4 = ItemDao.Properties.Option4, Option5 = ItemDao.Properties.Option5,
                Option6 = ItemDao.Properties.Option6, Option7 = ItemDao.Properties.Option7, Option8 = ItemDao.Properties.Option8,
                Option9 = ItemDao.Properties.Option9, ChildChangedDate = ItemDao.Properties.ChildChangedDate, Rating = ItemDao.Properties.Rating,
                Image = ItemDao.Properties.Image, Next_access_level = ItemDao.Properties.Next_access_level, SocialUser = ItemDao.Properties.SocialUser,
                AppName = ItemDao.Properties.AppName, UseAsMacro = ItemDao.Properties.UseAsMacro, TouchSetItemType = ItemDao.Properties.TouchSetItemType,
                SpotLayout = ItemDao.Properties.SpotLayout, HoodTag = ItemDao.Properties.HoodTag, Syncing = ItemDao.Properties.Syncing,
                Screen_dpi = ItemDao.Properties.Screen_dpi, Hood_type = ItemDao.Properties.Hood_type, Desc_url = ItemDao.Properties.Desc_url,
                Desc_html = ItemDao.Properties.Desc_html, Desc_info = ItemDao.Properties.Desc_info, Browse = ItemDao.Properties.Browse,
                HideTitle = ItemDao.Properties.HideTitle, TapImg = ItemDao.Properties.TapImg;
    };

    public PushHistoryDao(DaoConfig config, AbstractDaoSession daoSession) {
        // The config must be built for this class so that it carries push_history rather than
        // ItemDao's table.
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // Uses the inherited overload that takes a table name, so ItemDao's column definitions
        // apply to this table as well.
        createTable(db, TABLENAME, ifNotExists);
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        dropTable(db, TABLENAME, ifExists);
    }

}
