package com.dalrator.sdk.function;

import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrator.sdk.engine.ResourceIndex;
import com.dalrator.sdk.ui.stage.SpotliveTabBarRootActivity;

/**
 * One button of a function bar: an icon from the drawable named imageName over its label.
 * Subclasses set what a tap on either does.
 */
public class DalratorFunction extends LinearLayout {
	public Context context;
	protected ImageView functionImage;
	protected TextView functionTextView;

	public DalratorFunction(Context context, String imageName, int textResId) {
		super(context);
		this.context = context;
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER);
		functionImage = new ImageView(context);
		functionImage.setImageResource(ResourceIndex.getResourceId("R.drawable." + imageName));
		addView(functionImage);
		functionTextView = new TextView(context);
		functionTextView.setText(textResId);
		functionTextView.setGravity(Gravity.CENTER);
		addView(functionTextView);
	}

	/**
	 * The bar's functions share the screen width equally, allTransactionSize being their number.
	 */
	public void setOnClickListener(Long allTransactionSize, Long itemAmount) {
		int width = SpotliveTabBarRootActivity.getScreenWidth() / (int) Math.max(1, allTransactionSize.longValue());
		setLayoutParams(new LinearLayout.LayoutParams(width, LayoutParams.WRAP_CONTENT));
	}
}
