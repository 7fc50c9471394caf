package com.dalrator.sdk.ui.module.subsidy;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The user's cars, kept on the device: brand and model (mainName, childName, chosen in
 * ChooseCarModule), displacement and production year (pailiang, productionYear, chosen in
 * ChooseCarProductionModule) and the tyre sizes that fit (kinds, ";" separated). One car is the
 * selected one; the car last added or chosen.
 */
public class SaveLocalCarInfo {

	/** What addCar takes from the info: the brand and model, or the production details. */
	public static final int MAIN = 1;
	public static final int PRODUcTION = 2;

	static final String PREFS = "subsidy_local_cars";
	static final String KEY = "cars";

	public long itemId;
	public String mainName = "";
	public String childName = "";
	public String pailiang = "";
	public String productionYear = "";
	public String kinds = "";
	public boolean select;

	public static List getLocalCarsList(Context context) {
		List cars = new ArrayList();
		try {
			JSONArray array = new JSONArray(prefs(context).getString(KEY, "[]"));
			for (int i = 0; i < array.length(); i++) {
				JSONObject jo = array.getJSONObject(i);
				SaveLocalCarInfo car = new SaveLocalCarInfo();
				car.itemId = jo.optLong("itemId");
				car.mainName = jo.optString("mainName");
				car.childName = jo.optString("childName");
				car.pailiang = jo.optString("pailiang");
				car.productionYear = jo.optString("productionYear");
				car.kinds = jo.optString("kinds");
				car.select = jo.optBoolean("select");
				cars.add(car);
			}
		} catch (Exception e) {
		}
		return cars;
	}

	/** The selected car, else the first; null for no car. */
	public static SaveLocalCarInfo getSelectCars(List cars) {
		for (Object o : cars)
			if (((SaveLocalCarInfo) o).select)
				return (SaveLocalCarInfo) o;
		return cars.size() > 0 ? (SaveLocalCarInfo) cars.get(0) : null;
	}

	/**
	 * Saves the car of itemId and selects it. MAIN starts the car anew from the brand and model of
	 * info; PRODUcTION adds the displacement and year of info to the car of itemId (a car saved
	 * without a brand gets info as it is).
	 */
	public static void addCar(long itemId, SaveLocalCarInfo info, int type, Context context) {
		List cars = getLocalCarsList(context);
		SaveLocalCarInfo car = info;
		for (int i = 0; i < cars.size(); i++) {
			SaveLocalCarInfo old = (SaveLocalCarInfo) cars.get(i);
			if (old.itemId != itemId)
				continue;
			if (type == PRODUcTION) {
				car = old;
				car.pailiang = info.pailiang;
				car.productionYear = info.productionYear;
			}
			cars.remove(i);
			break;
		}
		car.itemId = itemId;
		cars.add(car);
		selectCar(cars, cars.size() - 1, context);
	}

	/** Makes the car at position the selected one and saves the list. */
	public static void selectCar(List cars, int position, Context context) {
		JSONArray array = new JSONArray();
		try {
			for (int i = 0; i < cars.size(); i++) {
				SaveLocalCarInfo car = (SaveLocalCarInfo) cars.get(i);
				car.select = i == position;
				JSONObject jo = new JSONObject();
				jo.put("itemId", car.itemId);
				jo.put("mainName", car.mainName);
				jo.put("childName", car.childName);
				jo.put("pailiang", car.pailiang);
				jo.put("productionYear", car.productionYear);
				jo.put("kinds", car.kinds);
				jo.put("select", car.select);
				array.put(jo);
			}
		} catch (Exception e) {
		}
		prefs(context).edit().putString(KEY, array.toString()).commit();
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}
}
