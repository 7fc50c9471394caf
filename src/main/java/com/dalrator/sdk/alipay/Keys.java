package com.dalrator.sdk.alipay;

/**
 * The shop's Alipay account, set from the app's server settings. Empty means not configured.
 */
public class Keys {
	public static String DEFAULT_PARTNER = "";
	public static String DEFAULT_SELLER = "";
	public static String PRIVATE = "";
}
