package com.dalrator.sdk.pay;

/**
 * One saved consignee. timeTag identifies the entry when it is edited; only one entry is the
 * default address.
 */
public class AddressInfo {
	public String username;
	public String address;
	public String phone;
	public String buyerIDNumber;
	public String timeTag;
	public boolean defaultAddress = false;
}
