/*
 * Runs driving navigation from the device's current position to a destination given in the
 * launching intent. onCreate binds the navigation view and reads the destination, then starts AMap
 * location updates. Each location fix replaces the single start and end points and asks the
 * AMapNavi singleton for a driving route. onCalculateRouteSuccess then starts GPS navigation. The
 * activity registers itself as the navigation listener before each calculation and clears it on
 * destroy; pausing stops navigation, and cancelling navigation finishes the activity.
 */
package com.dalrator.sdk.ui.stage;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AMapNaviListener;
import com.amap.api.navi.AMapNaviView;
import com.amap.api.navi.AMapNaviViewListener;
import com.amap.api.navi.model.AMapNaviInfo;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.NaviInfo;
import com.amap.api.navi.model.NaviLatLng;
import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.ResourceIndex;
import com.dalrator.sdk.tools.AyLog;
import com.dalrator.sdk.ui.stage.base.DalratorActivity;

import java.util.ArrayList;

public class SimpleNaviActivity extends DalratorActivity implements
                AMapNaviListener, AMapNaviViewListener {
        /**
         * Intent extra keys for the destination; a missing extra leaves that coordinate at 0.0.
         */
        public static final String naviEndLatKey = "naviEndLatKey";
        public static final String naviEndLonKey = "naviEndLonKey";
        private AMapNaviView mAmapAMapNaviView;
        Intent intent;
        MyLocationListener locationListener;
        private LocationManagerProxy mLocationManagerProxy;
        /**
         * lat and lon hold the latest fix; endLat and endLon are filled once in init and read by
         * every route calculation.
         */
        Double lat = 0.0;
        Double lon = 0.0;
        Double endLat = 0.0;
        Double endLon = 0.0;
        /**
         * Each list holds at most one point, because each location fix clears and refills it.
         */
        private ArrayList<NaviLatLng> mStartPoints = new ArrayList<NaviLatLng>();
        private ArrayList<NaviLatLng> mEndPoints = new ArrayList<NaviLatLng>();


        @Override
        protected void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                setContentView(ResourceIndex
                                .getResourceId("R.layout.activity_simplenavi"));
                // init runs before initGaode, so the destination is already read when location
                // updates are requested.
                init(savedInstanceState);
                initGaode();
        }

        private void init(Bundle savedInstanceState) {
                mAmapAMapNaviView = (AMapNaviView) findViewById(ResourceIndex
                                .getResourceId("R.id.simplenavimap"));
                // The map view gets onCreate here and the matching lifecycle calls in onResume,
                // onPause, onDestroy and onSaveInstanceState.
                mAmapAMapNaviView.onCreate(savedInstanceState);
                mAmapAMapNaviView.setAMapNaviViewListener(this);
                intent = getIntent();
                endLat = intent.getDoubleExtra(naviEndLatKey, 0.0);
                endLon = intent.getDoubleExtra(naviEndLonKey, 0.0);
        }

        private void initGaode() {
                locationListener = new MyLocationListener();
                mLocationManagerProxy = LocationManagerProxy.getInstance(this);
                // Every fix delivered to locationListener triggers a fresh route calculation in
                // onLocationChanged below.
                mLocationManagerProxy.requestLocationData(
                                "lbs", -1, 15, locationListener);
                mLocationManagerProxy.setGpsEnable(true);
        }

        class MyLocationListener implements AMapLocationListener {

                @Override
                public void onLocationChanged(AMapLocation location) {
                        // A null fix is only logged; no route is requested.
                        if (location == null) {
                                AyLog.d("高德定位", "location 为空");
                        } else {
                                // Publishes the fix's city through a static field of
                                // PoiSearchActivity, as a side effect for that screen.
                                PoiSearchActivity.currentCityName = location.getCity();
                                lat = location.getLatitude();
                                lon = location.getLongitude();
                                NaviLatLng startLt = new NaviLatLng(lat, lon);
                                NaviLatLng endLt = new NaviLatLng(endLat, endLon);
                                // Clearing first means each request holds exactly one start and
                                // one end, not an accumulated list.
                                mStartPoints.clear();
                                mEndPoints.clear();
                                mStartPoints.add(startLt);
                                mEndPoints.add(endLt);
                                // The listener is set before calculateDriveRoute so that the route
                                // callbacks reach this activity.
                                AMapNavi.getInstance(SimpleNaviActivity.this)
                                                .setAMapNaviListener(SimpleNaviActivity.this);

                                // No waypoints (null) and the DrivingDefault strategy. The toasts
                                // report only this boolean; navigation itself starts from
                                // onCalculateRouteSuccess.
                                boolean calculateResult = AMapNavi.getInstance(
                                                SimpleNaviActivity.this).calculateDriveRoute(
                                                mStartPoints, mEndPoints, null, AMapNavi.DrivingDefault);
                                if (!calculateResult) {
                                        MousekeTools.showToast("路线计算失败,检查参数情况",
                                                        SimpleNaviActivity.this);
                                } else {
                                        MousekeTools.showToast("路线计算成功,开始导航",
                                                        SimpleNaviActivity.this);
                                }
                        }
                }

                /**
                 * The platform Location overload does nothing; only AMapLocation fixes drive the
                 * route.
                 */
                @Override
                public void onLocationChanged(Location location) {
                }

                @Override
                public void onProviderDisabled(String provider) {
                }

                @Override
                public void onProviderEnabled(String provider) {
                }

                @Override
                public void onStatusChanged(String provider, int status, Bundle extras) {
                }

        }

        /**
         * The listener is removed before the proxy is destroyed. The field is then nulled, so a
         * second call skips the proxy.
         */
        private void stopLocation() {
                if (mLocationManagerProxy != null) {
                        mLocationManagerProxy.removeUpdates(locationListener);
                        mLocationManagerProxy.destory();
                }
                mLocationManagerProxy = null;
        }

        @Override
        public void onDestroy() {
                super.onDestroy();
                mAmapAMapNaviView.onDestroy();
                stopLocation();
                // Detaches this activity from the AMapNavi singleton so it gets no further
                // callbacks after destroy.
                AMapNavi.getInstance(this).setAMapNaviListener(null);
        }

        @Override
        public void onPause() {
                super.onPause();
                mAmapAMapNaviView.onPause();
                // Navigation stops on every pause, and onResume does not restart it.
                AMapNavi.getInstance(this).stopNavi();
        }

        @Override
        public void onResume() {
                super.onResume();
                mAmapAMapNaviView.onResume();
        }

        @Override
        public void onCalculateRouteFailure(int errorCode) {
        }

        @Override
        public void onCalculateRouteSuccess() {
                // Called after a successful calculation; starts navigation in GPS mode.
                AMapNavi.getInstance(this).startNavi(AMapNavi.GPSNaviMode);
        }

        @Override
        public void onArriveDestination() {
        }

        @Override
        public void onArrivedWayPoint(int wayPointIndex) {
        }

        @Override
        public void onEndEmulatorNavi() {
        }

        @Override
        public void onGetNavigationText(int type, String text) {
        }

        @Override
        public void onGpsOpenStatus(boolean enabled) {
        }

        @Override
        public void onInitNaviFailure() {
        }

        @Override
        public void onInitNaviSuccess() {
        }

        @Override
        public void onLocationChange(AMapNaviLocation location) {
        }

        @Override
        public void onNaviCancel() {
                // Cancelling navigation closes this screen.
                finish();
        }

        @Override
        public void onNaviInfoUpdate(NaviInfo naviInfo) {
        }

        @Override
        public void onReCalculateRouteForTrafficJam() {
        }

        @Override
        public void onReCalculateRouteForYaw() {
        }

        @Override
        public void onStartNavi(int naviType) {
        }

        @Override
        public void onTrafficStatusUpdate() {
        }

        @Override
        public void onNaviSetting() {

        }

        @Override
        public void onNaviMapMode(int isLock) {

        }

        @Override
        public void onNextRoadClick() {

        }

        @Override
        public void onScanViewButtonClick() {

        }

        @Override
        protected void onSaveInstanceState(Bundle outState) {
                super.onSaveInstanceState(outState);
                mAmapAMapNaviView.onSaveInstanceState(outState);
        }

        @Override
        @Deprecated
        public void onNaviInfoUpdated(AMapNaviInfo naviInfo) {

        }

        @Override
        public void onNaviTurnClick() {

        }

        @Override
        public void onLockMap(boolean isLockMap) {

        }

}
