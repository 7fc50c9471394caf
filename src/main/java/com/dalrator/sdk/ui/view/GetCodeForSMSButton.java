/*
 * A compound button that requests an SMS verification code for a phone number, then runs a
 * countdown before it can be used again. After onFinishInflate runs init, a tap asks the
 * SMSBtnListener for the number and checks it locally. It then starts TelLoginGetpsdTask, which
 * posts to the configured SMS-code URL in the background and reads the JSON result code on the UI
 * thread. On success the handler counts down once per second on the label, and every failure path
 * and the end of the countdown report back through checkOver. The isRequesting and stop flags,
 * shared by the click listener, the task and the handler, keep taps and stale ticks from
 * overlapping.
 */
package com.dalrator.sdk.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.dalrator.apps.main.AppTitleColors;
import com.dalrator.sdk.engine.ResourceIndex;
import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.broker.requestprocessor.Req_Tel_Login;
import com.dalrator.sdk.engine.levelhandler.AyResponse;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.tools.DensityUtil;
import com.dalrator.sdk.tools.ShapeTool;
import com.dalrator.sdk.ui.stage.SpotliveTabBarRootActivity;

import org.apache.http.client.methods.HttpPost;
import org.json.JSONException;
import org.json.JSONObject;

public class GetCodeForSMSButton extends LinearLayout {

	public GetCodeForSMSButton(Context context) {
		super(context);
		this.context = context;
	}

	public GetCodeForSMSButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	/**
	 * Created in init, so it stays null until onFinishInflate runs; setText, setDefaultStyle and
	 * stopTimer therefore need an XML-inflated instance.
	 */
	TextView_Login send;

	ProgressBar bar;

	LinearLayout layout;

	/**
	 * Width in pixels of the inflated layout: a quarter of the screen width, for example 270 for a
	 * 1080-pixel screen.
	 */
	int w_btn;

	SMSBtnListener btnListener;

	public void setSMSBtnListener(SMSBtnListener listener) {
		btnListener = listener;
	}

	String name;

	public void setText(String name) {
		this.name = name;
		send.setText(name);
	}

	/**
	 * Values of the JSON "result" field handled in onPostExecute; any other value counts as a
	 * failure.
	 */
	private static final int sendMsmSuccess = 0;
	private static final int smsAlreadySend = 1;
	private static final int invalidPhoneNumber = 2;
	private static final int isNewUser_no = 0;
	private static final int isNewUser_yes = 1;

