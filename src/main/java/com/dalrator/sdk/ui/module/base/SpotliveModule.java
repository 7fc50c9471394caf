/*
 * A base Android FrameLayout for one app screen. It builds a title bar, a content area stacked
 * over a background and an optional slide banner, a "no data" notice, and a three-page phone
 * login, register and profile pager, then decides whether to show the login pages or load content.
 * The expected order is the one-argument constructor, which sets sizes and layout params, then
 * initSpotliveModuleUi, then setAndStart with a transaction, which reads the screen type and theme
 * from SpotLiveEngine.userInfo. updateList then sets the no-data state, scans the items through
 * setKongjian into the has* flags and turns at most one of them into a title button.
 * spotliveOnPause and spotliveOnResume stop and restart the timers and music, and ayRecycle
 * unbinds every view recorded by findViewById(View, int).
 */
package com.dalrator.sdk.ui.module.base;

import android.app.DatePickerDialog;
import android.content.Context;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerAdapter;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.dalrator.apps.main.AppConstants;
import com.dalrator.apps.main.AppTitleColors;
import com.dalrator.sdk.adapter.DalratorLoginAdapter;
import com.dalrator.sdk.engine.ResourceIndex;
import com.dalrator.sdk.engine.CurrentApp;
import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.SpotLiveEngine;
import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.ormdb.entities.CoreData.Item;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.tools.PreferenceUtil;
import com.dalrator.sdk.tools.ShapeTool;
import com.dalrator.sdk.tools.imagecache.SpotliveImageView;
import com.dalrator.sdk.tools.net.APNType;
import com.dalrator.sdk.tools.player.MusicPlayer;
import com.dalrator.sdk.tools.video.ScreenSwitchInterface;
import com.dalrator.sdk.ui.module.BackGroundViewModule;
import com.dalrator.sdk.ui.module.SearchModule;
import com.dalrator.sdk.ui.module.ShowHtmlModule;
import com.dalrator.sdk.ui.module.SlideViewModule;
import com.dalrator.sdk.ui.module.dazibao.DazibaoModule;
import com.dalrator.sdk.ui.module.miaomu.MM_Kind;
import com.dalrator.sdk.ui.module.miaomu.MM_Tree;
import com.dalrator.sdk.ui.module.protocole.AyModuleUpdateInterface;
import com.dalrator.sdk.ui.module.protocole.LoginInterface;
import com.dalrator.sdk.ui.module.subsidy.SaveLocalCarInfo;
import com.dalrator.sdk.ui.module.task.GetCurrentHostTask;
import com.dalrator.sdk.ui.module.wuliushijie.release.WuliushijieTools;
import com.dalrator.sdk.ui.stage.SpotliveTabBarRootActivity;
import com.dalrator.sdk.ui.stage.lazyboss.LazyBossChooseKindActivity;
import com.dalrator.sdk.ui.stage.protocole.DalratorStageDelegate;
import com.dalrator.sdk.ui.view.ActionSheet;
import com.dalrator.sdk.ui.view.AyButton;
import com.dalrator.sdk.ui.view.CustomProgressDialog;
import com.dalrator.sdk.ui.view.EditText_Login;
import com.dalrator.sdk.ui.view.GetCodeForSMSButton;
import com.dalrator.sdk.ui.view.IndexViewPager;
import com.dalrator.sdk.ui.view.RefreshListView;
import com.dalrator.sdk.ui.view.TextView_Login;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

/**
 * Implements screen-switch, module-update, login and ActionSheet callbacks; several of these, plus
 * afterShowLoginUi, afterHideLoginUi, clearChildMemery and goBack, are empty or trivial here and
 * are non-final, so a subclass can give them behaviour.
 */
