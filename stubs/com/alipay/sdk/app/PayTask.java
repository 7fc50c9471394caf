// Stand-in for the Alipay payment SDK, which no registry here serves: the billing stand-in. It takes
// no payment and answers every order unpaid (resultStatus 4000, payment failed).
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

	public PayTask(Activity activity) {
	}

	public String pay(String orderInfo, boolean showLoading) {
		return "resultStatus={4000};memo={};result={}";
	}
}
