/*
 * Runs a two-page qualification audit screen inside a ViewPager. The first page lists audit
 * progress through TimelineAdapter and can show a review comment. The second page holds the
 * application form and four photo slots. setAndStart builds the views. On resume,
 * DalratorLoginAdapter.saveUserInfo calls back afterGetUserInfo, which sets currentAuditState and
 * posts an updateInfo message so the handler fills the form. Photo taps go camera, then crop, then
 * the handler's initImage branch, which adds an UploadFile. Submitting copies the form into the v_
 * fields, validates them, and runs an AuditTask carrying getPostMap's JSON.
 */
package com.dalrator.sdk.ui.module.userinfo.functions.audit;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalrator.apps.main.AppTitleColors;
import com.dalrator.sdk.adapter.DalratorLoginAdapter;
import com.dalrator.sdk.engine.ResourceIndex;
import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.SpotLiveEngine;
import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.helpers.EmailAddressIslegal;
import com.dalrator.sdk.helpers.UserAuditInfo;
import com.dalrator.sdk.helpers.UserInfo;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.tools.AvoidDoubleClick;
import com.dalrator.sdk.tools.AyLog;
import com.dalrator.sdk.tools.CheckPhoneNO;
import com.dalrator.sdk.ui.fragment.GetUserInfoInterface;
import com.dalrator.sdk.ui.module.ShowHtmlModule;
import com.dalrator.sdk.ui.module.base.SpotliveModule;
import com.dalrator.sdk.ui.module.dazibao.DazibaoModule;
import com.dalrator.sdk.ui.module.login.RegistrationItemView;
import com.dalrator.sdk.ui.module.login.UploadFile;
import com.dalrator.sdk.ui.module.userinfo.UserInfoModule;
import com.dalrator.sdk.ui.stage.SpotliveTabBarRootActivity;
import com.dalrator.sdk.ui.stage.camera.DalratorCamera;
import com.dalrator.sdk.ui.view.ActionSheet;
import com.dalrator.sdk.ui.view.AyButton;
import com.dalrator.sdk.ui.view.AyDialog;
import com.dalrator.sdk.ui.view.AyListView;
import com.dalrator.sdk.ui.view.RelativeLayout_Login;
import com.dalrator.sdk.ui.view.TextView_Login;
import com.dalrator.sdk.ui.view.cropper.CropImageActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements GetUserInfoInterface so that afterGetUserInfo receives the fetched user string.
 * Implements ActionSheetListener so that onOtherButtonClick receives the index picked in either
 * selection sheet.
 */
