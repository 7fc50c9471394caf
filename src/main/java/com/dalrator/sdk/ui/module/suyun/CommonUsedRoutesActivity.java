/*
 * Builds the screen in code: a title, a list filling the remaining height, and an add button. The
 * rows and the routes list are rebuilt together from SuyunRouteManager on every onResume and after
 * each deletion. Row positions index straight into routes. The add button and a tap in user-info
 * mode hand data to other screens through static fields before opening them.
 */
package com.dalrator.sdk.ui.module.suyun;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.SpotLiveEngine;
import com.dalrator.sdk.ui.module.suyun.order.SuyunSingleAddressInfo;
import com.dalrator.sdk.ui.stage.base.DalratorActivity;
import com.dalrator.sdk.ui.view.AyButton;
import com.dalrator.sdk.ui.view.AyDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's common routes. Opened from the user info (showInUserInfoKey) a tap shows the route's
 * details; opened for a result a tap returns the route as "commonRoute". A long press deletes, and
 * the button adds a route.
 */
public class CommonUsedRoutesActivity extends DalratorActivity {

	public static final String showInUserInfoKey = "showInUserInfoKey";
	/**
	 * Read once in onCreate from the launching intent, and false when the extra is absent.
	 */
	boolean showInUserInfo;
	/**
	 * Holds the routes in the same order as the adapter rows, so a row's position picks its route.
	 */
	List routes = new ArrayList();
	ArrayAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showInUserInfo = getIntent().getBooleanExtra(showInUserInfoKey, false);
		LinearLayout main = new LinearLayout(this);
		main.setOrientation(LinearLayout.VERTICAL);
		TextView title = new TextView(this);
		title.setText("常用路线");
		main.addView(title);
		ListView listView = new ListView(this);
		adapter = new ArrayAdapter(this, android.R.layout.simple_list_item_1, new ArrayList());
		listView.setAdapter(adapter);
		// Width -1 matches the parent. Height 0 with weight 1 lets the list take whatever height
		// the title and button leave.
		main.addView(listView, new LinearLayout.LayoutParams(-1, 0, 1));
		AyButton add = new AyButton(this);
		add.setDefaultView(this);
		add.setText("新增常用路线");
		main.addView(add);
		setContentView(main);

		add.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Setting the shared route to null before opening the editor means no earlier
				// route is carried into it.
				EditRouteModule.currentEditRoute = null;
				MousekeTools.displayNextUi(null, null, SpotLiveEngine.FRAME_TYPE_EditRouteModule, "", null,
						SpotLiveEngine.userInfo, CommonUsedRoutesActivity.this);
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				SuyunRoute route = (SuyunRoute) routes.get(position);
				if (showInUserInfo) {
					// The route is handed over through the static field before the details screen
					// opens.
					SuyunRouteDetailsModule.currentRoute = route;
					MousekeTools.displayNextUi(null, null, SpotLiveEngine.FRAME_TYPE_SuyunRouteDetailsModule, "",
							null, SpotLiveEngine.userInfo, CommonUsedRoutesActivity.this);
				} else {
					// The launching intent is reused to carry the result, so any extras it arrived
					// with go back as well.
					Intent intent = getIntent();
					intent.putExtra("commonRoute", route.toJsonString());
					setResult(RESULT_OK, intent);
					finish();
				}
			}
		});
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
				AyDialog.showSimpleMsg(CommonUsedRoutesActivity.this, "删除路线?", new AyDialog.AyDialogListener() {
					public void afterClick() {
						// Uses the position captured when the row was long-pressed, then reloads
						// both the list and the rows.
						SuyunRouteManager.deleteRoute((SuyunRoute) routes.get(position), CommonUsedRoutesActivity.this);
						showRoutes();
					}
				});
				// Returning true consumes the long press, so no ordinary click follows it.
				return true;
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading on each resume makes routes added or changed in the editor appear on return.
		showRoutes();
	}

	/** One row a route: its title, then its stops from start to end. */
	final void showRoutes() {
		routes = SuyunRouteManager.getRoutes(this);
		adapter.clear();
		for (Object o : routes) {
			SuyunRoute route = (SuyunRoute) o;
			// For example, a route titled 上班 with two stops becomes a three-line row: the title,
			// the start street and the end street.
			StringBuffer sb = new StringBuffer(route.routeTitle);
			for (Object a : route.getRoute())
				sb.append("\n").append(((SuyunSingleAddressInfo) a).street);
			adapter.add(sb.toString());
		}
		adapter.notifyDataSetChanged();
	}
}
