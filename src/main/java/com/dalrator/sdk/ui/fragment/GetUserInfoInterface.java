package com.dalrator.sdk.ui.fragment;

/** Receives the user's info (JSON) once it has been fetched. */
public interface GetUserInfoInterface {
	void afterGetUserInfo(String result);
}
