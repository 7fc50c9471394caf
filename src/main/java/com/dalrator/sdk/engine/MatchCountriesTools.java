package com.dalrator.sdk.engine;

import com.dalrator.sdk.settings.DalratorConfSetting;

public class MatchCountriesTools {

	/** Keeps the app's country list (a JSON array text) as the setting "allCountry". */
	public static void saveAllCountryJsonArrayStrToVarSettingDb(String jsonArrayStr) {
		MousekeTools.getAppSettingHandler().writeSetting(DalratorConfSetting.KEY_ALL_COUNTRY, jsonArrayStr,
				DalratorConfSetting.KEY_country);
	}
}
