package com.dalrator.sdk.tools.merchants;

/** What a merchants request hands to its MerchantsDataListener. */
public abstract class MerchantsData {
}
