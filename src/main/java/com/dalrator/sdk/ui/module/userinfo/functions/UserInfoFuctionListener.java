package com.dalrator.sdk.ui.module.userinfo.functions;

/**
 * One entry of the user info list: a tap on its row opens what it stands for.
 */
public interface UserInfoFuctionListener {
	void displayNextUi();
}
