package com.dalrator.sdk.tools;

import java.util.regex.Pattern;

/** Checks the form of a mainland mobile number: 1, then 3-9, then nine digits. */
public class CheckPhoneNO {
	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

	public static boolean usingPatternRegex(String phone) {
		return phone != null && MOBILE.matcher(phone.trim()).matches();
	}
}
