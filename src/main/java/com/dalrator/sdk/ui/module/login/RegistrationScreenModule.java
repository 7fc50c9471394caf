/*
 * Builds a registration form of six input rows, lets the user check a phone number with the
 * server, and submits the whole form with an avatar image as a multipart signup request.
 * setAndStart calls initUi, which inflates the layout and wires the check button, the two submit
 * views and an avatar tap that opens the camera screen for a result. Both server calls run through
 * PostRegistrationTask, whose state picks the endpoint and how the reply is read. The task reads
 * shared fields (telInfo and the other snapshots, plus imagePath) that checkUserName, infoComplete
 * and sendInitImageMessage fill in first on the UI thread. Replies are shown as dialogs or toasts,
 * and one signup reply can lead to the tab bar root activity.
 */
package com.dalrator.sdk.ui.module.login;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.dalrator.myapp.ActivityStack;
import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.ResourceIndex;
import com.dalrator.sdk.engine.SpotLiveEngine;
import com.dalrator.sdk.engine.broker.requestprocessor.Req_Check_UserName;
import com.dalrator.sdk.engine.broker.requestprocessor.Req_DefaultHeader;
import com.dalrator.sdk.engine.levelhandler.AyResponse;
import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.tools.AvoidDoubleClick;
import com.dalrator.sdk.tools.AyLog;
import com.dalrator.sdk.tools.imagecache.SpotliveImageView;
import com.dalrator.sdk.ui.module.base.SpotliveModule;
import com.dalrator.sdk.ui.module.dazibao.DazibaoModule;
import com.dalrator.sdk.ui.stage.SpotliveTabBarRootActivity;
import com.dalrator.sdk.ui.stage.base.UIViewAcitivity;
import com.dalrator.sdk.ui.stage.camera.DalratorCamera;
import com.dalrator.sdk.ui.view.AyButton;
import com.dalrator.sdk.ui.view.AyDialog;
import com.dalrator.sdk.ui.view.CustomProgressDialog;
import com.dalrator.sdk.ui.view.RelativeLayout_Login;
import com.dalrator.sdk.ui.view.TextView_Login;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.client.methods.HttpPost;
import org.json.JSONException;
import org.json.JSONObject;

public class RegistrationScreenModule extends SpotliveModule {
	private static final String key_psd = "psd"; // 密码
	private static final String key_psdAgain = "psd2";
	private static final String key_companyName = "company_name";
	private static final String key_companyAddress = "company_address";
	private static final String key_tel = "phone"; // 手机号
	private static final String key_email = "email";
	private static final String key_packageName = "package";

	/**
	 * Form rows looked up in initUi; they stay null until setAndStart has run, so checkUserName,
	 * subMitAllInfo and same2Psd all depend on that call coming first.
	 */
	RegistrationItemView tel;
	RegistrationItemView psd;
	RegistrationItemView psdAgain;
	RegistrationItemView companyName;
	RegistrationItemView companyAddress;
	RegistrationItemView email;
	
	LinearLayout mainLayout;
	SpotliveImageView userLogo;
	AyButton check;
	RelativeLayout_Login submitLayout;
	TextView_Login submitTxt;
	LinearLayout.LayoutParams logoParams;
	
	/**
	 * Avatar side in pixels, five sixteenths of the screen width with integer division; for
	 * example a width of 1080 gives 5400 / 16 = 337.
	 */
	int logo_w;
	
	/**
	 * Values for PostRegistrationTask.state: 0 sends the phone check and reads a "reserved" flag,
	 * 1 sends the signup upload and reads "error" and "result".
	 */
	private static final int state_check_userName = 0;
	private static final int state_signup = 1;
	/**
	 * The task most recently started, kept so that checkUserName can stop it before starting
	 * another and clearChildMemery can stop it when the module is cleared.
	 */
	PostRegistrationTask registrationTask;
	
	public RegistrationScreenModule(Context c) {
		super(c);
	}

