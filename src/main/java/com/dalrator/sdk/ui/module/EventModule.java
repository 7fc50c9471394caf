/*
 * Shows one event item as a screen: title, subtitle and HTML description, a four-row action list,
 * a countdown line and a favorite toggle in the title bar. setAndStart inflates the event layout
 * into the slide area, and initMainUi wires the views in a fixed order. The first item of type
 * "23" for the transaction is stored in the shared item field; it feeds the texts, the phone row,
 * the detail link and the start and end times. While the timer runs, a SyncTimerTask fires once a
 * second: it advances currentTime and posts Update_Event_Time to the handler, so checkTime and the
 * label update run on the handler's thread. A slide-in message form serves as the sign-up panel
 * and sends its contents to the server as JSON.
 */
package com.dalrator.sdk.ui.module;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalrator.sdk.engine.ResourceIndex;
import com.dalrator.sdk.engine.FavoriteTools;
import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.SpotLiveEngine;
import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.helpers.EmailAddressIslegal;
import com.dalrator.sdk.helpers.EventTextAndColor;
import com.dalrator.sdk.ormdb.entities.CoreData.Item;
import com.dalrator.sdk.ormdb.entities.CoreData.VarSetting;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.system.DalratorTimer;
import com.dalrator.sdk.tools.AvoidDoubleClick;
import com.dalrator.sdk.tools.AyLog;
import com.dalrator.sdk.ui.module.base.SpotliveModule;
import com.dalrator.sdk.ui.module.protocole.FavoriteListener;
import com.dalrator.sdk.ui.stage.LoginUiActivity;
import com.dalrator.sdk.ui.view.EditText_Login;
import com.dalrator.sdk.ui.view.RefreshListView;
import com.dalrator.sdk.ui.view.RelativeLayout_Login;
import com.dalrator.sdk.ui.view.TextView_Login;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EventModule extends SpotliveModule implements FavoriteListener {

	EventAdapter adapter;
	TextView timingTxt;
	TextView title;
	TextView subtitle;
	TextView description;
	LinearLayout listViewLayout;
	/**
	 * Message codes read by handler's switch; each value must stay distinct.
	 */
	private static final int SET_CONTROLS_VALUE = 0;
	private static final int Update_Event_Time =1;
	LocationManager locMan;
	/**
	 * Color of the span that marks the email error text in the message form.
	 */
	int ecolor = Color.RED;
	public EventModule(Context c) {
		super(c);
	}


	LinearLayout eventMainLayout;

	
	/**
	 * Seconds since the epoch. spotliveOnResume sets it from the system clock, and after that each
	 * timer tick adds one, so between resumes it is a local count.
	 */
	long currentTime;
	/**
	 * Start and end in the same seconds unit as currentTime, read from the item's options; both
	 * stay 0 until updateList calls initStartAndEndTime.
	 */
	long eventStartTime;
	long eventEndTime;
	/**
	 * Guards startTimer so at most one timer is scheduled; stopTimer clears it.
	 */
	boolean isStarted=false;
	boolean eventIsOver = false;
	/**
	 * Time units counted in seconds: minutes is 60, hour 3600 and day 86400, which getTimingString
	 * uses to split a second count.
	 */
	int seconds = 1;
	int minutes = seconds * 60;
	int hour = minutes * 60;
	int day = hour * 24;

	
	LinearLayout msgLayout;
	EditText_Login editTextEmail;
	EditText_Login editTextMsg;
	TextView_Login textViewEmail;
	TextView_Login textViewMsg;
	RelativeLayout_Login btn_cancle ;
	RelativeLayout_Login  btn_ok;
	TextView_Login txt_cancle ;
	TextView_Login txt_ok;
	ForegroundColorSpan fgcspan;
	SpannableStringBuilder ssbuilder;
	
	/**
	 * Reads the "url" option into the shared DalratorConfSetting.AnotherLink, takes the web title
	 * from the push_title setting when that exists and leaves the old title otherwise, then opens
	 * the web view frame with level code 0.
	 */
	final void details(){
		if (item == null) {
			return;
		}
		String url = getUrl(item.getOptions());
		DalratorConfSetting.AnotherLink = url;

		VarSetting urlName = MousekeTools.getAppSettingHandler().readSingleSettingWithKey("push_title_Name", "push_title_Domain");
		if(urlName != null){
			AnotherWebViewModule.webTitle = urlName.getValue();
		}
		long nextLevelUniqueCode = 0;
		MousekeTools.displayNextUi(null, null, SpotLiveEngine.FRAME_TYPE_AnotherWebViewModule, "", nextLevelUniqueCode, SpotLiveEngine.userInfo, context);
	
	}

	/**
	 * Returns "" when options is not JSON or has no "url" key, because getString throws and the
	 * exception is caught.
	 */
	private String getUrl(String options) {
		String url = "";
		try {
			JSONObject obj = new JSONObject(options);
			url = obj.getString("url");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return url;
	}
	/**
	 * Navigates to frame code "10026", passing the item's id and its parent id.
	 */
	final void eventLocation(){
		if (item == null) {
			return ;
		}
		displayNextLevel(item.getItemId(), item.getParentId(), "10026", "",null);
		
	}
	

	/**
	 * Four row icons; getCount uses this length, and the order must match nameArray and the click
	 * switch cases (details, sign up, location, phone).
	 */
	int[] imgArray = new int[]{
			ResourceIndex.getResourceId("R.drawable.event_xiangqing"),
			ResourceIndex.getResourceId("R.drawable.event_baoming"),
			ResourceIndex.getResourceId("R.drawable.event_position"),
			ResourceIndex.getResourceId("R.drawable.event_phone")
	};
	/**
	 * Row labels; it always holds four entries, with the phone number last, which tel reads.
	 */
	List nameArray = new ArrayList();

	/**
	 * Order matters: setItem must run before setNameArrayList and sendSetControlsValueMsg, which
	 * both read item, and the adapter is set before the list height is measured from its children.
	 */
	private void initMainUi() {
		initMsgLayout();
		findControls();
		setItem();
		editQrcodeToFavorite();
		setNameArrayList();
		sendSetControlsValueMsg();
		adapter = new EventAdapter();
		listView.setAdapter(adapter);
		MousekeTools.setListViewHeightBasedOnChildren(listView);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {		
				// A click that follows too soon after the last accepted one is dropped.
				if (!AvoidDoubleClick.clickAble()) {
					return;
				}
				
				// Click positions are shifted down by one, so position 1 runs details and position
				// 4 runs tel; position 0 matches no case.
				switch (position-1) {
				case 0:// 查看详情
					details();
					break;
				case 1:// 我要报名
					toSignUp();
					break;
				case 2:// 活动地点
					eventLocation();
					break;
				case 3:// 联系电话 ,打开电话
					tel();
					break;
				}
			}
		});
	}
	/**
	 * The form is inflated once, added to this module and kept hidden until toSignUp shows it.
	 */
	private void initMsgLayout() {
		msgLayout = (LinearLayout) View.inflate(context, ResourceIndex.getResourceId("R.layout.contact_sendmsg_layout"), null);
		addView(msgLayout, params);
		msgLayout.setVisibility(View.GONE);
		
		textViewEmail = (TextView_Login) msgLayout.findViewById(ResourceIndex.getResourceId("R.id.contact_sendmsg_email_txt"));
		textViewMsg = (TextView_Login) msgLayout.findViewById(ResourceIndex.getResourceId("R.id.contact_sendmsg_msg_txt"));
		
		editTextEmail = (EditText_Login) msgLayout.findViewById(ResourceIndex.getResourceId("R.id.contact_sendmsg_email_edit"));
		editTextMsg = (EditText_Login) msgLayout.findViewById(ResourceIndex.getResourceId("R.id.contact_sendmsg_msg_edit"));

		btn_cancle = (RelativeLayout_Login) msgLayout.findViewById(ResourceIndex.getResourceId("R.id.contact_sendmsg_msg_btn_cancle"));
		btn_ok = (RelativeLayout_Login) msgLayout.findViewById(ResourceIndex.getResourceId("R.id.contact_sendmsg_msg_btn_ok"));
		txt_cancle = (TextView_Login) msgLayout.findViewById(ResourceIndex.getResourceId("R.id.contact_sendmsg_msg_txt_cancle"));
		txt_ok = (TextView_Login) msgLayout.findViewById(ResourceIndex.getResourceId("R.id.contact_sendmsg_msg_txt_ok"));
		
		// The span covers the whole error string, so setError shows all of it in ecolor.
		fgcspan= new ForegroundColorSpan(ecolor);
		String email_is_correct = context.getResources().getString( ResourceIndex.getResourceId("R.string.email_is_correct"));
		 ssbuilder = new SpannableStringBuilder(email_is_correct); 
		ssbuilder.setSpan(fgcspan, 0, email_is_correct.length(), 0);
		// The text and its surrounding button share one action, so a tap on either closes the form
		// or sends it.
		txt_cancle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				hideMsgLayout();
				MousekeTools.hideSoftInputWindow(context);
			}
		});
		btn_cancle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				hideMsgLayout();
				MousekeTools.hideSoftInputWindow(context);
			}
		});
		txt_ok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				postMsg();
				MousekeTools.hideSoftInputWindow(context);
			}
		});
		btn_ok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				postMsg();
				MousekeTools.hideSoftInputWindow(context);
			}
		});
	
		
	}
	/**
	 * Acts only when the form is visible; it slides out to the left and re-enables the list that
	 * toSignUp disabled.
	 */
	final void hideMsgLayout(){
		if(AvoidDoubleClick.clickAble()){
			if(msgLayout.getVisibility()==View.VISIBLE){
				msgLayout.startAnimation(outToLeftAnimation());
				msgLayout.setVisibility(View.GONE);
				listView.setEnabled(true);
			}
		}
	}
	/**
	 * The email is optional: a blank email passes, but a non-blank one must pass isEmail. The
	 * message must be non-blank. Example: email "" with message "hi" is sent, while email "abc"
	 * shows the error and nothing is sent.
	 */
	final void postMsg(){
		if(AvoidDoubleClick.clickAble()){
			String content = editTextMsg.getText().toString();
			if (!editTextEmail.getText().toString().trim().equals("")&&!EmailAddressIslegal.isEmail(editTextEmail.getText().toString())) 
			{       
				editTextEmail.setError(ssbuilder);
			}else if(content.trim().equals("")){
				Toast.makeText(context, ResourceIndex.getResourceId("R.string.message_is_not_empty"), Toast.LENGTH_SHORT).show();
			}else{
				// [{"formname":"message","data":{"item_id":...,"email":...,"message":...,"origin":""}}]
				JSONObject data = new JSONObject();
				JSONObject message = new JSONObject();
				JSONArray jsonArray = new JSONArray();
				try {
					// Needs at least one type "23" item for the transaction, since get(0) throws
					// on an empty list.
					data.put("item_id",((Item)MousekeTools.getItemsFromType(transaction.getTransactionId(), "23", 0).get(0)).getItemId());
					data.put("email", editTextEmail.getText().toString());
					data.put("message", editTextMsg.getText().toString());
					data.put("origin", "");
					message.put("formname", "message");
					message.put("data", data);
					jsonArray.put(message);
					AyLog.d("Message", jsonArray.toString());
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// The JSON array is passed through saveJson with flag 1, and its result is what
				// goes to the server; afterwards both fields are cleared and the form slides out
				// to the right.
				String msg = MousekeTools.saveJson(jsonArray.toString(), 1);
				MousekeTools.sendToServer(msg);
				editTextEmail.setText("");
				editTextMsg.setText("");
				if (msgLayout.getVisibility() == View.VISIBLE) {
					msgLayout.startAnimation(outToRightAnimation());
					msgLayout.setVisibility(View.GONE);
					listView.setEnabled(true);
				}
			}
		}
	}

	final void tel(){
		// The phone number is the last name entry; an empty number becomes a single space before
		// the call.
		String phone = (String) nameArray.get(nameArray.size()-1);
		phone = phone.equals("")?" ":phone;
		DalratorConfSetting.call(phone,context);
	}
	/**
	 * Title and countdown use the window title size minus 2; subtitle and description use 3 less
	 * than that.
	 */
	int currentTextSize = DalratorConfSetting.window_title_txtsize - 2;
	private void findControls() {
		timingTxt = (TextView) eventMainLayout.findViewById(ResourceIndex.getResourceId("R.id.event_timing_txt"));
		timingTxt.setVisibility(View.GONE);
		timingTxt.setTextSize(currentTextSize);
		title = (TextView) eventMainLayout.findViewById(ResourceIndex.getResourceId("R.id.event_title_txt"));
		title.setTextSize(currentTextSize);
		subtitle = (TextView) eventMainLayout.findViewById(ResourceIndex.getResourceId("R.id.event_subtitle_txt"));
		subtitle.setTextSize(currentTextSize-3);
		description = (TextView) eventMainLayout.findViewById(ResourceIndex.getResourceId("R.id.event_description_txt"));
		description.setTextSize(currentTextSize-3);
		listViewLayout = (LinearLayout) eventMainLayout.findViewById(ResourceIndex.getResourceId("R.id.event_listview"));
		// The list is created in code and added inside the event_listview placeholder, not taken
		// from the layout.
		listView = new RefreshListView(context);
		listViewLayout.addView(listView,params);
		
	}
	/**
	 * Disables the list while the form is shown so rows behind it cannot be tapped; it does
	 * nothing if the form is already visible.
	 */
	final void toSignUp(){
		if (msgLayout.getVisibility() == View.GONE) {
			listView.setEnabled(false);
			msgLayout.setVisibility(View.VISIBLE);
			msgLayout.startAnimation(inFromLeftAnimation());
		}
	}

	/**
	 * Handler() binds to the Looper of the thread that builds this module, so timer ticks coming
	 * from the timer thread touch views only through here.
	 */
	@SuppressLint("HandlerLeak")
	final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SET_CONTROLS_VALUE:
				if(item!=null){
				setControlsValue(item);
				}
				break;
				case Update_Event_Time:
					setEventTime();
					break;
			}
		}
	};
	/**
	 * Posting defers setControlsValue until the current message finishes, instead of running it
	 * inline.
	 */
	private void sendSetControlsValueMsg() {
		Message newMsg = new Message();
		newMsg.what =SET_CONTROLS_VALUE;
		handler.sendMessage(newMsg);
	}

	final void sendUpdateEventTime(){
		// Runs on the timer thread; each tick adds one second before the redraw is posted.
		currentTime ++;
		Message newMsg = new Message();
		newMsg.what =Update_Event_Time;
		handler.sendMessage(newMsg);
	}
	final void setControlsValue(Item item) {
		if (item != null) {
			title.setText(item.getTitle());//标题
			subtitle.setText(item.getSubtitle());//副标题
			// The description is parsed as HTML, so markup in it is rendered instead of shown as
			// text.
			description.setText(Html.fromHtml(item.getDescription()));//描述
		}

	}
	
	/**
	 * Shows the slide area and the favorite button only when a type "23" item exists, and hides
	 * them otherwise.
	 */
	private void setItem() {
		List items = MousekeTools.getItemsFromType(transaction.getTransactionId(), "23", 0);
		if (items.size() > 0) {
			item = (Item) items.get(0);
			hasSlideCurrentLayout.setVisibility(View.VISIBLE);
			title_qrcode.setVisibility(VISIBLE);
		}else{
			hasSlideCurrentLayout.setVisibility(View.GONE);
			title_qrcode.setVisibility(GONE);
		}
	}

	/**
	 * The base setup runs first and showSlide precedes inflation, since the event layout is added
	 * into hasSlideCurrentLayout and holds the slide view.
	 */
	@Override
	public void setAndStart(AyTransaction transaction) {
		super.setAndStart(transaction);
		showSlide();
		eventMainLayout = (LinearLayout) View.inflate(context, ResourceIndex.getResourceId("R.layout.event_layout"), null);
		hasSlideCurrentLayout.addView(eventMainLayout, params);
		slideViewModule = (SlideViewModule) eventMainLayout.findViewById(ResourceIndex.getResourceId("R.id.event_slide"));
		
		initMainUi();
		
	}

	private void initStartAndEndTime() {
		eventStartTime = getEventStartTime(item);
		eventEndTime = getEventEndTime(item);
	}

	/**
	 * Returns 0 when the item is null, its options are not JSON, "startTime" is missing or the
	 * value is not a whole number. For example, "startTime":"3600" gives 3600.
	 */
	private long getEventStartTime(Item item) {
		long timeResult = 0;
		String startime = "";
		try {
			JSONObject obj = new JSONObject(item.getOptions());
			startime = obj.getString("startTime");
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (startime.equals("")) {
			return timeResult;
		}
		
		try{
			timeResult = Long.parseLong(startime);
		}catch (Exception e) {
			
		}
		
		return  timeResult;
	}

	/**
	 * Same rules as getEventStartTime, applied to the "endTime" key.
	 */
	private long getEventEndTime(Item item) {
		long timeResult = 0;
		String endtime = "";
		try {
			JSONObject obj = new JSONObject(item.getOptions());
			endtime = obj.getString("endTime");
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (endtime.equals("")) {
			return timeResult;
		}
		try{
		    timeResult = Long.parseLong(endtime);
		}catch (Exception  e) {
		
		}
		return  timeResult;
	}
	
	private long getCurrentTime() {
		long timeResult = 0;
		AyLog.d("活动时间", "timeResult:"+timeResult);

		// Also stores the value in the currentTime field, so callers can use either the field or
		// the result.
		currentTime = System.currentTimeMillis()/1000;
		
		return  currentTime;
	}
	/**
	 * eventIsOver stays true once set, so a finished event never restarts the timer. isStarted is
	 * set once the timer is scheduled, so a later resume does not schedule a second timer.
	 */
	public void startTimer() {
		if (!eventIsOver && isUpdate() && !isStarted) {
			synchroTimer = new DalratorTimer();
			timerTask = new SyncTimerTask(EventModule.this);
			// First run with no delay, then every 1000 ms.
			synchroTimer.aySchedule(timerTask, 0, 1000);
			isStarted = true;
		}
	}

	DalratorTimer synchroTimer;
	TimerTask timerTask;
	/**
	 * Does nothing if no timer was ever created; clearing isStarted lets a later resume schedule
	 * again.
	 */
	public void stopTimer() {
		if (synchroTimer != null) {
			DalratorTimer.cancelTimer(synchroTimer, timerTask);
			isStarted = false;
		}
		
	}

	/**
	 * The countdown label starts hidden in findControls and becomes visible on the first tick.
	 */
	final void setEventTime() {
		EventTextAndColor timeAndColor = checkTime();
		timingTxt.setVisibility(View.VISIBLE);
		timingTxt.setText(timeAndColor.getText());
		timingTxt.setTextColor(timeAndColor.getColor());
	}

	/**
	 * There are three states. While currentTime <= start, it shows the start text plus start minus
	 * now; a value equal to start still counts as not started, with 0 left. While start <
	 * currentTime <= end, it shows the remaining text plus end minus now. After end, it sets
	 * eventIsOver, stops the timer and shows grey over text. Red marks 5 or fewer seconds left.
	 * Example: start 100, end 200, now 150 gives remaining 50 in black.
	 */
	private EventTextAndColor checkTime() {
		EventTextAndColor timeAndColor = new EventTextAndColor();
		AyLog.d("倒计时", "当前时间:"+currentTime);
		String text ="";
		timeAndColor.setColor(Color.BLACK);
		if (currentTime>eventStartTime) {
			//开始
			if (currentTime<=eventEndTime) {
				text= getResources().getString(ResourceIndex.getResourceId("R.string.event_shengxia"));
				long cha = eventEndTime-currentTime;
				text +=getTimingString(cha);
				if (cha<=5) {
					timeAndColor.setColor(Color.RED);
				}
			}else {
				//结束
				eventIsOver = true;
				stopTimer();
				text= getResources().getString(ResourceIndex.getResourceId("R.string.event_over"));
				timeAndColor.setColor(Color.GRAY);
			}
		}else {
			long cha = eventStartTime-currentTime;
			//还有
			if (cha<=5) {
				timeAndColor.setColor(Color.RED);
			}
			text = getResources().getString(ResourceIndex.getResourceId("R.string.event_start"));
			text += getTimingString(cha);
		}
		timeAndColor.setText(text);
		return timeAndColor;
	}

	/**
	 * Splits seconds into days, hours, minutes and seconds, padding all but days to two digits.
	 * Example: 90061 gives 1 day, remainder 3661, hours "01", 61 left, minutes "01", seconds "01",
	 * so "1" + day label + "01:01:01".
	 */
	private String  getTimingString(long cha){
		String text="";
		text += (int)(cha/day);
		long yu = cha%day;
		
		int hours = (int)(yu/hour);
		String hourString= hours<10?"0"+hours:""+hours;
		long yuHour = (yu%hour);
		
		int  minute  = (int) (yuHour/minutes);
		String  minuteString = minute<10?"0"+minute:""+minute;
		long  yuMinute = (yuHour%minutes);
		
		// yuMinute is already below 60, so this modulo leaves it unchanged.
		int second = (int) (yuMinute%minutes);
		String String = second<10?"0"+second:""+second;
		
		text += getResources().getString(ResourceIndex.getResourceId("R.string.ayevent_day"))+hourString+":"+minuteString+":"+String;//天 时 : 分 : 秒
		return text;
	}
	
	/**
	 * Set when a favorite request is sent and cleared by the setFavorite callback; while set,
	 * further taps are ignored.
	 */
	boolean isFavoriting = false;

	/**
	 * Taps go through the login check first. Removal flips the icon at once, while adding leaves
	 * the icon unchanged until setFavorite reports the result.
	 */
	private void editQrcodeToFavorite() {
		favoriteItem = MousekeTools.getItemFromItemId(transaction.getTransactionId(), transaction.getParentId());
		title_qrcode.setImageResource(ResourceIndex.getResourceId("R.drawable.favorite_icon"));
		title_qrcode.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!AvoidDoubleClick.clickAble()) {
					return;
				}
				if(!LoginUiActivity.needLoginFromLoginActivity(context)){
					if(isFavoriting){
						return;
					}
					isFavoriting = true;
					if (currentEventHasBeFavorite) {
						FavoriteTools.sendFavoriteDeleteRequest(
								FavoriteTools.getFavoriteItemFromItemId(transaction.getTransactionId()),
								context, EventModule.this, "event");
						
						currentEventHasBeFavorite = false;
						title_qrcode
						.setImageResource(ResourceIndex.getResourceId("R.drawable.favorite_icon"));
					} else {
						FavoriteTools.sendFavoriteAddRequest(favoriteItem,
								context,10012, EventModule.this, "event");
					}
				}	
			}
		});
	}
	boolean currentEventHasBeFavorite = false;

	/**
	 * All three slides last 200 ms across the parent's width; the form enters from the left,
	 * cancel exits left and send exits right.
	 */
	protected Animation inFromLeftAnimation() {
		Animation inFromLeft = new TranslateAnimation(
				Animation.RELATIVE_TO_PARENT, -1.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f);
		inFromLeft.setDuration(200);
		inFromLeft.setInterpolator(new AccelerateInterpolator());
		return inFromLeft;
	}

	protected Animation outToLeftAnimation() {
		Animation outtoLeft = new TranslateAnimation(
				Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, -1.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f);
		outtoLeft.setDuration(200);
		outtoLeft.setInterpolator(new AccelerateInterpolator());
		return outtoLeft;
	}

	protected Animation outToRightAnimation() {
		Animation outtoRight = new TranslateAnimation(
				Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 1.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f);
		outtoRight.setDuration(200);
		outtoRight.setInterpolator(new AccelerateInterpolator());
		return outtoRight;
	}
	
	LocationListener locationListener =new LocationListener() {
		
		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
			
		}
		
		@Override
		public void onProviderEnabled(String provider) {
			
		}
		
		@Override
		public void onProviderDisabled(String provider) {
			
		}
		
		@Override
		public void onLocationChanged(Location location) {
			long time = location.getTime();
			AyLog.d("活动时间", "onLocationChanged_time:"+time+"   date:"+new Date(time));
			Calendar cal = Calendar.getInstance();
			int z = cal.get(java.util.Calendar.ZONE_OFFSET);
			int s = cal.get(java.util.Calendar.DST_OFFSET);
			cal.add(Calendar.MILLISECOND, -(z+s));//此时cal.getDate(); 为UTC时间
			
			currentTime =  (time+z+s)/1000;
		}
	};
	/**
	 * setItem must run before initStartAndEndTime, which reads the times from item; with no item,
	 * both times catch the null and become 0.
	 */
	@Override
	public void updateList() {
		super.updateList();
		setItem();
		initStartAndEndTime();
		spotliveOnResume();
		isStarted =true;
		setNameArrayList();
		adapter.notifyDataSetChanged();
		sendSetControlsValueMsg();
		
	}
	
	/**
	 * Clears the list first so repeated calls do not grow it, and always adds a fourth entry, so
	 * positions stay aligned with imgArray.
	 */
	private void setNameArrayList() {
		nameArray.clear();
		nameArray.add(getResources().getString(ResourceIndex.getResourceId("R.string.eventLookDetail")));
		nameArray.add(getResources().getString(ResourceIndex.getResourceId("R.string.eventJoin")));
		nameArray.add(getResources().getString(ResourceIndex.getResourceId("R.string.eventLocation")));
		
		if (item != null) {
			nameArray.add(MousekeTools.getPhone(item));
		}else {
			nameArray.add(" ");
		}
	}

	@Override
	public void setFavorite() {
		AyLog.d("EventModule", "执行setFavorite");
		isFavoriting = false;
		if (checkIsFavorite()) {

			title_qrcode
					.setImageResource(ResourceIndex.getResourceId("R.drawable.favorite_success"));
			currentEventHasBeFavorite = true;
		} else {
			currentEventHasBeFavorite = false;
			title_qrcode
					.setImageResource(ResourceIndex.getResourceId("R.drawable.favorite_icon"));
		}

	}

	/**
	 * The event counts as a favorite when the store holds an item for this transaction id.
	 */
	private boolean checkIsFavorite() {
		Item item = FavoriteTools.getFavoriteItemFromItemId(transaction
				.getTransactionId());
		return item != null;
	}
	
	Item  favoriteItem;
	@Override
	public void spotliveOnPause() {
		// Stopping the timer first means no tick posts a redraw while the module is paused.
		stopTimer();
		super.spotliveOnPause();
	}
	
	@Override
	public void spotliveOnResume() {
		// Resume resyncs the favorite icon and resets currentTime from the clock, because no ticks
		// ran while paused.
		if (checkIsFavorite()) {

			title_qrcode
					.setImageResource(ResourceIndex.getResourceId("R.drawable.favorite_success"));
			currentEventHasBeFavorite = true;
		} else {
			currentEventHasBeFavorite = false;
			title_qrcode
					.setImageResource(ResourceIndex.getResourceId("R.drawable.favorite_icon"));
		}
		currentTime = getCurrentTime();
		if (isUpdate()) {
			startTimer();
		}
		super.spotliveOnResume();
	}
	
	/**
	 * Serves the four fixed rows; getItem returns 0, since clicks are handled by position alone.
	 */
	private class EventAdapter extends BaseAdapter{
		@Override
		public int getCount() {
			return imgArray.length;
		}

		@Override
		public Object getItem(int position) {
			return 0;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Reuses the holder stored in the row's tag; the text, scaled icon and arrow are set
			// again on every call.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						ResourceIndex.getResourceId("R.layout.pomenu_item"), null);
				convertView
						.setBackgroundResource(ResourceIndex.getResourceId("R.drawable.listview_bg_item"));
				holder = new ViewHolder();
				convertView.setTag(holder);
				holder.groupItem = (TextView) convertView
						.findViewById(ResourceIndex.getResourceId("R.id.popmenu_item_txt"));
				holder.groupItem.setTextColor(Color.BLACK);
				holder.img= (ImageView) convertView.findViewById(ResourceIndex.getResourceId("R.id.popmenu_item_img"));
				holder.img_right= (ImageView) convertView.findViewById(ResourceIndex.getResourceId("R.id.popmenu_item_right_img"));
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.groupItem.setText((CharSequence) nameArray.get(position));
			Bitmap icon = DalratorConfSetting.suofangBitmap(context,
					imgArray[position],
					DalratorConfSetting.event_listview_img_suofang_size);
			holder.img.setImageBitmap(icon);
			holder.img_right.setImageResource(ResourceIndex.getResourceId("R.drawable.moreright"));
			return convertView;
		}

		private final class ViewHolder {
			TextView groupItem;
			ImageView img;
			ImageView img_right;
		}

	}
	
	
	@Override
	public void clearChildMemery() {
		super.clearChildMemery();
		// Adds this module's own views to allViewsInLayout after the base class has handled its
		// part.
		allViewsInLayout.add(textViewEmail);
		allViewsInLayout.add(		textViewMsg);
		allViewsInLayout.add(		editTextEmail); 
		allViewsInLayout.add(editTextMsg);
		allViewsInLayout.add(btn_cancle);
		allViewsInLayout.add(	 btn_ok); 
		allViewsInLayout.add(	 txt_cancle); 
		allViewsInLayout.add(txt_ok);
		allViewsInLayout.add(msgLayout);
		allViewsInLayout.add(eventMainLayout);
		allViewsInLayout.add(listViewLayout);
		allViewsInLayout.add(timingTxt);
		allViewsInLayout.add(title);
		allViewsInLayout.add(subtitle);
		allViewsInLayout.add(description);
	}

}
