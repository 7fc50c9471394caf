/*
 * Turns a list of UserInfoFuctionMain entries into rows of a user-info list. Each row shows an
 * optional icon, a name, an optional value, a count badge and one of two dividers. The constructor
 * sizes the icons once from the screen width and an app-specific padding, and getView reuses those
 * layout params for every row it inflates. setFunctions must be called before the list asks for
 * rows, because getCount and getView read that list directly. setSetting and showDrawable change
 * how later rows are drawn, and the divider choice depends on the running app and the row
 * position.
 */
package com.dalrator.sdk.ui.module.userinfo;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrator.apps.main.AppTitleColors;
import com.dalrator.sdk.engine.CurrentApp;
import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.ResourceIndex;
import com.dalrator.sdk.engine.SpotLiveEngine;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.tools.imagecache.SpotliveImageView;
import com.dalrator.sdk.ui.module.userinfo.functions.UserInfoFuctionMain;
import com.dalrator.sdk.ui.stage.SpotliveTabBarRootActivity;
import com.dalrator.sdk.ui.view.BadgeView;

import java.util.List;

public class UserInfoFunctionListViewAdapter extends BaseAdapter {
    /**
     * Caches a row's child views so that a recycled row is rebound without new findViewById
     * lookups; it is stored as the row view's tag.
     */
    static class ViewHolder {
	TextView name;
	SpotliveImageView rightIcon;
	SpotliveImageView nameIcon;
	TextView value;
	BadgeView badgeView;
	View line_8dp;
	View line_1px;
    }

    private LinearLayout.LayoutParams rightIconP;

    /**
     * Raw list of UserInfoFuctionMain items, null until setFunctions is called, so getCount throws
     * if it runs first.
     */
    private List userInfoFuctions;

    private boolean showDrawable = true;

    private Context context;
    private LinearLayout.LayoutParams nameIconP;
    /**
     * Text size for the name; the value uses one less and the badge two less.
     */
    private int currentUiTxtSize;

    /**
     * When true, every row gets the thin divider whatever the app or position.
     */
    private boolean isSetting = false;
    /**
     * Computed in initNameIcon and reused as the name text's padding on all four sides.
     */
    int pad;

    public UserInfoFunctionListViewAdapter(Context context) {
	this.context = context;
	currentUiTxtSize = DalratorConfSetting.window_title_txtsize - 3;
	// The square right icon starts at a twenty-fifth of the screen width (43 px on a 1080-pixel
	// screen) before MousekeTools.getRightSize adjusts it.
	int iconSize = (int) MousekeTools.getRightSize(SpotliveTabBarRootActivity.getScreenWidth() / 25, 0.0F, 0.0F);
	rightIconP = new LinearLayout.LayoutParams(iconSize, iconSize);
	rightIconP.gravity = Gravity.CENTER;

	initNameIcon();

    }

    private void initNameIcon() {
	int iconSize;
	// These three apps get a smaller icon with more padding: on a 1080-pixel screen this branch
	// gives a 60 px icon and pad 30, and the other branch gives 67 px and pad 22.
	if (CurrentApp.currentAppIsSanjinxing() || CurrentApp.currentAppIsSanjinxing_Driver() || CurrentApp.currentAppIsLoveTheCity_Booth()) {
	    iconSize = SpotliveTabBarRootActivity.getScreenWidth() / 18;
	    pad = iconSize / 2;
	} else {
	    iconSize = SpotliveTabBarRootActivity.getScreenWidth() / 16;
	    pad = iconSize / 3;
	}
	nameIconP = new LinearLayout.LayoutParams(iconSize, iconSize);
	nameIconP.gravity = Gravity.CENTER;
	// The left margin is half the pad, so 15 px when pad is 30.
	nameIconP.setMargins(pad / 2, pad, pad, pad);
    }

    @Override
    public int getCount() {
	return userInfoFuctions.size();
    }

    @Override
    public UserInfoFuctionMain getItem(int position) {
	return (UserInfoFuctionMain) userInfoFuctions.get(position);
    }

