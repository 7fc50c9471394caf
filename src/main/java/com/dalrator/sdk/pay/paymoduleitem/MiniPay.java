package com.dalrator.sdk.pay.paymoduleitem;

import android.content.Context;

import com.dalrator.sdk.ui.view.AyDialog;

/**
 * Minimum consumption of an order: below miniMoney the order is refused with the alert message.
 */
public class MiniPay {
	public String message = "";
	public int miniMoney = 0;

	public boolean checkMoneyIsEnough(Context context, double money) {
		if (money < miniMoney) {
			AyDialog.showSimpleMsgOnlyOk(context, message);
			return false;
		}
		return true;
	}
}
