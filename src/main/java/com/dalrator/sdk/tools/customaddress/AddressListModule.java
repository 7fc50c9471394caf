package com.dalrator.sdk.tools.customaddress;

import android.content.Context;

import com.dalrator.sdk.pay.OrderAddressModule;

/** The level of the user's delivery addresses: the saved address list of OrderAddressModule. */
public class AddressListModule extends OrderAddressModule {

	public AddressListModule(Context context) {
		super(context);
	}
}