	/**
	 * Only the phone row is read here, into telInfo, which the task later reads on its background
	 * thread; an empty value shows a prompt toast and sends nothing.
	 */
	final void checkUserName(){
		telInfo = tel.getValue();
		if(eachInfoComplete(telInfo)){
			// An earlier task is stopped and its progress dialog closed before the new one starts.
			// clearChildMemery stops only the latest one.
			if(registrationTask != null){
				MousekeTools.stopAsyncTask(registrationTask);
				if(registrationTask.dialog != null && registrationTask.dialog.isShowing()){
					registrationTask.dialog.dismiss();
				}
				registrationTask = null;
			}
			registrationTask = new PostRegistrationTask(state_check_userName);
			registrationTask.execute();
		}else{
			Toast.makeText(context, "请输入手机号码", Toast.LENGTH_SHORT).show();
		}
		
	}
	
	/**
	 * Runs one request off the UI thread: onPreExecute shows a progress dialog, doInBackground
	 * posts to the endpoint chosen by state, and onPostExecute closes the dialog and shows the
	 * outcome. ayDialog is made in the constructor, which checkUserName and subMitAllInfo call on
	 * the UI thread, so the dialog exists before the reply comes back.
	 */
	class PostRegistrationTask extends AsyncTask<String, Void, AyResponse>{
		CustomProgressDialog dialog;
		int state = 0;
		AyDialog ayDialog;
		
		public PostRegistrationTask(int state){
			this.state = state;
			ayDialog = new AyDialog(context);
		}
		
		@Override
		protected AyResponse doInBackground(String... params) {
			HttpPost post = null;
			AyResponse response = null;
			switch (state) {
			case state_check_userName:
				// The check request carries only the phone number snapshot, added to the post by
				// Req_Check_UserName.
				post = new HttpPost(DalratorConfSetting.CR_Registration_Check_UserName);
				Req_Check_UserName req_check_userName = new Req_Check_UserName(telInfo);
				req_check_userName.processHttpParams(post, null);
				response = MousekeTools.sendRequest(post, context);
				break;
			case state_signup:
				post = new HttpPost(DalratorConfSetting.CR_Registration_Signup);
				Req_DefaultHeader req_DefaultHeader = new Req_DefaultHeader();
				req_DefaultHeader.processHttpParams(post, null);
				// The signup upload holds one file part named "avatar" read from imagePath, which
				// stays null until sendInitImageMessage has given a path, plus the form map from
				// getPostMap.
				List files = new ArrayList();
				UploadFile uploadFile = new UploadFile();
				uploadFile.fileName = "avatar";
				uploadFile.filePath = imagePath;
				files.add(uploadFile);
				response = MousekeTools.sendUploadFileRequest(post, files, getPostMap());
				break;
			// Any other state returns null, which onPostExecute handles as a failed reply.
			default:
				break;
			}
			
			return response;
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The progress dialog is made once per task; a task can run only once, so each request
			// gets its own dialog.
			if(dialog == null){
				dialog = new CustomProgressDialog(context, 0);
			}
			dialog.show();
		}
		
