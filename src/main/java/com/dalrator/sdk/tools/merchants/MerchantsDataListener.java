package com.dalrator.sdk.tools.merchants;

/** Gets the data of a merchants request; null when the request failed. */
public interface MerchantsDataListener {
	void dataHandler(MerchantsData result);
}
