package com.dalrator.sdk.ui.module.abreast;

import android.support.v4.app.Fragment;

import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.pay.Goods;
import com.dalrator.sdk.pay.ShoppingCatButton;
import com.dalrator.sdk.pay.ShoppingPeople;
import com.dalrator.sdk.tools.imagecache.SpotliveImageView;
import com.dalrator.sdk.tools.merchants.MerchantsProduct;
import com.dalrator.sdk.ui.module.subsidy.MerchantsGoodsDetailsModule;

/**
 * A page of products of one category inside ProductsCateModule: a tapped product opens its
 * details, and a product can go straight into the cart, whose button (the module's) then shows
 * the new count.
 */
public class ProductFragment extends Fragment {
	ShoppingCatButton shoppingCat;

	public void setShoppingCat(ShoppingCatButton shoppingCat) {
		this.shoppingCat = shoppingCat;
	}

	protected ShoppingCatButton getShoppingCat() {
		return shoppingCat;
	}

	/** Opens the details of a product of the list; rootId is the level the list hangs under. */
	protected void onClickProductItem(Object product, Long rootId) {
		if (product instanceof MerchantsProduct)
			MousekeTools.showMerchantsTwoDetails((MerchantsProduct) product, ((MerchantsProduct) product).getId());
	}

	/** Puts num of the product (without a chosen attribute) into the cart. */
	protected void addToMyShoppingcat(MerchantsProduct product, int num, SpotliveImageView view, boolean showTip) {
		Goods goods = MerchantsGoodsDetailsModule.getGoodsFromMerchantsGoods(product, null);
		goods.setGoodsNum(num);
		ShoppingPeople.shoppingPeople.addGoodsToShoppingCart(goods.clone());
		if (shoppingCat != null)
			shoppingCat.updateShoppingCatNum();
		if (showTip)
			MousekeTools.showToast("已加入购物车", getActivity());
	}
}
