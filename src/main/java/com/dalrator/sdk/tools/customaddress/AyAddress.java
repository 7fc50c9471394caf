package com.dalrator.sdk.tools.customaddress;

import android.content.Context;

import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.SpotLiveEngine;

/** Opens the user's delivery addresses from any screen (the level AddressListModule shows). */
public class AyAddress {

	public static void showAddressUi(Context context) {
		MousekeTools.displayNextUi(null, null, SpotLiveEngine.FRAME_TYPE_ADDRESS_list, "", null,
				SpotLiveEngine.userInfo, context);
	}
}
