/*
 * Builds the logged-in user page: a scroll view whose header shows the avatar, name, member level
 * and points, followed by an order strip with four order-state shortcuts, a list of function
 * entries and a logout button. initUserInfo runs setup in a fixed order. It builds the entry list
 * from SpotLiveEngine.SecretKey and phoneArray, creates the order entry, inflates and wires the
 * views, attaches the adapter, then asks for a refresh. Each refresh goes through UpdateUiHander
 * to setLayoutValue, which reads the stored user record, and also refetches system messages to
 * update that entry's badge. userInfoFuctions is shared by the adapter, the logout cleanup and the
 * badge update.
 */
package com.dalrator.sdk.ui.module.userinfo;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dalrator.apps.main.AppTitleColors;
import com.dalrator.sdk.adapter.DalratorLoginAdapter;
import com.dalrator.sdk.engine.ResourceIndex;
import com.dalrator.sdk.engine.CurrentApp;
import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.SpotLiveEngine;
import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.helpers.BitmapDisplaySize;
import com.dalrator.sdk.helpers.UserInfo;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.tools.AvoidDoubleClick;
import com.dalrator.sdk.tools.UpdateUiHander;
import com.dalrator.sdk.tools.imagecache.SpotliveImageView;
import com.dalrator.sdk.ui.module.subsidy.order.SubsidyOrderListModule;
import com.dalrator.sdk.ui.module.task.BaseTask;
import com.dalrator.sdk.ui.module.task.GetSysMsgTask;
import com.dalrator.sdk.ui.module.userinfo.functions.UserInfoFuctionAbout;
import com.dalrator.sdk.ui.module.userinfo.functions.UserInfoFuctionAddress;
import com.dalrator.sdk.ui.module.userinfo.functions.UserInfoFuctionContactService;
import com.dalrator.sdk.ui.module.userinfo.functions.UserInfoFuctionCoupon;
import com.dalrator.sdk.ui.module.userinfo.functions.UserInfoFuctionMain;
import com.dalrator.sdk.ui.module.userinfo.functions.UserInfoFuctionMessage;
import com.dalrator.sdk.ui.module.userinfo.functions.UserInfoFuctionMyFavorite;
import com.dalrator.sdk.ui.module.userinfo.functions.UserInfoFuctionShoppingCart;
import com.dalrator.sdk.ui.module.userinfo.functions.UserInfoFuctionSysMessage;
import com.dalrator.sdk.ui.module.userinfo.functions.UserInfoFuctionTopUp;
import com.dalrator.sdk.ui.module.userinfo.functions.UserInfoFuctionXieyi;
import com.dalrator.sdk.ui.module.userinfo.functions.UserInfoFunctionInvitation;
import com.dalrator.sdk.ui.module.userinfo.functions.UserInfoOrderFuction;
import com.dalrator.sdk.ui.stage.SpotliveTabBarRootActivity;
import com.dalrator.sdk.ui.view.AyButton;
import com.dalrator.sdk.ui.view.AyListView;

import java.util.ArrayList;
import java.util.List;

public class UserInfo_yangche extends UserInfo_Base {

	AyButton exitBtn;

	LinearLayout orderItemLayout;
	RelativeLayout orderTitleLayout;
	TextView orderName;
	SpotliveImageView orderRightImg;
	UserInfoFuctionMain orderItem;
	TextView orderForPay, orderHasPay, orderHasPost, orderHasCancle;

	/**
	 * Static, so the value is shared across instances. msgFromWeidao is set to true when the
	 * system-message level is opened from this list.
	 */
	public static boolean msgFromWeidao = false;
	/**
	 * Static like msgFromWeidao; ayRecycle resets it to false.
	 */
	public static boolean favoriteFromWeidao = false;

	ScrollView mainLayout;
	RelativeLayout iconLayout;
	SpotliveImageView head_bg;
	SpotliveImageView userImg;
	LinearLayout.LayoutParams params_img;
	TextView userName;
	TextView huiyuan;
	TextView score_title, score;

	UpdateUiHander updateUiHander;
	BitmapDisplaySize displaySize;

	AyListView functionsList;