public class AuditModule extends SpotliveModule implements
		GetUserInfoInterface, ActionSheet.ActionSheetListener {

	/**
	 * Root view inflated in setAndStart and added to currentLayout; the cursor, both tab labels
	 * and the ViewPager are found inside it.
	 */
	private LinearLayout mainLayout;

	/**
	 * 切换的部分
	 * */
	LinearLayout imageView;
	/**
	 * Set by initeCursor to half of the screen width left after four offSet margins;
	 * onPageSelected uses it in the cursor translation.
	 */
	int bmWidth;// 动画图片宽度
	int color_select;
	int color_unselect;
	TimelineAdapter timelineAdapter;
	TextView textView1, textView2;
	Animation animation;

	/**
	 * Index of the page the cursor currently sits under; onPageSelected reads it to choose the
	 * start of the translation, then overwrites it with the new page.
	 */
	int currentItem;// 当前页编号
	/**
	 * Margin in pixels, screen width / 40, used as the cursor's left margin and in the page-change
	 * translations.
	 */
	int offSet;// 动画图片偏移量

	/**
	 * 布局的滑动部分
	 * 
	 */
	private MyAdapter myAdapter;
	/**
	 * Holds firstLayout then secondLayout, so the list index equals the ViewPager page index that
	 * MyAdapter serves.
	 */
	private List lists = new ArrayList<View>();
	ViewPager viewPager;

	/**
	 * Four spaces appended to field labels so that shorter labels pad out toward the width of
	 * longer ones.
	 */
	public static final String oneChina = "    ";

	/** 裁剪后的图片 */
	private final int initImage = 0;

	/** 更新审核信息 */
	private final int updateInfo = 1;

	/* 图片的类型 */
	private final static int picture_1 = 1;
	private final static int picture_2 = 2;
	private final static int picture_3 = 3;
	private final static int picture_4 = 4;

	/** 编辑照片 */
	ImageView take_photo_code, take_photo_license, take_photo_id_card,
			take_photo_last;

	/**
	 * Both this layout and the submit text inside it get submitListener, so a tap on either starts
	 * validation.
	 */
	private RelativeLayout_Login submitLayout;

	/**
	 * Photo upload area; updateAuditInfo and onOtherButtonClick make it visible only when the user
	 * type label is "新用户".
	 */
	private LinearLayout pictureMainLayout;

	/** 单位代码 电脑代码 税务登记号码 */
	private TextView apply_info;
	private RegistrationItemView businessRegisterIDView;
	private RegistrationItemView organizationIDView;
	private RegistrationItemView taxRegistrationIDView;
	private RegistrationItemView computerIDView;
	private RegistrationItemView otherCertificateNameView;
	private RegistrationItemView otherCertificateIDView;
	/**
	 * 用户类型标题
	 * */
	private TextView userType_title;
	private TextView picture_title;
	/**
	 * 用户类型
	 * */
	private RegistrationItemView audit_user_type;

	private TextView company_apply;
	/** 选择证件类型 */
	private RegistrationItemView certificateTypeView;

	private TextView company_info;

	private RegistrationItemView organizationNameView;

	private RegistrationItemView legalRepresentativeView;

	private RegistrationItemView organizationPhoneView;

	private RegistrationItemView organizationAddresView;

	private RegistrationItemView zipCodeView;

	private RegistrationItemView contactNameView;

	private RegistrationItemView contactIDView;

	private RegistrationItemView contactPhoneView;

	private RegistrationItemView contactEmailView;

	/** 第一页视图 */
	private ScrollView firstLayout;

	/** 第二页视图 */
	private ScrollView secondLayout;

	/** 下部的listview */
	private AyListView firstListView;

	// 编辑后的图片
	String imagePath;

	/** 待上传的图片 */
	List uploadFiles;

	/**
	 * Exact lengths enforced by the check methods and also passed to setTxtLength on the matching
	 * views.
	 */
	private final static int phoneNumberCount = 11;
	private final static int zipCodeCount = 6;
	private final static int contactIDLength = 18;
	private final static int organizationIDLength = 9;
	private final static int taxRegistrationIDLength = 15;
	private final static int computerIDLength = 8;

	/**
	 * Set just before showActionSheet and read again in onOtherButtonClick, so the picked index is
	 * mapped against the same list the sheet showed; 0 means no sheet.
	 */
	int currentActionSheetType = 0;
	// 1 选择用户类型 2 选择证件类型
	private final static int actionSheet_userType = 1;
	private final static int actionSheet_certificateType = 2;

	/**
	 * Single dialog shared by every form field's touch listener; its isShowing check keeps
	 * repeated touches from stacking dialogs.
	 */
	AyDialog ayDialog;

	private TextView_Login submit;

	/**
	 * True while the camera or crop flow is open, so spotliveOnResume does not refetch user info
	 * and overwrite the form on return; the initImage branch resets it.
	 */
	boolean hasGetUserInfo = false;

	/**
	 * Cached user record; supplies the social id for the post body and the audit state, review
	 * comment and audit info.
	 */
	private UserInfo auditUserInfo; // 本地用户信息
	/**
	 * Static, so the flag is shared by every instance. The user-type selector is blocked behind a
	 * notice dialog until this is true.
	 */
	static boolean hasCheckAuditInfo = false;

	private TextView txt_xieyi_desc, txt_xieyi, unSuccessComment;

	private int currentModuleTextSize;

	/**
	 * Running submission; subMit cancels a still-running one before creating the next.
	 */
	private AuditTask auditTask;

	// 原始信息
	String v_userType;
	/**
	 * Snapshot of the form taken by allInfoComplete and the check methods, and read by getPostMap
	 * and canModifyInfo. v_userType holds the upload value from getUploadUserType, not the display
	 * label.
	 */
	private String v_certificateType, v_organizationName,
			v_legalRepresentative, v_organizationPhone, v_organizationAddres,
			v_zipCode, v_contactName, v_contactID, v_contactPhone,
			v_contactEmail, v_businessRegisterID, v_organizationID,
			v_taxRegistrationID, v_computerID, v_otherCertificateName,
			v_otherCertificateID;

	private RelativeLayout take_photo_layout_1;

	private RelativeLayout take_photo_layout_2;

	private RelativeLayout take_photo_layout_3;

	private RelativeLayout take_photo_layout_4;

	/**
	 * Value of getImgForm that marks images as already uploaded in setDefaultPicture.
	 */
	String hasUploadImg = "1";

	/**
	 * Text size is two below the window title size. initUserInfo runs here so initFirstLayout can
	 * read the cached audit state.
	 */
	public AuditModule(Context context) {
		super(context);
		color_select = getResources().getColor(
				ResourceIndex.getResourceId("R.color.audit_color_select"));
		color_unselect = getResources().getColor(
				ResourceIndex.getResourceId("R.color.audit_color_unselect"));
		currentModuleTextSize = DalratorConfSetting.window_title_txtsize - 2;
		initUserInfo();
	}

	/**
	 * 初始化用户相关信息
	 * */
	private void initUserInfo() {
		// 初始化本地用户信息
		if (auditUserInfo == null) {
			// Loads only when no record is cached yet. A null string leaves auditUserInfo null,
			// and initFirstLayout then keeps audit state 0.
			String userInfo = DalratorLoginAdapter.getUserInfoStr();
			if (userInfo != null) {
				auditUserInfo = UserInfo.getUserInfo(userInfo);
			}
		}
	}

	/**
	 * 图片点击事件
	 * */
	int choosePicture = 0;
	/**
	 * Shared by the four photo images and their four container layouts. It records the tapped slot
	 * in choosePicture, and the handler later reads it to decide where the cropped image goes.
	 */
	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Drops taps that AvoidDoubleClick reports as too close together.
			if (!AvoidDoubleClick.clickAble())
				return;
			// While the audit is in review (state 1), photos can't be changed; a notice dialog is
			// shown instead.
			if (isAuditing()) {
				showAuditingDialog();
				return;
			}
			// Set before leaving for the camera so that the resume on return skips the user info
			// refetch.
			hasGetUserInfo = true;
			int id = v.getId();
			// Maps the tapped view id to slot 1 to 4: code certificate, license, ID card, last
			// form.
			if (id == ResourceIndex.getResourceId("R.id.take_photo_code")) {
				choosePicture = picture_1;
			} else if (id == ResourceIndex
					.getResourceId("R.id.take_photo_license")) {
				choosePicture = picture_2;
			} else if (id == ResourceIndex
					.getResourceId("R.id.take_photo_id_card")) {
				choosePicture = picture_3;
			} else if (id == ResourceIndex
					.getResourceId("R.id.take_photo_last")) {
				choosePicture = picture_4;
			}

			// The camera's result comes back with code RESULT_TAKE_PHOTO. The context must be a
			// FragmentActivity, or the cast throws ClassCastException.
			Intent intent = new Intent();
			intent.setClass(context, DalratorCamera.class);
			((FragmentActivity) context).startActivityForResult(intent,
					DazibaoModule.RESULT_TAKE_PHOTO);
		}
	};

	/**
	 * 展示资质审核界面
	 */
	final void showAuditInfo() {
		// Sets hasCheckAuditInfo before opening the page, so the next tap on the user type
		// selector opens the sheet instead of the notice dialog.
		if (!AvoidDoubleClick.clickAble())
			return;
		hasCheckAuditInfo = true;
		// ShowHtmlModule reads this static file name when it is displayed, so it must be set
		// before displayNextUi.
		ShowHtmlModule.toubiaobao_FlieName = "audit_check.html";
		MousekeTools.displayNextUi(null, null, SpotLiveEngine.FRAME_TYPE_showHtml, "", null,
				SpotLiveEngine.userInfo, context);
	}

	/**
	 * Called only after allInfoComplete succeeds, so the v_ fields are current. For the "新用户" type
	 * at least four queued images are required and sent with the form. Other types send the form
	 * alone.
	 */
	final void subMit() {
		if (isAuditing()) {
			showAuditingDialog();
		} else {
			// Cancels a still-running earlier submission so two tasks never post at once.
			if (auditTask != null && !auditTask.isCancelled()) {
				auditTask.cancel(true);
				auditTask = null;
			}
			// Compares the displayed label, not v_userType. A null uploadFiles and a list of fewer
			// than four entries both give the same toast.
			String shwoUserType = audit_user_type.getValue();
			if (shwoUserType.equals("新用户")) {
				if (uploadFiles == null) {
					Toast.makeText(context, "请按提示上传所有图片", Toast.LENGTH_SHORT)
							.show();
					return;
				} else if (uploadFiles.size() < 4) {
					Toast.makeText(context, "请按提示上传所有图片", Toast.LENGTH_SHORT)
							.show();
					return;
				}
				auditTask = new AuditTask(uploadFiles, getPostMap(), context);
			} else {
				auditTask = new AuditTask(null, getPostMap(), context);
			}

			// On a reply with error 0 the screen goes back to page 0, and the timeline and local
			// state move to 1 (in review). canModifyInfo then gets !isAuditing(), which is false
			// here because the state was just set to 1, so the form is shown read-only.
			auditTask.setListener(new AuditTask.AuditSuccessListener() {

				@Override
				public void afterUpdateSuccess(String json) {
					try {
						boolean canOperate = true;
						JSONObject jo = new JSONObject(json);
						if (jo.getInt("error") == 0) {
							Toast.makeText(context, "提交成功", Toast.LENGTH_SHORT)
									.show();
							viewPager.setCurrentItem(0);
							timelineAdapter.setState(1);
							currentAuditState = 1;
							timelineAdapter.notifyDataSetChanged();
							canOperate = !isAuditing();
							canModifyInfo(canOperate);
						} else {
							Toast.makeText(context, "提交失败", Toast.LENGTH_SHORT)
									.show();
						}
					} catch (Exception e) {
						// A reply that is not valid JSON, or lacks an integer "error", lands here
						// and only prints a stack trace; no toast is shown.
						e.printStackTrace();
					}

				}
			});

			auditTask.execute();
		}

	}

	/**
	 * 整理要上传的数据,用于构造请求体
	 * */
	private Map getPostMap() {
		// Builds a one-entry map whose "submit" value is a JSON string of the v_ fields plus
		// appKey and loginName. loginName is the social id, or an empty string without a cached
		// user.
		Map map = new HashMap();
		String socialId = "";
		if (auditUserInfo != null) {
			socialId = auditUserInfo.getSocialId();
		}
		String submitVal = "";
		// With org.json, putting a null value removes the key, so any v_ field still null is left
		// out of the JSON, not sent as null.
		JSONObject jo = new JSONObject();
		try {
			jo.put("appKey", SpotLiveEngine.SecretKey);
			jo.put("userType", v_userType);
			jo.put("loginName", socialId);
			jo.put("certificateType", v_certificateType);
			jo.put("organizationName", v_organizationName);
			jo.put("legalRepresentative", v_legalRepresentative);
			jo.put("organizationPhone", v_organizationPhone);
			jo.put("organizationAddres", v_organizationAddres);
			jo.put("zipCode", v_zipCode);
			jo.put("contactName", v_contactName);
			jo.put("contactEmail", v_contactEmail);
			jo.put("contactID", v_contactID);
			jo.put("contactPhone", v_contactPhone);
			jo.put("businessRegisterID", v_businessRegisterID);
			jo.put("organizationID", v_organizationID);
			jo.put("taxRegistrationID", v_taxRegistrationID);
			jo.put("computerID", v_computerID);
			jo.put("otherCertificateName", v_otherCertificateName);
			jo.put("otherCertificateID", v_otherCertificateID);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		submitVal = jo.toString();

		// 请求体中含有 appKey，日志中只记录长度
		AyLog.d("AuditTask", "提交的json长度-->" + submitVal.length());
		map.put("submit", submitVal);
		return map;
	}

	/**
	 * Passes the camera image path in the "before_crop_image" extra. The cropper returns with
	 * RESULT_CropImage, and the cropped path arrives in sendCropImageMessage.
	 */
	private void editImage(String path) {
		Intent intent = new Intent(context, CropImageActivity.class);
		intent.putExtra("before_crop_image", path);
		((FragmentActivity) context).startActivityForResult(intent,
				DazibaoModule.RESULT_CropImage);
	}

	/**
	 * First step after the camera: the taken photo goes straight to the cropper.
	 */
	@Override
	public void sendInitImageMessage(String path) {
		super.sendInitImageMessage(path);
		editImage(path);
	}

	/**
	 * The message is always posted, but imagePath is only replaced when the cropped path is
	 * non-null.
	 */
	@Override
	public void sendCropImageMessage(String cropImagePath) {
		super.sendCropImageMessage(cropImagePath);
		// 编辑好图片并裁剪后会回传过来
		AyLog.d("CropImagePath", "cropPath => " + cropImagePath);
		Message msg = new Message();
		msg.what = initImage;
		if (cropImagePath != null) {
			imagePath = cropImagePath;
		}
		handler.sendMessage(msg);
	}

	/**
	 * Created with the no-argument constructor, so it runs messages on the looper of the thread
	 * that built the module. clearChildMemery removes its pending messages.
	 */
	@SuppressLint("HandlerLeak")
	final Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// Two message kinds: initImage shows a cropped photo and queues it for upload;
			// updateInfo fills the form from a UserAuditInfo.
			switch (msg.what) {
			case initImage:
				// Clears the camera flag set in clickListener, so the next resume fetches user
				// info again.
				hasGetUserInfo = false;
				if (imagePath != null) {
					if (showBm != null && showBm.isRecycled()) {
						// 清空之前用过的图片
						showBm.recycle();
						showBm = null;
					}
					// Created lazily on the first photo; subMit treats null and fewer than four
					// entries alike.
					if (uploadFiles == null) {
						uploadFiles = new ArrayList();
					}
					// Decodes the full file; the same bitmap backs both the preview and the slot
					// image.
					showBm = BitmapFactory.decodeFile(imagePath);
					UploadFile uf = new UploadFile();
					// choosePicture picks both the image view and the field name the file is
					// uploaded under.
					switch (choosePicture) {
					case picture_1:
						take_photo_code.setImageBitmap(rotateBitmap(0, showBm));
						uf.fileName = "imgCodeCertificate";
						break;
					case picture_2:
						take_photo_license
								.setImageBitmap(rotateBitmap(0, showBm));
						uf.fileName = "imgBusinessLicense";
						break;
					case picture_3:
						take_photo_id_card
								.setImageBitmap(rotateBitmap(0, showBm));
						uf.fileName = "imgContactID";
						break;
					case picture_4:
						take_photo_last.setImageBitmap(rotateBitmap(0, showBm));
						uf.fileName = "imgForm";
						break;

					}
					// Each handled crop appends one entry, so the list grows by one per photo
					// taken.
					uf.filePath = imagePath;
					uploadFiles.add(uf);
				}
				break;

			// msg.obj is always a UserAuditInfo here, because sendUpdateAuditInfoMsg is the only
			// sender of updateInfo.
			case updateInfo:
				UserAuditInfo auditInfo = (UserAuditInfo) msg.obj;
				updateAuditInfo(auditInfo);
				break;
			}

		}
	};

	/**
	 * 更新数据
	 */
	final void updateAuditInfo(UserAuditInfo auditInfo) {
		// Audit state 0 leaves the form as setAndStart left it, disabled and unfilled. Any other
		// state enables the fields and fills them from the server record.
		boolean canOperate = true;
		canOperate = !(currentAuditState == 0);
		if (canOperate) {
			formEnable(true);
			boolean editable = true;

			// canOperate is true inside this branch, so this sets the flag that lets the user type
			// sheet open without the notice dialog.
			if (!hasCheckAuditInfo)
				hasCheckAuditInfo = canOperate;
			editable = canOperate;

			// State 1 (in review) fills the values but makes them read-only.
			if (isAuditing()) {
				// 审核中的用户不可以编辑信息
				editable = false;
			}

			// 填写资质认证
			setDefaultPicture(auditInfo);
			organizationNameView.setValue(auditInfo.getOrganizationName(),
					editable);
			legalRepresentativeView.setValue(
					auditInfo.getLegalRepresentative(), editable);
			organizationPhoneView.setValue(auditInfo.getOrganizationPhone(),
					editable);
			organizationAddresView
					.setValue(auditInfo.getOrganizationAddres(), editable);
			zipCodeView.setValue(auditInfo.getZipCode(), editable);

			contactNameView.setValue(auditInfo.getContactName(), editable);
			contactIDView.setValue(auditInfo.getContactID(), editable);
			contactPhoneView.setValue(auditInfo.getContactPhone(), editable);
			contactEmailView.setValue(auditInfo.getContactEmail(), editable);

			// The server's type code is converted to its display label; only the "新用户" label shows
			// the photo area.
			String auditTypeStr = UserAuditInfo.getShowUserType(auditInfo
					.getUserType());// 用户类型
			if (auditTypeStr != null && auditTypeStr.equals("新用户")) {
				showPictureMainLayout();
			} else {
				hidePictureMainLayout();
			}
			// 设置显示的用户类型
			audit_user_type.setValue(auditTypeStr, false);
			certificateTypeView.setValue(auditInfo.getCertificateType(), false);
			businessRegisterIDView.setValue(
					auditInfo.getBusinessRegisterID(), editable);
			organizationIDView.setValue(auditInfo.getOrganizationID(), editable);
			taxRegistrationIDView.setValue(
					auditInfo.getTaxRegistrationID(), editable);
			computerIDView.setValue(auditInfo.getComputerID(), editable);
			otherCertificateNameView.setValue(
					auditInfo.getOtherCertificateName(), editable);
			otherCertificateIDView.setValue(auditInfo.getOtherCertificateID(),
					editable);

		}
	}

	/**
	 * 设置默认图片
	 * */
	private void setDefaultPicture(UserAuditInfo auditInfo) {
		// All four slots get the same drawable. If imgForm is "1", the has_upload image is shown.
		// A null or any other value gives the take_photo placeholder.
		int reID = ResourceIndex.getResourceId("R.drawable.take_photo");
		String imgForm = auditInfo.getImgForm();
		if (imgForm != null && imgForm.equals(hasUploadImg)) {
			reID = ResourceIndex.getResourceId("R.drawable.has_upload");
		}
		take_photo_code.setImageResource(reID);
		take_photo_id_card.setImageResource(reID);
		take_photo_last.setImageResource(reID);
		take_photo_license.setImageResource(reID);
	}

	/** 审核状态 */
	int currentAuditState = 0;

	/**
	 * 初始化第一个页面
	 * */
	private void initFirstLayout() {
		// Page 0: the audit timeline list and a hidden review comment that afterGetUserInfo
		// reveals when the server gives one.
		firstLayout = (ScrollView) View.inflate(context,
				ResourceIndex.getResourceId("R.layout.audit_layout_first"),
				null);

		firstListView = (AyListView) findViewById(firstLayout,
				ResourceIndex
						.getResourceId("R.id.audit_layout_first_listview"));
		firstListView.setDividerHeight(0);

		unSuccessComment = (TextView) findViewById(firstLayout,
				ResourceIndex.getResourceId("R.id.audit_layout_first_comment"));
		unSuccessComment.setTextSize(currentModuleTextSize);
		unSuccessComment.setVisibility(View.GONE);
		unSuccessComment.setTextColor(AppTitleColors.SCARLET);

		// Without a cached user the state stays 0, and the timeline starts in its first state.
		if (auditUserInfo != null) {
			currentAuditState = auditUserInfo.getAuditState();
		}

		timelineAdapter = new TimelineAdapter(context);
		timelineAdapter.setState(currentAuditState);
		firstListView.setAdapter(timelineAdapter);
		// Row 0 switches to the form page. viewPager is assigned later in setAndStart, but taps
		// can only happen after that.
		firstListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView arg0, View arg1,
							int position, long arg3) {
						switch (position) {
						case 0:
							// 完善资料
							viewPager.setCurrentItem(1);
						}
					}
				});
	}

	/**
	 * The null checks let this run before initSecondLayout has found the views.
	 */
	private void hidePictureMainLayout() {
		if (pictureMainLayout != null) {
			pictureMainLayout.setVisibility(View.GONE);
		}
		if (picture_title != null) {
			picture_title.setVisibility(View.GONE);
		}
	}

	private void showPictureMainLayout() {
		if (pictureMainLayout != null) {
			pictureMainLayout.setVisibility(View.VISIBLE);
		}
		if (picture_title != null) {
			picture_title.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 初始化第二个页面
	 * */
	private void initSecondLayout() {
		// Page 1: inflates the form, sizes the four photo slots, and sets up every field's label,
		// hint, length, line count, input type and background.
		secondLayout = (ScrollView) View.inflate(context,
				ResourceIndex.getResourceId("R.layout.audit_layout_second"),
				null);

		audit_info = (AyButton) findViewById(secondLayout,
				ResourceIndex.getResourceId("R.id.audit_info"));
		// Button that opens the application notice; showAuditInfo also sets hasCheckAuditInfo.
		audit_info.setSpecialBtn(context, AppTitleColors.WHITE,
				AppTitleColors.LIGHT_GREY, color_select);
		audit_info.setText("单位数字证书办理流程及须知");
		audit_info.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				showAuditInfo();
			}
		});

		// 选择图片的title
		picture_title = (TextView) findViewById(secondLayout,
				ResourceIndex.getResourceId("R.id.audit_picture_title"));
		/** 协议服务条款 */
		txt_xieyi_desc = (TextView) findViewById(secondLayout,
				ResourceIndex.getResourceId("R.id.audit_xieyi_txt"));
		txt_xieyi = (TextView) findViewById(secondLayout,
				ResourceIndex.getResourceId("R.id.audit_xieyi_txt_click"));
		// Hint and agreement texts are one size below the module text size.
		picture_title.setTextSize(currentModuleTextSize - 1);

		txt_xieyi_desc.setTextSize(currentModuleTextSize - 1);
		txt_xieyi.setTextSize(currentModuleTextSize - 1);
		// Underlines the agreement link; tapping it opens audit_xieyi.html with its own title.
		txt_xieyi.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		txt_xieyi.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!AvoidDoubleClick.clickAble())
					return;
				ShowHtmlModule.toubiaobao_FlieName = "audit_xieyi.html";
				ShowHtmlModule.htmlTitle = "协议条款";
				MousekeTools.displayNextUi(null, null, SpotLiveEngine.FRAME_TYPE_showHtml, "", null,
						SpotLiveEngine.userInfo, context);
			}
		});

		// 上传图片主要布局
		pictureMainLayout = (LinearLayout) findViewById(secondLayout,
				ResourceIndex.getResourceId("R.id.audit_picture_main"));
		/** 用户类型 */
		audit_user_type = (RegistrationItemView) findViewById(secondLayout,
				ResourceIndex.getResourceId("R.id.audit_user_type"));

		userType_title = (TextView) findViewById(secondLayout, ResourceIndex
				.getResourceId("R.id.audit_user_type_title"));

		userType_title.setTextSize(currentModuleTextSize);
		/** 提交按钮 */
		submitLayout = (RelativeLayout_Login) findViewById(secondLayout,
				ResourceIndex.getResourceId("R.id.audit_submit_layout"));
		submit = (TextView_Login) findViewById(secondLayout,
				ResourceIndex.getResourceId("R.id.audit_submit"));
		submit.setTextColor(AppTitleColors.WHITE);
		// Both the layout and its label submit, so taps on the padding also count.
		submitLayout.setOnClickListener(submitListener);
		submit.setOnClickListener(submitListener);
		/** 上传图片 */
		take_photo_code = (ImageView) findViewById(secondLayout,
				ResourceIndex.getResourceId("R.id.take_photo_code"));

		take_photo_license = (ImageView) findViewById(secondLayout,
				ResourceIndex.getResourceId("R.id.take_photo_license"));

		take_photo_id_card = (ImageView) findViewById(secondLayout,
				ResourceIndex.getResourceId("R.id.take_photo_id_card"));

		take_photo_last = (ImageView) findViewById(secondLayout,
				ResourceIndex.getResourceId("R.id.take_photo_last"));

		// Each slot layout is half the content width and a fifth of the screen high. Example: a
		// 720x1280 screen with 20 px left and right padding gives (720 - 40) / 2 = 340 by 256.
		LinearLayout.LayoutParams param_2_topLayout = null;
		int width = SpotliveTabBarRootActivity.getScreenWidth();
		int height = SpotliveTabBarRootActivity.getScreenHeight() / 5;
		int padding = secondLayout.getPaddingLeft()
				+ secondLayout.getPaddingRight();
		param_2_topLayout = new LinearLayout.LayoutParams((width - (padding)) / 2, height);

		RelativeLayout.LayoutParams imagesParam = null;
		// Image height is two thirds of the slot height, 256 * 2 / 3 = 170 in the example. One
		// params object is shared by all four images.
		imagesParam = (RelativeLayout.LayoutParams) take_photo_code
				.getLayoutParams();
		imagesParam.height = height * 2 / 3;
		take_photo_code.setLayoutParams(imagesParam);
		take_photo_license.setLayoutParams(imagesParam);
		take_photo_id_card.setLayoutParams(imagesParam);
		take_photo_last.setLayoutParams(imagesParam);

		take_photo_code.setOnClickListener(clickListener);
		take_photo_license.setOnClickListener(clickListener);
		take_photo_id_card.setOnClickListener(clickListener);
		take_photo_last.setOnClickListener(clickListener);

		/** 调节四个图片模块的大小 */
		take_photo_layout_1 = (RelativeLayout) findViewById(secondLayout,
				ResourceIndex.getResourceId("R.id.take_photo_layout_1"));

		take_photo_layout_2 = (RelativeLayout) findViewById(secondLayout,
				ResourceIndex.getResourceId("R.id.take_photo_layout_2"));

		take_photo_layout_3 = (RelativeLayout) findViewById(secondLayout,
				ResourceIndex.getResourceId("R.id.take_photo_layout_3"));

		take_photo_layout_4 = (RelativeLayout) findViewById(secondLayout,
				ResourceIndex.getResourceId("R.id.take_photo_layout_4"));

		take_photo_layout_1.setLayoutParams(param_2_topLayout);
		take_photo_layout_2.setLayoutParams(param_2_topLayout);
		take_photo_layout_3.setLayoutParams(param_2_topLayout);
		take_photo_layout_4.setLayoutParams(param_2_topLayout);

		take_photo_layout_1.setOnClickListener(clickListener);
		take_photo_layout_2.setOnClickListener(clickListener);
		take_photo_layout_3.setOnClickListener(clickListener);
		take_photo_layout_4.setOnClickListener(clickListener);

		/** 审核信息 */
		apply_info = (TextView) findViewById(secondLayout,
				ResourceIndex.getResourceId("R.id.audit_company_apply_info"));
		apply_info.setTextSize(currentModuleTextSize);
		businessRegisterIDView = (RegistrationItemView) findViewById(
				secondLayout,
				ResourceIndex
						.getResourceId("R.id.audit_company_apply_info_registation_number"));

		organizationIDView = (RegistrationItemView) findViewById(
				secondLayout,
				ResourceIndex
						.getResourceId("R.id.audit_company_apply_info_code"));

		taxRegistrationIDView = (RegistrationItemView) findViewById(
				secondLayout,
				ResourceIndex
						.getResourceId("R.id.audit_company_apply_info_login_number"));

		computerIDView = (RegistrationItemView) findViewById(
				secondLayout,
				ResourceIndex
						.getResourceId("R.id.audit_company_apply_info_jsj_code"));

		otherCertificateNameView = (RegistrationItemView) findViewById(
				secondLayout,
				ResourceIndex
						.getResourceId("R.id.audit_company_apply_info_other_name"));

		otherCertificateIDView = (RegistrationItemView) findViewById(
				secondLayout,
				ResourceIndex
						.getResourceId("R.id.audit_company_apply_info_other_number"));

		/** 单位申请信息 */
		company_apply = (TextView) findViewById(secondLayout, ResourceIndex
				.getResourceId("R.id.audit_company_apply"));
		company_apply.setTextSize(currentModuleTextSize);
		certificateTypeView = (RegistrationItemView) findViewById(secondLayout,
				ResourceIndex.getResourceId("R.id.audit_company_apply_type"));

		/** 单位信息 */
		company_info = (TextView) findViewById(secondLayout,
				ResourceIndex.getResourceId("R.id.audit_company_info"));
		company_info.setTextSize(currentModuleTextSize);
		organizationNameView = (RegistrationItemView) findViewById(secondLayout,
				ResourceIndex.getResourceId("R.id.audit_company_name"));

		legalRepresentativeView = (RegistrationItemView) findViewById(
				secondLayout,
				ResourceIndex.getResourceId("R.id.audit_company_manager"));
		organizationPhoneView = (RegistrationItemView) findViewById(
				secondLayout,
				ResourceIndex.getResourceId("R.id.audit_company_phone"));

		organizationAddresView = (RegistrationItemView) findViewById(
				secondLayout,
				ResourceIndex.getResourceId("R.id.audit_company_address"));
		zipCodeView = (RegistrationItemView) findViewById(secondLayout,
				ResourceIndex.getResourceId("R.id.audit_zip_code"));
		/** 经办人信息 */
		contactNameView = (RegistrationItemView) findViewById(secondLayout,
				ResourceIndex.getResourceId("R.id.audit_user_name"));
		contactIDView = (RegistrationItemView) findViewById(secondLayout,
				ResourceIndex.getResourceId("R.id.audit_user_Id_card_number"));
		contactPhoneView = (RegistrationItemView) findViewById(secondLayout,
				ResourceIndex.getResourceId("R.id.audit_user_tel"));
		contactEmailView = (RegistrationItemView) findViewById(secondLayout,
				ResourceIndex.getResourceId("R.id.audit_user_email"));

		// Length caps that match the exact lengths the check methods demand.
		contactPhoneView.setTxtLength(phoneNumberCount);
		zipCodeView.setTxtLength(zipCodeCount);
		contactIDView.setTxtLength(contactIDLength);
		organizationIDView.setTxtLength(organizationIDLength);
		taxRegistrationIDView.setTxtLength(taxRegistrationIDLength);
		computerIDView.setTxtLength(computerIDLength);

		// Shorter labels get extra oneChina padding so label widths line up.
		organizationNameView.setName("单位名称" + oneChina + oneChina);
		legalRepresentativeView.setName("法定代表人" + oneChina);
		organizationPhoneView.setName("单位电话" + oneChina + oneChina);
		organizationAddresView.setName("单位地址" + oneChina + oneChina);
		zipCodeView.setName("邮政编码" + oneChina + oneChina);
		contactNameView.setName("经办人姓名" + oneChina);
		contactIDView.setName("经办人身份证");
		contactPhoneView.setName("经办人手机" + oneChina);
		contactEmailView.setName("经办人邮箱" + oneChina);
		audit_user_type.setTextViewName("请选择用户类型");
		// Until the notice page has been opened, this shows a dialog whose button opens it. After
		// that it opens the user type sheet.
		audit_user_type.setClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!hasCheckAuditInfo) {
					AyDialog dialog = new AyDialog(context);
					dialog.show("温馨提示", "您在查看申请须知后才能完成如下步骤！");
					dialog.setListener(new AyDialog.AyDialogListener() {

						@Override
						public void afterClick() {
							showAuditInfo();
						}
					});
				} else {
					currentActionSheetType = actionSheet_userType;
					showActionSheet();
				}
			}
		});
		certificateTypeView.setTextViewName("数字证书业务类型");
		// The certificate type sheet has no notice gate; showActionSheet only blocks it during
		// review.
		certificateTypeView
				.setClickListener(new android.view.View.OnClickListener() {
					@Override
					public void onClick(View v) {
						currentActionSheetType = actionSheet_certificateType;
						showActionSheet();
					}
				});
		businessRegisterIDView.setName("工商印业执照注册号");
		organizationIDView.setName("            组织机构代码");
		taxRegistrationIDView.setName("            税务登记证号");
		computerIDView.setName("                计算机代码");
		otherCertificateNameView.setName("            其它证件名称");
		otherCertificateIDView.setName("            其它证件号码");

		organizationNameView.setEditHint("请输入");
		legalRepresentativeView.setEditHint("请输入");
		organizationPhoneView.setEditHint("请输入");
		organizationAddresView.setEditHint("请输入");
		zipCodeView.setEditHint("六位有效数字");
		contactNameView.setEditHint("请输入");
		contactIDView.setEditHint("请输入(18位)");
		contactPhoneView.setEditHint("十一位有效数字");
		contactEmailView.setEditHint("请输入");
		audit_user_type.setEditHint("请选择");
		certificateTypeView.setEditHint("请选择");
		businessRegisterIDView.setEditHint("或其它批准成立证照号码");
		organizationIDView.setEditHint("请输入(9位)");
		taxRegistrationIDView.setEditHint("仅北京地税用户(15位)");
		computerIDView.setEditHint("仅北京地税用户(8位)");
		otherCertificateNameView.setEditHint("如果没有可不填");
		otherCertificateIDView.setEditHint("如果没有可不填");

		legalRepresentativeView.setTextLines(1);
		organizationPhoneView.setTextLines(1);
		zipCodeView.setTextLines(1);
		contactNameView.setTextLines(1);
		contactIDView.setTextLines(1);
		contactPhoneView.setTextLines(1);
		contactEmailView.setTextLines(1);
		businessRegisterIDView.setTextLines(1);
		organizationIDView.setTextLines(1);
		taxRegistrationIDView.setTextLines(1);
		computerIDView.setTextLines(1);
		otherCertificateNameView.setTextLines(1);
		otherCertificateIDView.setTextLines(1);

		// Phone, zip and registration-number fields use numeric keyboards. The contact ID uses
		// text input, so an ID ending in a letter can be typed.
		legalRepresentativeView.setValueType(InputType.TYPE_CLASS_TEXT);
		organizationPhoneView.setValueType(InputType.TYPE_CLASS_NUMBER);
		zipCodeView.setValueType(InputType.TYPE_CLASS_NUMBER);
		contactNameView.setValueType(InputType.TYPE_CLASS_TEXT);
		contactIDView.setValueType(InputType.TYPE_CLASS_TEXT);
		contactPhoneView.setValueType(InputType.TYPE_CLASS_NUMBER);
		contactEmailView.setValueType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
		businessRegisterIDView.setValueType(InputType.TYPE_CLASS_NUMBER);
		taxRegistrationIDView.setValueType(InputType.TYPE_CLASS_NUMBER);
		otherCertificateNameView.setValueType(InputType.TYPE_CLASS_TEXT);
		otherCertificateIDView.setValueType(InputType.TYPE_CLASS_NUMBER);

		// Same background drawable for every form item.
		int bg = ResourceIndex.getResourceId("R.drawable.audit_item_bg");
		organizationNameView.setBg(bg);
		legalRepresentativeView.setBg(bg);
		organizationPhoneView.setBg(bg);
		organizationAddresView.setBg(bg);
		zipCodeView.setBg(bg);
		contactNameView.setBg(bg);
		contactIDView.setBg(bg);
		contactPhoneView.setBg(bg);
		contactEmailView.setBg(bg);
		certificateTypeView.setBg(bg);
		audit_user_type.setBg(bg);
		businessRegisterIDView.setBg(bg);
		organizationIDView.setBg(bg);
		taxRegistrationIDView.setBg(bg);
		computerIDView.setBg(bg);
		otherCertificateNameView.setBg(bg);
		otherCertificateIDView.setBg(bg);

	}

	/**
	 * Blocked during review. Otherwise the type picks the label list; with type 0 the list stays
	 * null and no sheet appears. The picked index comes back to onOtherButtonClick.
	 */
	final void showActionSheet() {
		AyLog.d("审核中", "currentAuditState --> " + currentAuditState);
		if (isAuditing()) {
			showAuditingDialog();
		} else {
			String[] showStr = null;
			switch (currentActionSheetType) {
			case actionSheet_userType:
				showStr = UserAuditInfo.getShowUserType();
				break;
			case actionSheet_certificateType:
				showStr = UserAuditInfo.getSertificateTypes();
				break;
			}
			if (showStr != null) {
				ActionSheet
						.createBuilder(
								context,
								((FragmentActivity) context)
										.getSupportFragmentManager())
						.setCancelButtonTitle("Cancel")
						.setOtherButtonTitles(showStr)
						.setCancelableOnTouchOutside(true).setListener(this)
						.show();
			}

		}

	}

	/**
	 * Informs that the audit is in review; it is shown from every blocked action.
	 */
	final void showAuditingDialog() {
		AyDialog dialog = new AyDialog(context);
		dialog.show("正在审核中,请稍后...", null);
	}

	/**
	 * Most failing checks show their own toast, but a missing required value checked only by
	 * eachInfoComplete shows just "信息不完整".
	 */
	View.OnClickListener submitListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			boolean completeInfo = allInfoComplete();
			if(!completeInfo){
				Toast.makeText(context, "信息不完整", Toast.LENGTH_SHORT).show();
			}else{
				subMit();
			}
		}
	};

	/**
	 * 判断所有信息是否填写完毕
	 * */
	final boolean allInfoComplete() {
		// Reads every field into its v_ field, then runs the checks in order. && stops at the
		// first failing check, so only one message shows at a time. Required: both types,
		// organization name, legal representative, phone and address, zip, contact name, ID, phone
		// and email, business register ID and organization ID. Tax ID, computer ID and the
		// other-certificate pair are optional. The other-certificate v_ fields are set only by the
		// last check.
		boolean prepare = false;
		v_userType = UserAuditInfo.getUploadUserType(audit_user_type.getValue());
		v_certificateType = certificateTypeView.getValue();
		v_organizationName = organizationNameView.getValue();
		v_legalRepresentative = legalRepresentativeView.getValue();
		v_organizationPhone = organizationPhoneView.getValue();
		v_organizationAddres = organizationAddresView.getValue();
		v_zipCode = zipCodeView.getValue();
		v_contactName = contactNameView.getValue();
		v_contactID = contactIDView.getValue();
		v_contactEmail = contactEmailView.getValue();
		v_contactPhone = contactPhoneView.getValue();
		v_businessRegisterID = businessRegisterIDView.getValue();
		v_organizationID = organizationIDView.getValue();
		v_taxRegistrationID = taxRegistrationIDView.getValue();
		v_computerID = computerIDView.getValue();

		prepare = true
				&& eachInfoComplete(v_certificateType)
				&& eachInfoComplete(v_userType)
				&& eachInfoComplete(v_organizationName)
				&& eachInfoComplete(v_legalRepresentative)
				&& eachInfoComplete(v_organizationPhone)
				&& eachInfoComplete(v_organizationAddres)
				&& checkZipCode()
				&& eachInfoComplete(v_contactName) 
				&& checkContactId()
				&& checkPhoneNumber()
				&& checkEmail()
				&& eachInfoComplete(v_businessRegisterID)
				&& checkOrganizationID() && checkTaxRegistrationID()
				&& checkComputerID() && checkOtherCertificate();
		return prepare;
	}

	/**
	 * Optional: empty passes; otherwise exactly 8 characters. Example: "1234567" fails with a
	 * toast and "12345678" passes.
	 */
	private boolean checkComputerID() {
		// 计算机代码
		v_computerID = computerIDView.getValue();
		if (eachInfoComplete(v_computerID)) {
			if (v_computerID.length() == computerIDLength) {
				return true;
			} else {
				Toast.makeText(context, "请输入" + computerIDLength + "位计算机代码",
						Toast.LENGTH_SHORT).show();
				return false;
			}
		}else{
			return true;
		}
		
	}

	/**
	 * Optional: empty passes; otherwise exactly 15 characters.
	 */
	private boolean checkTaxRegistrationID() {
		// 税务登记证号
		v_taxRegistrationID = taxRegistrationIDView.getValue();
		if (eachInfoComplete(v_taxRegistrationID)) {
			if (v_taxRegistrationID.length() == taxRegistrationIDLength) {
				return true;
			} else {
				Toast.makeText(context, "请输入" + taxRegistrationIDLength + "位税务登记号",
						Toast.LENGTH_SHORT).show();
				return false;
			}
		}
		return true;
	}

	/**
	 * Required, and exactly 9 characters; empty and wrong lengths get different toasts.
	 */
	private boolean checkOrganizationID() {
		// 组织机构代码
		v_organizationID = organizationIDView.getValue();
		if (!eachInfoComplete(v_organizationID)) {
			Toast.makeText(context, "请输入组织机构代码", Toast.LENGTH_SHORT).show();
			return false;
		} else {
			if (v_organizationID.length() == organizationIDLength) {
				return true;
			} else {
				Toast.makeText(context, "请输入" + organizationIDLength + "位组织机构代码",
						Toast.LENGTH_SHORT).show();
				return false;
			}
		}
	}

	/**
	 * Both values empty or both filled pass. Example: a name without a number asks for the number,
	 * and a number without a name asks for the name.
	 */
	private boolean checkOtherCertificate() {
		// 其它证件名称
		v_otherCertificateName = otherCertificateNameView.getValue();
		// 其它证件号码
		v_otherCertificateID = otherCertificateIDView.getValue();
		if (eachInfoComplete(v_otherCertificateName)) {
			if (!eachInfoComplete(v_otherCertificateID)) {
				Toast.makeText(context, "请输入证件号码", Toast.LENGTH_SHORT).show();
				return false;
			}
		} else {
			if (eachInfoComplete(v_otherCertificateID)) {
				Toast.makeText(context, "请输入证件名称", Toast.LENGTH_SHORT).show();
				return false;
			}
		}
		return true;
	}

	/**
	 * Only the empty string counts as missing here, not null; any other value must pass
	 * EmailAddressIslegal.isEmail.
	 */
	private boolean checkEmail() {
		v_contactEmail = contactEmailView.getValue();
		if ("".equals(v_contactEmail)) {
			Toast.makeText(context, "请输入经办人邮箱", Toast.LENGTH_SHORT).show();
			return false;
		} else if (!EmailAddressIslegal.isEmail(v_contactEmail)) {
			Toast.makeText(context, "邮箱格式错误", Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
	}

	/**
	 * Required. It must pass CheckPhoneNO's pattern first, then be exactly 11 characters. Each
	 * failure has its own toast.
	 */
	private boolean checkPhoneNumber() {
		v_contactPhone = contactPhoneView.getValue();
		if (eachInfoComplete(v_contactPhone)) {
			if (CheckPhoneNO.usingPatternRegex(v_contactPhone)) {
				if (v_contactPhone.length() == phoneNumberCount) {
					return true;
				} else {
					Toast.makeText(context, "请输入" + phoneNumberCount + "位手机号码",
							Toast.LENGTH_SHORT).show();
					return false;
				}
			} else {
				Toast.makeText(context, "手机号码格式错误", Toast.LENGTH_SHORT).show();
				return false;
			}
		} else {
			Toast.makeText(context, "请输入手机号码", Toast.LENGTH_SHORT).show();
			return false;
		}
	}

	/**
	 * Required, and exactly 18 characters; only the length is checked.
	 */
	private boolean checkContactId() {

		v_contactID = contactIDView.getValue();
		if (eachInfoComplete(v_contactID)) {
			if (v_contactID.length() == contactIDLength) {
				return true;
			} else {
				Toast.makeText(context, "请输入" + contactIDLength + "位身份证号码",
						Toast.LENGTH_SHORT).show();
				return false;
			}
		} else {
			Toast.makeText(context, "请输入身份证号码", Toast.LENGTH_SHORT).show();
			return false;
		}
	}

	/**
	 * Required, and exactly 6 characters.
	 */
	private boolean checkZipCode() {
		v_zipCode = zipCodeView.getValue();
		if (!eachInfoComplete(v_zipCode)) {
			Toast.makeText(context, "请输入邮政编码", Toast.LENGTH_SHORT).show();
			return false;
		} else {
			if (v_zipCode.length() == zipCodeCount) {
				return true;
			} else {
				Toast.makeText(context, "请输入" + zipCodeCount + "位邮政编码",
						Toast.LENGTH_SHORT).show();
				return false;
			}
		}
	}

	/**
	 * False for null and for "", true otherwise, so a value of only spaces counts as filled.
	 */
	final boolean eachInfoComplete(String eachInfo) {
		return (eachInfo != null && !"".equals(eachInfo));
	}

	/**
	 * Nothing to do on dismiss; the selection is handled in onOtherButtonClick.
	 */
	@Override
	public void onDismiss(ActionSheet actionSheet, boolean isCancel) {

	}

	/**
	 * index refers to the array showActionSheet built, so the getter is called again and is
	 * expected to return the same order. Picking a user type also enables the form and shows or
	 * hides the photo area.
	 */
	@Override
	public void onOtherButtonClick(ActionSheet actionSheet, int index) {
		switch (currentActionSheetType) {
		case actionSheet_userType:
			formEnable(true);
			// 选择之后 展示需要点击的功能
			String chooseUserType = UserAuditInfo.getShowUserType()[index];
			audit_user_type.setValue(chooseUserType);

			if (chooseUserType.equals("新用户")) {
				showPictureMainLayout();
			} else {
				hidePictureMainLayout();
			}
			break;

		case actionSheet_certificateType:
			certificateTypeView.setValue(UserAuditInfo.getSertificateTypes()[index]);
			break;
		}
	}

	/**
	 * 输入信息是否有效
	 * */
	private void formEnable(boolean isEnable) {
		// Applies to the sixteen form items. audit_user_type is left out, so a type can still be
		// picked while the form is disabled.
		certificateTypeView.setLayoutEnable(isEnable);
		organizationNameView.setLayoutEnable(isEnable);
		legalRepresentativeView.setLayoutEnable(isEnable);
		organizationPhoneView.setLayoutEnable(isEnable);
		organizationAddresView.setLayoutEnable(isEnable);
		zipCodeView.setLayoutEnable(isEnable);
		contactNameView.setLayoutEnable(isEnable);
		contactIDView.setLayoutEnable(isEnable);
		contactEmailView.setLayoutEnable(isEnable);
		contactPhoneView.setLayoutEnable(isEnable);
		businessRegisterIDView.setLayoutEnable(isEnable);
		organizationIDView.setLayoutEnable(isEnable);
		taxRegistrationIDView.setLayoutEnable(isEnable);
		computerIDView.setLayoutEnable(isEnable);
		otherCertificateNameView.setLayoutEnable(isEnable);
		otherCertificateIDView.setLayoutEnable(isEnable);
	}

	/**
	 * Touching any of the sixteen form items while v_userType is null or empty shows the shared
	 * dialog once.
	 */
	private void setViewTouchListener() {
		ayDialog = new AyDialog(context);
		View.OnTouchListener mOnTouchListener = new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (!eachInfoComplete(v_userType) && ayDialog != null && !ayDialog.isShowing()) {
					ayDialog.show("请先选择用户类型", null);
				}
				// Returning false leaves the touch unconsumed, so the view still reacts to it.
				return false;
			}
		};
		certificateTypeView.setTouchListener(mOnTouchListener);
		organizationNameView.setTouchListener(mOnTouchListener);
		legalRepresentativeView.setTouchListener(mOnTouchListener);
		organizationPhoneView.setTouchListener(mOnTouchListener);
		organizationAddresView.setTouchListener(mOnTouchListener);
		zipCodeView.setTouchListener(mOnTouchListener);
		contactNameView.setTouchListener(mOnTouchListener);
		contactIDView.setTouchListener(mOnTouchListener);
		contactEmailView.setTouchListener(mOnTouchListener);
		contactPhoneView.setTouchListener(mOnTouchListener);
		businessRegisterIDView.setTouchListener(mOnTouchListener);
		organizationIDView.setTouchListener(mOnTouchListener);
		taxRegistrationIDView.setTouchListener(mOnTouchListener);
		computerIDView.setTouchListener(mOnTouchListener);
		otherCertificateNameView.setTouchListener(mOnTouchListener);
		otherCertificateIDView.setTouchListener(mOnTouchListener);
	}

	// 旋转展示的位图
	final Bitmap rotateBitmap(int rotate, Bitmap bitmap) {
		// Only portrait or square bitmaps are redrawn with the rotation matrix; landscape ones are
		// returned unchanged. The handler always passes 0 degrees.
		Matrix mMatrix = new Matrix();
		int mWidth = bitmap.getWidth();
		int mHeight = bitmap.getHeight();
		if (mWidth <= mHeight) {
			mMatrix.reset();
			mMatrix.setRotate(rotate);
			bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
					bitmap.getHeight(), mMatrix, true);
		}
		return bitmap;
	}

	/**
	 * 发送更新审核信息的消息
	 * */
	private void sendUpdateAuditInfoMsg(UserAuditInfo auditInfo) {
		// A null record is only logged. Otherwise it is posted as updateInfo, so updateAuditInfo
		// runs on the handler's thread.
		if (auditInfo == null) {
			AyLog.d("UserAuditInfo", "info == null");
		} else {
			AyLog.d("UserAuditInfo", "info != null 发送信息");
			AyLog.d("UserAuditInfo", auditInfo.toString());
			Message msg = new Message();
			msg.what = updateInfo;
			msg.obj = auditInfo;
			handler.sendMessage(msg);
		}
	}

	/**
	 * Declared as AyButton because initSecondLayout uses setSpecialBtn on it.
	 */
	private AyButton audit_info;
	/**
	 * Last decoded photo bitmap; each initImage message replaces it.
	 */
	Bitmap showBm;

	@Override
	public void setAndStart(AyTransaction ayTransaction) {

		// When login is needed, the login UI is shown and UserInfoModule.isLogining is set, which
		// makes spotliveOnResume skip fetching user info.
		if (DalratorLoginAdapter.needLogin(ayTransaction, null, true)) {
			showLoginUi();
			UserInfoModule.isLogining = true;
		}
		setTitle("资质审核");

		mainLayout = (LinearLayout) View.inflate(context,
				ResourceIndex.getResourceId("R.layout.audit_layout_main"), null);
		currentLayout.addView(mainLayout, params);

		imageView = (LinearLayout) mainLayout
				.findViewById(ResourceIndex.getResourceId("R.id.audit_cursor"));

		textView1 = (TextView) findViewById(mainLayout,
				ResourceIndex.getResourceId("R.id.audit_textView1"));
		textView2 = (TextView) findViewById(mainLayout,
				ResourceIndex.getResourceId("R.id.audit_textView2"));

		textView1.setTextSize(currentModuleTextSize + 1);
		textView2.setTextSize(currentModuleTextSize + 1);

		// Both pages must exist before the next three calls, which use their views.
		// formEnable(false) keeps the form locked until server data or a user type choice arrives.
		initFirstLayout();
		initSecondLayout();
		hidePictureMainLayout();
		formEnable(false);
		setViewTouchListener();

		// The add order fixes page 0 as the timeline and page 1 as the form.
		lists.add(firstLayout);
		lists.add(secondLayout);

		// Must follow the lookup of imageView and both labels, which it sizes and colors.
		initeCursor();
		myAdapter = new MyAdapter(lists);
		viewPager = (ViewPager) findViewById(mainLayout,
				ResourceIndex.getResourceId("R.id.audit_viewpager"));
		viewPager.setAdapter(myAdapter);

		// Slides the cursor between tab positions. With a 720 px screen, offSet is 18 and bmWidth
		// is 324, so page 1 sits offSet * 2 + bmWidth = 360 px right of page 0.
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageSelected(int arg0) {
				switch (arg0) {
				case 0:
					if (currentItem == 1) {
						animation = new TranslateAnimation(offSet * 2 + bmWidth,
								0, 0, 0);
					} else if (currentItem == 2) {
						animation = new TranslateAnimation(offSet * 4 + bmWidth
								* 2, 0, 0, 0);
					}
					break;
				case 1:
					if (currentItem == 0) {
						animation = new TranslateAnimation(0, offSet * 2
								+ bmWidth, 0, 0);
					} else if (currentItem == 2) {
						animation = new TranslateAnimation(offSet * 4 + bmWidth
								* 2, offSet * 2 + bmWidth, 0, 0);
					}
					break;
				}
				// Updated before the listener is attached, so onAnimationEnd colors the label of
				// the new page.
				currentItem = arg0;
				animation.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationEnd(Animation arg0) {
						switch (currentItem) {
						case 0:
							textView1.setTextColor(color_select);
							textView2.setTextColor(color_unselect);
							break;
						case 1:
							textView2.setTextColor(color_select);
							textView1.setTextColor(color_unselect);
							break;
						}
					}

					@Override
					public void onAnimationRepeat(Animation animation) {

					}

					@Override
					public void onAnimationStart(Animation animation) {

					}

				});
				animation.setDuration(300);
				// Keeps the cursor at the end position after the 300 ms slide.
				animation.setFillAfter(true);
				imageView.startAnimation(animation);
			}
		});
		// Tapping a tab label selects its page, which triggers onPageSelected.
		textView1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				viewPager.setCurrentItem(0);
			}
		});
		textView2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				viewPager.setCurrentItem(1);
			}
		});

	}

	private void initeCursor() {
		// Example for a 720x1280 screen: offSet 720 / 40 = 18, bmWidth (720 - 72) / 2 = 324,
		// height 1280 / 150 = 8. The left margin places the cursor under the first tab, which
		// starts highlighted.
		offSet = SpotliveTabBarRootActivity.getScreenWidth() / 40;
		bmWidth = (SpotliveTabBarRootActivity.getScreenWidth() - 4 * offSet) / 2;
		int height = SpotliveTabBarRootActivity.getScreenHeight() / 150;
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
				bmWidth, height);
		param.leftMargin = offSet;
		imageView.setLayoutParams(param);
		imageView.setBackgroundColor(color_select);
		currentItem = 0;
		textView1.setTextColor(color_select);
		textView2.setTextColor(color_unselect);
	}

	@Override
	public void spotliveOnResume() {
		// Login UI follows the current login state on each resume.
		if (!DalratorLoginAdapter.hasLogin())
			showLoginUi();
		else
			hideLoginUi();

		// User info is fetched unless a login is in progress or the user is returning from the
		// camera flow; afterGetUserInfo receives the result.
		if (!UserInfoModule.isLogining) {
			if (!hasGetUserInfo)
				DalratorLoginAdapter.saveUserInfo(context, this);
		}
	}

	@Override
	public void afterGetUserInfo(String userInfoStr) {
		// A null string keeps the earlier record. With no record, the state falls back to 0 and
		// the review comment is left as it was.
		if (userInfoStr != null) {
			auditUserInfo = UserInfo.getUserInfo(userInfoStr);
		}
		int auditState = 0;
		if (auditUserInfo != null) {
			auditState = auditUserInfo.getAuditState();
			String reviewComment = auditUserInfo.getReviewComment();
			// A non-empty review comment is shown in red on page 0; otherwise it is hidden.
			if (reviewComment != null && !"".equals(reviewComment)) {
				unSuccessComment.setVisibility(View.VISIBLE);
				unSuccessComment.setText(reviewComment);
			} else {
				unSuccessComment.setVisibility(View.GONE);
			}
		}
		timelineAdapter.setState(auditState);
		currentAuditState = auditState;
		AyLog.d("UserAuditInfo", "发送设置界面信息时 currentAuditState -->"
				+ currentAuditState);
		timelineAdapter.notifyDataSetChanged();

		// Posts the audit details so that the form refresh happens through the handler.
		sendUpdateAuditInfoMsg(auditUserInfo != null ? auditUserInfo
				.getAuditInfo() : null);
	}

	@Override
	public void clearChildMemery() {
		super.clearChildMemery();
		// Drops pending initImage and updateInfo messages so they are not handled after the module
		// releases its views.
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
		}
	}

	/**
	 * 能否操作输入框中的信息
	 * */
	final void canModifyInfo(boolean canOperate) {
		// Shows the v_ snapshot instead of server data, so the form keeps what was just submitted.
		// The stored upload type is converted back to its display label.
		formEnable(true);
		hasCheckAuditInfo = true;
		boolean editable = canOperate;
		organizationNameView
				.setValue(v_organizationName, editable);
		legalRepresentativeView.setValue(v_legalRepresentative,
				editable);
		organizationPhoneView.setValue(v_organizationPhone,
				editable);
		organizationAddresView.setValue(v_organizationAddres,
				editable);
		zipCodeView.setValue(v_zipCode, editable);
		contactNameView.setValue(v_contactName, editable);
		contactIDView.setValue(v_contactID, editable);
		contactPhoneView.setValue(v_contactPhone, editable);
		contactEmailView.setValue(v_contactEmail, editable);

		audit_user_type
				.setValue(UserAuditInfo.getShowUserType(v_userType),
						false);
		certificateTypeView.setValue(v_certificateType, false);
		businessRegisterIDView.setValue(v_businessRegisterID,
				editable);
		organizationIDView.setValue(v_organizationID, editable);
		taxRegistrationIDView.setValue(v_taxRegistrationID,
				editable);
		computerIDView.setValue(v_computerID, editable);
		otherCertificateNameView.setValue(v_otherCertificateName,
				editable);
		otherCertificateIDView.setValue(v_otherCertificateID,
				editable);
	}

	/**
	 * The pages are the two prebuilt views. instantiateItem adds the view and returns the view
	 * itself, so the identity check in isViewFromObject matches it; destroyItem removes the same
	 * view by position.
	 */
	class MyAdapter extends PagerAdapter {
		List viewLists;

		public MyAdapter(List viewLists) {
			this.viewLists = viewLists;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) viewLists.get(position));

		}

		@Override
		public int getCount() {
			return viewLists.size();
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView((View) viewLists.get(position), 0);
			return viewLists.get(position);
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}
	}

	/**
	 * 是否正在审核
	 * */
	final boolean isAuditing() {
		// Audit state 1 means in review. clickListener, subMit, showActionSheet and
		// updateAuditInfo all read it to block or lock editing.
		return currentAuditState == 1;
	}
}
