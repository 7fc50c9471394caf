/*
 * A java.util.Timer subclass whose aySchedule records each task with its timer in a static list
 * shared by all instances. cancelAllTimer walks that list to cancel every recorded timer and task,
 * and cancelTimer cancels one pair and clears its record.
 */
package com.dalrator.sdk.system;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

//系统中使用Timer时，使用AyspotTimer
public class DalratorTimer extends Timer {
	
	class AyTimerHandler{
		TimerTask timertask;
		Timer timer;
		
		public AyTimerHandler(TimerTask tt,Timer timer) {
			super();
			this.timertask = tt;
			this.timer = timer;
		}
	}

	
	
	/**
	 * Shared by all DalratorTimer instances so that cancelAllTimer reaches every task started
	 * through aySchedule. Entries are only nulled out, never removed.
	 */
	private static List timerTaskList=new ArrayList();
	

	public static void cancelAllTimer(){
		Iterator iter=timerTaskList.iterator();
		while(iter.hasNext()){
			AyTimerHandler handler=(AyTimerHandler) iter.next();			
			// Records already cleared by either cancel method have null fields and are skipped.
			if(handler.timer!=null&&handler.timertask!=null){
				handler.timer.cancel();
				handler.timertask.cancel();
				
				handler.timer=null;
				handler.timertask=null;
			}
		}
	}
	
	public static void cancelTimer(Timer timer,TimerTask tt){
		if(timer!=null){
			// With a null task nothing is cancelled, yet the record holding this timer is still
			// cleared below.
			if(tt!=null){
				timer.cancel();
				tt.cancel();
			}
			
			//需要将Timer清除
			Iterator iter=timerTaskList.iterator();
			while(iter.hasNext()){
				AyTimerHandler handler=(AyTimerHandler) iter.next();
				
				// Matches on either timer or task identity and clears only the first matching
				// record; Timer.cancel already discards every task scheduled on that timer.
				if(timer==handler.timer||tt==handler.timertask){
					handler.timer=null;
					handler.timertask=null;
					break;
				}
			}
		}
	}
	
	
	// 全部替代shedule
	public void aySchedule(TimerTask task, int delay, int period) {
		super.schedule(task, delay, period);

		//记录任务，以便统一取消
		AyTimerHandler handler=new AyTimerHandler(task, this);		
		timerTaskList.add(handler);
   }

	
	
}
