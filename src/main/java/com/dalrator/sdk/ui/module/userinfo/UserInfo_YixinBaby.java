package com.dalrator.sdk.ui.module.userinfo;

import android.content.Context;

/**
 * The user info of Yixinbaobei: the yuanfang screen, whose entries carry the Yixinbaobei icons.
 */
public class UserInfo_YixinBaby extends UserInfo_yuanfang {

	public UserInfo_YixinBaby(Context context) {
		super(context);
	}
}
