package com.dalrator.sdk.pay;

/**
 * Told by a quantity stepper after its count changed: first the row total, then the sum.
 */
public interface ShopNumPriceInterface {
	void setItemTotalPrice();

	void setAllTotalPrice();
}
