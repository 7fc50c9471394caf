/*
 * Draws a round count over the top right corner of a target view. The constructor styles the
 * badge; then, if the target has a parent ViewGroup, it puts a FrameLayout at the target's index
 * with the target's layout params and moves the target and the badge into it. show and hide only
 * switch visibility; the count is set with TextView's setText.
 */
package com.dalrator.sdk.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A small round count shown over the top right corner of another view (the target). The target
 * is wrapped in a frame that also holds the badge; the badge starts hidden.
 */
public class BadgeView extends TextView {
	private GradientDrawable badgeBg;

	public BadgeView(Context context, View target) {
		super(context);
		badgeBg = new GradientDrawable();
		// A radius far above the badge's height rounds both ends fully, giving a pill or circle.
		badgeBg.setCornerRadius(100);
		badgeBg.setColor(Color.RED);
		setBackgroundDrawable(badgeBg);
		setTextColor(Color.WHITE);
		setGravity(Gravity.CENTER);
		// 4 dp of padding on the left and right only.
		int pad = (int) (4 * context.getResources().getDisplayMetrics().density);
		setPadding(pad, 0, pad, 0);
		// Hidden until show is called.
		setVisibility(View.GONE);
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
				Gravity.TOP | Gravity.RIGHT);
		// A target without a parent is not wrapped, and the badge is not attached to any layout.
		if (target != null && target.getParent() instanceof ViewGroup) {
			ViewGroup parent = (ViewGroup) target.getParent();
			// Index and params are read before the removal so the frame can take the target's
			// exact place.
			int index = parent.indexOfChild(target);
			ViewGroup.LayoutParams targetParams = target.getLayoutParams();
			parent.removeView(target);
			FrameLayout container = new FrameLayout(context);
			parent.addView(container, index, targetParams);
			container.addView(target);
			// Added after the target, so it draws on top at the top right corner.
			container.addView(this, lp);
		}
	}

	/**
	 * Changes the fill of the badge's rounded background.
	 */
	public void setBadgeBackgroundColor(int color) {
		badgeBg.setColor(color);
	}

	public void show() {
		setVisibility(View.VISIBLE);
	}

	public void hide() {
		setVisibility(View.GONE);
	}
}
