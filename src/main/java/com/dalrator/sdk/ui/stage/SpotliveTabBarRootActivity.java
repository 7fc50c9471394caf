/*
 * Builds the home screen's bottom tab bar. At start it picks a server host, shows a transition
 * image and, once a host check succeeds, asks SpotLiveEngine to mount the home level with the
 * shared transaction. When updateList is called it loads up to five items, and initUi builds one
 * radio button and one TabHost tab per item; each tab's Intent targets the class the engine maps
 * to the item's type. Radio selection drives tab switching through onCheckedChanged, which posts
 * to a handler that recolors buttons and swaps icons taken from tabBarDrawables, a static map that
 * InitTabHost fills asynchronously. Static state (main, transaction, switchAppState, reload) lets
 * reload rebuild the tabs under new tag suffixes.
 */
package com.dalrator.sdk.ui.stage;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.Toast;

import com.dalrator.apps.main.AppConstants;
import com.dalrator.apps.main.AppTitleColors;
import com.dalrator.myapp.ActivityStack;
import com.dalrator.myapp.CrashApplication;
import com.dalrator.sdk.adapter.DalratorLoginAdapter;
import com.dalrator.sdk.engine.CurrentApp;
import com.dalrator.sdk.engine.FavoriteTools;
import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.ResourceIndex;
import com.dalrator.sdk.engine.SpotLiveEngine;
import com.dalrator.sdk.engine.broker.items.ServerDataSynchroHandler;
import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.helpers.BitmapDisplaySize;
import com.dalrator.sdk.helpers.HomeTabBarDrawable;
import com.dalrator.sdk.helpers.PostImageState;
import com.dalrator.sdk.ormdb.entities.CoreData.Item;
import com.dalrator.sdk.ormdb.entities.CoreData.VarSetting;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.system.DalratorTimer;
import com.dalrator.sdk.tools.AvoidDoubleClick;
import com.dalrator.sdk.tools.PreferenceUtil;
import com.dalrator.sdk.tools.imagecache.SpotliveBitmap;
import com.dalrator.sdk.tools.imagecache.SpotliveImageView;
import com.dalrator.sdk.ui.module.protocole.AyModuleUpdateInterface;
import com.dalrator.sdk.ui.module.task.BaseTask;
import com.dalrator.sdk.ui.module.task.GetCurrentHostTask;
import com.dalrator.sdk.ui.module.task.GetGuodutuTask;
import com.dalrator.sdk.ui.stage.base.BaseTabActivity;
import com.dalrator.sdk.ui.view.AyButton;
import com.dalrator.sdk.ui.view.AyDialog;
import com.dalrator.sdk.ui.view.CustomProgressDialog;
import com.dalrator.sdk.ui.view.photoview.MutipleTouchViewPager;
import com.igexin.sdk.PushManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimerTask;

