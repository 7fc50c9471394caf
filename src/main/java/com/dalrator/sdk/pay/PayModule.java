package com.dalrator.sdk.pay;

import android.content.Context;

/**
 * The order check of the apps that sell the new products: CheckOrderModule's screen, whose
 * payment ShoppingPeople sends through the new order interface. The texts below come from the
 * app's server settings.
 */
public class PayModule extends CheckOrderModule {
	public static String buyingPermission = "";
	public static String firstTimeGetNewestPrice = "";
	public static String lastTimeGetNewestPrice = "";
	public static String validationFails = "";

	public PayModule(Context context) {
		super(context);
	}

	/**
	 * A new count chosen for a goods while it is being bought is taken over by the same goods
	 * (product, attributes and price group) in the buy list, so the order pays for it.
	 */
	public static void syncSingleGoods(Context context, Goods goods) {
		for (Object object : ShoppingPeople.shoppingPeople.getBuyShops()) {
			Goods bought = (Goods) object;
			if (bought.getPid() == goods.getPid() && bought.getValueSetId() == goods.getValueSetId()
					&& bought.getGroupPricingId() == goods.getGroupPricingId())
				bought.setGoodsNum(goods.getGoodsNum());
		}
	}
}
