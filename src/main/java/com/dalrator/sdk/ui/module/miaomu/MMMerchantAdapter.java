/*
 * Renders Merchants rows on top of BaseBoothListViewAdapter, which supplies the context, item
 * lookup and text size used here. Each row shows a centre-cropped thumbnail, the name and a label
 * text. Merchants with an address also show the first address's province and city with its
 * distance. Rows are inflated only when no convertView is offered and keep their views in a
 * MyViewHolder tag. The right icon and label line count are fixed when a row is inflated, while
 * label and address visibility are rechecked on every call.
 */
package com.dalrator.sdk.ui.module.miaomu;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrator.apps.main.AppTitleColors;
import com.dalrator.sdk.engine.CurrentApp;
import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.ResourceIndex;
import com.dalrator.sdk.tools.imagecache.SpotliveImageView;
import com.dalrator.sdk.tools.merchants.Merchants;
import com.dalrator.sdk.tools.merchants.MerchantsAddress;
import com.dalrator.sdk.tools.merchants.MerchantsImage;
import com.dalrator.sdk.tools.merchants.MerchantsTool;
import com.dalrator.sdk.ui.module.base.merchants.BaseBoothListViewAdapter;
import com.dalrator.sdk.ui.stage.SpotliveTabBarRootActivity;

import java.util.List;

public class MMMerchantAdapter extends BaseBoothListViewAdapter {
	private boolean hideAddress = false;
	private boolean hideLable = false;
	private boolean hideRightIcon = false;
	int iconWidth;
	int layoutPad;
	int lableLines = 1;
	int minHeight;
	LinearLayout.LayoutParams minIconP, rightIconP;

