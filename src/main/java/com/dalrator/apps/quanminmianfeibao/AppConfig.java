package com.dalrator.apps.quanminmianfeibao;

import android.graphics.Color;

import com.dalrator.apps.main.AppConstants;

/**
 * This app's own settings, read through DalratorProductionConfiguration and DalratorConfSetting
 * (its subclasses). AppTitleColors.applyTitleColorScheme overwrites the title colors of other
 * app variants.
 */
public class AppConfig {
    public static String MobUrlHttps = AppConstants.MobUrlHttps;

    /** A white title bar (AppTitleColors.WHITE) with dark title text. */
    public static int app_title_layout_color = Color.WHITE;
    public static int app_title_color = Color.BLACK;
    /** Height of the window title bar (layout window_title), in dp. */
    public static int window_title_height = 48;

    public static int app_back_icon = R.drawable.back_icon;
    public static int app_search_icon = R.drawable.search_icon_gray;
    public static int app_menu_icon = R.drawable.more_down;
    /** Shown where an image is missing or still loading. */
    public static int defaultFallbackResource = R.drawable.no_image_icone;
    /** The home screen's picture on the very first start, before the server's is loaded. */
    public static int homeBgDefaultImgRes = R.drawable.app_logo;

    /** The service phone numbers offered when an item names none; this app has none of its own. */
    public static String[] serviceNumber = {};
}
