package com.dalrator.sdk.ui.module.wuliushijie;

import android.content.Context;
import android.widget.TextView;

import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.neworder.NormalOrderDetailsModule;

import java.util.Iterator;

import org.json.JSONObject;

/**
 * A freight order (orderClass, as NormalOrderDetailsModule's): the order's details, with the
 * freight lines WuliushijieChooseBid wrote into its options (用车时间, 订单车型, 货物重量...) on top.
 */
public class WuliushijieOrderDetails extends NormalOrderDetailsModule {

	public WuliushijieOrderDetails(Context context) {
		super(context);
	}

	/** "key: value" lines of the options object; "" when it is not one. */
	public static String getOptionsText(String options) {
		StringBuffer sb = new StringBuffer();
		try {
			JSONObject json = new JSONObject(options);
			for (Iterator keys = json.keys(); keys.hasNext();) {
				String key = (String) keys.next();
				sb.append(sb.length() == 0 ? "" : "\n").append(key).append(": ").append(json.optString(key));
			}
		} catch (Exception e) {
		}
		return sb.toString();
	}

	@Override
	public void setAndStart(AyTransaction transaction) {
		super.setAndStart(transaction);
		if (orderClass == null || orderClass.options == null)
			return;
		TextView freight = new TextView(context);
		freight.setText(getOptionsText(orderClass.options));
		currentLayout.addView(freight, 0);
	}
}
