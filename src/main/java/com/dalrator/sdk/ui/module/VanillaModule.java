/*
 * Shows the child items of the current transaction as an icon-and-title list inside a padded,
 * rounded panel three fifths of the screen tall. setAndStart must run first: it calls the base
 * setup, loads showItems from the transaction and builds the nested layouts around a
 * RefreshListView driven by VanillaAdapter. Tapping a row opens the next level for that item, and
 * updateList reloads the items and refreshes the adapter.
 */
package com.dalrator.sdk.ui.module;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dalrator.sdk.engine.ResourceIndex;
import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.SpotLiveEngine;
import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.helpers.PostImageState;
import com.dalrator.sdk.ormdb.entities.CoreData.Item;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.tools.AvoidDoubleClick;
import com.dalrator.sdk.tools.imagecache.SpotliveImageView;
import com.dalrator.sdk.ui.module.base.SingleItemModuleViewHolder;
import com.dalrator.sdk.ui.module.base.SpotliveModule;
import com.dalrator.sdk.ui.stage.SpotliveTabBarRootActivity;
import com.dalrator.sdk.ui.view.RefreshListView;
import com.dalrator.sdk.ui.view.TextView_Login;

import java.util.ArrayList;
import java.util.List;

public class VanillaModule extends SpotliveModule {

    public VanillaModule(Context context) {
        // Sizes come from the screen height, e.g. 1920 px gives a 1152 px panel and 120 px icons.
        super(context);
        vanilla_linearLayout = new LinearLayout(context);
        z_layout = new RelativeLayout(context);
        vanilla_hight = SpotliveTabBarRootActivity.getScreenHeight() * 3 / 5;
        listViewIconSize_vanilla = SpotliveTabBarRootActivity.getScreenHeight() / 16;
        listView = new RefreshListView(context);
    }

    int vanilla_hight;
    int listViewIconSize_vanilla;

    private void initShowItems() {
        // Relies on transaction being set, so it runs after super.setAndStart. The clear empties
        // the old list object before it is replaced by the list MousekeTools.getShowItems returns.
        if (showItems == null) {
            showItems = new ArrayList<Item>();
        }
        showItems.clear();
        showItems = MousekeTools.getShowItems(transaction.getTransactionId(), 0, 1);
    }

    LinearLayout vanilla_linearLayout;
    RelativeLayout z_layout;

    @Override
    public void clearChildMemery() {
        super.clearChildMemery();
        allViewsInLayout.add(vanilla_linearLayout);
        allViewsInLayout.add(z_layout);
    }

    List showItems;
    VanillaAdapter vanillaAdapter;

