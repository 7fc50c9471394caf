/*
 * Shows a fare estimate for the order held in SuyunOrderStep2Module.orderInfoClass. setAndStart
 * inflates the layout, writes the base fare with zero extra distance, and starts an asynchronous
 * shortest-distance driving search over the order's route points while a progress dialog shows.
 * The listener dismisses the dialog, converts the first path's distance to kilometres and passes
 * it to updateView, which fills in the total distance, extra distance, extra fee and amount to
 * pay. orderInfoClass and its route must be filled in before setAndStart runs.
 */
package com.dalrator.sdk.ui.module.suyun;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.ResourceIndex;
import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.ui.module.base.SpotliveModule;
import com.dalrator.sdk.ui.module.suyun.order.SuyunSingleAddressInfo;
import com.dalrator.sdk.ui.view.CustomProgressDialog;

import java.util.ArrayList;
import java.util.List;

public class SuyunOrderDetailsModule extends SpotliveModule {

	public SuyunOrderDetailsModule(Context context) {
		super(context);
		dialog = new CustomProgressDialog(context, 0);
	}
	
	RelativeLayout mainLayout;
	TextView payMoney, allTitle, allDistance, baseDistance, baseMoney, moreDistance, moreMoney;
	/**
	 * Detail texts are two units smaller than the window title text size.
	 */
	int currentTxtSize = DalratorConfSetting.window_title_txtsize - 2;
	CustomProgressDialog dialog;
	RouteSearch mSearch;
	
	private void initMainLayout() {
		// The search and its listener are set up first, because jisuanDistance at the end of this
		// method sends the query.
		mSearch = new RouteSearch(context);
		mSearch.setRouteSearchListener(listener);
		mainLayout = (RelativeLayout) View.inflate(context, ResourceIndex.getResourceId("R.layout.suyun_order_details"), null);
		currentLayout.addView(mainLayout, params);
		payMoney = (TextView) findViewById(mainLayout, ResourceIndex.getResourceId("R.id.suyun_order_details_money"));
		allTitle = (TextView) findViewById(mainLayout, ResourceIndex.getResourceId("R.id.suyun_order_details_all_title"));
		allDistance = (TextView) findViewById(mainLayout, ResourceIndex.getResourceId("R.id.suyun_order_details_all_distance"));
		baseDistance = (TextView) findViewById(mainLayout, ResourceIndex.getResourceId("R.id.suyun_order_details_base_distance"));
		baseMoney = (TextView) findViewById(mainLayout, ResourceIndex.getResourceId("R.id.suyun_order_details_base_money"));
		moreDistance = (TextView) findViewById(mainLayout, ResourceIndex.getResourceId("R.id.suyun_order_details_more_distance"));
		moreMoney = (TextView) findViewById(mainLayout, ResourceIndex.getResourceId("R.id.suyun_order_details_more_money"));
		allTitle.setTextSize(currentTxtSize);
		allDistance.setTextSize(currentTxtSize);
		baseDistance.setTextSize(currentTxtSize);
		baseMoney.setTextSize(currentTxtSize);
		moreDistance.setTextSize(currentTxtSize);
		moreMoney.setTextSize(currentTxtSize);
		allTitle.setText("总计行驶");
		// These texts show the base fare and zero extra distance until the route result arrives.
		baseDistance.setText("起步价(含" + SuyunOrderStep2Module.orderInfoClass.baseDistance + "公里)");
		baseMoney.setText(SuyunOrderStep2Module.orderInfoClass.baseMoney + "元");
		moreDistance.setText("超里程费(超出0公里)");
		moreMoney.setText("0.0元");
		SuyunOrderStep2Module.setTextForTextView(0.0, SuyunOrderStep2Module.orderInfoClass.getCarName(), payMoney);
		jisuanDistance();
	}

