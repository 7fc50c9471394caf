/*
 * Shows one order's details and lets the buyer act on it according to its status: pay, confirm
 * completion, or rate the merchant. setAndStart needs the static orderClass set beforehand. It
 * builds the views in initMainLayout, hides the module and starts a SubsidyGetOrderStateTask for
 * the order's serial number. Each state the task delivers replaces orderClass and, through
 * uiHander, runs updateMainUi, which fills the labels and goods list and lets initDoneFunction
 * pick the done button's text. Clicks on done either send a new state through modifyOrderState or
 * start a payment, and their results resume or pause the state task.
 */
package com.dalrator.sdk.neworder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalrator.apps.main.AppTitleColors;
import com.dalrator.sdk.alipay.Fiap.AlipayListener;
import com.dalrator.sdk.engine.HTTPResponse;
import com.dalrator.sdk.engine.ResourceIndex;
import com.dalrator.sdk.engine.CurrentApp;
import com.dalrator.sdk.engine.UserResponseListener;
import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.helpers.BitmapDisplaySize;
import com.dalrator.sdk.pay.ShopOrder;
import com.dalrator.sdk.pay.ShoppingPeople;
import com.dalrator.sdk.tools.UpdateUiHander;
import com.dalrator.sdk.tools.UpdateUiHander.UpdateUiListener;
import com.dalrator.sdk.tools.imagecache.SpotliveImageView;
import com.dalrator.sdk.tools.merchants.Merchants;
import com.dalrator.sdk.tools.merchants.MerchantsAddress;
import com.dalrator.sdk.tools.merchants.MerchantsImage;
import com.dalrator.sdk.ui.module.base.SpotliveModule;
import com.dalrator.sdk.ui.module.lazyboss.LazyBossOrderAdapter;
import com.dalrator.sdk.ui.module.rate.OnRateSuccessListener;
import com.dalrator.sdk.ui.module.rate.RateTools;
import com.dalrator.sdk.ui.module.subsidy.order.GetOrderStateListener;
import com.dalrator.sdk.ui.module.subsidy.order.SubsidyGetOrderStateTask;
import com.dalrator.sdk.ui.module.subsidy.order.SubsidyUpdateOrderStateTask;
import com.dalrator.sdk.ui.module.suyun.order.OrderByProduct;
import com.dalrator.sdk.ui.module.suyun.order.OrderResponseItem;
import com.dalrator.sdk.ui.module.suyun.order.ResponseProduct;
import com.dalrator.sdk.ui.stage.SpotliveTabBarRootActivity;
import com.dalrator.sdk.ui.view.AyButton;
import com.dalrator.sdk.ui.view.AyListView;

import java.util.Iterator;
import java.util.List;

/**
 * Module screen for one order. All views are bound once in initMainLayout and refilled from
 * orderClass on each state update.
 */
public class NormalOrderDetailsModule extends SpotliveModule {
	UpdateUiHander uiHander;

	private SubsidyGetOrderStateTask getOrderStateTask;

	LinearLayout mainLayout;

	private ImageView orderIcon;
	private ImageView storeIcon;
	private AyButton done;
	private LinearLayout.LayoutParams iconParams;
	LinearLayout installStoreLayout;
	private TextView stateTitle;
	private TextView state;
	private TextView moneyTitle;
	private TextView money;
	private TextView timeTitle;
	private TextView time;
	private TextView storeTitle;
	private TextView storeName;
	private TextView storeTelTitle;
	private TextView storeTel;
	private TextView storeAddressTitle;
	private TextView storeAddress;
	private TextView callStore;
	private TextView naviStore;
	private TextView installMoneyTitle;
	private TextView installMoney;
	private TextView totalMoneyTitle;
	private TextView totalMoney;
	private TextView payWay;
	private TextView fapiao;
	private TextView orderNumberTitle;
	private TextView orderNumber;
	AyListView goodsListView;

	private GoodsListAdapter goodsListAdapter;

	/**
	 * Shared by every instance and read by the click handlers at click time. Callers set it before
	 * setAndStart, and onGetOrderState replaces it with each fresh state, so the handlers see the
	 * most recent order received.
	 */
	public static OrderResponseItem orderClass;

