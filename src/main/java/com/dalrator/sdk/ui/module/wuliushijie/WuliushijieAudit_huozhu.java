/*
 * Runs a cargo-owner verification form where the user picks enterprise or individual, attaches the
 * required certificate photos and submits them. setAndStart builds the two photo lists, inflates
 * the layout and then applies the default individual mode through chooseYesOrNo, which swaps the
 * adapter's list, the grid's column count and the recommender area. Tapping a grid cell records
 * its position in pointIndex and opens a camera/album sheet; the cropped image path later arrives
 * through sendCropImageMessage, and the handler writes it into the item at that position. Submit
 * runs the checks in order, uploads the photos with a JSON form, and after a clean upload sends
 * the optional recommender request.
 */
package com.dalrator.sdk.ui.module.wuliushijie;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrator.apps.main.AppTitleColors;
import com.dalrator.myapp.ActivityStack;
import com.dalrator.sdk.adapter.DalratorLoginAdapter;
import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.ResourceIndex;
import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.helpers.UserInfo;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.tools.AvoidDoubleClick;
import com.dalrator.sdk.tools.AyLog;
import com.dalrator.sdk.tools.AyResponseTool;
import com.dalrator.sdk.ui.fragment.GetUserInfoInterface;
import com.dalrator.sdk.ui.module.base.SpotliveModule;
import com.dalrator.sdk.ui.module.dazibao.DazibaoModule;
import com.dalrator.sdk.ui.module.login.UploadFile;
import com.dalrator.sdk.ui.module.suyun.AuditPhotoItem;
import com.dalrator.sdk.ui.module.suyun.DriverAdapter;
import com.dalrator.sdk.ui.module.task.BaseTask;
import com.dalrator.sdk.ui.module.task.Task_Body_JsonEntity;
import com.dalrator.sdk.ui.module.task.UploadFilesAndMapTask;
import com.dalrator.sdk.ui.stage.LoginUiActivity;
import com.dalrator.sdk.ui.stage.SpotliveTabBarRootActivity;
import com.dalrator.sdk.ui.stage.camera.DalratorCamera;
import com.dalrator.sdk.ui.view.ActionSheet;
import com.dalrator.sdk.ui.view.AyButton;
import com.dalrator.sdk.ui.view.AyDialog;
import com.dalrator.sdk.ui.view.HeaderGridView;
import com.dalrator.sdk.ui.view.cropper.CropImageActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 货主认证<br>
 * 企业用户显示推荐人手机号码的View框, 资料上传成功后创建Task请求, 请求体里添加推荐人, eg.
 * {"fromFriend":"推荐人手机号"} <br>
 * 是否企业
 */
