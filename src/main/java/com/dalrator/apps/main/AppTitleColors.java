/*
 * Defines a palette of opaque RGB colours and derives title-bar colours from the shared
 * DalratorConfSetting.app_title_layout_color. WHITE in that setting stands for no brand colour,
 * and each getter swaps in an accent colour chosen from the current app. applyTitleColorScheme
 * writes the shared title settings for a few specific apps, so it has to run before the getters if
 * those apps' colours are to show. Several constants share one value (RED_CORAL and RED_BRIGHT,
 * PEACH and PEACH_DEEP, GREEN_DARK and GREEN_FOREST, AZURE and SKY_AZURE, DEEP_ORANGE and
 * DEEP_ORANGE_ALT), so comparing by value cannot tell them apart.
 */
package com.dalrator.apps.main;

import android.content.res.ColorStateList;
import android.graphics.Color;

import com.dalrator.sdk.engine.CurrentApp;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.ui.module.wuliushijie.release.WuliushijieTools;
import com.dalrator.sdk.ui.stage.SpotliveTabBarRootActivity;

public class AppTitleColors {
    public static final int CORAL_ORANGE = Color.rgb(0xff, 0x90, 0x4d);
    public static final int AMBER = Color.rgb(0xfc, 0xa8, 0x30);
    public static final int BLUE_DEEP = Color.rgb(0x2d, 0x79, 0xff);
    public static final int SKY_BLUE = Color.rgb(0x54, 0xb6, 0xff);
    public static final int MINT_GREEN = Color.rgb(0x48, 0xd3, 0xb4);
    public static final int TEAL_SOFT = Color.rgb(0x4d, 0xb4, 0xaa);
    public static final int TURQUOISE = Color.rgb(0x06, 0xc1, 0xae);
    public static final int LIGHT_BLUE = Color.rgb(0x47, 0xce, 0xff);
    public static final int ROYAL_BLUE = Color.rgb(0x4b, 0x88, 0xff);
    public static final int AZURE = Color.rgb(0x39, 0xa0, 0xff);
    public static final int RED_CORAL = Color.rgb(0xef, 0x45, 0x45);
    public static final int BURNT_ORANGE = Color.rgb(0xe6, 0x54, 0x25);
    public static final int RED_BRIGHT = Color.rgb(0xef, 0x45, 0x45);
    public static final int VERMILION = Color.rgb(0xe7, 0x53, 0x23);
    public static final int PURE_RED = Color.rgb(0xff, 0x00, 0x00);
    public static final int GREEN_DARK = Color.rgb(0x00, 0xa1, 0x3a);
    public static final int GREEN_BRIGHT = Color.rgb(0x3e, 0xcf, 0x6e);
    public static final int CHARCOAL = Color.rgb(0x3b, 0x3f, 0x45);
    public static final int OFF_WHITE_GREY = Color.rgb(0xf2, 0xf3, 0xf7);
    public static final int GREEN_FOREST = Color.rgb(0x00, 0xa1, 0x3a);
    public static final int OLIVE_GREEN = Color.rgb(0x59, 0x9c, 0x3d);
    public static final int SCARLET = Color.rgb(0xfc, 0x37, 0x14);
    public static final int SALMON_RED = Color.rgb(0xf6, 0x58, 0x57);
    public static final int WHITE = Color.rgb(0xff, 0xff, 0xff);
    public static final int LIGHT_GREY = Color.rgb(0xd2, 0xd2, 0xd2);
    public static final int MID_GREY = Color.rgb(0x7b, 0x7b, 0x7b);
    public static final int GREY = Color.rgb(0x9e, 0x9e, 0x9e);
    public static final int TANGERINE = Color.rgb(0xfd, 0x8b, 0x15);
    public static final int SKY_AZURE = Color.rgb(0x39, 0xa0, 0xff);
    public static final int COBALT = Color.rgb(0x15, 0x60, 0xfe);
    public static final int LAVENDER = Color.rgb(0x89, 0x8f, 0xe3);
    public static final int PALE_GREY = Color.rgb(0xf3, 0xf4, 0xf4);
    public static final int IVORY = Color.rgb(0xff, 0xff, 0xf0);
    public static final int DEEP_ORANGE = Color.rgb(0xff, 0x77, 0x00);
    public static final int SLATE = Color.rgb(0x62, 0x63, 0x75);
    public static final int DEEP_ORANGE_ALT = Color.rgb(0xff, 0x77, 0x00);
    public static final int MARIGOLD = Color.rgb(0xf2, 0x90, 0x16);
    public static final int ROSE = Color.rgb(0xeb, 0x3f, 0x6f);
    public static final int PINK = Color.rgb(0xff, 0xc0, 0xcb);
    public static final int SALMON = Color.rgb(0xe9, 0x96, 0x7a);
    public static final int CORAL_PINK = Color.rgb(0xf5, 0x77, 0x71);
    public static final int PEACH = Color.rgb(0xf5, 0x82, 0x4a);
    public static final int LIME = Color.rgb(0x7f, 0xbf, 0x41);
    public static final int PEACH_DEEP = Color.rgb(0xf5, 0x82, 0x4a);
    public static final int SKY_BLUE_DEEP = Color.rgb(0x3f, 0xa2, 0xff);
    public static final int SEA_GREEN = Color.rgb(0x3d, 0xb2, 0xaa);

