package com.dalrator.sdk.tools;

import java.util.regex.Pattern;

/**
 * Checks the form of a mainland mobile number: 1, then 3-9, then digits only. The length (11) is
 * checked apart by the forms that need it, so that they can tell the user which is wrong.
 */
public class CheckPhoneNO {
	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d*$");

	public static boolean usingPatternRegex(String phone) {
		return phone != null && MOBILE.matcher(phone.trim()).matches();
	}
}
