package com.dalrator.sdk.ui.module.suyun;

/**
 * Holds the key of the intent extra with which a closing dialog screen (ChoosTimeActivity) tells
 * the screen under it whether to refresh.
 */
public class WaitingActivity {
	public static final String REFRESH_CURRENT_UI = "refresh_current_ui";
}
