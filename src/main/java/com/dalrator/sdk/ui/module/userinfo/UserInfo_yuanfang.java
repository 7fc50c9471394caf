/*
 * Builds the personal-center screen for a user who must be logged in. The screen has a header with
 * the avatar, the display name and an optional points row, a list of feature entries chosen by
 * which app variant is running, and a log-out button. initUserInfo runs setup in a fixed order:
 * initListValue fills the inherited userInfoFuctions list, the UpdateUiHander is created,
 * initMainLayout inflates and styles the views, and initList binds the list to its adapter. Every
 * update message sent through the handler, at init, after user info arrives, or from
 * updateUserInfoUi, ends in setLayoutValue. That method rereads the cached user-info string and
 * writes the name, avatar and points into the views. The order in which entries are added to
 * userInfoFuctions is the order shown, and a tapped row maps back to the entry at the same index.
 */
package com.dalrator.sdk.ui.module.userinfo;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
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
import com.dalrator.sdk.ormdb.entities.CoreData.Item;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.tools.AvoidDoubleClick;
import com.dalrator.sdk.tools.UpdateUiHander;
import com.dalrator.sdk.tools.UpdateUiHander.UpdateUiListener;
import com.dalrator.sdk.tools.imagecache.SpotliveImageView;
import com.dalrator.sdk.ui.module.userinfo.functions.UserInfoFuctionAbout;
import com.dalrator.sdk.ui.module.userinfo.functions.UserInfoFuctionAddress;
import com.dalrator.sdk.ui.module.userinfo.functions.UserInfoFuctionContactService;
import com.dalrator.sdk.ui.module.userinfo.functions.UserInfoFuctionMain;
import com.dalrator.sdk.ui.module.userinfo.functions.UserInfoFuctionMessage;
import com.dalrator.sdk.ui.module.userinfo.functions.UserInfoFuctionMyFavorite;
import com.dalrator.sdk.ui.module.userinfo.functions.UserInfoFuctionPersonalData;
import com.dalrator.sdk.ui.module.userinfo.functions.UserInfoFuctionShoppingCart;
import com.dalrator.sdk.ui.module.userinfo.functions.UserInfoFuctionSysMessage;
import com.dalrator.sdk.ui.module.userinfo.functions.UserInfoFuctionWallet;
import com.dalrator.sdk.ui.module.userinfo.functions.UserInfoFuctionXieyi;
import com.dalrator.sdk.ui.module.userinfo.functions.UserInfoMySelfRatings;
import com.dalrator.sdk.ui.module.userinfo.functions.UserInfoOrderFuction;
import com.dalrator.sdk.ui.module.userinfo.functions.UserInfoSetting;
import com.dalrator.sdk.ui.stage.SpotliveTabBarRootActivity;
import com.dalrator.sdk.ui.view.AyButton;
import com.dalrator.sdk.ui.view.AyListView;

import java.util.ArrayList;
import java.util.List;

public class UserInfo_yuanfang extends UserInfo_Base {

	AyButton exit;
	AyListView functionsList;
	SpotliveImageView head_bg;
	RelativeLayout mainLayout;
	LinearLayout.LayoutParams params_img;

	BitmapDisplaySize displaySize;
	RelativeLayout iconLayout;
	SpotliveImageView userImg;
	TextView userName;
	UserInfoFunctionListViewAdapter weidaoAdapter;
	/**
	 * Recreated on every initListValue call and added at most once, in a variant branch or in the
	 * final block, and only when phoneArray has at least one number.
	 */
	UserInfoFuctionMain contactService;
	UserInfoFuctionMain topUp;
	/**
	 * Created only inside initUserInfo, so sendUpdateUiMsg, afterGetUserInfo and updateUserInfoUi
	 * depend on initUserInfo having run first.
	 */
	UpdateUiHander updateUiHander;

	public UserInfo_yuanfang(Context context) {
		super(context);
		// Sets the inherited mustLogin flag to true for every instance of this screen.
		mustLogin = true;
	}

	/**
	 * Static, so one value is shared by every instance; ayRecycle puts it back to false.
	 */
	public static boolean favoriteFromWeidao = false;

	TextView shouru_title;
	TextView shouru_value;
	TextView title_userInfo;