	/**
	 * The first route entry is the start, the last is the end, and every entry in between becomes
	 * a waypoint. With four entries, indices 1 and 2 are waypoints. With fewer than two entries no
	 * search runs and the initial texts stay.
	 */
	private void jisuanDistance() {
		List<SuyunSingleAddressInfo> route = SuyunOrderStep2Module.orderInfoClass.getSuyunRoute().getRoute();
		int size = route.size();
		if (size >= 2) {
			List<LatLonPoint> pointList = new ArrayList();// 途径点，可以为null
			if (size > 2) {
				for (int i = 1; i < size - 1; i++) {
					pointList.add(new LatLonPoint(route.get(i).latitude, route.get(i).longitude));
				}
			}
			// The dialog is shown only if not already visible, so a repeated search does not open
			// a second one.
			if (dialog != null && !dialog.isShowing()) {
				dialog.show();
			}
			LatLonPoint start = new LatLonPoint(route.get(0).latitude, route.get(0).longitude);
			LatLonPoint end = new LatLonPoint(route.get(size - 1).latitude, route.get(size - 1).longitude);
			// 参数依次为：起点终点、路线策略、途径点列表；结果交给 listener
			mSearch.calculateDriveRouteAsyn(new RouteSearch.DriveRouteQuery(new RouteSearch.FromAndTo(start, end), RouteSearch.DrivingShortDistance, pointList, null, ""));
		}
	}

	RouteSearch.OnRouteSearchListener listener = new RouteSearch.OnRouteSearchListener() {
		
		@Override
		public void onDriveRouteSearched(DriveRouteResult result, int rCode) {
			// Uses the first path. The distance is divided by 1000, so 12345 becomes 12.345 before
			// checkDouble is applied with 1.
			// The dialog is dismissed before the views are updated.
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			// A missing or empty result leaves the initial texts in place. The dialog has already
			// been dismissed, so it does not stay on screen.
			if (result == null || result.getPaths() == null || result.getPaths().isEmpty()) {
				return;
			}
			DrivePath drivePath = result.getPaths().get(0);
			final Double drivingDistance = MousekeTools.checkDouble(Double.valueOf(drivePath.getDistance() / 1000.0), 1);
			updateView(drivingDistance);
		}

		@Override
		public void onBusRouteSearched(BusRouteResult result, int rCode) {
		}

		@Override
		public void onWalkRouteSearched(WalkRouteResult result, int rCode) {
		}
	};

	/**
	 * Extra distance is the driven distance minus baseDistance, floored at 0. The extra fee is
	 * that distance times morePrice, and the total is the extra fee plus baseMoney. For example,
	 * 12.0 km with baseDistance 5 and morePrice 2 gives 7.0 km extra, a fee of 14 and baseMoney +
	 * 14, with checkDouble applied to each figure along the way. A route shorter than baseDistance
	 * gives a fee of 0 and a total of baseMoney.
	 */
	final void updateView(double drivingDistance) {
		double moreDistance0 = MousekeTools.checkDouble(Double.valueOf(drivingDistance - SuyunOrderStep2Module.orderInfoClass.baseDistance), 1);
		if (moreDistance0 < 0) {
			moreDistance0 = 0;
		}
		allDistance.setText(drivingDistance + "公里");
		moreDistance.setText("超里程费(超出" + moreDistance0 + "公里)");
		double moreMoney0 = MousekeTools.checkDouble(Double.valueOf(moreDistance0 * SuyunOrderStep2Module.orderInfoClass.morePrice), 0);
		moreMoney.setText(moreMoney0 + "元");
		SuyunOrderStep2Module.setTextForTextView(MousekeTools.checkDouble(Double.valueOf(moreMoney0), 0) + SuyunOrderStep2Module.orderInfoClass.baseMoney, SuyunOrderStep2Module.orderInfoClass.getCarName(), payMoney);
	}
	
	@Override
	public void ayRecycle() {
		super.ayRecycle();
	}
	
	@Override
	public void setAndStart(AyTransaction trans) {
		setTitle("车费预估");
		initMainLayout();
	}

}
