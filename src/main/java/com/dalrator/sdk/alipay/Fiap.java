/*
 * Builds an Alipay order text from the order number, subject and amount, signs it with the shop's
 * RSA key and hands it to PayTask on a new thread. The pay result text is posted back to the main
 * looper and mapped to exactly one of the listener's three callbacks. The listener field is read
 * only when that result arrives.
 */
package com.dalrator.sdk.alipay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.alipay.sdk.app.PayTask;
import com.dalrator.sdk.settings.DalratorConfSetting;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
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

	/**
	 * The amount goes out with two decimals in the US locale, so 12.5 gives "12.50" whatever the
	 * device's language. Only the notify url is URL-encoded; the subject goes in as given.
	 */
	public void android_pay(double money) {
		String orderInfo = "partner=\"" + Keys.DEFAULT_PARTNER + "\"&seller_id=\"" + Keys.DEFAULT_SELLER
				+ "\"&out_trade_no=\"" + orderNumber + "\"&subject=\"" + subject + "\"&body=\"" + subject
				+ "\"&total_fee=\"" + String.format(Locale.US, "%.2f", money) + "\"&notify_url=\""
				+ encode(DalratorConfSetting.CR_alipayCallBackUrl_host)
				+ "\"&service=\"mobile.securitypay.pay\"&payment_type=\"1\"&_input_charset=\"utf-8\"";
		// The signature covers orderInfo exactly as built, so that text must not change after this
		// line.
		String sign = sign(orderInfo);
		// An order that cannot be signed is not sent and counts as failed.
		final String payInfo = sign == null ? null
				: orderInfo + "&sign=\"" + encode(sign) + "\"&sign_type=\"RSA\"";
		new Thread(new Runnable() {
			public void run() {
				// Without payInfo the result is "", so neither status matches and onFailed is
				// called.
				final String result = payInfo == null ? "" : new PayTask(activity).pay(payInfo, showLoading);
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					public void run() {
						// With no listener set, the result is dropped.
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

	/** SHA1withRSA with the PKCS8 key in Keys.PRIVATE, Base64; null when the key cannot sign. */
	private static String sign(String content) {
		try {
			PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(
					new PKCS8EncodedKeySpec(Base64.decode(Keys.PRIVATE, Base64.DEFAULT)));
			Signature signature = Signature.getInstance("SHA1WithRSA");
			signature.initSign(key);
			signature.update(content.getBytes("UTF-8"));
			// NO_WRAP keeps line breaks out of the signature before it is URL-encoded into the
			// order.
			return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	private static String encode(String value) {
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// Every Java platform must support UTF-8, so this fallback to the raw value is not
			// expected to run.
			return value;
		}
	}
}