	public MMMerchantAdapter(Context context, int iconWidth, int layoutPad) {
		super(context);
		// For example, an iconWidth of 200 gives a 200 x 160 thumbnail, used for every row
		// whatever the picture's size.
		minHeight = iconWidth * 4 / 5;
		minIconP = new LinearLayout.LayoutParams(iconWidth, minHeight);
		minIconP.gravity = Gravity.CENTER;
		int rightIconSize = (int) MousekeTools.getRightSize(
				SpotliveTabBarRootActivity.getScreenWidth() / 20, 0, 0);
		rightIconP = new LinearLayout.LayoutParams(rightIconSize, rightIconSize);
		rightIconP.gravity = Gravity.CENTER;
		this.iconWidth = iconWidth;
		this.layoutPad = layoutPad;
		if ("0e4cea88e70f9318a747b017da67e851".equals("")) {
			hideAddress = true;
		} else {
			hideAddress = false;
		}

		// The Lanzhuanggui app gets two-line labels and never shows an address. hideAddress
		// applies this again, so a caller can't switch addresses back on.
		if (CurrentApp.currentAppIsLanzhuanggui()) {
			lableLines = 2;
			hideAddress = true;
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MyViewHolder mvh = null;
		if (convertView == null) {
			mvh = new MyViewHolder();
			convertView = View
					.inflate(
							mContext,
							ResourceIndex.getResourceId("R.layout.mm_merchant_item"),
							null);
			convertView.setPadding(layoutPad, layoutPad, layoutPad, layoutPad);
			mvh.siv = (SpotliveImageView) convertView
					.findViewById(ResourceIndex
							.getResourceId("R.id.mm_merchant_item_icon"));
			mvh.name = (TextView) convertView.findViewById(ResourceIndex
					.getResourceId("R.id.mm_merchant_item_name"));
			mvh.lable = (TextView) convertView.findViewById(ResourceIndex
					.getResourceId("R.id.mm_merchant_item_lable"));
			mvh.address = (TextView) convertView.findViewById(ResourceIndex
					.getResourceId("R.id.mm_merchant_item_address"));
			mvh.rightIcon = (ImageView) convertView.findViewById(ResourceIndex
					.getResourceId("R.id.mm_merchant_item_right"));
			// The right icon is a square a twentieth of the screen width; its visibility follows
			// hideRightIcon only at inflation.
			mvh.rightIcon.setLayoutParams(rightIconP);
			if (hideRightIcon) {
				mvh.rightIcon.setVisibility(View.GONE);
			} else {
				mvh.rightIcon.setVisibility(View.VISIBLE);
			}
			mvh.distance = (TextView) convertView.findViewById(ResourceIndex
					.getResourceId("R.id.mm_merchant_item_dis"));
			mvh.siv.setScaleType(ImageView.ScaleType.CENTER_CROP);
			mvh.siv.setLayoutParams(minIconP);
			mvh.name.setTextSize(txtSize);

			mvh.lable.setTextSize(txtSize - 2);
			mvh.address.setTextSize(txtSize - 2);
			mvh.distance.setTextSize(txtSize - 2);
			mvh.name.setLines(1);
			mvh.name.setEllipsize(TextUtils.TruncateAt.END);
			// lableLines is applied only here, when the row is inflated.
			mvh.lable.setLines(lableLines);
			mvh.lable.setEllipsize(TextUtils.TruncateAt.END);
			mvh.lable.setGravity(Gravity.CENTER_VERTICAL);
			mvh.name.setTextColor(AppTitleColors.SLATE);
			mvh.lable.setTextColor(AppTitleColors.MID_GREY);
			mvh.address.setTextColor(AppTitleColors.MID_GREY);
			int fallbackColor = AppTitleColors.getTitleFallbackColor();
			mvh.distance.setTextColor(fallbackColor);
			convertView.setTag(mvh);
		} else {
			mvh = (MyViewHolder) convertView.getTag();
		}
		final Merchants item = (Merchants) getItem(position);
		MerchantsImage.showPimgthumb(item.getFirstImg(), mvh.siv);
		mvh.name.setText(item.getName());
		String desc = "";
		// The Miaomu app shows the merchant's category label; other apps show its description.
		if (CurrentApp.currentAppIsMiaomu()) {
			// 类别
			desc = item.getLable();
		} else {
			desc = item.getDescription();
		}
		// An empty label, or one holding the literal text "null", is hidden, and hideLable hides
		// any label.
		if (desc.equals("") || "null".equals(desc)) {
			mvh.lable.setVisibility(View.GONE);
		} else {
			if (hideLable) {
				mvh.lable.setVisibility(View.GONE);
			} else {
				mvh.lable.setVisibility(View.VISIBLE);
				mvh.lable.setText(desc);
			}
		}
		// The whole address block, distance included, is hidden when hideAddress is set or the
		// merchant has no address.
		if (!hideAddress) {
			List addressesList = item.getAddressesList();
			if (null != addressesList && addressesList.size() > 0) {
				/* 如果有多个地址，当前只显示第一个 */
				MerchantsAddress ma = (MerchantsAddress) addressesList.get(0);
				String province = ma.province;
				String city = ma.city;
				// Province and city are joined directly, with no separator between them.
				String address = province + city;
				mvh.address.setText(address);
				// The distance text comes from MerchantsTool for that same first address.
				String disStr = MerchantsTool.getDistanceToSaleAddress(ma);
				mvh.distance.setText(disStr);
				convertView.findViewById(
						ResourceIndex
								.getResourceId("R.id.mm_merchant_item_address_layout"))
						.setVisibility(View.VISIBLE);
			} else {
				convertView.findViewById(
						ResourceIndex
								.getResourceId("R.id.mm_merchant_item_address_layout"))
						.setVisibility(View.GONE);
			}
		} else {
			convertView.findViewById(
					ResourceIndex
							.getResourceId("R.id.mm_merchant_item_address_layout"))
					.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * The argument is applied unless the app check below forces addresses off.
	 */
	public void hideAddress(boolean hideAddress) {
		this.hideAddress = hideAddress;

		if ("0e4cea88e70f9318a747b017da67e851".equals("")) {
			this.hideAddress = true;
		} else {
			this.hideAddress = hideAddress;
		}

		if (CurrentApp.currentAppIsLanzhuanggui()) {
			lableLines = 2;
			this.hideAddress = true;
		}
	}

	public void hideLable(boolean hideLable) {
		this.hideLable = hideLable;
	}

	public void hideRightIcon(boolean hideRightIcon) {
		this.hideRightIcon = hideRightIcon;
	}

	/**
	 * A non-static holder, so each instance keeps a reference to its adapter.
	 */
	class MyViewHolder {
		SpotliveImageView siv;
		TextView name, lable, address, distance;
		ImageView rightIcon;
	}
}
