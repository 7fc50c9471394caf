/*
 * Shows a set of points as markers on an AMap map inside a module's frame, and turns taps on those
 * markers into navigation, a seat purchase or a bid, or a details screen. The constructor puts the
 * map layout into the host frame, and initAyMap must run next, since every marker and listener
 * method uses the AMap it obtains. Each add method copies its points into myAyMapPoints, adds one
 * marker per point with the point attached through setObject, and may move the camera to the last
 * point. The three listeners read that attached point back: the adapter builds a product or plain
 * popup, and the info-window listener dispatches on the point's showDetails code, keeping it in
 * mapPoint.
 */
package com.dalrator.sdk.ui.module.map.classes;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.dalrator.apps.main.AppTitleColors;
import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.ResourceIndex;
import com.dalrator.sdk.engine.CurrentApp;
import com.dalrator.sdk.engine.SpotLiveEngine;
import com.dalrator.sdk.helpers.UserInfo;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.tools.AyLog;
import com.dalrator.sdk.tools.ShapeTool;
import com.dalrator.sdk.tools.imagecache.SpotliveImageView;
import com.dalrator.sdk.tools.merchants.MerchantsProduct;
import com.dalrator.sdk.ui.module.MapDetailsModule;
import com.dalrator.sdk.ui.module.base.SpotliveModule;
import com.dalrator.sdk.ui.module.map.protocole.MapFunctionsInterface;
import com.dalrator.sdk.ui.module.map.protocole.UiSettingsInterface;
import com.dalrator.sdk.ui.module.map.tools.MapNaviTools;
import com.dalrator.sdk.ui.module.sanjinxing.SanjinxingPayProductOfDriverModule;
import com.dalrator.sdk.ui.module.sanjinxing.SanjinxingProductSearchModule;
import com.dalrator.sdk.ui.module.sanjinxing.SanjinxingTools;
import com.dalrator.sdk.ui.stage.SpotliveTabBarRootActivity;
import com.dalrator.sdk.ui.view.AyDialog;
import com.dalrator.sdk.ui.view.AyEditDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * getUiSettings returns null, and setAyMapType and setAyInfoWindowAdapter do nothing, so popups
 * and click handling come only from setOnAyInfoWindowClickListener.
 */
public class AyGaodeMap implements MapFunctionsInterface {
    /**
     * Holds the views of the plain popup layout so that popupInfo finds them once and stores them
     * as the layout's tag.
     */
    private class ViewHolder {
        SpotliveImageView icon;
        ImageView infoImg;
        TextView subtitle;
        TextView title;
    }

    /**
     * Holds the views of the product popup layout in the same way, for popupInfoProduct.
     */
    class ViewHolder_Product {
        RatingBar bar;
        TextView date;
        TextView end;
        TextView name;
        TextView num;
        SpotliveImageView productIcon;
        SpotliveImageView rightIcon;
        TextView start;
        TextView time;
    }

