package com.dalrator.sdk.ui.module.userinfo;

/**
 * A user info screen that redraws itself once the user's data has been fetched again.
 */
public interface UpdateUserInfoUiListener {
	void updateUserInfoUi();
}
