/*
 * Lists a fixed set of eight campuses built in the constructor and marks each row's status. A
 * campus with no secretKey gets an opening-soon suffix. One whose secretKey equals
 * SpotLiveEngine.SecretKey is labelled as the current school in TANGERINE, and any other row stays
 * SLATE. Tapping any row, whatever campus it shows, goes to the home level through
 * AyTransaction.toHomeLevel.
 */
package com.dalrator.sdk.ui.module;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalrator.apps.main.AppTitleColors;
import com.dalrator.sdk.engine.ResourceIndex;
import com.dalrator.sdk.engine.SpotLiveEngine;
import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.tools.AvoidDoubleClick;
import com.dalrator.sdk.ui.module.base.SpotliveModule;
import com.dalrator.sdk.ui.view.RefreshListView;

import java.util.ArrayList;
import java.util.List;

public class CampusModule extends SpotliveModule {
    public CampusModule(Context context) {
        super(context);
        listView = new RefreshListView(context);
        // The list is filled in the constructor, before setAndStart installs the adapter that
        // reads it.
        initCampusList();
    }

    private void initCampusList() {
        campusList = new ArrayList();
        Campus c = new Campus();
        c.name = "中国人民大学";
        // Only this first campus has a secretKey; the other seven leave it null and so are always
        // shown as opening soon.
        c.secretKey = "YOUR_CAMPUS_SECRET_KEY";

        Campus c1 = new Campus();
        c1.name = "清华大学";
        Campus c2 = new Campus();
        c2.name = "北京大学";
        Campus c3 = new Campus();
        c3.name = "北京科技大学";

        Campus c4 = new Campus();
        c4.name = "北京交通大学";

        Campus c5 = new Campus();
        c5.name = "北京工商大学";

        Campus c6 = new Campus();
        c6.name = "北京信息技术大学";
        Campus c7 = new Campus();
        c7.name = "北京农业大学";

        campusList.add(c);
        campusList.add(c1);
        campusList.add(c2);
        campusList.add(c3);
        campusList.add(c4);
        campusList.add(c5);
        campusList.add(c6);
        campusList.add(c7);
    }

    class Campus {
        public String name;
        public String secretKey;
    }

    CampusAdapter campusAdapter;

    @Override
    public void setAndStart(AyTransaction t) {
        setTitle("校园列表");
        initMainLayout();
    }

    /**
     * Raw list of Campus, read by position and cast in the adapter.
     */
    List campusList;

    private void initMainLayout() {
        currentLayout.addView(listView, params);
        campusAdapter = new CampusAdapter();
        listView.setAdapter(campusAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                if (!AvoidDoubleClick.clickAble()) {
                    return;
                }
                // The tapped position is not used; every row leads to the same home level.
                AyTransaction.toHomeLevel();
            }
        });
    }

    class CampusAdapter extends BaseAdapter {
        /**
         * Campus names use a text size one point below the window title size.
         */
        int txtSize = DalratorConfSetting.window_title_txtsize - 1;

        @Override
        public int getCount() {
            return campusList.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(
                        context,
                        ResourceIndex
                                .getResourceId("R.layout.campus_item"), null);
                holder.name = (TextView) convertView.findViewById(ResourceIndex
                        .getResourceId("R.id.campus_name"));
                holder.name.setTextSize(txtSize);
                holder.name.setTextColor(AppTitleColors.SLATE);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            Campus c = (Campus) campusList.get(position);
            String name = c.name;
            // The color is reset on each bind because a recycled row may still carry TANGERINE
            // from the current-school row.
            holder.name.setTextColor(AppTitleColors.SLATE);
            if (c.secretKey == null) {
                name += "(即将开店)";
            } else if (SpotLiveEngine.SecretKey.equals(c.secretKey)) {
                name += "(当前学校)";
                holder.name.setTextColor(AppTitleColors.TANGERINE);
            }
            holder.name.setText(name);
            return convertView;
        }
    }

    class ViewHolder {
        TextView name;
    }
}
