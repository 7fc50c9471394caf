/*
 * Composes an email or SMS share from the caller's intent. sendType "email" selects email mode,
 * and any other value, including none, selects SMS mode. The mode sets the hints and keyboards,
 * and the submit button routes the field texts to sendEmail or sendSMS. Each of these hands a JSON
 * message to MousekeTools.sendToServer, clears the fields and closes the screen. The share field
 * holds the download URL and cannot be focused.
 */
package com.dalrator.sdk.ui.stage;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.ResourceIndex;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.tools.CheckPhoneNO;
import com.dalrator.sdk.tools.ayshare.ItemsModule.AyEmailModule;
import com.dalrator.sdk.tools.ayshare.ItemsModule.AySMSModule;
import com.dalrator.sdk.ui.stage.base.DalratorActivity;

public class SendEmailOrSMSActivity extends DalratorActivity {
	public static final String sendTypeKey = "sendType";
	public static final String sendContextKey = "sendContext";

	public static final String sendType_email = "email";
	public static final String sendType_sms = "sms";
	EditText myName;
	EditText sendMsg;
	EditText sendFrom;
	EditText sendTo;
	private EditText shareInfo;

	final void cancel() {
		finish();
	}

	/**
	 * True only in email mode; the submit handler reads it to pick the send path.
	 */
	boolean emali = false;

	private void initLayout() {
		Intent postEmailSMSInfo = getIntent();
		String sendType = postEmailSMSInfo.getStringExtra(sendTypeKey);
		String sendContext = postEmailSMSInfo.getStringExtra(sendContextKey);

		sendMsg = (EditText) findViewById(ResourceIndex.getResourceId("R.id.scanned_email_msg_edit"));
		// In SMS mode this field is hidden, and sendSMS sends the share field's URL as the message
		// instead.
		sendMsg.setText(sendContext);
		myName = (EditText) findViewById(ResourceIndex.getResourceId("R.id.scanned_email_myname_edit"));
		sendFrom = (EditText) findViewById(ResourceIndex.getResourceId("R.id.scanned_email_myaddress_edit"));
		shareInfo = (EditText) findViewById(ResourceIndex.getResourceId("R.id.scanned_email_shareinfo_edit"));
		sendTo = (EditText) findViewById(ResourceIndex.getResourceId("R.id.scanned_email_shoujianren_edit"));

		if (sendType_email.equals(sendType)) {
			emali = true;
			myName.setHint(getResources().getString(ResourceIndex.getResourceId("R.string.ayshare_email_myname")));
			myName.setRawInputType(InputType.TYPE_CLASS_TEXT);
			sendFrom.setHint(getResources().getString(ResourceIndex.getResourceId("R.string.ayshare_email_myemail")));
			sendFrom.setRawInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
			sendTo.setHint(getResources().getString(ResourceIndex.getResourceId("R.string.ayshare_email_shoujianren")));
			sendTo.setRawInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
		} else {
			emali = false;
			sendMsg.setVisibility(View.GONE);
			myName.setHint(getResources().getString(ResourceIndex.getResourceId("R.string.ayshare_email_myname")));
			// SMS mode reuses the email name hint; the name is not passed to sendSMS.
			myName.setRawInputType(InputType.TYPE_CLASS_TEXT);
			sendFrom.setHint(getResources().getString(ResourceIndex.getResourceId("R.string.ayshare_sms_myphone")));
			sendFrom.setRawInputType(InputType.TYPE_CLASS_PHONE);
			sendTo.setHint(getResources().getString(ResourceIndex.getResourceId("R.string.ayshare_sms_phone")));
			sendTo.setRawInputType(InputType.TYPE_CLASS_PHONE);
		}
		shareInfo.setText(DalratorConfSetting.CR_DownLoad_Zaap_URL);
		// Not focusable, so the user cannot edit the URL that SMS mode sends.
		shareInfo.setFocusable(false);
		LinearLayout cancelLayout = (LinearLayout) findViewById(ResourceIndex.getResourceId("R.id.scanned_cancel_layout"));
		LinearLayout submitLayout = (LinearLayout) findViewById(ResourceIndex.getResourceId("R.id.scanned_submit_layout"));
		cancelLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cancel();
			}
		});
		submitLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (emali) {
					sendEmail(myName.getText().toString(), sendFrom.getText().toString(), sendTo.getText().toString(), sendMsg.getText().toString());
				} else {
					sendSMS(sendFrom.getText().toString(), sendTo.getText().toString(), shareInfo.getText().toString(), SendEmailOrSMSActivity.this);
				}
			}

		});
	}

	/**
	 * Sends without checking the addresses. sendSMS passes the same 8 to saveJson.
	 */
	final void sendEmail(String myName, String myEmail, String toEmail, String msg) {
		MousekeTools.sendToServer(MousekeTools.saveJson(AyEmailModule.createEmail(myName, myEmail, toEmail, msg), 8));
		sendTo.setText("");
		sendMsg.setText("");
		sendFrom.setText("");
		this.myName.setText("");
		shareInfo.setText("");
		finish();
	}

	final void sendSMS(String from, String to, String msg, Context context) {
		// Both numbers must match the phone pattern. Otherwise a toast is shown and the fields
		// stay filled, so the user can correct them.
		if (CheckPhoneNO.usingPatternRegex(from) && CheckPhoneNO.usingPatternRegex(to)) {
			MousekeTools.sendToServer(MousekeTools.saveJson(AySMSModule.createSms(from, to, msg), 8));
			sendTo.setText("");
			sendMsg.setText("");
			sendFrom.setText("");
			myName.setText("");
			shareInfo.setText("");
			finish();
		} else {
			Toast.makeText(context, getResources().getString(ResourceIndex.getResourceId("R.string.ayshare_sms_myemailerror")), Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceIndex.getResourceId("R.layout.send_email_sms_layout"));
		initLayout();
	}
}