public class SpotliveModule extends FrameLayout implements ScreenSwitchInterface,
		AyModuleUpdateInterface, LoginInterface, ActionSheet.ActionSheetListener {
	/**
	 * Holds the three prebuilt login pages; created once in initLoginViewpager and never replaced.
	 */
	LoginViewPagerAdapter loginViewPagerAdapter;

	/**
	 * Listener for the sex spinner on the third login page; it records the chosen label and
	 * restyles the view the spinner shows for it.
	 */
	class SpinnerSelectedListener implements AdapterView.OnItemSelectedListener {

		public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {

			// The position indexes currentStr directly because the spinner adapter is built from
			// that same array, so position 0 is the first label and 1 the second.
			sexChooseStr = currentStr[arg2];
			((TextView) arg1).setTextSize(currentTxtSize);
			((TextView) arg1).setPadding(0, 0, 0, 0);
			((TextView) arg1).setGravity(Gravity.LEFT);
		}

		public void onNothingSelected(AdapterView<?> arg0) {

		}

	}

	/**
	 * Starts two points below the title text size and is rescaled by MousekeTools.getRightSize in
	 * the one-argument constructor; it sizes the spinner text, the no-data text and the search box
	 * text.
	 */
	public int currentTxtSize = DalratorConfSetting.window_title_txtsize - 2;
	/**
	 * Gate for showBg: nothing is added to backGroundLayout while this is false; setAndStart or
	 * the canAddBg method turns it on.
	 */
	private boolean canAddBg = false;
	/**
	 * Set once showBg has started the background, so the pause and resume methods know there is a
	 * background timer to stop or restart.
	 */
	private boolean showBgTag = false;
	private boolean bgTimerHasStart = false;
	/**
	 * Despite its name, this is set true when spotliveOnPause stops the slide timer and back to
	 * false when the timer is started again.
	 */
	private boolean slideViewModuleTimerIsStrated = false;

	/**
	 * Becomes true at the end of the first updateList that runs with a network connection and is
	 * never reset here.
	 */
	private boolean isUpdate = false;
	public boolean hasDazibao = false;
	/**
	 * True for a dazibao-type screen; while set, setKongjian leaves hasDazibao false so the screen
	 * does not get a button leading to its own type.
	 */
	boolean dazibaoModule = false;
	public boolean hasSearch = false;
	public boolean hasQrcode = false;
	public boolean hasShare = false;
	/**
	 * Set by either showSlide method; setAndStart, updateList and the pause and resume methods
	 * only touch slideViewModule when this is true.
	 */
	private boolean showSlide = false;
	protected boolean slideLayoutHasShow = false;
	public boolean isSearch = false;
	/**
	 * When false, updateList skips the search button even if hasSearch is set and only considers
	 * the qrcode and dazibao buttons.
	 */
	private boolean showSearchOnTitleLayout = true;
	/**
	 * Passed to DalratorLoginAdapter.needLogin; setAndStart forces it true for the dazibao, user
	 * info, dazibao item and touch coupon screen types.
	 */
	public boolean mustLogin = false;
	/**
	 * Collects every view found through findViewById(View, int) and is emptied and set to null by
	 * ayRecycle; findViewById recreates it if it is null.
	 */
	public List allViewsInLayout = new ArrayList();
	public LinearLayout loginUiLayout;
	public FrameLayout view_layout;
	protected LinearLayout backGroundLayout;
	private LinearLayout mainLayout;
	public LinearLayout currentLayout;
	public LinearLayout underLoginUiViewLayout;
	public ScrollView hasSlideLayout;
	public LinearLayout hasSlideCurrentLayout;

	private BackGroundViewModule backGroundView;
	public SlideViewModule slideViewModule;
	public Context context;
	public RelativeLayout title_layout;

	private SpotliveImageView title_img_middle;

	protected ImageView title_back;
	public ImageView title_qrcode;
	protected AyButton title_right_btn;

	private AyButton title_left_btn;

	private MusicPlayer mp;

	public RefreshListView listView;

	protected TextView title_text;

	private Object object;
	private Bundle savedInstanceState;
	String[] currentStr;
	private FragmentManager fragmentManager;
	public String taskTag;
	private CustomProgressDialog dialog;

	public Item item;
	public Item parentItem;

	private static final int playMp3 = 1;
	/**
	 * Last title passed to setAyTitle, kept so spotliveOnResume can rebuild the special title.
	 */
	public String titleName = "";
	/**
	 * Set by resetTitle2Search; once true, both setTitle overloads leave the search box text
	 * alone.
	 */
	boolean resetTitle = false;
	/**
	 * Remembered so shouldShowNoDataLayout can restore the title bar visibility chosen by
	 * hideTitle or showTitle.
	 */
	boolean hideTitle = false;
	boolean htmlIsShowing = false;
	/**
	 * Flips to true in setAndStart; read through spotliveModuleHasAdd.
	 */
	boolean hasAdd = false;
	/**
	 * True once mountLevelDescription has been called for this screen, either from setAndStart or
	 * loginSuccess.
	 */
	public boolean hasMountData = false;
	// Starts the parent item's audio shortly after the list has been updated.
	Handler handler = new Handler() {
		// Audio starts only when the parent item has a non-empty option3, which initMusicPlayer
		// appends to the media server address.
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case playMp3:
				if (parentItem != null) {
					String option3 = parentItem.getOption3();
					if (option3 != null && !option3.equals("")) {
						initMusicPlayer(parentItem);
					}
				}
				break;

			default:
				break;
			}
		}
	};

	private DalratorStageDelegate stageDelegate;

	private TextView_Login area_title;
	private TextView_Login area_name;
	private TextView_Login phone_title;
	EditText_Login phone;
	private TextView_Login phone_tag;
	private TextView_Login psd_title;
	EditText_Login psd;

	private TextView_Login registerTxt;

	private TextView_Login viewpager1_txt_xieyi;
	private TextView_Login viewpager_1_forget_psd;
	private AyButton viewpager1LoginBtn;
	private TextView_Login firstNameTitle;
	EditText_Login firstName;
	private TextView_Login lastNameTitle;
	EditText_Login lastName;
	private TextView_Login displayNameTitle;
	EditText_Login displayName;
	private TextView_Login sexTitle;
	private Spinner sex;
	private TextView_Login birthTitle;
	TextView_Login birth;
	private ArrayAdapter spinnerAdapter;
	private AyButton viewpager3_registerBtn;
	private LinearLayout.LayoutParams leftTitleP;
	IndexViewPager loginViewpager;
	LinearLayout loginViewpager1;
	LinearLayout loginViewpager2;
	LinearLayout loginViewpager3;
	TextView_Login viewpager2_area_title;
	TextView_Login viewpager2_phone_title;
	private LinearLayout.LayoutParams viewpager1_titleP;
	TextView_Login viewpager2_area_name;
	EditText_Login viewpager2_phone;
	TextView_Login viewpager2_phone_tag;
	TextView_Login viewpager2_code_title;
	EditText_Login viewpager2_code_num;
	GetCodeForSMSButton viewpager2_getcode;
	TextView_Login viewpager2_psd_title;
	EditText_Login viewpager2_psd;
	TextView_Login viewpager2_psd_ag_title;
	EditText_Login viewpager2_psd_ag;

	private TextView_Login viewpager2_txt_xieyi;
	TextView_Login viewpager2_hasRegister;
	private AyButton viewpager2_registerBtn;

	String loginId;
	String loginPsd;
	String loginPsdAg;
	String loginSmsCode;

	/**
	 * phoneTag holds the dialling prefix currently shown next to both phone fields; it starts as
	 * the +86 prefix and is switched by initPhoneTagInfo or the country ActionSheet.
	 */
	String chinaTag = String.valueOf("+86");
	String phoneTag = chinaTag;
	String franceTag = String.valueOf("+33");
	/**
	 * Maximum digits allowed in both phone fields, enforced with an InputFilter: 11 with the +86
	 * prefix and 9 with the +33 prefix.
	 */
	private int phoneLength = 11;
	boolean isNewUser = false;
	/**
	 * True when the second login page acts as registration and false when it resets a forgotten
	 * password; set only through changeViewPager2.
	 */
	boolean register = false;

	private String[] countryArray;
	private String hint_enter;

	/**
	 * typeShowUi is the screen type and moduleTheme the theme string, both read from
	 * SpotLiveEngine.userInfo in setAndStart and used later by shouldShowNoDataLayout and
	 * updateList.
	 */
	private int typeShowUi;
	private String moduleTheme;
	private TextView login_title;
	private RelativeLayout login_title_layout;
	private ImageView login_back;

	String sexChooseStr;
	private LinearLayout noDataLayoutForNoValue;
	private TextView tv_nodata_desc;
	public AyTransaction transaction;
	/**
	 * Id whose items setKongjian scanned; editSearch reads its type "22" items from the same id so
	 * both agree.
	 */
	private Long kongjianTransactionId;

	/**
	 * Only this constructor fills currentStr, the rescaled text size, titleIconSize and all four
	 * LayoutParams fields, which initSpotliveModuleUi, addTitle and the login title rely on.
	 */
	public SpotliveModule(Context context) {
		super(context);
		this.context = context;
		currentStr = new String[] {
				MousekeTools.getTextFromResId(context, "login_men"),
				MousekeTools.getTextFromResId(context, "login_women") };

		// The rescaled size replaces the initial value, so the field is only read after this line
		// for the spinner, no-data and search texts.
		currentTxtSize = (int) MousekeTools.getRightSize(currentTxtSize, 0, 0);
		// Icons are seven tenths of the title bar height in integer math; a title_height of 120
		// gives 120 * 7 / 10 = 84 pixels.
		titleIconSize = DalratorConfSetting.title_height * 7 / 10;
		params_title_icon_left = new RelativeLayout.LayoutParams(
				titleIconSize, titleIconSize);
		// A rule value of -1 is RelativeLayout.TRUE, so the icon is vertically centred and pinned
		// to the left edge.
		params_title_icon_left.addRule(RelativeLayout.CENTER_VERTICAL,
				-1);
		params_title_icon_left.addRule(RelativeLayout.ALIGN_PARENT_LEFT,
				-1);

		params_title_icon_right = new RelativeLayout.LayoutParams(
				titleIconSize, titleIconSize);
		params_title_icon_right.addRule(RelativeLayout.CENTER_VERTICAL, -1);
		params_title_icon_right.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);

		// -1 is MATCH_PARENT, so params fills the parent both ways; params_title fills the width
		// at the configured title height.
		params = new FrameLayout.LayoutParams(-1, -1);

		params_title = new FrameLayout.LayoutParams(-1,
				DalratorConfSetting.title_height);
	}

	/**
	 * This constructor sets only the context; none of the sizes or layout params are created here.
	 */
	public SpotliveModule(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	/**
	 * Inflates the shared title layout, wires its text, right button, left icon and qrcode icon,
	 * and adds it to mainLayout; mainLayout must already exist, so initSpotliveModuleUi creates it
	 * first.
	 */
	private void addTitle() {
		title_layout = (RelativeLayout) View.inflate(context,
				ResourceIndex.getResourceId("R.layout.window_title"), null);
		title_img_middle = (SpotliveImageView) findViewById(title_layout,
				ResourceIndex.getResourceId("R.id.title_img_middle"));
		title_layout.setLayoutParams(params_title);
		title_text = (TextView) title_layout
				.findViewById(ResourceIndex.getResourceId("R.id.title_aylist"));
		title_text.setSingleLine();
		title_text.setTextSize(DalratorConfSetting.window_title_txtsize);
		title_right_btn = (AyButton) title_layout
				.findViewById(ResourceIndex.getResourceId("R.id.title_right"));

		title_layout.setBackgroundColor(DalratorConfSetting.app_title_layout_color);
		title_text.setTextColor(DalratorConfSetting.app_title_color);

		// The left icon slot is looked up by the "title_share" id and gets the left-pinned params.
		title_back = (ImageView) title_layout.findViewById(ResourceIndex
				.getResourceId("R.id.title_share"));
		title_back.setLayoutParams(params_title_icon_left);

		title_left_btn = (AyButton) title_layout
				.findViewById(ResourceIndex.getResourceId("R.id.title_left_name"));

		editLeftIcon(title_back);

		title_qrcode = (ImageView) title_layout.findViewById(ResourceIndex
				.getResourceId("R.id.title_qrcode"));
		// The qrcode icon starts hidden and is only shown by the edit methods that updateList
		// chooses.
		title_qrcode.setLayoutParams(params_title_icon_right);

		title_qrcode.setEnabled(true);
		title_qrcode.setClickable(true);
		title_qrcode.setVisibility(View.GONE);

		// Added before view_layout, so in the vertical mainLayout the title sits above the
		// content.
		mainLayout.addView(title_layout, params_title);
	}

	/**
	 * One page serves both registration and forgotten password: only the button texts and the
	 * register flag change, and the registration button runs the same checks either way.
	 */
	final void changeViewPager2(boolean changeToRegister) {
		register = changeToRegister;
		if (changeToRegister) {
			viewpager2_registerBtn.setText(MousekeTools.getTextFromResId(context,
					"login_register"));
			viewpager2_hasRegister.setText(MousekeTools.getTextFromResId(context,
					"login_has_id"));
		} else {
			viewpager2_registerBtn.setText(MousekeTools.getTextFromResId(context,
					"login_ok"));
			viewpager2_hasRegister.setText(MousekeTools.getTextFromResId(context,
					"login_remember_psd"));
		}
	}

	/**
	 * The dialog opens on today's date taken from a fresh Calendar; the chosen date comes back
	 * through dateListener.
	 */
	private DatePickerDialog createDateDialog() {
		Calendar c = Calendar.getInstance();
		DatePickerDialog dialog = new DatePickerDialog(context, dateListener,
				c.get(Calendar.YEAR), c.get(Calendar.MONTH),
				c.get(Calendar.DAY_OF_MONTH));
		return dialog;
	}

	/**
	 * Shows the forum icon on the right; a tap opens a dazibao-type screen under the current
	 * transaction.
	 */
	private void editDazibao() {
		title_qrcode.setImageResource(ResourceIndex
				.getResourceId("R.drawable.forum"));
		title_qrcode.setVisibility(View.VISIBLE);
		title_qrcode.setEnabled(true);
		title_qrcode.setClickable(true);

		title_qrcode.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				MousekeTools.displayNextUi(transaction.getTransactionId(), null,
						SpotLiveEngine.FRAME_TYPE_DAZIBAOMODULE, "", null, SpotLiveEngine.userInfo, context);
			}
		});
	}

	/**
	 * Puts the last chosen city on the right title button. With no saved city it defaults to the
	 * first tree of the first region kind, saves it, and at once opens the city chooser.
	 */
	private void editLazyBossHomePageSearch() {
		title_right_btn.setVisibility(View.VISIBLE);
		title_right_btn.setTranBgBtn(context);

		// The stored value has the form "kind-city"; an empty or missing value means no choice
		// yet.
		String areaBefore = getLazyBossLastCity();
		if (areaBefore == null || "".equals(areaBefore)) {
			String city = "";
			String kind = "";
			// If the region list is empty or its first kind has no trees, the saved value becomes
			// "kind-" or just "-" and the button text stays empty.
			if (MM_Kind.LZRegionData != null && MM_Kind.LZRegionData.size() > 0) {
				MM_Kind kindInfo = (MM_Kind) MM_Kind.LZRegionData.get(0);
				kind = kindInfo.kindName.trim();
				List treeBeans = kindInfo.trees;
				if (treeBeans != null && treeBeans.size() > 0) {
					MM_Tree mm_Tree = (MM_Tree) treeBeans.get(0);
					city = mm_Tree.name.trim();
				}
			}
			// Saved before the chooser opens so the next call takes the else branch even if the
			// user backs out of the chooser.
			saveLazyBossLastCity(kind, city);
			title_right_btn.setText(city);

			Intent intent = new Intent();
			intent.putExtra("LazyBoss_choose_action", 2);
			intent.setClass(context, LazyBossChooseKindActivity.class);
			((FragmentActivity) context)
					.startActivityForResult(intent,
							DazibaoModule.RESULT_LazyBoss_choose_city);
		} else {
			// Only a value that splits into exactly two parts sets the text: "north-town" shows
			// "town", while a value with an extra "-" leaves the button text unchanged.
			String[] areas = areaBefore.split("-");
			if (areas.length == 2) {
				title_right_btn.setText(areas[1].trim());
			}
		}

		// Every tap reopens the chooser; the result arrives in the hosting activity under
		// RESULT_LazyBoss_choose_city, so the context must be a FragmentActivity.
		title_right_btn.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("LazyBoss_choose_action", 2);
				intent.setClass(context, LazyBossChooseKindActivity.class);
				((FragmentActivity) context)
						.startActivityForResult(intent,
								DazibaoModule.RESULT_LazyBoss_choose_city);
			}
		});
	}

	/**
	 * Same city logic as editLazyBossHomePageSearch but on the left button, plus a search icon on
	 * the right that opens the search screen for the home page.
	 */
	private void editLeftCityRightSearch() {
		title_left_btn.setVisibility(View.VISIBLE);
		title_left_btn.setTranBgBtn(context);

		String areaBefore = getLazyBossLastCity();
		if (areaBefore == null || "".equals(areaBefore)) {
			String city = "";
			String kind = "";
			if (MM_Kind.LZRegionData != null && MM_Kind.LZRegionData.size() > 0) {
				MM_Kind kindInfo = (MM_Kind) MM_Kind.LZRegionData.get(0);
				kind = kindInfo.kindName.trim();
				List treeBeans = kindInfo.trees;
				if (treeBeans != null && treeBeans.size() > 0) {
					MM_Tree mm_Tree = (MM_Tree) treeBeans.get(0);
					city = mm_Tree.name.trim();
				}
			}
			saveLazyBossLastCity(kind, city);
			title_left_btn.setText(city);

			Intent intent = new Intent();
			intent.putExtra("LazyBoss_choose_action", 2);
			intent.setClass(context, LazyBossChooseKindActivity.class);
			((FragmentActivity) context)
					.startActivityForResult(intent,
							DazibaoModule.RESULT_LazyBoss_choose_city);
		} else {
			String[] areas = areaBefore.split("-");
			if (areas.length == 2) {
				title_left_btn.setText(areas[1].trim());
			}
		}

		title_left_btn.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("LazyBoss_choose_action", 2);
				intent.setClass(context, LazyBossChooseKindActivity.class);
				((FragmentActivity) context)
						.startActivityForResult(intent,
								DazibaoModule.RESULT_LazyBoss_choose_city);
			}
		});

		// The search icon goes to the home page id rather than the current transaction.
		title_qrcode.setImageResource(DalratorConfSetting.app_search_icon);
		title_qrcode.setVisibility(View.VISIBLE);
		title_qrcode.setEnabled(true);
		title_qrcode.setClickable(true);

		title_qrcode.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				MousekeTools.displayNextUi(DalratorConfSetting.HomePageId, null,
						SpotLiveEngine.FRAME_TYPE_SEARCH, null, null, SpotLiveEngine.userInfo, context);
			}
		});
	}

	/**
	 * On the home page only two apps show a menu icon there and the rest hide it; elsewhere it
	 * becomes a back arrow. Both cases send taps to MousekeTools.checkIsHome(false).
	 */
	private void editLeftIcon(ImageView leftView) {
		leftView.setEnabled(true);
		leftView.setClickable(true);

		// viewOnHomePage is a global setting, so every module built while it is true gets the home
		// page variant of this icon.
		if (DalratorConfSetting.viewOnHomePage) {
			if (CurrentApp.currentAppIsKuaigou() || CurrentApp.currentAppIsQrcode()) {
				leftView.setImageResource(DalratorConfSetting.app_menu_icon);
			} else {
				leftView.setVisibility(View.GONE);
			}
		} else {
			leftView.setVisibility(View.VISIBLE);
			leftView.setImageResource(DalratorConfSetting.app_back_icon);
		}
		// The listener is attached even when the icon is hidden, so showBackBtn can reveal a
		// working button later.
		leftView.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				MousekeTools.checkIsHome(false);
			}
		});
	}

	/**
	 * Reuses the left icon slot for a product qrcode image whose tap opens screen type 13, the
	 * same type editQrcode uses.
	 */
	private void editLeftIcon2Qrcode() {
		title_back.setImageResource(ResourceIndex
				.getResourceId("R.drawable.qrcode_product_white"));
		title_back.setVisibility(View.VISIBLE);
		title_back.setEnabled(true);
		title_back.setClickable(true);

		title_back.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				MousekeTools.displayNextUi(transaction.getTransactionId(), null,
						13, "", null, SpotLiveEngine.userInfo, context);
			}
		});
	}

	/**
	 * Shows the scanner icon on the right and opens screen type 13 for the current transaction on
	 * tap.
	 */
	private void editQrcode() {
		title_qrcode.setImageResource(ResourceIndex
				.getResourceId("R.drawable.scanner_icon"));
		title_qrcode.setVisibility(View.VISIBLE);
		title_qrcode.setEnabled(true);
		title_qrcode.setClickable(true);

		title_qrcode.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				MousekeTools.displayNextUi(transaction.getTransactionId(), null,
						13, "", null, SpotLiveEngine.userInfo, context);
			}
		});
	}

	/**
	 * Chooses the search-related title layout for the current app from the first type "22" item of
	 * the scanned id; it is only called when setKongjian found at least one such item.
	 */
	private void editSearch() {
		List<Item> items = MousekeTools.getItemsFromType(
				kongjianTransactionId,
				"22", 0);
		// Expects at least one type "22" item under the id that setKongjian scanned. The first item's title alone
		// decides which title layout is built.
		Item i = items.get(0);
		String title = i.getTitle();
		// City chooser titles lead to the left city layout in one app and the right city layout in
		// all others.
		if (title.equals("选择城市界面1")) {
			if (CurrentApp.currentAppIsLanzhuanggui()) {
				editLeftCityRightSearch();
			} else {
				editLazyBossHomePageSearch();
			}
		} else if (title.equals("扫描商品")) {
			// In this app the left slot takes the product qrcode and the right slot the search
			// icon.
			if(CurrentApp.currentAppIsChihuo()){
				editLeftIcon2Qrcode();
				title_qrcode.setImageResource(DalratorConfSetting.app_search_icon);
				title_qrcode.setVisibility(View.VISIBLE);
				title_qrcode.setEnabled(true);
				title_qrcode.setClickable(true);
				title_qrcode.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						MousekeTools.displayNextUi(DalratorConfSetting.HomePageId, null,
								SpotLiveEngine.FRAME_TYPE_SEARCH, null, null, SpotLiveEngine.userInfo, context);
					}
				});
			}else{
				editSearchToScannerProduct();
			}
		} else {
			// Any other title gets a plain search icon on the right.
			title_qrcode.setImageResource(DalratorConfSetting.app_search_icon);
			title_qrcode.setVisibility(View.VISIBLE);
			title_qrcode.setEnabled(true);
			title_qrcode.setClickable(true);

			title_qrcode.setOnClickListener(new OnClickListener() {

				public void onClick(View v) {
					MousekeTools.displayNextUi(DalratorConfSetting.HomePageId, null,
							SpotLiveEngine.FRAME_TYPE_SEARCH, null, null, SpotLiveEngine.userInfo, context);
				}
			});
		}
	}

	/**
	 * Despite its name, it only sets up the same search icon and home page search target as the
	 * fallback branch of editSearch.
	 */
	private void editSearchToScannerProduct() {
		title_qrcode.setImageResource(DalratorConfSetting.app_search_icon);
		title_qrcode.setVisibility(View.VISIBLE);
		title_qrcode.setEnabled(true);
		title_qrcode.setClickable(true);

		title_qrcode.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				MousekeTools.displayNextUi(DalratorConfSetting.HomePageId, null,
						SpotLiveEngine.FRAME_TYPE_SEARCH, null, null, SpotLiveEngine.userInfo, context);
			}
		});
	}

	/**
	 * Static twin of the instance getLazyBossLastCity, for callers that have a context but no
	 * module; both read the same key and default to "".
	 */
	public static String getLazyBossLastCity(Context context) {
		PreferenceUtil.init(context);
		return PreferenceUtil.getString("lazyboss_area_default", "");
	}

	/**
	 * Returns the number exactly as typed; the prefix in phoneTag is not added here.
	 */
	final String getLoginId(String id) {
		return id;
	}

	/**
	 * Maps the spinner label to a code: "" stays "", the first label gives "M" and any other label
	 * gives "F".
	 */
	String getSexStr(String sexStr) {
		String result = "";
		if (sexStr.equals("")) {

		} else {
			if (sexStr.equals(MousekeTools.getTextFromResId(context,
					"login_men"))) {
				result = "M";
			} else {
				result = "F";
			}
		}
		return result;
	}

	/**
	 * Hides the no-data notice only if it exists and is visible; the same notice serves both the
	 * offline and the empty cases.
	 */
	private void hideNoDataLayoutForNoValue() {
		if (noDataLayoutForNoValue != null
				&& noDataLayoutForNoValue.getVisibility() == View.VISIBLE) {
			noDataLayoutForNoValue.setVisibility(View.GONE);
		}
	}

	/**
	 * Builds the two country names in the same order the ActionSheet uses, so index 0 is +86 and
	 * index 1 is +33.
	 */
	private void initCountryArray() {
		countryArray = new String[2];
		countryArray[0] = MousekeTools.getTextFromResId(context, "_china_");
		countryArray[1] = MousekeTools.getTextFromResId(context, "_france_");
		// Uses the country from GetCurrentHostTask when one is known; otherwise the +86 defaults
		// set at field initialisation remain.
		if (GetCurrentHostTask.currentStates != null) {
			String curInfo = GetCurrentHostTask.currentStates.getCountry();
			initPhoneTagInfo(curInfo);
		}
	}

	/**
	 * Builds the login UI and its three pages. Later steps write into views of earlier ones, so
	 * the page builders run before initCountryArray.
	 */
	private void initLoginViewpager() {
		loginUiLayout = (LinearLayout) View.inflate(context, ResourceIndex
				.getResourceId("R.layout.login_ui_viewpager"), null);
		loginViewpager = (IndexViewPager) findViewById(loginUiLayout,
				ResourceIndex.getResourceId("R.id.login_viewpager"));
		// Swiping is turned off; pages change only through setCurrentItem from the page buttons.
		loginViewpager.setScanScroll(false);
		hint_enter = MousekeTools
				.getTextFromResId(context, "login_hint_enter");

		initLoginViewpagerTitle();

		List<View> viewGroupList = new ArrayList<View>();
		// Page one reads hint_enter, set just above, and initCountryArray writes the area names
		// and phone tags of pages one and two, so this order is required.
		initLoginViewpager1();
		initLoginViewpager2();
		initLoginViewpager3();
		initCountryArray();
		viewGroupList.add(loginViewpager1);
		viewGroupList.add(loginViewpager2);
		viewGroupList.add(loginViewpager3);
		loginViewPagerAdapter = new LoginViewPagerAdapter(viewGroupList);
		loginViewpager.setAdapter(loginViewPagerAdapter);
	}

	/**
	 * Page one logs in with phone and password and links to registration, password reset and the
	 * agreement.
	 */
	private void initLoginViewpager1() {

		loginViewpager1 = (LinearLayout) View.inflate(context, ResourceIndex
				.getResourceId("R.layout.login_ui_viewpager_1"), null);
		area_title = (TextView_Login) findViewById(loginViewpager1,
				ResourceIndex.getResourceId("R.id.login_viewpager_1_area"));
		area_name = (TextView_Login) findViewById(loginViewpager1,
				ResourceIndex.getResourceId("R.id.login_viewpager_1_area_name"));
		// Tapping the region opens the country ActionSheet, which only appears in one app.
		area_name.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				showActionSheet();
			}
		});
		phone_title = (TextView_Login) findViewById(loginViewpager1,
				ResourceIndex
						.getResourceId("R.id.login_viewpager_1_phone_title"));
		phone = (EditText_Login) findViewById(loginViewpager1,
				ResourceIndex
						.getResourceId("R.id.login_viewpager_1_phone_name"));

		phone.setTextColor(AppTitleColors.SLATE);
		phone_tag = (TextView_Login) findViewById(loginViewpager1,
				ResourceIndex
						.getResourceId("R.id.login_viewpager_1_phone_tag"));
		// Shows the default prefix for now; initPhoneTagInfo or the ActionSheet may overwrite it.
		phone_tag.setText(phoneTag);
		psd_title = (TextView_Login) findViewById(loginViewpager1,
				ResourceIndex
						.getResourceId("R.id.login_viewpager_1_phone_psd"));
		psd = (EditText_Login) findViewById(loginViewpager1,
				ResourceIndex
						.getResourceId("R.id.login_viewpager_1_phone_psd_value"));

		viewpager1_txt_xieyi = (TextView_Login) findViewById(loginViewpager1,
				ResourceIndex
						.getResourceId("R.id.login_viewpager_1_xieyi_txt_click"));
		registerTxt = (TextView_Login) findViewById(loginViewpager1,
				ResourceIndex.getResourceId("R.id.registration"));
		viewpager_1_forget_psd = (TextView_Login) findViewById(loginViewpager1,
				ResourceIndex.getResourceId("R.id.login_viewpager_1_forget_psd"));
		viewpager1LoginBtn = (AyButton) findViewById(loginViewpager1,
				ResourceIndex.getResourceId("R.id.login_viewpager_1_login"));
		viewpager1LoginBtn.setSpecialBtnByTitleLayoutColor(context, AppTitleColors.ROYAL_BLUE, AppTitleColors.LIGHT_GREY, AppTitleColors.WHITE);
		viewpager1LoginBtn.setText(MousekeTools.getTextFromResId(
				context,
				ResourceIndex.getResourceId("R.string._login_")));

		// One app gets its red colours, with a white button background on the register text; other
		// apps take the fallback title colour.
		if (CurrentApp.currentAppIsWuliushijie()) {
			viewpager_1_forget_psd.setTextColor(AppTitleColors.RED_BRIGHT);
			viewpager1_txt_xieyi.setTextColor(AppTitleColors.RED_BRIGHT);
			if (WuliushijieTools.isHuozhuOnWuliushijie()) {
				registerTxt.setTextColor(AppTitleColors.RED_BRIGHT);
				registerTxt
						.setBackgroundResource(ResourceIndex
								.getResourceId("R.drawable.bg_aybutton_white_wuliushijie"));
			} else {
				registerTxt.setTextColor(AppTitleColors.VERMILION);
				registerTxt
						.setBackgroundResource(ResourceIndex
								.getResourceId("R.drawable.bg_aybutton_white_wuliushijie"));
			}
		} else {
			viewpager_1_forget_psd.setTextColor(AppTitleColors.getTitleFallbackColor());
			registerTxt.setTextColor(AppTitleColors.getTitleFallbackColor());
			viewpager1_txt_xieyi.setTextColor(AppTitleColors.getTitleFallbackColor());
		}
		viewpager_1_forget_psd.setText(MousekeTools.getTextFromResId(context,
				"login_forget_psd"));
		registerTxt.setText(MousekeTools.getTextFromResId(context,
				"login_register_new"));

		// Caps the phone field at the current phoneLength, 11 unless the country was already
		// switched.
		setTxtLength(phoneLength, phone);
		psd.setHint(hint_enter);

		area_title.setText(MousekeTools.getTextFromResId(context,
				"_login_region_"));
		phone_title.setText(MousekeTools
				.getTextFromResId(context, "_login_phone_"));
		psd_title.setText(MousekeTools.getTextFromResId(context,
				"_login_psd_"));

		// measure(0, 0) measures with unspecified bounds to get each title's natural width before
		// the layout pass.
		psd_title.measure(0, 0);
		phone_title.measure(0, 0);
		int width1 = phone_title.getMeasuredWidth();
		int width2 = psd_title.getMeasuredWidth();
		List<Integer> widths = new ArrayList<Integer>();
		widths.add(width1);
		widths.add(width2);
		// The width picked by getYouNeedFromList from the two measured widths is shared by all
		// three titles so their right-aligned text lines up.
		int rightWidth = MousekeTools.getYouNeedFromList(widths, true);
		viewpager1_titleP = new LinearLayout.LayoutParams(rightWidth,
				LayoutParams.WRAP_CONTENT);
		area_title.setLayoutParams(viewpager1_titleP);
		phone_title.setLayoutParams(viewpager1_titleP);
		phone_title.setSingleLine();
		psd_title.setLayoutParams(viewpager1_titleP);

		area_title.setGravity(Gravity.RIGHT);
		phone_title.setGravity(Gravity.RIGHT);
		psd_title.setGravity(Gravity.RIGHT);

		viewpager1_txt_xieyi.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				showXieyi();
			}
		});
		// Both links open the second page and only differ in the mode passed to changeViewPager2.
		registerTxt.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				loginViewpager.setCurrentItem(1);
				changeViewPager2(true);
			}
		});
		viewpager_1_forget_psd.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				loginViewpager.setCurrentItem(1);
				changeViewPager2(false);
			}
		});
		// Checks run in order and the first failure is toasted: empty phone, empty password, then
		// a trimmed password of five characters or fewer.
		viewpager1LoginBtn.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				boolean b = true;
				String result = "";
				String mobileStr = phone.getText().toString();
				if (mobileStr.trim().length() == 0) {
					b = false;
					result = "请输入手机号";
				}

				if (b) {
					loginId = getLoginId(mobileStr);
					loginPsd = psd.getText().toString();
					if (loginPsd.trim().length() == 0) {
						b = false;
						result = "请输入密码";
					} else {
						// A trimmed length of 5, such as "abc12", is rejected, so at least six
						// characters are needed.
						if (loginPsd.trim().length() <= 5) {
							b = false;
							result = "密码太短";
						} else {
							// loginId and loginPsd are stored on the module just before the
							// listener receives it, so they are set when it runs.
							new PhoneLoginClickListener(SpotliveModule.this).onClick(v);
						}
					}
				}
				if (!b) {
					Toast.makeText(context, result, Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	/**
	 * Page two collects phone, SMS code, password and confirmation for registration or password
	 * reset, chosen by the register flag.
	 */
	private void initLoginViewpager2() {
		loginViewpager2 = (LinearLayout) View.inflate(context, ResourceIndex
				.getResourceId("R.layout.login_ui_viewpager_2"), null);
		viewpager2_area_title = (TextView_Login) findViewById(loginViewpager2,
				ResourceIndex
						.getResourceId("R.id.login_viewpager_2_area_title"));
		viewpager2_area_name = (TextView_Login) findViewById(loginViewpager2,
				ResourceIndex
						.getResourceId("R.id.login_viewpager_2_area_name"));
		viewpager2_phone_title = (TextView_Login) findViewById(loginViewpager2,
				ResourceIndex
						.getResourceId("R.id.login_viewpager_2_phone_title"));
		viewpager2_phone = (EditText_Login) findViewById(loginViewpager2, ResourceIndex
				.getResourceId("R.id.login_viewpager_2_phone_name"));
		viewpager2_code_title = (TextView_Login) findViewById(loginViewpager2,
				ResourceIndex
						.getResourceId("R.id.login_viewpager_2_code_title"));
		viewpager2_code_num = (EditText_Login) findViewById(loginViewpager2, ResourceIndex
				.getResourceId("R.id.login_viewpager_2_code_num"));
		viewpager2_getcode = (GetCodeForSMSButton) findViewById(loginViewpager2,
				ResourceIndex
						.getResourceId("R.id.login_viewpager_2_check_btn"));
		viewpager2_psd_title = (TextView_Login) findViewById(loginViewpager2,
				ResourceIndex
						.getResourceId("R.id.login_viewpager_2_phone_psd"));
		viewpager2_psd = (EditText_Login) findViewById(loginViewpager2, ResourceIndex
				.getResourceId("R.id.login_viewpager_2_psd_value"));
		viewpager2_psd_ag_title = (TextView_Login) findViewById(loginViewpager2,
				ResourceIndex
						.getResourceId("R.id.login_viewpager_2_phone_psd_ag"));
		viewpager2_psd_ag = (EditText_Login) findViewById(loginViewpager2, ResourceIndex
				.getResourceId("R.id.login_viewpager_2_psd_value_ag"));
		viewpager2_txt_xieyi = (TextView_Login) findViewById(loginViewpager2,
				ResourceIndex
						.getResourceId("R.id.login_viewpager_2_xieyi_txt_click"));

		viewpager2_registerBtn = (AyButton) findViewById(loginViewpager2,
				ResourceIndex.getResourceId("R.id.login_viewpager_2_register"));
		viewpager2_hasRegister = (TextView_Login) findViewById(loginViewpager2,
				ResourceIndex.getResourceId("R.id.login_viewpager_2_hasid"));
		viewpager2_registerBtn
				.setSpecialBtnByTitleLayoutColor(context, AppTitleColors.ROYAL_BLUE, AppTitleColors.LIGHT_GREY, AppTitleColors.WHITE);
		viewpager2_registerBtn.setText(MousekeTools
				.getTextFromResId(
						context,
						ResourceIndex.getResourceId("R.string._register_")));
		viewpager2_phone.setTextColor(AppTitleColors.SLATE);
		viewpager2_phone_tag = (TextView_Login) findViewById(loginViewpager2,
				ResourceIndex
						.getResourceId("R.id.login_viewpager_2_phone_tag"));
		// Both pages show the same prefix; every later change updates both tags together.
		viewpager2_phone_tag.setText(phoneTag);

		if (CurrentApp.currentAppIsWuliushijie()) {
			viewpager2_txt_xieyi.setTextColor(AppTitleColors.RED_BRIGHT);
			if (WuliushijieTools.isHuozhuOnWuliushijie()) {
				viewpager2_hasRegister.setTextColor(AppTitleColors.RED_BRIGHT);
				viewpager2_hasRegister
						.setBackgroundResource(ResourceIndex
								.getResourceId("R.drawable.bg_aybutton_white_wuliushijie"));
			} else {
				viewpager2_hasRegister.setTextColor(AppTitleColors.VERMILION);
				viewpager2_hasRegister
						.setBackgroundResource(ResourceIndex
								.getResourceId("R.drawable.bg_aybutton_white_wuliushijie"));
			}
		} else {
			viewpager2_hasRegister.setTextColor(AppTitleColors.getTitleFallbackColor());
			viewpager2_txt_xieyi.setTextColor(AppTitleColors.getTitleFallbackColor());
		}
		viewpager2_registerBtn.setTextColor(AppTitleColors.WHITE);
		viewpager2_code_num.setHint(MousekeTools.getTextFromResId(context,
				"login_hint_sms"));
		viewpager2_psd.setHint(MousekeTools.getTextFromResId(context,
				"login_enter_psd_tishi"));
		viewpager2_psd_ag.setHint(MousekeTools.getTextFromResId(context,
				"login_enter_psd_tishi"));
		// The phone field gets the same digit cap as page one.
		setTxtLength(phoneLength, viewpager2_phone);
		viewpager2_txt_xieyi.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				showXieyi();
			}
		});
		viewpager2_getcode.setDefaultStyle(context, AppTitleColors.AZURE, AppTitleColors.LIGHT_GREY, AppTitleColors.WHITE);
		viewpager2_getcode.setText(MousekeTools.getTextFromResId(context,
				ResourceIndex.getResourceId("R.string._login_get_code_")));
		// The SMS button gets a listener that holds this module.
		viewpager2_getcode.setSMSBtnListener(new SmsButtonListener(this));
		// Going back to page one also clears every field on page two through resetViewpager2.
		viewpager2_hasRegister.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				loginViewpager.setCurrentItem(0);
				resetViewpager2();
			}
		});

		// Checks run in order: phone, SMS code, a trimmed password longer than five characters,
		// then a non-empty confirmation; the first failure is toasted and nothing is sent.
		viewpager2_registerBtn.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				boolean b = true;
				String result = "";
				String mobileStr = viewpager2_phone.getText().toString();
				if (mobileStr.trim().length() == 0) {
					b = false;
					result = "请输入手机号";
				}

				if (b) {
					loginId = getLoginId(mobileStr);
					loginSmsCode = viewpager2_code_num.getText().toString();
					if (loginSmsCode.trim().length() == 0) {
						b = false;
						result = "请输入验证码";
					}
				}
				if (b) {
					loginPsd = viewpager2_psd.getText().toString();
					loginPsdAg = viewpager2_psd_ag.getText().toString();
					// Password length is checked before the confirmation, so a short password is
					// reported even when the confirmation is empty.
					if (loginPsd.trim().length() <= 5) {
						b = false;
						result = "密码太短";
					} else if (loginPsdAg.trim().length() == 0) {
						b = false;
						result = "请再次输入密码";
					}
				}
				if (!b) {
					Toast.makeText(context, result, Toast.LENGTH_SHORT).show();
					return;
				}
				new RegisterClickListener(SpotliveModule.this).onClick(v);
			}
		});
	}

	/**
	 * Page three collects last name, first name, display name, sex and birth date for the user
	 * profile.
	 */
	private void initLoginViewpager3() {
		// Title labels are one fifth of the screen width; a 1080 pixel screen gives 216 before
		// getRightSize scales it.
		int rightW = (int) MousekeTools.getRightSize(
				SpotliveTabBarRootActivity.getScreenWidth() / 5, 0, 0);
		leftTitleP = new LinearLayout.LayoutParams(rightW, LayoutParams.WRAP_CONTENT);

		loginViewpager3 = (LinearLayout) View.inflate(context, ResourceIndex
				.getResourceId("R.layout.login_ui_viewpager_3"), null);
		lastName = (EditText_Login) findViewById(loginViewpager3, ResourceIndex
				.getResourceId("R.id.login_viewpager_3_lastname"));
		firstName = (EditText_Login) findViewById(loginViewpager3,
				ResourceIndex
						.getResourceId("R.id.login_viewpager_3_firstname"));
		displayNameTitle = (TextView_Login) findViewById(loginViewpager3,
				ResourceIndex.getResourceId("R.id.login_viewpager_3_display"));
		displayName = (EditText_Login) findViewById(loginViewpager3,
				ResourceIndex
						.getResourceId("R.id.login_viewpager_3_display_enter"));
		sexTitle = (TextView_Login) findViewById(loginViewpager3,
				ResourceIndex.getResourceId("R.id.login_viewpager_3_sex"));
		sex = (Spinner) findViewById(loginViewpager3, ResourceIndex
				.getResourceId("R.id.login_viewpager_3_sex_choose"));
		birthTitle = (TextView_Login) findViewById(loginViewpager3,
				ResourceIndex.getResourceId("R.id.login_viewpager_3_birth"));
		birth = (TextView_Login) findViewById(loginViewpager3, ResourceIndex
				.getResourceId("R.id.login_viewpager_3_birth_choose"));
		viewpager3_registerBtn = (AyButton) findViewById(loginViewpager3,
				ResourceIndex.getResourceId("R.id.login_viewpager_3_register"));
		viewpager3_registerBtn
				.setSpecialBtnByTitleLayoutColor(context, AppTitleColors.ROYAL_BLUE, AppTitleColors.LIGHT_GREY, AppTitleColors.WHITE);
		viewpager3_registerBtn.setText(MousekeTools
				.getTextFromResId(
						context,
						ResourceIndex.getResourceId("R.string._register_")));
		lastNameTitle = (TextView_Login) findViewById(loginViewpager3,
				ResourceIndex
						.getResourceId("R.id.login_viewpager_3_lastname_title"));
		firstNameTitle = (TextView_Login) findViewById(loginViewpager3,
				ResourceIndex
						.getResourceId("R.id.login_viewpager_3_firstname_title"));

		lastNameTitle.setLayoutParams(leftTitleP);
		firstNameTitle.setLayoutParams(leftTitleP);
		displayNameTitle.setLayoutParams(leftTitleP);
		sexTitle.setLayoutParams(leftTitleP);
		birthTitle.setLayoutParams(leftTitleP);

		lastNameTitle
				.setText(MousekeTools.getTextFromResId(context, "login_xing"));
		firstNameTitle
				.setText(MousekeTools.getTextFromResId(context, "login_ming"));
		lastName.setHint(hint_enter);
		firstName.setHint(hint_enter);
		displayNameTitle.setText(MousekeTools.getTextFromResId(context,
				"login_nicheng"));
		displayName.setHint(hint_enter);
		sexTitle.setText(MousekeTools.getTextFromResId(context, "login_sex"));
		birthTitle.setText("生日");
		birth.setHint(MousekeTools.getTextFromResId(context, "hint_choose"));

		// The spinner shows the two labels from currentStr, which only the one-argument
		// constructor fills.
		spinnerAdapter = new ArrayAdapter<String>(context,
				android.R.layout.simple_spinner_item, currentStr);
		spinnerAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sex.setAdapter(spinnerAdapter);
		sex.setOnItemSelectedListener(new SpinnerSelectedListener());
		sex.setVisibility(View.VISIBLE);

		// Birth is a text view, not an edit field, so the only way to set it is the date dialog.
		birth.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				showDialog();
			}
		});
		// Last name, first name and display name must each be non-blank, in that order; sex and
		// birth date are not checked here.
		viewpager3_registerBtn.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				boolean bool = true;
				String result = "";
				if (lastName.getText().toString().trim().length() == 0) {
					result = "请输入姓";
					bool = false;
				} else if (firstName.getText().toString().trim().length() == 0) {
					result = "请输入名";
					bool = false;
				} else if (displayName.getText().toString().trim().length() == 0) {
					result = "请输入昵称";
					bool = false;
				}
				if (!bool) {
					Toast.makeText(context, result, Toast.LENGTH_SHORT).show();
					return;
				}
				new EditUserInfoClickListener(SpotliveModule.this).onClick(v);
			}
		});
	}

	/**
	 * Styles the login page title bar like the main title and gives it the same left icon
	 * behaviour through editLeftIcon.
	 */
	private void initLoginViewpagerTitle() {
		login_title = (TextView) loginUiLayout.findViewById(ResourceIndex
				.getResourceId("R.id.title_aylist"));
		login_title_layout = (RelativeLayout) loginUiLayout
				.findViewById(ResourceIndex
						.getResourceId("R.id.window_title_layout"));
		login_title_layout
				.setBackgroundColor(DalratorConfSetting.app_title_layout_color);
		login_title.setTextColor(DalratorConfSetting.app_title_color);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, DalratorConfSetting.title_height);

		login_back = (ImageView) login_title_layout.findViewById(ResourceIndex
				.getResourceId("R.id.title_share"));
		// editLeftIcon runs before the params are set; it only changes image, visibility and
		// listener, so the order does not matter here.
		editLeftIcon(login_back);
		login_back.setLayoutParams(params_title_icon_left);

		login_title_layout.setLayoutParams(params);
		login_title.setTextSize(DalratorConfSetting.window_title_txtsize);
		login_title.setText(MousekeTools.getTextFromResId(context, ResourceIndex
				.getResourceId("R.string._login_first_")));
		login_title.setSingleLine();
	}

	/**
	 * Creates the player lazily and reuses it, so the later pause, resume and stop calls act on
	 * the last started audio.
	 */
	final void initMusicPlayer(Item item) {
		if (item != null) {
			if (mp == null) {
				mp = new MusicPlayer(null);
			}
			// The item's option3 is appended to the media server base from AppConstants.server to
			// form the URL.
			String path = AppConstants.server("http://media-host.example") + item.getOption3();
			mp.playUrl(path);
		}
	}

	/**
	 * Builds the centred notice with its default text; setNodataDesc can replace the text later.
	 */
	private void initNoDataFromLocalDbLayout() {
		noDataLayoutForNoValue = new LinearLayout(context);
		noDataLayoutForNoValue.setOrientation(LinearLayout.VERTICAL);
		tv_nodata_desc = new TextView(context);
		tv_nodata_desc.setText("暂无数据");
		tv_nodata_desc.setTextColor(Color.GRAY);
		tv_nodata_desc.setGravity(Gravity.CENTER);
		tv_nodata_desc.setTextSize(currentTxtSize);
		noDataLayoutForNoValue.addView(tv_nodata_desc, params);
		noDataLayoutForNoValue.setGravity(Gravity.CENTER);
	}

	/**
	 * "FR" selects the +33 prefix and 9 digits; any other country selects +86 and 11 digits. Both
	 * pages are updated.
	 */
	private void initPhoneTagInfo(String areaTag) {
		if (areaTag.equals("FR")) {
			phoneTag = franceTag;
			phoneLength = 9;
			area_name.setText(countryArray[1]);
			viewpager2_area_name.setText(countryArray[1]);
		} else {
			phoneTag = chinaTag;
			phoneLength = 11;
			area_name.setText(countryArray[0]);
			viewpager2_area_name.setText(countryArray[0]);
		}
		setTxtLength(phoneLength, phone);
		setTxtLength(phoneLength, viewpager2_phone);
		phone_tag.setText(phoneTag);
		viewpager2_phone_tag.setText(phoneTag);
	}

	// One special transaction shows the selected car as its title.
	private void initSpecialTitle(String name) {
		// Any exception, for example from a null transaction, is swallowed and leaves the title as
		// it was.
		try {
			if ((transaction.getTransactionId().longValue() - 228761L) == 0L) {
				SaveLocalCarInfo carInfo = SaveLocalCarInfo
						.getSelectCars(SaveLocalCarInfo
								.getLocalCarsList(context));
				// With no selected car a prompt is shown; otherwise the text is the main name and
				// child name joined by "-".
				if (carInfo == null) {
					title_text.setText("选择车型");
				} else {
					String mianName = carInfo.mainName;
					String secondName = carInfo.childName;
					title_text.setText(mianName + "-" + secondName);
				}
			} else {
				if (title_text != null) {
					// A null name clears the title instead of being passed to setText.
					if (name == null) {
						title_text.setText("");
					} else {
						title_text.setText(name);
					}
				}
			}
		} catch (Exception e) {

		}
	}

	/**
	 * Stops the player but keeps it, so a later initMusicPlayer call reuses the same instance.
	 */
	private void mpOnDestory() {
		if (mp != null) {
			mp.stop();
		}
	}

	private void mpOnPause() {
		if (mp != null) {
			mp.pause();
		}
	}

	private void mpOnResu() {
		if (mp != null) {
			mp.play();
		}
	}

	/**
	 * Clears only the text of page two's fields, not the register mode or the SMS button state.
	 */
	final void resetViewpager2() {
		viewpager2_phone.setText("");
		viewpager2_psd.setText("");
		viewpager2_psd_ag.setText("");
		viewpager2_code_num.setText("");
	}

	/**
	 * Stores "kind-city" under the key the getters read; a kind containing "-" gives a value the
	 * readers do not split into exactly two parts.
	 */
	private void saveLazyBossLastCity(String kind, String city) {
		PreferenceUtil.init(context);
		PreferenceUtil.commitString("lazyboss_area_default", kind + "-" + city);
	}

	/**
	 * Scans the transaction's items by type and raises the flags used by updateList: "18" sets
	 * hasDazibao, "13" hasQrcode, "14" hasShare and "22" hasSearch.
	 */
	private void setKongjian() {
		List<String> itemTittleLists = new ArrayList<String>();
		Long transAtionId = transaction.getTransactionId();
		// On the home page, if exactly one item other than the background type exists, that item's
		// id is scanned instead; with zero or several such items the home page id itself is
		// scanned.
		if (transaction.getTransactionId().longValue() == DalratorConfSetting.HomePageId.longValue()) {
			List<Item> items = MousekeTools.getItemsApartFromType(
					transaction.getTransactionId(),
					DalratorConfSetting.type_background);
			if (items.size() == 1) {
				transAtionId = items.get(0).getItemId();
			}
		}
		kongjianTransactionId = transAtionId;
		// Flags are only ever set to true here; updateList resets the one it turns into a button.
		List<Item> currentTop = MousekeTools.getItemsFromType(transAtionId,
				"18", 0);
		// Not raised on a dazibao-type screen, so it never offers a link to its own type.
		if (currentTop.size() > 0 && !dazibaoModule) {
			hasDazibao = true;
		}
		currentTop = MousekeTools.getItemsFromType(transAtionId,
				"13", 0);
		if (currentTop.size() > 0) {
			hasQrcode = true;
		}
		currentTop = MousekeTools.getItemsFromType(transAtionId,
				"14", 0);
		if (currentTop.size() > 0) {
			hasShare = true;
		}

		currentTop = MousekeTools.getItemsFromType(transAtionId,
				"22", 0);
		if (currentTop.size() > 0) {
			hasSearch = true;
		}

	}

	/**
	 * Replaces any earlier filters on the field with a single length filter.
	 */
	private void setTxtLength(int length, EditText txt) {
		txt.setFilters(new InputFilter[] { new InputFilter.LengthFilter(length) });
	}

	/**
	 * Formats the picked date as year-MM-DD into the birth field.
	 */
	DatePickerDialog.OnDateSetListener dateListener = new DatePickerDialog.OnDateSetListener() {

		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			String choosedMonth = "";
			String choosedDay = "";
			String choosedDateText = "";
			// DatePicker months start at 0, hence the +1; monthOfYear 2 becomes "03" and
			// dayOfMonth 7 becomes "07" after zero padding.
			int currentMonth = monthOfYear + 1;
			choosedMonth += currentMonth;
			if (currentMonth < 10) {
				choosedMonth = "0" + choosedMonth;
			}
			choosedDay = dayOfMonth + "";
			if (dayOfMonth < 10) {
				choosedDay = "0" + choosedDay;
			}
			choosedDateText = year + "-" + choosedMonth + "-" + choosedDay;
			birth.setText(choosedDateText);
		}
	};

	private RelativeLayout.LayoutParams params_title_icon_left;

	private RelativeLayout.LayoutParams params_title_icon_right;

	public FrameLayout.LayoutParams params;

	public FrameLayout.LayoutParams params_title;

	protected int titleIconSize;

	/**
	 * Decides whether the no-data notice should show, and also reapplies the title bar visibility
	 * from hideTitle as a side effect.
	 */
	private boolean shouldShowNoDataLayout() {
		boolean show = false;
		// A parent item of type "202" never shows the notice, and in that case the title
		// visibility is not touched.
		if (parentItem != null && parentItem.getType().equals("202")) {
			show = false;
		} else {

			// Counts the items MousekeTools would show for this transaction; only zero or non-zero
			// matters.
			int localCount = MousekeTools.getShowItems(
					transaction.getTransactionId(), 0, 1).size();
			if (hideTitle) {
				title_layout.setVisibility(View.GONE);
			} else {
				title_layout.setVisibility(View.VISIBLE);
			}

			if (localCount == 0) {
				// Some module types and the theme "9" show their own content without items.
				if (typeShowUi != SpotLiveEngine.FRAME_TYPE_METEO
						&& typeShowUi != SpotLiveEngine.FRAME_TYPE_MSG
						&& typeShowUi != SpotLiveEngine.FRAME_TYPE_booth
						&& typeShowUi != SpotLiveEngine.FRAME_TYPE_DAZIBAOMODULE
						&& typeShowUi != SpotLiveEngine.FRAME_TYPE_RATINGMODULE
						&& typeShowUi != SpotLiveEngine.FRAME_TYPE_DAZIBAO_ITEM
						&& typeShowUi != SpotLiveEngine.FRAME_TYPE_USERINFO
						&& typeShowUi != SpotLiveEngine.FRAME_TYPE_MAPS
						&& typeShowUi != SpotLiveEngine.FRAME_TYPE_AYQRCODE
						&& (moduleTheme == null || !moduleTheme.equals("9"))) {
					show = true;
				}
			} else {
				// With items present, only the list type with theme "14" and no network shows the
				// notice.
				if (typeShowUi == SpotLiveEngine.FRAME_TYPE_LIST) {
					if (moduleTheme != null
							&& moduleTheme.equals("14")
							&& APNType.getAPNType(context) == APNType.NoNet) {
						show = true;
					}
				}
			}
		}
		return show;
	}

	/**
	 * Does nothing outside the Pizzas app or before initCountryArray has run; the chosen index
	 * arrives in onOtherButtonClick.
	 */
	private void showActionSheet() {
		if (CurrentApp.currentAppIsPizzas() && countryArray != null) {
			ActionSheet
					.createBuilder(context,
							((FragmentActivity) context)
									.getSupportFragmentManager())
					.setCancelButtonTitle("Cancel")
					.setOtherButtonTitles(countryArray)
					.setCancelableOnTouchOutside(true).setListener(this).show();
		}
	}

	/**
	 * Adds the background view once, then restarts it with the current transaction on every call
	 * while canAddBg is true.
	 */
	private void showBg() {
		if (canAddBg) {
			// Reuses the view across calls, so repeated updateList calls do not stack backgrounds.
			if (backGroundView == null) {
				backGroundView = new BackGroundViewModule(context);
				backGroundLayout.addView(backGroundView, params);
				backGroundView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			}
			showBgTag = true;
			backGroundView.setAndStart(transaction, context);
			backGroundView.startTimer();
			bgTimerHasStart = true;
		}
	}

	private void showDialog() {
		DatePickerDialog dialog = createDateDialog();
		dialog.show();
	}

	/**
	 * Empty hook run after hideLoginUi has swapped the views.
	 */
	public void afterHideLoginUi() {
	}

	public void afterShowLoginUi() {
	}

	/**
	 * Releases the screen: cancels pending audio, stops the player, clears the search selection,
	 * then unbinds the drawables of every recorded and core view.
	 */
	public void ayRecycle() {
		handler.removeMessages(playMp3);
		mpOnDestory();
		if (SearchModule.selectItem != null) {
			SearchModule.selectItem = null;
		}
		if (allViewsInLayout == null) {
			allViewsInLayout = new ArrayList();
		}
		// The hook runs first, so a subclass still has its views while it clears them.
		clearChildMemery();
		allViewsInLayout.add(slideViewModule);
		allViewsInLayout.add(title_layout);
		allViewsInLayout.add(currentLayout);
		allViewsInLayout.add(mainLayout);
		allViewsInLayout.add(loginUiLayout);
		allViewsInLayout.add(hasSlideLayout);
		allViewsInLayout.add(hasSlideCurrentLayout);
		allViewsInLayout.add(underLoginUiViewLayout);
		allViewsInLayout.add(view_layout);
		allViewsInLayout.add(noDataLayoutForNoValue);
		allViewsInLayout.add(title_text);
		allViewsInLayout.add(title_qrcode);
		allViewsInLayout.add(title_back);
		allViewsInLayout.add(tv_nodata_desc);
		allViewsInLayout.add(login_title);
		allViewsInLayout.add(login_title_layout);
		allViewsInLayout.add(login_back);
		// The module itself is unbound last among the added views.
		allViewsInLayout.add(this);
		Iterator it = allViewsInLayout.iterator();
		while (it.hasNext()) {
			View view = (View) it.next();
			MousekeTools.unbindDrawables(view);
		}
		allViewsInLayout.clear();
		// Set to null after clearing; any later findViewById(View, int) call starts a new list.
		allViewsInLayout = null;
		if (stageDelegate != null) {
			stageDelegate = null;
		}
		if (listView != null) {
			listView = null;
		}
		System.gc();
	}

	public void bgToTranstlate() {
		mainLayout.setBackgroundColor(Color.TRANSPARENT);
	}

	protected void canAddBg(boolean canAdd) {
		canAddBg = canAdd;
	}

	/**
	 * Empty hook called by ayRecycle before the views are unbound.
	 */
	public void clearChildMemery() {
	}

	/**
	 * Writes an empty value, so the next city picker setup treats the city as unchosen and opens
	 * the chooser.
	 */
	protected void clearLazyBossLastCity() {
		PreferenceUtil.init(context);
		PreferenceUtil.commitString("lazyboss_area_default", "");
	}

	/**
	 * Opens the next screen for an item; a null level is replaced by 0.
	 */
	public void displayNextLevel(Long currentTransactionId, Long itemId,
			String itemTypeOnEventClick, String option6,
			Long levelCloseToLevelOne) {
		if (levelCloseToLevelOne == null) {
			levelCloseToLevelOne = Long.valueOf(0L);
		}
		// The click type must be a decimal string, since Integer.parseInt throws
		// NumberFormatException for anything else.
		MousekeTools.displayNextUi(currentTransactionId, itemId,
				Integer.parseInt(itemTypeOnEventClick), option6,
				levelCloseToLevelOne, SpotLiveEngine.userInfo, context);
	}

	/**
	 * Turns the right title button into a share button that opens screen type 14 for the current
	 * transaction.
	 */
	protected void editRightBtn2Share() {
		title_right_btn.setVisibility(View.VISIBLE);
		title_right_btn.setText("分享");
		title_right_btn.setTranBgBtn(context);
		title_right_btn.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				MousekeTools.displayNextUi(transaction.getTransactionId(), null,
						14, "", null, SpotLiveEngine.userInfo, context);
			}
		});
	}

	/**
	 * Looks up the child in startView and records it in allViewsInLayout so ayRecycle can unbind
	 * it later; the result may be null and is recorded all the same.
	 */
	public View findViewById(View startView, int id) {

		View result = startView.findViewById(id);
		if (allViewsInLayout == null) {
			allViewsInLayout = new ArrayList();
		}
		allViewsInLayout.add(result);
		return result;
	}

	public BackGroundViewModule getBackGroundViewModule() {
		return backGroundView;
	}

	public ImageView getBackIcon() {
		return title_back;
	}

	public FragmentManager getFragmentManager() {
		return fragmentManager;
	}

	public String getLazyBossLastCity() {
		PreferenceUtil.init(context);
		return PreferenceUtil.getString("lazyboss_area_default", "");
	}

	public Object getObject() {
		return object;
	}

	public Bundle getSavedInstanceState() {
		return savedInstanceState;
	}

	/**
	 * Returns false, meaning this module does not handle back itself.
	 */
	public boolean goBack() {
		return false;
	}

	public void hideBackBtn() {
		if (title_back != null) {
			title_back.setVisibility(View.GONE);
		}
	}

	/**
	 * When true, showProgressDialog shows nothing.
	 */
	private boolean hideDialog = false;

	public void hideDialog(boolean hide) {
		hideDialog = hide;
	}

	public void hideLoginTitleLayout() {
		if (login_title_layout != null) {
			login_title_layout.setVisibility(View.GONE);
		}
	}

	/**
	 * Swaps back to the main content and makes the title icons clickable again; nothing happens
	 * before the login UI is built.
	 */
	public void hideLoginUi() {
		if (loginUiLayout != null) {
			// title_back and title_qrcode must exist, so addTitle has to have run before this is
			// called.
			title_back.setClickable(true);
			title_qrcode.setClickable(true);
			loginUiLayout.setVisibility(View.GONE);
			if (mainLayout != null) {
				mainLayout.setVisibility(View.VISIBLE);
			}
			afterHideLoginUi();
		}
	}

	public void hideNodataLayout() {
		hideNoDataLayoutForNoValue();
	}

	public void hideSlidelayout() {
		hasSlideLayout.setVisibility(View.GONE);
	}

	public void hideTitle() {
		if (title_layout != null) {
			hideTitle = true;
			title_layout.setVisibility(View.GONE);
		}
	}

	public void hideTitleTxt() {
		if (title_text != null) {
			title_text.setVisibility(View.GONE);
		}
	}

	/**
	 * Builds the view tree. This FrameLayout stacks mainLayout, underLoginUiViewLayout and
	 * loginUiLayout; mainLayout holds the title above view_layout, which stacks background,
	 * content, slide banner and the no-data notice.
	 */
	public void initSpotliveModuleUi() {

		view_layout = new FrameLayout(context);

		currentLayout = new LinearLayout(context);
		currentLayout.setOrientation(LinearLayout.VERTICAL);

		backGroundLayout = new LinearLayout(context);
		backGroundLayout.setOrientation(LinearLayout.VERTICAL);
		backGroundLayout.setBackgroundColor(AppTitleColors.WHITE);

		mainLayout = new LinearLayout(context);
		mainLayout.setOrientation(LinearLayout.VERTICAL);

		underLoginUiViewLayout = new LinearLayout(context);
		underLoginUiViewLayout.setOrientation(LinearLayout.VERTICAL);
		underLoginUiViewLayout.setGravity(Gravity.BOTTOM);

		hasSlideLayout = (ScrollView) View.inflate(context, ResourceIndex
				.getResourceId("R.layout.spotlivemodule_slide_layout"), null);
		hasSlideCurrentLayout = (LinearLayout) hasSlideLayout
				.findViewById(ResourceIndex.getResourceId("R.id.hasSlideLayout"));

		// Built before addTitle; the login title gets its own copy of the left icon, independent
		// of the main title.
		initLoginViewpager();
		this.setLayoutParams(params);

		// Children added later draw on top, so the login UI covers the main layout when both are
		// visible.
		addView(mainLayout, params);
		mainLayout.setBackgroundColor(AppTitleColors.WHITE);

		addView(underLoginUiViewLayout, params);
		underLoginUiViewLayout.setVisibility(View.GONE);

		addView(loginUiLayout, params);
		loginUiLayout.setVisibility(View.GONE);

		// addTitle needs mainLayout, which exists at this point and has no children yet, so the
		// title becomes its first child.
		addTitle();

		// view_layout follows the title so the content sits below it.
		mainLayout.addView(view_layout, params);

		view_layout.addView(backGroundLayout, params);
		view_layout.addView(currentLayout, params);
		view_layout.addView(hasSlideLayout, params);
		hasSlideLayout.setVisibility(View.GONE);

		// The layouts start with the main content shown and the login UI hidden; setAndStart
		// decides later.
		hideLoginUi();
		// Resets a stored "search" flag so it does not carry into this screen.
		if (SpotLiveEngine.userInfo.getBoolean("search", false)) {
			SpotLiveEngine.userInfo.edit()
					.putBoolean("search", false).commit();
		}

		// Added last so the notice draws over the content, then hidden until a check asks for it.
		initNoDataFromLocalDbLayout();
		view_layout.addView(noDataLayoutForNoValue, params);
		hideNoDataLayoutForNoValue();
	}

	public boolean isUpdate() {
		return isUpdate;
	}

	public interface ClearSmsLoginUiListener {
		void clear();
	}

	/**
	 * After login, loads the level data that setAndStart skipped while the login UI was showing.
	 */
	public void loginSuccess() {
		if (transaction != null) {
			SpotLiveEngine.instance.mountLevelDescription(transaction, this);
			hasMountData = true;
		}
	}

	public void loginUnSuccess() {
	}

	public void onDismiss(ActionSheet actionSheet, boolean isCancle) {
	}

	/**
	 * Index 0 selects the first country with +86 and 11 digits, index 1 the second with +33 and 9
	 * digits; both pages' labels, tags and length caps are updated.
	 */
	public void onOtherButtonClick(ActionSheet actionSheet, int index) {
		area_name.setText(countryArray[index]);
		viewpager2_area_name.setText(countryArray[index]);
		switch (index) {
		case 0:
			phoneTag = chinaTag;
			phoneLength = 11;
			break;
		case 1:
			phoneTag = franceTag;
			phoneLength = 9;
			break;
		}
		setTxtLength(phoneLength, phone);
		setTxtLength(phoneLength, viewpager2_phone);
		phone_tag.setText(phoneTag);
		viewpager2_phone_tag.setText(phoneTag);
	}

	/**
	 * Turns the title text into a rounded search box; resetTitle makes later setTitle calls leave
	 * it alone.
	 */
	protected void resetTitle2Search(OnClickListener listener) {
		resetTitle = true;
		// Width is the screen width minus 2.5 icon sizes in integer math: a 1080 screen with 84
		// pixel icons gives 1080 - 84 * 5 / 2 = 870.
		RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(
				SpotliveTabBarRootActivity.getScreenWidth() - titleIconSize
						* 5 / 2, titleIconSize);
		p.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
		title_text.setLayoutParams(p);
		GradientDrawable gd = ShapeTool.getNormalBtnShape(context, AppTitleColors.MID_GREY, AppTitleColors.WHITE);
		title_text.setBackground(gd);
		title_text.setGravity(Gravity.CENTER_VERTICAL);
		title_text.setTextColor(AppTitleColors.SLATE);
		title_text.setText("搜索");
		title_text.setTextSize(currentTxtSize);
		// Side padding is one eighth of the icon size, 10 pixels for 84; the search icon is three
		// quarters, 63 pixels.
		int pd = titleIconSize / 8;
		title_text.setPadding(pd, 0, pd, 0);
		Drawable searchIcon = MousekeTools.setDrawableSize(context, ResourceIndex
				.getResourceId("R.drawable.search_icon_gray"), (titleIconSize * 3 / 4));
		title_text.setCompoundDrawables(searchIcon, null, null, null);
		// With a null listener the box is styled but taps do nothing new.
		if (listener != null) {
			title_text.setOnClickListener(listener);
		}
	}

	public void screenLandSpace() {
	}

	public void screenPortrait() {
	}

	public void screenSwitch(float currentPercent, float totalPercent) {
	}

	public void sendCropImageMessage(String imgPath) {
	}

	/** Opens the place search; the picked address comes back through sendInitImageMessage. */
	public void findAddressByMapModule(SpotliveModule module) {
		((Activity) module.getContext()).startActivityForResult(new Intent(module.getContext(),
				com.dalrator.sdk.ui.stage.PoiSearchActivity.class), DazibaoModule.RESULT_Address_From);
	}

	/**
	 * Handles a picked location of the form "kind|city" on screens whose first type "22" item is
	 * the city chooser, except in two booth apps.
	 */
	public void sendInitImageMessage(String location) {
		if (transaction != null) {
			List<Item> items = MousekeTools.getItemsFromType(
					transaction.getTransactionId(),
					"22", 0);
			if (items != null && items.size() > 0
					&& items.get(0).getTitle().equals("选择城市界面1")
					&& !CurrentApp.currentAppIsLanzhuanggui_booth()
					&& !CurrentApp.currentAppIsChuchengzhuangyuan_booth()) {
				if (CurrentApp.currentAppIsLanzhuanggui()) {
					// split takes a regular expression, so the pipe is escaped; "A|B" shows "B"
					// and saves "A-B", while any other shape hides the button.
					String[] addressSet = location.split("\\|");
					if (addressSet.length == 2) {
						String area = addressSet[1].trim();
						title_left_btn.setText(area);
						saveLazyBossLastCity(addressSet[0].trim(),
								addressSet[1].trim());
						title_left_btn.setVisibility(View.VISIBLE);
					} else {
						title_left_btn.setVisibility(View.GONE);
					}
				} else {
					String[] addressSet = location.split("\\|");
					if (addressSet.length == 2) {
						String area = addressSet[1].trim();
						title_right_btn.setText(area);
						saveLazyBossLastCity(addressSet[0].trim(),
								addressSet[1].trim());
						title_right_btn.setVisibility(View.VISIBLE);
					} else {
						title_right_btn.setVisibility(View.GONE);
					}
				}

			}
		}
	}

	/**
	 * Starts the screen for a transaction. Setting the title needs initSpotliveModuleUi to have
	 * run, and slideViewModule must be set before this if showSlide was called.
	 */
	public void setAndStart(AyTransaction transction) {
		this.transaction = transction;
		hasAdd = true;
		parentItem = MousekeTools.getItemWithTransaction(transction);
		if (parentItem != null) {
			setTitle(parentItem.getTitle());
		}
		// With the new goods banner the method returns here, skipping type and theme reading,
		// background, login and data loading.
		if (showSlide) {
			if (slideViewModule.showNewGoodsBanner) {
				slideViewModule.setAndStart(null, context);
				slideLayoutHasShow = true;
				return;
			} else {
				slideViewModule.setAndStart(transction, context);
				slideLayoutHasShow = true;
			}
		}

		// Type and theme come from the shared userInfo preferences, so they reflect whatever was
		// stored before this screen started.
		typeShowUi = SpotLiveEngine.userInfo.getInt("type", 0);
		moduleTheme = SpotLiveEngine.userInfo.getString("theme", "");
		long themeId = 0;

		// A non-numeric theme leaves themeId at 0; an empty theme therefore counts as theme 0
		// below.
		try {
			themeId = Long.parseLong(moduleTheme);
		} catch (Exception e) {
		}
		// List screens get a background unless the theme is 1; showBg does nothing if canAddBg was
		// never turned on.
		if (SpotLiveEngine.FRAME_TYPE_LIST == typeShowUi && themeId != 1L) {
			canAddBg = true;
		}
		showBg();

		// List screens with theme 0, 2, 6 or 7 get no search button in the title.
		if (SpotLiveEngine.FRAME_TYPE_LIST == typeShowUi
				&& (themeId == 7L || themeId == 2L || themeId == 0L || themeId == 6L)) {
			showSearchOnTitleLayout = false;
		}

		if (SpotLiveEngine.FRAME_TYPE_DAZIBAOMODULE == typeShowUi) {
			dazibaoModule = true;
			mustLogin = true;
			showSearchOnTitleLayout = false;
		}
		if (typeShowUi == SpotLiveEngine.FRAME_TYPE_USERINFO
				|| typeShowUi == SpotLiveEngine.FRAME_TYPE_DAZIBAO_ITEM
				|| typeShowUi == SpotLiveEngine.FRAME_TYPE_TOUCH_COUPON) {
			mustLogin = true;
		}
		// The home page skips the translucent background, the login check and data loading here.
		if ((transction.getTransactionId().longValue() - DalratorConfSetting.HomePageId
				.longValue()) == 0L) {

		} else {
			// Every non-home type except list, meteo and flyer gets the translucent background
			// drawable.
			if (typeShowUi != SpotLiveEngine.FRAME_TYPE_LIST
					&& typeShowUi != SpotLiveEngine.FRAME_TYPE_METEO
					&& typeShowUi != SpotLiveEngine.FRAME_TYPE_FLYER) {
				setBackgroundResource(ResourceIndex
						.getResourceId("R.drawable.toumingtu_03"));
			}
			// When login is needed, data loading waits for loginSuccess.
			if (DalratorLoginAdapter.needLogin(transction, this, mustLogin)) {
				showLoginUi();
			} else {
				hideLoginUi();
				// Offline, only the no-data decision is made and no data is requested.
				if (APNType.getAPNType(context) == APNType.NoNet) {
					if (shouldShowNoDataLayout()) {
						showNodataLayout();
					} else {
						hideNodataLayout();
					}
				} else {
					SpotLiveEngine.instance
							.mountLevelDescription(transction, this);
					hasMountData = true;
				}
			}
		}

	}

	/**
	 * Saves the title for later, then in one app goes through initSpecialTitle; elsewhere null
	 * clears the text. Unlike setTitle it ignores resetTitle.
	 */
	public void setAyTitle(String title) {
		titleName = title;
		if (CurrentApp.currentAppIsYangche()) {
			initSpecialTitle(title);
		} else {
			if (title_text != null) {
				if (title == null) {
					title_text.setText("");
				} else {
					title_text.setText(title);
				}
			}
		}
	}

	public void setFragmentManager(FragmentManager fragmentManager) {
		this.fragmentManager = fragmentManager;
	}

	public void setNodataDesc(String desc) {
		if (tv_nodata_desc != null) {
			tv_nodata_desc.setText(desc);
		}
	}

	public void setObject(Object object) {
		this.object = object;
	}

	public void setSavedInstanceState(Bundle savedInstanceState) {
		this.savedInstanceState = savedInstanceState;
	}

	public void setTaskTag(String taskTag) {
		this.taskTag = taskTag;
	}

	/**
	 * Ignored once resetTitle2Search has turned the title into a search box.
	 */
	public void setTitle(int titleId) {
		if (!resetTitle) {
			title_text.setText(titleId);
		}
	}

	public void setTitle(String title) {
		if (!resetTitle) {
			title_text.setText(title);
		}
	}

	public void showBackBtn() {
		if (title_back != null) {
			title_back.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Only two apps swap the title text for the middle image; others keep the text.
	 */
	public void showImgMiddle() {
		if (title_img_middle != null) {
			if (CurrentApp.currentAppIsChihuo() || CurrentApp.currentAppIsChihuo_booth()) {
				title_img_middle.setVisibility(View.VISIBLE);
				title_img_middle.setImageResource(ResourceIndex
						.getResourceId("R.drawable.title_img_mid_chihuo"));
				title_text.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Covers the content with the login UI and blocks taps on the title icons.
	 */
	public void showLoginUi() {
		if (loginUiLayout != null) {
			title_back.setClickable(false);
			title_qrcode.setClickable(false);
			loginUiLayout.setVisibility(View.VISIBLE);
			if (mainLayout != null) {
				mainLayout.setVisibility(View.GONE);
			}
			afterShowLoginUi();
		}
	}

	/**
	 * The network state picks the branch, but both branches show the same notice layout.
	 */
	public void showNodataLayout() {
		if (APNType.getAPNType(context) == APNType.NoNet) {
			showNodataForNoNetLayout();
		} else {
			showNoDataLayoutForNoValue();
		}
	}

	/**
	 * Creates the dialog lazily and only shows it when it is not already showing.
	 */
	public void showProgressDialog() {
		if (!hideDialog) {
			if (dialog == null) {
				dialog = new CustomProgressDialog(context, 0);
			}
			// dialog cannot be null at this point; only isShowing matters.
			if (dialog != null && !dialog.isShowing()) {
				dialog.show();
			}
		}
	}

	public void showSlide() {
		showSlide = true;
		hasSlideLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * With a background the slide layout stays hidden even though showSlide is set.
	 */
	public void showSlide(boolean hasBackGround) {
		showSlide = true;
		if (hasBackGround) {
			hasSlideLayout.setVisibility(View.GONE);
		} else {
			hasSlideLayout.setVisibility(View.VISIBLE);
		}
	}

	public void showSlidelayout() {
		hasSlideLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * Shows the notice only if it exists and is currently GONE.
	 */
	private void showNodataForNoNetLayout() {
		if (noDataLayoutForNoValue != null
				&& noDataLayoutForNoValue.getVisibility() == View.GONE) {
			noDataLayoutForNoValue.setVisibility(View.VISIBLE);
		}
	}

	private void showNoDataLayoutForNoValue() {
		if (noDataLayoutForNoValue != null
				&& noDataLayoutForNoValue.getVisibility() == View.GONE) {
			noDataLayoutForNoValue.setVisibility(View.VISIBLE);
		}
	}

	public void showTitle() {
		if (title_layout != null) {
			hideTitle = false;
			title_layout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * The agreement title is set on ShowHtmlModule before the HTML screen opens.
	 */
	final void showXieyi() {
		if (!htmlIsShowing) {
			// htmlTitle is static, so the value set here is shared by all instances.
			ShowHtmlModule.htmlTitle = MousekeTools
					.getTextFromResId(
							context,
							ResourceIndex
									.getResourceId("R.string._the_agreement_"));
			htmlIsShowing = true;
			MousekeTools.displayNextUi(null, null,
					SpotLiveEngine.FRAME_TYPE_showHtml, "", (Long) null,
					SpotLiveEngine.userInfo, context);
			// Blocks repeated opening of the agreement for two seconds.
			new Handler().postDelayed(new Runnable() {

				public void run() {
					htmlIsShowing = false;
				}
			}, 2000L);
		}
	}

	public boolean spotliveModuleHasAdd() {
		return hasAdd;
	}

	/**
	 * Stops the slide and background timers at most once per pause and pauses any audio.
	 */
	public void spotliveOnPause() {
		// The flag is set true here, which lets spotliveOnResume restart the timer.
		if (showSlide && !slideViewModuleTimerIsStrated) {
			slideViewModule.stopTimer();
			slideViewModuleTimerIsStrated = true;
		}

		// Both flags must hold: the background was started and its timer is still running.
		if (showBgTag && bgTimerHasStart) {
			backGroundView.stopTimer();
			bgTimerHasStart = false;
		}
		mpOnPause();
	}

	/**
	 * Rechecks login on every resume, so logging in elsewhere hides the login UI here.
	 */
	public void spotliveOnResume() {
		if (DalratorLoginAdapter.hasLogin()
				|| !DalratorLoginAdapter.needLogin(transaction, this, mustLogin)) {
			hideLoginUi();
		} else {
			showLoginUi();
		}
		// Rebuilds the special title, since the selected car may have changed while away.
		if (CurrentApp.currentAppIsYangche()) {
			initSpecialTitle(titleName);
		}
		// Restarts only timers that spotliveOnPause stopped, so they are not started twice.
		if (slideViewModule != null) {
			if (showSlide && slideViewModuleTimerIsStrated) {
				slideViewModule.startTimer();
				slideViewModuleTimerIsStrated = false;
			}
		}

		if (backGroundView != null) {
			if (showBgTag && !bgTimerHasStart) {
				backGroundView.startTimer();
				bgTimerHasStart = true;
			}
		}
		mpOnResu();
	}

	/**
	 * Called once data is ready: sets the no-data state and, with a network connection, closes the
	 * progress dialog, adds title buttons, restarts background and slides and queues the audio.
	 */
	public void updateList() {
		// This app's qrcode screen skips all of this.
		if (CurrentApp.currentAppIsYangche()
				&& typeShowUi == SpotLiveEngine.FRAME_TYPE_AYQRCODE) {
			return;
		}
		// Offline, only the no-data notice is updated.
		if (APNType.getAPNType(context) == APNType.NoNet) {
			if (shouldShowNoDataLayout()) {
				showNodataLayout();
			} else {
				hideNodataLayout();
			}
		} else {
			{
				if (shouldShowNoDataLayout()) {
					showNodataLayout();
				} else {
					hideNodataLayout();
				}
			}
			// The dialog is dropped after dismissal, so the next showProgressDialog creates a new
			// one.
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
				dialog = null;
			}
			// In one app a parent item with this option7 gets the share button and setKongjian is
			// skipped, so the has* flags keep their previous values.
			if (CurrentApp.currentAppIsWuliushijie() && parentItem != null
					&& parentItem.getOption7().equals("右上角添加分享")) {
				editRightBtn2Share();
			} else {
				setKongjian();
			}
			showBg();
			// Only one button is added per call, in priority search, then qrcode, then dazibao;
			// the used flag is reset.
			if (showSearchOnTitleLayout) {
				if (hasSearch) {
					editSearch();
					hasSearch = false;
				} else if (hasQrcode) {
					editQrcode();
					hasQrcode = false;
				} else if (hasDazibao) {
					editDazibao();
					hasDazibao = false;
				}
			} else {
				if (hasQrcode) {
					editQrcode();
					hasQrcode = false;
				} else if (hasDazibao) {
					editDazibao();
					hasDazibao = false;
				}
			}
			// Set before the slide work so isUpdate reports true even if the slide code fails.
			isUpdate = true;
			// setAndStart is skipped if it already ran; either way the timer restarts and the
			// pause flag is cleared.
			if (showSlide) {
				if (slideViewModule.showNewGoodsBanner) {
					if (!slideLayoutHasShow) {
						slideViewModule.setAndStart(null, context);
					}
					slideViewModule.startTimer();
					slideViewModuleTimerIsStrated = false;
				} else {
					if (!slideLayoutHasShow) {
						slideViewModule.setAndStart(transaction, context);
					}
					slideViewModule.startTimer();
					slideViewModuleTimerIsStrated = false;
				}

			}
			// Audio starts 500 ms later through handler; ayRecycle removes a pending message.
			handler.sendEmptyMessageDelayed(playMp3, 500);
		}

	}
	/**
	 * Serves the prebuilt login pages; each page view also serves as its own key.
	 */
	public class LoginViewPagerAdapter extends PagerAdapter {
		private List mListViews;

		public LoginViewPagerAdapter(List mListViews) {
			this.mListViews = mListViews;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) mListViews.get(position));
		}

		@Override
		public int getCount() {
			return mListViews.size();
		}

		/**
		 * The page is added at child index 0 and returned as the key matched by isViewFromObject.
		 */
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView((View) mListViews.get(position), 0);
			return mListViews.get(position);
		}

		/**
		 * Identity match works because instantiateItem returns the page view itself.
		 */
		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}
	}
}
