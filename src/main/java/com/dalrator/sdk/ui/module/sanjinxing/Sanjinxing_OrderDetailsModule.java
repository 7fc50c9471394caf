package com.dalrator.sdk.ui.module.sanjinxing;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.helpers.UserInfo;
import com.dalrator.sdk.neworder.NormalOrderDetailsModule;
import com.dalrator.sdk.ui.module.rate.RateTools;

/**
 * A trip order (NormalOrderDetailsModule.orderClass): NormalOrderDetailsModule's details with, on
 * top, the other side (the passenger for a driver, else the driver): a tap opens their ratings, to
 * rate them for this order or call them.
 */
public class Sanjinxing_OrderDetailsModule extends NormalOrderDetailsModule {

	public Sanjinxing_OrderDetailsModule(Context context) {
		super(context);
	}

	@Override
	public void setAndStart(AyTransaction transaction) {
		super.setAndStart(transaction);
		if (orderClass == null)
			return;
		final UserInfo user = orderClass.getShowUserInOrderDetailsOfSanjinxing();
		if (user == null)
			return;
		TextView userTxt = new TextView(context);
		userTxt.setTextSize(currentTxtSize);
		userTxt.setText(SanjinxingTools.isDriverInSanjinxing() ? "乘客: " + user.getShowName()
				: "司机: " + user.getShowName() + "  " + user.getCarNumber());
		userTxt.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				RateTools.evaluation(context, user, orderClass.orderSerialNumber);
			}
		});
		currentLayout.addView(userTxt, 0);
	}
}
