package com.dalrator.sdk.ui.module.sanjinxing;

import android.content.Context;

import org.json.JSONObject;

/**
 * 找车: the trips of the level to book (tag_Driver 0) or, for a driver (tag_Driver 1), the
 * passengers' requests to bid on; the list and filter of SanjinxingProductSearchModule.
 */
public class SanjinxingToCarpoolModule extends SanjinxingProductSearchModule {

	public SanjinxingToCarpoolModule(Context context) {
		super(context);
	}

	@Override
	boolean asDriver() {
		try {
			return ((JSONObject) getObject()).getInt("tag_Driver") == 1;
		} catch (Exception e) {
			return false;
		}
	}
}
