package com.dalrator.sdk.ui.module.rate;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.RatingBar;

import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.SpotLiveEngine;
import com.dalrator.sdk.helpers.UserInfo;
import com.dalrator.sdk.tools.merchants.Merchants;
import com.dalrator.sdk.tools.merchants.MerchantsProduct;

/**
 * Opens the rating of a product, a booth or a member.
 */
public class RateTools {

	/** The rating screen (frame type 10073) of a product. */
	public static void evaluation(Context context, MerchantsProduct product) {
		RateWithImageModule.rateProduct = product;
		RateWithImageModule.rateMerchants = null;
		RateWithImageModule.rateUserInfo = null;
		MousekeTools.displayNextUi(null, null, SpotLiveEngine.FRAME_TYPE_RateWithImageModule, "", null,
				SpotLiveEngine.userInfo, context);
	}

	/**
	 * The rating screen of a member (a driver's 车主信息), rated for the order of this number when
	 * one is given.
	 */
	public static void evaluation(Context context, UserInfo member, String orderNumber) {
		RateWithImageModule.rateProduct = null;
		RateWithImageModule.rateMerchants = null;
		RateWithImageModule.rateUserInfo = member;
		RateWithImageModule.currentOrderNumber = orderNumber;
		MousekeTools.displayNextUi(null, null, SpotLiveEngine.FRAME_TYPE_RateWithImageModule, "", null,
				SpotLiveEngine.userInfo, context);
	}

	/**
	 * The rating of a booth. starsOnly asks for the stars alone, here in a dialog, and gives them
	 * to the listener (an order sends them with itself); otherwise the booth's rating screen opens.
	 */
	public static void evaluation(Context context, Merchants merchants, boolean starsOnly,
			final OnRateSuccessListener listener) {
		if (!starsOnly) {
			RateWithImageModule.rateProduct = null;
			RateWithImageModule.rateMerchants = merchants;
			RateWithImageModule.rateUserInfo = null;
			MousekeTools.displayNextUi(null, null, SpotLiveEngine.FRAME_TYPE_RateWithImageModule, "", null,
					SpotLiveEngine.userInfo, context);
			return;
		}
		final RatingBar bar = new RatingBar(context);
		bar.setNumStars(5);
		bar.setStepSize(0.5f);
		bar.setRating(5);
		new AlertDialog.Builder(context).setTitle(merchants.getName()).setView(bar)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						if (listener != null)
							listener.onRateSuccess(bar.getRating());
					}
				}).setNegativeButton(android.R.string.cancel, null).show();
	}
}