    @Override
    public long getItemId(int position) {
	return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
	ViewHolder vh;
	// Layout params, text sizes, colours and the badge are set only when a row is first inflated;
	// a recycled row keeps them, so all per-item state below must be set on every call.
	if (convertView == null) {
	    vh = new ViewHolder();
	    convertView = View.inflate(context, ResourceIndex.getResourceId("R.layout.userinfo_base_item"), null);
	    vh.name = (TextView) convertView.findViewById(ResourceIndex.getResourceId("R.id.userinfo_base_item_name"));
	    vh.nameIcon = (SpotliveImageView) convertView.findViewById(ResourceIndex.getResourceId("R.id.userinfo_base_item_nameicon"));
	    vh.rightIcon = (SpotliveImageView) convertView.findViewById(ResourceIndex.getResourceId("R.id.userinfo_base_item_righticon"));
	    vh.value = (TextView) convertView.findViewById(ResourceIndex.getResourceId("R.id.userinfo_base_item_value"));

	    vh.line_8dp = convertView.findViewById(ResourceIndex.getResourceId("R.id.userinfo_base_item_line_8dp"));
	    vh.line_1px = convertView.findViewById(ResourceIndex.getResourceId("R.id.userinfo_base_item_line_1px"));

	    vh.rightIcon.setImageResource(MousekeTools.getRightIconRes());
	    vh.nameIcon.setLayoutParams(nameIconP);
	    vh.rightIcon.setLayoutParams(rightIconP);
	    vh.name.setTextSize(currentUiTxtSize);
	    vh.value.setTextSize(currentUiTxtSize - 1);
	    vh.name.setPadding(pad, pad, pad, pad);

	    vh.name.setTextColor(AppTitleColors.SLATE);
	    vh.value.setTextColor(AppTitleColors.MID_GREY);

	    // The badge is anchored to the value text view, so it is placed relative to that view.
	    vh.badgeView = new BadgeView(context, vh.value);
	    convertView.setTag(vh);
	} else {
	    vh = (ViewHolder) convertView.getTag();
	}

	// Exactly one of the two dividers is made visible for each row; the checks run in order and
	// the first match wins, so a Meimei row at position 0 gets the 8dp line while its other rows
	// fall through to later checks.
	if (isSetting) {
	    vh.line_8dp.setVisibility(View.GONE);
	    vh.line_1px.setVisibility(View.VISIBLE);
	} else {
	    // The thick divider goes under the second row only, when the engine's secret key equals
	    // this fixed string or the app is Zhongtuan.
	    if ((SpotLiveEngine.SecretKey.equals("APP_SECRET_KEY_PLACEHOLDER") || CurrentApp.currentAppIsZhongtuan()) && position == 1) {
		vh.line_8dp.setVisibility(View.VISIBLE);
		vh.line_1px.setVisibility(View.GONE);
	    } else {
		if (CurrentApp.currentAppIsMeimei() && position == 0) {
		    vh.line_8dp.setVisibility(View.VISIBLE);
		    vh.line_1px.setVisibility(View.GONE);
		} else {
		    if ((CurrentApp.currentAppIsShigewanlixing() || CurrentApp.currentAppIsShangchengshenghuo()) && position == 1) {
			vh.line_8dp.setVisibility(View.VISIBLE);
			vh.line_1px.setVisibility(View.GONE);
		    } else {
			// These apps use the thick divider on every row.
			if (CurrentApp.currentAppIsSanjinxing() || CurrentApp.currentAppIsLoveTheCity_Booth() || CurrentApp.currentAppIsLanzhuanggui()
				|| CurrentApp.currentAppIsLanzhuanggui_booth() || CurrentApp.currentAppIsLanzhuanggui_logistics()) {
			    vh.line_8dp.setVisibility(View.VISIBLE);
			    vh.line_1px.setVisibility(View.GONE);
			} else {
			    // The driver app reverses the usual pattern: thin divider at position 1, thick
			    // everywhere else.
			    if (CurrentApp.currentAppIsSanjinxing_Driver()) {
				if (position == 1) {
				    vh.line_8dp.setVisibility(View.GONE);
				    vh.line_1px.setVisibility(View.VISIBLE);
				} else {
				    vh.line_8dp.setVisibility(View.VISIBLE);
				    vh.line_1px.setVisibility(View.GONE);
				}
			    } else {
				vh.line_8dp.setVisibility(View.GONE);
				vh.line_1px.setVisibility(View.VISIBLE);
			    }
			}
		    }
		}
	    }
	}

	UserInfoFuctionMain main = (UserInfoFuctionMain) userInfoFuctions.get(position);
	vh.name.setText(main.fuctionName);
	// Visibility is set in both branches because a recycled row may still show the previous item's
	// icon.
	if (showDrawable && main.fuctionDrawable != null) {
	    vh.nameIcon.setVisibility(View.VISIBLE);
	    vh.nameIcon.setImageDrawable(main.fuctionDrawable);
	} else {
	    vh.nameIcon.setVisibility(View.GONE);
	}

	// The value is shown only when non-empty; in both fallbacks the view ends up GONE, even after
	// the first phone number is written into it.
	String value = main.getValue();
	if (value != null && !value.equals("")) {
	    vh.value.setVisibility(View.VISIBLE);
	    vh.value.setText(value);
	} else {
	    List phoneNumbers = main.getPhoneNumbers();
	    if (phoneNumbers != null && phoneNumbers.size() > 0) {
		String phoneNumber = (String) phoneNumbers.get(0);
		vh.value.setText(phoneNumber);
		vh.value.setVisibility(View.GONE);
	    } else {
		vh.value.setVisibility(View.GONE);
	    }
	}

	// The badge appears only for items flagged showBadge with a positive count, so a count of 0
	// hides it.
	if (main.showBadge && main.count > 0) {
	    vh.badgeView.setText(main.count + "");
	    vh.badgeView.setTextSize(currentUiTxtSize - 2);
	    vh.badgeView.setBadgeBackgroundColor(AppTitleColors.SCARLET);
	    vh.badgeView.show();
	} else {
	    vh.badgeView.hide();
	}
	return convertView;
    }

    /**
     * Keeps the caller's list reference rather than a copy, which getCount and getView then read.
     */
    public void setFunctions(List userInfoFuctions) {
	this.userInfoFuctions = userInfoFuctions;
    }

    public void setSetting(boolean isSetting) {
	this.isSetting = isSetting;
    }

    public void showDrawable(boolean b) {
	showDrawable = b;
    }

}
