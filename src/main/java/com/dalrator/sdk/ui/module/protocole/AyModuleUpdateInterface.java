package com.dalrator.sdk.ui.module.protocole;

/**
 * A screen that the engine fills with a level's data: it shows a dialog while the level loads and
 * rebuilds its list once the data is in.
 */
public interface AyModuleUpdateInterface {
	void updateList();

	void showProgressDialog();

	void setAyTitle(String title);

	void spotliveOnPause();

	void spotliveOnResume();

	void ayRecycle();
}
