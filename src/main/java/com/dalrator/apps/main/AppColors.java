package com.dalrator.apps.main;

/**
 * Text colors of the list screens. SLATE, SCARLET and the other named colors are AppTitleColors'.
 */
public class AppColors extends AppTitleColors {
    public static final int textColor = CHARCOAL;
    /** The selected row of a menu. */
    public static final int highlightTextColor = SCARLET;
}
