package com.dalrator.sdk.helpers;

import java.io.Serializable;

/** Data handed to the next screen as a JSON string. */
public class Transmit implements Serializable {
	public String jsonString;
}
