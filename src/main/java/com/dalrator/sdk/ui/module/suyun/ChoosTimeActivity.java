/*
 * Shows a bottom panel with day, hour and minute wheels and returns the chosen time as a
 * "time_choosed" result extra. On open, the wheels default to now plus offsetMin minutes, and
 * while today is selected a scroll listener pushes any earlier pick forward again. In the custom()
 * variant, the minute wheel has four items that are multiplied by beishu (15) to give quarter
 * hours, the offset is zero, and the day text carries the year. Every close path goes through
 * cancel(), which runs a slide-out animation once and then finishes the activity.
 */
package com.dalrator.sdk.ui.module.suyun;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrator.apps.main.AppTitleColors;
import com.dalrator.sdk.engine.CurrentApp;
import com.dalrator.sdk.engine.ResourceIndex;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.tools.AnimationTools;
import com.dalrator.sdk.tools.AvoidDoubleClick;
import com.dalrator.sdk.ui.stage.base.DalratorActivity;
import com.dalrator.sdk.ui.view.AyButton;
import com.dalrator.sdk.ui.view.wheel.adapters.AbstractWheelTextAdapter;
import com.dalrator.sdk.ui.view.wheel.adapters.NumericWheelAdapter;
import com.dalrator.sdk.ui.view.wheel.widget.OnWheelScrollListener;
import com.dalrator.sdk.ui.view.wheel.widget.WheelView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class ChoosTimeActivity extends DalratorActivity {

	int currentTxtSize = DalratorConfSetting.window_title_txtsize - 3;
	AyButton cancel, ok;
	WheelView hours, mins, day;

	Calendar calendar;
	
	RelativeLayout chooseMainLayout;
	LinearLayout choose_time_main;
	View topLine;
	
	/**
	 * hasDisMiss makes the closing animation and finish run once, even if the OK button, the back
	 * key and outside taps all arrive.
	 */
	final void cancel() {
		if (!hasDisMiss) dismissMainLayout();
	}
	
	final boolean custom(){
		return (CurrentApp.currentAppIsSanjinxing() || CurrentApp.currentAppIsSanjinxing_Driver());
	}

	private void dismissMainLayout() {
		hasDisMiss = true;

		Animation a = AnimationTools.outToBottomAnimation();
		// Keeps the panel at its slid-out position until the activity finishes, so it does not
		// flash back into view.
		a.setFillAfter(true);
		a.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				chooseMainLayout.setVisibility(View.GONE);

				// Before finishing, this sets an intent on CurrentApp with REFRESH_CURRENT_UI
				// false, 20 ms after the panel is hidden.
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						Intent intent = new Intent();
						intent.putExtra(WaitingActivity.REFRESH_CURRENT_UI, false);
						CurrentApp.setCurrentIntent(intent);

						ChoosTimeActivity.this.finish();
					}
				}, 20);
			}
		});
		choose_time_main.startAnimation(a);
	}

	private void initLayout() {
		// 最外层布局
		chooseMainLayout = (RelativeLayout) findViewById(ResourceIndex.getResourceId("R.id.choose_time_mainlayout"));
		topLine = findViewById(ResourceIndex.getResourceId("R.id.choose_time_top_line"));
		if(CurrentApp.currentAppIsWuliushijie())topLine.setBackgroundColor(AppTitleColors.RED_BRIGHT);
		else if(CurrentApp.currentAppIsShunfengche()) topLine.setBackgroundColor(AppTitleColors.GREEN_FOREST);
		else topLine.setBackgroundColor(AppTitleColors.MID_GREY);
		
		// 点击之后关闭当前Activity
		chooseMainLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// AvoidDoubleClick.clickAble() throttles repeated taps before any id check.
				if (!AvoidDoubleClick.clickAble()) return;
				int id = v.getId();
				// Clicks reported with the id of a button or a wheel are ignored; any other click
				// on the outer layout closes the picker.
				if ((id == ResourceIndex.getResourceId("R.id.choose_time_cancel") || id == ResourceIndex.getResourceId("R.id.choose_time_ok")
						|| id == ResourceIndex.getResourceId("R.id.choose_time_day") || id == ResourceIndex.getResourceId("R.id.choose_time_hour")
						|| id == ResourceIndex.getResourceId("R.id.choose_time_mins"))) { return; }
				cancel();
			}
		});

		choose_time_main = (LinearLayout) findViewById(ResourceIndex.getResourceId("R.id.choose_time_main"));

		// 确认、取消按钮
		cancel = (AyButton) findViewById(ResourceIndex.getResourceId("R.id.choose_time_cancel"));
		ok = (AyButton) findViewById(ResourceIndex.getResourceId("R.id.choose_time_ok"));
		cancel.setTextSize(currentTxtSize);
		cancel.setText("取消");
		ok.setTextSize(currentTxtSize);
		ok.setText("确定");
		// Only the OK button gets SCARLET as its second colour; cancel uses MID_GREY for both.
		ok.setSpecialBtn(this, 0, AppTitleColors.MID_GREY, AppTitleColors.SCARLET);
		cancel.setSpecialBtn(this, 0, AppTitleColors.MID_GREY, AppTitleColors.MID_GREY);

		// 小时
		hours = (WheelView) findViewById(ResourceIndex.getResourceId("R.id.choose_time_hour"));
		// Hour items are 0..23, formatted as two digits.
		NumericWheelAdapter hourAdapter = new NumericWheelAdapter(this, 0, (23), "%02d");
		hourAdapter.setDanwei("时");
		hourAdapter.setItemResource(ResourceIndex.getResourceId("R.layout.wheel_text_item"));
		hourAdapter.setItemTextResource(ResourceIndex.getResourceId("R.id.text"));
		hourAdapter.setTextSize(currentTxtSize);
		hours.setViewAdapter(hourAdapter);
		hours.setCyclic(false);

		// 分钟
		mins = (WheelView) findViewById(ResourceIndex.getResourceId("R.id.choose_time_mins"));
		NumericWheelAdapter minuteAdapter;
		
		// In custom() mode there are four minute items (0..3), shown as item times beishu: 00, 15,
		// 30 and 45. The zero offset lets the current quarter be picked. Other apps get 60
		// single-minute items.
		if(custom()){
			offsetMin = 0;
			minuteAdapter = new NumericWheelAdapter(this, 0, (3), "%02d");
			minuteAdapter.setBeishu(beishu);
		}
		else {
			minuteAdapter = new NumericWheelAdapter(this, 0, (59), "%02d");
		}
		minuteAdapter.setDanwei("分");
		minuteAdapter.setItemResource(ResourceIndex.getResourceId("R.layout.wheel_text_item"));
		minuteAdapter.setItemTextResource(ResourceIndex.getResourceId("R.id.text"));
		minuteAdapter.setTextSize(currentTxtSize);
		mins.setViewAdapter(minuteAdapter);
		mins.setCyclic(false);

		
		// 设置默认的当前时间，并加上偏移的分钟数
		calendar = Calendar.getInstance(Locale.CHINA);
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int minute = calendar.get(Calendar.MINUTE);
		// Adds the offset and carries into the next hour; for example, 14:55 plus 10 gives 15:05.
		// At 23:55 the hour becomes 24, so the hour wheel shows 0 and the day wheel moves to
		// tomorrow.
		minute = minute + offsetMin;
		if (minute >= 60) {
			hour++;
			minute = minute - 60;
		}

		hours.setCurrentItem(hour % 24);
		// Converts minutes to a wheel index. In custom() mode 14:50 gives 50 / 15 = 3, which is
		// the 45 item, so the default rounds down to the quarter.
		mins.setCurrentItem(minute / beishu);

		day = (WheelView) findViewById(ResourceIndex.getResourceId("R.id.choose_time_day"));
		// The adapter keeps this calendar instance. Later reassignments of the activity's calendar
		// field do not change it, so day offsets stay relative to the time the picker opened.
		DayArrayAdapter dayAdapter = new DayArrayAdapter(this, calendar);
		day.setViewAdapter(dayAdapter);
		if (hour > 23) day.setCurrentItem(1);

		// 添加滑动监听事件
		hours.addScrollingListener(onWheelScrollListener);
		// In custom() mode the minute wheel has no listener, but hour and day scrolls still run
		// the clamping on the minute wheel.
		if(!custom())mins.addScrollingListener(onWheelScrollListener);// custom模式下分钟不做限制
		day.addScrollingListener(onWheelScrollListener);

		final DayArrayAdapter dayArrayAdapter = dayAdapter;
		ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int hourChoosed = hours.getCurrentItem();
				String hourStr = "";
				if (hourChoosed > 9) {
					hourStr = hourChoosed + "";
				} else {
					hourStr = "0" + hourChoosed;
				}
				int minChoosed = mins.getCurrentItem();
				// Turns the wheel index back into minutes; in custom() mode, index 2 becomes 30.
				minChoosed = minChoosed * beishu;
				String minStr = "";
				if(minChoosed > 9){
					minStr = minChoosed + "";
				} else {
					minStr = "0" + minChoosed;
				}
				
				String ret;
				// Custom day text already has the year (yyyy-MM-dd). Otherwise the chosen day's
				// year is prepended to MM-dd.
				if(custom()){
					String hms = hourStr + ":" + minStr + ":00";
					// getMonthDayTxt reads the text cached when that day row was built, so the
					// selected row must have been rendered. Index 0 still yields the real date,
					// not the label shown for today.
					ret = dayArrayAdapter.getMonthDayTxt(day.getCurrentItem()) + " " + hms;
				}else{
					// 加上选取的时间
					String hms = hourStr + ":" + minStr + ":00";
					// The year comes from the chosen day, not from the opening date, so picking a
					// day past 31 December carries the next year.
					Calendar chosenDay = (Calendar) dayArrayAdapter.calendar.clone();
					chosenDay.add(Calendar.DAY_OF_YEAR, day.getCurrentItem());
					ret = new SimpleDateFormat("yyyy").format(chosenDay.getTime()) + "-" + dayArrayAdapter.getMonthDayTxt(day.getCurrentItem()) + " " + hms;// yyyy-MM-dd HH:mm:ss
				}

				setTimeResultAndFinish(ret);
			}

		});

		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				cancel();
			}
		});

		showMainLayout();

		// With the show-only-date extra, the hour and minute wheels are hidden, but OK still
		// appends their current values to the result.
		if (show_only_ymd) {
			hours.setVisibility(View.GONE);
			mins.setVisibility(View.GONE);
		}
	}

	/**
	 * Reuses the launching intent as the result intent. The result is set before cancel() starts
	 * the closing animation.
	 */
	final void setTimeResultAndFinish(String ret) {
		intent.putExtra("time_choosed", ret);
		setResult(Activity.RESULT_OK, intent);// 把设置的时间回传回去

		cancel();
	}

	// 显示最外层布局
	private void showMainLayout() {
		choose_time_main.startAnimation(AnimationTools.inFromBottomAnimation());
	}

	// 时间滑动监听事件
	OnWheelScrollListener onWheelScrollListener = new OnWheelScrollListener() {

		@Override
		public void onScrollingStarted(WheelView wheel) {
		}

		@Override
		// 通过获取小时和分钟的数据来进行比较，确定需要滑动到的位置
		public void onScrollingFinished(WheelView wheel) {
			// 只在当天才做处理
			if (day.getCurrentItem() == 0) {
				// Only today's selection is constrained, against a fresh reading of now plus
				// offsetMin; later days allow any hour and minute.
				calendar = Calendar.getInstance(Locale.CHINA);
				int hour = calendar.get(Calendar.HOUR_OF_DAY);
				int minute = calendar.get(Calendar.MINUTE);

				int chooseHour = hours.getCurrentItem();
				int chooseMin = mins.getCurrentItem();

				// 加上时间偏移量
				minute = minute + offsetMin;
				// 如果大于当前小时的话
				if (chooseHour > hour) {
					// 相差多少小时
					int offsetHour = chooseHour - hour;
					// 只处理相差1小时的情况
					if (offsetHour == 1) {
						// 如果分钟 已经大于60就更改小时增加
						if (minute >= 60) {
							// This covers a pick exactly one hour ahead when now plus the offset
							// has crossed into that hour. For example, at 14:55 with offset 10,
							// minute is 65; a 15:02 pick is below 5, so the minute wheel scrolls 3
							// items, with 3 * 50 as the second argument.
							int offsetMin = minute - chooseMin - (offsetHour * 60);
							if (chooseMin < minute - 60) mins.scroll(minute - 60 - chooseMin, offsetMin * 50);
						}
					}
				} else if (chooseHour == hour) {// 如果和当前小时一样的话
												// 如果大于60 取相差分钟值
					if (minute >= 60) {
						// 设置到下一个小时
						hours.scroll(1, 50);
						// In the same hour with the offset crossing 60, the hour wheel is moved
						// one step and the minutes are scrolled by minute - 60 - chooseMin. At
						// 14:55 with a pick of 14:02, that is 3.
						int offsetMin = minute - 60 - chooseMin;
						mins.scroll(offsetMin, Math.abs(offsetMin) * 50);
					} else {
						// Compares in wheel units. In non-custom mode (beishu 1), now 14:30 plus
						// 10 gives 40, so a pick of 14:20 scrolls 20 items forward; later picks
						// are left alone.
						if (chooseMin < minute / beishu) {
							int offsetMin = minute / beishu - chooseMin;
							mins.scroll(offsetMin, offsetMin * 50);
						} // 否则不处理
					}
				} else {// 小于当前小时的情况，重置为当前时间加偏移量
					// 重置小时
					if (minute >= 60) {// 重置下分钟，判断需要不，如果分钟
										// 大于60，取下一个小时
						hour++;// 取下一个小时
						// A past hour resets both wheels to now plus the offset, with the same
						// carry and midnight rollover as in initLayout.
						minute = minute - 60;// 得到下小时的偏移量
					}
					hours.setCurrentItem(hour % 24);
					if (hour > 23) day.setCurrentItem(1);

					mins.setCurrentItem(minute / beishu);
				}
			}
		}
	};

	String currentYear;
	Intent intent;

	public static final String show_only_ymd_key = "show_only_ymd";
	/**
	 * The default 10-minute lead; initLayout sets it to 0 in custom() mode.
	 */
	int offsetMin = 10;
	/**
	 * Minutes per minute-wheel item. onCreate sets it to 15 or 1 before initLayout, which relies
	 * on it for the adapter and the default index.
	 */
	int beishu = 15;
	private boolean show_only_ymd = false;
	private boolean hasDisMiss = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		intent = getIntent();
		show_only_ymd = intent.getBooleanExtra(show_only_ymd_key, false);

		setContentView(ResourceIndex.getResourceId("R.layout.suyun_choose_time"));
		if(custom()){
			// This must run before initLayout, which uses beishu to build the minute adapter and
			// to pick the default index.
			beishu = 15;
		} else {
			beishu = 1;
		}
		initLayout();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The back key goes through the same animated close instead of an immediate finish.
			cancel();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Adapter for days schuduler.
	 */
	class DayArrayAdapter extends AbstractWheelTextAdapter {

		Calendar calendar;
		/**
		 * Seven day rows: today plus six following days.
		 */
		private final int daysCount = 6;

		/**
		 * Maps each row index to its formatted date. It is filled only when getItem builds a row,
		 * and getMonthDayTxt returns null for an index not yet built.
		 */
		Map daysMap;

		/**
		 * Constructor
		 * 
		 * @param context
		 *            the current context
		 */
		protected DayArrayAdapter(Context context, Calendar calendar) {
			super(context, ResourceIndex.getResourceId("R.layout.suyun_time2_day"), 0);
			this.calendar = calendar;

			daysMap = new HashMap();

			setItemTextResource(ResourceIndex.getResourceId("R.id.time2_monthday"));
		}

		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			// Each row works on a clone, so adding the index offset leaves the shared base
			// calendar unchanged.
			Calendar day = (Calendar) calendar.clone();
			// 按当前下标偏移天数
			day.add(Calendar.DAY_OF_YEAR, index);

			View view = super.getItem(index, cachedView, parent);
			TextView textView = (TextView) view.findViewById(ResourceIndex.getResourceId("R.id.time2_weekday"));
			textView.setTextSize(currentTxtSize);
			// Row 0 has an empty weekday label. Later rows show the short weekday name, and in
			// custom() mode the weekday view is hidden.
			if (index == 0) {
				textView.setText("");
			} else {

				if(!custom()){
					textView.setText(new SimpleDateFormat("EEE").format(day.getTime()));
					textView.setVisibility(View.VISIBLE);
				}else textView.setVisibility(View.GONE);
			}

			textView = (TextView) view.findViewById(ResourceIndex.getResourceId("R.id.time2_monthday"));
			if (show_only_ymd) textView.setGravity(Gravity.CENTER);
			textView.setTextSize(currentTxtSize);
			
			// custom() rows carry the full date because the OK handler uses this text as is. Other
			// rows store only month and day, and OK adds the year.
			String formatDay = custom() ? "yyyy-MM-dd" : "MM-dd";
			String monthDay = new SimpleDateFormat(formatDay).format(day.getTime());
			textView.setTextColor(0xff111111);
			// 保存map数据，返回时取得当前选中的日期
			daysMap.put(index, monthDay);
			// currentYear is set once, from the first row built, and is never refreshed.
			if (currentYear == null) {
				DateFormat sf = new SimpleDateFormat("yyyy");
				currentYear = sf.format(day.getTime());
			}

			// Row 0 shows a fixed label for today, while daysMap still holds its real date.
			textView.setText(index == 0 ? "今天" : monthDay);

			return view;
		}

		@Override
		public int getItemsCount() {
			return daysCount + 1;
		}

		@Override
		protected CharSequence getItemText(int index) {
			// Returns empty because getItem writes both text views itself after the superclass
			// builds the row.
			return "";
		}

		public String getMonthDayTxt(int index) {
			return (String) daysMap.get(index);
		}
	}
}
