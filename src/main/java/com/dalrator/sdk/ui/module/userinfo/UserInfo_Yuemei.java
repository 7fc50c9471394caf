package com.dalrator.sdk.ui.module.userinfo;

import android.content.Context;

/**
 * The user info of Yuemei: the yuanfang screen, whose function list has Yuemei's entries (orders, cart, favorites, agreement, about).
 */
public class UserInfo_Yuemei extends UserInfo_yuanfang {

	public UserInfo_Yuemei(Context context) {
		super(context);
	}
}
