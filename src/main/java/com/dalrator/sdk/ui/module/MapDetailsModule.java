/*
 * Shows the detail page for the map marker held in the static ayMarker, which must be assigned
 * before setAndStart because the layout setup reads it throughout. setAndStart loads the Item from
 * the transaction ids, sets the screen title from it, builds the layout, and then fills a
 * description web view. The layout shows an image, the title, subtitle and address, a call button
 * and a navigation button. The navigation button builds a Baidu Map intent and an AMap intent,
 * checks which of them resolve, and then offers a choice, launches the one app directly, or asks
 * the user to install one. Pause and resume are forwarded to the web view, and recycling clears
 * the shared marker.
 */
package com.dalrator.sdk.ui.module;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dalrator.apps.main.AppTitleColors;
import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.ResourceIndex;
import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.helpers.PostImageState;
import com.dalrator.sdk.ormdb.entities.CoreData.Item;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.tools.AvoidDoubleClick;
import com.dalrator.sdk.tools.imagecache.SpotliveImageView;
import com.dalrator.sdk.ui.module.base.SpotliveModule;
import com.dalrator.sdk.ui.module.map.classes.AyMarker;
import com.dalrator.sdk.ui.stage.SpotliveTabBarRootActivity;
import com.dalrator.sdk.ui.view.AyDialog;
import com.dalrator.sdk.ui.view.ProgressWebView;

import java.io.File;
import java.net.URISyntaxException;

public class MapDetailsModule extends SpotliveModule {

	private ScrollView mapDetailsLayout;
	/**
	 * Static, so one marker is shared by every instance. It is read by initMapDetailsLayout and
	 * the click handlers, and set to null by ayRecycle.
	 */
	public static AyMarker ayMarker;
	SpotliveImageView mapIcon;
	TextView title;
	TextView subtitle;
	TextView address;
	TextView phone;
	TextView daohang;
	AyTransaction transaction;

	boolean currentMapHasBeFavorite = false;
	boolean isFavoriting = false;

	PostImageState pis;
	Item item;
	/**
	 * Base size for this screen. For example, a configured title size of 18 gives 17 here, then 16
	 * for the title, 14 for the subtitle, 15 for the address, and 17 for the call and navigation
	 * labels.
	 */
	int txtTitleSize = DalratorConfSetting.window_title_txtsize - 1;
	LinearLayout description;
	ProgressWebView descWeb;

	public MapDetailsModule(Context context) {
		super(context);
	}

