package com.dalrator.sdk.pay;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.SpotLiveEngine;
import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.tools.AvoidDoubleClick;
import com.dalrator.sdk.ui.module.base.SpotliveModule;
import com.dalrator.sdk.ui.view.AyButton;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Checks the goods chosen for buying (ShoppingPeople's buy list) before paying: the consignee
 * (a tap edits the addresses), the goods, the pay way, the delivery days when the goods are
 * posted, and the sum with postage. The pay way and delivery days are kept in the preferences.
 */
public class CheckOrderModule extends SpotliveModule {
	private static final String[] stateKeys = { "check_order_pay_way", "check_order_post_time" };
	TextView address;
	TextView total;
	ShoppingPeople people;

	public CheckOrderModule(Context context) {
		super(context);
	}

	/**
	 * Reads a kept choice back into ShoppingPeople: 0 the pay way, 1 the delivery days.
	 */
	public static void getStateFromSharedP(int state) {
		if (state == 0)
			ShoppingPeople.payWay = SpotLiveEngine.userInfo.getInt(stateKeys[0], ShoppingPeople.payWay_ali);
		else
			ShoppingPeople.postGoodsTime = SpotLiveEngine.userInfo.getInt(stateKeys[1], ShoppingPeople.postAllDays);
	}

	private static void saveState(int state, int value) {
		SpotLiveEngine.userInfo.edit().putInt(stateKeys[state], value).commit();
		getStateFromSharedP(state);
	}

	private RadioGroup choices(final int state, String[] names, int[] values, int current) {
		RadioGroup group = new RadioGroup(context);
		group.setOrientation(RadioGroup.HORIZONTAL);
		for (int i = 0; i < names.length; i++) {
			final int value = values[i];
			RadioButton button = new RadioButton(context);
			button.setText(names[i]);
			button.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					saveState(state, value);
				}
			});
			group.addView(button);
			button.setChecked(value == current);
		}
		return group;
	}

	@Override
	public void setAndStart(AyTransaction transaction) {
		super.setAndStart(transaction);
		people = ShoppingPeople.initShoppingInstance(context);
		setTitle("确认订单");
		getStateFromSharedP(0);
		getStateFromSharedP(1);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		address = new TextView(context);
		address.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (AvoidDoubleClick.clickAble())
					displayNextLevel(null, null, "" + SpotLiveEngine.FRAME_TYPE_EDIT_ADDRESS, "", null);
			}
		});
		layout.addView(address);
		ListView goods = new ListView(context);
		PayModuleGoodsAdapter goodsAdapter = new PayModuleGoodsAdapter(context);
		goodsAdapter.setGoodsList(people.getBuyShops());
		goods.setAdapter(goodsAdapter);
		layout.addView(goods, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		layout.addView(choices(0, new String[] { "支付宝", "货到付款" },
				new int[] { ShoppingPeople.payWay_ali, ShoppingPeople.payWay_cash_on_delivery }, ShoppingPeople.payWay));
		if (ShoppingPeople.needPost())
			layout.addView(choices(1, new String[] { "仅周末", "仅工作日", "均可" }, new int[] {
					ShoppingPeople.postWeekend, ShoppingPeople.postWorkingDays, ShoppingPeople.postAllDays },
					ShoppingPeople.postGoodsTime));
		addFormRows(layout);
		total = new TextView(context);
		layout.addView(total);
		AyButton pay = new AyButton(context);
		pay.setDefaultView(context);
		pay.setText("提交订单");
		pay.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (AvoidDoubleClick.clickAble() && people.getBuyShops().size() > 0)
					submitOrder();
			}
		});
		layout.addView(pay);
		currentLayout.addView(layout, params);
		showOrder();
	}

	/** Rows a subclass adds to the order above the sum. */
	void addFormRows(LinearLayout layout) {
	}

	/**
	 * Cash on delivery books the order (ShoppingPeople.getOrderNumber) and shows it as booked on
	 * the result screen; the other pay ways pay for it at once.
	 */
	void submitOrder() {
		if (ShoppingPeople.payWay == ShoppingPeople.payWay_cash_on_delivery
				&& !people.isNewProduct((Goods) people.getBuyShops().get(0)))
			people.getOrderNumber(context, new GoodsOrderNumberTask.PayResponseListener() {
				public void onSuccess(String content, Object object) {
					// the booking's number and sum (postage included) as the shop computed them
					JSONObject backInfo = (JSONObject) object;
					try {
						JSONObject result = new JSONObject(content);
						if ("1".equals(result.optString("result"))) {
							MousekeTools.showToast(MousekeTools.getTextFromResId(context, "shop_cat_num_not_enough"),
									context);
							return;
						}
						backInfo.put("orderNumber", result.getString("orderSN"));
						backInfo.put("orderMoney", result.optDouble("totalMoney", backInfo.getDouble("orderMoney")));
						backInfo.put("orderTime", System.currentTimeMillis() / 1000);
					} catch (JSONException e) {
						Toast.makeText(context, "订单号获取失败", Toast.LENGTH_SHORT).show();
						return;
					}
					people.showPayCallBackModule(backInfo.toString());
				}

				public void onFailed(String content) {
					Toast.makeText(context, "订单号获取失败", Toast.LENGTH_SHORT).show();
				}
			});
		else
			people.payForGoods(context, null);
	}

	/** The consignee and the sum: goods plus postage. */
	final void showOrder() {
		AddressInfo info = people.getAddressInfoFromShared();
		address.setText(info == null ? "请配置联系人信息" : info.username + "  " + info.phone + "\n" + info.address);
		double postage = people.getTotalMoneyForPostageOfBuyShops();
		double sum = people.checkTotalPrice(people.getPriceForBuyShops() + postage);
		total.setText("合计: " + ShoppingPeople.RMB + sum + "  (邮费: " + ShoppingPeople.RMB + postage + ")");
	}

	@Override
	public void spotliveOnResume() {
		super.spotliveOnResume();
		if (total != null)
			showOrder();
	}
}
