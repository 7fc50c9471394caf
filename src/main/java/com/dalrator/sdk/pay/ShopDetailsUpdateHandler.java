/*
 * Applies the chosen variant to the page when it receives message 1 from ShopDetailsModule. With
 * no variant, it shows a placeholder for price and stock and sets the quantity control's count and
 * maximum to 0.
 */
package com.dalrator.sdk.pay;

import android.os.Handler;
import android.os.Message;

class ShopDetailsUpdateHandler extends Handler{

	final ShopDetailsModule module;

	ShopDetailsUpdateHandler(ShopDetailsModule module) {
		this.module = module;
	}

	@Override
	public void handleMessage(Message message) {
		switch (message.what) {
		case 1:
			if(module.goods_current == null){
				module.price_context.setText("暂无");
				module.kucun_context.setText("暂无");
				module.numberButton.setCount(0);
				module.numberButton.setMaxNumber(0);
				return;
			}
			module.price_context.setText(module.goods_current.getGoodsPrice());
			if (module.kucun_context != null) {
				int goodsInventory = module.goods_current.getGoodsInventory();
				// A stock of 0 or less shows 0 and sets both count and maximum to 0. For example,
				// a stock of 5 gives count 1 and maximum 5.
				if (goodsInventory <= 0){
					goodsInventory = 0;
					module.numberButton.setCount(0);
				}else if(goodsInventory > 0){
					module.numberButton.setCount(1);
				}
				module.kucun_context.setText(goodsInventory + "");
				module.numberButton.setMaxNumber(goodsInventory);
			}
			break;
		}
	}

}
