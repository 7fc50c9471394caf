package com.dalrator.sdk.ui.module.userinfo;

import android.content.Context;

/**
 * The user info of Toubiaobao and Yourongbao (user info layout 3): the weidao screen, with the Toubiaobao avatar.
 */
public class UserInfo_toubiao extends UserInfo_weidao {

	public UserInfo_toubiao(Context context) {
		super(context);
	}
}