	UserInfoFunctionListViewAdapter weidaoAdapter;

	UserInfoFuctionMain topUp;
	
	UserInfoFuctionMain contactService;

	public UserInfo_yangche(Context c) {
		super(c);
		mustLogin = true;
	}

	/**
	 * Must run after orderItem is created, because initOrderItemLayout reads its name and
	 * drawable. Must also run before initList, which uses the functionsList found here.
	 */
	private void initMainLayout() {

		mainLayout = (ScrollView) View
				.inflate(context, ResourceIndex
						.getResourceId("R.layout.userinfo_weidao"),
						null);
		currentLayout.addView(mainLayout, params);

		iconLayout=(RelativeLayout)findViewById(mainLayout, ResourceIndex.getResourceId("R.id.userinfo_weidao_layout"));
		head_bg = (SpotliveImageView) findViewById(
				mainLayout, ResourceIndex
						.getResourceId("R.id.userinfo_weidao_head_bg"));
		head_bg.setScaleType(ImageView.ScaleType.CENTER_CROP);
		if (CurrentApp.currentAppIsWuliushijie())
			head_bg.setImageResource(ResourceIndex
					.getResourceId("R.drawable.userinfo_head_bg_wuliushijie"));
		else
			head_bg.setImageResource(ResourceIndex
					.getResourceId("R.drawable.userinfo_head_bg"));

		// Built before the list lookup so that orderItemLayout exists when it is added as the list
		// header below.
		initOrderItemLayout();

		functionsList = (AyListView) mainLayout.findViewById(ResourceIndex
				.getResourceId("R.id.userinfo_list"));
		functionsList.setFocusable(false);
		functionsList.setDividerHeight(0);
		
		// The header takes list position 0, so ListView positions run one ahead of adapter
		// indices. Adapter item 0 sits at list position 1. The header is not a selectable row.
		functionsList.addHeaderView(orderItemLayout, null, false);

		exitBtn = (AyButton) mainLayout.findViewById(ResourceIndex
				.getResourceId("R.id.userinfo_exit_layout"));

		exitBtn.setSpecialBtnByTitleLayoutColor(context,
				DalratorConfSetting.app_title_layout_color,
				AppTitleColors.LIGHT_GREY, AppTitleColors.WHITE);

		exitBtn.setText(MousekeTools.getTextFromResId(context, "_log_out_"));
		exitBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Favourites are cleared using the current function list before logout.
				UserInfoFuctionMyFavorite
						.exitClearAll(context, userInfoFuctions);
				logoutQuren();
				// 清除新增信息
				UserInfoFuctionMessage.clearAll(context);

			}
		});

		// The avatar is a square one fifth of the screen width. For example, a 1080 px screen
		// gives a 216 x 216 image, and displaySize carries the same size.
		int screenWidth = SpotliveTabBarRootActivity.getScreenWidth();
		int imgWidth = screenWidth / 5;
		int imgHeight = imgWidth;
		params_img = new LinearLayout.LayoutParams(imgWidth, imgHeight);
		displaySize = new BitmapDisplaySize();
		displaySize.setWidth(imgWidth);
		displaySize.setHeight(imgHeight);

		userImg = (SpotliveImageView) mainLayout
				.findViewById(ResourceIndex
						.getResourceId("R.id.userinfo_weidao_img"));
		userImg.setLayoutParams(params_img);
		// The header height is the avatar size times 5/4, so 216 px gives 270 px, leaving room
		// around the image.
		LinearLayout.LayoutParams params_head = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, imgWidth * 5 / 4);

		iconLayout.setLayoutParams(params_head);
		// The header area and the avatar both open the same level, "10029". Each opens it only
		// when AvoidDoubleClick.clickAble() allows the tap.
		iconLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (AvoidDoubleClick.clickAble())
					displayNextLevel(null, null, "10029", "", null);
			}
		});
		
		userImg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (AvoidDoubleClick.clickAble())
					displayNextLevel(null, null, "10029", "", null);
			}
		});

		userName = (TextView) mainLayout
				.findViewById(ResourceIndex
						.getResourceId("R.id.userinfo_weidao_username"));
		huiyuan = (TextView) mainLayout.findViewById(ResourceIndex
				.getResourceId("R.id.userinfo_weidao_huiyuan"));
		score_title = (TextView) mainLayout
				.findViewById(ResourceIndex
						.getResourceId("R.id.userinfo_weidao_score_title"));
		score = (TextView) mainLayout.findViewById(ResourceIndex
				.getResourceId("R.id.userinfo_weidao_score"));
		// For these two SecretKey values the points label and value stay hidden, although
		// setLayoutValue still fills in their text.
		if(SpotLiveEngine.SecretKey.equals("54cedfa77cc27") || SpotLiveEngine.SecretKey.equals("55114374e79f9")){
			score.setVisibility(View.GONE);
			score_title.setVisibility(View.GONE);
		}

		userName.setTextSize(currentUiTxtSize);
		huiyuan.setTextSize(currentUiTxtSize);
		score_title.setTextSize(currentUiTxtSize);
		score.setTextSize(currentUiTxtSize);
		
		userName.setTextColor(AppTitleColors.SLATE);
		huiyuan.setTextColor(AppTitleColors.SLATE);
		score_title.setTextColor(AppTitleColors.SLATE);
		score.setTextColor(AppTitleColors.SLATE);
	}

	/**
	 * Inflates the order strip that becomes the list header. orderItem must be non-null here,
	 * since its fuctionName and fuctionDrawable label the title row. The title row opens the full
	 * order UI, and each of the four shortcut labels opens it preset to one order state through
	 * showOrderListModule.
	 */
	private void initOrderItemLayout(){
		orderItemLayout = (LinearLayout) View
				.inflate(
						context,
						ResourceIndex
								.getResourceId("R.layout.user_info_order_item"),
						null);
		orderItemLayout.setVisibility(View.VISIBLE);
		orderTitleLayout = (RelativeLayout) findViewById(orderItemLayout,
				ResourceIndex.getResourceId("R.id.user_info_order_item"));
		orderName = (TextView) findViewById(orderItemLayout,
				ResourceIndex.getResourceId("R.id.user_info_order_item_name"));
		orderName.setText(orderItem.fuctionName);
		orderName.setCompoundDrawables(orderItem.fuctionDrawable, null, null,
				null);
		orderRightImg = (SpotliveImageView) findViewById(orderItemLayout,
				ResourceIndex.getResourceId("R.id.user_info_order_item_img"));
		orderRightImg.setImageResource(ResourceIndex
				.getResourceId("R.drawable.vanilla_right"));

		orderForPay = (TextView) findViewById(orderItemLayout,
				ResourceIndex.getResourceId("R.id.user_info_order_forpay"));
		orderHasPay = (TextView) findViewById(orderItemLayout,
				ResourceIndex.getResourceId("R.id.user_info_order_haspay"));
		orderHasPost = (TextView) findViewById(orderItemLayout,
				ResourceIndex.getResourceId("R.id.user_info_order_haspost"));
		orderHasCancle = (TextView) findViewById(orderItemLayout,
				ResourceIndex.getResourceId("R.id.user_info_order_hascancle"));

		orderName.setTextSize(currentUiTxtSize);
		orderForPay.setTextSize(currentUiTxtSize);
		orderHasPay.setTextSize(currentUiTxtSize);
		orderHasPost.setTextSize(currentUiTxtSize);
		orderHasCancle.setTextSize(currentUiTxtSize);
		
		orderName.setTextColor(AppTitleColors.SLATE);
		orderForPay.setTextColor(AppTitleColors.SLATE);
		orderHasPay.setTextColor(AppTitleColors.SLATE);
		orderHasPost.setTextColor(AppTitleColors.SLATE);
		orderHasCancle.setTextColor(AppTitleColors.SLATE);

		// Each label gets its icon above the text, sized by initDrawable.
		orderForPay.setCompoundDrawables(
				null,
				initDrawable(ResourceIndex
						.getResourceId("R.drawable.order_item_no_pay")), null,
				null);
		orderForPay.setText("待付款");
		orderHasPay.setCompoundDrawables(
				null,
				initDrawable(ResourceIndex
						.getResourceId("R.drawable.order_item_has_pay")), null,
				null);
		orderHasPay.setText("已付款");
		orderHasPost.setCompoundDrawables(
				null,
				initDrawable(ResourceIndex
						.getResourceId("R.drawable.order_item_haspost")), null,
				null);
		orderHasPost.setText("已配送");
		orderHasCancle.setCompoundDrawables(
				null,
				initDrawable(ResourceIndex
						.getResourceId("R.drawable.order_item_hascancle")),
				null, null);
		orderHasCancle.setText("未安装");

		orderTitleLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				if (AvoidDoubleClick.clickAble()) {
					orderItem.displayNextUi();
				}
			}
		});
		orderForPay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (AvoidDoubleClick.clickAble()) {
					showOrderListModule(SubsidyOrderListModule.ORDER_STATE_WAIT_PAY);
				}
			}
		});
		orderHasPay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (AvoidDoubleClick.clickAble()) {
					showOrderListModule(SubsidyOrderListModule.ORDER_STATE_HAS_PAY);
				}
			}
		});
		orderHasPost.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (AvoidDoubleClick.clickAble()) {
					showOrderListModule(SubsidyOrderListModule.ORDER_STATE_HAS_POST);
				}
			}
		});
		orderHasCancle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (AvoidDoubleClick.clickAble()) {
					showOrderListModule(SubsidyOrderListModule.ORDER_STATE_CANCLE);
				}
			}
		});
	}
	
	/**
	 * Sets explicit bounds because setCompoundDrawables draws a drawable at its current bounds,
	 * and without them the icon would not show at this size. The icon is a square one twelfth of
	 * the screen width, so a 1080 px screen gives 90 x 90.
	 */
	private Drawable initDrawable(int drawableId) {
		int iconWidth = SpotliveTabBarRootActivity.getScreenWidth() / 12;
		Drawable iconDrawable = context.getResources().getDrawable(drawableId);
		iconDrawable.setBounds(0, 0, iconWidth, iconWidth);
		return iconDrawable;
	}

	@Override
	public void initUserInfo(AyTransaction transaction) {
		// The base initialisation runs first, so base-class state such as phoneArray is in place
		// before initListValue reads it.
		super.initUserInfo(transaction);
		initListValue();
		// Created before initMainLayout, because the order header built there reads this object's
		// name and drawable.
		orderItem = new UserInfoOrderFuction(context);
		// Any refresh request lands here, so view values are only written by setLayoutValue when
		// the handler processes a message.
		updateUiHander = new UpdateUiHander(new UpdateUiHander.UpdateUiListener() {

			@Override
			public void onUpdateUi() {
				setLayoutValue();
			}
		});
		initMainLayout();
		initList();
		// Sends the first refresh only after the views and adapter exist, since setLayoutValue
		// writes into them and may renotify the adapter.
		sendUpdateUiMsg();
	}

	private void initList() {
		// The adapter is given the same userInfoFuctions list that later badge and balance updates
		// modify before they call notifyDataSetChanged.
		weidaoAdapter = new UserInfoFunctionListViewAdapter(context);
		weidaoAdapter.setFunctions(userInfoFuctions);
		functionsList.setAdapter(weidaoAdapter);
		functionsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// getItemAtPosition goes through the header-wrapping adapter, so it already
				// accounts for the header offset and returns the matching function entry.
				UserInfoFuctionMain main = (UserInfoFuctionMain) functionsList
						.getItemAtPosition(position);
				// The system-message entry opens level "10071" only once a fetch has returned at
				// least one message. Before that, or with an empty result, the tap does nothing.
				// Every other entry opens its own UI.
				if (main instanceof UserInfoFuctionSysMessage) {
					if (sysMsgs != null && sysMsgs.size() != 0) {
						displayNextLevel(null, null,
								"10071", "", null);
						msgFromWeidao = true;
					}
				} else {
					main.displayNextUi();
				}
			}
		});
	}
	 
	GetSysMsgTask getSysMsgTask;
	/**
	 * Starts as an empty list, so the click check above sees no messages until a fetch succeeds.
	 * After a fetch it holds SysMessage objects.
	 */
	List sysMsgs = new ArrayList();
	UserInfoFuctionMain sysMsg;

	/**
	 * Does work only when sysMsg exists, which only the last branch of initListValue creates. The
	 * task runs with its dialog hidden. A failed fetch leaves the previous messages and badge
	 * unchanged.
	 */
	private void getMsg() {
		if (sysMsg != null) {
			getSysMsgTask = new GetSysMsgTask(context);
			getSysMsgTask.hideDialog(true);
			getSysMsgTask.setResponseListener(new BaseTask.ResponseListener() {

				public void onSuccess(String result) {
					sysMsgs = SysMessage.getSysMessagelist(result);
					int num = 0;
					for (SysMessage msg : (List<SysMessage>) sysMsgs) {
						// Only messages with a non-empty review field count toward the badge.
						if (!msg.review.equals(""))
							num++;
					}
					if (num == 0)
						sysMsg.showBadge = false;
					else
						sysMsg.showBadge = true;

					// The badge count is capped at 9. For example, 12 counted messages show 9 with
					// the badge on, and 0 counted messages turn the badge off.
					sysMsg.count = num > 9 ? 9 : num;
					if (weidaoAdapter != null) {
						// The list is reassigned and the adapter notified so the changed badge row
						// is redrawn.
						weidaoAdapter.setFunctions(userInfoFuctions);
						weidaoAdapter.notifyDataSetChanged();
					}
				}

				public void onFailed(String result) {
				}
			});

			getSysMsgTask.execute();
		}
	}

	/**
	 * Rebuilds userInfoFuctions in place. An existing list is cleared first, so initialising again
	 * does not duplicate entries. SecretKey chooses one of three entry sets, and the order of the
	 * add calls is the display order. Only the second set creates topUp, which setLayoutValue uses
	 * for the balance. Only the last set creates sysMsg, which getMsg needs before it will fetch.
	 */
	private void initListValue() {
		if (userInfoFuctions != null)
			userInfoFuctions.clear();
		else
			userInfoFuctions = new ArrayList<UserInfoFuctionMain>();
		if (SpotLiveEngine.SecretKey.equals("53fc2b73dc207")) {
			UserInfoFuctionShoppingCart cart = new UserInfoFuctionShoppingCart(
					context);
			UserInfoFuctionMyFavorite favorite = new UserInfoFuctionMyFavorite(
					context);
			UserInfoFuctionAddress address = new UserInfoFuctionAddress(context);
			UserInfoFuctionXieyi xieyi = new UserInfoFuctionXieyi(context);
			UserInfoFuctionAbout about = new UserInfoFuctionAbout(context);
			UserInfoFuctionMessage message = new UserInfoFuctionMessage(context);
			userInfoFuctions.add(cart);
			userInfoFuctions.add(favorite);
			userInfoFuctions.add(address);
			userInfoFuctions.add(xieyi);
			userInfoFuctions.add(about);
			userInfoFuctions.add(message);
		} else if(SpotLiveEngine.SecretKey.equals("54cedfa77cc27")) {
			topUp = new UserInfoFuctionTopUp(context);
			UserInfoFuctionShoppingCart cart = new UserInfoFuctionShoppingCart(context);
			UserInfoFuctionAddress address = new UserInfoFuctionAddress(context);
			UserInfoFuctionXieyi xieyi = new UserInfoFuctionXieyi(context);
			UserInfoFuctionAbout about = new UserInfoFuctionAbout(context);
			UserInfoFuctionMessage message = new UserInfoFuctionMessage(context);
			UserInfoFunctionInvitation invitation = new UserInfoFunctionInvitation(context);
			userInfoFuctions.add(topUp);
			userInfoFuctions.add(cart);
			userInfoFuctions.add(invitation);
			userInfoFuctions.add(address);
			userInfoFuctions.add(xieyi);
			userInfoFuctions.add(about);
			userInfoFuctions.add(message);
		}else {
			boolean showCoupon = true;
			// For these two SecretKey values the coupon entry is left out. In every other case of
			// this branch the coupon entry comes first.
			if(SpotLiveEngine.SecretKey.equals("54066d132ba17") || SpotLiveEngine.SecretKey.equals("550694ac60273"))
				showCoupon = false;

			UserInfoFuctionMyFavorite favorite = new UserInfoFuctionMyFavorite(context);
			UserInfoFuctionShoppingCart cart = new UserInfoFuctionShoppingCart(context);
			UserInfoFuctionAddress address = new UserInfoFuctionAddress(context);
			UserInfoFuctionXieyi xieyi = new UserInfoFuctionXieyi(context);
			UserInfoFuctionAbout about = new UserInfoFuctionAbout(context);
			UserInfoFuctionMessage message = new UserInfoFuctionMessage(context);
			sysMsg = new UserInfoFuctionSysMessage(context);
			if(showCoupon){
				UserInfoFuctionCoupon coupon = new UserInfoFuctionCoupon(context);
				userInfoFuctions.add(coupon);
			}
			userInfoFuctions.add(cart);
			userInfoFuctions.add(favorite);
			userInfoFuctions.add(sysMsg);
			userInfoFuctions.add(xieyi);
			userInfoFuctions.add(about);
		}
		
		// The contact-service entry is appended after the entries chosen above, and only when
		// phoneArray holds at least one number. A null or empty array adds nothing.
		if (phoneArray != null && phoneArray.length > 0) {
			contactService = new UserInfoFuctionContactService(context);
			contactService.setPhoneNumbers(phoneArray);
			userInfoFuctions.add(contactService);
		}
	}

	/**
	 * One entry point for a full refresh. It queues the view update through the handler and
	 * refetches system messages. initUserInfo, updateUserInfoUi and afterGetUserInfo all call it.
	 */
	private void sendUpdateUiMsg() {
		updateUiHander.sendUpdateUiMsg();
		getMsg();
	}

	@Override
	public void updateUserInfoUi() {
		// Runs the base update first, then the same refresh that is used after user info arrives.
		super.updateUserInfoUi();
		sendUpdateUiMsg();
	};

	@Override
	public void ayRecycle() {
		super.ayRecycle();

		favoriteFromWeidao = false;
	}

	/**
	 * Any fetched user info is read back through DalratorLoginAdapter in setLayoutValue(), so the
	 * string passed in here is not used directly.
	 */
	@Override
	public void afterGetUserInfo(String userInfoStr) {
		sendUpdateUiMsg();
	}

	/**
	 * Called only from the update handler. If no user string is stored, or it does not parse into
	 * a UserInfo, all views keep their previous values. The balance row is updated only in the
	 * SecretKey branch that created topUp, where the account balance is joined with the currency
	 * type and the adapter is renotified so the row shows it.
	 */
	final void setLayoutValue() {
		String userInfoStr = DalratorLoginAdapter.getUserInfoStr();
		if(userInfoStr != null){
			UserInfo userInfo = UserInfo.getUserInfo(userInfoStr);
			if(userInfo != null){
				userName.setText(userInfo.getShowName());
				userInfo.showPersonImg(userImg, true, true);
				huiyuan.setText(userInfo.getMemberLevelStr());
				score_title.setText("积分:");
				score.setText(userInfo.getPoint());
				if(topUp != null){
					topUp.setValue(userInfo.getAccountBalance() + userInfo.getCurrencyType());
					weidaoAdapter.setFunctions(userInfoFuctions);
					weidaoAdapter.notifyDataSetChanged();
				}
			}
		}
	}
	
	final void showOrderListModule(int state){
		// The static state is set before displayNextUi so that the order list opens showing that
		// state. Reversing the two calls would open it with the previous state.
		SubsidyOrderListModule.currentShowState = state;
		orderItem.displayNextUi();
	}
	
	@Override
	public void clearChildMemery() {
		super.clearChildMemery();
		if (functionsList != null)
			functionsList = null;
		allViewsInLayout.add(mainLayout);
		allViewsInLayout.add(userImg);
		allViewsInLayout.add(userName);
		allViewsInLayout.add(huiyuan);
		allViewsInLayout.add(score_title);
		allViewsInLayout.add(score);
		allViewsInLayout.add(exitBtn);
	}
}
