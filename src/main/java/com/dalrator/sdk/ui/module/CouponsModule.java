package com.dalrator.sdk.ui.module;

import android.content.Context;

/**
 * The coupon touch (frame type 31, which needs a login): the user's coupons, unused, used and
 * expired, as CouponListModule shows and uses them.
 */
public class CouponsModule extends CouponListModule {

	public CouponsModule(Context context) {
		super(context);
	}
}
