/*
 * Lets the user pick an address by typing a keyword. Each text change starts an asynchronous AMap
 * POI search for the first page of up to 10 results, scoped to currentCityName, and the reply
 * replaces the list that SearchAdapter shows. currentList is the shared state: the search
 * listener, the no-network path, the hint logic and the click handler all read or replace it.
 * Tapping a row packs the item's title, coordinates and region names into a JSON string, returns
 * it to the caller under address_from with RESULT_OK, and closes the screen. A hint panel appears
 * whenever the last result list is empty.
 */
package com.dalrator.sdk.ui.stage;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiItemDetail;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.dalrator.apps.main.AppTitleColors;
import com.dalrator.sdk.engine.CurrentApp;
import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.ResourceIndex;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.tools.AvoidDoubleClick;
import com.dalrator.sdk.tools.net.APNType;
import com.dalrator.sdk.ui.stage.base.DalratorActivity;
import com.dalrator.sdk.ui.view.AyDialog;
import com.dalrator.sdk.ui.view.AyEditText;
import com.dalrator.sdk.ui.view.BaseListView;
import com.dalrator.sdk.ui.view.EditText_Login;
import com.dalrator.sdk.ui.view.RelativeLayout_Login;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PoiSearchActivity extends DalratorActivity {
	/**
	 * Intent extra key under which the chosen address JSON is returned; the keys below name the
	 * fields inside that JSON.
	 */
	public static final String address_from = "address_from";
	public static final String addressKey = "addressKey";
	public static final String addressInfo = "addressInfo";
	public static final String latKey = "latKey";
	public static final String lonKey = "lonKey";

	public static final String provinceKey = "provinceKey";
	public static final String cityKey = "cityKey";
	public static final String districtKey = "districtKey";
	public static final String cityAddressKey = "cityAddressKey";
	
	EditText_Login address;
	SearchAdapter searchAdapter;
	TextView searching_notify;
	List currentList;
	
	/**
	 * Public and static, so all instances share it. It scopes each query and is written into the
	 * hint text, and initTishiLayout turns null into "".
	 */
	public static String currentCityName = "";
	public static String currentProvinceName = "";
	

	private LinearLayout tishiLayout;
	
	
	/**
	 * Shows the hint only for a non-null empty list. A null list (a reply without POIs) hides it,
	 * as any non-empty list does. Before initTishiLayout runs, tishiLayout is null and both
	 * branches do nothing.
	 */
	final void checkPoiResult() {
		if(currentList != null && currentList.size() == 0){
			showTishiLayout();
		}else{
			hideTishiLayout();
		} 
	}
	
	/**
	 * Rows come from the list set by setPoiInfoList. While currentList is non-null that is the same
	 * list object, so clearing currentList empties the rows too.
	 */
	class SearchAdapter extends BaseAdapter {
		List list = new ArrayList();

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int index) {
			// Returns the position, not the PoiItem; the click handler reads currentList directly
			// instead.
			return index;
		}

		@Override
		public long getItemId(int index) {
			return 0;
		}
		
		public SearchAdapter() {
		}

		@Override
		public View getView(int index, View view, ViewGroup group) {
			ViewHolder holder = null;
			// New rows get their sizes and colours once here. Recycled rows keep them, so only the
			// texts are set on every call.
			if (view == null) {
				holder = new ViewHolder();
				view = View.inflate(PoiSearchActivity.this, ResourceIndex.getResourceId("R.layout.poi_search_item"),
						null);
				holder.name = (TextView) view.findViewById(ResourceIndex.getResourceId("R.id.search_popup_item_name"));
				holder.address = (TextView) view.findViewById(ResourceIndex
						.getResourceId("R.id.search_popup_item_address"));
				view.setTag(holder);
				
				holder.name.setTextSize(currentTxtSize);
				holder.address.setTextSize(currentTxtSize - 2);

				holder.name.setTextColor(getResources().getColor(ResourceIndex.getResourceId("R.color.screen_title")));
				holder.address.setTextColor(AppTitleColors.MID_GREY);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			
			PoiItem poiItem = (PoiItem)list.get(index);
			String name = poiItem.getAdName();
			String cityName = poiItem.getCityName();
			String address = poiItem.getTitle();
			// The first line joins city and district: city "C" with district "D" gives "CD", while
			// a district name equal to the city name shows the city alone.
			if(!cityName.equals(name)){
				name = cityName + name; 
			}else{
				name = cityName ;
			}
			holder.name.setText(name);
			holder.address.setText(address);
			return view;
		}
		
		public void setPoiInfoList(List list){
			this.list = list;
		}
	}
	class ViewHolder {
		TextView name;

		TextView address;
	}
	
	private void initLayout() {
		// Starts empty and non-null, so the check in onCreate shows the hint before any search.
		currentList = new ArrayList();
		address = (EditText_Login) findViewById(ResourceIndex.getResourceId("R.id.poi_search_key"));
		address.setTextSize(currentTxtSize);
		address.setHint("如：北京市海淀区中关村大厦");
		RelativeLayout_Login inputlayout = (RelativeLayout_Login) findViewById(ResourceIndex.getResourceId("R.id.poi_search_layout"));
		if(CurrentApp.currentAppIsWuliushijie()){
			inputlayout.setBackgroundResource(ResourceIndex.getResourceId("R.drawable.bg_edittext_wlsj"));
		}
		LinearLayout main_layout = (LinearLayout) findViewById(ResourceIndex.getResourceId("R.id.poi_search_main"));
		searching_notify = (TextView) findViewById(ResourceIndex.getResourceId("R.id.poi_searching_notify"));
		searching_notify.setText("搜索中...");
		searching_notify.setVisibility(View.GONE);
		searching_notify.setTextColor(AppTitleColors.SLATE);
		searching_notify.setTextSize(DalratorConfSetting.window_title_txtsize);
		
		ImageView back_icon = (ImageView) findViewById(ResourceIndex.getResourceId("R.id.poi_search_back"));
		// The icon is a square of 70% of the title height, using integer division: a title height
		// of 100 gives 70.
		int iconPadding = DalratorConfSetting.title_height * 7 / 10;
		LinearLayout.LayoutParams layoutparams = new LinearLayout.LayoutParams(iconPadding, iconPadding);
		layoutparams.gravity = Gravity.CENTER_VERTICAL;
		back_icon.setLayoutParams(layoutparams);
		editLeftIcon(back_icon);
		main_layout.setBackgroundColor(DalratorConfSetting.app_title_layout_color);
		searching_notify.setTextColor(DalratorConfSetting.app_title_color);
		// -1 is MATCH_PARENT, so the bar is full width and one title height tall.
		main_layout.setLayoutParams(new LinearLayout.LayoutParams(-1, DalratorConfSetting.title_height));
		
		address.setAyEditTextChangeListener(new AyEditText.AyEditTextChangeListener(){
			@Override
			public void onEditTextChange() {
				String searchInfo = address.getText().toString();
				// An empty field leaves the previous results and hint as they are.
				if("".equals(searchInfo)){
					return;
				}
				
				APNType ent = APNType.getAPNType(PoiSearchActivity.this);
				if (ent == APNType.NoNet) {
					// The adapter holds this same list object, so clearing it empties the rows
					// before the refresh.
					if(currentList != null){
						currentList.clear();
						searchAdapter.setPoiInfoList(currentList);
						searchAdapter.notifyDataSetChanged();
					}
					checkPoiResult();
					AyDialog.showSimpleMsg(PoiSearchActivity.this, "网络不稳定，无法搜索到有效数据");
				}else{
					// Stays visible until a reply for the latest request reaches poiListener.
					searching_notify.setVisibility(View.VISIBLE);
					PoiSearch.Query query = new PoiSearch.Query(searchInfo, "", currentCityName );
					// 设置每页最多返回多少条poiitem
					query.setPageSize(10);
					// 设置查第一页
					query.setPageNum(0);
				
					// Each text change starts a new request. Only the reply to the latest request
					// is passed on to the shared listener and sets the list.
					final PoiSearch search = new PoiSearch(getBaseContext(), query);
					mPoiSearch = search;
					search.setOnPoiSearchListener(new PoiSearch.OnPoiSearchListener() {
						@Override
						public void onPoiItemDetailSearched(PoiItemDetail detail, int code) {
							poiListener.onPoiItemDetailSearched(detail, code);
						}

						@Override
						public void onPoiSearched(PoiResult poiResult, int code) {
							if (search == mPoiSearch) {
								poiListener.onPoiSearched(poiResult, code);
							}
						}
					});
					search.searchPOIAsyn();
				}
			}
		});
		
		// Returning false lets the edit text still handle the touch itself.
		address.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				address.setFocusable(true);
				return false;
			}
		});
		
		BaseListView lv = (BaseListView) findViewById(ResourceIndex.getResourceId("R.id.poi_search_listview"));
		searchAdapter = new SearchAdapter();
		searchAdapter.setPoiInfoList(currentList);
		lv.setAdapter(searchAdapter);
		// Runs once, while the list is still empty.
		MousekeTools.setListViewHeightBasedOnChildren(lv);
		
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView view, View view2, int index, long l) {
				if(!AvoidDoubleClick.clickAble()){
					return;
				}
				// Also ignores taps while currentList is null after a reply without POIs.
				if(currentList == null || currentList.size() == 0)
					return;
				PoiItem item = (PoiItem) currentList.get(index);
				if(item != null){
					JSONObject json = new JSONObject();
					try {
						json.put(addressKey, item.getTitle());
						json.put(lonKey, item.getLatLonPoint().getLongitude());
						json.put(latKey, item.getLatLonPoint().getLatitude());
						
						String provinceName = item.getProvinceName();
						String cityName = item.getCityName();
						String districtName = item.getAdName();
					
						json.put(provinceKey, provinceName);
						json.put(cityKey, cityName);
						json.put(districtKey, districtName);
						// Region label: when city equals province, city plus district, otherwise
						// province plus city. Province "P" and city "C" give "PC"; province and
						// city "P" with district "D" give "PD".
						json.put(cityAddressKey, cityName.equals(provinceName)?cityName+districtName:provinceName+cityName);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// Runs even if a put failed, returning whatever fields were added before the
					// JSONException.
					setAddressResult(address_from, json.toString());
					finish();
				}
			}
		});
	}
	
	/**
	 * Instance initializer, so it is set before onCreate. Rows and the hint title use it, while
	 * addresses and the hint body are two points smaller.
	 */
	private int currentTxtSize = DalratorConfSetting.window_title_txtsize -3;
	private void initTishiLayout(){
		tishiLayout = (LinearLayout) findViewById(ResourceIndex.getResourceId("R.id.poi_search_tishi"));
		TextView title = (TextView) findViewById(ResourceIndex.getResourceId("R.id.poi_search_tishi_title"));
		TextView context = (TextView) findViewById(ResourceIndex.getResourceId("R.id.poi_search_tishi_context"));
		
		title.setText("温馨提示");
		if(currentCityName == null){
			currentCityName = "";
		}
		if("".equals(currentCityName)){
			String tip = "定位暂未成功，您必须在关键字前面添加城市名，才能搜索到该城市的地址信息，例如：北京市海淀区中关村大厦。";
			context.setText(tip);
		}else{
			String tip = "当前定位城市：" + currentCityName + "，若您想要搜索其他城市的地址信息，请在关键字前面添加城市名，例如：北京市海淀区中关村大厦。";
			SpannableStringBuilder builder = new SpannableStringBuilder(tip);
			ForegroundColorSpan redSpan = new ForegroundColorSpan(AppTitleColors.RED_BRIGHT);
			// 7 is the length of the text before the city name, so the red span covers exactly the
			// name: a three-character name spans 7 to 10.
			int begin = 7;
			int end = begin + currentCityName.length();
			builder.setSpan(redSpan, begin, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			context.setText(builder);
		}
		
		title.setTextColor(Color.BLACK);
		context.setTextColor(Color.GRAY);
		
		title.setTextSize(currentTxtSize);
		context.setTextSize(currentTxtSize - 2);
		
	}
	
	private void hideTishiLayout(){
		if(tishiLayout != null){
			tishiLayout.setVisibility(View.GONE);
		}
	}
	private void showTishiLayout(){
		if(tishiLayout != null){
			tishiLayout.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Shows the app's back icon on the given view and closes this screen when it is clicked.
	 * @param back the view of the icon
	 */
	private void editLeftIcon(final ImageView back) {
		back.setEnabled(true);
		back.setClickable(true);
		back.setImageResource(DalratorConfSetting.app_back_icon);
		back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	/**
	 * Reuses the launching intent, so its existing extras go back to the caller along with the new
	 * one.
	 */
	final void setAddressResult(String key, String data) {
		Intent intent = getIntent();
		intent.putExtra(key, data);
		setResult(RESULT_OK, intent);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initLayout must run before initTishiLayout, and checkPoiResult last, so the hint panel
		// exists when its visibility is first decided.
		setContentView(ResourceIndex.getResourceId("R.layout.poi_search"));
		initLayout();
		initTishiLayout();
		checkPoiResult();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * The most recently started search; each request's wrapper listener compares itself with this
	 * reference.
	 */
	PoiSearch mPoiSearch;
	
	PoiSearch.OnPoiSearchListener poiListener = new PoiSearch.OnPoiSearchListener() {
		
		@Override
		public void onPoiItemDetailSearched(PoiItemDetail detail, int code) {
			
		}
		
		@Override
		public void onPoiSearched(PoiResult poiResult, int code) {
			searching_notify.setVisibility(View.GONE);
			// A null reply or null POI list leaves currentList null, but the adapter still gets an
			// empty list, so getCount never sees null.
			currentList = poiResult == null ? null : poiResult.getPois();
			searchAdapter.setPoiInfoList(currentList != null ? currentList : new ArrayList());
			searchAdapter.notifyDataSetChanged();
			checkPoiResult();
		}
		
	};
}
