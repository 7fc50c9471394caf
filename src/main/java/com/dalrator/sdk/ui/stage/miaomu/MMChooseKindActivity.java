/*
 * Shows a two-pane picker: the left list holds MM_Kind groups and the right list holds the MM_Tree
 * items of the group at currentPosition, with each item's isSelect flag holding the selection.
 * onCreate reads the extras and picks which MM_Kind list to load. initWLSJCitys then clears every
 * flag and re-marks the items named in the incoming string, and the title bar and both lists are
 * built after that. In single-choice mode a tap on an item returns it at once. Otherwise taps
 * toggle flags, and the confirm button gathers flagged items from every group into a JSON array
 * string. Both paths return under MM_chooseKind with result code -1, which is Activity.RESULT_OK.
 */
package com.dalrator.sdk.ui.stage.miaomu;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrator.apps.main.AppTitleColors;
import com.dalrator.sdk.engine.CurrentApp;
import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.ResourceIndex;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.tools.AvoidDoubleClick;
import com.dalrator.sdk.ui.module.miaomu.MM_Kind;
import com.dalrator.sdk.ui.module.miaomu.MM_Tree;
import com.dalrator.sdk.ui.stage.SpotliveTabBarRootActivity;
import com.dalrator.sdk.ui.stage.base.DalratorActivity;
import com.dalrator.sdk.ui.view.AyButton;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * 类似于选择地点
 */