    @Override
    public void setAndStart(AyTransaction trans) {
        super.setAndStart(trans);
        initShowItems();
        // Padding is one hundredth of the screen width, e.g. 10 px at 1080 px, doubled to 20 px on
        // the outer layout's left and right. The list, its rounded panel and the centring outer
        // layout are nested in that order and all share the panel height.
        int padding = SpotliveTabBarRootActivity.getScreenWidth() / 100;
        listView.setPadding(padding, padding, padding, padding);
        vanilla_linearLayout.setBackgroundResource(ResourceIndex.getResourceId("R.drawable.shape_bottom_corner_no_top_line"));
        vanilla_linearLayout.setOrientation(LinearLayout.VERTICAL);
        vanilla_linearLayout.addView(listView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, vanilla_hight));
        vanilla_linearLayout.setPadding(padding, padding, padding, padding);
        z_layout.addView(vanilla_linearLayout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, vanilla_hight));
        z_layout.setGravity(Gravity.CENTER);
        z_layout.setPadding(padding * 2, padding, padding * 2, padding);
        currentLayout.addView(z_layout, params);
        vanillaAdapter = new VanillaAdapter(context);
        listView.setAdapter(vanillaAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView parent, View view, int position, long id) {
                if (AvoidDoubleClick.clickAble()) {
                    // Positions include the list's header views, so they are subtracted before
                    // indexing showItems; with one header, a tap at position 3 opens item 2.
                    int newPosition = position - listView.getHeaderViewsCount();
                    item = (Item) showItems.get(newPosition);
                    displayNextLevel(item.getItemId(), item.getParentId(), item.getType(), item.getOption1(),
                            item.getSpotLayout());
                }
            }
        });
    }

    /**
     * Builds one row per item in showItems; getItem returns the position and getItemId is always
     * 0.
     */
    class VanillaAdapter extends BaseAdapter {
        private Context context;
        private RelativeLayout.LayoutParams params_img;
        private RelativeLayout.LayoutParams params_text;

        public VanillaAdapter(Context context) {
            super();
            this.context = context;
            params_img = new RelativeLayout.LayoutParams(listViewIconSize_vanilla, listViewIconSize_vanilla);
            params_text = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, listViewIconSize_vanilla);
        }

        @Override
        public int getCount() {
            return showItems.size();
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
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Rows are recycled through the SingleItemModuleViewHolder tag; sizes and styling are
            // set once at inflation, while title, image state, icon and right-hand image are
            // rebound on each call.
            SingleItemModuleViewHolder moduleViewHolder = null;
            if (null == convertView) {
                convertView = View.inflate(context, ResourceIndex.getResourceId("R.layout.pomenu_item"), null);
                moduleViewHolder = new SingleItemModuleViewHolder();
                moduleViewHolder.spotliveImageView = (SpotliveImageView) convertView
                        .findViewById(ResourceIndex.getResourceId("R.id.popmenu_item_img"));
                moduleViewHolder.spotliveImageView.setLayoutParams(params_img);
                moduleViewHolder.spotliveImageView.setPadding(0, 0, 0, 0);
                moduleViewHolder.spotliveImageView.setVisibility(View.VISIBLE);
                moduleViewHolder.txt_login_title = (TextView_Login) convertView
                        .findViewById(ResourceIndex.getResourceId("R.id.popmenu_item_txt"));
                moduleViewHolder.txt_login_title.setLayoutParams(params_text);
                moduleViewHolder.txt_login_title.setGravity(Gravity.CENTER_VERTICAL);
                moduleViewHolder.txt_login_title.setTextColor(Color.BLACK);
                moduleViewHolder.imageView = (ImageView) convertView
                        .findViewById(ResourceIndex.getResourceId("R.id.popmenu_item_right_img"));
                moduleViewHolder.pis = new PostImageState();
                convertView.setTag(moduleViewHolder);
            } else {
                moduleViewHolder = (SingleItemModuleViewHolder) convertView.getTag();
            }

            Item item = (Item) showItems.get(position);

            moduleViewHolder.txt_login_title.setText(item.getTitle());

            moduleViewHolder.pis = MousekeTools.getImagePis(item.getItemId() + "", "0",
                    DalratorConfSetting.backGroundImageSize, "vanilla", "0_0");

            String imgTrueUrl = item.getImage();
            // icons are hidden for the app with this key
            boolean rs_result = SpotLiveEngine.SecretKey.equals("YOUR_SECRET_KEY") ? false : true;

            // The icon shows only when getImage is the string "true" and rs_result holds. Without
            // it, the title gets right padding of two thirds of the icon size (80 px for 120 px
            // icons); with it, left padding of one and a half icons (180 px) to leave room for the
            // image.
            if (imgTrueUrl == null || !"true".equals(imgTrueUrl) || !rs_result) {
                moduleViewHolder.spotliveImageView.setVisibility(View.GONE);
                moduleViewHolder.txt_login_title.setPadding(0, 0, listViewIconSize_vanilla * 2 / 3, 0);

            } else {
                moduleViewHolder.txt_login_title.setPadding(listViewIconSize_vanilla * 3 / 2, 0, 0, 0);

                moduleViewHolder.spotliveImageView.setVisibility(View.VISIBLE);
                String trueURL = MousekeTools.makeImageUrl(parentItem, item.getTime(), moduleViewHolder.pis);
                moduleViewHolder.spotliveImageView.setImageUrl(item.getImage(), trueURL, moduleViewHolder.pis, null, null);
            }

            // Every row shows the right-hand icon from MousekeTools.getRightIconRes.
            moduleViewHolder.imageView.setImageResource(MousekeTools.getRightIconRes());
            return convertView;
        }

    }

    @Override
    public void updateList() {
        // showItems is reloaded before notifying so the adapter counts the new list; the adapter
        // exists only after setAndStart, hence the null check.
        initShowItems();
        if (vanillaAdapter != null)
            vanillaAdapter.notifyDataSetChanged();
        super.updateList();
    }
}
