/*
 * Builds the personal-center screen for a logged-in user: a header with avatar, name, provider and
 * post, following, follower and point counts, and a four-tab ViewPager with a sliding underline.
 * initUserInfo drives setup after the base class has set the title and login state. The header is
 * filled when the handler processes a setUserInfoMsg message, which reads the current user from
 * storage. Points shown on a visit are written to app settings on ayRecycle and read back on the
 * next, so the header can also show points gained since then. Tab clicks only move the pager, and
 * the page listener then recolors labels and slides the underline.
 */
package com.dalrator.sdk.ui.module.userinfo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dalrator.myapp.ActivityStack;
import com.dalrator.sdk.adapter.DalratorLoginAdapter;
import com.dalrator.sdk.engine.ResourceIndex;
import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.helpers.BitmapDisplaySize;
import com.dalrator.sdk.helpers.UserInfo;
import com.dalrator.sdk.ormdb.entities.CoreData.VarSetting;
import com.dalrator.sdk.tools.imagecache.SpotliveImageView;
import com.dalrator.sdk.ui.fragment.FavoriteFragment;
import com.dalrator.sdk.ui.fragment.FollowersFragment;
import com.dalrator.sdk.ui.fragment.FollowingFragment;
import com.dalrator.sdk.ui.fragment.MyFragmentPagerAdapter;
import com.dalrator.sdk.ui.fragment.SwitchFragment;
import com.dalrator.sdk.ui.stage.SpotliveTabBarRootActivity;
import com.dalrator.sdk.ui.stage.base.UIViewAcitivity;
import com.dalrator.sdk.ui.view.AyButton;
import com.dalrator.sdk.ui.view.TextView_Login;

import java.util.ArrayList;

// 个人资料代码类
public class UserInfoModule extends UserInfo_Base {

	/**
	 * Set to true by the base class when it shows the login UI; while true, spotliveOnResume skips
	 * saving user info.
	 */
	public static boolean isLogining = false;

	LinearLayout userInfoLayout;// 个人资料
	LinearLayout userInfoLayout_viewpager;
	private SpotliveImageView userinfo_userImage;
	private TextView_Login userinfo_fatie_count;// 发帖数
	private TextView_Login userinfo_follow_count;// 我的关注
	private TextView_Login userinfo_be_follow_count;// 被关注
	private TextView_Login userinfo_jifen;// 积分
	private TextView_Login userinfo_userName;
	private TextView_Login userinfo_provide;// 第三方平台名称
	private TextView_Login userinfo_jifen_new;// 新积分
	LinearLayout user_info_jifen_layout;// 积分栏

	private ImageView ivBottomLine;
	private ViewPager mPager;
	private TextView_Login favoriteActivity;
	private TextView_Login followersActivity;
	private TextView_Login followingActivity;
	private TextView_Login switchHistoryActivity;

	private ArrayList fragmentsList;
	private int bottomLineWidth;
	/**
	 * X offsets of tabs 1, 2 and 3, each a multiple of a quarter of the screen width; tab 0 sits
	 * at 0.
	 */
	private int position_one, position_two, position_three;

	/**
	 * 当前页卡编号
	 */
	private int currIndex = 0;
	/**
	 * 动画图片偏移量
	 */
	private int offset = 0;

	/**
	 * Message code that makes the handler reload the current user into the header.
	 */
	private static final int setUserInfoMsg = 1;

	AyButton txt_youhuiquan; // 优惠券

	/**
	 * Settings domain under which the last shown point total is stored, keyed per account.
	 */
	private static final String userInfo_points_domain = "userInfo_points_domain";
	/**
	 * Settings key built as socialId-provider; it stays empty until a user has been loaded, which
	 * also stops savePoints from writing.
	 */
	private String userInfo_points_name = "";
	/**
	 * Point total as last shown, kept as the raw string so savePoints writes exactly what was
	 * displayed.
	 */
	private String userInfo_points_current = "";

	boolean loginOut = false;

	/**
	 * Sizes the avatar as a square a quarter of the screen wide, e.g. 1080 px gives 270 x 270;
	 * initUserInfoView reads this size when the layout is built.
	 */
	public UserInfoModule(Context context) {
		super(context);
		mustLogin = true;
		int screenWidth = SpotliveTabBarRootActivity.getScreenWidth();
		int imageWidth = screenWidth / 4;

		displaySize = new BitmapDisplaySize();
		displaySize.setWidth(imageWidth);
		displaySize.setHeight(imageWidth);
	}