    AMap gaodeMap;
    int height = 0;
    /**
     * Point of the last clicked info window. The bidding dialog callback reads this field when the
     * user confirms, not when the dialog opens.
     */
    AyMapPoint mapPoint;
    MapView mapView;
    LinearLayout mapLayout;
    /**
     * Copy of the list given to the latest add call. Each add call replaces it rather than
     * appending to it.
     */
    List myAyMapPoints;
    FragmentActivity activity;
    SpotliveModule module;
    /**
     * Supplies the whole popup for a marker: getInfoContents returns null and getInfoWindow
     * returns a complete view.
     */
    AMap.InfoWindowAdapter infoWindowAdapter = new AMap.InfoWindowAdapter() {
        public View getInfoContents(Marker marker) {
            return null;
        }

        public View getInfoWindow(Marker marker) {
            LinearLayout linearLayout = null;
            try {
                // The cast relies on the marker carrying an AyMapPoint through setObject, as all
                // three add methods arrange. A failed cast or lookup falls into the catch below.
                AyMapPoint ayMapPoint = (AyMapPoint) marker.getObject();
                // Points with a product get the product popup, and all other points get the plain
                // title and subtitle popup.
                if (ayMapPoint
                        .getProduct() != null) {
                    linearLayout = (LinearLayout) View.inflate(activity, ResourceIndex.getResourceId("R.layout.sanjinxing_product_pop"), null);
                    popupInfoProduct(linearLayout, ayMapPoint);
                } else {
                    linearLayout = (LinearLayout) View.inflate(activity, ResourceIndex.getResourceId("R.layout.googlemap_daohang_layout"), null);
                    popupInfo(linearLayout, ayMapPoint);
                }
                // Padding is one fiftieth of the screen width; for example, 1080 px gives 21 px
                // after integer division.
                int padding = SpotliveTabBarRootActivity
                        .getScreenWidth() / 50;
                Drawable shape = ShapeTool.getNormalBtnShape(activity, AppTitleColors.MID_GREY, AppTitleColors.WHITE);
                linearLayout
                        .setBackground(shape);
                linearLayout
                        .setPadding(padding, padding, padding, padding);
                // The width is four fifths of the screen (1080 px gives 864), and the height is
                // -2, which is LinearLayout.LayoutParams.WRAP_CONTENT.
                linearLayout
                        .setLayoutParams(new LinearLayout.LayoutParams(SpotliveTabBarRootActivity
                                .getScreenWidth() * 4 / 5, -2));
            } catch (Exception e) {
                // On any failure the message is logged and the method returns whatever layout was
                // built so far, or null if inflation had not happened.
                AyLog.d("高德地图map", "e => " + e.getMessage());
            }
            return linearLayout;
        }
    };
    /**
     * Each tap on a marker toggles its info window.
     */
    com.amap.api.maps.AMap.OnMarkerClickListener onMarkerClickListener = new AMap.OnMarkerClickListener() {

        public boolean onMarkerClick(Marker marker) {
            if (marker.isInfoWindowShown())
                marker.hideInfoWindow();
            else
                marker.showInfoWindow();
            // Returning true tells the map that the tap was handled, so the map's own default tap
            // handling does not run on top of the toggle.
            return true;
        }
    };

