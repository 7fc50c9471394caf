/*
 * Timer task that tells its EventModule to advance the countdown on each run.
 */
package com.dalrator.sdk.ui.module;

import java.util.TimerTask;

class SyncTimerTask  extends TimerTask{
	final EventModule owner;
	SyncTimerTask(EventModule owner){
		this.owner=owner;
	}
	@Override
	public void run() {
		owner.sendUpdateEventTime();
	}

}
