package com.dalrator.sdk.ui.module.touchset;

/**
 * Gets the number of lines a text takes, once MousekeTools.calculateLines has measured it.
 */
public interface CalculateLinesCallBack {
	void callBack(int lines);
}
