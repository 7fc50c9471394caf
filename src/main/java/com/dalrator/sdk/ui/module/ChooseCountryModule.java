/*
 * Lists the countries stored as a JSON array in the app's country setting, one name per row, and
 * keeps a DalratorCountryStates beside each one, built from its appKey. The two lists are filled
 * in step, so a row's index also picks its country for CountryItemClickListener, which starts the
 * app request on a tap.
 */
package com.dalrator.sdk.ui.module;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.helpers.DalratorCountryStates;
import com.dalrator.sdk.ormdb.entities.CoreData.VarSetting;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.ui.module.base.SpotliveModule;
import com.dalrator.sdk.ui.module.task.GetAppInfoTask;
import com.dalrator.sdk.ui.view.RefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The countries of the app, from its "allCountry" setting (entries with "name" and "appKey"). A
 * tap loads the chosen country's app (CountryItemClickListener).
 */
public class ChooseCountryModule extends SpotliveModule {
	/**
	 * Stays null until the first tap starts a request.
	 */
	GetAppInfoTask getAppInfo;
	List countryStatesList = new ArrayList();

	public ChooseCountryModule(Context context) {
		super(context);
		listView = new RefreshListView(context);
	}

	@Override
	public void setAndStart(AyTransaction transaction) {
		super.setAndStart(transaction);
		List names = new ArrayList();
		VarSetting setting = MousekeTools.getAppSettingHandler().readSingleSettingWithKey(
				DalratorConfSetting.KEY_ALL_COUNTRY, DalratorConfSetting.KEY_country);
		try {
			// A missing setting or a value that is not an array throws here and leaves both lists
			// empty. An entry without appKey throws before anything of it is added, so names and
			// countryStatesList keep the same length.
			JSONArray countries = new JSONArray(setting.getValue());
			for (int i = 0; i < countries.length(); i++) {
				JSONObject country = countries.getJSONObject(i);
				countryStatesList.add(new DalratorCountryStates(country.getString("appKey")));
				names.add(country.optString("name"));
			}
		} catch (Exception e) {
			// No setting or a bad list leaves the countries read so far.
		}
		listView.setAdapter(new ArrayAdapter(context, android.R.layout.simple_list_item_1, names));
		listView.setOnItemClickListener(new CountryItemClickListener(this));
		currentLayout.addView(listView, params);
	}
}
