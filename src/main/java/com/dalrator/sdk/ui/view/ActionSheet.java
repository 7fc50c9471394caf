/*
 * A dialog fragment set up through Builder, whose setters write straight into one sheet's private
 * fields before show adds it under the tag "actionSheet". onCreateDialog builds the panel in code:
 * one button per other title, then the cancel button, in a window pinned to the bottom, full width
 * and with a transparent background. isCancel starts true and only a tap on an other button sets
 * it false; onDismiss passes it to the listener, so the listener learns whether an option was
 * chosen.
 */
package com.dalrator.sdk.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A sheet of buttons that rises from the bottom of the screen: the other buttons, then the
 * cancel button. A tap on an other button reports its index; every way of closing reports
 * onDismiss, with isCancel true unless an other button closed it.
 */
public class ActionSheet extends DialogFragment {
	private String cancelButtonTitle;
	private String[] otherButtonTitles;
	/**
	 * False unless the builder sets it, so a tap outside does not close the sheet.
	 */
	private boolean cancelableOnTouchOutside;
	private ActionSheetListener mListener;
	/**
	 * Read by onDismiss; true covers the cancel button, Back and outside taps.
	 */
	private boolean isCancel = true;

	public static Builder createBuilder(Context context, FragmentManager fragmentManager) {
		return new Builder(context, fragmentManager);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Context context = getActivity();
		Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 14 dp in pixels. At density 2 pad is 28 px; the panel uses half of it, 14 px, on each
		// side.
		int pad = (int) (14 * context.getResources().getDisplayMetrics().density);
		LinearLayout panel = new LinearLayout(context);
		panel.setOrientation(LinearLayout.VERTICAL);
		panel.setPadding(pad / 2, pad / 2, pad / 2, pad / 2);
		// Without other titles the sheet holds only the cancel button.
		if (otherButtonTitles != null) {
			for (int i = 0; i < otherButtonTitles.length; i++) {
				// A final copy of i, so each listener reports its own button's index.
				final int index = i;
				panel.addView(makeButton(context, otherButtonTitles[i], pad, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Set before dismiss so that the later onDismiss callback reports false.
						isCancel = false;
						dismiss();
						if (mListener != null) {
							mListener.onOtherButtonClick(ActionSheet.this, index);
						}
					}
				}));
			}
		}
		// The cancel button only dismisses, leaving isCancel true; makeButton gave it LinearLayout
		// params, which the next line casts to add a gap above it.
		TextView cancel = makeButton(context, cancelButtonTitle, pad, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		((LinearLayout.LayoutParams) cancel.getLayoutParams()).topMargin = pad / 2;
		panel.addView(cancel);
		dialog.setContentView(panel);
		dialog.setCanceledOnTouchOutside(cancelableOnTouchOutside);
		Window window = dialog.getWindow();
		// Bottom gravity, a transparent background and full width make the panel sit along the
		// screen's bottom edge.
		window.setGravity(Gravity.BOTTOM);
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		window.setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		return dialog;
	}

	/**
	 * Each button is white with blue centred text and padding of pad on all sides; its 1-pixel
	 * bottom margin leaves a thin gap between stacked buttons.
	 */
	private TextView makeButton(Context context, String title, int pad, View.OnClickListener l) {
		TextView button = new TextView(context);
		button.setText(title);
		button.setGravity(Gravity.CENTER);
		button.setPadding(pad, pad, pad, pad);
		button.setBackgroundColor(Color.WHITE);
		button.setTextColor(Color.rgb(0, 122, 255));
		button.setOnClickListener(l);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.bottomMargin = 1;
		button.setLayoutParams(lp);
		return button;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		// Runs for every way the dialog closes, so the listener hears of each close once here.
		super.onDismiss(dialog);
		if (mListener != null) {
			mListener.onDismiss(this, isCancel);
		}
	}

	public static class Builder {
		private final FragmentManager fragmentManager;
		/**
		 * The one sheet this builder configures and shows.
		 */
		private final ActionSheet sheet = new ActionSheet();

		public Builder(Context context, FragmentManager fragmentManager) {
			this.fragmentManager = fragmentManager;
		}

		public Builder setCancelButtonTitle(String title) {
			sheet.cancelButtonTitle = title;
			return this;
		}

		public Builder setOtherButtonTitles(String... titles) {
			sheet.otherButtonTitles = titles;
			return this;
		}

		public Builder setCancelableOnTouchOutside(boolean cancelable) {
			sheet.cancelableOnTouchOutside = cancelable;
			return this;
		}

		public Builder setListener(ActionSheetListener listener) {
			sheet.mListener = listener;
			return this;
		}

		/**
		 * Returns the shown sheet so the caller can dismiss it later.
		 */
		public ActionSheet show() {
			sheet.show(fragmentManager, "actionSheet");
			return sheet;
		}
	}

	/**
	 * onOtherButtonClick gets the index into the titles given to setOtherButtonTitles.
	 */
	public interface ActionSheetListener {
		void onDismiss(ActionSheet actionSheet, boolean isCancel);

		void onOtherButtonClick(ActionSheet actionSheet, int index);
	}
}
