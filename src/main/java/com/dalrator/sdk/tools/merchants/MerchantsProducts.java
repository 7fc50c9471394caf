package com.dalrator.sdk.tools.merchants;

import java.util.List;

/** The products (MerchantsProduct) of a merchants reply. */
public class MerchantsProducts extends MerchantsData {
	public List products;
}
