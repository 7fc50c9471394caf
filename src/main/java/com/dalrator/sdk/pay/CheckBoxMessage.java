package com.dalrator.sdk.pay;

/**
 * Checked state of one row of the address list.
 */
public class CheckBoxMessage {
	public boolean isCheck = false;
}
