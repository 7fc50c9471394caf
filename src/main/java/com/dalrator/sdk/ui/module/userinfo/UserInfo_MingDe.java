package com.dalrator.sdk.ui.module.userinfo;

import android.content.Context;

/**
 * The user info of Mingde, SAPE and Baobei: the yuanfang screen, whose function list has the Mingde entries and whose entries carry these apps' icons.
 */
public class UserInfo_MingDe extends UserInfo_yuanfang {

	public UserInfo_MingDe(Context context) {
		super(context);
	}
}
