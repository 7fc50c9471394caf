/*
 * Keeps LazyBossOrderAdapter's rows and adds a tap handler to each row that opens SAPE's order
 * details page for the tapped order.
 */
package com.dalrator.sdk.ui.module.sape;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.SpotLiveEngine;
import com.dalrator.sdk.ui.module.lazyboss.LazyBossOrderAdapter;
import com.dalrator.sdk.ui.module.suyun.order.OrderResponseItem;

/** SAPE's order rows: those of LazyBossOrderAdapter, a tapped order opening SapeOrderDetailsModule. */
public class SapeOrderAdapter extends LazyBossOrderAdapter {

	public SapeOrderAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = super.getView(position, convertView, parent);
		final OrderResponseItem order = (OrderResponseItem) getItem(position);
		row.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The order reaches the details page through the static
				// SapeOrderDetailsModule.orderClass, so it must be set before displayNextUi opens
				// that page.
				SapeOrderDetailsModule.orderClass = order;
				MousekeTools.displayNextUi(null, null, SpotLiveEngine.FRAME_TYPE_SAPE_OrderDetails, "", null,
						SpotLiveEngine.userInfo, mContext);
			}
		});
		return row;
	}
}
