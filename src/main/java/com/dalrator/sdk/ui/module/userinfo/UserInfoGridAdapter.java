/*
 * Builds grid cells for a list of UserInfoFuctionMain items, each showing the item's drawable
 * above its single-line name. The constructor fixes all sizes from the screen width: square icons
 * an eighth of it and cells a third of it tall, shared by every cell. getView inflates and styles
 * a cell only when no recycled view is passed, then binds the title and drawable on every call.
 */
package com.dalrator.sdk.ui.module.userinfo;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrator.apps.main.AppTitleColors;
import com.dalrator.sdk.engine.ResourceIndex;
import com.dalrator.sdk.helpers.BitmapDisplaySize;
import com.dalrator.sdk.helpers.PostImageState;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.tools.imagecache.SpotliveImageView;
import com.dalrator.sdk.ui.module.userinfo.functions.UserInfoFuctionMain;
import com.dalrator.sdk.ui.stage.SpotliveTabBarRootActivity;
import com.dalrator.sdk.ui.view.BadgeView;

import java.util.List;

public class UserInfoGridAdapter extends BaseAdapter {
    static class ViewHolder {
	SpotliveImageView siv;
	TextView title;
	TextView subTitle;
	PostImageState pis;
	BadgeView badgeView;
    }

    /**
     * Icon side in pixels, set to screen width / 8, which is 135 on a 1080-pixel screen.
     */
    int imgSize = 0;

    Context context;

    LinearLayout.LayoutParams iconParams;
    AbsListView.LayoutParams layoutParams;
    List userInfoFuctions;
    /**
     * The last cell inflated; getView assigns it and then returns it as convertView.
     */
    RelativeLayout layout;
    BitmapDisplaySize displaySize;
    List currentItems;
    int currentUiTxtSize = DalratorConfSetting.window_title_txtsize - 3;

    public UserInfoGridAdapter(Context context, List userInfoFuctions) {
	this.context = context;
	this.userInfoFuctions = userInfoFuctions;
	imgSize = SpotliveTabBarRootActivity.getScreenWidth() / 8;
	displaySize = new BitmapDisplaySize();
	displaySize.setWidth(imgSize);
	displaySize.setHeight(imgSize);
	iconParams = new LinearLayout.LayoutParams(imgSize, imgSize);
	iconParams.gravity = Gravity.CENTER;
	// Cells fill the column width and are screen width / 3 tall, for example 360 px on a
	// 1080-pixel screen.
	layoutParams = new AbsListView.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, SpotliveTabBarRootActivity.getScreenWidth() / 3);
    }

    @Override
    public int getCount() {

	return userInfoFuctions.size();

    }

    @Override
    public Object getItem(int position) {

	// Returns the position index itself rather than the entry; callers who need the item must
	// index the list.
	return position;

    }

    @Override
    public long getItemId(int position) {

	return 0;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
	ViewHolder vh;
	// Styling runs only at inflation: the subtitle is hidden, and the title is kept to one line
	// and cut with an ellipsis at the end.
	if (convertView == null) {

	    vh = new ViewHolder();
	    layout = (RelativeLayout) View.inflate(context, ResourceIndex.getResourceId("R.layout.touch_gridview_3x3_img_title_sub"), null);
	    layout.setGravity(Gravity.CENTER);

	    vh.siv = (SpotliveImageView) layout.findViewById(ResourceIndex.getResourceId("R.id.touch_gridview_3x3_img_title_sub_img"));
	    vh.title = (TextView) layout.findViewById(ResourceIndex.getResourceId("R.id.touch_gridview_3x3_img_title_sub_title"));
	    vh.subTitle = (TextView) layout.findViewById(ResourceIndex.getResourceId("R.id.touch_gridview_3x3_img_title_sub_subtitle"));

	    vh.siv.setLayoutParams(iconParams);
	    vh.title.setTextColor(AppTitleColors.MID_GREY);
	    vh.subTitle.setTextColor(AppTitleColors.MID_GREY);

	    vh.title.setTextSize(currentUiTxtSize);
	    vh.subTitle.setVisibility(View.GONE);
	    vh.title.setSingleLine();
	    vh.title.setEllipsize(TextUtils.TruncateAt.END);

	    layout.setLayoutParams(layoutParams);
	    convertView = layout;
	    convertView.setTag(vh);
	} else {
	    vh = (ViewHolder) convertView.getTag();
	}
	// Title and drawable are rebound on every call, because a recycled cell still shows another
	// position's item.
	UserInfoFuctionMain uifm = (UserInfoFuctionMain) userInfoFuctions.get(position);
	vh.title.setText(uifm.fuctionName);
	vh.siv.setImageDrawable(uifm.fuctionDrawable);
	return convertView;
    }

}
