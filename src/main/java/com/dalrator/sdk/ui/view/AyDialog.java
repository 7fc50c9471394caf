/*
 * Builds and shows a custom alert. show() creates an AlertDialog, sets its window width to two
 * thirds of the screen, inflates the layout through ResourceIndex, and fills in the title and
 * message. The static helpers create one dialog per call and then apply options.
 * dialogNeverDismiss and hideCancelBtn do nothing until show() has created the dialog and layout,
 * so they must be called after it. Both buttons notify the single listener field and then dismiss.
 */
package com.dalrator.sdk.ui.view;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrator.apps.main.AppTitleColors;
import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.ResourceIndex;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.ui.module.login.DialogListener;
import com.dalrator.sdk.ui.stage.SpotliveTabBarRootActivity;

public class AyDialog {
	/**
	 * Null until show(); each show() replaces it with a new dialog.
	 */
	public AlertDialog dlg;
	private LinearLayout layoutMain;
	private TextView titleTxt;
	private TextView messageTxt;
	private TextView ok;
	private TextView cancel;
	private LinearLayout okLayout;
	private LinearLayout cancelLayout;
	private Context context;

	private int textSize;

	/**
	 * A null or empty number returns before anything is shown. On OK, the number and context go to
	 * DalratorConfSetting.call.
	 */
	public static void showCallPhoneDialog(final Context context, final String numbers) {
		if (context == null) {
			return;
		}

		final AyDialog alertDialog = new AyDialog(context);
		if (numbers == null || numbers.equals("")) {
			return;
		} else {
			alertDialog.show(MousekeTools.getTextFromResId(context,
					"aydialog_title_tishi"), "您确定拨打" + numbers + "吗？");
		}

		// Setting the listener after show() still works, because the OK handler reads the field at
		// click time.
		alertDialog.setListener(new AyDialog.AyDialogListener() {
			@Override
			public void afterClick() {
				DalratorConfSetting.call(numbers, context);
			}
		});
	}

	public static void showSimpleMsg(Context context, String msg) {
		if (context == null) {
			return;
		}
		AyDialog alertDialog = new AyDialog(context);
		alertDialog.show(
				MousekeTools.getTextFromResId(context, "aydialog_title_tishi"),
				msg);
	}

	public static void showSimpleMsg(Context context, String msg,
			AyDialogListener l) {
		if (context == null) {
			return;
		}
		AyDialog alertDialog = new AyDialog(context);
		alertDialog.show(
				MousekeTools.getTextFromResId(context, "aydialog_title_tishi"),
				msg);
		alertDialog.setListener(l);
		// setCancelable(false) stops the back key and outside touches from cancelling, so only the
		// buttons close the dialog.
		alertDialog.dialogNeverDismiss();
	}

	public static void showSimpleMsgOnlyOk(Context context, String msg) {
		if (context == null) {
			return;
		}
		AyDialog alertDialog = new AyDialog(context);
		alertDialog.show(
				MousekeTools.getTextFromResId(context, "aydialog_title_tishi"),
				msg);
		alertDialog.dialogNeverDismiss();
		alertDialog.hideCancelBtn();
	}

	public static void showSimpleMsgOnlyOk(Context context, String msg,
			AyDialogListener l) {
		if (context == null) {
			return;
		}
		AyDialog alertDialog = new AyDialog(context);
		alertDialog.show(
				MousekeTools.getTextFromResId(context, "aydialog_title_tishi"),
				msg);
		alertDialog.setListener(l);
		alertDialog.dialogNeverDismiss();
		alertDialog.hideCancelBtn();
	}

	public static void showSimpleMsgOnlyOk(Context context, String title,
			String msg, AyDialogListener l) {
		if (context == null) {
			return;
		}
		AyDialog alertDialog = new AyDialog(context);
		alertDialog.show(title, msg);
		alertDialog.setListener(l);
		alertDialog.dialogNeverDismiss();
		alertDialog.hideCancelBtn();
	}

