/*
 * Shows a map with two markers for one order, titled "货主" and "车主", and refreshes them by polling.
 * On resume a timer fires every 20 seconds and posts message 1 to the handler. The handler runs a
 * fresh SuyunGetLocationTask with the static orderNumber, userId and transporterId, and its JSON
 * reply is passed to setMarker, which replaces the markers. Pause cancels the timer, so polling
 * runs only while the page is resumed. setAndStart must build the layout before the first resume,
 * because initMap needs fragmentInterface. The static ids must also be set before polling starts.
 */
package com.dalrator.sdk.ui.module.suyun;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.LinearLayout;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.overlay.DrivingRouteOverlay;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
import com.dalrator.sdk.engine.ResourceIndex;
import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.system.DalratorTimer;
import com.dalrator.sdk.tools.AvoidDoubleClick;
import com.dalrator.sdk.ui.module.base.SpotliveModule;
import com.dalrator.sdk.ui.module.map.classes.AyGaodeMapView;
import com.dalrator.sdk.ui.module.map.classes.AyMapPoint;
import com.dalrator.sdk.ui.module.map.protocole.MapFunctionsInterface;
import com.dalrator.sdk.ui.module.map.protocole.SupportMapFragmentInterface;
import com.dalrator.sdk.ui.module.map.tools.MapNaviTools;

import java.util.ArrayList;
import java.util.List;
import java.util.TimerTask;

import org.json.JSONObject;

public class SuyunMapModule extends SpotliveModule {

	public SuyunMapModule(Context context) {
		super(context);
	}

	private ArrayList mStartPoints = new ArrayList();
	private ArrayList mEndPoints = new ArrayList();
	private ArrayList mWayPoints = new ArrayList();

	LinearLayout mainLayout;
	LatLonPoint start;
	LatLonPoint end;
	LatLng user;
	LatLng siji;
	MapFunctionsInterface ayMap;
	SupportMapFragmentInterface fragmentInterface;
	public static String orderNumber;
	public static String userId;
	public static String transporterId;
	SuyunGetLocationTask getLocationTask;

	/**
	 * Wraps one position, icon and title in an AyMapPoint for addAyMarker.
	 */
	private AyMapPoint getMarker(double lat, double lon, Bitmap bitmap, String title) {
		AyMapPoint point = new AyMapPoint();
		point.setLat(lat);
		point.setLon(lon);
		point.setBd(bitmap);
		point.setTitle(title);
		return point;
	}

	private void initMainLayout() {
		mainLayout = (LinearLayout) View.inflate(context, ResourceIndex.getResourceId("R.layout.aymap_module"), null);
		currentLayout.addView(mainLayout, params);
		// The context is cast to FragmentActivity, so this module only works when hosted by one.
		fragmentInterface = new AyGaodeMapView(ResourceIndex.getResourceId("R.id.event_ayMap"), (FragmentActivity) context, this);
	}

	/**
	 * Creates and initialises the map at most once. It does nothing until initMainLayout has
	 * created fragmentInterface.
	 */
	private void initMap() {
		if (fragmentInterface != null) {
			if (ayMap == null) {
				ayMap = fragmentInterface.getAyMap();
				ayMap.initAyMap();
			}
		}
	}
	
	private DalratorTimer dalratorTimer;
	private TimerTask task;
	
