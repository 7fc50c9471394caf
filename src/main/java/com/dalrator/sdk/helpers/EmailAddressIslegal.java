package com.dalrator.sdk.helpers;

import java.util.regex.Pattern;

/** Checks the form of an e-mail address: name@domain.tld. */
public class EmailAddressIslegal {
	private static final Pattern EMAIL = Pattern
			.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");

	public static boolean isEmail(String email) {
		return email != null && EMAIL.matcher(email.trim()).matches();
	}
}
