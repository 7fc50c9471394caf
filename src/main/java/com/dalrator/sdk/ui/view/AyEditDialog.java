package com.dalrator.sdk.ui.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;
import android.widget.EditText;

import com.dalrator.sdk.engine.MousekeTools;

/**
 * A dialog with one input field; OK hands the text typed to the listener.
 */
public class AyEditDialog {

	/** Asks for a bidding price (a decimal number). */
	public static void showBiddingDialog(Context context, final AyEditDialogListener l) {
		if (context == null) {
			return;
		}
		final EditText input = new EditText(context);
		input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
		new AlertDialog.Builder(context)
				.setTitle(MousekeTools.getTextFromResId(context, "aydialog_title_tishi"))
				.setView(input)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (l != null) {
							l.afterClick(input.getText().toString().trim());
						}
					}
				}).setNegativeButton(android.R.string.cancel, null).show();
	}

	public interface AyEditDialogListener {
		void afterClick(String input);
	}
}