	public NormalOrderDetailsModule(Context context) {
		super(context);
		// Icons are a square one eleventh of the screen width, with a tenth of that as margin on
		// each side. On a 1080 pixel screen, integer division gives 98 and a margin of 9.
		int width = SpotliveTabBarRootActivity.getScreenWidth() / 11;
		iconParams = new LinearLayout.LayoutParams(width, width);
		iconParams.gravity = Gravity.CENTER_VERTICAL;
		int margin = width / 10;
		iconParams.setMargins(margin, margin, margin, margin);
		// currentTxtSize comes from SpotliveModule. Lowering it here makes every size derived from
		// it below one smaller, so the links set at +1 end up at the size the base had before this
		// step.
		currentTxtSize -= 1;
	}

	final void hideDoneBtn() {
		done.setVisibility(View.GONE);
	}

	/**
	 * mainLayout is null until initMainLayout runs, so this guard lets the method be called before
	 * the layout exists without failing.
	 */
	final void hideLineTopPay() {
		if (mainLayout != null)
			mainLayout.findViewById(
					ResourceIndex.getResourceId("R.id.subsidy_order_details_ok_upline"))
					.setVisibility(View.GONE);
	}

	/**
	 * Sets the state text and the done button's label and visibility from the order's three status
	 * codes. It runs from updateMainUi after the button was hidden. For example, shipping 0 with
	 * payment 200 gives "去付款" on the button and "待付款" as the state.
	 */
	private void initDoneFunction(
			OrderResponseItem orderResponseItemFromXml) {
		int paymentStatus = orderResponseItemFromXml.paymentStatus;
		int serviceStatus = orderResponseItemFromXml.serviceStatus;
		int shippingStatus = orderResponseItemFromXml.shippingStatus;

		Merchants merchants = orderResponseItemFromXml.merchants;

		// Status codes take precedence in this order: service 30, then shipping 11, then payment
		// 200 or 220. The payment 211 check below runs last, so it overrides the texts set by the
		// chain above. The done click handler branches on the same codes, so the labels and
		// actions should be changed together. A service 30 order offers its rating until the
		// notice says the buyer has rated it.
		if (serviceStatus == 30) {
			state.setText("已完成");
			if (orderResponseItemFromXml.hasRateTheBooth()) {
				hideDoneBtn();
				hideLineTopPay();
			} else {
				showLineTopPay();
				showDoneBtn();
				done.setText("评价");
			}
		} else {
			showLineTopPay();
			showDoneBtn();

			if (shippingStatus == 11) {
				if (merchants == null) {
					done.setText("确认完成");
					state.setText("配送中");
				} else {
					// When a merchant is present, only the app for which currentAppIsYangche is
					// true shows the install wording; otherwise the texts match the no-merchant
					// case.
					if (CurrentApp.currentAppIsYangche()) {
						state.setText("未安装");
						done.setText("安装完成");
					} else {
						done.setText("确认完成");
						state.setText("配送中");
					}
				}
			} else if (paymentStatus == 200) {
				done.setText("去付款");
				state.setText("待付款");
			} else if (paymentStatus == 220) {
				done.setText("等待配送");
				state.setText("已付款");
			}

			if (paymentStatus == 211) {
				done.setText("确认完成");
				state.setText("货到付款");
			}
		}
	}

