package com.dalrator.sdk.ui.module.userinfo;

import android.view.View;

import com.dalrator.sdk.tools.AvoidDoubleClick;

/**
 * The title's qrcode button of UserInfoModule logs the user out.
 */
class LogoutClickListener implements View.OnClickListener {
	final UserInfoModule module;

	LogoutClickListener(UserInfoModule module) {
		this.module = module;
	}

	public void onClick(View view) {
		if (AvoidDoubleClick.clickAble()) {
			module.logoutQuren();
		}
	}
}