	/**
	 * Inflates the scroll layout, adds a web view for the description, styles the text rows and
	 * wires the two buttons. It then loads the marker image and fills the marker texts. ayMarker
	 * must be non-null here.
	 */
	private void initMapDetailsLayout() {
		mapDetailsLayout = (ScrollView) View.inflate(context,
				ResourceIndex.getResourceId("R.layout.map_details_layout"),
				null);
		description = (LinearLayout) findViewById(mapDetailsLayout,
				ResourceIndex.getResourceId("R.id.map_details_webviewlayout"));
		// The web view is created with the application context rather than the module's context.
		descWeb = new ProgressWebView(context.getApplicationContext(), null);
		MousekeTools.initWebView(descWeb, context, false);

		description.addView(descWeb);

		mapIcon = (SpotliveImageView) mapDetailsLayout
				.findViewById(ResourceIndex.getResourceId("R.id.map_details_img"));
		title = (TextView) mapDetailsLayout
				.findViewById(ResourceIndex.getResourceId("R.id.map_details_title"));
		title.setTextSize(txtTitleSize - 1);
		title.setTextColor(AppTitleColors.SLATE);
		title.setEllipsize(TextUtils.TruncateAt.END);
		subtitle = (TextView) mapDetailsLayout
				.findViewById(ResourceIndex.getResourceId("R.id.map_details_subtitle"));
		subtitle.setTextSize(txtTitleSize - 3);
		subtitle.setTextColor(Color.GRAY);
		subtitle.setEllipsize(TextUtils.TruncateAt.END);
		address = (TextView) mapDetailsLayout
				.findViewById(ResourceIndex.getResourceId("R.id.map_details_address"));
		address.setTextSize(txtTitleSize - 2);
		address.setTextColor(Color.GRAY);
		address.setEllipsize(TextUtils.TruncateAt.END);
		phone = (TextView) mapDetailsLayout
				.findViewById(ResourceIndex.getResourceId("R.id.map_details_phone"));
		phone.setTextSize(txtTitleSize);
		phone.setTextColor((AppTitleColors.SKY_AZURE));

		daohang = (TextView) findViewById(mapDetailsLayout,
				ResourceIndex.getResourceId("R.id.map_details_daohang"));
		daohang.setTextSize(txtTitleSize);
		daohang.setTextColor(AppTitleColors.SKY_AZURE);

		// Both button labels are fixed Chinese literals rather than string resources.
		phone.setText("拨打电话");
		daohang.setText("地图导航");
		
		phone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (AvoidDoubleClick.clickAble()) {
					// The phone number is read from the marker at click time, not when the layout
					// is built.
					AyDialog.showCallPhoneDialog(context, ayMarker.getPhoneNumber());
				}
			}
		});
		
		daohang.setOnClickListener(new View.OnClickListener() {
			//地图导航 
			@Override
			public void onClick(View v) {
				// Both flags start true and are then overwritten by whether the matching intent
				// resolves to an installed activity. An unparsable URI counts as not installed.
				boolean isInstallBaiDuMap = true;
				boolean isInstallGaoDeMap = true;
				
				double lat = ayMarker.getLatitude();
				double lng = ayMarker.getLongitude();
				double baidu_lat;
				final String result_baidu;
				final String result_amap;

				//百度
				double[] bd_lat_lon = LocationUtil.baidu_encrypt(lat, lng);
				// Baidu receives the converted coordinates, latitude at index 0 and longitude at
				// index 1, while AMap below receives the marker's raw latitude and longitude.
				baidu_lat = bd_lat_lon[0];
				double baidu_lng = bd_lat_lon[1];
				// An intent: URI naming the Baidu package and scheme, which Intent.getIntent
				// parses into an explicit intent.
				result_baidu = "intent://map/marker?location="
						+ baidu_lat + "," + baidu_lng
						+ "&title=我的目的地&content=终点&src=example_app#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end";
				try {
		            Intent intent = Intent.getIntent(result_baidu);
		            // resolveActivity returns null when no installed app can handle the intent,
		            // which is how presence is detected without launching anything.
		            isInstallBaiDuMap = intent.resolveActivity(context.getPackageManager()) != null;
		        } catch (URISyntaxException e) {
		        	isInstallBaiDuMap = false;
		        }

				//高德
				result_amap = "androidamap://route?sourceApplication=uu_android" +
						"&sname=我的位置&dlat="+ ayMarker.getLatitude() + "&dlon=" + ayMarker.getLongitude() +
						"&dname=终点&dev=0&m=0&t=9&showType=1";
				// The AMap route URI is checked the same way. The two checks are independent, so
				// either, both or neither app may be found.
				try {
					Intent intent = Intent.getIntent(result_amap);
		            isInstallGaoDeMap = intent.resolveActivity(context.getPackageManager()) != null;
		        } catch (URISyntaxException e) {
		        	isInstallGaoDeMap = false;
		        }
				
				// When both apps resolve, a list dialog opens: index 0 is Baidu, index 1 is AMap,
				// and Cancel closes it without navigating.
				if (isInstallGaoDeMap && isInstallBaiDuMap) {
					//两个已安装
					final String[] items = { "百度地图", "高德地图" };
					AlertDialog.Builder listDialog =
	                        new AlertDialog.Builder(context);
					listDialog.setTitle("选择在哪个地图打开");
					listDialog.setItems(items, new DialogInterface.OnClickListener() {
					    public void onClick(DialogInterface dialog, int which) {
					    	// 选择百度地图
					    	if (which == 0) {
					    		try {
					                Intent intent = Intent.getIntent(result_baidu);
					                context.startActivity(intent); //启动调用
					            } catch (URISyntaxException e2) {
					            	AyDialog.showSimpleMsgOnlyOk(context, "百度地图服务异常，请重试");
					            }
					    	} else {
					    		if (which == 1) {
					    			//高德地图
					    			try {
										Intent intent = Intent.getIntent(result_amap);
								        context.startActivity(intent); //启动调用
								   } catch (URISyntaxException e) {
									   AyDialog.showSimpleMsgOnlyOk(context, "高德地图服务异常，请重试");
								}
					    		}
					    	}
					    }
					});
					listDialog.setNegativeButton("取消", null);
					listDialog.show();
				} else {
					// When only one app resolves, that app's intent starts directly. When neither
					// resolves, the install prompt is shown.
					if (isInstallGaoDeMap || isInstallBaiDuMap) {
						//只有其中一个已安装
					    if (isInstallBaiDuMap) {
					    	// This branch is only reached when exactly one flag is true, because
					    	// the both-true case was handled above, so exactly one of these two
					    	// launches runs.
					    	try {
							    Intent intent = Intent.getIntent(result_baidu);
						        context.startActivity(intent); //启动调用
						    } catch (URISyntaxException e2) {
						        AyDialog.showSimpleMsgOnlyOk(context, "百度地图服务异常，请重试");
						    }
					    }
						if (isInstallGaoDeMap) {
							//高德地图
							try {
								Intent intent = Intent.getIntent(result_amap);
					            context.startActivity(intent); //启动调用
					        } catch (URISyntaxException e) {
					        	AyDialog.showSimpleMsgOnlyOk(context, "高德地图服务异常，请重试");
					        }
						}
					} else {
						//都未安装
						AyDialog.showSimpleMsgOnlyOk(context, "无法导航，请先安装百度地图或高德地图APP");
					}
				}
			}
		});

		currentLayout.addView(mapDetailsLayout, params);

		// The image state is keyed by the marker's item id with type "item", and its URL also uses
		// the marker's time.
		pis = new PostImageState();
		pis.setId("" + ayMarker.getItemId());
		pis.setAyNative("1");
		pis.setSize(DalratorConfSetting.backGroundImageSize);
		pis.setType("item");

		// The image is a quarter of the screen wide with a 4:3 box. For example, a 1080-pixel-wide
		// screen gives 270 by 202, because the integer division drops the fraction.
		int width = SpotliveTabBarRootActivity.getScreenWidth() / 4;

		mapIcon.setScaleType(ImageView.ScaleType.CENTER_CROP);
		mapIcon.setLayoutParams(new LinearLayout.LayoutParams(width,
				width * 3 / 4));
		mapIcon.setImageUrl(
				"true",
				MousekeTools.makeImageUrl(parentItem, ayMarker.getTime(), pis),
				pis, null, DalratorConfSetting.defaultFallbackResource);

		title.setText(ayMarker.getTitle());
		subtitle.setText(ayMarker.getSubtitle());
		address.setText("地址: " + ayMarker.getAddress());
	}

	/**
	 * Reports an app as present only if the directory /data/data/<packageName> exists. It is
	 * static, so it needs no module instance.
	 */
	@SuppressLint("SdCardPath")
	public static boolean isInstallByread(String packageName) {
		return new File("/data/data/" + packageName).exists();
	}

	/**
	 * The description URL only decides whether the web view shows. The HTML that is loaded comes
	 * from Item.getShowDescFromItem sized to the full screen width. A null or empty URL hides the
	 * web view.
	 */
	private void setUiData() {
		String descUrl = MousekeTools.makeDescWebViewUrl(item, 0);

		if (descUrl != null && !"".equals(descUrl)) {
			descWeb.setVisibility(View.VISIBLE);
			int webWidth;
			webWidth = SpotliveTabBarRootActivity.getScreenWidth();

			String desc = Item.getShowDescFromItem(item, context, webWidth);
			MousekeTools.loadDataWithBaseURL(descWeb, desc);
		} else {
			descWeb.setVisibility(View.GONE);
		}
	}

	/**
	 * The marker is cleared before the base recycle, so the next detail screen must assign
	 * ayMarker again before it starts.
	 */
	@Override
	public void ayRecycle() {
		ayMarker = null;
		super.ayRecycle();
	}

	/**
	 * Adds the layout and its text and image views to allViewsInLayout, clears the web view cache,
	 * then clears descWeb from its container when it was created.
	 */
	@Override
	public void clearChildMemery() {
		super.clearChildMemery();
		allViewsInLayout.add(mapDetailsLayout);
		allViewsInLayout.add(mapIcon);
		allViewsInLayout.add(title);
		allViewsInLayout.add(subtitle);
		allViewsInLayout.add(address);
		allViewsInLayout.add(phone);
		MousekeTools.clearWebViewCache(context);

		if (descWeb != null)
			MousekeTools.clearWebView(descWeb, description);
	}

	/**
	 * The order matters: item must be loaded before its title is used and before setUiData, and
	 * initMapDetailsLayout must create descWeb before setUiData writes to it.
	 */
	@Override
	public void setAndStart(AyTransaction transaction) {
		this.transaction = transaction;
		item = MousekeTools.getItemFromItemId(transaction.getTransactionId(),
				transaction.getParentId());
		setTitle(item.getScreentitle());
		initMapDetailsLayout();
		setUiData();
	}

	/**
	 * Pauses the description web view together with the module. The null check covers a pause that
	 * arrives before setAndStart has built it.
	 */
	@Override
	@SuppressLint("NewApi")
	public void spotliveOnPause() {
		super.spotliveOnPause();
		if (descWeb != null)
			descWeb.onPause();
	}

	/**
	 * Resumes the web view that spotliveOnPause paused, with the same guard against a web view
	 * that does not exist yet.
	 */
	@Override
	@SuppressLint("NewApi")
	public void spotliveOnResume() {
		super.spotliveOnResume();
		if (descWeb != null)
			descWeb.onResume();
	}

}
