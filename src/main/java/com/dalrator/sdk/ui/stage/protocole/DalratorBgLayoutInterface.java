package com.dalrator.sdk.ui.stage.protocole;

/** A background of a screen built from the images of a level. */
public interface DalratorBgLayoutInterface {
	int getBgSizeFromTransaction();
}