	BitmapDisplaySize displaySize;

	/**
	 * Binds the four tab labels and wires each to its pager page; indices 0 to 3 must match the
	 * fragment order in InitViewPager and the cases in onPageSelected.
	 */
	private void InitTextView() {
		favoriteActivity = (TextView_Login) userInfoLayout_viewpager
				.findViewById(ResourceIndex
						.getResourceId("R.id.tv_tab_activity"));
		followersActivity = (TextView_Login) userInfoLayout_viewpager
				.findViewById(ResourceIndex
						.getResourceId("R.id.tv_tab_groups"));
		followingActivity = (TextView_Login) userInfoLayout_viewpager
				.findViewById(ResourceIndex
						.getResourceId("R.id.tv_tab_following"));
		switchHistoryActivity = (TextView_Login) userInfoLayout_viewpager
				.findViewById(ResourceIndex
						.getResourceId("R.id.tv_tab_friends"));

		favoriteActivity.setClickable(true);
		followersActivity.setClickable(true);
		followingActivity.setClickable(true);
		switchHistoryActivity.setClickable(true);

		favoriteActivity.setOnClickListener(new MyOnClickListener(0));
		followersActivity.setOnClickListener(new MyOnClickListener(1));
		followingActivity.setOnClickListener(new MyOnClickListener(2));
		switchHistoryActivity.setOnClickListener(new MyOnClickListener(3));
	}

	/**
	 * Fills the pager with the four fragments in tab order, using the fragment manager of the
	 * activity at the top of ActivityStack, which must be a UIViewAcitivity for the cast to work.
	 */
	private void InitViewPager() {
		mPager = (ViewPager) userInfoLayout_viewpager
				.findViewById(ResourceIndex.getResourceId("R.id.vPager"));
		fragmentsList = new ArrayList();

		FavoriteFragment favoriteActivity = FavoriteFragment.newInstance(context);
		FollowersFragment followersActivity = FollowersFragment.newInstance(context);
		FollowingFragment followingActivity = FollowingFragment.newInstance(context);
		SwitchFragment switchHistoryActivity = SwitchFragment.newInstance(context);

		fragmentsList.add(favoriteActivity);
		fragmentsList.add(followersActivity);
		fragmentsList.add(followingActivity);
		fragmentsList.add(switchHistoryActivity);

		MyFragmentPagerAdapter myFragmentPagerAdapter = new MyFragmentPagerAdapter(
				((UIViewAcitivity) ActivityStack.getLastReference().get())
						.getSupportFragmentManager(), fragmentsList);
		mPager.setAdapter(myFragmentPagerAdapter);

		// The page listener is attached only after this, so it does not run for page 0, and the
		// first label is highlighted by hand below.
		mPager.setCurrentItem(0);

		// The this. prefix picks the tab label field, not the local fragment variable of the same
		// name.
		this.favoriteActivity.setTextColor(context.getResources().getColor(
				ResourceIndex.getResourceId("R.color.login_bg_color")));

		mPager.setOnPageChangeListener(new MyOnPageChangeListener());
	}

