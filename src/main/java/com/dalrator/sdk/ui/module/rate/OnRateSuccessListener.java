package com.dalrator.sdk.ui.module.rate;

/**
 * Told the stars (0 to 5) a user gave.
 */
public interface OnRateSuccessListener {
	void onRateSuccess(float rate);
}
