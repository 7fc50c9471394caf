package com.dalrator.sdk.ui.module;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.tools.AvoidDoubleClick;
import com.dalrator.sdk.ui.module.base.SpotliveModule;
import com.dalrator.sdk.ui.module.task.GetAppInfoTask;

/**
 * The app touch: loads the app that the level's item names by its key (option1) and opens the
 * switch screen for it, in its download form. A tap on the text loads it again.
 */
public class SwitchOrDownloadAppModule extends SpotliveModule {

	public SwitchOrDownloadAppModule(Context context) {
		super(context);
	}

	@Override
	public void setAndStart(AyTransaction transaction) {
		super.setAndStart(transaction);
		if (parentItem == null)
			return;
		TextView text = new TextView(context);
		text.setText(parentItem.getDescription());
		text.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (AvoidDoubleClick.clickAble())
					loadApp();
			}
		});
		currentLayout.addView(text, params);
		loadApp();
	}

	final void loadApp() {
		new GetAppInfoTask(DalratorConfSetting.GetGuodutu_URL + parentItem.getOption1(), context, true).execute();
	}
}
