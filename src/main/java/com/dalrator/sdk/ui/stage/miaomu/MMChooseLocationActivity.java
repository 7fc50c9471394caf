/*
 * Lets the user pick one point on an AMap map and returns it as a JSON string. On open it shows
 * the static fromBeforeUi point if set; otherwise it runs a one-shot location fix. A long press
 * places a new point. Every placement goes through addSingleMarker, which reverse-geocodes
 * asynchronously and, when rCode is 0, redraws a single marker, moves the camera and records
 * currentLatLng. Confirm returns {"lon":..,"lat":..} under MM_choosePoint with result -1, but only
 * once a point exists. The activity forwards its lifecycle calls to the MapView.
 */
package com.dalrator.sdk.ui.stage.miaomu;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMap.OnMapLongClickListener;
import com.amap.api.maps.AMap.OnMarkerClickListener;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.dalrator.sdk.engine.ResourceIndex;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.tools.AvoidDoubleClick;
import com.dalrator.sdk.ui.module.map.tools.MapLocationManager;
import com.dalrator.sdk.ui.stage.base.DalratorActivity;
import com.dalrator.sdk.ui.view.AyButton;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MMChooseLocationActivity extends DalratorActivity {
    AMap gaodeMap;
    /**
     * The point returned on confirm, and null until one is placed. A geocode callback with rCode 0
     * sets it, and so does a location fix directly.
     */
    LatLng currentLatLng;
    MapView mapView;
    MapLocationManager locationManager;
    public static final String MM_choosePoint = "MM_choosePoint";
    TextView login_title;
    RelativeLayout login_title_layout;
    ImageView login_back;
    AyButton title_right_btn;
    RelativeLayout.LayoutParams params_title_icon_left;
    Intent intent;

    /**
     * Static, so it outlives this activity and is shared by every instance; a caller sets it
     * beforehand to show an earlier point. When used, currentLatLng stays null until its geocode
     * returns rCode 0.
     */
    public static LatLng fromBeforeUi = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIndex.getResourceId("R.layout.mm_choose_point"));
        intent = getIntent();
        initLayout(savedInstanceState);
    }

    private void initLayout(Bundle savedInstanceState) {
        initTitleLayout();
        mapView = (MapView) findViewById(ResourceIndex
                .getResourceId("R.id.mm_choose_point_gaodemap"));
        // MapView must get onCreate with the saved state before getMap and before the later
        // lifecycle forwards.
        mapView.onCreate(savedInstanceState);
        gaodeMap = mapView.getMap();
        // 默认定位
        if (fromBeforeUi == null) {
            getCity();
        } else {
            addSingleMarker(fromBeforeUi);
        }
        // 添加点坐标
        gaodeMap.setOnMapLongClickListener(new OnMapLongClickListener() {
            @Override
            public void onMapLongClick(LatLng latLng) {
                addSingleMarker(latLng);
            }
        });
        // 点击marker
        gaodeMap.setOnMarkerClickListener(new OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                // Returning false leaves the map SDK's default marker-click handling in place.
                return false;
            }
        });
    }

    private void initTitleLayout() {
        int height = DalratorConfSetting.title_height;
        // 70% of the title height, truncated; for example a 100 px title gives a 70 px icon.
        int size = 7 * height / 10;
        params_title_icon_left = new RelativeLayout.LayoutParams(size, size);
        params_title_icon_left.addRule(RelativeLayout.CENTER_VERTICAL,
                RelativeLayout.TRUE);
        params_title_icon_left.addRule(RelativeLayout.ALIGN_PARENT_LEFT,
                RelativeLayout.TRUE);
        login_title = (TextView) (findViewById(ResourceIndex
                .getResourceId("R.id.title_aylist")));
        login_title.setText("长按地图选点");
        login_title_layout = (RelativeLayout) findViewById(ResourceIndex
                .getResourceId("R.id.window_title_layout"));

        login_title_layout
                .setBackgroundColor(DalratorConfSetting.app_title_layout_color);
        login_title.setTextColor(DalratorConfSetting.app_title_color);

        LinearLayout.LayoutParams himgParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, DalratorConfSetting.title_height);
        login_back = (ImageView) login_title_layout.findViewById(ResourceIndex
                .getResourceId("R.id.title_share"));
        editLeftIcon(login_back);
        login_back.setLayoutParams(params_title_icon_left);
        login_title_layout.setLayoutParams(himgParams);
        login_title.setTextSize(DalratorConfSetting.window_title_txtsize);
        login_title.setSingleLine();
        title_right_btn = (AyButton) login_title_layout
                .findViewById(ResourceIndex.getResourceId("R.id.title_right"));
        title_right_btn.setVisibility(View.VISIBLE);
        title_right_btn.setText("确定");
        title_right_btn.setTranBgBtn(this);
        title_right_btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AvoidDoubleClick.clickAble()) {
                    // Confirm does nothing while no point has been placed.
                    if (currentLatLng != null)
                        setResult(currentLatLng);
                }
            }
        });
    }

    private void editLeftIcon(ImageView temp) {
        temp.setEnabled(true);
        temp.setClickable(true);
        if (DalratorConfSetting.viewOnHomePage) {
            temp.setVisibility(View.GONE);
        } else {
            temp.setVisibility(View.VISIBLE);
            // Uses the app-wide configured back icon instead of choosing one per app.
            temp.setImageResource(DalratorConfSetting.app_back_icon);
        }
        temp.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                MMChooseLocationActivity.this.finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 在activity执行onResume时必须调用mapView.onResume ()
        if (mapView != null)
            mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // 在activity执行onPause时必须调用mapView. onPause ()
        if (mapView != null)
            mapView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 在activity执行onDestroy时必须调用mapView.onDestroy()
        if (mapView != null)
            mapView.onDestroy();
        // locationManager exists only when fromBeforeUi was null at creation, hence the null
        // check.
        if (locationManager != null)
            locationManager.stop();
    }

    private String getResultStr(LatLng point) {
        JSONObject res = new JSONObject();
        try {
            // JSONObject.put with a double throws for NaN or infinite values; the exception is
            // only printed, and the string then lacks that key. Example: a point at latitude 31.2,
            // longitude 121.5 gives lon 121.5 and lat 31.2.
            res.put("lon", point.longitude);
            res.put("lat", point.latitude);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return res.toString();
    }

    /**
     * Runs a one-shot location fix. A failure is ignored, leaving currentLatLng null until the
     * user long-presses.
     */
    private void getCity() {
        locationManager = new MapLocationManager(this);
        locationManager
                .startAndRunOneTime(new MapLocationManager.PositioningListener() {
                    @Override
                    public void onPositionFailed() {
                    }

                    @Override
                    public void onPositionSuccess(AMapLocation l) {
                        double lat = l.getLatitude();
                        double lng = l.getLongitude();
                        // Set before the geocode returns, so confirm works for a location fix even
                        // if the geocode later yields another rCode.
                        currentLatLng = new LatLng(lat, lng);
                        addSingleMarker(currentLatLng);
                    }
                });
    }

    /**
     * Overload of Activity.setResult that takes a LatLng; it calls the framework setResult with -1
     * (RESULT_OK) and then finishes.
     */
    private void setResult(LatLng point) {
        String result = getResultStr(point);
        intent.putExtra(MM_choosePoint, result);
        setResult(-1, intent);
        finish();
    }

    /**
     * Builds a new GeocodeSearch on each call and queries a 20 m radius with AMAP coordinates.
     * Only rCode 0 is handled; any other code leaves the previous marker and currentLatLng
     * unchanged.
     */
    final void addSingleMarker(final LatLng point) {

        GeocodeSearch geocoderSearch = new GeocodeSearch(this);
        LatLonPoint latLonPoint = new LatLonPoint(point.latitude,
                point.longitude);
        RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 20.0F,
                GeocodeSearch.AMAP);
        GeocodeSearch.OnGeocodeSearchListener listener = new GeocodeSearch.OnGeocodeSearchListener() {
            @Override
            public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
                if (rCode == 0) {
                    List<PoiItem> poiItems = result.getRegeocodeAddress()
                            .getPois();
                    PoiItem singlePoi = null;
                    // The first POI gives the marker title; with no POIs the marker is still
                    // placed, just without a title.
                    if (poiItems.size() > 0) {
                        singlePoi = poiItems.get(0);
                    }
                    MarkerOptions markerOpt = new MarkerOptions();
                    if (singlePoi != null) {
                        markerOpt.title(singlePoi.getTitle());
                    }
                    markerOpt.position(point);
                    markerOpt.visible(true);
                    markerOpt.draggable(false);
                    // clear() removes all overlays, so only this one marker remains.
                    gaodeMap.clear();
                    gaodeMap.addMarker(markerOpt);
                    // Two camera moves: first centre on the point, then zoom to level 16.
                    gaodeMap.moveCamera(CameraUpdateFactory.changeLatLng(point));
                    float zoomLevel = 16F;
                    gaodeMap.moveCamera(CameraUpdateFactory.zoomTo(zoomLevel));
                    currentLatLng = point;
                }
            }

            @Override
            public void onGeocodeSearched(GeocodeResult geocodeResult,
                    int rCode) {

            }

        };
        geocoderSearch.setOnGeocodeSearchListener(listener);
        geocoderSearch.getFromLocationAsyn(query);
    }
}
