package com.dalrator.sdk.alipay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.alipay.sdk.app.PayTask;

import java.util.Locale;

/**
 * Pays one order through Alipay. The result comes back on the main thread to the listener, which
 * may be set right after android_pay.
 */
public class Fiap {

	public interface AlipayListener {
		void onSuccess();

		void onFailed();

		void onCancel();
	}

	private final Activity activity;
	private final String orderNumber;
	private final String subject;
	private final boolean showLoading;
	private AlipayListener alipayListener;

	public Fiap(Activity activity, String orderNumber, String subject) {
		this(activity, orderNumber, subject, false);
	}

	public Fiap(Activity activity, String orderNumber, String subject, boolean showLoading) {
		this.activity = activity;
		this.orderNumber = orderNumber;
		this.subject = subject;
		this.showLoading = showLoading;
	}

	public void setAlipayListener(AlipayListener alipayListener) {
		this.alipayListener = alipayListener;
	}

	public void android_pay(double money) {
		final String orderInfo = "partner=\"" + Keys.DEFAULT_PARTNER + "\"&seller_id=\"" + Keys.DEFAULT_SELLER
				+ "\"&out_trade_no=\"" + orderNumber + "\"&subject=\"" + subject + "\"&body=\"" + subject
				+ "\"&total_fee=\"" + String.format(Locale.US, "%.2f", money) + "\"";
		new Thread(new Runnable() {
			public void run() {
				final String result = new PayTask(activity).pay(orderInfo, showLoading);
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					public void run() {
						if (alipayListener == null)
							return;
						// 9000 is paid, 6001 is cancelled by the user, anything else failed.
						if (result.contains("resultStatus={9000}"))
							alipayListener.onSuccess();
						else if (result.contains("resultStatus={6001}"))
							alipayListener.onCancel();
						else
							alipayListener.onFailed();
					}
				});
			}
		}).start();
	}
}
