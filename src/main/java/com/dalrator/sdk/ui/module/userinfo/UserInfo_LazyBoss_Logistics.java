package com.dalrator.sdk.ui.module.userinfo;

import android.content.Context;

/**
 * The user info of the Lanzhuanggui logistics app (list layout 136): the yuanfang screen with the Lanzhuanggui header and its personal data, wallet and settings entries.
 */
public class UserInfo_LazyBoss_Logistics extends UserInfo_yuanfang {

	public UserInfo_LazyBoss_Logistics(Context context) {
		super(context);
	}
}