    /**
     * Dispatches on the clicked point's showDetails code. "1" starts navigation to its
     * coordinates, "2" runs the product flow of the current app variant, "3" does nothing, and any
     * other value opens the details screen.
     */
    AMap.OnInfoWindowClickListener onInfoWindowClickListener = new AMap.OnInfoWindowClickListener() {
        public void onInfoWindowClick(Marker marker) {
            if (marker.isInfoWindowShown())
                marker.hideInfoWindow();
            // Kept in the field rather than a local because the bidding callback below runs later
            // and reads it at that time.
            mapPoint = (AyMapPoint) marker.getObject();
            if (mapPoint.getShowDetails().equals("1")) {
                MapNaviTools.startNavi(activity, mapPoint.getLat(),
                        mapPoint.getLon());
            } else if (mapPoint.getShowDetails().equals("2")) {
                if (CurrentApp.currentAppIsSanjinxing()) {
                    // Quantity stays 0 if the product, its inventory or its default inventory is
                    // missing, so such a point is treated as having no seats.
                    int quantity = 0;
                    try {
                        quantity = mapPoint.getProduct()
                                .getInventory().getDefaultInventory().quantity;
                    } catch (Exception e) {
                    }
                    // With no seats left, an OK-only message is shown and the purchase screen is
                    // not opened.
                    if (quantity <= 0) {
                        AyDialog.showSimpleMsgOnlyOk(
                                activity, "座位已被抢空,请选择其他车辆");
                        return;
                    }
                    // The purchase screen takes its product from this static field, so the field
                    // must be set before displayNextUi is called.
                    SanjinxingPayProductOfDriverModule.currentProduct = mapPoint
                            .getProduct();
                    MousekeTools.displayNextUi(null, null, SpotLiveEngine.FRAME_TYPE_Sanjinxing_PayProductOfDriverModule,
                            "", null, SpotLiveEngine.userInfo, activity);
                } else if (CurrentApp.currentAppIsSanjinxing_Driver()) {
                    // In the driver variant a bid is entered instead. Any other app variant does
                    // nothing for code "2".
                    AyEditDialog.showBiddingDialog(
                            activity, new AyEditDialog.AyEditDialogListener() {
                                public void afterClick(String input) {
                                    // Input that does not parse leaves the price at 0, which is
                                    // rejected just like an explicit 0; for example, "abc" and "0"
                                    // both show the message.
                                    double yourPrice = 0;
                                    try {
                                        yourPrice = Double.parseDouble(input);
                                    } catch (Exception e) {
                                    }
                                    if (yourPrice == 0) {
                                        AyDialog
                                                .showSimpleMsg(
                                                        activity,
                                                        "请填写正确的竞标价格");
                                        return;
                                    }
                                    // The request id is the current time in milliseconds followed
                                    // by "map". The product is read from mapPoint when the user
                                    // confirms.
                                    SanjinxingProductSearchModule
                                            .sendBiddingRequest(
                                                    activity,
                                                    System.currentTimeMillis()
                                                            + "map",
                                                    "选我!", yourPrice,
                                                    mapPoint.getProduct());
                                }
                            });
                }
            } else if (!mapPoint.getShowDetails()
                    .equals("3")) {
                // The details screen reads this shared static marker. It is created on first use
                // and overwritten field by field on each click before the screen opens.
                if (MapDetailsModule.ayMarker == null)
                    MapDetailsModule.ayMarker = new AyMarker();
                MapDetailsModule.ayMarker
                        .setAddress(mapPoint.getAddress());
                MapDetailsModule.ayMarker.setDesc(mapPoint.getDesc());
                MapDetailsModule.ayMarker.setItemId(mapPoint.getItemId());
                MapDetailsModule.ayMarker.setTitle(mapPoint.getTitle());
                MapDetailsModule.ayMarker.setSubtitle(mapPoint.getSubtitle());
                MapDetailsModule.ayMarker.setAddress(mapPoint.getAddress());
                MapDetailsModule.ayMarker.setLat(mapPoint.getLat());
                MapDetailsModule.ayMarker.setLon(mapPoint.getLon());
                MapDetailsModule.ayMarker
                        .setPhoneNumber(mapPoint.getPhoneNumber());
                MapDetailsModule.ayMarker.setTime(mapPoint.getTime());
                MapDetailsModule.ayMarker
                        .setMapType(1);
                MapDetailsModule.ayMarker
                        .setParentId(mapPoint.getParentId());
                // Opens the details frame for the point's item id and parent id, passing 0 as the
                // long argument.
                MousekeTools.displayNextUi(mapPoint.getItemId(),
                        mapPoint.getParentId(), SpotLiveEngine.FRAME_TYPE_MAPDETAILS, "",
                        Long.valueOf(0L),
                        SpotLiveEngine.userInfo, activity);
            }
        }
    };

    /**
     * Parses a coordinate string. An empty string gives 0.0, and a leading minus is stripped and
     * the rest negated; for example, "-31.2" gives -31.2 and "120.5" gives 120.5. A null str
     * throws NullPointerException at length(), and non-numeric text throws NumberFormatException
     * from parseDouble.
     */
    private Double getDouble(String str) {
        String tag = "-";
        Double result = Double.valueOf(0.0D);
        int length = str.length();
        if (length != 0) {
            if (str.substring(0, 1).equals(tag))
                result = Double.valueOf(-Double
                        .parseDouble(str.substring(1, length)));
            else
                result = Double.valueOf(Double.parseDouble(str));
        }
        return result;
    }

    /**
     * Clears the module's frame named by viewId, makes it visible and adds the inflated map
     * layout. The MapView is only located here; gaodeMap stays null until initAyMap runs.
     */
    public AyGaodeMap(int viewId, FragmentActivity activity,
            SpotliveModule module) {
        this.activity = activity;
        this.module = module;
        mapLayout = (LinearLayout) View.inflate(activity, ResourceIndex.getResourceId("R.layout.gaode_2dmap"), null);
        FrameLayout layout = (FrameLayout) module.findViewById(viewId);
        layout.removeAllViews();
        layout.setVisibility(View.VISIBLE);
        layout.addView(mapLayout);
        mapView = ((MapView) mapLayout.findViewById(ResourceIndex.getResourceId("R.id.gaode2dmap")));
    }