	// Polls the location every 20 seconds via the handler
	private void initTimer() {
		dalratorTimer =  new DalratorTimer();
		// The timer thread only posts a message. The handler does the request and the map updates
		// on the thread it was created on.
		task = new TimerTask() {
			
			@Override
			public void run() {
				Message msg = new Message();
				msg.what = 1;
				handler.sendMessage(msg);
			}
		};
		// A delay of 0 makes the first poll happen at once on every resume.
		dalratorTimer.aySchedule(task, 0, 20000);
	}
	
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {
				// A new task object is built for every tick instead of reusing getLocationTask.
				getLocationTask = new SuyunGetLocationTask(context, orderNumber, userId, transporterId);
				getLocationTask.hideDialog(true);
				getLocationTask.setLocationInterface(new SuyunGetLocationTask.LocationInterface() {
					
					@Override
					public void onGetLocationSuccess(String result) {
						// Any exception from setMarker is dropped here, and the next tick tries
						// again.
						try {
							setMarker(result);
						} catch (Exception e) {
						}
					}
					
					@Override
					public void onGetLocationFailed() {

					}
				});
				getLocationTask.execute();
			}
		};
	};

	/**
	 * Only the first marker placement passes true to addAyMarker. The route overlay shares this
	 * flag, so whichever draws first zooms.
	 */
	boolean hasZoom = false;

	/**
	 * The driver position comes from "transporter": if that key is missing, a fixed coordinate is
	 * used, and if its value is "" or "[]" the previous position is kept. "user" keeps its
	 * previous value when missing or empty. Both must have been set by this or an earlier reply,
	 * since their coordinates are read below without a null check.
	 */
	final void setMarker(String result) {
		Bitmap chengke;
		Bitmap siji_bitmap;
		try {
			JSONObject jsobj = new JSONObject(result);
			if (jsobj.has("transporter")) {
				String zx = jsobj.getString("transporter");
				// The raw string is checked first, so an empty value or empty array is skipped
				// before getJSONObject is tried.
				if (!zx.equals("") && !"[]".equals(zx)) {
					JSONObject jsonObject = jsobj.getJSONObject("transporter");
					double latitude = jsonObject.getDouble("latitude");
					double longitude = jsonObject.getDouble("longitude");
					siji = new LatLng(latitude, longitude);
				}
			} else {
				siji = new LatLng(40.009237333598, 116.41815558828);
			}
			if (jsobj.has("user")) {
				String zx = jsobj.getString("user");
				if (!zx.equals("") && !"[]".equals(zx)) {
					JSONObject jsonObject = jsobj.getJSONObject("user");
					double latitude = jsonObject.getDouble("latitude");
					double longitude = jsonObject.getDouble("longitude");
					user = new LatLng(latitude, longitude);
				}
			}
		} catch (Exception e) {
			// On a parse failure the method returns before clearing, so the map keeps its previous
			// markers.
			e.printStackTrace();
			return;
		}

		// The list is reused and emptied, so each refresh draws exactly the two current markers.
		if (ayMapPoints == null) {
			ayMapPoints = new ArrayList<AyMapPoint>();
		} else {
			ayMapPoints.clear();
		}
		ayMap.clearMarkers();
			
		// Both icons are reloaded from resources with factor 0.75 on every refresh.
		chengke = DalratorConfSetting.suofangBitmap(context, ResourceIndex.getResourceId("R.drawable.suyun_map_chengke"), 0.75f);
		siji_bitmap = DalratorConfSetting.suofangBitmap(context, ResourceIndex.getResourceId("R.drawable.suyun_map_siji"), 0.75f);
		
		ayMapPoints.add(getMarker(user.latitude, user.longitude, chengke, "货主"));
		ayMapPoints.add(getMarker(siji.latitude, siji.longitude, siji_bitmap, "车主"));
		if (!hasZoom) {
			ayMap.addAyMarker(ayMapPoints, true);
			hasZoom = true;
		} else {
			ayMap.addAyMarker(ayMapPoints, false);
		}
	}

	/**
	 * Starts an asynchronous driving route search between the given points. The result arrives in
	 * onRouteSearchListener.
	 */
	private void test(RouteSearch.FromAndTo fromAndTo) {
				RouteSearch routeSearch = new RouteSearch(context);
				routeSearch.setRouteSearchListener(onRouteSearchListener);
				RouteSearch.DriveRouteQuery busRouteQuery = new RouteSearch.DriveRouteQuery(fromAndTo, 0, null, null, "");//第一个参数表示路径规划的起点和终点，第二个参数表示搜索模式
				routeSearch.calculateDriveRouteAsyn(busRouteQuery);//异步路径规划驾车模式查询
	}

	RouteSearch.OnRouteSearchListener onRouteSearchListener = new RouteSearch.OnRouteSearchListener() {
		
		@Override
		public void onDriveRouteSearched(DriveRouteResult result, int rCode) {
			java.util.List<DrivePath> paths = result.getPaths();
			if (paths != null && paths.size() > 0) {
				ayMap.getAMap().clear();
				DrivePath drivePath = paths.get(0);
				DrivingRouteOverlay drivingRouteOverlay = new DrivingRouteOverlay(context, ayMap.getAMap(), drivePath, start, end);
				drivingRouteOverlay.setThroughPointIconVisibility(false);
				drivingRouteOverlay.addToMap();
				if (!hasZoom) {
					drivingRouteOverlay.zoomToSpan();
					hasZoom = true;
				}
			}
		}
		
		@Override
		public void onWalkRouteSearched(WalkRouteResult arg0, int arg1) {
		}
		
		@Override
		public void onBusRouteSearched(BusRouteResult arg0, int arg1) {
		}
	};
	
	/**
	 * Shared by setMarker and created lazily there if null.
	 */
	List ayMapPoints = new ArrayList();

	@Override
	public void ayRecycle() {
		super.ayRecycle();
		if(ayMap != null){
			ayMap.clearAyMap();
		}
	}
	
	/**
	 * Navigation targets the last driver position. The siji check blocks it until a reply has set
	 * one, and AvoidDoubleClick filters repeated taps.
	 */
	protected void editRightBtn2Navi() {
		title_right_btn.setVisibility(View.VISIBLE);
		title_right_btn.setText("导航");
		title_right_btn.setTranBgBtn(context);
		title_right_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (AvoidDoubleClick.clickAble() && siji != null) {
					MapNaviTools.startNavi(context, siji.latitude, siji.longitude);
				}
			}
		});
	}
	
	@Override
	public void setAndStart(AyTransaction trans) {
		setTitle("车主位置");
		initMainLayout();
		editRightBtn2Navi();
	}

	@Override
	public void spotliveOnPause() {
		// The timer and task are cancelled and nulled, so the next resume schedules a new timer
		// instead of stacking a second one.
		super.spotliveOnPause();
		if (dalratorTimer != null && task != null) {
			dalratorTimer.cancel();
			dalratorTimer = null;
			task.cancel();
			task = null;
		}
		if(ayMap != null){
			ayMap.onPause();
		}
	}

	@Override
	public void spotliveOnResume() {
		// Polling restarts on every resume. The first resume creates the map, and later ones
		// resume it.
		super.spotliveOnResume();
		initTimer();
		if(ayMap != null){
			ayMap.onResume();
		}else{
			this.initMap();
		}
	}

}