@SuppressWarnings("unchecked")
public class WuliushijieAudit_huozhu extends SpotliveModule implements
		ActionSheet.ActionSheetListener {

	// 推荐人的手机号码长度
	private static final int phoneNumberLength = 11;
	/** 注册号码的长度 */
	private static final int zhuceNumberLength = 15;

	LinearLayout mainLayout;

	TextView auditTitle;
	String welcomeStr = "欢迎您加入货运港平台";

	/** -------------- View2(推荐人)数据 --------------- */
	LinearLayout tuijianLayout;
	TextView tuijianTitle;
	EditText tuijianPhone;
	/** 注册号码 */
	TextView zhuceTitle;
	EditText zhuceNumber;
	/** --------- 可选择是否为企业的控件 --------------- */
	TextView choose_qiye;
	TextView choose_geren;

	/** 默认为非企业用户。 true:企业 false:个人 */
	boolean currentChooseQiye;

	/** ---------- 提交 ----------- */
	AyButton submit;

	Drawable sf_select_red;
	Drawable sf_select_gray;
	int drawableSize;

	/**
	 * Shared text size, three below the window title size; the form controls use it minus one, the
	 * title plus two and the submit button unchanged.
	 */
	int currentTXTSize = DalratorConfSetting.window_title_txtsize - 3;

	int gridView1W;
	HeaderGridView gridView1;

	/**
	 * Using one adapter with two different data, using
	 * setPhotoItems(dataQiye) or setPhotoItems(dataGeren) to show different
	 * items detail.
	 */
	DriverAdapter view1Adapter;

	List<AuditPhotoItem> dataQiye;
	List<AuditPhotoItem> dataGeren;

	LinearLayout.LayoutParams gridView1P;

	int itemIconSize;
	int space;

	/**
	 * Position of the grid cell last tapped; the handler uses it as the index into whichever photo
	 * list is active when the cropped image arrives.
	 */
	int pointIndex = 0;

	// 照片选择
	private static final int ActionSheet_picture = 1;

	/** 操作模式 */
	int ActionSheet_operation = ActionSheet_picture;

	/**
	 * The order matches the indices handled in onOtherButtonClick: 0 opens the camera, 1 the
	 * album.
	 */
	String[] currentStr = { "拍照", "从相册中获取" };

	/** 自定义AyDialog */
	AyDialog ayDialog;

	/** 用户选择的图片保存地址 */
	String imagePath;

	public WuliushijieAudit_huozhu(Context context) {
		super(context);

		// Every size is a fraction of the screen width; for a 1080-pixel screen drawableSize is
		// 83, space is 54 and itemIconSize is (1080 - 162) / 3 = 306, so three icons plus three
		// gaps fill the width.
		drawableSize = SpotliveTabBarRootActivity.getScreenWidth() / 13;

		currentChooseQiye = false;

		space = SpotliveTabBarRootActivity.getScreenWidth() / 20;

		itemIconSize = (SpotliveTabBarRootActivity.getScreenWidth() - space * 3) / 3;

		gridView1P = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		gridView1P.gravity = Gravity.CENTER_HORIZONTAL;
		gridView1P.bottomMargin = space * 1;
		gridView1P.topMargin = space * 1;
	}

	/**
	 * 判断当前所需的图片是否都已经添加<br>
	 *
	 * @return
	 */
	final boolean checkImgs() {
		boolean isAllImgsComplish = true;

		// Checks only the list for the current mode and stops at the first item without a path, so
		// the user sees one prompt; an empty list passes.
		List<AuditPhotoItem> dataList = currentChooseQiye ? dataQiye : dataGeren;
		for (AuditPhotoItem item: dataList ) {
			if (null == item.iconPath) {
				AyDialog.showSimpleMsgOnlyOk(context, "请上传相应证件图片");
				isAllImgsComplish = false;
				break;
			}
		}

		return isAllImgsComplish;
	}

	/**
	 * 判断推荐人手机号码是否合法
	 *
	 * @return
	 */
	final boolean checkTuijianrenNumber() {
		boolean isTuijianrenPhoneStandard = true;
		// The recommender is checked only in enterprise mode; individual users always pass.
		if (currentChooseQiye) {
			// 要求是否合法
			String phoneNumber = tuijianPhone.getText().toString().trim();
			// An empty or exactly 11-character number goes on to the self-check; the trimmed text
			// is never null, so the null tests here always pass.
			if (null == phoneNumber || phoneNumber.equals("")
					|| phoneNumber.length() == phoneNumberLength) {
				// 推荐人不能是当前登录用户
				UserInfo ui = DalratorLoginAdapter
						.getUserInfoFromLocal();
				if (null != ui) {
					String selfPhone = ui.getPhone();
					// The && is evaluated before ?:, so equals runs only when both values are
					// non-null; a match rejects at once without reaching the length message below.
					if (null != selfPhone && null != phoneNumber ? selfPhone
							.equals(phoneNumber) : false) {

						AyDialog.showSimpleMsgOnlyOk(context, "推荐人不能是本人");

						return false;
					}
				}
			}

			// A non-empty number of any other length fails; for example "1380013" has 7 characters
			// and is rejected, while an empty field passes, so the recommender is optional. The
			// length filter in initMainLayout stops input beyond 11 characters, so this in
			// practice catches short numbers.
			if (null != phoneNumber
					&& !phoneNumber.equals("")
					&& phoneNumber.length() != phoneNumberLength) {
				isTuijianrenPhoneStandard = false;

				AyDialog.showSimpleMsgOnlyOk(context, "请输入正确的推荐人手机号");

			}
		}
		return isTuijianrenPhoneStandard;
	}

	/**
	 * 判断【注册号码】是否合法。 不允许为空 判合法的长度
	 */
	final boolean checkZhuceNumber() {
		boolean flag = true;

		// Enterprise mode needs exactly 15 characters after trimming, and an empty field fails as
		// well; individual mode skips the check.
		if (currentChooseQiye) {
			String zhuceMark = zhuceNumber.getText().toString().trim();
			/** 当长度不合法时 */
			if (null == zhuceMark || zhuceMark.equals("")
					|| zhuceMark.length() != zhuceNumberLength) {

				AyDialog.showSimpleMsgOnlyOk(context,
						"请输入" + zhuceNumberLength + "位工商注册号");
				flag = false;
			}
		}

		return flag;
	}

	/**
	 * 点击切换个人或者企业 true:企业 false:个人
	 */
	final void chooseYesOrNo(boolean isYes) {
		// The mode is stored first because the checks, uploadFile and the handler all read
		// currentChooseQiye; the adapter then gets that mode's list (two enterprise items in two
		// columns, one individual item in one column), and notifyDataSetChanged redraws the grid.
		currentChooseQiye = isYes;
		if (isYes) {
			choose_qiye.setCompoundDrawables(sf_select_red, null, null, null);
			choose_geren.setCompoundDrawables(sf_select_gray, null, null, null);

			view1Adapter.setPhotoItems(dataQiye);
			gridView1.setNumColumns(2);

			showTuijianLayout();
		} else {
			choose_qiye.setCompoundDrawables(sf_select_gray, null, null, null);
			choose_geren.setCompoundDrawables(sf_select_red, null, null, null);

			view1Adapter.setPhotoItems(dataGeren);
			gridView1.setNumColumns(1);

			hideTuijianLayout();
		}
		view1Adapter.notifyDataSetChanged();
	}

	/**
	 * Sends the source path under the "before_crop_image" extra with request code
	 * RESULT_CropImage; context must be a FragmentActivity, or the cast throws.
	 */
	private void editImage(String srcPath) {
		Intent intent = new Intent(context, CropImageActivity.class);
		intent.putExtra("before_crop_image", srcPath);
		((FragmentActivity) context).startActivityForResult(intent,
				DazibaoModule.RESULT_CropImage);
	}

	/**
	 * 获取注册用 json 参数
	 *
	 * @return
	 */
	private Map getPostMap() {

		// Builds the form sent with the photos: individual mode gives {"comment":"个人"}, enterprise
		// mode gives {"request":{"unique":<registration number>},"comment":"企业"}; the JSON text is
		// stored under the single key "requestData". A JSONException only prints its trace, and
		// whatever was put before it is still sent.
		Map ret = new HashMap();
		JSONObject params = new JSONObject();
		String type = "个人";
		try {
			if (currentChooseQiye) {
				type = "企业";
				JSONObject subParams = new JSONObject();
				subParams.put("unique", zhuceNumber.getText().toString().trim());
				params.put("request", subParams);
			}

			params.put("comment", type);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String json = params.toString();
		AyLog.d("AuditTask", "提交的json-->" + json);
		ret.put("requestData", json);
		return ret;
	}

	/**
	 * 判断是否已经通过审核, 调用本地AyspotLoginAdapter api， 判断用户信息的isHuozhuInWLSJ()
	 */
	final boolean hasAudit() {
		// Returns false when no user info is stored locally, so the submit button then treats the
		// user as not yet verified.
		boolean ret = false;
		UserInfo ui = DalratorLoginAdapter.getUserInfoFromLocal();
		if (null != ui) {
			ret = ui.isHuozhuInWLSJ();
		}
		return ret;
	}

	/**
	 * 隐藏推荐模块
	 */
	private void hideTuijianLayout() {
		// Guarded because tuijianLayout stays null until initMainLayout looks it up.
		if (null != tuijianLayout) {
			tuijianLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * 显示推荐模块
	 */
	private void showTuijianLayout() {
		if (null != tuijianLayout) {
			tuijianLayout.setVisibility(View.VISIBLE);
		}
	}

	// ------------------------------UI-------------------------------

	private void initChooseYesOrNoLayout() {
		// Both labels are looked up inside mainLayout, so this must run after initMainLayout
		// inflates it.
		choose_qiye = (TextView) findViewById(mainLayout,
				ResourceIndex.getResourceId("R.id.huozhu_audit_choose_yes"));
		choose_geren = (TextView) findViewById(mainLayout,
				ResourceIndex.getResourceId("R.id.huozhu_audit_choose_no"));

		choose_qiye.setTextSize(currentTXTSize - 1);
		choose_geren.setTextSize(currentTXTSize - 1);

		choose_qiye.setTextColor(AppTitleColors.SLATE);
		choose_geren.setTextColor(AppTitleColors.SLATE);

		choose_qiye.setText("企业");
		choose_geren.setText("个人");

		choose_qiye.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				chooseYesOrNo(true);
			}
		});
		choose_geren.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				chooseYesOrNo(false);
			}
		});
	}

	/**
	 * 初始化两种选择图标
	 */
	private void initDrawable() {
		// Both icons get the same square bounds because setCompoundDrawables draws with the bounds
		// already set on each drawable; without them the icons would not show.
		sf_select_red = context.getResources().getDrawable(
				ResourceIndex.getResourceId("R.drawable.sf_select_red"));
		sf_select_red.setBounds(0, 0, drawableSize, drawableSize);

		sf_select_gray = context.getResources().getDrawable(
				ResourceIndex.getResourceId("R.drawable.sf_select_gray"));
		sf_select_gray.setBounds(0, 0, drawableSize, drawableSize);
	}

	private void initMainLayout() {
		// Inflated first, because initChooseYesOrNoLayout and every lookup below search inside
		// mainLayout.
		mainLayout = (LinearLayout) View.inflate(context, ResourceIndex
				.getResourceId("R.layout.wuliushijie_audit_huozhu"), null);
		mainLayout.setPadding(space, space, space, space);
		initChooseYesOrNoLayout();
		currentLayout.addView(mainLayout, params);

		auditTitle = (TextView) findViewById(mainLayout,
				ResourceIndex.getResourceId("R.id.huozhu_audit_title"));
		auditTitle.setTextColor(AppTitleColors.RED_BRIGHT);
		auditTitle.setText(welcomeStr);

		auditTitle.setTextSize(currentTXTSize + 2);
		auditTitle.setTextColor(AppTitleColors.SCARLET);

		gridView1 = (HeaderGridView) findViewById(mainLayout,
				ResourceIndex.getResourceId("R.id.huozhu_audit_gridview_1"));
		gridView1.setLayoutParams(gridView1P);

		view1Adapter = new DriverAdapter(context);
		// 默认设置个人控件展示 item 图片提示
		gridView1.setNumColumns(1);
		view1Adapter.setIconSize(itemIconSize);
		if (currentChooseQiye) {
			view1Adapter.setPhotoItems(dataQiye);
		} else {
			view1Adapter.setPhotoItems(dataGeren);
		}

		gridView1.setAdapter(view1Adapter);
		// A transparent selector hides the default press highlight on the grid cells.
		gridView1.setSelector(new ColorDrawable(0x00000000));
		gridView1.setHorizontalSpacing(space);
		gridView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
									long id) {
				// The position is stored before the sheet opens so the returned image lands in
				// this cell; enterprise cells 0 and 1 and the single individual cell 0 all open
				// the same sheet.
				pointIndex = position;
				if (currentChooseQiye) {
					// 企业
					if (position == 0 || position == 1) {
						showActionSheet(currentStr);
					}
				} else {
					// 个人
					if (position == 0) {
						showActionSheet(currentStr);
					}
				}
			}
		});

		// Both field titles share this width of a quarter of the screen, so the two inputs line
		// up.
		int tuijianTextWidth = SpotliveTabBarRootActivity.getScreenWidth() / 4;
		LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(
				tuijianTextWidth, LinearLayout.LayoutParams.WRAP_CONTENT);

		tuijianLayout = (LinearLayout) findViewById(mainLayout,
				ResourceIndex.getResourceId("R.id.huozhu_audit_tuijian_layout"));

		tuijianTitle = (TextView) findViewById(
				mainLayout, ResourceIndex
						.getResourceId("R.id.huozhu_audit_car_tuijian_title"));
		tuijianPhone = (EditText) findViewById(
				mainLayout, ResourceIndex
						.getResourceId("R.id.huozhu_audit_car_tuijian"));

		tuijianTitle.setText("推荐人:");
		tuijianPhone.setHint("请输入手机号");
		tuijianTitle.setLayoutParams(titleParams);
		tuijianPhone.setInputType(InputType.TYPE_CLASS_PHONE);
		// Caps typing at 11 characters; shorter input is still caught by checkTuijianrenNumber.
		InputFilter[] FilArray = new InputFilter[1];
		FilArray[0] = new InputFilter.LengthFilter(phoneNumberLength);
		tuijianPhone.setFilters(FilArray);

		tuijianTitle.setTextColor(AppTitleColors.SLATE);
		tuijianTitle.setTextSize(currentTXTSize - 1);

		tuijianPhone.setTextColor(AppTitleColors.SLATE);
		tuijianPhone.setTextSize(currentTXTSize - 1);

		// 注册号
		zhuceTitle = (TextView) findViewById(
				mainLayout,
				ResourceIndex
						.getResourceId("R.id.huozhu_audit_car_zhuce_title"));
		zhuceNumber = (EditText) findViewById(
				mainLayout,
				ResourceIndex.getResourceId("R.id.huozhu_audit_car_zhuce"));

		zhuceTitle.setText("工商注册号:");
		zhuceNumber.setHint("请输入" + zhuceNumberLength + "位工商注册号");
		zhuceTitle.setLayoutParams(titleParams);
		// Caps typing at 15 characters, the exact length checkZhuceNumber demands.
		InputFilter[] FilArray2 = new InputFilter[1];
		FilArray2[0] = new InputFilter.LengthFilter(zhuceNumberLength);
		zhuceNumber.setFilters(FilArray2);

		zhuceTitle.setTextColor(AppTitleColors.SLATE);
		zhuceTitle.setTextSize(currentTXTSize - 1);
		zhuceNumber.setTextColor(AppTitleColors.SLATE);
		zhuceNumber.setTextSize(currentTXTSize - 1);

		submit = (AyButton) findViewById(
				mainLayout,
				ResourceIndex.getResourceId("R.id.huozhu_audit_submit"));
		submit.setDefaultView(context);
		submit.setText("提交");
		submit.setTextSize(currentTXTSize);
		submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Repeated taps and users who still need to log in are turned away before any
				// check runs.
				if (!AvoidDoubleClick.clickAble() || LoginUiActivity.needLoginFromLoginActivity(context)) {
					return;
				}

				// Already-verified users only see a notice and nothing is uploaded. The checks
				// below run in order (photos, recommender, registration number), and the first
				// failure shows its own dialog and ends the chain.
				if (hasAudit()) {
					AyDialog.showSimpleMsgOnlyOk(context,
							"您已经是货运港企业会员,无需重复提交");
				}
				// 判断照片部分是否信息完整
				else if (!checkImgs()) {
					return;
				}
				// 判断推荐人手机号是否合法
				else if (!checkTuijianrenNumber()) {
					return;
				}
				// 判断工商注册号是否合法
				else if (!checkZhuceNumber()) {
					return;
				}
				else {
					// 直接提交了
					uploadFile();
					return;
				}
			}
		});
	}

	private void initView1Data() {
		// The enterprise list holds the business licence at index 0 and the separately shot
		// registration number at index 1, and the individual list holds only the ID card; this
		// order fixes both the grid cells and the upload order in uploadFile.
		dataQiye = new ArrayList<AuditPhotoItem>();
		dataGeren = new ArrayList<AuditPhotoItem>();

		AuditPhotoItem item01 = new AuditPhotoItem();
		item01.iconPath = null;
		item01.name = "注册号(单独拍摄)";
		// 企业执照
		AuditPhotoItem item02 = new AuditPhotoItem();
		item02.iconPath = null;
		item02.name = "营业执照";
		// 身份证
		AuditPhotoItem item03 = new AuditPhotoItem();
		item03.iconPath = null;
		item03.name = "身份证";

		dataQiye.add(item02);
		dataQiye.add(item01);

		dataGeren.add(item03);
	}

	/**
	 * 请求体中添加推荐人信息 好了要在响应监听方法里返回正确的
	 */
	final void sendTuijianTask() {
		String fromFriend = tuijianPhone.getText().toString();
		// With no recommender, or for an individual user, no request is made and the screen closes
		// after the success dialog.
		if(currentChooseQiye && !fromFriend.equals("")){
			Task_Body_JsonEntity entity = new Task_Body_JsonEntity(context);
			JSONObject paramsPhone = new JSONObject();

			String req = DalratorConfSetting.CR_recommended;
			try {
				paramsPhone.put("fromFriend", fromFriend);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			entity.setRequestUrl(req, paramsPhone);

			entity.setResponseListener(new BaseTask.ResponseListener() {
				@Override
				public void onFailed(String json) {
					AyDialog.showSimpleMsgOnlyOk(context, "资料上传成功，推荐失败，请不要重复提交推荐人手机号码", new AyDialog.AyDialogListener() {
						@Override
						public void afterClick() {
							ActivityStack.removeLastActivity();
						}
					});
				}

				@Override
				public void onSuccess(String json) {
					// An error response keeps the screen open, while the failure and success
					// branches close it once the dialog is dismissed.
					if(AyResponseTool.hasError(json)){
						AyDialog.showSimpleMsgOnlyOk(context, "请不要重复提交推荐人手机号码");
					}else{
						AyDialog.showSimpleMsgOnlyOk(context, "资料上传成功，请等待审核结果", new AyDialog.AyDialogListener() {
							@Override
							public void afterClick() {
								ActivityStack.removeLastActivity();
							}
						});
					}
				}
			});
			entity.executeFirst(taskTag);
		}else{
			AyDialog.showSimpleMsgOnlyOk(context, "资料上传成功，请等待审核结果", new AyDialog.AyDialogListener() {
				@Override
				public void afterClick() {
					ActivityStack.removeLastActivity();
				}
			});
		}

	}

	/**
	 * 显示拍照/相册选择
	 */
	final void showActionSheet(String[] items) {
		// The context must be a FragmentActivity; this module is the listener, so the chosen index
		// arrives in onOtherButtonClick.
		ActionSheet.createBuilder(context,
				((FragmentActivity) context).getSupportFragmentManager())
				.setCancelButtonTitle("取消").setOtherButtonTitles(items)
				.setCancelableOnTouchOutside(true).setListener(this).show();
	}

	/**
	 * 上传文件
	 */
	final void uploadFile() {
		// Paths are collected in list order, and after checkImgs none is null; the size guard
		// below trips only for an empty list.
		List imgPaths = new ArrayList();
		// 区分两种状态
		if (currentChooseQiye) {
			for (AuditPhotoItem item: dataQiye) {
				imgPaths.add(item.iconPath);
			}
		} else {
			for (AuditPhotoItem item: dataGeren) {
				imgPaths.add(item.iconPath);
			}
		}

		/** 安全判断 */
		if (imgPaths.size() == 0) {
			return;
		}

		List files = UploadFile.getUploadFiles(imgPaths);
		// The photos and the JSON form from getPostMap go in one request; only a response without
		// error leads to sendTuijianTask, so the recommender is sent after the files are accepted.
		UploadFilesAndMapTask t = new UploadFilesAndMapTask(context, files, getPostMap());
		t.setResponseListener(new BaseTask.ResponseListener() {
			@Override
			public void onFailed(String json) {
				AyDialog.showSimpleMsgOnlyOk(context, "资料上传失败,高清图片需在良好的网络环境(wifi)上传!");
			}

			@Override
			public void onSuccess(String json) {
				if (AyResponseTool.hasError(json)) {
					// Error code 4502 gets its own message and closes the screen; any other error
					// keeps the screen open so the user can submit again.
					if (AyResponseTool.getErrorCode(json) == 4502) {
						AyDialog.showSimpleMsgOnlyOk(context, "您的注册信息已经在平台提交过,请联系货运港客服!", new AyDialog.AyDialogListener() {
							@Override
							public void afterClick() {
								ActivityStack.removeLastActivity();
							}
						});
					} else {
						AyDialog.showSimpleMsgOnlyOk(context, "资料上传失败,高清图片需在良好的网络环境(wifi)上传!");
					}
				} else {
					sendTuijianTask();
				}
			}
		});
		t.executeFirst(taskTag);
	}

	@Override
	public void loginSuccess() {
		super.loginSuccess();
		// The empty callback means nothing on this screen reacts when saveUserInfo finishes.
		DalratorLoginAdapter.tagEditUserInfo();
		DalratorLoginAdapter.saveUserInfo(context, new GetUserInfoInterface() {
			@Override
			public void afterGetUserInfo(String jsonString) {

			}
		}, false);
	}

	@Override
	public void onDismiss(ActionSheet actionSheet, boolean isCancle) {
	}

	@Override
	public void onOtherButtonClick(ActionSheet actionSheet, int index) {
		// ActionSheet_operation is only set at its declaration, so the outer switch always takes
		// the picture branch.
		switch (ActionSheet_operation) {
			case ActionSheet_picture:
				switch (index) {
					case 0:
						// The camera activity starts 150 ms later, posted to a Handler on the
						// calling thread's looper.
						new Handler().postDelayed(new Runnable(){
							public void run() {
								Intent i = new Intent();
								i.setClass(context, DalratorCamera.class);
								((FragmentActivity) context).startActivityForResult(i,
										DazibaoModule.RESULT_TAKE_PHOTO);
								}
							}, 150);
						break;
					case 1:
						Intent getAlbum = new Intent(Intent.ACTION_PICK,
								MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
						((FragmentActivity) context).startActivityForResult(getAlbum,
								DazibaoModule.RESULT_LOAD_IMAGE);
						break;
					default:
						break;
				}

				break;
		}
	}

	/**
	 * Created with the thread that builds the module; it decodes the whole file into a Bitmap and
	 * stores path and bitmap in the tapped item only when decoding succeeds, so a failed decode
	 * leaves the cell unchanged.
	 */
	final Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case initImage:
					if (imagePath != null) {
						final Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
						AyLog.d("camera", "完成裁剪后读取的图片(保存由本地到内存):" + bitmap);

						if (bitmap != null) {
							if (currentChooseQiye) {
								dataQiye.get(pointIndex).iconPath = imagePath;
								dataQiye.get(pointIndex).bitmap = bitmap;

							} else {
								dataGeren.get(pointIndex).iconPath = imagePath;
								dataGeren.get(pointIndex).bitmap = bitmap;
							}

							view1Adapter.notifyDataSetChanged();
						}
					}
					break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Must stay a final field with a constant initializer so it can serve as a case label in the
	 * handler's switch.
	 */
	private final int initImage = 0;

	@Override
	public void sendCropImageMessage(String imagePath) {
		super.sendCropImageMessage(imagePath);
		Message msg = new Message();
		msg.what = initImage;

		// A null argument leaves the earlier imagePath in place, and the message is still sent, so
		// the handler then works with that earlier path.
		if (imagePath != null) {
			this.imagePath = imagePath;
		}
		handler.sendMessage(msg);
		AyLog.d("司机审核", "imagePath => "+imagePath);
	}

	@Override
	public void sendInitImageMessage(String imagePath) {
		super.sendInitImageMessage(imagePath);
		// The incoming image goes to the crop screen first; the grid is only updated through
		// sendCropImageMessage.
		editImage(imagePath);
	}

	@Override
	public void setAndStart(AyTransaction t) {
		// Order matters: the drawables must exist before chooseYesOrNo puts them on the choice
		// labels, the photo lists before initMainLayout hands one to the adapter, and the views
		// before chooseYesOrNo touches them.
		transaction = t;

		initDrawable();
		item = MousekeTools.getItemWithTransaction(t);
		if (null != item) {
			String title = item.getTitle();
			setTitle(title);
		}

		initView1Data();
		initMainLayout();
		chooseYesOrNo(currentChooseQiye);
	}

	@Override
	public void updateList() {
		super.updateList();
		// The no-data view is hidden after each base list refresh.
		hideNodataLayout();
	}

}
