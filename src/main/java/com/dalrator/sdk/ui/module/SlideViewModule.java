/*
 * Keeps one full-width picture and a one-pixel grey line at its bottom. The picture cycles through
 * the level's slide items or, when the level has none, through the product pictures. setAndStart
 * picks the list, sets the picture height and shows the first picture; startTimer then posts a
 * message each period, and the handler advances showIndex on the view's thread. A tap opens the
 * shown slide item; product pictures open nothing.
 */
package com.dalrator.sdk.ui.module;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.ormdb.entities.CoreData.Item;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.system.DalratorTimer;
import com.dalrator.sdk.tools.AvoidDoubleClick;
import com.dalrator.sdk.tools.imagecache.SpotliveImageView;
import com.dalrator.sdk.tools.merchants.MerchantsImage;
import com.dalrator.sdk.ui.stage.SpotliveTabBarRootActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.TimerTask;

/**
 * The banner at the top of a level: its slide items (the level's type "11" items, see
 * MousekeTools.getCurrentSlideItem), or the product pictures given by setMerchantsImages when it is
 * started without a level. The pictures take turns on a timer; a tap on an item opens it. A
 * banner with nothing to show takes no height.
 */
public class SlideViewModule extends FrameLayout {

	/**
	 * showSlide is called after each picture is set, and hideSlide before each timed change.
	 */
	public interface AfterLoadAllSlideDateListener {
		void showSlide();

		void hideSlide();
	}

	/**
	 * Receives the height chosen in setAndStart, which is 0 when there is nothing to show.
	 */
	public interface SlideViewHeightListener {
		void afterGetSlideViewHeight(int slideViewHeight);
	}

	public boolean showNewGoodsBanner = false;
	private final SpotliveImageView imageView;
	private final View bottomLine;
	/**
	 * Slide items win over product pictures whenever there is at least one; size and showIndex
	 * then refer to them.
	 */
	private List items = new ArrayList();
	private List merchantsImages = new ArrayList();
	private Item parentItem;
	private int showIndex = 0;
	private DalratorTimer timer;
	private TimerTask timerTask;
	private AfterLoadAllSlideDateListener afterLoadAllSlideDateListener;
	private SlideViewHeightListener slideViewHeightListener;

	public SlideViewModule(Context context) {
		this(context, null);
	}

	public SlideViewModule(Context context, AttributeSet attrs) {
		super(context, attrs);
		imageView = new SpotliveImageView(context);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		bottomLine = new View(context);
		bottomLine.setBackgroundColor(Color.LTGRAY);
		addView(bottomLine, new LayoutParams(LayoutParams.MATCH_PARENT, 1, Gravity.BOTTOM));
		imageView.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Only slide items open on a tap; showIndex is reset in setAndStart and wrapped by
				// showCurrent.
				if (items.size() > 0 && AvoidDoubleClick.clickAble())
					LevelUp.levelUp(getContext(), items, showIndex);
			}
		});
	}

	public void hideBottomLine() {
		bottomLine.setVisibility(View.GONE);
	}

	public void setBottomPadding(int padding) {
		setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), padding);
	}

	public void setMerchantsImages(List images) {
		// Null becomes an empty list, so size and showCurrent never meet a null.
		merchantsImages = images == null ? new ArrayList() : images;
	}

	public void setAfterLoadAllSlideDateListener(AfterLoadAllSlideDateListener listener) {
		afterLoadAllSlideDateListener = listener;
	}

	public void setSlideViewHeightListener(SlideViewHeightListener listener) {
		slideViewHeightListener = listener;
	}

	private int size() {
		return items.size() > 0 ? items.size() : merchantsImages.size();
	}

	/**
	 * With a level its slide items are shown, without one the product pictures. The banner is half
	 * as high as the screen is wide.
	 */
	public void setAndStart(AyTransaction transaction, Context context) {
		if (transaction != null) {
			parentItem = MousekeTools.getItemWithTransaction(transaction);
			items = MousekeTools.getItemsFromType(transaction.getTransactionId(), DalratorConfSetting.type_background, 0);
		} else {
			// Without a level the slide list is emptied, so the product pictures show; parentItem
			// keeps any value from an earlier start.
			items = new ArrayList();
		}
		showIndex = 0;
		// Half the screen width, e.g. 540 on a screen 1080 pixels wide, or 0 when both lists are
		// empty.
		int height = size() == 0 ? 0 : SpotliveTabBarRootActivity.getScreenWidth() / 2;
		imageView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, height));
		showCurrent();
		if (slideViewHeightListener != null)
			slideViewHeightListener.afterGetSlideViewHeight(height);
	}

	private void showCurrent() {
		if (size() == 0)
			return;
		// Wraps around: with three pictures, the handler's step from index 2 to 3 lands back on 0.
		if (showIndex >= size())
			showIndex = 0;
		if (items.size() > 0)
			((Item) items.get(showIndex)).showImg(imageView, "slide", parentItem);
		else
			((MerchantsImage) merchantsImages.get(showIndex)).showPimg(imageView);
		if (afterLoadAllSlideDateListener != null)
			afterLoadAllSlideDateListener.showSlide();
	}

	/**
	 * The timer task runs off this thread; posting to this Handler, bound to the looper of the
	 * thread that built the view, moves the picture change onto that thread.
	 */
	final Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// With zero or one picture the picture is never changed.
			if (size() < 2)
				return;
			if (afterLoadAllSlideDateListener != null)
				afterLoadAllSlideDateListener.hideSlide();
			showIndex++;
			showCurrent();
		}
	};

	public void startTimer() {
		// Stopping first keeps repeated calls from leaving an older timer running.
		stopTimer();
		timer = new DalratorTimer();
		timerTask = new TimerTask() {
			public void run() {
				handler.sendEmptyMessage(1);
			}
		};
		// The first change comes one period after the start, then one comes each period.
		timer.aySchedule(timerTask, DalratorConfSetting.bg_chixu_time, DalratorConfSetting.bg_chixu_time);
	}

	public void stopTimer() {
		DalratorTimer.cancelTimer(timer, timerTask);
		timer = null;
		timerTask = null;
	}
}
