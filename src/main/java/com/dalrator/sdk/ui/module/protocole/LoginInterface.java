/*
 * Told whether a login attempt succeeded or failed.
 */
package com.dalrator.sdk.ui.module.protocole;

public interface LoginInterface {
	void loginSuccess();

	void loginUnSuccess();
}