	/**
	 * Places the underline under the first tab and precomputes the tab offsets. For a 1080 px
	 * screen and a 100 px line: a tab is 270 px wide, offset = (270 - 100) / 2 = 85, and the
	 * positions are 270, 540 and 810. The context must be an Activity for the cast to work.
	 */
	private void InitWidth() {
		ivBottomLine = (ImageView) userInfoLayout_viewpager
				.findViewById(ResourceIndex.getResourceId("R.id.iv_bottom_line"));
		bottomLineWidth = ivBottomLine.getLayoutParams().width;

		DisplayMetrics dm = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay()
				.getMetrics(dm);
		int screenW = dm.widthPixels;
		offset = (int) ((screenW / 4.0 - bottomLineWidth) / 2.0);

		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(bottomLineWidth,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.setMargins(offset, 0, 0, 0);
		ivBottomLine.setLayoutParams(lp);

		position_one = (int) (screenW / 4.0);
		position_two = position_one * 2;
		position_three = position_one * 3;
	}

	/**
	 * Only moves the pager; the label colors and underline change in MyOnPageChangeListener when
	 * the page changes.
	 */
	public class MyOnClickListener implements View.OnClickListener {
		private int index = 0;

		public MyOnClickListener(int i) {
			index = i;
		}

		@Override
		public void onClick(View v) {
			mPager.setCurrentItem(index);
		}
	};

	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		/**
		 * Slides the underline from the old tab's offset to the new one and moves the highlight
		 * color from the old label to the new one. For example, going from tab 1 to tab 3 on a
		 * 1080 px screen builds TranslateAnimation(270, 810), turns the followers label black and
		 * colors the switch-history label.
		 */
		@Override
		public void onPageSelected(int arg0) {
			Animation animation = null;
			switch (arg0) {
			case 0:
				if (currIndex == 1) {
					animation = new TranslateAnimation(position_one, 0, 0, 0);
					followersActivity.setTextColor(Color.BLACK);
				} else if (currIndex == 2) {
					animation = new TranslateAnimation(position_two, 0, 0, 0);
					followingActivity.setTextColor(Color.BLACK);
				} else if (currIndex == 3) {
					animation = new TranslateAnimation(position_three, 0, 0, 0);
					switchHistoryActivity.setTextColor(Color.BLACK);
				}
				favoriteActivity.setTextColor(context.getResources().getColor(
						ResourceIndex.getResourceId("R.color.login_bg_color")));
				break;
			case 1:
				if (currIndex == 0) {
					animation = new TranslateAnimation(0, position_one, 0, 0);
					favoriteActivity.setTextColor(Color.BLACK);
				} else if (currIndex == 2) {
					animation = new TranslateAnimation(position_two,
							position_one, 0, 0);
					followingActivity.setTextColor(Color.BLACK);
				} else if (currIndex == 3) {
					animation = new TranslateAnimation(position_three,
							position_one, 0, 0);
					switchHistoryActivity.setTextColor(Color.BLACK);
				}
				followersActivity.setTextColor(context.getResources().getColor(
						ResourceIndex.getResourceId("R.color.login_bg_color")));
				break;
			case 2:
				if (currIndex == 0) {
					animation = new TranslateAnimation(0, position_two, 0, 0);
					favoriteActivity.setTextColor(Color.BLACK);
				} else if (currIndex == 1) {
					animation = new TranslateAnimation(position_one,
							position_two, 0, 0);
					followersActivity.setTextColor(Color.BLACK);
				} else if (currIndex == 3) {
					animation = new TranslateAnimation(position_three,
							position_two, 0, 0);
					switchHistoryActivity.setTextColor(Color.BLACK);
				}
				followingActivity.setTextColor(context.getResources().getColor(
						ResourceIndex.getResourceId("R.color.login_bg_color")));
				break;
			case 3:
				if (currIndex == 0) {
					animation = new TranslateAnimation(0, position_three, 0, 0);
					favoriteActivity.setTextColor(Color.BLACK);
				} else if (currIndex == 1) {
					animation = new TranslateAnimation(position_one,
							position_three, 0, 0);
					followersActivity.setTextColor(Color.BLACK);
				} else if (currIndex == 2) {
					animation = new TranslateAnimation(position_two,
							position_three, 0, 0);
					followingActivity.setTextColor(Color.BLACK);
				}
				switchHistoryActivity.setTextColor(context.getResources()
						.getColor(
								ResourceIndex
										.getResourceId("R.color.login_bg_color")));
				break;
			}
			// currIndex must be updated here so the next selection knows where the underline
			// starts.
			currIndex = arg0;
			// Fill-after keeps the line drawn at its end position even though the translation does
			// not move its layout, which is why each animation starts from the old tab's offset
			// rather than from the current layout position.
			animation.setFillAfter(true);
			animation.setDuration(300);
			ivBottomLine.startAnimation(animation);
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
	}

	/**
	 * Adds this screen's views to allViewsInLayout after the base class has run its own
	 * clearChildMemery.
	 */
	@Override
	public void clearChildMemery() {
		super.clearChildMemery();

		allViewsInLayout.add(userInfoLayout);
		allViewsInLayout.add(userInfoLayout_viewpager);
		allViewsInLayout.add(user_info_jifen_layout);

		allViewsInLayout.add(ivBottomLine);
		allViewsInLayout.add(favoriteActivity);
		allViewsInLayout.add(followersActivity);
		allViewsInLayout.add(switchHistoryActivity);
		allViewsInLayout.add(followingActivity);

		allViewsInLayout.add(userinfo_userImage);
		allViewsInLayout.add(userinfo_fatie_count);
		allViewsInLayout.add(userinfo_follow_count);
		allViewsInLayout.add(userinfo_be_follow_count);
		allViewsInLayout.add(userinfo_jifen);
		allViewsInLayout.add(userinfo_userName);
		allViewsInLayout.add(userinfo_provide);
		allViewsInLayout.add(userinfo_jifen_new);
	}

	@Override
	public void initUserInfo(AyTransaction transaction) {
		super.initUserInfo(transaction);
		setUserInfo();
		sendSetUserInfoMsg();
		editMoreToYouhuiquan();
	}

	/**
	 * Reuses the title's left button as a coupon button that opens the next level through
	 * YouhuiquanClickListener.
	 */
	private void editMoreToYouhuiquan() {
		txt_youhuiquan = (AyButton) title_layout
				.findViewById(ResourceIndex.getResourceId("R.id.title_left_name"));
		txt_youhuiquan.setText("我的优惠券");
		txt_youhuiquan.setTranBgBtn(context);
		txt_youhuiquan.setOnClickListener(new YouhuiquanClickListener(this));
	}

	/**
	 * Builds the header and tab area inside currentLayout. InitWidth and InitTextView must run
	 * before InitViewPager, which colors the first tab label field and attaches the listener that
	 * uses the tab offsets.
	 */
	private void setUserInfo() {
		hideBackBtn();
		modifyQrcodeToLogout();

		userInfoLayout = (LinearLayout) View.inflate(context,
				ResourceIndex.getResourceId("R.layout.user_infos"), null);
		initUserInfoView();

		userInfoLayout_viewpager = (LinearLayout) View.inflate(context,
				ResourceIndex.getResourceId("R.layout.userinfos_main"), null);
		int dd = (int) MousekeTools.getRightSize(5, 0, 0);
		currentLayout.setPadding(dd, dd, dd, dd);
		currentLayout.addView(userInfoLayout);
		currentLayout.addView(userInfoLayout_viewpager, params);

		InitWidth();
		InitTextView();
		InitViewPager();
	}

	/**
	 * Turns the title's QR button into a logout button backed by LogoutClickListener.
	 */
	private void modifyQrcodeToLogout() {
		this.title_qrcode.setVisibility(View.VISIBLE);
		this.title_qrcode.setImageResource(ResourceIndex
				.getResourceId("R.drawable.login_out"));
		title_qrcode.setOnClickListener(new LogoutClickListener(this));
	}

	/**
	 * Finds the header views. The avatar is a square of displaySize width with a scaled right
	 * margin, and the name and provider labels are given that same width with centered text.
	 */
	private void initUserInfoView() {
		userinfo_userImage = (SpotliveImageView) userInfoLayout
				.findViewById(ResourceIndex
						.getResourceId("R.id.userinfo_userImage"));
		int userInfoImage_width = displaySize.getWidth();
		LinearLayout.LayoutParams userInfoImage_lp = new LinearLayout.LayoutParams(userInfoImage_width,
				userInfoImage_width);
		userInfoImage_lp.rightMargin = (int) MousekeTools.getRightSize(10, 0, 0);
		userinfo_userImage.setLayoutParams(userInfoImage_lp);
		userinfo_userImage
				.setOnClickListener(new UserImageClickListener(this));

		userinfo_fatie_count = (TextView_Login) userInfoLayout
				.findViewById(ResourceIndex
						.getResourceId("R.id.userinfo_fatie_count"));
		userinfo_follow_count = (TextView_Login) userInfoLayout
				.findViewById(ResourceIndex
						.getResourceId("R.id.userinfo_follow_count"));
		userinfo_be_follow_count = (TextView_Login) userInfoLayout
				.findViewById(ResourceIndex
						.getResourceId("R.id.userinfo_be_follow_count"));
		userinfo_jifen = (TextView_Login) userInfoLayout
				.findViewById(ResourceIndex.getResourceId("R.id.userinfo_jifen"));
		user_info_jifen_layout = (LinearLayout) userInfoLayout
				.findViewById(ResourceIndex
						.getResourceId("R.id.user_info_jifen_layout"));
		int jifen_padding = (int) MousekeTools.getRightSize(10, 0, 0);
		user_info_jifen_layout.setPadding(jifen_padding, jifen_padding,
				jifen_padding, jifen_padding);
		userinfo_jifen_new = (TextView_Login) userInfoLayout
				.findViewById(ResourceIndex
						.getResourceId("R.id.userinfo_jifen_add"));

		LinearLayout.LayoutParams commLp = new LinearLayout.LayoutParams(userInfoImage_width,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		userinfo_userName = (TextView_Login) userInfoLayout
				.findViewById(ResourceIndex
						.getResourceId("R.id.userinfo_userName"));
		userinfo_userName.setLayoutParams(commLp);
		userinfo_userName.setGravity(Gravity.CENTER_HORIZONTAL);
		userinfo_provide = (TextView_Login) userInfoLayout
				.findViewById(ResourceIndex.getResourceId("R.id.userinfo_provide"));
		userinfo_provide.setLayoutParams(commLp);
		userinfo_provide.setGravity(Gravity.CENTER_HORIZONTAL);
	}

	/**
	 * Fills the header from the stored user and returns without changes when no user exists for
	 * the id. New points = current minus last saved, clamped at 0: current 120 with last 100 shows
	 * 20, and with last 150 shows 0. A non-numeric point value counts as 0.
	 */
	final void setUserInfo(String userId) {
		UserInfo userInfo = UserInfo.getUserInfo(userId);
		if (userInfo == null) {
			return;
		}

		// The key must be set before getLastPoints, which reads it.
		userInfo_points_name = userInfo.getSocialId() + "-"
				+ userInfo.getProvider();
		userInfo_points_current = userInfo.getPoint();

		int points_current = 0;
		try {
			points_current = Integer.parseInt(userInfo.getPoint());
		} catch (Exception e) {
		}
		int points_last = getLastPoints();
		int points_new = points_current - points_last;
		if (points_new < 0) {
			points_new = 0;
		}
		String userInfo_jifen_new_value = "" + points_new;

		userinfo_fatie_count.setText(userInfo.getPost());
		userinfo_be_follow_count.setText(userInfo.getFollower());
		userinfo_follow_count.setText(userInfo.getFollowing());
		userinfo_jifen.setText(userInfo.getPoint());
		userinfo_jifen_new.setText(userInfo_jifen_new_value);

		userinfo_userName.setText(userInfo.getShowName());
		userinfo_provide.setText(userInfo.getProvider());
		setTitle(getTitle(userInfo));

		userInfo.showPersonImg(userinfo_userImage, true, true);
	}

	/**
	 * Reads the point total that savePoints stored for this account; a missing or non-numeric
	 * setting gives 0.
	 */
	private int getLastPoints() {
		int points_last = 0;
		VarSetting readSingleSettingWithKey = MousekeTools
				.getAppSettingHandler().readSingleSettingWithKey(
						userInfo_points_name, userInfo_points_domain);
		if (readSingleSettingWithKey != null) {
			try {
				points_last = Integer.parseInt(readSingleSettingWithKey
						.getValue());
			} catch (Exception e) {
			}
		}
		return points_last;
	}

	/**
	 * Joins the last and first name with a space and turns the literal text "null" into empty, so
	 * lastname "null" and firstname "B" give " B".
	 */
	private String getTitle(UserInfo userInfo) {
		String lastname = userInfo.getLastname();
		if (lastname.equals("null")) {
			lastname = "";
		}
		String lastName_firstName = lastname;
		String firstname = userInfo.getFirstname();
		if (firstname.equals("null")) {
			firstname = "";
		}
		lastName_firstName += " " + firstname;
		return lastName_firstName;
	}

	/**
	 * Built with the no-argument Handler constructor, so it runs on the looper of the thread that
	 * creates the module, and the views are updated on that thread.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case setUserInfoMsg:
				// Reads the id fresh for each message so the currently logged-in user is shown.
				String currentUserId = DalratorLoginAdapter.getUserInfoStr();
				setUserInfo(currentUserId);
				break;
			}
		}
	};

	@Override
	public void afterGetUserInfo(String responseBody) {
		sendSetUserInfoMsg();
	}

	@Override
	public void updateUserInfoUi() {
		super.updateUserInfoUi();

		sendSetUserInfoMsg();
	}

	/**
	 * Queues the update instead of calling setUserInfo directly, so it runs on the handler's
	 * thread after the current work finishes.
	 */
	private void sendSetUserInfoMsg() {
		Message msg = new Message();
		msg.what = setUserInfoMsg;
		handler.sendMessage(msg);
	}

	@Override
	public void ayRecycle() {
		super.ayRecycle();

		savePoints();
	}

	/**
	 * Writes nothing when no user was loaded, since both values would still be empty.
	 */
	private void savePoints() {
		if ("".equals(userInfo_points_current)
				|| "".equals(userInfo_points_name)) {
			return;
		}

		MousekeTools.getAppSettingHandler().writeSetting(
				userInfo_points_name, userInfo_points_current,
				userInfo_points_domain);
	}
}
