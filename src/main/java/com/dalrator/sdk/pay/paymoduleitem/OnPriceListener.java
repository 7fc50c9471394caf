package com.dalrator.sdk.pay.paymoduleitem;

/**
 * Told the new count of a quantity stepper.
 */
public interface OnPriceListener {
	void onPrice(int count);
}