    /**
     * Builds a ColorStateList in which the pressed and selected states get the accent colour and
     * every other state gets a background colour. The WHITE check comes first, so the secondary
     * flag is ignored when the layout colour is WHITE. Example: with WHITE and an app that is
     * neither Sanjinxing variant, the accent is ROYAL_BLUE on MID_GREY. With a non-WHITE layout
     * and the flag true, the accent is WHITE on PALE_GREY.
     */
    public static ColorStateList getAppTitleColorStates(boolean seconderyTitleLayoutColor) {
        int titleBarBackground = MID_GREY;
        // The initial 0 is never used, because every branch below assigns action.
        int action = 0;
        if (DalratorConfSetting.app_title_layout_color == AppTitleColors.WHITE) {
            if (CurrentApp.currentAppIsSanjinxing()) {
                action = SKY_BLUE_DEEP;
            } else if (CurrentApp.currentAppIsSanjinxing_Driver()) {
                action = SEA_GREEN;
            } else {
                action = ROYAL_BLUE;
            }
        } else if (seconderyTitleLayoutColor) {
            action = WHITE;
            titleBarBackground = PALE_GREY;
        } else
            action = DalratorConfSetting.app_title_layout_color;


        // ColorStateList uses the first spec that matches. The {0} entry ends matching
        // immediately, so it matches any state and must stay last. If it moved to the front, the
        // pressed and selected colours would never show.
        int[][] states = new int[][]{
                new int[]{android.R.attr.state_pressed},
                new int[]{android.R.attr.state_selected},
                new int[]{0}
        };

        int[] colors = new int[]{
                action,
                action,
                titleBarBackground
        };
        ColorStateList rtn = new ColorStateList(states, colors);
        return rtn;
    }

    /**
     * The first matching branch wins, and the Wuliushijie role checks are tested before the
     * CurrentApp checks. If no branch matches, both settings keep their current values.
     */
    public static void applyTitleColorScheme() {
        if (WuliushijieTools.isSijiOnWuliushijie()) {
            DalratorConfSetting.app_title_color = WHITE;
            DalratorConfSetting.app_title_layout_color = VERMILION;
        } else if (WuliushijieTools.isHuozhuOnWuliushijie()) {
            DalratorConfSetting.app_title_color = WHITE;
            DalratorConfSetting.app_title_layout_color = RED_BRIGHT;
        } else if (CurrentApp.currentAppIsChuchengzhuangyuan()) {
            DalratorConfSetting.app_title_color = WHITE;
            DalratorConfSetting.app_title_layout_color = LIME;
        } else if (CurrentApp.currentAppIsChuchengzhuangyuan_booth()) {
            DalratorConfSetting.app_title_color = WHITE;
            DalratorConfSetting.app_title_layout_color = PEACH_DEEP;
        } else if (CurrentApp.currentAppIsTravel()) {
            DalratorConfSetting.app_title_layout_color = SKY_BLUE;
            // Color.rgb always sets alpha to 0xff, so 0xffffffff equals WHITE. These branches set
            // the same title colour as the others.
            DalratorConfSetting.app_title_color = 0xffffffff;
        } else if (CurrentApp.currentAppIsTravel_Booth()) {
            DalratorConfSetting.app_title_layout_color = MINT_GREEN;
            DalratorConfSetting.app_title_color = 0xffffffff;
        } else if (CurrentApp.currentAppIsLanzhuanggui()) {
            DalratorConfSetting.app_title_layout_color = CORAL_ORANGE;
            DalratorConfSetting.app_title_color = 0xffffffff;
        } else if (CurrentApp.currentAppIsLanzhuanggui_booth()) {
            DalratorConfSetting.app_title_layout_color = AMBER;
            DalratorConfSetting.app_title_color = WHITE;
        } else if (CurrentApp.currentAppIsLanzhuanggui_logistics()) {
            DalratorConfSetting.app_title_layout_color = AMBER;
            DalratorConfSetting.app_title_color = WHITE;
        }
    }