		@Override
		protected void onPostExecute(AyResponse response) {
			super.onPostExecute(response);
			if(dialog != null && dialog.isShowing()){
				dialog.dismiss();
			}
			// A null response or a nonzero result code is logged, and for signup a failure toast is shown.
			if(response != null && response.getResultCode() == 0){
				switch (state) {
				case state_check_userName:
					AyLog.d("RegistrationResult", "state_check_userName-->" + response.getContent());
					try {
						JSONObject jsonObject = new JSONObject(response.getContent());
						// Only the "reserved" key decides the outcome: 1 shows an already-taken
						// dialog whose buttons do nothing, any other number shows an available
						// dialog, and a reply without the key shows nothing at all.
						if(jsonObject.has("reserved")){
							switch (jsonObject.getInt("reserved")) {
							case 1:
								ayDialog.setListener(new DialogListener() {
									
									@Override
									public void done() {}
									
									@Override
									public void cancel() {
										//如果账号已经存在，不执行任何操作
									}
								});
								ayDialog.show(null, "此账号已经存在");
								break;

							default:
								ayDialog.show(null, "此账号可以用来注册");
								break;
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				case state_signup:
					AyLog.d("RegistrationResult", "state_signup-->" + response.getContent());
					try {
						JSONObject jsonObject = new JSONObject(response.getContent());
						// Only error 0 with result.loginKind 2 shows the server dialog, and every
						// other reply shows a failure toast. A missing title or message throws and
						// is caught, so the toast appears instead.
						if (jsonObject.has("error")) {
							switch (jsonObject.getInt("error")) {
							case 0:
								if(jsonObject.has("result")){
									JSONObject json = jsonObject.getJSONObject("result");
									if(json.has("loginKind")){
										switch (json.getInt("loginKind")) {
										case 2:
											final String title = json.getString("title");
											String message = json.getString("message");
											ayDialog.setListener(new DialogListener() {
												@Override
												public void done() {}
												@Override
												public void cancel() {
													// Cancel on the server dialog opens the tab bar root
													// activity from the activity on top of ActivityStack
													// and passes the server title as the "title" extra.
													Intent intent = new Intent();
													intent.setClass((Context) ActivityStack.getLastReference().get(), SpotliveTabBarRootActivity.class);
													intent.putExtra("title", title);
													((UIViewAcitivity)ActivityStack.getLastReference().get()).startActivity(intent);
												}
											});
											ayDialog.show(title, message);
											// Returning here skips the failure toast below; every
											// other path through the try block, including a caught
											// JSONException, falls through to it.
											return;
										default:
											break;
										}
									}
								}
								break;
							default:
								break;
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					Toast.makeText(context, "注册失败，请稍后重试", Toast.LENGTH_SHORT).show();
					break;
				default:
					break;
				}
			}else{
				// A null response is logged as null, and a failed name check shows no message to
				// the user.
				AyLog.d("RegistrationResult", "error result-->" + (response != null ? response.getContent() : null));
				if(state == state_signup){
					Toast.makeText(context, "注册失败，请稍后重试", Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
	
	/**
	 * Returns true if the given value is not empty.
	 */
	private boolean eachInfoComplete(String info){
		// Since "".equals(null) is false, a null value also counts as complete; only an empty
		// string fails.
		return !"".equals(info);
	}
	
	/**
	 * Snapshots of the form values, written on the UI thread by checkUserName or infoComplete and
	 * read later by doInBackground and getPostMap on the background thread; emainInfo holds the
	 * email row.
	 */
	String telInfo;
	String psdInfo;
	String psdAgainInfo;
	String companyNameInfo;
	String companyAddressInfo;
	String emainInfo;
	
	/**
	 * Wraps the signup JSON in a map with the single key "signup". The JSON holds the appkey and a
	 * profile object that mixes form values (phone, password, email, and an organization with name
	 * and address) with fixed gender, displayname, age, firstname and lastname values.
	 * psdAgainInfo is not sent. A JSONException is only printed, and whatever was built so far is
	 * still returned.
	 */
	private Map getPostMap() {
		Map result = new HashMap();
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("appkey", SpotLiveEngine.SecretKey);
			JSONObject profile = new JSONObject();
			jsonObject.put("profile", profile);
			profile.put("gender", 1);
			profile.put("displayname", "tester");
			profile.put("age", 23);
			profile.put("email", emainInfo);
			profile.put("firstname", "Test");
			profile.put("lastname", "User");
			profile.put("phone", telInfo);
			profile.put("password", psdInfo);
			JSONObject organization = new JSONObject();
			organization.put("name", companyNameInfo);
			organization.put("address", companyAddressInfo);
			profile.put("organization", organization);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		result.put("signup", jsonObject.toString());
		return result;
	}
	
	/**
	 * Builds the same JSON as getPostMap but returns the bare string instead of wrapping it in a
	 * map.
	 */
	private String getPostMapString() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("appkey", SpotLiveEngine.SecretKey);
			JSONObject profile = new JSONObject();
			jsonObject.put("profile", profile);
			profile.put("gender", 1);
			profile.put("displayname", "tester");
			profile.put("age", 23);
			profile.put("email", emainInfo);
			profile.put("firstname", "Test");
			profile.put("lastname", "User");
			profile.put("phone", telInfo);
			profile.put("password", psdInfo);
			JSONObject organization = new JSONObject();
			organization.put("name", companyNameInfo);
			organization.put("address", companyAddressInfo);
			profile.put("organization", organization);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject.toString();
	}
	
	/**
	 * All six rows are read into the snapshot fields before testing, so getPostMap later sends the
	 * same values that passed here. The result is true only when every row is non-empty; password
	 * match is checked separately by same2Psd.
	 */
	private boolean infoComplete(){
		telInfo = tel.getValue();
		psdInfo = psd.getValue();
		psdAgainInfo = psdAgain.getValue();
		companyNameInfo = companyName.getValue();
		companyAddressInfo = companyAddress.getValue();
		emainInfo = email.getValue();
		
		return eachInfoComplete(telInfo) && eachInfoComplete(psdInfo) && eachInfoComplete(psdAgainInfo)
				&& eachInfoComplete(companyNameInfo) && eachInfoComplete(companyAddressInfo) && eachInfoComplete(emainInfo);
	}
	
	/**
	 * Resource ids are looked up by name through ResourceIndex. The layout is inflated and added
	 * to the slide container before any findViewById call, and the rows are configured only after
	 * all of them have been found.
	 */
	private void initUi(){
		mainLayout = (LinearLayout) View.inflate(context,
				ResourceIndex.getResourceId("R.layout.registration_screen"), null);
		showSlidelayout();
		hasSlideCurrentLayout.addView(mainLayout, params);
		view_layout.setBackgroundColor(getResources().getColor(ResourceIndex.getResourceId("R.color.login_china_bg_color")));
		
		logo_w = SpotliveTabBarRootActivity.getScreenWidth() * 5 / 16;
		logoParams = new LinearLayout.LayoutParams(logo_w, logo_w);
		
		userLogo = (SpotliveImageView) mainLayout.findViewById(ResourceIndex.getResourceId("R.id.registration_logo"));
		userLogo.setLayoutParams(logoParams);
		// Each tap, filtered by AvoidDoubleClick, starts DalratorCamera for a result from the
		// activity on top of ActivityStack.
		userLogo.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(AvoidDoubleClick.clickAble()){
					Intent camera = new Intent();
					camera.setClass((Context) ActivityStack.getLastReference().get(), DalratorCamera.class);
					((UIViewAcitivity)ActivityStack.getLastReference().get()).startActivityForResult(camera, DazibaoModule.RESULT_TAKE_PHOTO);
				}
			}
		});
		
		submitLayout = (RelativeLayout_Login) mainLayout.findViewById(ResourceIndex.getResourceId("R.id.registration_submit_layout"));
		submitTxt = (TextView_Login) mainLayout.findViewById(ResourceIndex.getResourceId("R.id.registration_submit"));
		
		// The submit area and its text both call subMitAllInfo, so a tap on either one submits the
		// form.
		submitLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				subMitAllInfo();
			}
		});
		submitTxt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				subMitAllInfo();
			}
		});
		
		check = (AyButton) mainLayout.findViewById(ResourceIndex.getResourceId("R.id.registration_check"));
		check.setDefaultView(context);
		
		tel = (RegistrationItemView) mainLayout.findViewById(ResourceIndex.getResourceId("R.id.registration_tel"));
		psd = (RegistrationItemView) mainLayout.findViewById(ResourceIndex.getResourceId("R.id.registration_psd"));
		psdAgain = (RegistrationItemView) mainLayout.findViewById(ResourceIndex.getResourceId("R.id.registration_psd_again"));
		companyName = (RegistrationItemView) mainLayout.findViewById(ResourceIndex.getResourceId("R.id.registration_company_name"));
		companyAddress = (RegistrationItemView) mainLayout.findViewById(ResourceIndex.getResourceId("R.id.registration_company_address"));
		email = (RegistrationItemView) mainLayout.findViewById(ResourceIndex.getResourceId("R.id.registration_email"));
		
		check.setText("验  证");
		check.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				checkUserName();
			}
		});
		userLogo.setImageResource(ResourceIndex.getResourceId("R.drawable.about"));
		tel.setPaddingLeft(0);
		tel.setName("手机号");
		psd.setName("密        码");
		psdAgain.setName("验证密码");
		companyName.setName("企业名称");
		companyAddress.setName("企业地址");
		email.setName("用户邮箱");
		
		tel.setEditHint("请填写正确的手机号码");
		psd.setEditHint("六位有效数字");
		psdAgain.setEditHint("六位有效数字");
		companyName.setEditHint("请输入");
		companyAddress.setEditHint("请输入");
		email.setEditHint("用于获取验证链接");
		
		// psd, psdAgain, companyName, companyAddress and email get single-line text; tel does not
		// get this call.
		psd.setTextLines(1);
		psdAgain.setTextLines(1);
		companyName.setTextLines(1);
		companyAddress.setTextLines(1);
		email.setTextLines(1);
		
		// Digits only for the phone row and masked input for both password rows; on submit, values
		// are checked only for emptiness and password match, with no length or format check.
		tel.setValueType(InputType.TYPE_CLASS_NUMBER);
		psd.setValueType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		psdAgain.setValueType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		companyName.setValueType(InputType.TYPE_CLASS_TEXT);
		companyAddress.setValueType(InputType.TYPE_CLASS_TEXT);
		email.setValueType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
	}
	
	/**
	 * Compares the live row values rather than the snapshots, and the match must be exact and
	 * case-sensitive.
	 */
	private boolean same2Psd(){
		return psd.getValue().equals(psdAgain.getValue());
	}
	
	/**
	 * Created without a Looper argument, so it runs on the thread that builds the module. On
	 * initImage it decodes imagePath and draws it scaled to a logo_w square; with no path yet it
	 * leaves the default image.
	 */
	final Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case initImage:
				if(imagePath != null){
					showBm = BitmapFactory.decodeFile(imagePath);
					userLogo.setImageBitmap(MousekeTools.getAyBitmap(showBm, logo_w, logo_w));
				}
				break;

			default:
				break;
			}
		}
	};
	 
	final void subMitAllInfo(){
		if(AvoidDoubleClick.clickAble()){
			if(!infoComplete()){
				Toast.makeText(context, "请将注册信息填写完整", Toast.LENGTH_SHORT).show();
			}else{
				// A mismatch clears both password rows so the user must type both again.
				if(!same2Psd()){
					Toast.makeText(context, "2次输入的密码不一致", Toast.LENGTH_SHORT).show();
					psd.setValue("");
					psdAgain.setValue("");
				}else {
					if(registrationTask != null){
						registrationTask = null;
					}
					// Unlike checkUserName, the earlier task is not stopped here; only the
					// reference is replaced.
					registrationTask = new PostRegistrationTask(state_signup);
					registrationTask.execute();
				}
			}
		}
	}
	@Override
	public void clearChildMemery() {
		super.clearChildMemery();
		// Adds every view of this module to the inherited allViewsInLayout list, then stops the
		// latest request task.
		allViewsInLayout.add(mainLayout);
		allViewsInLayout.add(psd);
		allViewsInLayout.add(psdAgain);
		allViewsInLayout.add(companyName);
		allViewsInLayout.add(companyAddress);
		allViewsInLayout.add(email);
		allViewsInLayout.add(tel);
		allViewsInLayout.add(check);
		allViewsInLayout.add(userLogo);
		allViewsInLayout.add(submitLayout);
		allViewsInLayout.add(submitTxt);
		MousekeTools.stopAsyncTask(registrationTask);
	}
	
	/**
	 * The only message code the handler acts on.
	 */
	private final int initImage = 0;
	String imagePath;
	Bitmap showBm;

	@Override
	public void sendInitImageMessage(String imagePath) {
		super.sendInitImageMessage(imagePath);
		Message msg = new Message();
		msg.what = initImage;
		if (imagePath != null)
			this.imagePath = imagePath;
		handler.sendMessage(msg);
	}

	@Override
	public void setAndStart(AyTransaction ayTransaction) {
		initUi();
	}
}