    /**
     * Adds one marker per point and centres on the last point at zoom 16. An empty list returns at
     * once, leaving the markers, the camera and myAyMapPoints unchanged. No listeners are
     * installed here.
     */
    public void addAyMarker(List ayMapPoints) {
        int size = ayMapPoints.size();
        if (size == 0)
            return;
        myAyMapPoints = new ArrayList();
        for (int i = 0; i < size; i++)
            myAyMapPoints.add(ayMapPoints.get(i));
        LatLng latLng = null;
        for (int i = 0; i < size; i++) {
            AyMapPoint ayMapPoint = (AyMapPoint) myAyMapPoints.get(i);
            MarkerOptions markerOption = new MarkerOptions();
            BitmapDescriptor bitmapDescriptor = null;
            Bitmap bitmap;
            // A point without its own bitmap gets the default drawable resource.
            if ((bitmap = ayMapPoint.getBd()) == null) {
                bitmapDescriptor = BitmapDescriptorFactory
                        .fromResource(ResourceIndex.getResourceId("R.drawable.baidu_point"));
            } else {
                bitmapDescriptor = BitmapDescriptorFactory
                        .fromBitmap(bitmap);
            }
            // An anchor of 0.5, 0.5 puts the centre of the icon on the coordinate.
            markerOption
                    .anchor(0.5F,
                            0.5F);
            latLng = new LatLng(ayMapPoint.getLat()
                    .doubleValue(), ayMapPoint.getLon()
                    .doubleValue());
            markerOption.position(latLng);
            markerOption.title(ayMapPoint.getTitle());
            markerOption.snippet(ayMapPoint.getSubtitle());
            markerOption.icon(bitmapDescriptor).draggable(true).period(50);
            // Attaching the point lets the listeners recover it with getObject.
            Marker marker = gaodeMap.addMarker(markerOption);
            marker.setObject(ayMapPoint);
        }
        // After the loop, latLng holds the last point, and because size is at least 1 it is never
        // null here.
        gaodeMap.moveCamera(CameraUpdateFactory.changeLatLng(latLng));
        gaodeMap.moveCamera(CameraUpdateFactory.zoomTo(16.0F));
    }

    /**
     * Works like the one-argument form, but the camera moves only when updateCenter is true; it
     * zooms to 12 first and then centres on the last point.
     */
    public void addAyMarker(List ayMapPoints, boolean updateCenter) {
        int size = ayMapPoints.size();
        if (size == 0)
            return;
        myAyMapPoints = new ArrayList();
        for (int i = 0; i < size; i++)
            myAyMapPoints.add(ayMapPoints.get(i));
        LatLng latlng = null;
        for (int i = 0; i < size; i++) {
            AyMapPoint ayMapPoint = (AyMapPoint) myAyMapPoints.get(i);
            MarkerOptions markerOption = new MarkerOptions();
            BitmapDescriptor bitmapDescriptor = null;
            Bitmap bitmap;
            if ((bitmap = ayMapPoint.getBd()) == null) {
                bitmapDescriptor = BitmapDescriptorFactory
                        .fromResource(ResourceIndex.getResourceId("R.drawable.baidu_point"));
            } else {
                bitmapDescriptor = BitmapDescriptorFactory
                        .fromBitmap(bitmap);
            }
            markerOption.anchor(0.5F,
                    0.5F);
            latlng = new LatLng(ayMapPoint.getLat()
                    .doubleValue(), ayMapPoint.getLon()
                    .doubleValue());
            markerOption.position(latlng);
            markerOption.title(ayMapPoint.getTitle());
            markerOption.snippet(ayMapPoint.getSubtitle());
            markerOption.icon(bitmapDescriptor).draggable(true).period(50);
            Marker marker = gaodeMap.addMarker(markerOption);
            marker.setObject(ayMapPoint);
        }
        if (updateCenter) {
            gaodeMap.moveCamera(CameraUpdateFactory.zoomTo(12.0F));
            gaodeMap.moveCamera(CameraUpdateFactory.changeLatLng(latlng));
        }
    }

