/*
 * After a click passes the double-click check, the shared module opens the shopping cart screen,
 * level "10032".
 */
package com.dalrator.sdk.pay;

import android.view.View;

import com.dalrator.sdk.tools.AvoidDoubleClick;

class ShoppingCatClickListener implements View.OnClickListener {
	
	final ShopDetailsModule module;

	ShoppingCatClickListener(ShopDetailsModule module) {
		this.module = module;
	}

	@Override
	public void onClick(View view) {
		if (AvoidDoubleClick.clickAble()) {
			module.displayNextLevel(null, null, "10032", "", null);
		}
	}
	
}
