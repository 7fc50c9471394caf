/*
 * Shows one order's details screen and lets the user move the order forward by paying or by
 * marking production steps. setAndStart builds the views and asks the server for the current
 * payment, shipping and service codes. The reply is stored back into the shared static order, and
 * then updateMainUi redraws everything through the UI handler. The done button's visibility, its
 * label and the click action all read the same order codes, so they must stay in step. The code
 * first checks whether the running app is the SAPE variant. Depending on that, it offers paying
 * the down payment or balance through Alipay, or stepping the shipping status from 10 to 11 and on
 * to 14 with server updates.
 */
package com.dalrator.sdk.ui.module.sape;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.navi.AMapNavi;
import com.dalrator.apps.main.AppTitleColors;
import com.dalrator.sdk.alipay.Fiap;
import com.dalrator.sdk.alipay.Fiap.AlipayListener;
import com.dalrator.sdk.engine.ResourceIndex;
import com.dalrator.sdk.engine.CurrentApp;
import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.helpers.BitmapDisplaySize;
import com.dalrator.sdk.pay.ShopOrder;
import com.dalrator.sdk.pay.ShoppingPeople;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.tools.AvoidDoubleClick;
import com.dalrator.sdk.tools.UpdateUiHander;
import com.dalrator.sdk.tools.UpdateUiHander.UpdateUiListener;
import com.dalrator.sdk.tools.imagecache.SpotliveImageView;
import com.dalrator.sdk.tools.merchants.MerchantsAddress;
import com.dalrator.sdk.tools.merchants.MerchantsImage;
import com.dalrator.sdk.ui.module.base.SpotliveModule;
import com.dalrator.sdk.ui.module.lazyboss.LazyBossOrderAdapter;
import com.dalrator.sdk.ui.module.subsidy.order.SubsidyGetOrderStateTask;
import com.dalrator.sdk.ui.module.subsidy.order.SubsidyGetOrderStateTask.GetOrderStateListener;
import com.dalrator.sdk.ui.module.subsidy.order.SubsidyUpdateOrderStateTask;
import com.dalrator.sdk.ui.module.suyun.order.OrderResponseItem;
import com.dalrator.sdk.ui.module.suyun.order.ResponseProduct;
import com.dalrator.sdk.ui.module.task.BaseTask.ResponseListener;
import com.dalrator.sdk.ui.module.task.TaskJsonBody;
import com.dalrator.sdk.ui.module.task.Task_Body_JsonEntity;
import com.dalrator.sdk.ui.stage.SpotliveTabBarRootActivity;
import com.dalrator.sdk.ui.view.AyButton;
import com.dalrator.sdk.ui.view.AyDialog;
import com.dalrator.sdk.ui.view.AyListView;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SapeOrderDetailsModule extends SpotliveModule {

	/**
	 * Created in setAndStart before the state request starts, so the request callback can post the
	 * redraw through it.
	 */
	UpdateUiHander uiHander;
	/**
	 * Static and shared: callers must set it before setAndStart runs, otherwise nothing is built.
	 * Every handler reads and mutates this same object.
	 */
	public static OrderResponseItem orderClass;

	private LinearLayout mainLayout;

	private ImageView orderIcon, storeIcon;
	private TextView stateTitle, state;
	private TextView moneyTitle, money;
	private TextView timeTitle, time;
	private TextView storeTitle, storeName, storeTelTitle, storeTel,
			storeAddressTitle, storeAddress, callStore, naviStore;
	private TextView installMoneyTitle, installMoney;
	private TextView totalMoneyTitle, totalMoney, payWay, fapiao,
			orderNumberTitle, orderNumber;
	private AyListView goodsListView;
	private GoodsListAdapter goodsListAdapter;
	private AyButton done;
	/**
	 * One params object is shared by both icons, so changing it resizes both.
	 */
	private LinearLayout.LayoutParams iconParams;
	private LinearLayout installStoreLayout;

	private TextView haspayTitle, haspayMoney, payAnotherTitle, payAnotherMoney;
	private RelativeLayout haspayLayout, payAnotherLayout;// 预付款布局

	public SapeOrderDetailsModule(final Context context) {
		super(context);

		// The icon is one eleventh of the screen width, with a margin of a tenth of that; for
		// example, 1080 px gives 98 px icons and a 9 px margin on each side.
		int iconSize = SpotliveTabBarRootActivity.getScreenWidth() / 11;
		iconParams = new LinearLayout.LayoutParams(iconSize, iconSize);
		iconParams.gravity = Gravity.CENTER_VERTICAL;
		int margin = iconSize / 10;
		iconParams.setMargins(margin, margin, margin, margin);
	}

	// 初始化Layout
	private void initMainLayout() {
		// The layout is inflated without a parent and then added to currentLayout with the
		// inherited params, so params and currentTxtSize must already be set by the base class.
		mainLayout = (LinearLayout) View.inflate(context,
				ResourceIndex.getResourceId("R.layout.subsidy_order_details"), null);
		currentLayout.addView(mainLayout, params);

		// Runs right after inflation because the pay-detail lookups search mainLayout.
		initPayDetails();

		orderIcon = (ImageView) findViewById(mainLayout,
				ResourceIndex.getResourceId("R.id.subsidy_order_details_icon"));
		storeIcon = (ImageView) findViewById(mainLayout,
				ResourceIndex.getResourceId("R.id.subsidy_order_details_address_icon"));
		// The shared square params override whatever size the XML gave both icons.
		orderIcon.setLayoutParams(iconParams);
		storeIcon.setLayoutParams(iconParams);
		installStoreLayout = (LinearLayout) findViewById(mainLayout,
				ResourceIndex.getResourceId("R.id.subsidy_order_details_storelayout"));

		stateTitle = (TextView) findViewById(mainLayout,
				ResourceIndex.getResourceId("R.id.subsidy_order_details_state_title"));
		stateTitle.setTextSize(currentTxtSize);
		stateTitle.setTextColor(AppTitleColors.SLATE);
		state = (TextView) findViewById(mainLayout, ResourceIndex.getResourceId("R.id.subsidy_order_details_state"));
		state.setTextSize(currentTxtSize);
		state.setTextColor(AppTitleColors.SLATE);
		moneyTitle = (TextView) findViewById(mainLayout, ResourceIndex.getResourceId("R.id.subsidy_order_details_money_title"));
		moneyTitle.setTextSize(currentTxtSize);
		moneyTitle.setTextColor(AppTitleColors.SLATE);
		money = (TextView) findViewById(mainLayout, ResourceIndex.getResourceId("R.id.subsidy_order_details_money"));
		money.setTextSize(currentTxtSize);
		money.setTextColor(AppTitleColors.SLATE);
		timeTitle = (TextView) findViewById(mainLayout, ResourceIndex.getResourceId("R.id.subsidy_order_details_time_title"));
		timeTitle.setTextSize(currentTxtSize);
		timeTitle.setTextColor(AppTitleColors.SLATE);
		time = (TextView) findViewById(mainLayout, ResourceIndex.getResourceId("R.id.subsidy_order_details_time"));
		time.setTextSize(currentTxtSize);
		time.setTextColor(AppTitleColors.SLATE);
		storeTitle = (TextView) findViewById(mainLayout, ResourceIndex.getResourceId("R.id.subsidy_order_details_name_title"));
		storeTitle.setTextSize(currentTxtSize);
		storeTitle.setTextColor(AppTitleColors.SLATE);
		storeName = (TextView) findViewById(mainLayout, ResourceIndex.getResourceId("R.id.subsidy_order_details_name"));
		storeName.setTextSize(currentTxtSize);
		storeName.setTextColor(AppTitleColors.SLATE);

		storeTelTitle = (TextView) findViewById(mainLayout, ResourceIndex.getResourceId("R.id.subsidy_order_details_phone_title"));
		storeTelTitle.setTextSize(currentTxtSize);
		storeTelTitle.setTextColor(AppTitleColors.SLATE);
		storeTel = (TextView) findViewById(mainLayout, ResourceIndex.getResourceId("R.id.subsidy_order_details_phone"));
		storeTel.setTextSize(currentTxtSize);
		storeTel.setTextColor(AppTitleColors.SLATE);

		storeAddressTitle = (TextView) findViewById(mainLayout,	ResourceIndex.getResourceId("R.id.subsidy_order_details_address_title"));
		storeAddressTitle.setTextSize(currentTxtSize);
		storeAddressTitle.setTextColor(AppTitleColors.SLATE);
		storeAddress = (TextView) findViewById(mainLayout, ResourceIndex.getResourceId("R.id.subsidy_order_details_address"));
		storeAddress.setTextSize(currentTxtSize);
		storeAddress.setTextColor(AppTitleColors.SLATE);

		callStore = (TextView) findViewById(mainLayout, ResourceIndex.getResourceId("R.id.subsidy_order_details_lianxi"));
		callStore.setTextSize(currentTxtSize + 1);
		callStore.setTextColor(AppTitleColors.SKY_AZURE);
		callStore.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// AvoidDoubleClick gates repeated taps; the handler reads merchants without a null
				// check, although updateMainUi hides this section when merchants is null.
				if (AvoidDoubleClick.clickAble()) {
					List<MerchantsAddress> addresses = orderClass.merchants
							.getAddressesList();
					if (addresses == null || addresses.size() == 0) {
						return;
					} else {
						// Only the first address is used, and it is the same telephone number
						// shown in storeTel.
						String tel = addresses.get(0).contactTelephone;
						AyDialog.showCallPhoneDialog(context, tel);
					}
				}
			}
		});

		naviStore = (TextView) findViewById(mainLayout, ResourceIndex.getResourceId("R.id.subsidy_order_details_map"));
		naviStore.setTextSize(currentTxtSize + 1);
		naviStore.setTextColor(AppTitleColors.SKY_AZURE);
		naviStore.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// As with the call link, this does nothing when the merchant has no addresses.
				if (AvoidDoubleClick.clickAble()) {
					List<MerchantsAddress> addresses = orderClass.merchants
							.getAddressesList();
					if (addresses == null || addresses.size() == 0) {
						return;
					} else {
						// Starts driving navigation in the congestion-avoiding mode through the
						// AMap navigation singleton for this context.
						AMapNavi mapApi = AMapNavi.getInstance(context);
						mapApi.startNavi(AMapNavi.DrivingAvoidCongestion);
					}
				}
			}
		});

		installMoneyTitle = (TextView) findViewById(mainLayout, ResourceIndex.getResourceId("R.id.subsidy_order_details_install_money_title"));
		installMoneyTitle.setTextSize(currentTxtSize);
		installMoneyTitle.setTextColor(AppTitleColors.SLATE);
		installMoney = (TextView) findViewById(mainLayout, ResourceIndex.getResourceId("R.id.subsidy_order_details_install_money"));
		installMoney.setTextSize(currentTxtSize);
		installMoney.setTextColor(AppTitleColors.SLATE);

		totalMoneyTitle = (TextView) findViewById(mainLayout, ResourceIndex.getResourceId("R.id.subsidy_order_details_total_money_title"));
		totalMoneyTitle.setTextSize(currentTxtSize);
		totalMoneyTitle.setTextColor(AppTitleColors.SLATE);
		totalMoney = (TextView) findViewById(mainLayout, ResourceIndex.getResourceId("R.id.subsidy_order_details_total_money"));
		totalMoney.setTextSize(currentTxtSize);
		totalMoney.setTextColor(AppTitleColors.SCARLET);
		payWay = (TextView) findViewById(mainLayout, ResourceIndex.getResourceId("R.id.subsidy_order_details_pay_way"));
		payWay.setTextSize(currentTxtSize);
		payWay.setTextColor(AppTitleColors.SLATE);
		fapiao = (TextView) findViewById(mainLayout, ResourceIndex.getResourceId("R.id.subsidy_order_details_fapiao"));
		fapiao.setTextSize(currentTxtSize);
		fapiao.setTextColor(AppTitleColors.SLATE);
		orderNumber = (TextView) findViewById(mainLayout, ResourceIndex.getResourceId("R.id.subsidy_order_details_ordernumber"));
		orderNumber.setTextSize(currentTxtSize - 1);
		orderNumber.setTextColor(AppTitleColors.SLATE);

		orderNumberTitle = (TextView) findViewById(mainLayout, ResourceIndex.getResourceId("R.id.subsidy_order_details_ordernumber_title"));
		orderNumberTitle.setTextSize(currentTxtSize);
		orderNumberTitle.setTextColor(AppTitleColors.SLATE);

		goodsListView = (AyListView) findViewById(mainLayout, ResourceIndex.getResourceId("R.id.subsidy_order_details_goodslist"));

		done = (AyButton) findViewById(mainLayout, ResourceIndex.getResourceId("R.id.subsidy_order_details_ok"));
		done.setSpecialBtnByTitleLayoutColor(context, AppTitleColors.WHITE,
				AppTitleColors.LIGHT_GREY, AppTitleColors.ROYAL_BLUE);
		// The click goes to clickDone, which picks its action from the same codes
		// controlDoneDisplay used to show the button.
		done.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				clickDone();
			}
		});
	}

	/**
	 * 初始化付款详情部分
	 */
	private void initPayDetails() {
		// These six views are shown only for partly paid orders, through showYufuLayout, and
		// hidden otherwise.
		haspayLayout = (RelativeLayout) findViewById(mainLayout, ResourceIndex.getResourceId("R.id.subsidy_order_details_haspay_layout"));
		haspayTitle = (TextView) findViewById(mainLayout, ResourceIndex.getResourceId("R.id.subsidy_order_details_haspay_title"));
		haspayMoney = (TextView) findViewById(mainLayout, ResourceIndex.getResourceId("R.id.subsidy_order_details_haspay_money"));
		payAnotherLayout = (RelativeLayout) findViewById(mainLayout, ResourceIndex.getResourceId("R.id.subsidy_order_details_pay_another_layout"));
		payAnotherTitle = (TextView) findViewById(mainLayout, ResourceIndex.getResourceId("R.id.subsidy_order_details_pay_another_title"));
		payAnotherMoney = (TextView) findViewById(mainLayout, ResourceIndex.getResourceId("R.id.subsidy_order_details_pay_another_money"));

		haspayTitle.setTextSize(currentTxtSize);
		haspayMoney.setTextSize(currentTxtSize);
		payAnotherTitle.setTextSize(currentTxtSize);
		payAnotherMoney.setTextSize(currentTxtSize);

		haspayTitle.setTextColor(AppTitleColors.SLATE);
		haspayMoney.setTextColor(AppTitleColors.SLATE);
		payAnotherTitle.setTextColor(AppTitleColors.SLATE);
		payAnotherMoney.setTextColor(AppTitleColors.SLATE);
	}
	
	private void showYufuLayout(OrderResponseItem order) {
		haspayLayout.setVisibility(View.VISIBLE);
		payAnotherLayout.setVisibility(View.VISIBLE);
		haspayTitle.setText("已预付:");
		// The amount already paid and the remaining balance come from the order's own
		// calculations, each prefixed with the currency sign.
		haspayMoney.setText(ShoppingPeople.RMB + order.getHasPayMoney());
		payAnotherTitle.setText("剩余尾款:");
		payAnotherMoney.setText(ShoppingPeople.RMB + order.getSapeNeedPayMoney());
	}
	
	/**
	 * GONE rather than INVISIBLE, so the rows take no space.
	 */
	private void hideYufuLayout() {
		haspayLayout.setVisibility(View.GONE);
		payAnotherLayout.setVisibility(View.GONE);
	}
	

	/**
	 * Decides whether the done button and its divider are visible. For example, with the SAPE app,
	 * service 0, payment 200 and shipping 11, the button is shown so the balance can be paid. A
	 * completed service (30) always hides it in both variants.
	 */
	private void controlDoneDisplay() {
		// Buyer side (SAPE): the button only appears while payment is 200, and then not during
		// production (shipping 10), nor for a part-paid order in any other shipping state.
		if (isSape()) {
			if (isServiceDone()) {
				// 订单"已完成"
				hideDone();
			} else {
				// 订单为未完成
				if (notPay()) {
					// 未支付
					if (startMake()) {
						hideDone();
					} else if (makeComplete()) {
						showDone();
					} else {
						// 部分支付
						if (payPart()) {
							hideDone();
						} else {
							showDone();
						}
					}
				} else {// 已经支付完成但是未完成的。
					hideDone();
				}
			}
		} else {
			// Other app variants (seller side): the button only appears for part-paid orders, and
			// is hidden once production is complete (shipping 11).
			if (isServiceDone()) {
				hideDone();
			} else {
				if(payPart()){
					if (startMake()) {
						showDone();
					} else if (makeComplete()) {
						hideDone();
					} else {
						showDone();
					}
				}else{
					hideDone();
				}
			}
		}
	}

	private boolean isSape() {
		return CurrentApp.currentAppIsSAPE();
	}

	/**
	 * Reads whether the app is the SAPE booth variant.
	 */
	private boolean isSapeBooth() {
		return CurrentApp.currentAppIsSAPE_booth();
	}

	private boolean hasPay() {
		// 220 is the code that initDoneFunction labels as paid, and payOrder sets it after the
		// last payment.
		return orderClass.paymentStatus == 220;
	}

	private boolean payPart() {
		// Whether part of the amount is paid is decided inside the order object, not from a single
		// code here.
		return orderClass.hasPayPart();
	}

	private boolean notPay() {
		return orderClass.paymentStatus == 200;
	}

	private boolean makeComplete() {
		return orderClass.shippingStatus == 11;
	}

	private boolean startMake() {
		return orderClass.shippingStatus == 10;
	}

	private boolean isServiceDone() {
		return orderClass.serviceStatus == 30;
	}

	/**
	 * The divider above the button is looked up by id each time and toggled together with the
	 * button.
	 */
	private void hideDone() {
		done.setVisibility(View.GONE);
		mainLayout.findViewById(ResourceIndex.getResourceId("R.id.subsidy_order_details_ok_upline")).setVisibility(View.GONE);
	}

	private void showDone() {
		done.setVisibility(View.VISIBLE);
		mainLayout.findViewById(ResourceIndex.getResourceId("R.id.subsidy_order_details_ok_upline")).setVisibility(View.VISIBLE);
	}

	/**
	 * Refreshes the status label, the button text and the pay-detail rows from the order codes.
	 * Checks run in priority order: completed service, then fully paid, then part paid, then the
	 * rest.
	 */
	final void initDoneFunction(OrderResponseItem order) {
		// Visibility is set first; the text set below only matters when the button is shown.
		controlDoneDisplay();
		// On the SAPE side a part-paid order that has finished production (11) gets the
		// pay-balance button text, and an unpaid order gets the go-pay text.
		if(isSape()) {
			if (isServiceDone()) {
				state.setText("已完成");
				hideYufuLayout();
			} else if (hasPay()) {
				state.setText("已支付");
				hideYufuLayout();
			} else if (payPart()) {
				if (startMake()) {
					state.setText("制作中");
				} else if (makeComplete()) {
					state.setText("制作完成");
					done.setText("支付尾款");
				} else {
					state.setText("已预付");
				}
				showYufuLayout(order);
			} else {
				state.setText("待付款");
				done.setText("去支付");
				hideYufuLayout();
			}
		} else {
			// On the seller side the button text names the next step: in production (10) offers
			// production complete, and any other part-paid state except 11 offers start
			// production.
			if (isServiceDone()) {
				state.setText("已完成");
				hideYufuLayout();
			} else if (hasPay()) {
				state.setText("已支付");
				hideYufuLayout();
			} else if (payPart()) {
				if (startMake()) {
					state.setText("制作中");
					done.setText("制作完成");
				} else if (makeComplete()) {
					state.setText("制作完成");
				} else {
					state.setText("已预付");
					done.setText("开始制作");
				}
				showYufuLayout(order);
			} else {
				// For seller orders with no payment the status text is not set here.
				hideYufuLayout();
			}
		}
	}

	// 确定被点击后
	final void clickDone() {
		// On the SAPE side the only action is payment, and only while payment is 200. The early
		// return skips nothing, because no code follows the branch.
		if (isSape()) {
			if (!isServiceDone()) {
				if (notPay()) {
					// The listener pulls downPaymentNumber from the server reply and pays with it.
					// A reply without the key, or with bad JSON, ends silently with no payment
					// started.
					down_payment(new ResponseListener() {

						@Override
						public void onSuccess(String result) {
							String payNumber = null;
							try {
								JSONObject jsonObject = new JSONObject(result);
								if (jsonObject.has("downPaymentNumber")) {
									payNumber = jsonObject
											.getString("downPaymentNumber");
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
							if (payNumber != null) {
								payOrder(payNumber);
							}
						}

						@Override
						public void onFailed(String reason) {
						}
					});
					return;
				}
			}
		} else {
			// On the seller side a part-paid order advances one production step: from 10 to 11,
			// and from any other state to 10.
			if (!isServiceDone()) {
				if(payPart()){
					if (startMake()) {
						modifyOrderState(11, null);
					} else {
						modifyOrderState(10, null);
					}
				}
			}
		}
	}

	/**
	 * 执行预付款支付操作
	 * @param listener
	 */
	private void down_payment(ResponseListener listener) {
		// If the order already carries a number still to be paid, it is paid directly and no
		// server request is made, so the listener passed in is not called.
		String downPaymentNumber = orderClass.getNeedPayOrderNumber();
		if(downPaymentNumber == null) {
			Task_Body_JsonEntity task = new Task_Body_JsonEntity(context);
			JSONObject js = TaskJsonBody
					.makeSapeDownPaymentJson(orderClass.orderSerialNumber);
			// Otherwise a down-payment request is built from the order serial number, and the
			// listener receives the server's reply.
			task.setRequestUrl(DalratorConfSetting.CR_Down_payment, js);
			task.setResponseListener(listener);
			task.executeFirst(taskTag);
		} else {
			payOrder(downPaymentNumber);
		}
	}

	/**
	 * Sends a shipmentStep update for the given shipping code, and only changes the local order
	 * after the server confirms it.
	 */
	final void modifyOrderState(final int state, String msg) {
		String orderNo = orderClass.orderSerialNumber;
		// Copies the invoice number into a static field of LazyBossOrderAdapter before the
		// request.
		LazyBossOrderAdapter.invoiceNumber = orderClass.invoiceNumber;
		// Only 11 sends yes for the arrived flag; 10, 14 and any other code send no.
		String productArrived = "no";
		switch (state) {
		case 10:
			productArrived = "no";
			break;
		case 11:
			productArrived = "yes";
			break;
		default:
			break;
		}
		SubsidyUpdateOrderStateTask task = new SubsidyUpdateOrderStateTask(
				context, "shipmentStep", orderNo, state,
				"1", productArrived);
		task.setNotice(msg);
		task.setResponseListener(new ResponseListener() {

			@Override
			public void onSuccess(String result) {
				// The local code is stored only on success; a failure leaves the order and screen
				// unchanged.
				orderClass.shippingStatus = state;
				// 14 is the final step sent after the last payment, and it triggers the
				// service-completion update instead of a redraw.
				if(orderClass.shippingStatus == 14){
					orderSuccess();
				}else{
					initDoneFunction(orderClass);
				}
			}

			@Override
			public void onFailed(String reason) {

			}
		});
		task.execute();
	}

	/**
	 * Marks the service step done on the server, with -1 and null values for the shipping fields.
	 */
	final void orderSuccess() {
		String orderNo = orderClass.orderSerialNumber;
		SubsidyUpdateOrderStateTask task = new SubsidyUpdateOrderStateTask(
				context, "service", orderNo, -1, null, null);
		task.setResponseListener(new ResponseListener() {
			@Override
			public void onSuccess(String result) {
				// After this, isServiceDone is true, so the redraw hides the button and shows the
				// completed label.
				orderClass.serviceStatus = 30;
				initDoneFunction(orderClass);
			}

			@Override
			public void onFailed(String reason) {
				

			}
		});
		task.execute();
	}

	/**
	 * Starts an Alipay payment for the order's outstanding amount under the given payment number.
	 */
	final void payOrder(final String orderNumber) {
		List<ResponseProduct> pros = orderClass.products;
		// The description joins product names, each followed by a space; for example, products
		// Sofa and Lamp give "Sofa Lamp ".
		StringBuffer sb = new StringBuffer();
		for (ResponseProduct pro : pros) {
			sb.append(pro.product.getName() + " ");
		}
		// The cast requires the module's context to be an Activity.
		final Fiap android_fiap = new Fiap((Activity) context, orderNumber, sb.toString(), true);
		// The amount is read once, before any state changes, and the same value is recorded on
		// success.
		final double payMoney = orderClass.getSapeNeedPayMoney();
		// Records this payment number on the order with 0 paid before the payment starts, then
		// records the real amount after success.
		orderClass.writeHisInfo2Order(orderNumber, 0d);
		android_fiap.android_pay(payMoney);
		android_fiap.setAlipayListener(new AlipayListener() {
			@Override
			public void onSuccess() {
				// When lastPay is true, the order is marked paid and shipping step 14 is sent,
				// which leads on to orderSuccess.
				if(orderClass.lastPay()){
					//最后一次支付了，直接完成
					orderClass.paymentStatus = 220;
					modifyOrderState(14, null);
				}
				orderClass.writeHisInfo2Order(orderNumber, payMoney);
				// Copies the invoice number into a static field of SapeOrderAdapter before the
				// redraw.
				SapeOrderAdapter.invoiceNumber = orderClass.invoiceNumber;
				initDoneFunction(orderClass);
			}

			@Override
			public void onFailed() {
			}

			@Override
			public void onCancel() {
			}
		});
	}

	/**
	 * Hides the whole module until the server state arrives, so stale codes are never shown.
	 */
	private void postOrderStateRequest() {
		currentLayout.setVisibility(View.GONE);
		SubsidyGetOrderStateTask task = new SubsidyGetOrderStateTask(context,
				orderClass.orderSerialNumber);
		task.setGetOrderStateListener(new GetOrderStateListener() {
			@Override
			public void onSuccess(String result) {
				try {
					// A reply without paymentStatus sets the order back to unpaid (200).
					int payState = 200;
					JSONObject jsonObject = new JSONObject(result);
					if (jsonObject.has("paymentStatus")) {
						payState = jsonObject.getInt("paymentStatus");
					}
					if (jsonObject.has("shippingStatus")) {
						// Each optional code has its own try block, so a bad shipping or service
						// value leaves that field as it was without losing the others.
						try {
							int shipState = jsonObject.getInt("shippingStatus");
							orderClass.shippingStatus = shipState;
						} catch (Exception e) {
						}
					}
					if (jsonObject.has("serviceStatus")) {
						try {
							int serviceState = jsonObject
									.getInt("serviceStatus");
							orderClass.serviceStatus = serviceState;
						} catch (Exception e) {
						}
					}
					// Payment status is written last; if the JSON itself fails to parse, none of
					// the three codes change.
					orderClass.paymentStatus = payState;
				} catch (Exception e) {
					e.printStackTrace();
				}
				// The redraw is posted even when parsing failed, so the screen shows whatever
				// codes the order already held.
				uiHander.sendUpdateUiMsg();
				currentLayout.setVisibility(View.VISIBLE);
			}

			@Override
			public void onFailed() {
				// On failure the module stays hidden and only the no-data message is shown.
				showNodataLayout();
				setNodataDesc("订单详情获取失败");
			}
		});
		task.execute();
	}

	@Override
	public void setAndStart(AyTransaction mainTran) {
		setTitle("订单详情");
		// Without an order only the title is set; no views are built and no request is sent.
		if (orderClass == null) {
			return;
		}
		uiHander = new UpdateUiHander(new UpdateUiListener() {

			@Override
			public void onUpdateUi() {
				updateMainUi();
			}
		});
		// Views must exist before the request starts, because its callback shows currentLayout and
		// redraws these fields.
		initMainLayout();
		postOrderStateRequest();
	}

	/**
	 * Fills every text from orderClass; it is run through uiHander after each state request.
	 */
	final void updateMainUi() {
		// 需要判断是否有商家
		if (orderClass.merchants == null) {
			// Without a merchant the whole store section is hidden, so its call and navigation
			// links cannot be tapped.
			installStoreLayout.setVisibility(View.GONE);
		} else {
			storeIcon.setImageResource(ResourceIndex.getResourceId("R.drawable.order_details_address"));
			installStoreLayout.setVisibility(View.VISIBLE);
			storeName.setText(orderClass.merchants.getName());
			List<MerchantsAddress> addresses = orderClass.merchants.getAddressesList();
			// Address and phone number are filled only when at least one address exists; otherwise
			// they keep their earlier text.
			if (addresses != null && addresses.size() > 0) {
				String add = addresses.get(0).streetAddress;
				String tel = addresses.get(0).contactTelephone;
				storeAddress.setText(add);
				storeTel.setText(tel);
			}
			installMoney.setText(ShoppingPeople.RMB + "0");
		}
		orderIcon.setImageResource(ResourceIndex.getResourceId("R.drawable.order_details_icon"));
		stateTitle.setText("订单状态:");
		moneyTitle.setText("订单金额:");
		money.setText(ShoppingPeople.RMB + orderClass.totalDue);
		timeTitle.setText("下单时间:");
		time.setText(ShopOrder.getStrTime(orderClass.orderDate));
		storeTitle.setText("安装商家:");
		storeAddressTitle.setText("商家地址:");
		storeTelTitle.setText("商家电话:");
		callStore.setText("联系商家");
		naviStore.setText("地图导航");
		installMoneyTitle.setText("运费:");
		// The fee row is always set from the order's shipping value, including the case where a
		// merchant exists.
		installMoney.setText(ShoppingPeople.RMB + orderClass.shipping);
		totalMoneyTitle.setText("总计:");
		totalMoney.setText(ShoppingPeople.RMB + orderClass.totalDue);
		payWay.setText("支付方式:支付宝");
		fapiao.setText("发票信息:不要发票");
		orderNumberTitle.setText("订单编号:");
		orderNumber.setText(orderClass.invoiceNumber);
		// 加载商品列表
		List<ResponseProduct> products = orderClass.getCurrentBoothProduct(orderClass.isBuyer());
		goodsListAdapter = new GoodsListAdapter(products);
		goodsListView.setAdapter(goodsListAdapter);
		//判断是否调整布局
		initDoneFunction(orderClass);
	}

	/**
	 * Caches the row views found in getView, so recycled rows skip the id lookups.
	 */
	class ViewHolder {
		SpotliveImageView goodIcon;
		TextView goodName, goodNum, goodPrice;
	}

	class GoodsListAdapter extends BaseAdapter {

		BitmapDisplaySize displaySize;
		List<ResponseProduct> currentGoodsList;

		public GoodsListAdapter(List<ResponseProduct> list) {
			// Thumbnails are square at one fifth of the screen width; for example, 1080 px gives
			// 216 px.
			int size = SpotliveTabBarRootActivity.getScreenWidth() / 5;
			this.displaySize = new BitmapDisplaySize();
			this.displaySize.setHeight(size);
			this.displaySize.setWidth(size);
			this.currentGoodsList = list;
		}

		@Override
		public int getCount() {
			// The list passed in must not be null, because the row count is read from it directly.
			return currentGoodsList.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position rather than the product, and every item id is 0.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A new row is inflated and styled only once; recycled rows reuse the holder stored in
			// the tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(context, ResourceIndex.getResourceId("R.layout.user_order_details_goodlist"), null);
				holder.goodIcon = (SpotliveImageView)convertView.findViewById(ResourceIndex.getResourceId("R.id.user_order_details_shoplist_icon"));
				holder.goodName = (TextView)convertView.findViewById(ResourceIndex.getResourceId("R.id.user_order_details_shoplist_goodsname"));
				holder.goodNum = (TextView)convertView.findViewById(ResourceIndex.getResourceId("R.id.user_order_details_shoplist_goodsnum"));
				holder.goodPrice = (TextView)convertView.findViewById(ResourceIndex.getResourceId("R.id.user_order_details_shoplist_goodsprice"));
				holder.goodName.setTextColor(AppTitleColors.SLATE);
				holder.goodNum.setTextColor(AppTitleColors.SLATE);
				holder.goodPrice.setTextColor(AppTitleColors.SLATE);
				holder.goodName.setTextSize(currentTxtSize);
				holder.goodNum.setTextSize(currentTxtSize);
				holder.goodPrice.setTextSize(currentTxtSize);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Data is rebound on every call, because a recycled row still shows the product it had
			// before.
			ResponseProduct pro = currentGoodsList.get(position);
			holder.goodName.setText(pro.product.getName());
			holder.goodNum.setText("x" + pro.productOrder.quantity);
			holder.goodPrice.setText(ShoppingPeople.RMB + pro.productOrder.price);
			// Loads the product's first image as a thumbnail into the row's image view.
			MerchantsImage.showPimgthumb(pro.getFirstImg(), holder.goodIcon);
			return convertView;
		}

	}
}
