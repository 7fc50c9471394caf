/*
 * Stacks the icon, which fills the frame, under the badge in one FrameLayout. The badge's corner
 * comes from badgeGravity, which subclasses override. The count is read at construction and again
 * only when updateShoppingCatNum is called.
 */
package com.dalrator.sdk.pay;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

/**
 * Cart icon with a red badge counting the pieces in the shopping cart. The badge is hidden while
 * the cart is empty.
 */
public class ShoppingCatButton extends FrameLayout {
	private final ImageView image;
	private final TextView num;

	public ShoppingCatButton(Context context) {
		this(context, null);
	}

	public ShoppingCatButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		image = new ImageView(context);
		addView(image, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		num = new TextView(context);
		num.setTextColor(Color.WHITE);
		num.setBackgroundColor(Color.RED);
		num.setTextSize(10);
		num.setGravity(Gravity.CENTER);
		// badgeGravity is called from inside this constructor, so an override runs before the
		// subclass's own fields are set and must not depend on them.
		addView(num, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, badgeGravity()));
		updateShoppingCatNum();
	}

	int badgeGravity() {
		return Gravity.TOP | Gravity.RIGHT;
	}

	public void setShoppingCatImage(int resId) {
		image.setImageResource(resId);
	}

	public void updateShoppingCatNum() {
		int count = 0;
		// A cart that has not been created yet counts as empty.
		List shops = ShoppingPeople.shoppingPeople == null ? null : ShoppingPeople.shoppingPeople.getShops();
		if (shops != null) {
			for (Object goods : shops) {
				// Counts pieces, not rows: goods with counts 2 and 3 show 5.
				count += (int) ((Goods) goods).getGoodsNum();
			}
		}
		num.setText("" + count);
		num.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
	}
}