    /**
     * Adds product points placed at each product's start-point attributes rather than at the
     * point's own lat and lon. It then centres at zoom 16 on the last one and installs all three
     * listeners, so taps open product popups without a separate call.
     */
    public void addProductMarker(List ayMapPoints) {
        int size = ayMapPoints.size();
        if (size == 0)
            return;
        myAyMapPoints = new ArrayList();
        for (int i = 0; i < size; i++) {
            myAyMapPoints.add(ayMapPoints.get(i));
        }
        LatLng latlng = null;
        for (int i = 0; i < size; i++) {
            AyMapPoint ayMapPoint = (AyMapPoint) myAyMapPoints.get(i);
            MerchantsProduct product = ayMapPoint
                    .getProduct();
            MarkerOptions markerOption = new MarkerOptions();
            BitmapDescriptor bitmapDescriptor = null;
            // Every product marker uses the default drawable; the point's own bitmap is not used.
            bitmapDescriptor = BitmapDescriptorFactory.fromResource(ResourceIndex.getResourceId("R.drawable.baidu_point"));
            markerOption.anchor(0.5F,
                    0.5F);
            // Coordinates are stored as attribute strings and converted with getDouble, so an
            // empty attribute places the marker at 0.0.
            double lat = getDouble(
                    SanjinxingTools.getSanjinxingAttrValue(product, "STARTPOINTLAT")).doubleValue();
            double lon = getDouble(
                    SanjinxingTools.getSanjinxingAttrValue(product, "STARTPOINTLON")).doubleValue();
            latlng = new LatLng(lat, lon);
            markerOption.position(latlng);
            // The title is the product name, while the snippet still comes from the point.
            markerOption.title(product.getName());
            markerOption.snippet(ayMapPoint.getSubtitle());
            markerOption.icon(bitmapDescriptor).draggable(true).period(50);
            Marker marker = gaodeMap.addMarker(markerOption);
            marker.setObject(ayMapPoint);
        }
        gaodeMap.moveCamera(CameraUpdateFactory.changeLatLng(latlng));
        gaodeMap.moveCamera(CameraUpdateFactory.zoomTo(16.0F));
        setOnAyInfoWindowClickListener();
    }

    public void setAyMapType() {
    }

    public void clearAyMap() {
        if (mapView != null)
            mapView.removeAllViews();
    }

    public AMap getAMap() {
        return gaodeMap;
    }

    public UiSettingsInterface getUiSettings() {
        return null;
    }

    /**
     * Removes each marker that getMapScreenMarkers returns. gaodeMap must already exist, so
     * initAyMap has to have run.
     */
    public void clearMarkers() {
        for (com.amap.api.maps.model.Marker marker : gaodeMap
                .getMapScreenMarkers())
            marker.remove();
    }

    /**
     * Must run after construction and before any marker or listener call. It passes the module's
     * saved state to MapView.onCreate and only then obtains the AMap.
     */
    public void initAyMap() {
        mapView.onCreate(module.getSavedInstanceState());
        gaodeMap = mapView.getMap();
    }

    public void setAyInfoWindowAdapter() {
    }

    /**
     * Installs all three listeners at once. addProductMarker calls this itself; after addAyMarker,
     * callers must call it to get popups and click handling.
     */
    public void setOnAyInfoWindowClickListener() {
        gaodeMap.setOnMarkerClickListener(onMarkerClickListener);
        gaodeMap.setOnInfoWindowClickListener(onInfoWindowClickListener);
        gaodeMap.setInfoWindowAdapter(infoWindowAdapter);
    }

