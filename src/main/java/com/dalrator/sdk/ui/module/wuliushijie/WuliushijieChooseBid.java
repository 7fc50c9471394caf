/*
 * Shows a driver's bid on a freight product and lets the user add insurance, then either pay at
 * once through Alipay or submit the order and pay later. setAndStart prepares drawables and the
 * layout, renders once, then fetches fresh product details; the fetch replaces currentProduct and
 * takes the first up-sell product as the insurance item and its default price as the premium. The
 * static currentProduct and currentBid must be set before setAndStart, because the layout and
 * updateMainUi read them at once; ayRecycle clears both. The insurance toggle drives the totals,
 * the order's goods list and the options JSON sent by getOrderNumberAndPay.
 */
package com.dalrator.sdk.ui.module.wuliushijie;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.dalrator.apps.main.AppTitleColors;
import com.dalrator.myapp.ActivityStack;
import com.dalrator.sdk.alipay.Fiap;
import com.dalrator.sdk.alipay.Fiap.AlipayListener;
import com.dalrator.sdk.engine.ResourceIndex;
import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.helpers.UserInfo;
import com.dalrator.sdk.pay.Goods;
import com.dalrator.sdk.pay.ShopOrder;
import com.dalrator.sdk.pay.ShoppingPeople;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.tools.UpdateUiHander;
import com.dalrator.sdk.tools.UpdateUiHander.UpdateUiListener;
import com.dalrator.sdk.tools.imagecache.SpotliveImageView;
import com.dalrator.sdk.tools.merchants.MerchantsProduct;
import com.dalrator.sdk.ui.module.base.SpotliveModule;
import com.dalrator.sdk.ui.module.subsidy.MakeProductOrderTask;
import com.dalrator.sdk.ui.module.subsidy.MerchantsGoodsDetailsModule;
import com.dalrator.sdk.ui.module.suyun.SuyunOrderListModule;
import com.dalrator.sdk.ui.module.suyun.SuyunSubmitTask;
import com.dalrator.sdk.ui.module.suyun.SuyunSubmitTask.SuyunSubmitSuccessListener;
import com.dalrator.sdk.ui.module.suyun.order.OrderSubmitItem;
import com.dalrator.sdk.ui.module.suyun.order.SuyunSingleAddressInfo;
import com.dalrator.sdk.ui.module.task.MerchantsTask;
import com.dalrator.sdk.ui.module.wuliushijie.lable.WLSJ_LableOnTitleModule;
import com.dalrator.sdk.ui.module.wuliushijie.lable.WLSJ_UserAssetFragment;
import com.dalrator.sdk.ui.module.wuliushijie.release.WuliushijieGoodsBid;
import com.dalrator.sdk.ui.module.wuliushijie.release.WuliushijieTools;
import com.dalrator.sdk.ui.stage.SpotliveTabBarRootActivity;
import com.dalrator.sdk.ui.view.AyButton;
import com.dalrator.sdk.ui.view.AyDialog;
import com.dalrator.sdk.ui.view.AyDialog.OnlyOkListener;
import com.dalrator.sdk.ui.view.TextView_Login;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class WuliushijieChooseBid extends SpotliveModule {

	/**
	 * Shared with whatever opens this screen; it is replaced by the first product returned from
	 * getMerchantsData.
	 */
	public static MerchantsProduct currentProduct;

	/**
	 * Supplies the quoted price and the seller; it must be non-null whenever updateMainUi runs.
	 */
	public static WuliushijieGoodsBid currentBid;

	UpdateUiHander updateUiHander;

	LinearLayout mainLayout;

	LinearLayout.LayoutParams iconP;

	SpotliveImageView sijiIcon;

	TextView_Login carTypeTitle, carType, userCarTimeTitle, userCarTime,
			creatTimeTitle, creatTime;

	/**
	 * Integer division, so a 1080 px wide screen gives 83 px bounds for the compound drawables.
	 */
	int drawableSize = SpotliveTabBarRootActivity.getScreenWidth() / 13;

	TextView_Login sijiName, priceTitle, price, toubao_youhui,
			chooseToubaoTitle, chooseToubaoMoney, choosePayTitle, choosePayWay,
			orderMoneyTitle, orderMoney, postMoneyTitle, postMoney,
			baoxianMoneyTitle, baoxianMoney;

	AyButton submit, submitDelay;

	/**
	 * True while insurance is selected; read by getTotalMoney, getCurrentToubao, chooseYesOrNo and
	 * the order builder.
	 */
	boolean currentChoose = false;

	Drawable sf_select_red;

	Drawable sf_select_gray;

	Drawable payDrawable;

	/**
	 * Button text is two points smaller than the window title size.
	 */
	private int currentTXTSize = DalratorConfSetting.window_title_txtsize - 2;
	MerchantsProduct toubaoProduct;
	/**
	 * Set on the first "pay now" tap; from then on updateMainUi stops rewriting the pay icon, the
	 * quote and the seller block.
	 */
	boolean afterClickToubao = false;

	/**
	 * Set once an order number arrives, so a second submission is refused; reset when submission
	 * fails.
	 */
	boolean hasGetOrder = false;
	/**
	 * Holds SuyunSingleAddressInfo items, rebuilt from currentProduct on every submission attempt.
	 */
	List addressList;

	public WuliushijieChooseBid(Context context) {
		super(context);
		// The driver icon is a square one fifth of the screen width.
		int screenWidth = SpotliveTabBarRootActivity.getScreenWidth() / 5;
		iconP = new LinearLayout.LayoutParams(screenWidth, screenWidth);
	}

	@Override
	public void setAndStart(AyTransaction infomation) {
		initDrawable();
		initMainLayout();

		// Each update message runs updateMainUi; the first message renders the bid before the
		// network data arrives.
		updateUiHander = new UpdateUiHander(new UpdateUiListener() {
			public void onUpdateUi() {
				updateMainUi();
			}
		});
		updateUiHander.sendUpdateUiMsg();

		getMerchantsData();
	}

	/**
	 * Stays 0 until the fetch finds an up-sell product, so selecting insurance adds nothing before
	 * then.
	 */
	double toubaoMoney = 0;

	private void getMerchantsData() {
		MerchantsTask task = new MerchantsTask(context, currentProduct.getId()
				+ "", 7, null, -1);
		task.setMerchantsDataListener(new MerchantsTask.MerchantsDataListener() {
			@Override
			public void onSuccess(String str) {
				// A missing "options" key or a JSON parse failure leaves options empty; the parsed
				// result is then checked for null or emptiness before use.
				String options = "";
				try {
					JSONObject jsonObj = new JSONObject(str);
					if (jsonObj.has("options"))
						options = jsonObj.getString("options");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				List<MerchantsProduct> products = MerchantsProduct
						.getMerchantsProductsFromStr(options);
				if (products != null && products.size() > 0) {
					// Only the first returned product is kept, and it overwrites the static shared
					// with the caller.
					currentProduct = products.get(0);
					List<MerchantsProduct> toubaoProducts = currentProduct
							.getUpSellsProductSet();
					// Only the first up-sell product is treated as insurance; its default price
					// becomes the premium.
					if (toubaoProducts.size() > 0) {
						toubaoProduct = toubaoProducts.get(0);
						toubaoMoney = toubaoProduct.getPricing()
								.getDefaultPrice().price;
					}
					// The screen refreshes only when products came back; onStart and onFailed do
					// nothing, so a failed fetch leaves the initial display.
					updateUiHander.sendUpdateUiMsg();
				}
			}

			@Override
			public void onStart() {
			}

			@Override
			public void onFailed() {
			}
		});
		task.executeFirst(taskTag);
	}

	private void initDrawable() {
		sf_select_red = context.getResources().getDrawable(
				ResourceIndex.getResourceId("R.drawable.sf_select_red"));
		// setCompoundDrawables draws with the drawable's own bounds, so every drawable gets
		// explicit square bounds here.
		sf_select_red.setBounds(0, 0, drawableSize, drawableSize);

		sf_select_gray = context.getResources().getDrawable(
				ResourceIndex.getResourceId("R.drawable.sf_select_gray"));
		sf_select_gray
				.setBounds(0, 0, drawableSize, drawableSize);

		payDrawable = context.getResources().getDrawable(
				ResourceIndex.getResourceId("R.drawable.suyun_icon_rmb"));
		payDrawable.setBounds(0, 0, drawableSize, drawableSize);
	}

	private void initMainLayout() {
		mainLayout = (LinearLayout) LinearLayout.inflate(context,
				ResourceIndex.getResourceId("R.layout.wuliushijie_choosebid"),
				null);

		// showSlidelayout runs first so the inherited slide container exists before the inflated
		// layout is added to it.
		showSlidelayout();
		hasSlideCurrentLayout.addView(mainLayout, params);

		carTypeTitle = (TextView_Login) findViewById(mainLayout,
				ResourceIndex.getResourceId("R.id.choosebid_car_type_title"));
		carType = (TextView_Login) findViewById(mainLayout,
				ResourceIndex.getResourceId("R.id.choosebid_car_type"));
		// Car type, use time and creation time are set once from the product passed in, not
		// refreshed after the fetch.
		carType.setText(WuliushijieTools.getResultOfAttr(currentProduct,
				"OTHERINFO", "CARTYPE"));

		userCarTimeTitle = (TextView_Login) findViewById(mainLayout,
				ResourceIndex.getResourceId("R.id.choosebid_usercar_time_title"));
		userCarTime = (TextView_Login) findViewById(mainLayout,
				ResourceIndex.getResourceId("R.id.choosebid_usercar_time"));
		userCarTime.setText(WuliushijieTools.getResultOfAttr(currentProduct,
				"OTHERINFO", "USETIME"));

		creatTimeTitle = (TextView_Login) findViewById(mainLayout,
				ResourceIndex.getResourceId("R.id.choosebid_creat_time_title"));
		creatTime = (TextView_Login) findViewById(mainLayout,
				ResourceIndex.getResourceId("R.id.choosebid_creat_time"));
		creatTime.setText(ShopOrder.getStrTime(currentProduct.getNewFrom()));

		sijiIcon = (SpotliveImageView) findViewById(mainLayout,
				ResourceIndex.getResourceId("R.id.buyer_bids_siji_item_icon"));
		sijiName = (TextView_Login) findViewById(mainLayout,
				ResourceIndex.getResourceId("R.id.buyer_bids_siji_item_name"));
		priceTitle = (TextView_Login) findViewById(mainLayout,
				ResourceIndex
						.getResourceId("R.id.buyer_bids_siji_item_price_title"));
		price = (TextView_Login) findViewById(mainLayout,
				ResourceIndex.getResourceId("R.id.buyer_bids_siji_item_price"));

		toubao_youhui = (TextView_Login) findViewById(
				mainLayout,
				ResourceIndex.getResourceId("R.id.choosebid_toubao_youhui"));
		chooseToubaoTitle = (TextView_Login) findViewById(mainLayout,
				ResourceIndex.getResourceId("R.id.choosebid_toubao"));
		chooseToubaoMoney = (TextView_Login) findViewById(mainLayout,
				ResourceIndex.getResourceId("R.id.choosebid_toubao_money"));
		choosePayTitle = (TextView_Login) findViewById(mainLayout,
				ResourceIndex.getResourceId("R.id.choosebid_choose_pay"));
		choosePayWay = (TextView_Login) findViewById(mainLayout,
				ResourceIndex.getResourceId("R.id.choosebid_toubao_payway"));
		orderMoneyTitle = (TextView_Login) findViewById(mainLayout,
				ResourceIndex.getResourceId("R.id.choosebid_order_money_title"));
		orderMoney = (TextView_Login) findViewById(mainLayout,
				ResourceIndex.getResourceId("R.id.choosebid_order_money"));
		postMoneyTitle = (TextView_Login) findViewById(mainLayout,
				ResourceIndex
						.getResourceId("R.id.choosebid_order_post_money_title"));
		postMoney = (TextView_Login) findViewById(mainLayout,
				ResourceIndex.getResourceId("R.id.choosebid_order_post_money"));
		baoxianMoneyTitle = (TextView_Login) findViewById(mainLayout,
				ResourceIndex
						.getResourceId("R.id.choosebid_order_toubao_money_title"));
		baoxianMoney = (TextView_Login) findViewById(mainLayout,
				ResourceIndex.getResourceId("R.id.choosebid_order_toubao_money"));

		submit = (AyButton) findViewById(mainLayout,
				ResourceIndex.getResourceId("R.id.choosebid_submit"));
		submit.setDefaultView(context);
		submit.setText("立即支付");
		submit.setTextSize(currentTXTSize);
		submitDelay = (AyButton) findViewById(mainLayout,
				ResourceIndex.getResourceId("R.id.choosebid_submit_delay"));
		submitDelay.setText("装车再付");
		submitDelay.setTextSize(currentTXTSize);
		submitDelay.setDefaultView(context);

		price.setTextColor(AppTitleColors.RED_BRIGHT);
		orderMoney.setTextColor(AppTitleColors.RED_BRIGHT);
		choosePayWay.setTextColor(AppTitleColors.GREEN_FOREST);
		toubao_youhui.setTextColor(Color.GRAY);
		chooseToubaoMoney.setTextColor(AppTitleColors.RED_BRIGHT);

		toubao_youhui.setTextSize(currentTXTSize - 2);

		sijiIcon.setLayoutParams(iconP);

		chooseToubaoTitle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Flips the insurance flag and re-renders, which recomputes the premium, insurance
				// and total labels.
				currentChoose = !currentChoose;
				chooseYesOrNo();
				updateMainUi();
			}
		});

		submit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both branches submit with pay-now true; the first tap also shows the member
				// insurance offer text and sets the pay icon.
				if (!afterClickToubao) {
					afterClickToubao = true;
					setYouhuiMsg(currentBid.seller);
					choosePayTitle
							.setCompoundDrawables(payDrawable, null, null, null);
					getOrderNumberAndPay(true);
				} else {
					getOrderNumberAndPay(true);
				}
			}
		});

		submitDelay.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Submits with pay-now false, so the order is created without starting Alipay.
				getOrderNumberAndPay(false);
			}
		});
	}

	private double getCurrentToubao() {
		if (currentChoose) {
			// Example: premium 5.0 gives 5.0 when selected and 0 otherwise.
			return getToubaoMoney();
		} else {
			return 0;
		}
	}

	private double getTotalMoney() {
		// Example: bid price 300.0 with premium 5.0 selected gives 305.0; unselected gives 300.0.
		double price = currentBid.price;
		if (currentChoose) {
			price += getToubaoMoney();
		}
		return price;
	}

	private double getToubaoMoney() {
		return toubaoMoney;
	}

	private void setYouhuiMsg(UserInfo seller) {
		toubao_youhui.setText("会员投保享受运费比率千分之一的优惠");
	}

	String orderNumber;

	/**
	 * b true charges through Alipay right after the order number arrives; false shows the
	 * pay-callback module with type 1 and closes the screen.
	 */
	final void getOrderNumberAndPay(final boolean b) {
		if (hasGetOrder) {
			AyDialog.showSimpleMsg(context, "订单已经提交过了");
			return;
		}
		// Must run before makeSubmitOptionsJson, which reads addressList.
		initAddressInfos();
		Goods goods = null;

		// With no product nothing is submitted and no message is shown.
		if (currentProduct != null) {
			Goods goods2 = MerchantsGoodsDetailsModule.getGoodsFromMerchantsGoods(currentProduct,null);
			goods2.setGoodsNum(1);
			// The insurance goods is added only when selected, so toubaoProduct must have been
			// found by the fetch in that case.
			if(currentChoose){
			goods = MerchantsGoodsDetailsModule.getGoodsFromMerchantsGoods(
					toubaoProduct, null);
			}
			List<Goods> goodss = new ArrayList<Goods>();
			goodss.add(goods2);
			if(goods != null){
				goods.setGoodsNum(1);
				goodss.add(goods);
			}
			// The goods list always has the freight product first, each with quantity 1, plus the
			// insurance goods when chosen.
			OrderSubmitItem item = MakeProductOrderTask.getOrderSubmitItem(
					goodss, addressList);
			item.setOptions(makeSubmitOptionsJson());
			SuyunSubmitTask task = new SuyunSubmitTask(context, item);

			task.setRequestUrl(DalratorConfSetting.CR_New_Goods_OrderNumber_Zhifubao);

			task.setSuyunSubmitSuccessListener(new SuyunSubmitSuccessListener() {
				@Override
				public void onSuccess(String orderId, double orderTotal) {
					SuyunOrderListModule.Just_submit_an_order = true;
					try {
						// The first callback argument is parsed as JSON carrying "orderNumber"; a
						// parse failure is only printed.
						JSONObject json = new JSONObject(orderId);
						if (json.has("orderNumber"))
							orderNumber = json.getString("orderNumber");
						// A missing or empty order number sets no flags beyond
						// Just_submit_an_order, and hasGetOrder stays false so the user can try
						// again.
						if (orderNumber != null && !orderNumber.equals("")) {
							// These static flags tell the title label, order list and asset
							// screens to pick up the new order.
							WLSJ_LableOnTitleModule.hasNewOrder = true;
							SuyunOrderListModule.Just_submit_an_order = true;
							WLSJ_UserAssetFragment.refreshBids = true;
							hasGetOrder = true;
							if (!b) {
								ShoppingPeople.shoppingPeople
										.showPayCallBackModule(1, orderTotal, orderNumber);
								ActivityStack.removeLastActivity();
								return;
							}
							String goodsName = currentProduct.getName();
							// The context is cast to Activity, so this module must be hosted by
							// one.
							Fiap alipay = new Fiap((Activity) context,
									orderNumber, goodsName.toString(), true);
							alipay.setAlipayListener(new AlipayListener() {
								@Override
								public void onSuccess() {
									// Successful payment shows the callback module with type 2,
									// then closes this screen.
									ShoppingPeople.shoppingPeople
											.showPayCallBackModule(2, orderTotal,
													orderNumber);
									ActivityStack.removeLastActivity();
								}

								@Override
								public void onFailed() {
									// On payment failure or cancel the order already exists and
									// hasGetOrder is true, so the dialog sends the user to the
									// order list instead of resubmitting here.
									AyDialog.showSimpleMsgOnlyOk(
											context,
											"支付失败,您可以到订单列表继续支付",
											new OnlyOkListener() {
												private static final long serialVersionUID = 1L;

												@Override
												public void onOk() {

												}
											});
								}

								@Override
								public void onCancel() {
									AyDialog.showSimpleMsgOnlyOk(
											context,
											"支付已取消,您可以到订单列表继续支付",
											new OnlyOkListener() {
												private static final long serialVersionUID = 1L;

												@Override
												public void onOk() {

												}
											});
								}

							});
							// Charges the orderTotal reported by the submit callback, not the
							// locally computed getTotalMoney.
							alipay.android_pay(orderTotal);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFailed() {
					// Clearing the flag lets the user press either submit button again.
					hasGetOrder = false;
					Toast.makeText(context, "提交失败", Toast.LENGTH_SHORT).show();
				}
			});
			task.executeFirst(taskTag);
		}
	}

	private JSONObject makeSubmitOptionsJson() {
		StringBuffer buffer = new StringBuffer();
		int size = addressList.size();
		if (size > 0) {
			// Labels the first address as pickup, the last as unloading and the rest as waypoints;
			// with three addresses that is pickup, waypoint, unloading joined by <br/>, and a
			// single address gets only the pickup label because i == 0 is tested first.
			for (int i = 0; i < size; i++) {
				SuyunSingleAddressInfo info = (SuyunSingleAddressInfo) addressList
						.get(i);
				if (i == 0)
					buffer.append("取货点:");
				else if (i == size - 1)
					buffer.append("卸货点:");
				else
					buffer.append("途经点:");
				buffer.append(info.street);
				// The second street line is appended only when present and non-empty.
				if (info.street2 != null && !info.street2.equals(""))
					buffer.append(" - " + info.street2);
				buffer.append(" - " + info.lastname);
				buffer.append("(" + info.phone + ")");
				if (i != size - 1)
					buffer.append("<br/>");
			}
		}

		JSONObject otherMsg = null;
		try {
			otherMsg = new JSONObject();
			otherMsg.put("用车时间", WuliushijieTools.getResultOfAttr(currentProduct,
					"OTHERINFO", "USETIME"));
			otherMsg.put("预计", WuliushijieTools.getResultOfAttr(currentProduct,
					"OTHERINFO", "MILEAGE"));
			otherMsg.put("订单车型", WuliushijieTools.getResultOfAttr(currentProduct,
					"OTHERINFO", "CARTYPE"));
			double toubao = getToubaoMoney();
			double totalMoney = getTotalMoney();
			// Example: total 305.0 with premium 5.0 selected gives "305.0(含保险5.0元)"; otherwise
			// just "305.0".
			otherMsg.put("订单金额", (toubao > 0 && currentChoose) ? (totalMoney
					+ "(含保险" + toubao + "元)" ): totalMoney + "");
			otherMsg.put("提交时间", ShopOrder.getStrTime(currentProduct
					.getNewFrom()));
			// Weight is divided by 1000.0 and shown in tons, so 2500 gives "2.5吨".
			otherMsg.put("货物重量", currentProduct.getWeight() / 1000.0 + "吨");
			otherMsg.put("货物体积", WuliushijieTools.getResultOfAttr(currentProduct,
					"OTHERINFO", "VOLUME"));
			otherMsg.put("货物名称", currentProduct.getName());
			otherMsg.put("货主留言", WuliushijieTools.getResultOfAttr(currentProduct,
					"OTHERINFO", "MESSAGE"));
		} catch (Exception e) {
		}
		return otherMsg;
	}

	private void initAddressInfos() {
		addressList = WuliushijieTools.getAddressListFromProduct(currentProduct);
	}

	@Override
	public void ayRecycle() {
		super.ayRecycle();
		// Clearing the statics means the next caller must set currentProduct and currentBid again
		// before starting this screen.
		currentProduct = null;
		currentBid = null;
	}

	final void updateMainUi() {
		// Recomputes every money label from the current flag and premium on each call.
		chooseYesOrNo();
		setYouhuiMsg(currentBid.seller);

		String goodsValueStr = WuliushijieTools.getResultOfAttr(currentProduct,
				"OTHERINFO", "GOODSVALUE");
		// The goods value attribute is shown in units of ten thousand yuan in the insurance toggle
		// text.
		chooseToubaoTitle.setText("是否投保" + goodsValueStr + "万元");
		chooseToubaoMoney.setText(ShoppingPeople.RMB + getToubaoMoney());

		orderMoney.setText(ShoppingPeople.RMB + getTotalMoney());
		postMoney.setText(ShoppingPeople.RMB + currentBid.price);

		baoxianMoney.setText(ShoppingPeople.RMB + getCurrentToubao());

		// The quote, seller name and seller image are written only until the first pay-now tap.
		if (!afterClickToubao) {
			choosePayTitle.setCompoundDrawables(payDrawable, null, null, null);
			if (currentBid != null) {
				priceTitle.setText("报价:");
				price.setText(ShoppingPeople.RMB + currentBid.price);
				sijiName.setText(currentBid.seller.getShowName());
				currentBid.seller.showPersonImg(sijiIcon);
			}
		}
	}

	final void chooseYesOrNo() {
		// Red marks insurance as selected and gray as not selected.
		if (currentChoose) {
			chooseToubaoTitle.setCompoundDrawables(sf_select_red, null, null,
					null);
		} else {
			chooseToubaoTitle.setCompoundDrawables(sf_select_gray, null, null,
					null);
		}
	}
}
