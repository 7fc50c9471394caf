/*
 * Runs layout work once, on the first layout pass of the buy button, when that button's measured
 * height is known. The scrolling layout gets bottom padding equal to the button bar padding plus
 * the button height, and the slide view and detail layout are then attached to the content
 * container.
 */
package com.dalrator.sdk.pay;

import android.view.ViewTreeObserver;

class GoodsLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
	
	final ShopDetailsModule module;
	final int pad;
	boolean isFirst;

	GoodsLayoutListener(ShopDetailsModule module, int pad) {
		this.module = module;
		this.pad = pad;
		isFirst = true;
	}

	@Override
	public void onGlobalLayout() {
		// The listener is never removed, so this flag is what makes every later layout pass do
		// nothing.
		if (isFirst) {
			isFirst = false;
			int payHeight = module.pay_soon.getMeasuredHeight();
			module.hasSlideLayout.setPadding(0, 0, 0, pad + payHeight);
			module.hasSlideCurrentLayout.addView(module.slideViewModule, module.params);
			module.hasSlideCurrentLayout.addView(module.layout, module.params);
		}
	}

}
