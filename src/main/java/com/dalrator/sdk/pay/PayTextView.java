/*
 * TextView for payment screens that, when inflated from XML, adds small side padding and slate
 * text colour.
 */
package com.dalrator.sdk.pay;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.dalrator.apps.main.AppTitleColors;
import com.dalrator.sdk.ui.stage.SpotliveTabBarRootActivity;

public class PayTextView extends TextView {

	public PayTextView(Context context) {
		super(context);
	}
	
	public PayTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Padding is a 120th of the screen width, so 1080 px gives 9 px on each side.
		int padding = SpotliveTabBarRootActivity.getScreenWidth()/120;
		this.setPadding(padding, 0, padding, 0);
		this.setTextColor(AppTitleColors.SLATE);
	}

}
