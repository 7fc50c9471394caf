/*
 * Shows a two-column region picker: a left list of provinces and a right list of the cities of the
 * selected province, both built from the shared MM_Kind.LZRegionData list. Tapping a province
 * highlights it and refills the city list. Tapping a city, or a province that has no cities,
 * stores a JSON string with "province" and, where a city applies, "city" under WLSJ_chooseAddress
 * in the launching intent, returns RESULT_OK and closes the screen. currentPosition links the two
 * columns: it is the province whose cities are shown and the index the city click reads names
 * from.
 */
package com.dalrator.sdk.ui.stage.wlsj;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrator.apps.main.AppTitleColors;
import com.dalrator.sdk.engine.ResourceIndex;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.ui.module.miaomu.MM_Kind;
import com.dalrator.sdk.ui.module.miaomu.MM_Tree;
import com.dalrator.sdk.ui.stage.SpotliveTabBarRootActivity;
import com.dalrator.sdk.ui.stage.base.DalratorActivity;
import com.dalrator.sdk.ui.view.BaseListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class Wlsj_ChooseCityActivity extends DalratorActivity {
    TextView login_title;
    ImageView login_back;
    RelativeLayout login_title_layout;
    RelativeLayout.LayoutParams params_title_icon_left;
    public static final String WLSJ_chooseAddress = "WLSJ_chooseAddress";
    Intent intent;

    BaseListView provinceListView;
    BaseListView cityListView;

    ProvinceAdapter provinceAdapter;
    CityAdapter cityAdapter;
    /**
     * Holds MM_Kind entries. When the shared region data is non-null this is the same list object,
     * not a copy. It must be set before initOtherUi runs, because both adapters read it there.
     */
    List wlsj_Cities;
    /**
     * Starts at 0 so the city column first shows the first province, which matches
     * ProvinceAdapter.selectIndex starting at 0.
     */
    int currentPosition = 0;
    /**
     * Province rows use this size and city rows use 2 less. For example, a title size of 18 gives
     * 15 for provinces and 13 for cities.
     */
    int currentTxtSize = DalratorConfSetting.window_title_txtsize - 3;

    /**
     * When viewOnHomePage is set the icon is hidden, but the finish listener is still attached.
     */
    private void editLeftIcon(ImageView icon) {
	icon.setEnabled(true);
	icon.setClickable(true);
	if (DalratorConfSetting.viewOnHomePage) {
	    icon.setVisibility(View.GONE);
	} else {
	    icon.setVisibility(View.VISIBLE);
	    icon.setImageResource(DalratorConfSetting.app_back_icon);
	}
	icon.setOnClickListener(new View.OnClickListener() {

	    @Override
	    public void onClick(View v) {
		finish();
	    }

	});
    }

    private void initOtherUi() {
	provinceListView = (BaseListView) findViewById(ResourceIndex
		.getResourceId("R.id.wlsj_choose_province"));

	int screenWidth = SpotliveTabBarRootActivity.getScreenWidth();

	// The province column gets a third of the screen width, so a 1080 px wide screen gives a 360
	// px column.
	int paddingLeftRight = screenWidth / 3;

	LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(paddingLeftRight,
		LinearLayout.LayoutParams.MATCH_PARENT);
	provinceListView.setLayoutParams(params1);

	cityListView = (BaseListView) findViewById(ResourceIndex
		.getResourceId("R.id.wlsj_choose_city"));

	provinceAdapter = new ProvinceAdapter(this);
	provinceAdapter.setCitys(wlsj_Cities);
	provinceListView.setAdapter(provinceAdapter);

	cityAdapter = new CityAdapter(this);
	// Guards get(currentPosition) on an empty list, which would throw. With no data the city
	// adapter is never attached and the province list has no rows to tap.
	if (wlsj_Cities.size() > 0) {
	    cityAdapter
		    .setCitys(((MM_Kind) wlsj_Cities.get(currentPosition)).trees);
	    cityListView.setAdapter(cityAdapter);
	}

	cityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

	    @Override
	    public void onItemClick(AdapterView<?> parent, View view,
		    int position, long id) {
		// Reads the province through currentPosition rather than the clicked view, so it depends
		// on the province click handler having updated it first.
		String province = ((MM_Kind) wlsj_Cities.get(currentPosition)).kindName;
		String city = ((MM_Tree) ((MM_Kind) wlsj_Cities
			.get(currentPosition)).trees.get(position)).name;
		JSONObject jsonObject = new JSONObject();
		// A failing put is swallowed, so whatever keys were added before the failure are still
		// returned.
		try {
		    // "全境" stands for the whole province, so no city is given
		    if (city.equals("全境")) {
			jsonObject.put("province", province);
		    } else {
			jsonObject.put("province", province);
			jsonObject.put("city", city);
		    }

		} catch (Exception e) {
		}
		// intent is the one this screen was started with, taken in onCreate. It is sent back as
		// the result carrying this extra.
		intent.putExtra(WLSJ_chooseAddress, jsonObject.toString());
		setResult(RESULT_OK, intent);
		finish();
	    }
	});

	provinceListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

	    @Override
	    public void onItemClick(AdapterView<?> parent, View view,
		    int position, long id) {
		// The selection index and highlight are updated before deciding to refill the cities or to
		// return, so the city click handler always reads the province now shown.
		currentPosition = position;
		provinceAdapter.selectIndex = position;
		provinceAdapter.notifyDataSetChanged();
		MM_Kind kind = (MM_Kind) wlsj_Cities.get(position);
		List trees = kind.trees;
		if (trees != null && trees.size() != 0) {
		    cityAdapter.setCitys(trees);
		    cityAdapter.notifyDataSetChanged();
		} else {
		    // A province without cities returns at once with city set to "". The caller appends
		    // the city only when the key is present, so both this and the whole-province case show
		    // just the province name.
		    JSONObject jsonObject = new JSONObject();
		    try {
			jsonObject.put("province", kind.kindName);
			jsonObject.put("city", "");
		    } catch (Exception e) {
		    }
		    intent.putExtra(WLSJ_chooseAddress, jsonObject.toString());
		    setResult(RESULT_OK, intent);
		    finish();
		}

	    }

	});

    }

    private void initTitleLayout() {

	int title_lef_right_padding = DalratorConfSetting.title_height * 7 / 10;
	params_title_icon_left = new RelativeLayout.LayoutParams(
		title_lef_right_padding, title_lef_right_padding);
	params_title_icon_left.addRule(RelativeLayout.CENTER_VERTICAL,
		RelativeLayout.TRUE);
	params_title_icon_left.addRule(RelativeLayout.ALIGN_PARENT_LEFT,
		RelativeLayout.TRUE);
	login_title = (TextView) findViewById(ResourceIndex
		.getResourceId("R.id.title_aylist"));
	login_title_layout = (RelativeLayout) findViewById(ResourceIndex
		.getResourceId("R.id.window_title_layout"));

	login_title_layout.setBackgroundColor(DalratorConfSetting.app_title_layout_color);
	login_title.setTextColor(DalratorConfSetting.app_title_color);
	LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
		LinearLayout.LayoutParams.MATCH_PARENT,
		DalratorConfSetting.title_height);
	login_back = (ImageView) login_title_layout.findViewById(ResourceIndex
		.getResourceId("R.id.title_share"));
	editLeftIcon(login_back);
	login_back.setLayoutParams(params_title_icon_left);

	login_title_layout.setLayoutParams(params);

	login_title.setTextSize(DalratorConfSetting.window_title_txtsize);
	login_title.setText("设置");
	login_title.setSingleLine();
    }

    private void initWLSJCitys() {
	// A null source is replaced by an empty list so that the size() calls in the adapters and
	// initOtherUi do not fail.
	if (MM_Kind.LZRegionData == null) {
	    wlsj_Cities = new ArrayList();
	} else {
	    wlsj_Cities = MM_Kind.LZRegionData;
	}

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	// The layout is set first so that views can be found. initWLSJCitys must run before
	// initOtherUi, which reads the list. intent is assigned last, which works because the click
	// handlers that use it only run on later taps.
	super.onCreate(savedInstanceState);
	setContentView(ResourceIndex.getResourceId("R.layout.wlsj_choose_city"));
	initWLSJCitys();
	initTitleLayout();
	initOtherUi();
	intent = getIntent();
    }

    /**
     * Lists province names from MM_Kind entries and highlights the row at selectIndex. getItem
     * returns the position and getItemId always returns 0, so callers index into the list
     * themselves.
     */
    class ProvinceAdapter extends BaseAdapter {

	Context context;
	List citys;
	int selectIndex = 0;

	public ProvinceAdapter(Context context) {
	    super();
	    this.context = context;
	    citys = new ArrayList();
	}

	@Override
	public int getCount() {
	    return citys.size();
	}

	@Override
	public Object getItem(int position) {
	    return position;
	}

	@Override
	public long getItemId(int position) {
	    return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
	    ViewHolder viewHolder = null;
	    // Text size is set only when a row is inflated, because recycled rows keep the size they
	    // already have.
	    if (convertView == null) {
		viewHolder = new ViewHolder();
		convertView = View.inflate(context, ResourceIndex
			.getResourceId("R.layout.wlsj_choosecity_item"), null);
		viewHolder.name = (TextView) convertView
			.findViewById(ResourceIndex.getResourceId("R.id.wlsj_choosecity_item_txt"));
		viewHolder.name.setTextSize(currentTxtSize);
		convertView.setTag(viewHolder);
	    } else {
		viewHolder = (ViewHolder) convertView.getTag();
	    }

	    viewHolder.name.setText(((MM_Kind) (citys.get(position))).kindName);

	    // Both branches set colors because a recycled row may still carry the highlight from
	    // another position.
	    if (selectIndex == position) {
		convertView
			.setBackgroundColor(AppTitleColors.VERMILION);
		viewHolder.name.setTextColor(AppTitleColors.WHITE);
	    } else {
		convertView.setBackgroundColor(AppTitleColors.WHITE);
		viewHolder.name.setTextColor(0xFF000000);
	    }

	    return convertView;
	}

	/**
	 * Keeps a reference to the given list, not a copy. After initial setup the caller must call
	 * notifyDataSetChanged.
	 */
	public void setCitys(List citys2) {
	    citys = citys2;
	}
    }

    /**
     * Lists city names from MM_Tree entries with no selection state. Clicks are handled by the
     * listener in initOtherUi.
     */
    class CityAdapter extends BaseAdapter {

	Context context;
	List citys;

	public CityAdapter(Context context) {
	    super();
	    this.context = context;
	    citys = new ArrayList();
	}

	@Override
	public int getCount() {
	    return citys.size();
	}

	@Override
	public Object getItem(int position) {
	    return position;
	}

	@Override
	public long getItemId(int position) {
	    return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
	    ViewHolder viewHolder = null;
	    if (convertView == null) {
		viewHolder = new ViewHolder();
		convertView = View.inflate(context, ResourceIndex
			.getResourceId("R.layout.wlsj_choosecity_item"), null);
		viewHolder.name = (TextView) convertView
			.findViewById(ResourceIndex.getResourceId("R.id.wlsj_choosecity_item_txt"));
		viewHolder.name.setTextSize(currentTxtSize - 2);
		convertView.setTag(viewHolder);
	    } else {
		viewHolder = (ViewHolder) convertView.getTag();
	    }
	    viewHolder.name.setText(((MM_Tree) (citys.get(position))).name);

	    return convertView;
	}

	public void setCitys(List citys2) {
	    citys = citys2;
	}
    }

    /**
     * Row cache shared by both adapters and stored in the row's tag, so findViewById runs only on
     * inflation.
     */
    class ViewHolder {
	TextView name;
    }
}
