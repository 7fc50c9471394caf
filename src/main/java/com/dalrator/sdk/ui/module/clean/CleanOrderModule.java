/*
 * Adds a pickup-time line at the top of the order-check screen. The time lives in the static
 * CleanOrder.orderPickupTime, so it outlasts this screen. Tapping the line starts
 * ChoosTimeActivity with request code RESULT_Suyun_Time. The chosen time comes back through
 * sendInitImageMessage, which stores it and redraws the line.
 */
package com.dalrator.sdk.ui.module.clean;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.pay.CheckOrderModule;
import com.dalrator.sdk.tools.AvoidDoubleClick;
import com.dalrator.sdk.ui.module.dazibao.DazibaoModule;
import com.dalrator.sdk.ui.module.suyun.ChoosTimeActivity;

/**
 * The laundry app's order check (key 7): CheckOrderModule's screen with, on top, the time the
 * clothes are to be picked up (picked in ChoosTimeActivity, kept in CleanOrder).
 */
public class CleanOrderModule extends CheckOrderModule {
	/**
	 * Created in setAndStart, so showPickupTime must not run before that.
	 */
	TextView pickupTime;

	public CleanOrderModule(Context context) {
		super(context);
	}

	@Override
	public void setAndStart(AyTransaction transaction) {
		super.setAndStart(transaction);
		pickupTime = new TextView(context);
		pickupTime.setTextSize(currentTxtSize);
		showPickupTime();
		pickupTime.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (AvoidDoubleClick.clickAble())
					((FragmentActivity) context).startActivityForResult(new Intent(context, ChoosTimeActivity.class),
							DazibaoModule.RESULT_Suyun_Time);
			}
		});
		// Index 0 puts the line above whatever the base screen already added to currentLayout.
		currentLayout.addView(pickupTime, 0);
	}

	final void showPickupTime() {
		pickupTime.setText("取件时间: " + (CleanOrder.orderPickupTime.length() == 0 ? "请选择" : CleanOrder.orderPickupTime));
	}

	/** The time picked in ChoosTimeActivity. */
	@Override
	public void sendInitImageMessage(String content) {
		super.sendInitImageMessage(content);
		// A null result clears the time, so the line falls back to the prompt "请选择".
		CleanOrder.orderPickupTime = content == null ? "" : content;
		showPickupTime();
	}
}
