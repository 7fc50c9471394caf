/*
 * The Builder stores a title and two buttons, each with a text id and a listener. create builds a
 * dialog without a title bar: the title text above a row of up to two equal buttons, negative on
 * the left. A button with text id 0 is left out. A click goes to the button's listener, or simply
 * closes the dialog when there is none.
 */
package com.dalrator.sdk.ui.view.customdialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A question with two buttons, built by its Builder. Each button calls its listener with the
 * dialog and the matching DialogInterface.BUTTON_ constant; the listener dismisses the dialog.
 */
public class CustomDialog extends Dialog {

	public CustomDialog(Context context) {
		super(context);
	}

	public static class Builder {
		private Context context;
		private String title;
		private int negativeTextId;
		private int positiveTextId;
		private DialogInterface.OnClickListener negativeListener;
		private DialogInterface.OnClickListener positiveListener;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
			negativeTextId = textId;
			negativeListener = listener;
			return this;
		}

		public Builder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
			positiveTextId = textId;
			positiveListener = listener;
			return this;
		}

		public CustomDialog create() {
			final CustomDialog dialog = new CustomDialog(context);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			// 16 dp turned into pixels through the screen density; it pads the title and each
			// button on all sides.
			int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
			LinearLayout layout = new LinearLayout(context);
			layout.setOrientation(LinearLayout.VERTICAL);
			TextView titleView = new TextView(context);
			titleView.setText(title);
			titleView.setGravity(Gravity.CENTER);
			titleView.setPadding(pad, pad, pad, pad);
			layout.addView(titleView);
			LinearLayout buttons = new LinearLayout(context);
			// The order of these calls puts the negative button first and the positive one after
			// it.
			addButton(dialog, buttons, negativeTextId, negativeListener, DialogInterface.BUTTON_NEGATIVE, pad);
			addButton(dialog, buttons, positiveTextId, positiveListener, DialogInterface.BUTTON_POSITIVE, pad);
			layout.addView(buttons);
			dialog.setContentView(layout);
			return dialog;
		}

		private void addButton(final CustomDialog dialog, LinearLayout buttons, int textId,
				final DialogInterface.OnClickListener listener, final int which, int pad) {
			// 0 is the value of a text id never set, so that button is not added.
			if (textId == 0) {
				return;
			}
			TextView button = new TextView(context);
			button.setText(textId);
			button.setGravity(Gravity.CENTER);
			button.setPadding(pad, pad, pad, pad);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// With a listener, closing the dialog is left to it; without one, the click
					// just dismisses.
					if (listener != null) {
						listener.onClick(dialog, which);
					} else {
						dialog.dismiss();
					}
				}
			});
			// Width 0 with weight 1 shares the row equally; a lone button takes the whole row.
			buttons.addView(button, new LinearLayout.LayoutParams(0,
					LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		}
	}
}
