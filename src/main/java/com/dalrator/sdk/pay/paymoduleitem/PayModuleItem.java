/*
 * Describes one row of a payment settings form, parsed from JSON: its target field, row type
 * (input, pushVC or choose), title, alert text and choice options. It also carries required and
 * customField flags that default to required and save-to-options. getPayModuleItems converts the
 * paySettingArray of a response into a list of these items. The small accessors answer whether a
 * row is required, has options, or saves to options. orderSubmitJson and miniPay are static, so
 * all callers share one value.
 */
package com.dalrator.sdk.pay.paymoduleitem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PayModuleItem {

	public static final String rowType_input = "input";
	public static final String rowType_pushVC = "pushVC";
	public static final String rowType_choose = "choose";

	public String targetField;
	/**
	 * input pushVC choose
	 */
	public String rowType;
	public String title;
	public String alert;
	public String className;
	/**
	 * Filled by ChooseOption.getOptions; null when the JSON has no chooseOptions.
	 */
	public List options;// list<ChooseOption>;

	public static final int required_yes = 1;
	public static final int required_no = 0;

	/**
	 * 是否必填 默认 1
	 */
	public int required = required_yes;

	public static final int customField_save2Options = 1;
	public static final int customField_notSave2Options = 0;

	/**
	 * 默认保存到options 中
	 */
	public int customField = customField_save2Options;

	/**
	 * 默认选项 0表示第一个选项
	 */
	public int DefaultIndex = -1;

	/**
	 * Keys missing from an entry keep their field defaults. A response without paySettingArray
	 * yields an empty list. A JSONException ends parsing and returns the items collected so far.
	 */
	public static List getPayModuleItems(JSONObject json) {
		List toreturn = new ArrayList();

		try {
			if (json.has("paySettingArray")) {
				JSONArray list = json
						.getJSONArray("paySettingArray");
				int len = list.length();
				for (int i = 0; i < len; i++) {
					JSONObject jsonItem = list.optJSONObject(i);
					PayModuleItem item = new PayModuleItem();
					if (jsonItem.has("TargetField"))
						item.targetField = jsonItem
								.getString("TargetField");
					if (jsonItem.has("rowType"))
						item.rowType = jsonItem
								.getString("rowType");
					if (jsonItem.has("title"))
						item.title = jsonItem
								.getString("title");
					if (jsonItem.has("alert"))
						item.alert = jsonItem
								.getString("alert");
					if (jsonItem.has("CustomField"))
						item.customField = jsonItem
								.getInt("CustomField");
					// Errors here are swallowed on their own, so a non-integer DefaultIndex leaves
					// -1 and parsing goes on.
					if (jsonItem.has("DefaultIndex")) {
						try {
							item.DefaultIndex = jsonItem
									.getInt("DefaultIndex");
						} catch (Exception e) {
						}
					}

					if (jsonItem.has("Required"))
						item.required = jsonItem
								.getInt("Required");
					// The options are read as a string and parsed separately by
					// ChooseOption.getOptions.
					if (jsonItem.has("chooseOptions"))
						item.options = ChooseOption
								.getOptions(jsonItem
										.getString("chooseOptions"));

					toreturn.add(item);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return toreturn;
	}

	/**
	 * Returns null when there are no options or when the index is out of range, because the lookup
	 * exception is swallowed.
	 */
	public ChooseOption getChooseOption(int index) {
		if (hasChooseItems()) {
			try {
				return (ChooseOption) options.get(index);
			} catch (Exception e) {
			}
		}
		return null;
	}

	public ChooseOption getFirstChooseOption() {
		if (hasChooseItems()) {
			// hasChooseItems guarantees at least one element here.
			return (ChooseOption) options.get(0);
		}
		return null;
	}

	/**
	 * 是否是必填选项
	 */
	public boolean mustWrite() {
		return (required == required_yes);
	}

	public boolean hasChooseItems() {
		if (null == options || options.size() <= 0)
			return false;
		else
			return true;
	}

	/**
	 * 是否保存字段关键字以及其值到options中
	 */
	public boolean save2Options() {
		return customField == customField_save2Options;
	}

	public static JSONObject orderSubmitJson;
	public static MiniPay miniPay;
}
