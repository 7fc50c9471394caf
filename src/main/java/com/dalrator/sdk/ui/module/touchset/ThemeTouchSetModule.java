/*
 * Fills a scrolling module with "hood" blocks, one per child item of the transaction, and inserts
 * them one at a time. setAndStart must come first: it reads the spacing from the item's option7
 * JSON, creates the handler and installs the touch listener that sets isScroll. updateList then
 * loads and filters the children, adds slideViewModule and starts a 10 ms Timer. Each tick goes
 * through updateUiHander to addNextItem, which appends the next block and a spacer until
 * addItemIndex reaches the list size. Each block's view comes from a TouchSetItemInterface chosen
 * by the item's numeric type.
 */
package com.dalrator.sdk.ui.module.touchset;

import android.content.Context;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.dalrator.apps.main.AppTitleColors;
import com.dalrator.sdk.engine.CurrentApp;
import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.SpotLiveEngine;
import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.ormdb.entities.CoreData.Item;
import com.dalrator.sdk.tools.AyLog;
import com.dalrator.sdk.tools.UpdateUiHander;
import com.dalrator.sdk.tools.ayshare.interfaces.NotifyMacroDataInterface;
import com.dalrator.sdk.ui.module.SlideViewModule;
import com.dalrator.sdk.ui.module.base.SpotliveModule;
import com.dalrator.sdk.ui.stage.SpotliveTabBarRootActivity;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class ThemeTouchSetModule extends SpotliveModule implements
	NotifyMacroDataInterface {

    /**
     * Type codes read from each item's getTouchSetItemType and mapped to a view class in
     * getTouchSetItemInterface; a code with no case falls back to TouchGridview3x3OnlyTitle.
     */
    private static final int caption_list_hood = 1;
    private static final int stack_hood = 2;
    private static final int for_fantastic_hood = 3;
    private static final int left_photo_hood = 4;
    private static final int right_photo_hood = 5;
    private static final int open_space_hood = 6;
    private static final int bar_hood = 7;
    private static final int notebook_hood = 8;
    private static final int trip_left_hood = 9;
    private static final int trip_right_hood = 10;
    private static final int regular_hood = 11;
    private static final int grid_right_hood = 12;
    private static final int grid_top_hood = 13;
    private static final int hyper_caption_list_hood = 14;
    private static final int hood_Empty = 15;
    private static final int align_left_gridview = 16;
    private static final int wavelineView = 17;

    private static final int legsOnRightView = 18;
    private static final int legsOnRightView_ = 19;
    private static final int forumHood = 20;
    private static final int hood_Countdown = 21;

    /**
     * Upper limit on how many hoods initShowItems keeps; later entries are dropped.
     */
    private static final int hoodCount = 20;

    /**
     * True from ACTION_DOWN to ACTION_UP or ACTION_CANCEL on hasSlideLayout. While it is true,
     * ticks add nothing, so no hood is inserted while a finger is down.
     */
    boolean isScroll = false;

    UpdateUiHander updateUiHander;

    /**
     * Index of the next entry of showTouchSetItems to insert; it rises by one per inserted block
     * and does not pass the list size.
     */
    private int addItemIndex = 0;

    List showTouchSetItems;
    /**
     * Used by every block whose height is not fixed: full width, with a height that wraps its
     * content.
     */
    FrameLayout.LayoutParams params_Warp;
    private FrameLayout.LayoutParams spaceParam;

    /**
     * Static, so one list is shared by all instances; ayRecycle calls clear on each TouchSetTimer
     * in it and then empties it.
     */
    public static List touchSetTimers = null;// 记录手品 中所有的 timer 进行更新

    /**
     * Gap in pixels used for the spacer between blocks and for the slide's bottom padding; it
     * defaults to 1, is replaced in the constructor and is replaced again by spaceLength from
     * option7.
     */
    int spaceHeight = 1;

    public ThemeTouchSetModule(Context context) {
	super(context);

	// Unless the key is one of these two values, the gap is a sixtieth of the screen height, e.g.
	// 1920 / 60 = 32 px.
	if (!SpotLiveEngine.SecretKey.equals("APP_SECRET_KEY_1")
		&& !SpotLiveEngine.SecretKey.equals("APP_SECRET_KEY_2")) {
	    spaceHeight = SpotliveTabBarRootActivity.getScreenHeight() / 60;
	}
	slideViewModule = new SlideViewModule(context);
	if (CurrentApp.currentAppIsKongshenghuo()) {
	    slideViewModule.setPadding(0, 0, 0, 0);
	} else {
	    slideViewModule.setPadding(0, 0, 0, spaceHeight);
	}
	slideViewModule.hideBottomLine();
	params_Warp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT,
		FrameLayout.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Order matters: the list is loaded before the timer starts, and the slide is added before any
     * block so it stays above them.
     */
    private void addAllHood() {
	initShowItems();
	hasSlideCurrentLayout.addView(slideViewModule, params);
	addItemView2ScrollView();

    }

    private void addItemView2ScrollView() {

	// Built here, after initSpaceHeight has run in setAndStart, so the spacer uses the final
	// spaceHeight.
	spaceParam = new FrameLayout.LayoutParams(
		FrameLayout.LayoutParams.FILL_PARENT, spaceHeight);

	startTimer();
    }

    /**
     * Called once per timer tick. A null list, as after ayRecycle, stops the timer; while isScroll
     * is true the tick is skipped without advancing.
     */
    private void addNextItem() {
	if (showTouchSetItems == null) {
	    stopTimer();
	    return;
	}

	int size = showTouchSetItems.size();

	if (!isScroll && addItemIndex != size) {
	    Item tmpItem = (Item) showTouchSetItems.get(addItemIndex);
	    TouchSetItemInterface touchSetItemInterface = getTouchSetItemInterface(Integer
		    .parseInt(tmpItem.getTouchSetItemType()));

	    View view = touchSetItemInterface.getView(tmpItem);
	    view.setBackgroundColor(AppTitleColors.WHITE);

	    touchSetItemInterface.initView();
	    // Despite its name this holds a height; a fixed height is used only for the Miaocai app,
	    // and all other blocks wrap their content.
	    int width = touchSetItemInterface.getChildHeight();

	    if (width != TouchParent.height_warp && CurrentApp.currentAppIsMiaocai()) {
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
			FrameLayout.LayoutParams.FILL_PARENT, width);
		hasSlideCurrentLayout.addView(view, params);
	    } else {
		hasSlideCurrentLayout.addView(view, params_Warp);
	    }

	    // A spacer follows every block except the last, so three items give block, spacer, block,
	    // spacer, block.
	    if (size > 1 && addItemIndex != size - 1) {
		LinearLayout separateView = new LinearLayout(context);
		separateView.setOrientation(LinearLayout.VERTICAL);

		separateView.setLayoutParams(spaceParam);
		separateView.setBackgroundColor(Color.TRANSPARENT);

		hasSlideCurrentLayout.addView(separateView, spaceParam);
	    }

	    addItemIndex++;
	    // will close the timer when addItemIndex == size
	} else if (addItemIndex == size) {
	    stopTimer();
	}
    }

    private TouchSetItemInterface getTouchSetItemInterface(int touchSetType) {
	TouchSetItemInterface touchSetItemInterface = null;
	AyLog.d("Hood", "type -- >" + touchSetType);
	switch (touchSetType) {
	case caption_list_hood:// def项+海报
	    touchSetItemInterface = new NormalListUnikey(context);
	    break;
	case stack_hood:// 可堆叠
	    touchSetItemInterface = new OnlyOnePictureListUnikey(context);
	    break;
	case for_fantastic_hood:// 可炫 随机4个
	    touchSetItemInterface = new RandomFourItemGridViewUnikey(context);
	    break;
	case left_photo_hood:// 亮眼 左大
	    touchSetItemInterface = new ThreePictureLeftBigUnikey(context);
	    break;
	case right_photo_hood:// 亮眼 右大
	    touchSetItemInterface = new ThreePictureRightBigUnikey(context);
	    break;
	case open_space_hood:// grid品
	    touchSetItemInterface = new TouchGridViewUnikey(context);
	    break;
	case bar_hood:// list品
	    touchSetItemInterface = new TouchHlistViewUnikey(context);
	    break;
	case notebook_hood:// 随心 两横list 3+2
	    touchSetItemInterface = new TwoVerticalListUnikey(context);
	    break;
	case trip_left_hood:// 可炫 左一大三小
	    touchSetItemInterface = new YiHaoDianLeftBigImgUnikey(context);
	    break;
	case trip_right_hood:// 可炫 右一大三小
	    touchSetItemInterface = new YiHaoDianRightBigImgUnikey(context);
	    break;
	case regular_hood:// 随心grid品
	    touchSetItemInterface = new TouchGridview3x3OnlyTitle(context);
	    break;
	case grid_right_hood:// 可炫 有图有标grid
	    touchSetItemInterface = new TouchGridView3x3ImgAndTitle(context);
	    break;
	case grid_top_hood:// 可炫 有图有标有副标grid
	    touchSetItemInterface = new TouchGridView3x3ImgTitleAndSub(context);
	    break;
	case hyper_caption_list_hood:// 58mod ： 58的def+海报 |柱
	    touchSetItemInterface = new Touch58CityHood(context);
	    break;
	// Code 15 picks ForumHood for the LoveTheCity app and CountdownHood for any other app.
	case hood_Empty:
	    if (CurrentApp.currentAppIsLoveTheCity()) {
		touchSetItemInterface = new ForumHood(context);
	    } else {
		touchSetItemInterface = new CountdownHood(context);
	    }
	    break;
	case align_left_gridview:
	    touchSetItemInterface = new TouchAlignleftGridview(context);
	    break;
	case wavelineView:
	    touchSetItemInterface = new WavelineHood(context);
	    break;
	case legsOnRightView:
	    touchSetItemInterface = new RandomTxtImgHood(context);
	    break;
	case legsOnRightView_:
	    touchSetItemInterface = new NormalTxtImgHood(context);
	    break;
	case forumHood:
	    touchSetItemInterface = new ForumHood(context);
	    break;
	case hood_Countdown:
	    touchSetItemInterface = new CountdownHood(context);
	    break;
	default:
	    touchSetItemInterface = new TouchGridview3x3OnlyTitle(context);
	    break;
	}
	return touchSetItemInterface;
    }

    /**
     * Loads the transaction's hoods, then trims the list so only hoods with visible children
     * remain, at most hoodCount of them.
     */
    private void initShowItems() {
	showTouchSetItems = MousekeTools.getHoodItems(
		transaction.getTransactionId(), 0, 1);

	// 判断子item是否有子item 如果无 删除掉父 item
	int itemCount = showTouchSetItems.size();
	if (itemCount != 0) {

	    // Walks backwards so removing index i does not shift the entries not yet checked.
	    for (int i = itemCount - 1; i >= 0; i--) {
		Item item = (Item) showTouchSetItems.get(i);
		List showItems = MousekeTools.getShowItems(item.getItemId(), 0,
			1);
		if (showItems == null || showItems.size() == 0) {
		    showTouchSetItems.remove(i);
		}
	    }

	    itemCount = showTouchSetItems.size();
	    if (itemCount > hoodCount) {
		// Removes from the end down to index hoodCount, e.g. 25 entries lose indices 24 to 20 and
		// keep 20.
		for (int i = itemCount - 1; i > hoodCount - 1; i--) {
		    showTouchSetItems.remove(i);
		}
	    }
	}
    }

    /**
     * Reads option7 as JSON; spaceLength, if present, replaces spaceHeight, and the slide's bottom
     * padding follows it. If option7 does not parse, the exception is printed and neither the gap
     * nor the padding changes.
     */
    private void initSpaceHeight(Item item) {
	String option7 = item.getOption7();

	try {
	    JSONObject jsonObject = new JSONObject(option7);

	    if (jsonObject.has("spaceLength")) {
		int spaceLength = jsonObject.getInt("spaceLength");
		spaceHeight = spaceLength;
	    }

	    slideViewModule.setPadding(0, 0, 0, spaceHeight);
	} catch (Exception e) {
	    e.printStackTrace();
	}

    }

    Timer timer;
    TimerTask timerTask;

    /**
     * Ticks start at once and repeat every 10 ms, each asking the handler to run updateUi. run()
     * executes on the Timer's own background thread, so it does no view work itself.
     */
    private void startTimer() {

	timer = new Timer();

	timerTask = new TimerTask() {

	    @Override
	    public void run() {
		try {

		    updateUiHander.sendEmptyMessage(1);
		} catch (Exception e) {
		    // Any exception while sending stops the ticks, so it is not raised again every 10 ms.
		    stopTimer();
		    e.printStackTrace();
		}

	    }
	};
	timer.schedule(timerTask, 0, 10);
    }

    /**
     * Cancels and clears both the timer and the task; once timer is null, a second call does
     * nothing.
     */
    private void stopTimer() {// 结束
	if (timer != null) {
	    timer.cancel();
	    timer = null;
	    if (timerTask != null) {
		timerTask.cancel();
		timerTask = null;
	    }
	}
    }

    final void updateUi() {
	addNextItem();
    }

    @Override
    public void ayRecycle() {
	super.ayRecycle();
	// Setting the list to null makes any tick still queued stop the timer in addNextItem instead
	// of indexing the list.
	if (showTouchSetItems != null) {
	    showTouchSetItems.clear();
	    showTouchSetItems = null;
	}
	if (touchSetTimers != null && touchSetTimers.size() > 0) {
	    for (TouchSetTimer oneTimer : (List<TouchSetTimer>) touchSetTimers) {
		oneTimer.clear();
	    }
	    touchSetTimers.clear();
	}
    }

    @Override
    public void clearChildMemery() {
	super.clearChildMemery();
    }

    @Override
    public void setAndStart(AyTransaction transaction) {
	super.setAndStart(transaction);
	// The item must be set here, before initSpaceHeight reads its option7 and before updateList
	// builds spacers from spaceHeight.
	this.item = MousekeTools.getItemWithTransaction(transaction);
	initSpaceHeight(item);
	showSlide(false);
	// Each message from the timer task ends in updateUi, so blocks are added through this
	// handler's listener rather than directly in the timer task.
	updateUiHander = new UpdateUiHander(new UpdateUiHander.UpdateUiListener() {

	    @Override
	    public void onUpdateUi() {

		ThemeTouchSetModule.this.updateUi();
	    }

	});

	hasSlideLayout.setOnTouchListener(new View.OnTouchListener() {

	    @Override
	    public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:

		    isScroll = true;
		    break;

		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
		    isScroll = false;
		    break;
		}
		// Returning false leaves the event to the scroll view, so scrolling still works; the
		// listener only watches the event.
		return false;
	    }
	});
    }

    @Override
    public void updateList() {
	super.updateList();
	addAllHood();
    }

    @Override
    public void notifyMacro() {
    }
}
