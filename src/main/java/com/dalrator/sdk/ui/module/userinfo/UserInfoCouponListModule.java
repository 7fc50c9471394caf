/*
 * Lists the logged-in user's coupons, read from the locally stored user info. setAndStart reads
 * and then resets the static showAllCouponItem flag, so a caller sets it just before opening, and
 * every other opening falls back to choose mode. The static chooseCoupon carries the tapped coupon
 * out before the activity finishes. CouponAdapter draws from the coupons list that is fixed at
 * start.
 */
package com.dalrator.sdk.ui.module.userinfo;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalrator.sdk.adapter.DalratorLoginAdapter;
import com.dalrator.sdk.engine.ResourceIndex;
import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.helpers.UserInfo;
import com.dalrator.sdk.pay.ShopOrder;
import com.dalrator.sdk.ui.module.base.SpotliveModule;
import com.dalrator.sdk.ui.module.userinfo.coupon.Coupon;
import com.dalrator.sdk.ui.view.RefreshListView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The coupons of the logged-in user. Opened from the user info (showAllCouponItem set) it shows
 * all of them; opened from an order it shows the usable ones, and a tap chooses one
 * (chooseCoupon), which the order takes off its total, and goes back.
 */
public class UserInfoCouponListModule extends SpotliveModule {
	public static boolean showAllCouponItem = false;
	public static Coupon chooseCoupon;

	List coupons = new ArrayList();
	boolean chooseMode;

	public UserInfoCouponListModule(Context context) {
		super(context);
		listView = new RefreshListView(context);
		mustLogin = true;
	}

	/** All of the user's coupons, or only those usable now. */
	static List getCoupons(UserInfo userInfo, boolean all) {
		// No user or no coupon data gives an empty list, which setAndStart shows as the no-data
		// message.
		List result = new ArrayList();
		if (userInfo == null || userInfo.getCoupon() == null)
			return result;
		for (Iterator it = userInfo.getCoupon().list.iterator(); it.hasNext();) {
			Coupon c = (Coupon) it.next();
			// canUse compares endTime in seconds, times 1000, with the current time in
			// milliseconds; an endTime of 0 never expires.
			if (all || c.canUse(System.currentTimeMillis()))
				result.add(c);
		}
		return result;
	}

	@Override
	public void setAndStart(AyTransaction transaction) {
		this.transaction = transaction;
		setTitle("我的优惠券");
		// The flag is cleared right after it is read, so it holds for this one opening only.
		chooseMode = !showAllCouponItem;
		showAllCouponItem = false;
		coupons = getCoupons(DalratorLoginAdapter.getUserInfoFromLocal(), !chooseMode);
		currentLayout.addView(listView, params);
		listView.setAdapter(new CouponAdapter());
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView parent, View view, int position, long id) {
				// List positions count header views, so with one header, position 1 maps to coupon
				// 0.
				int index = position - listView.getHeaderViewsCount();
				// Taps outside the coupon range, such as on a header, are ignored, as are all taps
				// when every coupon is shown.
				if (chooseMode && index >= 0 && index < coupons.size()) {
					chooseCoupon = (Coupon) coupons.get(index);
					((Activity) context).finish();
				}
			}
		});
		if (coupons.size() == 0) {
			showNodataLayout();
			setNodataDesc("暂无优惠券");
		}
	}

	class CouponAdapter extends BaseAdapter {
		public int getCount() {
			return coupons.size();
		}

		public Object getItem(int position) {
			return coupons.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			// A view is inflated only when no recycled one is passed in; otherwise its three text
			// fields are overwritten.
			if (convertView == null)
				convertView = View.inflate(context, ResourceIndex.getResourceId("R.layout.coupons_list_item"), null);
			// Each row shows the title, the value after "￥" and the end time, which stays blank
			// when endTime is 0.
			Coupon c = (Coupon) coupons.get(position);
			((TextView) convertView.findViewById(ResourceIndex.getResourceId("R.id.coupons_list_item_title"))).setText(c.title);
			((TextView) convertView.findViewById(ResourceIndex.getResourceId("R.id.coupons_list_item_subtitle"))).setText("￥" + c.value);
			((TextView) convertView.findViewById(ResourceIndex.getResourceId("R.id.coupons_list_item_time")))
					.setText(c.endTime == 0 ? "" : ShopOrder.getStrTime(String.valueOf(c.endTime)));
			return convertView;
		}
	}
}