public class MMChooseKindActivity extends DalratorActivity {
    /**
     * Extra key for the result string; the same Intent that started this activity is filled and
     * passed back, so the caller's own extras come back alongside it.
     */
    public static final String MM_chooseKind = "MM_chooseKind";
    /**
     * Incoming preselection string; when non-empty it takes priority over Sape_service_citys in
     * initWLSJCitys.
     */
    public static final String MM_pingzhong = "MM_pingzhong";// 品种
    /**
     * When this extra is non-null, SAPE_booth loads region data and single choice is turned off.
     * Parsing and output then both use bare item names.
     */
    public static final String Sape_service_citys = "Sape_service_citys";
    /**
     * Boolean extra; true makes a tap on a right-side item return that item immediately.
     */
    public static final String danxuan_tag = "danxuan_tag";
    ListView provinceListView, cityListView;
    ProvinceAdapter provinceAdapter;
    CityAdapter cityAdapter;
    /**
     * The group list shown on screen; initWLSJCitys always sets it, to an empty list if given
     * null. Both adapters and getKindArray read it.
     */
    List wlsj_Cities;
    LinearLayout.LayoutParams provinceP, cityP;
    /**
     * Index into wlsj_Cities of the group whose items fill the right list; only a tap on the left
     * list changes it.
     */
    int currentPosition = 0;
    Intent intent;
    AyButton title_right_btn;
    /**
     * Item text is two units smaller than the title text.
     */
    int currentTxtSize = DalratorConfSetting.window_title_txtsize - 2;
    TextView login_title;
    RelativeLayout login_title_layout;
    ImageView login_back;
    RelativeLayout.LayoutParams params_title_icon_left;
    String pingZhongStr;
    boolean danxuan = false;
    String serviceCitys;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The extras must be read before initWLSJCitys, which parses pingZhongStr and
        // serviceCitys. initOtherUi must come after it because it hands wlsj_Cities to the
        // adapters.
        super.onCreate(savedInstanceState);
        setContentView(ResourceIndex.getResourceId("R.layout.wlsj_choose_city"));
        intent = getIntent();
        pingZhongStr = intent.getStringExtra(MM_pingzhong);
        danxuan = intent.getBooleanExtra(danxuan_tag, false);
        serviceCitys = intent.getStringExtra(Sape_service_citys);
        // In SAPE_booth the data set depends on the extras: service cities select region data,
        // otherwise danxuan chooses between the two classify lists. Every other app uses mmkinds.
        if (CurrentApp.currentAppIsSAPE_booth()) {
            if (serviceCitys != null) {
                // Forced false so region picking is multi-select even if danxuan_tag was true.
                danxuan = false;
                initWLSJCitys(MM_Kind.LZRegionData);
            } else {
                if (danxuan)
                    initWLSJCitys(MM_Kind.LZClassifyData_2);
                else
                    initWLSJCitys(MM_Kind.LZClassifyData);
            }
        } else
            initWLSJCitys(MM_Kind.mmkinds);
        initTitleLayout();
        initOtherUi();
    }

    private void initTitleLayout() {
        int height = DalratorConfSetting.title_height;
        // The back icon is a square 70% of the title height: a 100 px title gives 70 px, and
        // integer division truncates.
        int size = 7 * height / 10;
        params_title_icon_left = new RelativeLayout.LayoutParams(size, size);
        params_title_icon_left.addRule(RelativeLayout.CENTER_VERTICAL,
                RelativeLayout.TRUE);
        params_title_icon_left.addRule(RelativeLayout.ALIGN_PARENT_LEFT,
                RelativeLayout.TRUE);
        login_title = (TextView) (findViewById(ResourceIndex
                .getResourceId("R.id.title_aylist")));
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
                // The tap is ignored unless AvoidDoubleClick.clickAble() returns true.
                if (AvoidDoubleClick.clickAble()) {
                    String kindString = getKindArray();
                    intent.putExtra(MM_chooseKind, kindString);
                    // -1 is Activity.RESULT_OK.
                    setResult(-1, intent);
                    finish();
                }
            }
        });
    }

    /**
     * The back button is hidden when viewOnHomePage is set, but its click listener is attached
     * either way. The car-style icon is used when currentAppIsYangche or currentAppIsWuliushijie
     * is true.
     */
    private void editLeftIcon(ImageView temp) {
        temp.setEnabled(true);
        temp.setClickable(true);
        if (DalratorConfSetting.viewOnHomePage) {
            temp.setVisibility(View.GONE);
        } else {
            temp.setVisibility(View.VISIBLE);
            if (CurrentApp.currentAppIsYangche()
                    || CurrentApp.currentAppIsWuliushijie()) {
                temp.setImageResource(ResourceIndex
                        .getResourceId("R.drawable.back_icon_car"));
            } else {
                temp.setImageResource(ResourceIndex
                        .getResourceId("R.drawable.back_icon"));
            }
        }
        temp.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                MMChooseKindActivity.this.finish();
            }
        });
    }

    /**
     * Adapter for the right-hand list over the MM_Tree items of one group; each row's red select
     * icon follows that item's isSelect.
     */
    class CityAdapter extends BaseAdapter {
        Context context;
        List citys;
        LinearLayout.LayoutParams selectIconP;

        public CityAdapter(Context context) {
            this.context = context;
            citys = new ArrayList();
            int width = SpotliveTabBarRootActivity.getScreenWidth();
            // The icon side is width / 20 passed through getRightSize, and its margin is iconSize
            // / 5 passed the same way. For a 1080 px screen that is 54 and then 10 before
            // adjustment.
            int iconSize = (int) MousekeTools.getRightSize(width / 20, 0, 0);
            selectIconP = new LinearLayout.LayoutParams(iconSize, iconSize);
            int iconSpace = (int) MousekeTools.getRightSize(iconSize / 5, 0, 0);
            selectIconP.setMargins(iconSpace, iconSpace, iconSpace, iconSpace);
        }

        @Override
        public int getCount() {
            return citys.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position, not the element; the click handlers look items up in
            // wlsj_Cities themselves.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Rows are inflated once and reused through the ViewHolder tag. Image, layout and text
            // size are set only at inflation because they do not vary by row.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = View.inflate(context, ResourceIndex
                        .getResourceId("R.layout.wlsj_choosecity_item"), null);
                viewHolder.name = (TextView) convertView.findViewById(ResourceIndex
                        .getResourceId("R.id.wlsj_choosecity_item_txt"));
                viewHolder.chooseIcon = (ImageView) convertView
                        .findViewById(ResourceIndex
                                .getResourceId("R.id.wlsj_choosecity_item_img"));
                viewHolder.chooseIcon.setImageResource(ResourceIndex.getResourceId("R.drawable.sf_select_red"));
                viewHolder.chooseIcon.setLayoutParams(selectIconP);
                viewHolder.name.setTextSize(currentTxtSize);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            MM_Tree temp = (MM_Tree) citys.get(position);
            viewHolder.name.setText(temp.name);
            if (temp.isSelect) {
                // INVISIBLE rather than GONE keeps the icon's space, so row layout does not shift
                // when a flag flips.
                viewHolder.chooseIcon.setVisibility(View.VISIBLE);
            } else {
                viewHolder.chooseIcon.setVisibility(View.INVISIBLE);
            }
            return convertView;
        }

        /**
         * Keeps the given list reference, so isSelect changes made elsewhere on those objects show
         * after notifyDataSetChanged.
         */
        public void setCitys(List citys) {
            this.citys = citys;
        }
    }

    /**
     * Adapter for the left-hand list over MM_Kind groups; the row at selectIndex gets a light grey
     * background and the others white.
     */
    class ProvinceAdapter extends BaseAdapter {

        /**
         * Kept equal to currentPosition by the left-list click handler; both start at 0.
         */
        int selectIndex = 0;
        Context context;
        List citys;

        public ProvinceAdapter(Context context) {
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
            ViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = View.inflate(context, ResourceIndex
                        .getResourceId("R.layout.wlsj_choosecity_item"), null);
                viewHolder.name = (TextView) convertView.findViewById(ResourceIndex
                        .getResourceId("R.id.wlsj_choosecity_item_txt"));
                viewHolder.name.setTextSize(currentTxtSize);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            MM_Kind kind = (MM_Kind) citys.get(position);
            String nameTemp = kind.kindName;
            viewHolder.name.setText(nameTemp);
            if (selectIndex == position) {
                // The text colour is black in both branches, so only the background marks the
                // current group.
                convertView.setBackgroundColor(AppTitleColors.LIGHT_GREY);
                viewHolder.name.setTextColor(Color.BLACK);
            } else {
                convertView.setBackgroundColor(AppTitleColors.WHITE);
                viewHolder.name.setTextColor(Color.BLACK);
            }
            return convertView;
        }

        public void setCitys(List citys) {
            // A null list is ignored, keeping the empty list from the constructor.
            if (citys != null)
                this.citys = citys;
        }
    }

    class ViewHolder {
        TextView name;
        ImageView chooseIcon;
    }

    /**
     * Walks every group, not just the visible one, so picks made under other left-side groups are
     * kept. Names are bare when the app is neither SAPE nor SAPE_booth, or when service cities
     * were passed; otherwise each is parentName|name. Example: in SAPE with A and B selected under
     * P, the result is ["P|A","P|B"]; with nothing selected it is []. The output is a JSON array
     * even though the incoming string is delimiter-separated.
     */
    final String getKindArray() {
        List kinds = new ArrayList();
        int kindSize = wlsj_Cities.size();
        for (int i = 0; i < kindSize; i++) {
            MM_Kind itemKind = (MM_Kind) wlsj_Cities.get(i);
            for (MM_Tree kind : (List<MM_Tree>) itemKind.trees) {
                if (kind.isSelect) {
                    if ((!CurrentApp.currentAppIsSAPE_booth() && !CurrentApp
                            .currentAppIsSAPE()) || serviceCitys != null)
                        kinds.add(kind.name);
                    else
                        kinds.add(kind.parentName + "|" + kind.name);
                }
            }
        }
        JSONArray result = new JSONArray();
        for (String temp : (List<String>) kinds) {
            result.put(temp);
        }
        return result.toString();
    }

    private void initOtherUi() {
        // The left list is a third of the screen wide.
        provinceListView = (ListView) findViewById(ResourceIndex
                .getResourceId("R.id.wlsj_choose_province"));
        cityListView = (ListView) findViewById(ResourceIndex
                .getResourceId("R.id.wlsj_choose_city"));
        int width = SpotliveTabBarRootActivity.getScreenWidth() / 3;
        provinceP = new LinearLayout.LayoutParams(width,
                LinearLayout.LayoutParams.MATCH_PARENT);
        provinceListView.setLayoutParams(provinceP);
        provinceAdapter = new ProvinceAdapter(this);
        provinceAdapter.setCitys(wlsj_Cities);
        provinceListView.setAdapter(provinceAdapter);

        cityAdapter = new CityAdapter(this);
        // The right adapter is attached only when there is at least one group, so an empty data
        // set leaves the right ListView without an adapter.
        if (wlsj_Cities.size() > 0) {
            cityAdapter.setCitys(((MM_Kind) wlsj_Cities.get(currentPosition)).trees);
            cityListView.setAdapter(cityAdapter);
        }
        cityListView.setOnItemClickListener(new OnItemClickListener() {
            public void onItemClick(AdapterView adapterView, View view,
                    int position, long id) {
                // Looks the item up in the group at currentPosition, which is the same list the
                // right adapter is showing.
                List currentCities = ((MM_Kind) wlsj_Cities
                        .get(currentPosition)).trees;
                MM_Tree kinditem = (MM_Tree) currentCities.get(position);
                if (danxuan) {
                    // Single choice returns parentName|name-productId at once, for example P|A-12,
                    // without changing any isSelect flag.
                    intent.putExtra(
                            MM_chooseKind,
                            kinditem.parentName + "|" + kinditem.name + "-"
                                    + kinditem.productId);
                    MMChooseKindActivity.this.setResult(-1, intent);
                    MMChooseKindActivity.this.finish();
                } else {
                    // Flips the flag on the shared MM_Tree, which getKindArray later reads.
                    if (kinditem.isSelect)
                        kinditem.isSelect = false;
                    else
                        kinditem.isSelect = true;
                    // The adapter already holds this list; notifyDataSetChanged is what redraws
                    // the icon.
                    cityAdapter.setCitys(currentCities);
                    cityAdapter.notifyDataSetChanged();
                }
            }
        });
        // 切换左侧分类时刷新右侧列表
        provinceListView.setOnItemClickListener(new OnItemClickListener() {
            public void onItemClick(AdapterView adapterView, View view,
                    int position, long id) {
                // currentPosition is updated first because both the right-list swap below and
                // later right-list taps read it.
                currentPosition = position;
                provinceAdapter.selectIndex = position;
                provinceAdapter.notifyDataSetChanged();
                cityAdapter.setCitys(((MM_Kind) wlsj_Cities
                        .get(currentPosition)).trees);
                cityAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Clears every flag on the chosen list, then marks the items named in the preselection string.
     * A name found in several groups is marked in each. There are three formats: with service
     * cities, ';'-separated bare names; in SAPE or SAPE_booth, ';'-separated parentName|name
     * pairs; otherwise bare names split on the full-width comma.
     */
    private void initWLSJCitys(List temp) {
        resetKinds(temp);
        int cityIndex;
        if (temp != null) {
            wlsj_Cities = temp;
        } else {
            wlsj_Cities = new ArrayList();
        }
        String saveString;
        // pingZhongStr wins when non-empty; otherwise serviceCitys is used, which may be null.
        if (pingZhongStr != null && !"".equals(pingZhongStr)) {
            saveString = pingZhongStr;
        } else {
            saveString = serviceCitys;
        }

        String[] selectCitys;

        if (serviceCitys != null) {
            // saveString cannot be null here, because it is either a non-empty pingZhongStr or the
            // non-null serviceCitys.
            selectCitys = saveString.split(";");
            int selectServiceCitySize = selectCitys.length;

            int citysSize = wlsj_Cities.size();
            for (int i = 0; i < selectServiceCitySize; i++) {
                String selectServiceCity = selectCitys[i];
                for (cityIndex = 0; cityIndex < citysSize; cityIndex++) {
                    MM_Kind temp2 = ((MM_Kind) wlsj_Cities.get(cityIndex));
                    for (MM_Tree city : (List<MM_Tree>) temp2.trees) {
                        if (city.name.equals(selectServiceCity)) {
                            city.isSelect = true;
                        }
                    }
                }
            }
        } else {
            if (CurrentApp.currentAppIsSAPE()
                    || CurrentApp.currentAppIsSAPE_booth()) {
                // Nothing to restore, so the flags stay as resetKinds left them.
                if (saveString == null || saveString.equals("")) {
                    return;
                }
                selectCitys = saveString.split(";");
                int selectServiceCitySize = selectCitys.length;

                int citysSize = wlsj_Cities.size();
                for (int i = 0; i < selectServiceCitySize; i++) {
                    String selectServiceCity = selectCitys[i];
                    // '|' is escaped because split takes a regex. Entries that do not yield
                    // exactly two parts are skipped: "P|A" matches item A under parent P, while
                    // "A" and "P|A|B" are ignored.
                    String[] temp_1 = selectServiceCity.split("\\|");
                    if (temp_1.length != 2)
                        continue;
                    String temp_parentName = temp_1[0];
                    String temp_child = temp_1[1];
                    for (cityIndex = 0; cityIndex < citysSize; cityIndex++) {
                        MM_Kind temp2 = ((MM_Kind) wlsj_Cities.get(cityIndex));
                        for (MM_Tree city : (List<MM_Tree>) temp2.trees) {
                            if (city.name.equals(temp_child)
                                    && city.parentName.equals(temp_parentName)) {
                                city.isSelect = true;
                            }
                        }
                    }
                }
            } else {
                if (saveString == null || saveString.equals("")) {
                    return;
                }
                // Splits on the full-width comma '，', not ASCII ','. An ASCII-comma list stays one
                // string and matches only an item with exactly that name.
                selectCitys = saveString.split("，");
                int selectServiceCitySize = selectCitys.length;

                int citysSize = wlsj_Cities.size();
                for (int i = 0; i < selectServiceCitySize; i++) {
                    String selectServiceCity = selectCitys[i];
                    for (cityIndex = 0; cityIndex < citysSize; cityIndex++) {
                        MM_Kind temp2 = ((MM_Kind) wlsj_Cities.get(cityIndex));
                        for (MM_Tree city : (List<MM_Tree>) temp2.trees) {
                            if (city.name.equals(selectServiceCity)) {
                                city.isSelect = true;
                            }
                        }
                    }
                }
            }

        }
    }

    /**
     * The lists come from MM_Kind class fields, so flags from an earlier opening persist until
     * cleared here. A null list does nothing.
     */
    private void resetKinds(List kinds) {
        if (kinds != null) {
            int kindSize = kinds.size();
            for (int j = 0; j < kindSize; j++) {
                for (MM_Tree item : (List<MM_Tree>) ((MM_Kind) kinds.get(j)).trees) {
                    item.isSelect = false;
                }
            }
        }
    }
}
