/*
 * Base for receivers of DalratorEvent broadcasts sent through LocalBroadcastManager. setupListener
 * registers this receiver for one action name and records it with its context in a static list.
 * onReceive decodes the intent's JSON extra and hands the event to the subclass's processEvent.
 * unsetAllListener unregisters every recorded receiver and empties the list.
 */
package com.dalrator.sdk.system.event;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 消息监听器 管理app的消息通知
 */
public abstract class DalratorEventListener extends BroadcastReceiver {
	
	/**
	 * 事件通知广播id，默认事件通知广播id。
	 */
	public static final String _EVENT_BACKGROUND_IMAGE_ = "img_update_event";
	/**
	 * 事件通知广播id，async request抓取下一页时使用。
	 */
	public static final String _EVENT_NEXT_REQUEST_ = "next_request_event";

	/**
	 * 事件通知广播id，预加载是使用。
	 */
	public static final String _EVENT_START_DOWNLOAD_BACKGROUND_ = "start_download_background";

	/**
	 * 事件通知广播id，处理完数据库读入操作时使用。
	 */
	public static final String _EVENT_NEW_DATA_RECEIVED_ = "data_save_to_db_over";
	
	
	//提供一个容器作为保存，为了卸载的时候卸载所有的监听事件
	private static List listenerClassContainer = new ArrayList();

	public void setupListener(Context context) {
		setupListener(context, null);
	}

	/**
	 * A null eventName falls back to _EVENT_BACKGROUND_IMAGE_; each call adds another filter and
	 * another record, even for the same name.
	 */
	public void setupListener(Context context, String eventName) {
		if (null == eventName) {
			eventName = _EVENT_BACKGROUND_IMAGE_;
		}

		LocalBroadcastManager lbManager = LocalBroadcastManager.getInstance(context);

		lbManager.registerReceiver(this, new IntentFilter(eventName));
		
		
		ListenerClass init = new ListenerClass(context,eventName,this);
		listenerClassContainer.add(init);
	}

	/**
	 * Unregisters this receiver from every action but leaves its records in the static list, so
	 * unsetAllListener later unregisters it again.
	 */
	public void unSetupListener(Context context) {
		LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
	}
	
	/**
	 * 关闭所有的启动起来的事件监听
	 */
	public static void unsetAllListener()
	{
		Iterator iter = listenerClassContainer.iterator();
		while(iter.hasNext())
		{
			ListenerClass lic = (ListenerClass) iter.next();
			LocalBroadcastManager.getInstance(lic.context).unregisterReceiver(lic.receiver);
		}
		listenerClassContainer.clear();
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// fromJSON returns null for unreadable JSON, so processEvent implementations may receive
		// null.
		processEvent(DalratorEvent.fromJSON(intent.getStringExtra(DalratorEvent._INTENT_EVENT_KEY_)));
	}

	public abstract void processEvent(DalratorEvent event);
	
	/**
	 * Keeps the context needed to reach the same LocalBroadcastManager when unregistering;
	 * eventName is stored but not read here.
	 */
	class ListenerClass
	{
		Context context;
		String eventName;
		BroadcastReceiver receiver;
		public ListenerClass(Context context, String eventName,
				BroadcastReceiver receiver) {
			super();
			this.context = context;
			this.eventName = eventName;
			this.receiver = receiver;
		}		
	}
}
