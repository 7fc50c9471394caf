/*
 * Renders order-list rows, each showing an order's invoice number, total, formatted date and
 * status label, plus a horizontal strip of product thumbnails supplied by the inner HAdapter.
 * getView copies the adapter's role onto each OrderResponseItem before asking it for the
 * buyer-side or seller-side products, so setRole must be called before the list is drawn. Tapping
 * a row opens the order details module for that order's id. The static getOrderStateName turns an
 * order's status codes into its label and needs no adapter instance.
 */
package com.dalrator.sdk.ui.module.lazyboss;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.dalrator.apps.main.AppTitleColors;
import com.dalrator.sdk.engine.ResourceIndex;
import com.dalrator.sdk.engine.CurrentApp;
import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.helpers.BitmapDisplaySize;
import com.dalrator.sdk.pay.DalratorOrderManager;
import com.dalrator.sdk.pay.ShopOrder;
import com.dalrator.sdk.pay.ShoppingPeople;
import com.dalrator.sdk.tools.imagecache.SpotliveImageView;
import com.dalrator.sdk.tools.merchants.MerchantsImage;
import com.dalrator.sdk.ui.module.base.merchants.BaseFetchOrderListViewAdapter;
import com.dalrator.sdk.ui.module.suyun.order.OrderResponseItem;
import com.dalrator.sdk.ui.module.suyun.order.ResponseProduct;
import com.dalrator.sdk.ui.stage.SpotliveTabBarRootActivity;
import com.dalrator.sdk.ui.view.AyButton;
import com.dalrator.sdk.ui.view.TextView_Login;
import com.dalrator.sdk.ui.view.horizontallistview.HorizontalListView;

import java.util.List;

public class LazyBossOrderAdapter extends BaseFetchOrderListViewAdapter {

	public LazyBossOrderAdapter(Context context) {
		super(context);
	}

	/**
	 * Thumbnail edge length is 4/15 of the screen width, so a 1080-pixel screen gives 1080*4/15 =
	 * 288. It is declared before layoutParams, so that field's initializer sees the computed
	 * value.
	 */
	private int goodsIconImgHeight = SpotliveTabBarRootActivity
			.getScreenWidth()
			* 4
			/ 15;

	/**
	 * Copied onto every item in getView; it stays 1 until setRole is called.
	 */
	private int role = 1;

	public void setRole(int role) {
		this.role = role;
	}

	/**
	 * Static, so every adapter instance shares one value, and resetInvoiceNumber clears it for all
	 * of them.
	 */
	public static String invoiceNumber;

