/*
 * Shows the common route held in the static currentRoute, with its title, its stops and two
 * buttons. Edit passes the same route object to EditRouteModule through its static field, opens
 * that screen and removes the last activity. Delete removes the saved route with the same timeTag
 * through SuyunRouteManager and also removes the last activity. ayRecycle clears currentRoute.
 */
package com.dalrator.sdk.ui.module.suyun;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrator.myapp.ActivityStack;
import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.SpotLiveEngine;
import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.ui.module.base.SpotliveModule;
import com.dalrator.sdk.ui.view.AyButton;
import com.dalrator.sdk.ui.view.AyListView;

/**
 * One common route (currentRoute, set before opening): its title and stops, with buttons to edit
 * it in EditRouteModule or to delete it.
 */
public class SuyunRouteDetailsModule extends SpotliveModule {

	public static SuyunRoute currentRoute;

	public SuyunRouteDetailsModule(Context context) {
		super(context);
	}

	@Override
	public void setAndStart(AyTransaction t) {
		this.transaction = t;
		setTitle("路线详情");
		// With no route set, the screen keeps only its title.
		if (currentRoute == null)
			return;
		LinearLayout main = new LinearLayout(context);
		main.setOrientation(LinearLayout.VERTICAL);
		currentLayout.addView(main, params);
		TextView title = new TextView(context);
		title.setTextSize(currentTxtSize);
		title.setText(currentRoute.routeTitle);
		main.addView(title);
		AyListView list = new AyListView(context);
		AddressAdapter adapter = new AddressAdapter(context);
		adapter.setList(currentRoute.getRoute());
		list.setAdapter(adapter);
		main.addView(list);

		AyButton edit = new AyButton(context);
		edit.setDefaultView(context);
		edit.setText("修改当前路线");
		main.addView(edit);
		edit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Passes this object itself, not a copy.
				EditRouteModule.currentEditRoute = currentRoute;
				MousekeTools.displayNextUi(null, null, SpotLiveEngine.FRAME_TYPE_EditRouteModule, "", null,
						SpotLiveEngine.userInfo, context);
				ActivityStack.removeLastActivity();
			}
		});
		AyButton delete = new AyButton(context);
		delete.setDefaultView(context);
		delete.setText("删除");
		main.addView(delete);
		delete.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Matching is by timeTag, so the delete works even though currentRoute is not one
				// of the objects read back from storage.
				SuyunRouteManager.deleteRoute(currentRoute, context);
				ActivityStack.removeLastActivity();
			}
		});
	}

	@Override
	public void ayRecycle() {
		super.ayRecycle();
		// Cleared so that a later open without setting currentRoute shows an empty screen instead
		// of the old route.
		currentRoute = null;
	}
}
