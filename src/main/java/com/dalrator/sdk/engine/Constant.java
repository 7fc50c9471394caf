package com.dalrator.sdk.engine;

import com.dalrator.sdk.settings.DalratorConfSetting;

public class Constant {
	/** The level every product list hangs from when no other parent is known: the home page. */
	public static final Long ROOT_ID = DalratorConfSetting.HomePageId;
}
