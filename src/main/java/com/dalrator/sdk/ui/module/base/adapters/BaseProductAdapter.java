package com.dalrator.sdk.ui.module.base.adapters;

import android.content.Context;
import android.widget.BaseAdapter;

import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.ui.module.lazyboss.LazyBossProductFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * The products of a booth or a search, one row each. What a row shows and does depends on the
 * mode: details with or without the count box to put it into the cart, or editing the product.
 */
public abstract class BaseProductAdapter extends BaseAdapter {
	protected Context context;
	protected List products = new ArrayList();
	protected int txtSize = DalratorConfSetting.window_title_txtsize - 3;

	public BaseProductAdapter(Context context) {
		this.context = context;
	}

	public void setProducts(List products) {
		this.products = products == null ? new ArrayList() : products;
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

	/** Redraws the rows, also when the list became empty. */
	public abstract void notifyDatas();

	public abstract void setShoppingCatListener(LazyBossProductFragment.LazyBossShoppingCatListener listener);

	public abstract void showProductDetailsAndHideEditNum();

	public abstract void showProductDetailsAndShowEditNum();

	/** A tap on a row opens the product's editor. */
	public abstract void canEditProductDetails();
}