	/**
	 * True for exactly the six variants whose branches in initListValue add the contact entry
	 * themselves. The same check enlarges the header by the title height, shows the in-layout
	 * title, and hides the exit button.
	 */
	private boolean hideTitleStyle() {
		return CurrentApp.currentAppIsSanjinxing()
				|| CurrentApp.currentAppIsSanjinxing_Driver()
				|| CurrentApp.currentAppIsLoveTheCity_Booth()
				|| CurrentApp.currentAppIsLanzhuanggui()
				|| CurrentApp.currentAppIsLanzhuanggui_booth()
				|| CurrentApp.currentAppIsLanzhuanggui_logistics();
	}

	private void initList() {
		weidaoAdapter = new UserInfoFunctionListViewAdapter(context);
		weidaoAdapter.setFunctions(userInfoFuctions);
		functionsList.setAdapter(weidaoAdapter);
		functionsList.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView adapterView, View v, int arg2,
					long arg3) {
				// AvoidDoubleClick.clickAble gates the tap so rapid repeated taps do not open the
				// next screen more than once.
				if (AvoidDoubleClick.clickAble()) {
					// List positions count header views, so they are subtracted to index
					// userInfoFuctions; with one header, tapping position 3 opens entry 2.
					int realIndex = arg2 - functionsList.getHeaderViewsCount();
					userInfoFuctions.get(realIndex).displayNextUi();
				}
			}
		});
	}

	/**
	 * Reuses the existing list when there is one, so calling this again rebuilds the entries
	 * instead of appending duplicates.
	 */
	private void initListValue() {
		if (userInfoFuctions != null)
			userInfoFuctions.clear();
		else
			userInfoFuctions = new ArrayList<UserInfoFuctionMain>();
		contactService = new UserInfoFuctionContactService(context);

		// Entries for these variants go in the order orders, favorites, shopping cart, agreement
		// (xieyi), about. The cart is skipped only for the Zhongtuan variant, though it is still
		// constructed.
		if (CurrentApp.currentAppIsYuanfang() || CurrentApp.currentAppIsYuemei()
				|| CurrentApp.currentAppIsLoveTheCity()
				|| CurrentApp.currentAppIsZhongtuan()
				|| CurrentApp.currentAppIsQuanminmianfei()
				|| CurrentApp.currentAppIsShigewanlixing()
				|| CurrentApp.currentAppIsChihuo()
				|| CurrentApp.currentAppIsShangchengshenghuo()) {
			UserInfoOrderFuction yuanfangOrder = new UserInfoOrderFuction(
					context);

			UserInfoFuctionShoppingCart shoppingCart = new UserInfoFuctionShoppingCart(
					context);
			UserInfoFuctionMyFavorite favorite = new UserInfoFuctionMyFavorite(
					context);
			UserInfoFuctionXieyi xieyi = new UserInfoFuctionXieyi(context);
			UserInfoFuctionAbout about = new UserInfoFuctionAbout(context);
			userInfoFuctions.add(yuanfangOrder);
			userInfoFuctions.add(favorite);
			if (!CurrentApp.currentAppIsZhongtuan()) {
				userInfoFuctions.add(shoppingCart);
			}
			userInfoFuctions.add(xieyi);
			userInfoFuctions.add(about);
		} else if (CurrentApp.currentAppIsMingde()) {
			UserInfoFuctionMessage msg = new UserInfoFuctionMessage(context);
			UserInfoFuctionMyFavorite favor = new UserInfoFuctionMyFavorite(
					context);
			UserInfoFuctionXieyi xieyi = new UserInfoFuctionXieyi(context);
			UserInfoFuctionAbout about = new UserInfoFuctionAbout(context);
			userInfoFuctions.add(favor);
			userInfoFuctions.add(xieyi);
			userInfoFuctions.add(about);
			// In this variant the message entry comes after about, at the end of the list.
			userInfoFuctions.add(msg);
		} else if (CurrentApp.currentAppIsSanjinxing()
				|| CurrentApp.currentAppIsSanjinxing_Driver()) {
			UserInfoFuctionPersonalData personalData = new UserInfoFuctionPersonalData(
					context);
			UserInfoFuctionWallet wallet = new UserInfoFuctionWallet(context);
			UserInfoMySelfRatings myselfRatings = new UserInfoMySelfRatings(
					context);
			UserInfoSetting setting = new UserInfoSetting(context);

			userInfoFuctions.add(personalData);
			// Only the driver variant gets the wallet entry; the contact entry, when present, sits
			// between ratings and settings.
			if (CurrentApp.currentAppIsSanjinxing_Driver()) {
				userInfoFuctions.add(wallet);
			}
			userInfoFuctions.add(myselfRatings);
			// 添加号码
			if (null != phoneArray && phoneArray.length > 0) {
				contactService.setPhoneNumbers(phoneArray);
				userInfoFuctions.add(contactService);
			}
			userInfoFuctions.add(setting);
		} else if (CurrentApp.currentAppIsLanzhuanggui()
				|| CurrentApp.currentAppIsLanzhuanggui_booth()
				|| CurrentApp.currentAppIsLanzhuanggui_logistics()) {
			UserInfoFuctionPersonalData personalData = new UserInfoFuctionPersonalData(
					context);
			UserInfoFuctionWallet wallet = new UserInfoFuctionWallet(context);
			UserInfoFuctionMain setting = new UserInfoSetting(context);
			// This is the only branch that passes the current transaction to the settings entry.
			setting.setAyTransaction(transaction);

			userInfoFuctions.add(personalData);
			userInfoFuctions.add(wallet);
			// 添加号码
			if (null != phoneArray && phoneArray.length > 0) {
				contactService.setPhoneNumbers(phoneArray);
				userInfoFuctions.add(contactService);
			}
			userInfoFuctions.add(setting);
		} else if (CurrentApp.currentAppIsLoveTheCity_Booth()) {
			UserInfoFuctionPersonalData personalData = new UserInfoFuctionPersonalData(
					context);
			UserInfoFuctionWallet wallet = new UserInfoFuctionWallet(context);
			UserInfoSetting setting = new UserInfoSetting(context);

			userInfoFuctions.add(personalData);
			userInfoFuctions.add(wallet);
			// 添加号码
			if (null != phoneArray && phoneArray.length > 0) {
				contactService.setPhoneNumbers(phoneArray);
				userInfoFuctions.add(contactService);
			}
			userInfoFuctions.add(setting);
		} else if (CurrentApp.currentAppIsHigpa()) {
			UserInfoFuctionSysMessage sysMsg = new UserInfoFuctionSysMessage(
					context);
			UserInfoFuctionXieyi xieyi = new UserInfoFuctionXieyi(context);
			UserInfoFuctionAbout about = new UserInfoFuctionAbout(context);

			userInfoFuctions.add(sysMsg);
			userInfoFuctions.add(xieyi);
			userInfoFuctions.add(about);
		} else if (CurrentApp.currentAppIsTravel()
				|| CurrentApp.currentAppIsTravel_Booth()) {
			UserInfoOrderFuction order = new UserInfoOrderFuction(context);
			UserInfoFuctionShoppingCart shoppingCart = new UserInfoFuctionShoppingCart(
					context);
			UserInfoFuctionMyFavorite favorite = new UserInfoFuctionMyFavorite(
					context);
			UserInfoFuctionWallet wallet = new UserInfoFuctionWallet(context);
			UserInfoFuctionXieyi xieyi = new UserInfoFuctionXieyi(context);
			UserInfoFuctionAbout about = new UserInfoFuctionAbout(context);
			userInfoFuctions.add(order);
			userInfoFuctions.add(shoppingCart);
			userInfoFuctions.add(favorite);
			userInfoFuctions.add(wallet);
			userInfoFuctions.add(xieyi);
			userInfoFuctions.add(about);
		} else {
			// Fallback for any other variant. All four optional entries start enabled and are
			// turned off per variant or per the engine's SecretKey, then added in a fixed order.
			boolean addOrdersFuction = true;
			boolean addShoppingCartFuction = true;
			boolean addFavoritesFuction = true;
			boolean addAddressFuction = true;

			if (CurrentApp.currentAppIsPizzas()) {
				addOrdersFuction = false;
				addFavoritesFuction = false;
			}

			if (SpotLiveEngine.SecretKey.equals("APP_SECRET_KEY_1")) {
			} else if (SpotLiveEngine.SecretKey.equals("APP_SECRET_KEY_2")) {
			}

			// Either key compared here drops the shopping cart. The second of them also drops
			// address and orders below; for the pizzas variant with that key, only agreement,
			// about and message remain.
			if (SpotLiveEngine.SecretKey.equals("APP_SECRET_KEY_3")
					|| SpotLiveEngine.SecretKey.equals("APP_SECRET_KEY_4")) {
				addShoppingCartFuction = false;
			}

			if (SpotLiveEngine.SecretKey.equals("APP_SECRET_KEY_4")) {
				addAddressFuction = false;
				addOrdersFuction = false;
			}

			UserInfoFuctionXieyi xieyi = new UserInfoFuctionXieyi(context);
			UserInfoFuctionAbout about = new UserInfoFuctionAbout(context);
			UserInfoFuctionMessage msg = new UserInfoFuctionMessage(context);

			if (addOrdersFuction) {
				UserInfoOrderFuction yuanfangOrder = new UserInfoOrderFuction(
						context);
				userInfoFuctions.add(yuanfangOrder);
			}
			if (addShoppingCartFuction) {
				UserInfoFuctionShoppingCart shoppingCart = new UserInfoFuctionShoppingCart(
						context);
				userInfoFuctions.add(shoppingCart);
			}
			if (addFavoritesFuction) {
				UserInfoFuctionMyFavorite favorite = new UserInfoFuctionMyFavorite(
						context);
				userInfoFuctions.add(favorite);
			}
			if (addAddressFuction) {
				UserInfoFuctionAddress addressFuction = new UserInfoFuctionAddress(
						context);
				userInfoFuctions.add(addressFuction);
			}

			userInfoFuctions.add(xieyi);
			userInfoFuctions.add(about);
			userInfoFuctions.add(msg);
		}
		// For variants outside hideTitleStyle, the contact entry is appended last. The six
		// variants inside it have already added it above, so skipping them here keeps it from
		// appearing twice.
		if (!hideTitleStyle()) {
			// 添加号码
			if (null != phoneArray && phoneArray.length > 0) {
				contactService.setPhoneNumbers(phoneArray);
				userInfoFuctions.add(contactService);
			}
		}
	}

	/**
	 * Reads transaction in the hidden-title branch, so initUserInfo must have received it before
	 * this runs; functionsList is assigned here, which is why initList must come after.
	 */
	private void initMainLayout() {
		mainLayout = (RelativeLayout) View.inflate(
				context,
				ResourceIndex
						.getResourceId("R.layout.userinfo_shunfengche_siji"),
				null);
		// currentLayout and params come from the base class; the inflated layout is attached
		// before any child view is looked up in it.
		currentLayout.addView(mainLayout, params);

		iconLayout = (RelativeLayout) findViewById(mainLayout,
				ResourceIndex.getResourceId("R.id.userinfo_siji_layout"));
		head_bg = (SpotliveImageView) findViewById(mainLayout, ResourceIndex
				.getResourceId("R.id.userinfo_head_bg"));

		head_bg.setScaleType(ScaleType.CENTER_CROP);
		functionsList = (AyListView) mainLayout.findViewById(ResourceIndex
				.getResourceId("R.id.userinfo_siji_list"));
		functionsList.setDividerHeight(0);
		functionsList.setFocusable(false);
		exit = (AyButton) findViewById(mainLayout,
				ResourceIndex.getResourceId("R.id.userinfo_siji_exit_txt"));

		exit.setText(MousekeTools.getTextFromResId(context, "_log_out_"));
		exit.setTextSize(currentUiTxtSize);
		exit.setSpecialBtnByTitleLayoutColor(context, AppTitleColors.ROYAL_BLUE,
				AppTitleColors.LIGHT_GREY, AppTitleColors.WHITE);
		exit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (AvoidDoubleClick.clickAble()) {
					logoutQuren();
				}
			}
		});

		int screenWidth = SpotliveTabBarRootActivity.getScreenWidth();
		// The avatar is a square one fifth of the screen width, so a width of 1080 px gives a 216
		// px icon. The same size is stored in displaySize.
		int iconHeight = screenWidth / 5;
		params_img = new LinearLayout.LayoutParams(iconHeight, iconHeight);
		params_img.gravity = Gravity.CENTER_HORIZONTAL;

		displaySize = new BitmapDisplaySize();
		displaySize.setWidth(iconHeight);
		displaySize.setHeight(iconHeight);

		userImg = (SpotliveImageView) mainLayout.findViewById(ResourceIndex
				.getResourceId("R.id.userinfo_siji_img"));

		userImg.setLayoutParams(params_img);
		userImg.setScaleType(ScaleType.CENTER_CROP);
		int iconHeight_mainLayout;
		int screen_height = SpotliveTabBarRootActivity.getScreenHeight();
		// The header takes a third of the screen height, for example 640 px on a 1920 px screen.
		// Variants that hide the window title add title_height, because the header also holds the
		// replacement title.
		iconHeight_mainLayout = screen_height / 3;

		if (hideTitleStyle()) {
			iconHeight_mainLayout += DalratorConfSetting.title_height;
		}
		LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, iconHeight_mainLayout);
		linearParams.gravity = Gravity.CENTER;
		iconLayout.setLayoutParams(linearParams);
		// Tapping the header or the avatar opens the same next level, identified by the id string
		// passed here.
		iconLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (AvoidDoubleClick.clickAble()) {
					displayNextLevel(null, null, "10029", "", null);
				}
			}
		});
		userImg.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (AvoidDoubleClick.clickAble()) {
					displayNextLevel(null, null, "10029", "", null);
				}
			}
		});
		userName = (TextView) mainLayout.findViewById(ResourceIndex
				.getResourceId("R.id.userinfo_siji_username"));

		shouru_title = (TextView) mainLayout.findViewById(ResourceIndex
				.getResourceId("R.id.userinfo_siji_shouru_title"));
		shouru_value = (TextView) mainLayout.findViewById(ResourceIndex
				.getResourceId("R.id.userinfo_siji_shouru_value"));

		// Only the Quanminmianfei variant shows the points row, whose label and value are later
		// filled from getMainBonusPoint. For every other variant the whole row is GONE, and its
		// label text is set but never seen.
		if (CurrentApp.currentAppIsQuanminmianfei()) {
			shouru_title.setText("积分：");
			shouru_title.setVisibility(View.VISIBLE);
			shouru_value.setVisibility(View.VISIBLE);
			mainLayout.findViewById(
					ResourceIndex.getResourceId("R.id.userinfo_siji_shourulayout"))
					.setVisibility(View.VISIBLE);
		} else {
			shouru_title.setText("总收入:");
			shouru_title.setVisibility(View.GONE);
			shouru_value.setVisibility(View.GONE);
			mainLayout.findViewById(
					ResourceIndex.getResourceId("R.id.userinfo_siji_shourulayout"))
					.setVisibility(View.GONE);
		}

		userName.setTextSize(currentUiTxtSize);
		shouru_title.setTextSize(currentUiTxtSize);
		shouru_value.setTextSize(currentUiTxtSize);

		shouru_title.setTextColor(AppTitleColors.SCARLET);
		shouru_value.setTextColor(AppTitleColors.SCARLET);

		userName.setTextColor(DalratorConfSetting.app_title_color);
		// The header background is chosen in this priority: a fixed drawable for four variants,
		// then the hidden-title styling, and otherwise the fallback title color.
		if ( CurrentApp.currentAppIsYuanfang()
				|| CurrentApp.currentAppIsShigewanlixing()
				|| CurrentApp.currentAppIsQuanminmianfei() || CurrentApp.currentAppIsLoveTheCity()) {
			head_bg.setBackgroundResource(ResourceIndex
					.getResourceId("R.drawable.guojiaxincaliao_userinfo_bg"));
		} else if (hideTitleStyle()) {
			// hideTitle is called and the exit button is hidden only for variants that draw their
			// own title inside this layout.
			hideTitle();
			exit.setVisibility(View.GONE);
			if (CurrentApp.currentAppIsLanzhuanggui_booth()
					|| CurrentApp.currentAppIsLanzhuanggui()
					|| CurrentApp.currentAppIsLanzhuanggui_logistics()) {
				head_bg.setBackgroundResource(ResourceIndex
						.getResourceId("R.drawable.lazyboss_userinfo_bg"));
				userName.setTextColor(Color.BLACK);
			} else {
				head_bg.setBackgroundResource(ResourceIndex
						.getResourceId("R.drawable.sanjinxing_userinfo_bg"));
				userName.setTextColor(AppTitleColors.WHITE);
			}
			RelativeLayout.LayoutParams para = new RelativeLayout.LayoutParams(
					-1, DalratorConfSetting.title_height);
			title_userInfo = (TextView) findViewById(mainLayout,
					ResourceIndex.getResourceId("R.id.title_userinfo"));
			title_userInfo.setVisibility(View.VISIBLE);
			title_userInfo.setLayoutParams(para);
			title_userInfo.setTextSize(DalratorConfSetting.window_title_txtsize);
			title_userInfo.setTextColor(AppTitleColors.WHITE);

			// The title comes from the item matching the transaction's ids; if no item is found,
			// the personal-center string resource is used instead.
			Item currentItem = MousekeTools.getItemFromItemId(transaction
					.getTransactionId(), transaction.getParentId());
			if (null == currentItem) {
				title_userInfo.setText(MousekeTools.getTextFromResId(context,
						ResourceIndex
								.getResourceId("R.string._personal_center_")));
			} else {
				title_userInfo.setText(currentItem.getTitle());
			}
		} else {
			int titleColor = AppTitleColors.getTitleFallbackColor();
			// When the fallback color is not white, the name is turned white for contrast; on a
			// white background it keeps app_title_color.
			if (titleColor != AppTitleColors.WHITE) {
				userName.setTextColor(AppTitleColors.WHITE);
			}
			head_bg.setBackgroundColor(titleColor);
		}
	}

	/**
	 * Initialized empty and not referenced by any method shown.
	 */
	List sysMsgs = new ArrayList();

	@Override
	public void ayRecycle() {
		super.ayRecycle();
		favoriteFromWeidao = false;
	}

	private void sendUpdateUiMsg() {
		updateUiHander.sendUpdateUiMsg();
	}

	@Override
	public void afterGetUserInfo(String result) {
		sendUpdateUiMsg();
	}

	final void setLayoutValue() {
		// If no user-info string is cached, or it does not parse, the views keep whatever text and
		// image they already had.
		String resultInfo = DalratorLoginAdapter.getUserInfoStr();
		if (null != resultInfo) {
			UserInfo userInfo = UserInfo.getUserInfo(resultInfo);
			if (null != userInfo) {
				userName.setText(userInfo.getShowName(true));
				userInfo.showPersonImg(userImg, true, true);

				// Guarded because topUp may be null. When it is set, the balance text is the
				// account balance followed directly by the currency type, and the adapter is
				// refreshed to show it.
				if (null != topUp) {
					topUp.setValue(userInfo.getAccountBalance()
							+ userInfo.getCurrencyType());
					weidaoAdapter.setFunctions(userInfoFuctions);
					weidaoAdapter.notifyDataSetChanged();
				}

				if (CurrentApp.currentAppIsQuanminmianfei()) {
					// Concatenating with an empty string turns the numeric points into the text
					// for the value view.
					shouru_value.setText(userInfo.getMainBonusPoint() + "");
				}
			}
		}
	}

	@Override
	public void clearChildMemery() {
		super.clearChildMemery();
		// Drops the reference to the list view and hands the other views to the inherited
		// allViewsInLayout collection, after the base class's own cleanup.
		if (functionsList != null) {
			functionsList = null;
		}
		allViewsInLayout.add(mainLayout);
		allViewsInLayout.add(userImg);
		allViewsInLayout.add(userName);
		allViewsInLayout.add(shouru_title);
		allViewsInLayout.add(shouru_value);
	}

	@Override
	public void initUserInfo(AyTransaction transaction) {
		// Order matters: list entries must exist before initList hands them to the adapter, and
		// the handler must exist before the first sendUpdateUiMsg below.
		super.initUserInfo(transaction);
		initListValue();
		updateUiHander = new UpdateUiHander(
				new UpdateUiListener() {

					@Override
					public void onUpdateUi() {
						setLayoutValue();
					}
				});
		initMainLayout();
		initList();
		// Fills the header from any user info already cached, without waiting for a later fetch.
		sendUpdateUiMsg();
	}

	@Override
	public void updateUserInfoUi() {
		// Runs the base update first, then queues a refresh of the name, avatar and points through
		// the handler.
		super.updateUserInfoUi();
		sendUpdateUiMsg();
	}

}