    /**
     * Fills the plain popup with the point's bitmap, title and subtitle. Sizes follow the screen
     * width: at 1080 px the icon is 180 wide and 150 high, and each text line is 540 wide. With a
     * configured size of 16, the title is 15 and the subtitle 13.
     */
    protected void popupInfo(LinearLayout view, AyMapPoint ayMapPoint) {
        int baseSize = DalratorConfSetting.window_title_txtsize;
        int height = SpotliveTabBarRootActivity
                .getScreenWidth() / 6;
        int width = height * 5 / 6;
        int text_width = SpotliveTabBarRootActivity
                .getScreenWidth() / 2;
        LinearLayout.LayoutParams l1 = new LinearLayout.LayoutParams(height, width);
        LinearLayout.LayoutParams l2 = new LinearLayout.LayoutParams(text_width, -2);
        ViewHolder viewHolder = null;
        // Styling runs only when the layout has no holder tag yet. Within this class each call
        // gets a freshly inflated layout, so styling runs on every call.
        if (view.getTag() == null) {
            viewHolder = new ViewHolder();

            viewHolder.infoImg = ((ImageView) view.findViewById(ResourceIndex.getResourceId("R.id.daohang_img")));
            viewHolder.title = ((TextView) view.findViewById(ResourceIndex.getResourceId("R.id.googlemap_daohang_title")));
            viewHolder.subtitle = ((TextView) view.findViewById(ResourceIndex.getResourceId("R.id.googlemap_daohang_subtitle")));
            viewHolder.icon = ((SpotliveImageView) view.findViewById(ResourceIndex.getResourceId("R.id.googlemap_daohang_icon")));

            viewHolder.icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
            viewHolder.icon.setLayoutParams(l1);
            viewHolder.title.setLayoutParams(l2);
            viewHolder.subtitle.setLayoutParams(l2);

            viewHolder.title.setSingleLine();
            viewHolder.subtitle.setSingleLine();

            viewHolder.title.setTextSize(baseSize - 1);
            viewHolder.subtitle.setTextSize(baseSize - 3);

            viewHolder.title.setTextColor(AppTitleColors.SKY_AZURE);
            viewHolder.subtitle.setTextColor(AppTitleColors.SCARLET);

            viewHolder.title.setEllipsize(TextUtils.TruncateAt.END);
            viewHolder.subtitle.setEllipsize(TextUtils.TruncateAt.END);

            view.setTag(viewHolder);
        }
        // Content is set on every call, after the holder exists either way.
        ViewHolder holder = (ViewHolder) view.getTag();
        holder.icon.setImageBitmap(ayMapPoint.getBd());
        holder.infoImg.setImageResource(ResourceIndex.getResourceId("R.drawable.vanilla_right"));
        holder.title.setText(ayMapPoint.getTitle());
        holder.subtitle.setText(ayMapPoint.getSubtitle());
    }

