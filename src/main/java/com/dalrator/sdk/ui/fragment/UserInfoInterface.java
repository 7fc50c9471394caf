/*
 * Declares a single callback, updateAdapter, which is given one String argument.
 */
package com.dalrator.sdk.ui.fragment;

public interface UserInfoInterface {
	void updateAdapter(String where);
}
