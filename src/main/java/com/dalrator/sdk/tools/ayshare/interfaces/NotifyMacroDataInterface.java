package com.dalrator.sdk.tools.ayshare.interfaces;

/** A screen told that the macro data of its level has changed and is to be shown again. */
public interface NotifyMacroDataInterface {
	void notifyMacro();
}