	/**
	 * Gives the thumbnail strip a fixed height of one thumbnail and a width that wraps its
	 * content.
	 */
	private LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.WRAP_CONTENT, this.goodsIconImgHeight);

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(this.mContext, ResourceIndex
					.getResourceId("R.layout.shop_order_list"), null);
			holder.orderNumber = (TextView_Login) convertView
					.findViewById(ResourceIndex
							.getResourceId("R.id.shop_order_number"));
			holder.orderMoney = (TextView_Login) convertView
					.findViewById(ResourceIndex
							.getResourceId("R.id.shop_order_money"));
			holder.orderTime = (TextView_Login) convertView
					.findViewById(ResourceIndex
							.getResourceId("R.id.shop_order_time"));
			holder.orderStatus = (TextView_Login) convertView
					.findViewById(ResourceIndex
							.getResourceId("R.id.shop_order_status"));
			holder.cancel_order = (AyButton) convertView
					.findViewById(ResourceIndex
							.getResourceId("R.id.shop_order_cancle"));
			holder.orderStatus_title = (TextView_Login) convertView
					.findViewById(ResourceIndex
							.getResourceId("R.id.shop_order_status_title"));
			// Colours and the hidden cancel button are set once per inflated row because they do
			// not change per order.
			holder.orderStatus.setTextColor(AppTitleColors.SCARLET);
			holder.orderMoney.setTextColor(AppTitleColors.SCARLET);

			holder.cancel_order.setDefaultView(mContext);
			holder.cancel_order.setVisibility(View.GONE);
			holder.horizontalListView = (HorizontalListView) convertView
					.findViewById(ResourceIndex
							.getResourceId("R.id.shop_order_icon_list"));
			holder.horizontalListView.setLayoutParams(layoutParams);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final OrderResponseItem orderResponseItem = (OrderResponseItem) getItem(position);

		// Mutates the shared item so that isBuyer below answers for the current role.
		orderResponseItem.setRole(role);

		// A new listener is attached on each bind, so a recycled row opens the order it now shows.
		convertView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				DalratorOrderManager.getManager().showOrderDetailsModule(
						mContext, orderResponseItem.id);
			}
		});

		holder.orderTime.setText(ShopOrder
				.getStrTime(orderResponseItem.orderDate));
		holder.orderNumber.setText(orderResponseItem.invoiceNumber);
		holder.orderMoney.setText(ShoppingPeople.RMB
				+ orderResponseItem.totalDue);
		holder.orderStatus.setText(getOrderStateName(orderResponseItem));

		List<ResponseProduct> currentBoothProduct = orderResponseItem
				.getCurrentBoothProduct(orderResponseItem.isBuyer());
		// An order with a null or empty product list hides the strip instead of showing an empty
		// row.
		if (currentBoothProduct == null || currentBoothProduct.size() == 0) {
			holder.horizontalListView
					.setVisibility(LinearLayout.GONE);
		} else {
			holder.horizontalListView
					.setVisibility(LinearLayout.VISIBLE);
			// Each row holder keeps its own HAdapter. The first bind creates and attaches it, and
			// later binds of the recycled row only swap in the new list and notify.
			if (holder.hAdapter == null) {
				holder.hAdapter = new HAdapter();
				holder.hAdapter
						.setCurrentGoodsList(currentBoothProduct);
				holder.horizontalListView
						.setAdapter(holder.hAdapter);
			} else {
				holder.hAdapter
						.setCurrentGoodsList(currentBoothProduct);
				holder.hAdapter.notifyDataSetChanged();
			}
		}

		return convertView;
	}

	/**
	 * Used by both adapters: order rows use the text, button and strip fields, while HAdapter rows
	 * use only siv.
	 */
	class ViewHolder {
		TextView_Login orderNumber;
		TextView_Login orderMoney;
		TextView_Login orderTime;
		TextView_Login orderStatus;
		AyButton cancel_order;
		TextView_Login orderStatus_title;
		HAdapter hAdapter;

		HorizontalListView horizontalListView;
		SpotliveImageView siv;
	}

	/**
	 * Feeds one order's ResponseProduct list to the strip, one square thumbnail per product.
	 * setCurrentGoodsList must run before the strip calls getCount.
	 */
	class HAdapter extends BaseAdapter {

		List products;

		BitmapDisplaySize displaySize = new BitmapDisplaySize();
		LinearLayout.LayoutParams layoutParams;
		{
			// Runs on each HAdapter construction and makes the display size and the layout params
			// square at goodsIconImgHeight, with equal margins on all four sides.
			displaySize.setHeight(goodsIconImgHeight);
			displaySize.setWidth(goodsIconImgHeight);
			layoutParams = new LinearLayout.LayoutParams(goodsIconImgHeight,
					goodsIconImgHeight);
			int padding = (int) MousekeTools.getRightSize(3, 2, 4);
			layoutParams.setMargins(padding, padding, padding, padding);
		}

		@Override
		public int getCount() {
			return products.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself rather than a product; getView reads products directly.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View
						.inflate(
								mContext,
								ResourceIndex
										.getResourceId("R.layout.user_order_list_h_list_item"),
								null);
				holder.siv = (SpotliveImageView) convertView
						.findViewById(ResourceIndex
								.getResourceId("R.id.user_order_list_h_img"));
				holder.siv.setLayoutParams(layoutParams);
				convertView.setBackgroundColor(AppTitleColors.WHITE);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			MerchantsImage pImg = ((ResponseProduct) products
					.get(position)).product.getProductImg();
			// Products without an image show an empty thumbnail.
			if (pImg != null)
				pImg.showPimgthumb(holder.siv);
			else
				holder.siv.setImageDrawable(null);

			return convertView;
		}

		public void setCurrentGoodsList(List products) {
			this.products = products;
		}
	}

	final void resetInvoiceNumber() {
		invoiceNumber = null;
	}

	/**
	 * A cancelled order (orderStatus 4) takes precedence, then serviceStatus 30 picks a label per
	 * app, then shipping codes 10 and 11, then payment codes 200, 220 and 211; anything else
	 * yields an empty string. Because shipping is checked before payment, an order with
	 * shippingStatus 10 and paymentStatus 200 reads "发货中".
	 */
	public static String getOrderStateName(OrderResponseItem orderResponseItem) {
		int paymentStatus = orderResponseItem.paymentStatus;
		int serviceStatus = orderResponseItem.serviceStatus;
		int shippingStatus = orderResponseItem.shippingStatus;

		String stateStr = "";
		if (orderResponseItem.orderStatus == 4) {
			stateStr = "已取消";
		} else if (serviceStatus == 30) {
			// In this branch only shippingStatus 14, 20, 21 or 23 set a label, and other codes
			// leave it empty. Apps matching none of the checks always get "已完成".
			if (CurrentApp.currentAppIsLanzhuanggui()
					|| CurrentApp.currentAppIsLanzhuanggui_booth()) {
				if (shippingStatus == 14) {
					stateStr = "已完成";
				}
				if (shippingStatus == 20) {
					stateStr = "申请退货中";
				}
				if (shippingStatus == 21) {
					stateStr = "已同意退货";
				}
				if (shippingStatus == 23) {
					stateStr = "退货完成";
				}
			} else if (CurrentApp.currentAppIsLanzhuanggui_logistics()) {
				if (shippingStatus == 14) {

					// For shippingStatus 14, paymentStatus 211 gives "未收款" only when cashTraded is
					// 100 and otherwise leaves the label empty. paymentStatus 213 gives "已收款", and
					// any other payment code gives "已完成".
					if (paymentStatus == 211) {
						if (orderResponseItem.cashTraded == 100)
							stateStr = "未收款";
					} else {
						stateStr = paymentStatus == 213 ? "已收款"
								: "已完成";
					}
				}
				if (shippingStatus == 20) {
					stateStr = "申请退货中";
				}
				if (shippingStatus == 21) {
					stateStr = "已同意退货";
				}
				if (shippingStatus == 23) {
					stateStr = "退货完成";
				}
			} else
				stateStr = "已完成";
		} else if (shippingStatus == 10) {
			stateStr = "发货中";
		} else if (shippingStatus == 11) {
			stateStr = "送货中";
		} else if (paymentStatus == 200) {
			stateStr = "待付款";
		} else if (paymentStatus == 220) {
			stateStr = "已支付";
		} else if (paymentStatus == 211) {
			stateStr = "货到付款";
		}

		return stateStr;
	}
}
