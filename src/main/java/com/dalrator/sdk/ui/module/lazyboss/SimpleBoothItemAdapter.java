/*
 * Turns merchant booths into list rows: each row has a thumbnail, the booth name, a localized
 * "have a look" label and a right-arrow icon. Icon sizes are worked out once in the constructor
 * from the screen width, and the same LayoutParams objects are shared by every row. Rows are
 * recycled through a ViewHolder stored in the view tag. Tapping a row passes its booth to
 * tabBarListener.onBoothClick.
 */
package com.dalrator.sdk.ui.module.lazyboss;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrator.apps.main.AppTitleColors;
import com.dalrator.sdk.engine.ResourceIndex;
import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.tools.imagecache.SpotliveImageView;
import com.dalrator.sdk.tools.merchants.Merchants;
import com.dalrator.sdk.tools.merchants.MerchantsImage;
import com.dalrator.sdk.ui.module.base.merchants.BaseBoothListViewAdapter;
import com.dalrator.sdk.ui.stage.SpotliveTabBarRootActivity;

public class SimpleBoothItemAdapter extends BaseBoothListViewAdapter {

    /**
     * The thumbnail is one fifth of the screen width wide and four fifths of that tall. For
     * example, a width of 1080 gives 216 by 172, since 216 * 4 / 5 = 172.8 truncates to 172. The
     * arrow is a square whose side comes from MousekeTools.getRightSize applied to a twentieth of
     * the width.
     */
    public SimpleBoothItemAdapter(Context context) {
        super(context);
        int imageMinH = SpotliveTabBarRootActivity.getScreenWidth() / 5;
        minHeight = imageMinH * 4 / 5;
        minIconP = new LinearLayout.LayoutParams(imageMinH, minHeight);
        minIconP.gravity = Gravity.CENTER;
        int rightSize = (int) MousekeTools.getRightSize(SpotliveTabBarRootActivity.getScreenWidth() / 20, 0, 0);
        rightIconP = new LinearLayout.LayoutParams(rightSize, rightSize);
        rightIconP.gravity = Gravity.CENTER;
    }

    int minHeight;
    LinearLayout.LayoutParams minIconP;
    LinearLayout.LayoutParams rightIconP;

    class ViewHolder {
        SpotliveImageView booth_icon;
        TextView booth_name;
        TextView txt_enter;
        ImageView right_icon;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Child views are looked up, sized and styled only when a new row is inflated. Recycled
        // rows already carry these settings, so only their content is rebound below.
        if (null == convertView) {
            holder = new ViewHolder();
            convertView = View.inflate(mContext, ResourceIndex.getResourceId("R.layout.simple_booth_item"), null);
            holder.booth_icon = (SpotliveImageView) convertView
                    .findViewById(ResourceIndex.getResourceId("R.id.simple_booth_item_icon"));
            holder.booth_name = (TextView) convertView
                    .findViewById(ResourceIndex.getResourceId("R.id.simple_booth_item_name"));
            holder.txt_enter = (TextView) convertView
                    .findViewById(ResourceIndex.getResourceId("R.id.simple_booth_item_enter"));
            holder.right_icon = (ImageView) convertView
                    .findViewById(ResourceIndex.getResourceId("R.id.simple_booth_item_right"));
            holder.booth_icon.setLayoutParams(minIconP);
            holder.right_icon.setLayoutParams(rightIconP);
            holder.booth_name.setTextSize(txtSize);
            holder.txt_enter.setTextSize(txtSize);
            holder.booth_name.setTextColor(AppTitleColors.MID_GREY);
            holder.txt_enter.setTextColor(AppTitleColors.MID_GREY);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final Merchants booth = (Merchants) getItem(position);
        MerchantsImage.showPimgthumb(booth.getFirstImg(), holder.booth_icon);
        holder.booth_name.setText(booth.getName());

        holder.txt_enter.setText(MousekeTools.getTextFromResId(mContext, "_have_a_look_"));

        holder.right_icon.setImageResource(MousekeTools.getRightIconRes());
        // A new listener is set on every bind, so a recycled row always reports the booth
        // currently shown at this position.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tabBarListener.onBoothClick(booth);
            }
        });

        return convertView;
    }

}
