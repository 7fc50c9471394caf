/*
 * Builds each row in code and fills it from the product at that position. getView creates a
 * vertical LinearLayout of image, name and price only when convertView is null, and then binds by
 * child index 0, 1 and 2. The build order and the bind order must therefore match.
 */
package com.dalrator.sdk.ui.module.abreast;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrator.apps.main.AppTitleColors;
import com.dalrator.sdk.pay.ShoppingPeople;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.tools.imagecache.SpotliveImageView;
import com.dalrator.sdk.tools.merchants.MerchantsImage;
import com.dalrator.sdk.tools.merchants.MerchantsProduct;

import java.util.ArrayList;
import java.util.List;

/**
 * The products of a category one under the other: each its picture, imgWidth wide at 4:3, its
 * name and its price.
 */
public class AbreastOneItemAdapter extends BaseAdapter {
	Context context;
	int imgWidth;
	List products = new ArrayList();

	public AbreastOneItemAdapter(Context context, int imgWidth) {
		this.context = context;
		this.imgWidth = imgWidth;
	}

	public void setProducts(List products) {
		this.products = products;
	}

	public int getCount() {
		return products.size();
	}

	public Object getItem(int position) {
		return products.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// The cast holds because this adapter only ever returns LinearLayouts, so any recycled
		// view is one of its own rows.
		LinearLayout row = (LinearLayout) convertView;
		if (row == null) {
			row = new LinearLayout(context);
			row.setOrientation(LinearLayout.VERTICAL);
			// For example, imgWidth 300 gives padding 10 on every side and a 300 by 225 image.
			int pad = imgWidth / 30;
			row.setPadding(pad, pad, pad, pad);
			SpotliveImageView img = new SpotliveImageView(context);
			row.addView(img, new LinearLayout.LayoutParams(imgWidth, imgWidth * 3 / 4));
			TextView name = new TextView(context);
			name.setTextSize(DalratorConfSetting.window_title_txtsize - 3);
			name.setTextColor(AppTitleColors.MID_GREY);
			row.addView(name);
			TextView price = new TextView(context);
			price.setTextSize(DalratorConfSetting.window_title_txtsize - 3);
			price.setTextColor(AppTitleColors.SCARLET);
			row.addView(price);
		}
		// The list must hold MerchantsProduct objects, or the cast throws.
		MerchantsProduct product = (MerchantsProduct) products.get(position);
		// The image and both texts are set on every call, so a recycled row never keeps the
		// previous product's content.
		MerchantsImage.showPimg(product.getFirstImg(), (SpotliveImageView) row.getChildAt(0));
		((TextView) row.getChildAt(1)).setText(product.getName());
		((TextView) row.getChildAt(2)).setText(ShoppingPeople.RMB + product.getSellPrice());
		return row;
	}
}
