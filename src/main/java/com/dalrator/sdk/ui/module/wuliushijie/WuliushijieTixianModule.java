/*
 * Shows how much can be drawn and a list of three cash-out routes, each row opening the frame type
 * at the same index of frameTypes.
 */
package com.dalrator.sdk.ui.module.wuliushijie;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dalrator.sdk.engine.SpotLiveEngine;
import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.pay.ShoppingPeople;
import com.dalrator.sdk.ui.module.base.SpotliveModule;
import com.dalrator.sdk.ui.module.wallet.WuliushijieWalletModule;

/** Cash out (提现): the balance that can be drawn, then to Alipay, to a bank card, or the record. */
public class WuliushijieTixianModule extends SpotliveModule {

	/**
	 * Order matches the rows: 0 Alipay, 1 bank card, 2 the record; a new row needs a type here at
	 * the same index.
	 */
	static final int[] frameTypes = { SpotLiveEngine.FRAME_TYPE_WLSJCashToAlipayModule,
			SpotLiveEngine.FRAME_TYPE_WLSJCashToYinlianModule, SpotLiveEngine.FRAME_TYPE_WLSJCashRecord };

	public WuliushijieTixianModule(Context context) {
		super(context);
		mustLogin = true;
	}

	@Override
	public void setAndStart(AyTransaction transaction) {
		super.setAndStart(transaction);
		setTitle("提现");
		ListView list = new ListView(context);
		list.setAdapter(new ArrayAdapter(context, android.R.layout.simple_list_item_1, new String[] {
				"提现到支付宝", "提现到银行卡", "提现记录" }));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				displayNextLevel(null, null, "" + frameTypes[position], "", null);
			}
		});
		TextView balance = new TextView(context);
		// Refreshes canTixinMoney from the stored user info before showing it; the text is set
		// once here and not updated on resume.
		WuliushijieWalletModule.readBalance();
		balance.setText("可提现金额: " + ShoppingPeople.RMB + WuliushijieWalletModule.canTixinMoney);
		// Added before the list, so the amount sits above the routes.
		currentLayout.addView(balance);
		currentLayout.addView(list, params);
	}
}