public class SpotliveTabBarRootActivity extends BaseTabActivity implements
		RadioGroup.OnCheckedChangeListener, AyModuleUpdateInterface {
	/**
	 * Task tag copied from taskTag in onCreate; reload passes it to SpotLiveEngine.start so a
	 * restart uses the same tag as the first start.
	 */
	private static String tag;
	// 手机分辨信息类
	public static DisplayMetrics dm;
	private LinearLayout isFullLayout;

	private SpotliveImageView siv_donghuatupian;
	/**
	 * Bundled transition bitmap, loaded only on the first launch; reset recycles it.
	 */
	private Bitmap bm_diyici;
	// 底部导航栏，tabhost对象
	private static TabHost mHost;
	// 底部导航按钮，单选按钮组让其只能被选择其中一个
	private RadioButton radioButton_first;
	private RadioButton radioButton_second;
	private RadioButton radioButton_third;
	private RadioButton radioButton_fourth;
	private RadioButton radioButton_fifth;
	private static TabWidget tabWidget;
	private RadioGroup radioderGroup;
	// tab内容，intent与activity相关联...
	private Intent intent_0;
	private Intent intent_1;
	private Intent intent_2;
	private Intent intent_3;
	private Intent intent_4;
	// 所有item列表
	private List myNewsList = new ArrayList();

	/**
	 * Visible buttons in item order, rebuilt by initRadioButton; index i here always stands for
	 * item i of myNewsList, which setRadioBtnTextColor relies on.
	 */
	private List radioButtons;
	/**
	 * All five inflated buttons, kept so initDefaultRadioButton can give each a fallback icon
	 * before any items arrive.
	 */
	private List radioBtnList;
	boolean isUpdata = false;
	/**
	 * Also read by onResume and by InitTabHost to decide which loaded icon gets the selected look.
	 */
	private int key = 0; // 判断是第几个按钮被点击..
	/**
	 * True from the first back press until it is reset 1.5 s later; a second press inside that
	 * window finishes the activity.
	 */
	boolean exit = false;// 退出应用提示框

	/**
	 * The running instance, needed by the static reload and by the screen-size fallbacks.
	 */
	private static SpotliveTabBarRootActivity main;
	/**
	 * Maps item id (Long) to its HomeTabBarDrawable; the InitTabHost constructor creates it
	 * lazily, onPostExecute fills it, and reset clears it and sets it to null.
	 */
	public static Map tabBarDrawables;

	// 最大显示个数
	private static final int mostSize = 5;

	int taskCount = 0;

	/**
	 * Message code 1 carries the chosen button index in arg1; the handler runs after the current
	 * onCheckedChanged call returns, because sendMessage only queues the message.
	 */
	private Handler updateTabBar = new Handler() {
		public void handleMessage(final Message msg) {
			switch (msg.what) {
			case 1:
				setRadioBtnTextColor(msg.arg1);
				break;
			}
		}
	};
	private int tabhost_text_size;

	// 分解myNewList,使其长度不大于mostSize
	private void cutMoreItems() {
		// Keeps the first mostSize items, e.g. seven items become indices 0 to 4. A new list
		// replaces the field, so anything still holding the old list sees it cleared.
		if (myNewsList.size() > mostSize) {
			List newList = new ArrayList();
			for (int i = 0; i < mostSize; i++) {
				newList.add(myNewsList.get(i));
			}
			myNewsList.clear();
			myNewsList = newList;
		}
	}

	public static boolean homePagePictureHasDimiss = false;
	/**
	 * Suffix added to every tab tag ("ONE0", "ONE1", ...); it goes up on each reload, so the
	 * rebuilt tabs get tags that differ from the cleared ones.
	 */
	private static int switchAppState = 0;
	private static final String tagOfShowBanner = "tagOfShowBanner";
	/**
	 * Set by reload() and consumed in updateList, which takes its rebuild branch only while this
	 * is true and the tab widget already has children.
	 */
	private static boolean reload = false;
	public static boolean isSwitching = false;
	/**
	 * Dialog handed in by the reload caller; updateList dismisses it once the rebuild has run.
	 */
	private static CustomProgressDialog reloadDialog;

	public static OnReloadListener onReloadListener = new OnReloadListener() {

		@Override
		public void onReload(CustomProgressDialog d) {
			// The suffix is bumped before reloading so the next initUi registers new tab tags.
			changeSwitch();
			SpotliveTabBarRootActivity.reload(d);
		}
	};

	static void changeSwitch() {
		switchAppState++;
	}

	/**
	 * Restarts the engine with the stored activity and tag, reapplies the title colors, then
	 * remounts the home level with the shared transaction; the reload flag makes the next
	 * updateList clear the old tabs instead of starting the host timer.
	 */
	static void reload(CustomProgressDialog d) {
		reload = true;
		reloadDialog = d;
		BaseTask.deleteAllTask();
		SpotLiveEngine.instance.start(main, tag);
		AppTitleColors.applyTitleColorScheme();

		SpotLiveEngine.instance.mountLevelDescription(transaction, main);
	}

	private void initItemList(long itemId) {
		// Replaces the list instead of merging into it, so initUi must run cutMoreItems again
		// before buttons are indexed by position.
		myNewsList = MousekeTools.getShowItems(itemId, 0, 1);
	}

	/**
	 * Created in startAmin for DalratorConfSetting.HomePageId and reused by both the first mount
	 * and reload.
	 */
	static AyTransaction transaction;
	// 起始选中图标
	int radio_firstId = 0;
	/**
	 * Banner page currently shown; pageListener updates it.
	 */
	int currentIndex = 0;

	RelativeLayout imageIndicatorView;
	MutipleTouchViewPager viewPager;
	MyViewPagerAdapter imagePagerAdapter;
	AyButton ayButton;

	/**
	 * The pages are the prebuilt views themselves, so instantiateItem returns the view as its key
	 * and isViewFromObject compares by identity; destroyItem detaches the view so it can be added
	 * again later.
	 */
	public class MyViewPagerAdapter extends PagerAdapter {
		private List mListViews;

		public MyViewPagerAdapter(List mListViews) {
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

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView((View) mListViews.get(position), 0);
			return mListViews.get(position);
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}
	}

	public ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int arg0) {
			currentIndex = arg0;
			viewPager.setCurrentItem(arg0);

			// The enter button shows only on the last banner; with three banners that is arg0 ==
			// 2.
			if (arg0 == resArray.length - 1) {
				ayButton.setVisibility(View.VISIBLE);
			} else {
				ayButton.setVisibility(View.GONE);
			}
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
	};

	/**
	 * Three banner drawables; the array length also sets the last page index that pageListener
	 * checks.
	 */
	Integer[] resArray = {
			ResourceIndex.getResourceId("R.drawable.md_banner_1"),
			ResourceIndex.getResourceId("R.drawable.md_banner_2"),
			ResourceIndex.getResourceId("R.drawable.md_banner_3") };

	/**
	 * Index of the button last styled as selected; -1 until the first call, which sends
	 * setRadioBtnTextColor into its initial-styling branch.
	 */
	private int lastPosition = -1;

	/**
	 * 设置radioButton的文字颜色
	 * 
	 * @param postion
	 *            当前选中的位置
	 */
	final void setRadioBtnTextColor(final int postion) {
		// A repeat call for the same position does nothing, so onResume and the handler can both
		// call this.
		if (postion == lastPosition) {
			return;
		} else {
			// Both colors start as mid grey; for the Chihuo variants unselected text is white
			// instead, matching the radio_black layout chosen in findAndSetRadioButtons.
			int lastTxtColor = AppTitleColors.MID_GREY;
			int curTxtColor = AppTitleColors.MID_GREY;
			if(CurrentApp.currentAppIsChihuo()||CurrentApp.currentAppIsChihuo_booth()){
				lastTxtColor = AppTitleColors.WHITE;
			}
			// 对上一个选中的按钮进行处理
			if (lastPosition != -1) {
				// Skips the recolor when lastPosition points past a list that a reload shrank,
				// e.g. lastPosition 4 after a rebuild with three items.
				if (lastPosition < radioButtons.size()) {
					((RadioButton) radioButtons.get(lastPosition))
							.setTextColor(lastTxtColor);
				}
				// Any exception in the icon swap is swallowed, so the previous button's text color
				// may already have changed while the icons stay as they were.
				try {
					HomeTabBarDrawable h;
					Drawable drawable;
					// Icons change only for items whose drawable InitTabHost has already stored; a
					// button whose icon is still loading keeps its current one, and InitTabHost
					// applies the right state when it finishes.
					if (tabBarDrawables != null) {
						if (myNewsList.size() > 0) {
							// 同时改变选中按钮的颜色
							long itemId = ((Item) myNewsList.get(postion))
									.getItemId();
							h = (HomeTabBarDrawable) tabBarDrawables
									.get(itemId);
							if (h != null) {
								drawable = h.getSelect();
								int selectColor = h.selectColor;
								((RadioButton) radioButtons.get(postion))
										.setTextColor(selectColor);
								drawable.setBounds(0, 0, h.getW(), h.getH());
								((RadioButton) radioButtons.get(postion))
										.setCompoundDrawables(null, drawable,
												null, null);
							}

							long lastitemId = ((Item) myNewsList
									.get(lastPosition)).getItemId();
							h = (HomeTabBarDrawable) tabBarDrawables
									.get(lastitemId);
							if (h != null) {
								drawable = h.getUnselect();
								drawable.setBounds(0, 0, h.getW(), h.getH());
								((RadioButton) radioButtons.get(lastPosition))
										.setCompoundDrawables(null, drawable,
												null, null);
							}
						}
					}
				} catch (Exception e) {
					// 应该为拿到了没有值，我先压下 不抛出异常
				}
			} else {
				// First styling: button 0 takes its item's select color and selected icon, and
				// every other button gets the unselected text color.
				final int size = radioButtons.size();
				if(size>0){
					for (int i = 0; i < size; i++) {
						if(i==0){
							final RadioButton radioButton = (RadioButton) radioButtons.get(i);
							HomeTabBarDrawable h;
							Drawable drawable;
							if (myNewsList.size() > 0) {
								// 同时改变选中按钮的颜色
								long itemId = ((Item) myNewsList.get(i)).getItemId();
								h = (HomeTabBarDrawable) tabBarDrawables
										.get(itemId);
								curTxtColor = h.selectColor;
								drawable = h.getSelect();
								// 更新背景图片
								drawable.setBounds(0, 0, h.getW(), h.getH());
								((RadioButton) radioButtons.get(postion))
										.setCompoundDrawables(null, drawable, null,
												null);
			
							}
							radioButton.setTextColor(curTxtColor);
						}else{
							((RadioButton) radioButtons.get(i)).setTextColor(lastTxtColor);
						}
					}
				}
				
			}
			// Recorded even when the icons could not be swapped, so the next call restyles this
			// position as unselected.
			lastPosition = postion;
		}
	}

	private DalratorTimer dalratorTimer;
	private TimerTask task;
	CustomProgressDialog hostDialog;

	/**
	 * Must run after setContentView. mHost and tabWidget are static, so reload and updateList
	 * reach the same TabHost.
	 */
	private void findHost() {
		mHost = main.getTabHost();
		tabWidget = mHost.getTabWidget();
		radioderGroup = (RadioGroup) findViewById(ResourceIndex
				.getResourceId("R.id.tab_radiogroup"));
	}

	/**
	 * Inflates five buttons with ids radio_firstId to radio_firstId + 4 (0 to 4); onCheckedChanged
	 * matches checkedId against these ids to find the position.
	 */
	private void findAndSetRadioButtons() {
		radioButtons = new ArrayList();

		int resorce = ResourceIndex.getResourceId("R.layout.normal_radiobtn");
		// 对于吃货大使有特殊的图标(包括内涵吃货这个叫法)
		if (CurrentApp.currentAppIsChihuo() || CurrentApp.currentAppIsChihuo_booth()) {
			resorce = ResourceIndex.getResourceId("R.layout.radio_black");
		}
		radioButton_first = (RadioButton) View.inflate(this, resorce, null);
		radioButton_first.setId(radio_firstId);

		radioButton_second = (RadioButton) View.inflate(this, resorce, null);
		radioButton_second.setId(radio_firstId + 1);

		radioButton_third = (RadioButton) View.inflate(this, resorce, null);
		radioButton_third.setId(radio_firstId + 2);

		radioButton_fourth = (RadioButton) View.inflate(this, resorce, null);
		radioButton_fourth.setId(radio_firstId + 3);

		radioButton_fifth = (RadioButton) View.inflate(this, resorce, null);
		radioButton_fifth.setId(radio_firstId + 4);

		radioBtnList = new ArrayList();
		radioBtnList.add(radioButton_first);
		radioBtnList.add(radioButton_second);
		radioBtnList.add(radioButton_third);
		radioBtnList.add(radioButton_fourth);
		radioBtnList.add(radioButton_fifth);

		initDefaultRadioButton();
	}

	// 添加默认icon
	private void initDefaultRadioButton() {
		// Every button gets the fallback icon as a TabHostDrawableSize square plus placeholder
		// title text, until setRadioButton sets the title and InitTabHost the icon.
		final int size = radioBtnList.size();
		for (int i = 0; i < size; i++) {
			RadioButton radioButtonForSetResourse = (RadioButton) radioBtnList
					.get(i);
			Drawable d = getResources().getDrawable(
					DalratorConfSetting.defaultFallbackResource);
			d.setBounds(0, 0, DalratorConfSetting.TabHostDrawableSize,
					DalratorConfSetting.TabHostDrawableSize);
			radioButtonForSetResourse.setCompoundDrawables(null, d, null, null);
			radioButtonForSetResourse.setText(getResources().getString(
					ResourceIndex.getResourceId("R.string.tabbar_first")));
			radioButtonForSetResourse.setTextSize(tabhost_text_size);
			int ss = AppTitleColors.MID_GREY;
			if(CurrentApp.currentAppIsChihuo() || CurrentApp.currentAppIsChihuo_booth()){
				ss = AppTitleColors.WHITE;
			}
			radioButtonForSetResourse.setTextColor(ss);
		}
	}

	/**
	 * The target class comes from the item's type string parsed as an int, so a non-numeric type
	 * throws NumberFormatException here.
	 */
	private Intent getIntentAtPosition(final int posotion) {
		Intent intent = new Intent(this,
				SpotLiveEngine.instance.getLevelTypeInstanceClass(Integer
						.parseInt(((Item) myNewsList.get(posotion)).getType())));
		// 对于吃货的有一条直线
		if ((CurrentApp.currentAppIsChihuo() || CurrentApp.currentAppIsChihuo_booth())
				&& posotion == 0) {
			intent.putExtra("showTitle_img_middle", true);
		}
		return intent;
	}

	/**
	 * Rebuilds the group: it empties it, then shows and adds the first size buttons at equal
	 * widths, hides the rest and sets intent_0 up to intent_(size-1). E.g. three items on a 1080
	 * px screen give each button 360 px.
	 */
	private void initIntents(final List list) {
		int size = list.size();
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// With more than one item, the first item's data is stored as the next level before any
		// button is chosen.
		if(size>1){
			saveNextLevelData((Item)list.get(0));
		}
		if (size > 0) {
			size = size > mostSize ? mostSize : size;
			params = getRadioP(size);
		}
		// initUi runs again after a reload; without this the same button views would be added a
		// second time, and addView fails for a view that already has a parent.
		radioderGroup.removeAllViewsInLayout();
		switch (size) {
		// No items: every button is hidden and no intent is set.
		case 0:
			radioButton_first.setVisibility(View.GONE);
			radioButton_second.setVisibility(View.GONE);
			radioButton_third.setVisibility(View.GONE);
			radioButton_fourth.setVisibility(View.GONE);
			radioButton_fifth.setVisibility(View.GONE);

			break;
		case 1:
			radioButton_first.setVisibility(View.VISIBLE);
			radioButton_first.setLayoutParams(params);
			intent_0 = getIntentAtPosition(0);

			radioButton_second.setVisibility(View.GONE);
			radioButton_third.setVisibility(View.GONE);
			radioButton_fourth.setVisibility(View.GONE);
			radioButton_fifth.setVisibility(View.GONE);

			radioderGroup.addView(radioButton_first, params);

			break;
		case 2:
			radioButton_third.setVisibility(View.GONE);
			radioButton_fourth.setVisibility(View.GONE);
			radioButton_fifth.setVisibility(View.GONE);
			intent_0 = getIntentAtPosition(0);
			intent_1 = getIntentAtPosition(1);

			radioButton_first.setVisibility(View.VISIBLE);
			radioButton_second.setVisibility(View.VISIBLE);
			radioButton_first.setLayoutParams(params);
			radioButton_second.setLayoutParams(params);

			radioderGroup.addView(radioButton_first, params);
			radioderGroup.addView(radioButton_second, params);

			break;
		case 3:
			radioButton_fourth.setVisibility(View.GONE);
			radioButton_fifth.setVisibility(View.GONE);
			intent_0 = getIntentAtPosition(0);
			intent_1 = getIntentAtPosition(1);
			intent_2 = getIntentAtPosition(2);

			radioButton_first.setVisibility(View.VISIBLE);
			radioButton_second.setVisibility(View.VISIBLE);
			radioButton_third.setVisibility(View.VISIBLE);
			radioButton_first.setLayoutParams(params);
			radioButton_second.setLayoutParams(params);
			radioButton_third.setLayoutParams(params);

			radioderGroup.addView(radioButton_first, params);
			radioderGroup.addView(radioButton_second, params);
			radioderGroup.addView(radioButton_third, params);

			break;
		case 4:
			intent_0 = getIntentAtPosition(0);
			intent_1 = getIntentAtPosition(1);
			intent_2 = getIntentAtPosition(2);
			intent_3 = getIntentAtPosition(3);
			radioButton_fifth.setVisibility(View.GONE);

			radioButton_first.setVisibility(View.VISIBLE);
			radioButton_second.setVisibility(View.VISIBLE);
			radioButton_third.setVisibility(View.VISIBLE);
			radioButton_fourth.setVisibility(View.VISIBLE);
			radioButton_first.setLayoutParams(params);
			radioButton_second.setLayoutParams(params);
			radioButton_third.setLayoutParams(params);
			radioButton_fourth.setLayoutParams(params);

			radioderGroup.addView(radioButton_first, params);
			radioderGroup.addView(radioButton_second, params);
			radioderGroup.addView(radioButton_third, params);
			radioderGroup.addView(radioButton_fourth, params);
			break;
		case 5:
			intent_0 = getIntentAtPosition(0);
			intent_1 = getIntentAtPosition(1);
			intent_2 = getIntentAtPosition(2);
			intent_3 = getIntentAtPosition(3);
			intent_4 = getIntentAtPosition(4);

			radioButton_fifth.setVisibility(View.VISIBLE);

			radioButton_first.setVisibility(View.VISIBLE);
			radioButton_second.setVisibility(View.VISIBLE);
			radioButton_third.setVisibility(View.VISIBLE);
			radioButton_fourth.setVisibility(View.VISIBLE);
			radioButton_first.setLayoutParams(params);
			radioButton_second.setLayoutParams(params);
			radioButton_third.setLayoutParams(params);
			radioButton_fourth.setLayoutParams(params);
			radioButton_fourth.setLayoutParams(params);

			radioderGroup.addView(radioButton_first, params);
			radioderGroup.addView(radioButton_second, params);
			radioderGroup.addView(radioButton_third, params);
			radioderGroup.addView(radioButton_fourth, params);
			radioderGroup.addView(radioButton_fifth, params);
			break;
		}

	}

	/**
	 * Integer division drops the remainder, e.g. 1000 px over three buttons gives 333 px each. The
	 * caller only passes size above zero.
	 */
	private LinearLayout.LayoutParams getRadioP(final int size) {
		int w = getScreenWidth() / size;
		return new LinearLayout.LayoutParams(w, LinearLayout.LayoutParams.FILL_PARENT);
	}

	/**
	 * When dm is null this reads the width saved by saveDm through main, and returns 0 if none was
	 * ever saved.
	 */
	public static int getScreenWidth() {
		int ss;
		if (dm == null) {
			PreferenceUtil.init(main);
			ss = PreferenceUtil.getInt("dm_width", 0);
		} else {
			ss = dm.widthPixels;
		}
		return ss;
	}

	/**
	 * Same fallback as getScreenWidth, using the saved height.
	 */
	public static int getScreenHeight() {
		int ss;
		if (dm == null) {
			PreferenceUtil.init(main);
			ss = PreferenceUtil.getInt("dm_height", 0);
		} else {
			ss = dm.heightPixels;
		}
		return ss;
	}

	/**
	 * Builds an image request for the item's icon and starts an InitTabHost to fetch it in the
	 * background. The title is set at once, so text appears before the icon.
	 */
	private void setRadioButton(final List list, final int Postion,
			final RadioButton radioButton) {
		// 装载数据
		final Item item = (Item) list.get(Postion);
		final PostImageState pis = new PostImageState();
		pis.setId(item.getItemId() + "");
		pis.setAyNative("1");
		pis.setSize(DalratorConfSetting.backGroundImageSize);
		pis.setType("item");
		new InitTabHost(item.getItemId(), item.getTime(), radioButton, pis)
				.execute();
		
		radioButton.setTextSize(tabhost_text_size);
		try {
			radioButton.setText(item.getTitle());
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * The device language is captured only on the first run and stored behind a flag, so later
	 * runs keep it even if the device language changes. "zh" picks the first server and map_state
	 * 0; any other language picks the second and 1.
	 */
	private void initHostFromLang() {
		if (SpotLiveEngine.userInfo == null)
			SpotLiveEngine.userInfo = getSharedPreferences("next_ui",
					Context.MODE_PRIVATE);

		String lang;
		if (!SpotLiveEngine.userInfo.getBoolean(DalratorConfSetting.appLangState,
				false)) {
			SpotLiveEngine.userInfo.edit()
					.putBoolean(DalratorConfSetting.appLangState, true).commit();
			lang = Locale.getDefault().getLanguage();
			SpotLiveEngine.userInfo.edit()
					.putString(DalratorConfSetting.appLang, lang).commit();
		} else {
			lang = SpotLiveEngine.userInfo
					.getString(DalratorConfSetting.appLang, "");
		}
		String hostName = AppConstants.server(lang.equals("zh") ? "https://mob.dalrator.cn"
				: "https://mob.dalrator.com");
		DalratorConfSetting.map_state = lang.equals("zh") ? 0 : 1;
		MousekeTools.initInterfaceWithNewHost(this, hostName);
	}

	private int checkGoogleMapClass() {
		return 0;
	}

	@Override
	public void onCheckedChanged(final RadioGroup group, final int checkedId) {
		// Button id radio_firstId + n stands for position n, e.g. checkedId 2 selects the third
		// item and tab "THREE" + switchAppState. Each branch recolors first, then switches only if
		// that item exists, and otherwise shows a toast and leaves the tab as it is.
		if (checkedId == radio_firstId) {
			sendUpdateTabBarMsg(0);

			if (myNewsList.size() >= 1) {
				key=0;
				final Item item=(Item) myNewsList.get(0);
				FavoriteTools.initFavoritePath();
				// The item's data is committed before the tab switch, so it is already stored when
				// the tab's activity starts.
				saveNextLevelData(item);
				mHost.setCurrentTabByTag("ONE" + switchAppState);
			} else {
				toastNoDataInfo();
			}
		} else if (checkedId == radio_firstId + 1) {
			sendUpdateTabBarMsg(1);
			if (myNewsList.size() >= 2) {
				key=1;
				final Item item=(Item) myNewsList.get(1);
				FavoriteTools.initFavoritePath();
				saveNextLevelData(item);
				mHost.setCurrentTabByTag("TWO" + switchAppState);
			} else {
				toastNoDataInfo();
			}
		} else if (checkedId == radio_firstId + 2) {
			sendUpdateTabBarMsg(2);
			if (myNewsList.size() >= 3) {
				key=2;
				final Item item=(Item) myNewsList.get(2);
				FavoriteTools.initFavoritePath();
				saveNextLevelData(item);
				mHost.setCurrentTabByTag("THREE" + switchAppState);
			} else {
				toastNoDataInfo();
			}
		} else if (checkedId == radio_firstId + 3) {
			sendUpdateTabBarMsg(3);
			if (myNewsList.size() >= 4) {
				key=3;
				final Item item=(Item) myNewsList.get(3);
				FavoriteTools.initFavoritePath();
				saveNextLevelData(item);
				mHost.setCurrentTabByTag("FOUR" + switchAppState);
			} else {
				toastNoDataInfo();
			}
		} else if (checkedId == radio_firstId + 4) {
			sendUpdateTabBarMsg(4);
			if (myNewsList.size() >= 5) {
				key=4;
				final Item item=(Item) myNewsList.get(4);
				FavoriteTools.initFavoritePath();
				saveNextLevelData(item);
				mHost.setCurrentTabByTag("FIVE" + switchAppState);
			} else {
				toastNoDataInfo();
			}
		}
	}

	/**
	 * Lets only the first successful host callback mount the home level; each onCreate resets it
	 * to false.
	 */
	static boolean hasMountLevel = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		hasMountLevel = false;
		// Must come first: dm and tabhost_text_size are used by the layout code below.
		setParameter();
		DalratorConfSetting.map_state = checkGoogleMapClass();
		PushManager.getInstance().initialize(this.getApplicationContext());

		// The engine is created only if no instance exists, then started with this activity's task
		// tag.
		if (SpotLiveEngine.instance == null)
			SpotLiveEngine.instance = new SpotLiveEngine(this);
		SpotLiveEngine.instance.start(this, taskTag);
		AppTitleColors.applyTitleColorScheme();
		
		SpotliveTabBarRootActivity.tag = taskTag;
		main = this;
		// 设置URL接口相关配置
		initHostFromSharedPreferences();
		// Without an engine the activity hands off to MousekeTools.startDalrator and closes.
		if (SpotLiveEngine.instance == null) {
			MousekeTools.startDalrator(this);
			finish();
			return;
		} else {
			// Resources are mounted before the layout id below is looked up.
			if (ResourceIndex.size() == 0) {
				ResourceIndex
						.mountRessources("com.dalrator.apps.quanminmianfeibao.R");
			}
			CrashApplication.getInstance().addActivity(this);
			setContentView(ResourceIndex
					.getResourceId("R.layout.com_bjrn_spotlive_foundation_activity_spotlivemainactivity_maintabhost"));
			homePagePictureHasDimiss = false;
			// Needs the layout set above, because it looks up the transition image view; it also
			// starts the host check that leads to the level mount.
			startAmin();
			findHost();
			findAndSetRadioButtons();
			setTabHostBg();

			GetCurrentHostTask.showSwitchDialog(this);
			initCookies();
		}
	}

	/**
	 * Restores the saved cookie, then mounts the GPS adapter.
	 */
	private void initCookies() {
			initCookiesOnAPPstart();
			SpotLiveEngine.instance.mountGpsAdapter(this);

	}

	// 从公共空间将cookie加载出来
	private void initCookiesOnAPPstart() {
		String cookie = DalratorLoginAdapter.getCookieLastSave();
		// A null or empty saved cookie leaves the static cookies as they are.
		if (cookie != null && !cookie.equals("")) {
			DalratorLoginAdapter.initStaticCookies(cookie);
		}
	}

	/**
	 * Shows the transition image: a bundled default on the very first launch, otherwise a server
	 * image whose URL uses the last stored modify time ("0" if none). It then asks
	 * GetCurrentHostTask for the best host; either success callback mounts the home level once,
	 * and a failure mounts nothing here.
	 */
	private void startAyanimUp2Bottom() {
		PostImageState pis = MousekeTools.getImagePis(SpotLiveEngine.AppId
				+ "", "0", DalratorConfSetting.backGroundImageSize,
				"transition", "0_0");
		VarSetting vs = MousekeTools.getAppSettingHandler()
				.readSingleSettingWithKey("modify_time_Name",
						"modify_time_Domain");
		String modifyTime = "0";
		if (vs != null) {
			modifyTime = vs.getValue();
		}
		final String url = MousekeTools
				.makeImageUrl(null, modifyTime, pis);
		VarSetting isFirsted = MousekeTools.getAppSettingHandler()
				.readSingleSettingWithKey("first_in_Name",
						"first_in_Domain");
		// The first_in setting marks a launch that has already happened; the Guojiaxincailiao
		// variant always uses the server image.
		if (isFirsted == null && !CurrentApp.currentAppIsGuojiaxincailiao()) {
			bm_diyici = DalratorConfSetting.readlLocalBitMap(
					getApplicationContext(),
					DalratorConfSetting.homeBgDefaultImgRes);
			// 设为默认
			siv_donghuatupian.setImageBitmap(bm_diyici);
			MousekeTools.getAppSettingHandler().writeSetting("first_in_Name",
					"diyici", "first_in_Domain");
		} else {		
			siv_donghuatupian.setImageUrl("true", url, pis, null, null);
		}
		
		GetCurrentHostTask.initBestHost(this,
				new GetCurrentHostTask.HostListener() {

					@Override
					public void onChinaSuccess() {
						if (!hasMountLevel) {
							SpotLiveEngine.instance
									.mountLevelDescription(transaction, SpotliveTabBarRootActivity.this);
							hasMountLevel = true;
						}
					}

					@Override
					public void onOtherSuccess() {
						if (!hasMountLevel) {
							SpotLiveEngine.instance
									.mountLevelDescription(transaction, SpotliveTabBarRootActivity.this);
							hasMountLevel = true;
						}
					}

					@Override
					public void onFailed() {
					}
				});
	}

	/**
	 * Runs when items arrive. For the Mingde variant, and only the first time, it shows a banner
	 * pager with an enter button; then it hides the transition image, enables the main layout and
	 * starts the GetGuodutuTask update check.
	 */
	private void startAyanimBottom2Up() {
		if (CurrentApp.currentAppIsMingde() && ! hasShowBanner(this)) {
			
			// The tag is saved before the banner is shown, so it appears only once even if the app
			// closes during it.
			saveTagOfShowBanner();
			
			imageIndicatorView = (RelativeLayout) findViewById(ResourceIndex
					.getResourceId("R.id.indicate_view"));
			imageIndicatorView.setVisibility(View.VISIBLE);
			viewPager = (MutipleTouchViewPager) imageIndicatorView
					.findViewById(ResourceIndex
							.getResourceId("R.id.photo_album_viewpager"));

			final int length = resArray.length;
			final List views = new ArrayList();
			for (int i = 0; i < length; i++) {
				ImageView img = new ImageView(this);
				img.setImageResource(resArray[i]);
				img.setScaleType(ImageView.ScaleType.CENTER_CROP);
				views.add(img);
			}
			imagePagerAdapter = new MyViewPagerAdapter(views);
			viewPager.setAdapter(imagePagerAdapter);
			viewPager.setOnPageChangeListener(pageListener);
			viewPager.setCurrentItem(currentIndex, true);

			ayButton = (AyButton) findViewById(ResourceIndex
					.getResourceId("R.id.indicate_view_enter"));
			ayButton.setText("立即体验");
			ayButton.setSpecialBtn(this, AppTitleColors.LIGHT_GREY,
					AppTitleColors.MID_GREY, AppTitleColors.WHITE);
			ayButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Repeated fast taps are ignored; a valid tap hides the banner overlay.
					if (AvoidDoubleClick.clickAble()) {
						imageIndicatorView.setVisibility(View.GONE);
					}
				}
			});
		}
		homePagePictureHasDimiss = true;
		siv_donghuatupian.setVisibility(View.GONE);
		mainLayoutEnabled(true);

		// 先检查再更新
		GetGuodutuTask upgradetask = new GetGuodutuTask(this);
		// An optional update opens the given URL after OK. A mandatory update also schedules
		// ActivityStack.finishAllActivities 2 s after the view intent is sent.
		upgradetask.setUpdateListener(new GetGuodutuTask.UpdateListener() {
			@Override
			public void onCanUpdate(final String message, final String url) {
				AyDialog.showSimpleMsgOnlyOk(SpotliveTabBarRootActivity.this, message,
						new AyDialog.AyDialogListener() {
							@Override
							public void afterClick() {
								Uri uri = Uri.parse(url);
								Intent intent = new Intent(
										Intent.ACTION_VIEW, uri);
								startActivity(intent);
							}
						});
			}

			@Override
			public void onMustUpdate(final String message, final String url) {
				AyDialog.showSimpleMsgOnlyOk(SpotliveTabBarRootActivity.this, message,
						new AyDialog.AyDialogListener() {

							@Override
							public void afterClick() {
								new Handler().postDelayed(new Runnable() {
									public void run() {
										ActivityStack.finishAllActivities();
									}
								}, 2000l);
								Uri uri = Uri.parse(url);
								Intent intent = new Intent(
										Intent.ACTION_VIEW, uri);
								startActivity(intent);
							}
						});
			}
		});
		upgradetask.setTag(taskTag);
		
		upgradetask.executeFirst();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Paired with onResume, this keeps viewOnHomePage true only while this screen is in the
		// foreground.
		DalratorConfSetting.viewOnHomePage = false;
	}

	private void setTabHostBg() {
		isFullLayout = (LinearLayout) findViewById(ResourceIndex
				.getResourceId("R.id.ifFullParent"));
	}

	@Override
	protected void onResume() {
		super.onResume();
		DalratorConfSetting.viewOnHomePage = true;
		// Reapplies the style for the selected key; on the first tab it checks button 0 and stores
		// the first item's data again. dm is refilled and saved here when reset has cleared it.
		setRadioBtnTextColor(key);
		if(key==0){
			radioderGroup.check(radio_firstId);
			if(myNewsList!=null && myNewsList.size()>0){
				saveNextLevelData((Item)myNewsList.get(0));
			}
		}
		if (dm == null) {
			dm = getResources().getDisplayMetrics();
			MousekeTools.setupScreenLayout(dm.widthPixels,
					dm.heightPixels);
			saveDm(dm);
		}

	}

	/**
	 * Stored so the static size getters still work while dm is null.
	 */
	private void saveDm(DisplayMetrics displayMetrics2) {
		PreferenceUtil.init(this);
		PreferenceUtil.commitInt("dm_width", displayMetrics2.widthPixels);
		PreferenceUtil.commitInt("dm_height", displayMetrics2.heightPixels);
	}

	// 获得手机分辩参数
	private void setParameter() {
		dm = getResources().getDisplayMetrics();
		MousekeTools.setupScreenLayout(dm.widthPixels,
				dm.heightPixels);

		// Tab text is the window title size minus 7, e.g. 18 gives 11.
		tabhost_text_size = DalratorConfSetting.window_title_txtsize - 7;
	}

	/**
	 * 发送消息给主线程，用于通知图标更新。
	 * 
	 * @param arg
	 *            按下的是哪一个tabBar
	 */
	private void sendUpdateTabBarMsg(final int arg) {
		final Message smgs = new Message();
		smgs.what = 1;
		smgs.arg1 = arg;
		updateTabBar.sendMessage(smgs);
	}

	@Override
	public void updateList() {
		initItemList(DalratorConfSetting.HomePageId);
		// The transition image is dismissed only when items exist; with an empty list it stays and
		// initUi shows a dialog.
		if (myNewsList.size() > 0) {
			startAyanimBottom2Up();
		}
		// A normal start, or a reload before any tabs exist, starts the host timer. A reload with
		// existing tabs selects tab 0, clears all tabs so initUi can add the new tag set, clears
		// the reload flags, dismisses the dialog and logs in again if needed.
		if (!reload || tabWidget.getChildCount() <= 0) {
			GetCurrentHostTask.startDalratorTimer(this);
			if(CurrentApp.currentAppIsWuliushijie() && DalratorLoginAdapter.hasLogin()){
				new Handler().postDelayed(new Runnable() {
					
					@Override
					public void run() {
						DalratorLoginAdapter.tagEditUserInfo();
						DalratorLoginAdapter.saveUserInfo(SpotliveTabBarRootActivity.this, null);
					}
				}, 3000);
			}
			
		} else {
			key = 0;
			mHost.setCurrentTab(key);
			mHost.clearAllTabs();
			reload = false;
			isSwitching = false;
			if (reloadDialog != null && reloadDialog.isShowing()) {
				reloadDialog.dismiss();
				reloadDialog = null;
			}
			if(DalratorLoginAdapter.hasLogin()){
				MousekeTools.loginAgainWhileSwitch(this);
			}
		}

		// isUpdata stays true for 5 s after each update.
		isUpdata = true;
		if(key==0){
			radioderGroup.check(radio_firstId);
			if(myNewsList!=null && myNewsList.size()>0){
				saveNextLevelData((Item)myNewsList.get(0));
			}
		}
		initUi();
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				isUpdata = false;
			}
		}, 5 * 1000);
		isFullLayout.setVisibility(View.GONE);
	}

	/**
	 * Always true for apps other than Mingde, so their banner never shows; for Mingde it is true
	 * once saveTagOfShowBanner has run.
	 */
	public static boolean hasShowBanner(Context context) {
		if(CurrentApp.currentAppIsMingde()){
		PreferenceUtil.init(context);
		String tag = PreferenceUtil.getString("tagOfBanner", "");
		return tag.equals(tagOfShowBanner);
			
		}else return true;
	}
	
	private void saveTagOfShowBanner(){
		PreferenceUtil.init(this);
		String tag = PreferenceUtil
				.getString("tagOfBanner", "");
		if(!tag.equals(tagOfShowBanner))
			PreferenceUtil.commitString("tagOfBanner", tagOfShowBanner);
	}

	/**
	 * Uses the last saved host; only when none is stored is a host derived from the language.
	 */
	private void initHostFromSharedPreferences() {
		String server = MousekeTools.getLastHost(this);
		if (server == null || "".equals(server)) {
			initHostFromLang();
		}
		MousekeTools.initInterfaceWithNewHost(this, server);
	}

	/**
	 * Order matters: trim the list, build the buttons, then the intents, because each tab's
	 * content comes from intent_0 to intent_4. The tags match those used in onCheckedChanged, e.g.
	 * "ONE1" after one reload.
	 */
	private void initUi() {
		// 截取过多的item.size,使其不大于mostSize
		cutMoreItems();
		int size = myNewsList.size();
		// With no items, a dialog offers only OK, which finishes the activity; no tabs are added.
		if (size == 0) {
			AyDialog.showSimpleMsgOnlyOk(this, "可能是由于网络原因没能获取到数据",
					new AyDialog.AyDialogListener() {
						public void afterClick() {
							finish();
						}
					});
		}
		initRadioButton(myNewsList);
		initIntents(myNewsList);
		if (size >= 1)
			mHost.addTab(mHost.newTabSpec("ONE" + switchAppState)
					.setIndicator("ONE" + switchAppState).setContent(intent_0));
		if (size >= 2)
			mHost.addTab(mHost.newTabSpec("TWO" + switchAppState)
					.setIndicator("TWO" + switchAppState).setContent(intent_1));
		if (size >= 3)
			mHost.addTab(mHost.newTabSpec("THREE" + switchAppState)
					.setIndicator("THREE" + switchAppState).setContent(intent_2));
		if (size >= 4)
			mHost.addTab(mHost.newTabSpec("FOUR" + switchAppState)
					.setIndicator("FOUR" + switchAppState).setContent(intent_3));
		if (size >= 5)
			mHost.addTab(mHost.newTabSpec("FIVE" + switchAppState)
					.setIndicator("FIVE" + switchAppState).setContent(intent_4));

		radioderGroup.setOnCheckedChangeListener(this);
		mainLayoutEnabled(false);
	}

	/**
	 * radioButtons takes the first size buttons and stays empty for zero items; each chosen button
	 * then gets its title and starts its icon load.
	 */
	private void initRadioButton(final List list) {
		final int size = list.size();
		radioButtons.clear();
		switch (size) {
		case 1:
			radioButtons.add(radioButton_first);
			break;
		case 2:
			radioButtons.add(radioButton_first);
			radioButtons.add(radioButton_second);
			break;
		case 3:
			radioButtons.add(radioButton_first);
			radioButtons.add(radioButton_second);
			radioButtons.add(radioButton_third);
			break;
		case 4:
			radioButtons.add(radioButton_first);
			radioButtons.add(radioButton_second);
			radioButtons.add(radioButton_third);
			radioButtons.add(radioButton_fourth);
			break;
		case 5:
			radioButtons.add(radioButton_first);
			radioButtons.add(radioButton_second);
			radioButtons.add(radioButton_third);
			radioButtons.add(radioButton_fourth);
			radioButtons.add(radioButton_fifth);
			break;
		}

		for (int i = 0; i < radioButtons.size(); i++) {
			setRadioButton(list, i, (RadioButton) radioButtons.get(i));
		}
	}

	/**
	 * Toggles whether the radio group and the TabHost are enabled.
	 */
	private void mainLayoutEnabled(final boolean enabled) {
		radioderGroup.setEnabled(enabled);
		mHost.setEnabled(enabled);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean flag;
		// Only the first down event of a back press is intercepted; repeats and every other key go
		// to the normal dispatch.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN
				&& event.getRepeatCount() == 0)// 按下的如果是BACK，同时没有重复
		{
			showExitDialog();
			flag = true;
		} else {
			flag = super.dispatchKeyEvent(event);
		}
		return flag;
	}

	/**
	 * First press: toast, and exit is set for 1.5 s. A second press inside that window finds exit
	 * true and finishes; after the delay the runnable sets it back to false.
	 */
	private void showExitDialog() {
		if (!exit) {
			final Toast toast = Toast.makeText(this,
					getResources().getString(ResourceIndex.getResourceId("R.string.exit_app")),
					Toast.LENGTH_SHORT);
			toast.show();
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					exit = false;
				}
			}, 1500l);
		}
		if (exit) {
			finish();
		}
		exit = true;
	}

	@Override
	protected void onDestroy() {
		// Tears down shared state, stops the engine and sets it to null, then System.exit ends the
		// process, so no static field carries over to the next launch.
		super.onDestroy();
		reset();
		SpotLiveEngine.notify_DeleteTask();
		if (SpotLiveEngine.instance != null) {
			SpotLiveEngine.instance.stopUpdateGps();
			SpotLiveEngine.instance.stop();
			SpotLiveEngine.instance = null;
		}
		System.exit(0);
	}

	/**
	 * Clears the statics and views this activity filled: drawables map, screen metrics, bitmap,
	 * button lists and item list.
	 */
	private void reset() {
		exit = false;

		if (tabBarDrawables != null) {
			tabBarDrawables.clear();
			tabBarDrawables = null;
		}

		DalratorConfSetting.viewOnHomePage = false;
		homePagePictureHasDimiss = false;
		if (dm != null) {
			dm = null;
		}
		// The first-launch bitmap is recycled only if it was loaded and not recycled yet.
		if (bm_diyici != null && !bm_diyici.isRecycled()) {
			bm_diyici.recycle();
			bm_diyici = null;
		}

		ServerDataSynchroHandler.isRequesting = false;

		if (radioButtons != null)
			radioButtons.clear();
		if (radioderGroup != null) {
			MousekeTools.unbindDrawables(radioderGroup);
		}
		if (siv_donghuatupian != null) {
			MousekeTools.unbindDrawables(siv_donghuatupian);
		}
		if (isFullLayout != null) {
			MousekeTools.unbindDrawables(isFullLayout);
		}
		if (myNewsList != null) {
			myNewsList.clear();
		}
		if (radioBtnList != null) {
			radioBtnList.clear();
		}
	}

	/**
	 * These interface callbacks are intentionally left empty for this screen.
	 */
	@Override
	public void showProgressDialog() {

	}

	@Override
	public void setAyTitle(String title) {
	}

	@Override
	public void spotliveOnPause() {
	}

	@Override
	public void spotliveOnResume() {
	}

	@Override
	public void ayRecycle() {

	}

	/**
	 * Loads one button's icon: doInBackground fetches a bitmap TabHostDrawableSize wide with
	 * height 0, and onPostExecute turns it into selected and unselected drawables on the main
	 * thread.
	 */
	class InitTabHost extends AsyncTask<String, Void, Bitmap> {
		Long itemId;
		RadioButton rad;
		String modifyTime;
		PostImageState pis;

		public InitTabHost(final Long itemId, String modifyTime,
				final RadioButton rad, PostImageState pis) {
			super();
			this.itemId = itemId;
			this.rad = rad;
			this.modifyTime = modifyTime;
			this.pis = pis;
			// The map is created on the main thread when the task is built, before any
			// onPostExecute writes to it.
			if (tabBarDrawables == null) {
				tabBarDrawables = new HashMap();
			}
		}

		@Override
		protected Bitmap doInBackground(String... params) {
			BitmapDisplaySize size = new BitmapDisplaySize();
			size.setWidth(DalratorConfSetting.TabHostDrawableSize);
			size.setHeight(0);
			String imgUrl = MousekeTools.makeImageUrl(null,
					modifyTime, pis);
			final SpotliveBitmap bitmap = new SpotliveBitmap(imgUrl,
					pis, null, size);
			pis.setModifyBitmap(true);
			return bitmap.getBitmap(SpotliveTabBarRootActivity.this);
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			super.onPostExecute(result);
			Drawable bitmapDrawable;
			// A null bitmap leaves the button's fallback icon in place.
			if (result != null) {
				final Bitmap Afterbitmap = MousekeTools.getAyBitmap(result,
						DalratorConfSetting.TabHostDrawableSize, 0);
				final int h = Afterbitmap.getHeight();
				final int w = Afterbitmap.getWidth();

				HomeTabBarDrawable h1 = new HomeTabBarDrawable();
				// A tall image (height over 1.5 times width) is used as two states: top half
				// unselected, bottom half selected. E.g. 60×120: 120 > 90, so each half is 60×60.
				// Otherwise one square drawable serves both states.
				if (h > w * 1.5) {
					Bitmap up = MousekeTools.cutBitmap(Afterbitmap, 0, 0, w,
							h / 2);
					Bitmap down = MousekeTools.cutBitmap(Afterbitmap, 0, h / 2,
							w, h / 2);

					Drawable select = new BitmapDrawable(down);
					select.setBounds(0, 0, w, h / 2);
					Drawable unSelect = new BitmapDrawable(up);
					unSelect.setBounds(0, 0, w, h / 2);

					h1.setSelect(select);
					h1.setUnselect(unSelect);
					h1.setW(w);
					h1.setH(h / 2);
				} else {
					bitmapDrawable = new BitmapDrawable(Afterbitmap);
					bitmapDrawable.setBounds(0, 0, w, w);

					h1.setSelect(bitmapDrawable);
					h1.setUnselect(bitmapDrawable);
					h1.setW(w);
					h1.setH(w);

				}
				tabBarDrawables.put(itemId, h1);
				Drawable drawable;
				// Only the item at the current key shows the selected icon and select color; the
				// others get the unselected icon.
				if (((Item) myNewsList.get(key)).getItemId().longValue() == itemId.longValue()) {
					rad.setTextColor(h1.selectColor);

					drawable = h1.getSelect();
				} else {
					drawable = h1.getUnselect();

				}
				drawable.setBounds(0, 0, h1.getW(), h1.getH());
				rad.setCompoundDrawables(null, drawable, null, null);
				return;
			}
		}
	}

	/**
	 * The home transaction must exist before startAyanimUp2Bottom, whose host callbacks mount with
	 * it.
	 */
	private void startAmin() {
		AyTransaction t = new AyTransaction(DalratorConfSetting.HomePageId, null,
				0);
		transaction = t;
		siv_donghuatupian = (SpotliveImageView) findViewById(ResourceIndex
				.getResourceId("R.id.bjrnLogo"));
		siv_donghuatupian.setVisibility(View.VISIBLE);
		this.startAyanimUp2Bottom();
	}

	 /**
	  * Callback through which another screen asks this activity to rebuild; the dialog passed in
	  * is dismissed when the rebuild finishes.
	  */
	 public static interface OnReloadListener {
	
	 public void onReload(CustomProgressDialog d);
	
	 }

	/**
	 * Shown when a button is chosen that has no matching item.
	 */
	private void toastNoDataInfo() {
		String info = MousekeTools
				.getTextFromResId(getApplicationContext(), "server_no_data");
		MousekeTools.showToast(info, getApplicationContext());
	}

	private void startCheckUpdateFastHostTimer() {
		DalratorTimer.cancelAllTimer();
		if (hostDialog == null) {
			hostDialog = new CustomProgressDialog(this, 0);
		}
		if (!hostDialog.isShowing()) {
			hostDialog.show();
		}
		dalratorTimer = new DalratorTimer();
		task = new TimerTask() {

			@Override
			public void run() {
				taskCount++;
				if (GetCurrentHostTask.hasUpdated(getApplicationContext())
						|| taskCount >= 1) {
					if (hostDialog != null) {
						if (hostDialog.isShowing()) {
							hostDialog.dismiss();
						}
					}
					stopCheckUpdateFastHostTimer();
				}
			}
		};

		dalratorTimer.aySchedule(task, 0, 100);
	}

	final void stopCheckUpdateFastHostTimer() {
		if (dalratorTimer != null && task != null) {
			dalratorTimer.cancel();
			dalratorTimer = null;
			task.cancel();
			task = null;
		}
	}

	/**
	 * Writes the item's parent id, id, type, theme and spot layout to the "next_ui" preferences,
	 * each with its own commit; the type is parsed as an int, so a non-numeric type throws.
	 */
	private void saveNextLevelData(Item item) {
		if(SpotLiveEngine.userInfo==null) SpotLiveEngine.userInfo = getSharedPreferences("next_ui", MODE_PRIVATE);
		SpotLiveEngine.userInfo.edit().putLong("parentId", item.getParentId()).commit();
		SpotLiveEngine.userInfo.edit().putLong("itemId", item.getItemId()).commit();
		SpotLiveEngine.userInfo.edit().putInt("type", Integer.parseInt(item.getType())).commit();
		SpotLiveEngine.userInfo.edit().putString("theme", item.getOption1()).commit();
		SpotLiveEngine.userInfo.edit().putLong("spotlayout", item.getSpotLayout()).commit();
	}

}