	/**
	 * Inflated again on every show(), which replaces all view fields; references taken from an
	 * earlier show() point at the old layout.
	 */
	private void initMainLayout() {
		String aydialogResId = "R.layout.aydialog_layout";
		layoutMain = (LinearLayout) View.inflate(context,
				ResourceIndex.getResourceId(aydialogResId), null);

		messageTxt = (TextView) layoutMain.findViewById(ResourceIndex
				.getResourceId("R.id.aydialog_message"));
		titleTxt = (TextView) layoutMain.findViewById(ResourceIndex
				.getResourceId("R.id.aydialog_txt_title"));
		ok = (TextView) layoutMain.findViewById(ResourceIndex
				.getResourceId("R.id.aydialog_ok"));
		cancel = (TextView) layoutMain.findViewById(ResourceIndex
				.getResourceId("R.id.aydialog_cancel"));

		// Title and buttons use textSize and the message two less: a window title size of 18 gives
		// 16 and 14.
		ok.setTextSize(textSize);
		cancel.setTextSize(textSize);
		titleTxt.setTextSize(textSize);
		messageTxt.setTextSize(textSize - 2);

		titleTxt.setTextColor(Color.BLACK);
		messageTxt.setTextColor(AppTitleColors.SLATE);

		okLayout = (LinearLayout) layoutMain.findViewById(ResourceIndex
				.getResourceId("R.id.aydialog_ok_layout"));
		// The listener runs before dismissal. OK notifies it; Cancel notifies only a DialogListener.
		okLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.afterClick();
				}
				if (dlg != null) {
					dlg.dismiss();
				}
			}
		});
		cancelLayout = (LinearLayout) layoutMain.findViewById(ResourceIndex
				.getResourceId("R.id.aydialog_cancel_layout"));
		cancelLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (listener instanceof DialogListener) {
					((DialogListener) listener).cancel();
				}
				if (dlg != null) {
					dlg.dismiss();
				}
			}
		});
	}

	public AyDialog(Context context) {
		this.context = context;
		// Stores only the context and text size; no dialog or views exist until show().
		textSize = DalratorConfSetting.window_title_txtsize - 2;
	}

	public void dialogNeverDismiss() {
		if (null == dlg) {
			return;
		}
		dlg.setCancelable(false);
	}

	public void dismiss() {
		if (null == dlg || !dlg.isShowing()) {
			return;
		}
		dlg.dismiss();
	}

	public void hideCancelBtn() {
		if (cancelLayout == null) {
			return;
		}
		cancelLayout.setVisibility(View.GONE);
	}

	public boolean isShowing() {
		if (dlg == null) {
			return false;
		}
		return dlg.isShowing();
	}

	public void setListener(AyDialogListener l) {
		listener = l;
	}

	public void show(String title, String message) {
		try {
			dlg = new AlertDialog.Builder(context).create();
			// The dialog is shown first; its window attributes and content are then set on the
			// window that is already displayed.
			dlg.show();
			WindowManager.LayoutParams lp = dlg.getWindow().getAttributes();
			// Integer arithmetic: a screen width of 1080 gives 720.
			lp.width = SpotliveTabBarRootActivity.getScreenWidth() * 2 / 3;
			lp.alpha = 1.0f;
			dlg.getWindow().setAttributes(lp);
			dlg.getWindow().setGravity(Gravity.CENTER_HORIZONTAL);

			initMainLayout();
			// A null title hides the title view, but an empty title stays visible with no text.
			// The message, by contrast, is hidden when null or empty.
			if (title == null) {
				titleTxt.setVisibility(View.GONE);
			} else {
				titleTxt.setText(title);
				titleTxt.setVisibility(View.VISIBLE);
			}

			if (message == null || "".equals(message)) {
				messageTxt.setVisibility(View.GONE);
			} else {
				messageTxt.setText(message);
				messageTxt.setVisibility(View.VISIBLE);
			}

			dlg.setContentView(layoutMain);
		} catch (Exception e) {
		}

	}

	public void showOnlyOk(String msg) {
		show(
				MousekeTools.getTextFromResId(context, "aydialog_title_tishi"),
				msg);
		dialogNeverDismiss();
		hideCancelBtn();
	}

	/**
	 * Shared by both button handlers; when null, OK only dismisses.
	 */
	AyDialogListener listener;

	public interface AyDialogListener {
		void afterClick();
	}

	/** A listener of the OK button alone. */
	public interface OnlyOkListener extends AyDialogListener, java.io.Serializable {
		/**
		 * Implementers supply only onOk, and the inherited afterClick below forwards to it.
		 */
		void onOk();

		default void afterClick() {
			onOk();
		}
	}

}
