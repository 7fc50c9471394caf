package com.dalrator.sdk.pay.paymoduleitem;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * One choice of a pay setting row, parsed from its "chooseOptions" JSON array.
 */
public class ChooseOption {
	public String title;

	/**
	 * Text that is not a JSON array gives an empty list.
	 */
	public static List getOptions(String chooseOptions) {
		List options = new ArrayList();
		try {
			JSONArray array = new JSONArray(chooseOptions);
			for (int i = 0; i < array.length(); i++) {
				ChooseOption option = new ChooseOption();
				option.title = array.getString(i);
				options.add(option);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return options;
	}
}