	private void init() {
		int smsId = ResourceIndex.getResourceId("R.layout.login_for_china_code_btn");
		layout = (LinearLayout) View.inflate(context, smsId, null);
		addView(layout);
		int barId = ResourceIndex.getResourceId("R.id.login_for_china_getcodebar");
		bar = (ProgressBar) layout.findViewById(barId);

		w_btn = SpotliveTabBarRootActivity.getScreenWidth() / 4;
		int sendId = ResourceIndex.getResourceId("R.id.login_for_china_getcodebtn");
		send = (TextView_Login) layout.findViewById(sendId);

		layout.setLayoutParams(new LinearLayout.LayoutParams(w_btn,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		send.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));

		layout.setGravity(Gravity.CENTER);
		send.setTextSize(MousekeTools.getRightSize(12.0f, 0.00f, 0.00f));
		send.setTextColor(Color.WHITE);
		send.setSingleLine();
		// Stays hidden until the task's onPreExecute shows it.
		bar.setVisibility(View.GONE);

		send.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Ignores taps while a request is in flight; onPostExecute clears the flag.
				if (isRequesting) {
					return;
				}
				phoneNumber = btnListener.onClick();
				if (phoneNumber == null || phoneNumber.equals("")) {
					btnListener.checkOver();
					Toast.makeText(
							context,
							MousekeTools.getTextFromResId(
									context,
									ResourceIndex
											.getResourceId("R.string._enter_right_phone_")),
							Toast.LENGTH_SHORT).show();
					return;
				}
				// Validation uses the value returned by getNumFromString, but the request sends
				// the unfiltered phoneNumber.
				boolean checkPhoneNum = checkEditPhoneRight(MousekeTools
						.getNumFromString(phoneNumber));
				if (!checkPhoneNum) {
					btnListener.checkOver();
					Toast.makeText(
							context,
							MousekeTools.getTextFromResId(
									context,
									ResourceIndex
											.getResourceId("R.string._enter_right_phone_")),
							Toast.LENGTH_SHORT).show();
					return;
				}
				// Set before execute so that a second tap arriving before the task finishes
				// returns early.
				isRequesting = true;
				new TelLoginGetpsdTask(phoneNumber, context).execute();
			}
		});
	}

	String secondsSuffix = " 秒";

	/**
	 * Countdown length in seconds; each tick decrements it before display, so the first value
	 * shown is 119.
	 */
	int recLen = 120;
	@SuppressLint("HandlerLeak")
	final Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			// Set by stopTimer so that a tick already being dispatched has no effect;
			// sendTimerPost clears it.
			if (stop){
				return;
			}
			switch (msg.what) {
			case 1:
				recLen--;
				send.setText(recLen + secondsSuffix);
				// Reschedules itself every second while time remains. Starting from 120 there are
				// 120 ticks, the first 200 ms after sendTimerPost and the last about 119.2 s after
				// it; that last tick shows 0 before resetBtn restores the label.
				if (recLen > 0) {
					Message message = handler.obtainMessage(1);
					handler.sendMessageDelayed(message, 1000);
				} else {
					resetBtn();
				}
				break;
			}
			super.handleMessage(msg);
		}
	};

	boolean stop = false;

	/**
	 * Tells the listener the flow is over, then resets recLen so the next countdown starts again
	 * at 120.
	 */
	final void resetBtn() {
		btnListener.checkOver();
		send.setEnabled(true);
		send.setText(name);
		recLen = 120;
	}

	public void stopTimer() {
		// The flag and removeMessages stop further ticks before resetBtn re-enables the label.
		stop = true;
		handler.removeMessages(1);
		resetBtn();
	}

	final boolean checkEditPhoneRight(String phoneString) {
		// Only the length is checked, so any 11 characters pass.
		return (phoneString.length() == 11);
	}

	// result: 0 表示短信发送成功；1 表示验证码已发送；2 是非法手机号；其他为发送失败
	class TelLoginGetpsdTask extends AsyncTask<String, Integer, AyResponse> {
		String phone;
		Context context;

		public TelLoginGetpsdTask(String phone, Context context) {
			this.phone = phone;
			this.context = context;
		}

		String getPsdUrl;

		@Override
		protected AyResponse doInBackground(String... params) {
			getPsdUrl =(DalratorConfSetting.CR_Get_SmsCode);
			HttpPost request = new HttpPost(getPsdUrl);
			Req_Tel_Login req = new Req_Tel_Login(phone);
			req.processHttpParams(request, null);
			AyResponse response = MousekeTools.sendRequest(request, context);
			return response;
		}

		@Override
		protected void onPostExecute(AyResponse response) {
			super.onPostExecute(response);

			bar.setVisibility(View.GONE);
			isRequesting = false;
			// A non-zero result code takes the failure branch without reading the body.
			if (response.getResultCode() == 0) {
				try {
					JSONObject jsonObj;
					try {
						jsonObj = new JSONObject(response.getContent());
					} catch (JSONException e1) {
						e1.printStackTrace();
						// Content that is not JSON is passed on to the outer handler, which shows a
						// toast and calls checkOver.
						throw e1;
					}
					int code_send = jsonObj.getInt("result");
					switch (code_send) {
					case sendMsmSuccess:
						Toast.makeText(
								context,
								MousekeTools.getTextFromResId(
										context,
										ResourceIndex
												.getResourceId("R.string._short_code_send_notes_")),
								Toast.LENGTH_SHORT).show();

						// Only the success case disables the label and starts the countdown, so
						// other results leave the button usable.
						sendTimerPost();
						// If isNewUser is absent, checkUser is not called; a value getInt cannot
						// read is treated as 1, and only 1 yields true.
						if(jsonObj.has("isNewUser")){
							int isNewUser = isNewUser_yes;
							try{
								isNewUser  = jsonObj.getInt("isNewUser");
							}catch(Exception e){
								isNewUser = isNewUser_yes;
							}
							if(btnListener != null){
								boolean isNewUserBoolean = false ;
								if(isNewUser == isNewUser_yes){
									isNewUserBoolean = true ;
								}
								btnListener.checkUser(isNewUserBoolean);
							}
						}
						break;
					case smsAlreadySend:
						Toast.makeText(
								context,
								MousekeTools.getTextFromResId(
										context,
										ResourceIndex
												.getResourceId("R.string._short_has_send_")),
								Toast.LENGTH_SHORT).show();
						btnListener.checkOver();
						break;
					case invalidPhoneNumber:
						Toast.makeText(
								context,
								MousekeTools.getTextFromResId(
										context,
										ResourceIndex
												.getResourceId("R.string._invalid__phone_")),
								Toast.LENGTH_SHORT).show();
						if(btnListener != null){
							btnListener.checkOver();
						}
						break;
					default:// 错误
						Toast.makeText(
								context,
								MousekeTools.getTextFromResId(
										context,
										ResourceIndex
												.getResourceId("R.string._short_send_failure_")),
								Toast.LENGTH_LONG).show();
						if(btnListener != null){
							btnListener.checkOver();
						}
						return;
					}

				} catch (JSONException e) {
					// Reached for content that is not JSON or for a missing or non-integer result
					// field, and reports failure like the other error paths.
					e.printStackTrace();
					if(btnListener != null){
						btnListener.checkOver();
					}
					Toast.makeText(
							context,
							MousekeTools.getTextFromResId(
									context,
									ResourceIndex
											.getResourceId("R.string._short_send_failure_")),
							Toast.LENGTH_LONG).show();
				}
			} else {
				// The countdown is not started, and the listener is told the flow is over.
				if(btnListener != null){
					btnListener.checkOver();
				}
				Toast.makeText(
						context,
						MousekeTools.getTextFromResId(
								context,
								ResourceIndex
										.getResourceId("R.string._short_send_failure_")),
						Toast.LENGTH_LONG).show();
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Shown on the UI thread here and hidden again at the start of onPostExecute, whatever
			// the outcome.
			bar.setVisibility(View.VISIBLE);
		}

	}

	private void sendTimerPost() {
		// Clears a stop left by stopTimer so the new ticks are processed; the first tick comes
		// after 200 ms rather than a full second.
		stop = false;
		if (send.isEnabled()) {
			send.setEnabled(false);
		}
		Message message = handler.obtainMessage(1);
		handler.sendMessageDelayed(message, 200);
	}

	boolean isRequesting = false;
	Context context;
	String phoneNumber;

	public interface SMSBtnListener {
		public String onClick();

		public void checkOver();
		
		public void checkUser(boolean isNewUser);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// All child views are created here, so only the XML-inflated path makes the button usable.
		init();
	}

	public void setDefaultStyle(Context context, int sendCodeButtonColor,
			int sendCodeNameSizeId, int sendCodeNameColor) {
		// A global title color other than WHITE overrides the color passed in; if the resulting
		// color is WHITE, SLATE is passed as the first shape color instead.
		if (DalratorConfSetting.app_title_layout_color != AppTitleColors.WHITE) {
			sendCodeButtonColor = DalratorConfSetting.app_title_layout_color;
		}
		// 10 dp converted to pixels for the current density and applied on all four sides.
		int item_padding10 = DensityUtil.dip2px(context, 10.0f);
		layout.setPadding(item_padding10, item_padding10, item_padding10,
				item_padding10);
		GradientDrawable btnShap = ShapeTool.getNormalBtnShape(context,
				sendCodeButtonColor == AppTitleColors.WHITE ? AppTitleColors.SLATE : sendCodeButtonColor,
				sendCodeButtonColor);
		layout.setBackgroundDrawable(btnShap);
		send.setTextColor(sendCodeNameColor);
	}

}
