/*
 * Lists synced items as full-width images with optional titles, on top of the list handling in
 * BaseSyncItemListModule. setAndStart lets the base class set up first and then installs
 * StreamlineAdapter. Its getView sizes each image from the screen width and the item, then asks
 * the item to load its own image.
 */
package com.dalrator.sdk.ui.module;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrator.apps.main.AppTitleColors;
import com.dalrator.sdk.engine.CurrentApp;
import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.ResourceIndex;
import com.dalrator.sdk.engine.SpotLiveEngine;
import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.helpers.BitmapDisplaySize;
import com.dalrator.sdk.ormdb.entities.CoreData.Item;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.tools.imagecache.SpotliveImageView;
import com.dalrator.sdk.ui.module.base.SingleItemModuleViewHolder;
import com.dalrator.sdk.ui.module.base.syncitem.BaseSyncItemAdapter;
import com.dalrator.sdk.ui.module.base.syncitem.BaseSyncItemListModule;
import com.dalrator.sdk.ui.stage.SpotliveTabBarRootActivity;

public class ThemeBigtripModule extends BaseSyncItemListModule {
    private StreamlineAdapter streamlineAdapter;

    public ThemeBigtripModule(Context context) {
        super(context);
    }

    @Override
    public void setAndStart(AyTransaction trans) {
        super.setAndStart(trans);
        streamlineAdapter = new StreamlineAdapter(context);
        setListAdapter(streamlineAdapter);
    }

    class StreamlineAdapter extends BaseSyncItemAdapter {

        public StreamlineAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Item item = (Item) getItem(position);
            SingleItemModuleViewHolder holder;
            // Views are inflated only when none is recycled. The title is set one size below the
            // configured list title size, and the divider line is hidden for one fixed secret key
            // or when the current app is Higpa.
            if (null == convertView) {
                holder = new SingleItemModuleViewHolder();
                convertView = View.inflate(ThemeBigtripModule.this.context,
                        ResourceIndex.getResourceId("R.layout.bigtrip_list_item"), null);
                holder.spotliveImageView = (SpotliveImageView) convertView
                        .findViewById(ResourceIndex.getResourceId("R.id.bigtrip_item_img"));
                holder.txt_title = (TextView) convertView.findViewById(ResourceIndex.getResourceId("R.id.bigtrip_item_title"));

                holder.txt_title.setTextSize(DalratorConfSetting.listview_title_text_size - 1);
                holder.txt_title.setTextColor(AppTitleColors.MID_GREY);

                if (SpotLiveEngine.SecretKey.equals("5513719eb971e") || CurrentApp.currentAppIsHigpa()) {
                    convertView.findViewById(ResourceIndex.getResourceId("R.id.bigtrip_item_line")).setVisibility(View.GONE);
                }

                convertView.setTag(holder);
            } else {
                holder = (SingleItemModuleViewHolder) convertView.getTag();
            }
            // The size is worked out on every call, because a recycled view may still carry
            // another item's size.
            BitmapDisplaySize size = MousekeTools.getBitmapDisplaySizeFromItemAndWidth(
                    SpotliveTabBarRootActivity.getScreenWidth(), item);
            holder.spotliveImageView.setLayoutParams(new LinearLayout.LayoutParams(size
                    .getWidth(), size.getHeight()));

            // A hideTitle of "1" hides the title; any other value shows it. VISIBLE is set
            // explicitly because a recycled view may have been hidden.
            if (item.getHideTitle().equals("1")) {
                holder.txt_title.setVisibility(View.GONE);
            } else {
                holder.txt_title.setVisibility(View.VISIBLE);
                holder.txt_title.setText(item.getTitle());
            }
            // Higpa apps load the "wallpaper" image type and all other apps load "slide".
            String logoType = CurrentApp.currentAppIsHigpa() ? "wallpaper"
                    : "slide";
            item.showImg(holder.spotliveImageView, logoType, ThemeBigtripModule.this.parentItem);
            return convertView;
        }
    }
}