    /**
     * When the layout colour is WHITE, this maps it exactly as getTitleLayoutColor does. For any
     * other layout colour it returns LIGHT_GREY rather than the configured colour.
     */
    public static int getTitleBackgroundOrGrey(boolean seconderyTitleLayoutColor) {
        if (DalratorConfSetting.app_title_layout_color == WHITE) {
            if (CurrentApp.currentAppIsSanjinxing()) {
                return SKY_BLUE_DEEP;
            } else if (CurrentApp.currentAppIsSanjinxing_Driver()) {
                return SEA_GREEN;
            } else {
                return ROYAL_BLUE;
            }
        } else {
            return LIGHT_GREY;
        }
    }

    /**
     * This variant has no per-app branch. A WHITE layout always gives a ROYAL_BLUE accent, and the
     * default state is always MID_GREY.
     */
    public static ColorStateList getTitleColorStatesPlain() {
        int action = 0;
        if (DalratorConfSetting.app_title_layout_color == WHITE) {
            action = ROYAL_BLUE;
        } else
            action = DalratorConfSetting.app_title_layout_color;


        int[][] states = new int[][]{
                new int[]{android.R.attr.state_pressed},
                new int[]{android.R.attr.state_selected},
                new int[]{0}
        };

        int[] colors = new int[]{
                action,
                action,
                MID_GREY
        };
        return new ColorStateList(states, colors);
    }

    /**
     * Returns the configured layout colour, except that WHITE becomes the per-app accent:
     * SKY_BLUE_DEEP, SEA_GREEN or ROYAL_BLUE.
     */
    public static int getTitleLayoutColor() {
        int result = DalratorConfSetting.app_title_layout_color;
        if (result == WHITE) {
            if (CurrentApp.currentAppIsSanjinxing()) {
                result = SKY_BLUE_DEEP;
            } else if (CurrentApp.currentAppIsSanjinxing_Driver()) {
                result = SEA_GREEN;
            } else {
                result = ROYAL_BLUE;
            }
        }
        return result;
    }

    /**
     * Unlike the other getters, a WHITE layout maps to ROYAL_BLUE only for Shigewanlixing and to
     * COBALT for every other app.
     */
    public static int getTitleAccentColor() {
        int baseColor = DalratorConfSetting.app_title_layout_color;
        if (baseColor == WHITE) {
            if (CurrentApp.currentAppIsShigewanlixing()) {
                return ROYAL_BLUE;
            } else {
                return COBALT;
            }
        } else
            return baseColor;
    }

    /**
     * This is the same WHITE mapping as getTitleLayoutColor, with an extra PINK case for
     * Yixinbaobei checked after the two Sanjinxing cases.
     */
    public static int getTitleFallbackColor() {

        if (DalratorConfSetting.app_title_layout_color == WHITE) {
            if (CurrentApp.currentAppIsSanjinxing()) {
                return SKY_BLUE_DEEP;
            } else if (CurrentApp.currentAppIsSanjinxing_Driver()) {
                return SEA_GREEN;
            } else if (CurrentApp.currentAppIsYixinbaobei()) {
                return PINK;
            }
            return ROYAL_BLUE;
        } else
            return DalratorConfSetting.app_title_layout_color;
    }

    public static int getTitleBarUnit() {
        // Uses integer division at each step. For example, a 1920-pixel height gives 1920 / 18 =
        // 106, then 106 / 15 = 7. Any height below 270 gives 0.
        return SpotliveTabBarRootActivity.getScreenHeight() / 18 / 15;
    }
}