    /**
     * Fills the product popup from the point's product: the date from the TIME attribute, the
     * author's image and name, the newFrom time formatted by MousekeTools, start and end names,
     * the seat count and the right icon. Text sizes start three below the configured title size;
     * for example, 16 gives 13 for the date and 12 for the rest. The start and end icons are one
     * thirtieth of the screen width (36 px at 1080).
     */
    protected void popupInfoProduct(LinearLayout view,
            AyMapPoint ayMapPoint) {
        int baseSize = DalratorConfSetting.window_title_txtsize - 3;
        int height = SpotliveTabBarRootActivity
                .getScreenWidth() / 6;
        int width = height * 5 / 6;
        int text_width = SpotliveTabBarRootActivity
                .getScreenWidth() / 2;
        LinearLayout.LayoutParams l1 = new LinearLayout.LayoutParams(height, width);
        LinearLayout.LayoutParams l2 = new LinearLayout.LayoutParams(text_width, -2);

        int drawableSize = SpotliveTabBarRootActivity
                .getScreenWidth() / 30;
        Drawable startDrawable = MousekeTools.setDrawableSize(
                activity, ResourceIndex.getResourceId("R.drawable.sjx_location_start"), drawableSize);
        Drawable endDrawable = MousekeTools.setDrawableSize(
                activity, ResourceIndex.getResourceId("R.drawable.sjx_location_end"), drawableSize);
        if (view.getTag() == null) {
            ViewHolder_Product viewHolder = new ViewHolder_Product();
            viewHolder.productIcon = (SpotliveImageView) view.findViewById(ResourceIndex.getResourceId("R.id.sjx_map_pop_icon"));
            viewHolder.date = (TextView) view.findViewById(ResourceIndex.getResourceId("R.id.sjx_map_pop_date"));
            viewHolder.name = (TextView) view.findViewById(ResourceIndex.getResourceId("R.id.sjx_map_pop_name"));
            viewHolder.time = (TextView) view.findViewById(ResourceIndex.getResourceId("R.id.sjx_map_pop_time"));
            viewHolder.start = (TextView) view.findViewById(ResourceIndex.getResourceId("R.id.sjx_map_pop_start"));
            viewHolder.end = (TextView) view.findViewById(ResourceIndex.getResourceId("R.id.sjx_map_pop_end"));
            viewHolder.num = (TextView) view.findViewById(ResourceIndex.getResourceId("R.id.sjx_map_pop_num"));
            viewHolder.rightIcon = (SpotliveImageView) view
                    .findViewById(ResourceIndex.getResourceId("R.id.sjx_map_pop_right_icon"));
            viewHolder.bar = (RatingBar) view
                    .findViewById(ResourceIndex.getResourceId("R.id.sjx_map_pop_rating_bar"));
            viewHolder.date.setTextSize(baseSize);
            viewHolder.name.setTextSize(baseSize - 1);
            viewHolder.time.setTextSize(baseSize - 1);
            viewHolder.start.setTextSize(baseSize - 1);
            viewHolder.end.setTextSize(baseSize - 1);
            viewHolder.num.setTextSize(baseSize - 1);
            viewHolder.date.setSingleLine();
            viewHolder.name.setSingleLine();
            viewHolder.productIcon.setLayoutParams(l1);
            viewHolder.productIcon.setScaleType(ImageView.ScaleType.CENTER_CROP);
            viewHolder.date.setLayoutParams(l2);
            viewHolder.name.setLayoutParams(l2);
            // Unlike the WithIntrinsicBounds variant, setCompoundDrawables draws each drawable
            // with the bounds it already has.
            viewHolder.start.setCompoundDrawables(startDrawable, null, null, null);
            viewHolder.end.setCompoundDrawables(endDrawable, null, null, null);
            view.setTag(viewHolder);
        }
        // The adapter sends only points that have a product to this method, and the product is
        // dereferenced without a check from here on.
        MerchantsProduct product = ayMapPoint.getProduct();
        ViewHolder_Product viewHolder = (ViewHolder_Product) view.getTag();
        viewHolder.date.setText(SanjinxingTools
                .getSanjinxingAttrValue(product, "TIME"));
        UserInfo userInfo = product.getCloudAuthor();
        UserInfo.showPersonImg(userInfo,
                viewHolder.productIcon);
        // The name is set only when the product has an author; otherwise the text keeps whatever
        // it held.
        if (userInfo != null) {
            viewHolder.name.setText(userInfo.getShowName());
        }
        String newFrom = product.getNewFrom();
        viewHolder.time.setText(MousekeTools
                .getStandardDate(newFrom));
        String startName = SanjinxingTools.getSanjinxingAttrValue(
                product, "STARTPOINTNAME");
        String endName = SanjinxingTools.getSanjinxingAttrValue(
                product, "ENDPOINTNAME");
        // The start and end rows are each hidden when their attribute is null or empty, so a route
        // without names shows neither row.
        if ((startName != null) && (!"".equals(startName))) {
            viewHolder.start.setVisibility(View.VISIBLE);
            viewHolder.start.setText(startName);
        } else {
            viewHolder.start.setVisibility(View.GONE);
        }
        if ((endName != null) && (!"".equals(endName))) {
            viewHolder.end.setVisibility(View.VISIBLE);
            viewHolder.end.setText(endName);
        } else {
            viewHolder.end.setVisibility(View.GONE);
        }
        // If the inventory lookup throws, the seat row is hidden. Otherwise it shows the quantity
        // followed by a one-character suffix.
        try {
            viewHolder.num.setText(product.getInventory()
                    .getDefaultInventory().quantity
                    + "座");
            viewHolder.num.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            viewHolder.num.setVisibility(View.GONE);
        }
        viewHolder.rightIcon.setImageResource(MousekeTools
                .getRightIconRes());
    }

    /**
     * Destroys the MapView. The host must call this, onPause and onResume from its own matching
     * lifecycle callbacks, and each one is skipped when the MapView was not found.
     */
    public void onDestory() {
        if (mapView != null)
            mapView.onDestroy();
    }

    public void onPause() {
        if (mapView != null)
            mapView.onPause();
    }

    public void onResume() {
        if (mapView != null)
            mapView.onResume();
    }
}
