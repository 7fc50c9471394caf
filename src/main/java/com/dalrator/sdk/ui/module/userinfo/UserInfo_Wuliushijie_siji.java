package com.dalrator.sdk.ui.module.userinfo;

import android.content.Context;

/**
 * The user info of the Wuliushijie and Chuchengzhuangyuan drivers: the driver screen of Shunfengche (system messages, agreement, about, service numbers).
 */
public class UserInfo_Wuliushijie_siji extends UserInfo_shunfengche_siji {

	public UserInfo_Wuliushijie_siji(Context context) {
		super(context);
	}
}
