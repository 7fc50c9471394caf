package com.dalrator.sdk.ui.module.userinfo;

import android.content.Context;

/**
 * The user info of Guojiaxincailiao and the apps sharing its look: the yuanfang screen, drawn on the Guojiaxincailiao header.
 */
public class UserInfo_guojiaxincailiao extends UserInfo_yuanfang {

	public UserInfo_guojiaxincailiao(Context context) {
		super(context);
	}
}
