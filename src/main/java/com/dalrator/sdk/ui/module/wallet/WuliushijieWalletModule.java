package com.dalrator.sdk.ui.module.wallet;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrator.sdk.adapter.DalratorLoginAdapter;
import com.dalrator.sdk.engine.SpotLiveEngine;
import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.helpers.UserInfo;
import com.dalrator.sdk.ui.module.base.SpotliveModule;

/**
 * The user's wallet: the balance, which is also what can be drawn (canTixinMoney), and the ways to
 * the payment details and to cash out (WuliushijieTixianModule).
 */
public class WuliushijieWalletModule extends SpotliveModule {

	/** The balance last read (readBalance); the cash-out screens refuse more than this. */
	public static double canTixinMoney = 0;

	static final String[] functions = { "收支明细", "提现" };
	static final int[] frameTypes = { SpotLiveEngine.FRAME_TYPE_WLSJ_PaymentDetails,
			SpotLiveEngine.FRAME_TYPE_WuliushijieTixianModule };

	TextView balance;

	public WuliushijieWalletModule(Context context) {
		super(context);
		mustLogin = true;
	}

	@Override
	public void setAndStart(AyTransaction transaction) {
		super.setAndStart(transaction);
		LinearLayout main = new LinearLayout(context);
		main.setOrientation(LinearLayout.VERTICAL);
		currentLayout.addView(main, params);
		balance = new TextView(context);
		balance.setTextSize(currentTxtSize + 4);
		main.addView(balance);
		for (int i = 0; i < functions.length; i++) {
			final int frameType = frameTypes[i];
			TextView function = new TextView(context);
			function.setTextSize(currentTxtSize);
			function.setPadding(0, currentTxtSize, 0, currentTxtSize);
			function.setText(functions[i]);
			function.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					displayNextLevel(null, null, "" + frameType, "", null);
				}
			});
			main.addView(function);
		}
		showBalance();
	}

	/** Sets canTixinMoney from the signed-in user's info, 0 without one; the user or null. */
	public static UserInfo readBalance() {
		String userInfoStr = DalratorLoginAdapter.getUserInfoStr();
		UserInfo user = userInfoStr == null ? null : UserInfo.getUserInfo(userInfoStr);
		canTixinMoney = user == null ? 0 : user.getAccountBalance();
		return user;
	}

	final void showBalance() {
		UserInfo user = readBalance();
		balance.setText("账户余额: " + canTixinMoney + (user == null ? "" : user.getCurrencyType()));
	}

	@Override
	public void spotliveOnResume() {
		super.spotliveOnResume();
		if (balance != null)
			showBalance();
	}
}