	private void initMainLayout() {
		// The inflated layout is added to SpotliveModule's currentLayout with its params, and
		// every findViewById below searches inside it.
		mainLayout = (LinearLayout) View.inflate(context, ResourceIndex
				.getResourceId("R.layout.subsidy_order_details"), null);
		currentLayout.addView(mainLayout, params);
		orderIcon = (ImageView) findViewById(mainLayout,
				ResourceIndex.getResourceId("R.id.subsidy_order_details_icon"));
		storeIcon = (ImageView) findViewById(mainLayout, ResourceIndex
				.getResourceId("R.id.subsidy_order_details_address_icon"));
		// Both icons share one params object, so they get the same size and margins.
		orderIcon.setLayoutParams(iconParams);
		storeIcon.setLayoutParams(iconParams);

		installStoreLayout = (LinearLayout) findViewById(mainLayout,
				ResourceIndex
						.getResourceId("R.id.subsidy_order_details_storelayout"));

		stateTitle = (TextView) findViewById(mainLayout, ResourceIndex
				.getResourceId("R.id.subsidy_order_details_state_title"));
		stateTitle.setTextSize(currentTxtSize);
		stateTitle.setTextColor(AppTitleColors.MID_GREY);
		state = (TextView) findViewById(
				mainLayout,
				ResourceIndex
						.getResourceId("R.id.subsidy_order_details_state"));
		state.setTextSize(currentTxtSize);
		state.setTextColor(AppTitleColors.MID_GREY);
		moneyTitle = (TextView) findViewById(mainLayout, ResourceIndex
				.getResourceId("R.id.subsidy_order_details_money_title"));
		moneyTitle.setTextSize(currentTxtSize);
		moneyTitle.setTextColor(AppTitleColors.MID_GREY);
		money = (TextView) findViewById(
				mainLayout,
				ResourceIndex
						.getResourceId("R.id.subsidy_order_details_money"));
		money.setTextSize(currentTxtSize);
		money.setTextColor(AppTitleColors.MID_GREY);
		timeTitle = (TextView) findViewById(mainLayout, ResourceIndex
				.getResourceId("R.id.subsidy_order_details_time_title"));
		timeTitle.setTextSize(currentTxtSize);
		timeTitle.setTextColor(AppTitleColors.MID_GREY);
		time = (TextView) findViewById(
				mainLayout,
				ResourceIndex.getResourceId("R.id.subsidy_order_details_time"));
		time.setTextSize(currentTxtSize);
		time.setTextColor(AppTitleColors.MID_GREY);
		storeTitle = (TextView) findViewById(mainLayout, ResourceIndex
				.getResourceId("R.id.subsidy_order_details_name_title"));
		storeTitle.setTextSize(currentTxtSize);
		storeTitle.setTextColor(AppTitleColors.MID_GREY);
		storeName = (TextView) findViewById(
				mainLayout,
				ResourceIndex.getResourceId("R.id.subsidy_order_details_name"));
		storeName.setTextSize(currentTxtSize);
		storeName.setTextColor(AppTitleColors.MID_GREY);
		storeTelTitle = (TextView) findViewById(mainLayout, ResourceIndex
				.getResourceId("R.id.subsidy_order_details_phone_title"));
		storeTelTitle.setTextSize(currentTxtSize);
		storeTelTitle.setTextColor(AppTitleColors.MID_GREY);
		storeTel = (TextView) findViewById(
				mainLayout,
				ResourceIndex.getResourceId("R.id.subsidy_order_details_phone"));
		storeTel.setTextSize(currentTxtSize);
		storeTel.setTextColor(AppTitleColors.MID_GREY);
		storeAddressTitle = (TextView) findViewById(mainLayout, ResourceIndex
				.getResourceId("R.id.subsidy_order_details_address_title"));
		storeAddressTitle.setTextSize(currentTxtSize);
		storeAddressTitle.setTextColor(AppTitleColors.MID_GREY);
		storeAddress = (TextView) findViewById(
				mainLayout,
				ResourceIndex
						.getResourceId("R.id.subsidy_order_details_address"));
		storeAddress.setTextSize(currentTxtSize);
		storeAddress.setTextColor(AppTitleColors.MID_GREY);
		callStore = (TextView) findViewById(mainLayout, ResourceIndex
				.getResourceId("R.id.subsidy_order_details_lianxi"));
		// The two action links are one size larger than the other labels and use a different
		// colour to set them apart as clickable.
		callStore.setTextSize(currentTxtSize + 1);
		callStore.setTextColor(AppTitleColors.SKY_AZURE);

		callStore.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Reads the static orderClass at click time, so the number comes from the latest
				// state received. Without an order or a merchant the click does nothing.
				if (orderClass == null) {
					return;
				}
				Merchants merchants = orderClass.merchants;
				if (merchants == null) {
					return;
				}
				String phoneNo = merchants.getContactTelephone();
				// ACTION_DIAL opens the dialer with the number filled in, without placing the
				// call. The number is read from Merchants itself, while the number shown on screen
				// comes from its first address.
				Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"
						+ phoneNo));
				context.startActivity(intent);
			}
		});

		naviStore = (TextView) findViewById(
				mainLayout,
				ResourceIndex.getResourceId("R.id.subsidy_order_details_map"));
		naviStore.setTextSize(currentTxtSize + 1);
		naviStore.setTextColor(AppTitleColors.SKY_AZURE);

		naviStore.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (orderClass == null)
					return;

				if (orderClass.merchants == null)
					return;

				List addressList = orderClass.merchants.getAddressesList();
				if (addressList == null || addressList.size() == 0)
					return;

				// Only the first address is used, the same one whose street and phone updateMainUi
				// shows.
				MerchantsAddress address = (MerchantsAddress) addressList.get(0);
				if (address == null)
					return;

				String latitude = address.latitude;
				String longitude = address.longitude;
				// Both coordinates must be non-empty, but their format is not checked, so a URI
				// such as "geo:31.2,121.4" is built from the strings as they are.
				if (!TextUtils.isEmpty(latitude)
						&& !TextUtils.isEmpty(longitude)) {
					// open the store's coordinates in a map app
					Intent intent = new Intent(Intent.ACTION_VIEW,
							Uri.parse("geo:" + latitude + "," + longitude));
					context.startActivity(intent);
				} else {
					Toast.makeText(context, "商户坐标不正确", Toast.LENGTH_SHORT)
							.show();
				}
			}
		});

		installMoneyTitle = (TextView) findViewById(mainLayout,
				ResourceIndex
						.getResourceId("R.id.subsidy_order_details_install_money_title"));
		installMoneyTitle.setTextSize(currentTxtSize);
		installMoneyTitle.setTextColor(AppTitleColors.MID_GREY);
		installMoney = (TextView) findViewById(
				mainLayout,
				ResourceIndex
						.getResourceId("R.id.subsidy_order_details_install_money"));
		installMoney.setTextSize(currentTxtSize);
		installMoney.setTextColor(AppTitleColors.MID_GREY);
		totalMoneyTitle = (TextView) findViewById(mainLayout, ResourceIndex
				.getResourceId("R.id.subsidy_order_details_total_money_title"));
		totalMoneyTitle.setTextSize(currentTxtSize);
		totalMoneyTitle.setTextColor(AppTitleColors.MID_GREY);
		totalMoney = (TextView) findViewById(
				mainLayout,
				ResourceIndex
						.getResourceId("R.id.subsidy_order_details_total_money"));
		totalMoney.setTextSize(currentTxtSize);
		totalMoney.setTextColor(AppTitleColors.SCARLET);
		payWay = (TextView) findViewById(mainLayout, ResourceIndex
				.getResourceId("R.id.subsidy_order_details_pay_way"));
		payWay.setTextSize(currentTxtSize - 1);
		payWay.setTextColor(AppTitleColors.MID_GREY);
		fapiao = (TextView) findViewById(mainLayout, ResourceIndex
				.getResourceId("R.id.subsidy_order_details_fapiao"));
		fapiao.setTextSize(currentTxtSize - 1);
		fapiao.setTextColor(AppTitleColors.MID_GREY);
		orderNumber = (TextView) findViewById(mainLayout, ResourceIndex
				.getResourceId("R.id.subsidy_order_details_ordernumber"));
		orderNumber.setTextSize(currentTxtSize - 1);
		orderNumber.setTextColor(AppTitleColors.MID_GREY);
		orderNumberTitle = (TextView) findViewById(mainLayout, ResourceIndex
				.getResourceId("R.id.subsidy_order_details_ordernumber_title"));
		orderNumberTitle.setTextSize(currentTxtSize - 1);
		orderNumberTitle.setTextColor(AppTitleColors.MID_GREY);
		goodsListView = (AyListView) findViewById(mainLayout, ResourceIndex
				.getResourceId("R.id.subsidy_order_details_goodslist"));
		done = (AyButton) findViewById(mainLayout,
				ResourceIndex.getResourceId("R.id.subsidy_order_details_ok"));
		// Stays hidden until updateMainUi has a state from which to decide its label.
		hideDoneBtn();

		done.setDefaultView(context);
		done.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// setAndStart builds this view only when orderClass is non-null, and
				// onGetOrderState never stores null, so no check is made here. The branches test
				// the codes in the same order as initDoneFunction. A payment 220 order falls
				// through every branch, so its click does nothing.
				int paymentStatus = orderClass.paymentStatus;
				int serviceStatus = orderClass.serviceStatus;
				int shippingStatus = orderClass.shippingStatus;

				if (serviceStatus == 30) {
					/* 跳转评论系统 */
					Merchants merchantsFromXml = null;
					// The merchant to rate comes from the cloudBooth of the first by-product, not
					// from orderClass.merchants. With no by-products or no booth, no rating opens.
					List<OrderByProduct> products = orderClass
							.getByProducts();
					if (products != null && products.size() > 0) {
						OrderByProduct product = products.get(0);
						merchantsFromXml = product.cloudBooth;
					}

					if (merchantsFromXml != null) {
						RateTools.evaluation(context, merchantsFromXml, true,
								new OnRateSuccessListener() {

									@Override
									public void onRateSuccess(float rate) {
										// The rating is doubled before sending, so 4.5 becomes
										// 9.0, and float concatenation writes the notice
										// "rate=9.0&review=评论内容" with state 34. Since 34 is
										// neither 10 nor 14, the state task stays resumed
										// afterwards.
										rate = rate * 2;
										modifyOrderState(34,
												"rate=" + rate + "&review=评论内容");

									}
								});
					}
				} else if (shippingStatus == 11 || paymentStatus == 211) {
					// Both delivering orders and payment 211 orders are confirmed by sending state
					// 14. On a non-empty reply, modifyOrderState pauses the state task.
					modifyOrderState(14, "");

				} else if (paymentStatus == 200) {
					// Builds the payment description from each product name followed by a space,
					// so products "A" and "B" give "A B ".
					StringBuffer sb = new StringBuffer();
					Iterator<ResponseProduct> iterator = orderClass.products
							.iterator();
					while (iterator.hasNext()) {
						ResponseProduct item = iterator.next();
						sb.append(item.product.getName() + " ");
					}

					// The context is cast to Activity, so this module must be hosted in one. The
					// serial number identifies the order to the payment call, and totalDue is the
					// amount passed to android_pay.
					com.dalrator.sdk.alipay.Fiap android_Fiap = new com.dalrator.sdk.alipay.Fiap(
							(Activity) context,
							orderClass.orderSerialNumber, sb.toString(),
							true);
					android_Fiap.android_pay(orderClass.totalDue);
					android_Fiap.setAlipayListener(new AlipayListener() {

						@Override
						public void onSuccess() {
							// Polling resumes only when the payment reports success.
							getOrderStateTask.onResume();
						}

						public void onFailed() {
						}

						public void onCancel() {
						}
					});
				}
			}
		});
	}

	/**
	 * Lists the order's products from orderClass.products as it stood when updateMainUi ran; each
	 * update creates a new adapter.
	 */
	class GoodsListAdapter extends BaseAdapter {

		List currentGoodsList;

		BitmapDisplaySize displaySize;

		public GoodsListAdapter(List currentGoodsList) {
			// displaySize is set to a square one fifth of the screen width, for example 216 pixels
			// on a 1080 pixel screen.
			int width = SpotliveTabBarRootActivity.getScreenWidth() / 5;
			this.displaySize = new BitmapDisplaySize();
			this.displaySize.setHeight(width);
			this.displaySize.setWidth(width);
			this.currentGoodsList = currentGoodsList;

		}

		@Override
		public int getCount() {
			return currentGoodsList.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself; getView reads the product straight from
			// currentGoodsList instead.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertedView, ViewGroup parent) {
			ViewHolder holder = null;
			// A recycled row already holds its ViewHolder in its tag, so inflating, lookups and
			// styling happen only for new rows. Text and image are set on every call because a
			// recycled row may have shown a different product.
			if (convertedView == null) {
				holder = new ViewHolder();
				convertedView = View.inflate(context, ResourceIndex
						.getResourceId("R.layout.user_order_details_goodlist"), null);
				holder.goodIcon = (SpotliveImageView) convertedView
						.findViewById(ResourceIndex
								.getResourceId("R.id.user_order_details_shoplist_icon"));
				holder.goodName = (TextView) convertedView.findViewById(ResourceIndex
						.getResourceId("R.id.user_order_details_shoplist_goodsname"));
				holder.goodNum = (TextView) convertedView.findViewById(ResourceIndex
						.getResourceId("R.id.user_order_details_shoplist_goodsnum"));
				holder.goodPrice = (TextView) convertedView.findViewById(ResourceIndex
						.getResourceId("R.id.user_order_details_shoplist_goodsprice"));

				holder.goodName.setTextColor(AppTitleColors.MID_GREY);
				holder.goodNum.setTextColor(AppTitleColors.MID_GREY);
				holder.goodPrice.setTextColor(AppTitleColors.MID_GREY);

				holder.goodName.setTextSize(currentTxtSize);
				holder.goodNum.setTextSize(currentTxtSize);
				holder.goodPrice.setTextSize(currentTxtSize);

				convertedView.setTag(holder);

			} else {
				holder = (ViewHolder) convertedView.getTag();
			}

			ResponseProduct orderProduct = (ResponseProduct) currentGoodsList
					.get(position);

			holder.goodName.setText(orderProduct.product.getName());
			// The quantity is prefixed with "x", so quantity 2 shows "x2", and the price gets the
			// ShoppingPeople.RMB prefix.
			holder.goodNum.setText("x" + orderProduct.productOrder.quantity);
			holder.goodPrice.setText(ShoppingPeople.RMB
					+ orderProduct.productOrder.price);

			MerchantsImage productImg = orderProduct.product
					.getProductImg();
			// Without a product image a placeholder drawable is set, which also replaces any
			// thumbnail a recycled row still shows.
			if (productImg != null) {
				productImg.showPimgthumb(holder.goodIcon);

			} else {
				holder.goodIcon.setImageResource(ResourceIndex
						.getResourceId("R.drawable.no_image_icone"));

			}
			return convertedView;
		}

	}

	/**
	 * Keeps one row's views so getView can skip findViewById on recycled rows.
	 */
	class ViewHolder {
		SpotliveImageView goodIcon;
		TextView goodName;
		TextView goodNum;
		TextView goodPrice;
	}

	/**
	 * Sends a new order state for the current orderClass with extern as the notice. On a non-empty
	 * reply it resumes the state task, then pauses it again for states 10 and 14. It is called
	 * with 14 to confirm completion and with 34 after a rating.
	 */
	final void modifyOrderState(final int orderState, String extern) {
		String orderSerialNumber = orderClass.orderSerialNumber;
		// Copies the invoice number into LazyBossOrderAdapter's static field before the request,
		// whatever its result.
		LazyBossOrderAdapter.invoiceNumber = orderClass.invoiceNumber;

		// Only state 11 sends "yes". Every other state, including the 14 and 34 sent from this
		// class, sends "no".
		String confirmFlag = "no";
		switch (orderState) {
		case 11:
			confirmFlag = "yes";
			break;
		case 10:
			confirmFlag = "no";
			break;
		}
		SubsidyUpdateOrderStateTask task = new SubsidyUpdateOrderStateTask(
				context, "shipmentStep",
				orderSerialNumber, orderState, "1", confirmFlag);
		task.setNotice(extern);
		task.setResponseListener(new UserResponseListener() {

			@Override
			public void getResponse(HTTPResponse response) {
				// A null response is reported as a network failure and an empty body as a server
				// failure. In both cases the state task is left as it was.
				if (response == null) {
					Toast.makeText(context, "亲,暂时无法访问网络呀..",
							Toast.LENGTH_SHORT).show();
					return;
				}

				String responseData = response.getResponseData();

				if (TextUtils.isEmpty(responseData)) {
					Toast.makeText(context, "亲,服务器君开小差了..",
							Toast.LENGTH_SHORT).show();
					return;
				} else {
					// Resuming first lets the task fetch the changed state, and states 10 and 14
					// then pause it again.
					getOrderStateTask.onResume();
					if (orderState == 10 || orderState == 14)
						getOrderStateTask.onPause();
				}
			}
		});
		task.execute();
	}

	/**
	 * Hides the whole module until the first state arrives and updateMainUi shows it again, then
	 * starts the task for orderClass's serial number.
	 */
	private void postOrderStateRequest() {
		currentLayout.setVisibility(View.GONE);
		getOrderStateTask = new SubsidyGetOrderStateTask(context,
				orderClass.orderSerialNumber);
		getOrderStateTask.setGetOrderStateListener(new GetOrderStateListener() {

			@Override
			public void onGetOrderState(OrderResponseItem orderItem) {
				// A null state is ignored and leaves the task running or paused as before.
				if (orderItem == null)
					return;

				orderClass = orderItem;
				// An empty message is enough here. uiHander's listener, set in setAndStart, runs
				// updateMainUi, which reads the orderClass stored just above.
				Message message = Message.obtain();
				uiHander.sendMessage(message);

				int paymentStatus = orderItem.paymentStatus;
				if (paymentStatus == 211)
					getOrderStateTask.onPause();
				else
					getOrderStateTask.onResume();

				// This check runs after the paymentStatus one. A 211 order stays paused whatever
				// its serviceStatus.
				int serviceStatus = orderItem.serviceStatus;
				// The net result is that the task is paused when service is 30 or payment is 211
				// and resumed otherwise; for example, payment 220 with service 10 keeps it
				// running.
				if (serviceStatus == 30 || paymentStatus == 211)
					getOrderStateTask.onPause();
				else
					getOrderStateTask.onResume();
			}
		});
		getOrderStateTask.execute();
	}

	private void showDoneBtn() {
		done.setVisibility(View.VISIBLE);
	}

	private void showLineTopPay() {
		if (mainLayout != null)
			mainLayout
					.findViewById(
							ResourceIndex
									.getResourceId("R.id.subsidy_order_details_ok_upline"))
					.setVisibility(View.VISIBLE);
	}

	/**
	 * Refills every label from orderClass. It runs on each state received, so all texts are set
	 * again, not only the ones that changed.
	 */
	final void updateMainUi() {
		// shown again now that the order's state has come
		currentLayout.setVisibility(View.VISIBLE);
		// With no merchant the store block is hidden, although its texts are still set below.
		Merchants merchantsFromXml = orderClass.merchants;
		if (merchantsFromXml == null)
			installStoreLayout.setVisibility(View.GONE);
		else {
			storeIcon.setImageResource(ResourceIndex
					.getResourceId("R.drawable.order_details_address"));
			installStoreLayout.setVisibility(View.VISIBLE);
			storeName.setText(merchantsFromXml.getName());
			List<MerchantsAddress> addressList = merchantsFromXml
					.getAddressesList();
			// Address and phone come from the first address only. With no addresses, those texts
			// keep whatever they held before.
			if (addressList != null && addressList.size() > 0) {
				String storeAddressFromXml = addressList
						.get(0).streetAddress;
				String storeTelFromXml = addressList.get(0).contactTelephone;
				storeAddress.setText(storeAddressFromXml);
				storeTel.setText(storeTelFromXml);
			}

			installMoney.setText(ShoppingPeople.RMB + "0");
		}

		/* 订单状态和金额和下单时间 */
		orderIcon.setImageResource(ResourceIndex
				.getResourceId("R.drawable.order_details_icon"));
		stateTitle.setText("订单状态:");
		moneyTitle.setText("订单金额:");
		// Both money and totalMoney show totalDue. The shipping fee is shown on its own line and
		// is not added here.
		money.setText(ShoppingPeople.RMB + orderClass.totalDue);
		timeTitle.setText("下单时间:");
		time.setText(ShopOrder.getStrTime(orderClass.orderDate));
		/* 商家状态与电话相关 */
		storeTitle.setText("安装商家:");
		storeAddressTitle.setText("商家地址:");
		storeTelTitle.setText("商家电话:");
		callStore.setText("联系商家");
		naviStore.setText("地图导航");

		/* 运费与总计 */
		installMoneyTitle.setText("运费:");
		installMoney.setText(ShoppingPeople.RMB + orderClass.shipping);
		totalMoneyTitle.setText("总计:");
		totalMoney.setText(ShoppingPeople.RMB + orderClass.totalDue);

		/* 发票以及支付 */
		payWay.setText("支付方式:支付宝");
		fapiao.setText("发票信息:不要发票");

		/* 订单编号 */
		orderNumberTitle.setText("订单编号:");
		orderNumber.setText(orderClass.invoiceNumber);

		// products is a raw list, and getView casts each entry to ResponseProduct.
		goodsListAdapter = new GoodsListAdapter(orderClass.products);
		goodsListView.setAdapter(goodsListAdapter);

		// initDoneFunction shows the button again unless the order is service 30 and already rated.
		hideDoneBtn();
		initDoneFunction(orderClass);
	}

	@Override
	public void setAndStart(AyTransaction transaction) {
		setTitle("订单详情");
		// Without an order the module shows only its title: nothing is built and no task starts.
		if (orderClass == null)
			return;

		// Created before postOrderStateRequest, so it already exists when the first state arrives
		// and a message is sent.
		uiHander = new UpdateUiHander(new UpdateUiListener() {

			@Override
			public void onUpdateUi() {
				updateMainUi();
			}
		});
		// Must run before the task starts, because the task's updates call updateMainUi, which
		// writes to the views bound here.
		initMainLayout();
		postOrderStateRequest();
	}

}
