/*
 * Search settings screen that collects an origin, a destination and, in some app variants, an
 * optional date. Tapping origin or destination opens Wlsj_ChooseCityActivity under
 * RESULT_Common_Route, and tag_current records which field asked so that onActivityResult writes
 * the returned province and city text there. Tapping the date opens ChoosTimeActivity under
 * RESULT_Suyun_Time and keeps only the date part of the reply. Submit requires both addresses,
 * packs them with the date into a WLSJ_SearchAddress JSON string under "commonRoute", and returns
 * RESULT_OK.
 */
package com.dalrator.sdk.ui.stage.wlsj;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrator.apps.main.AppTitleColors;
import com.dalrator.sdk.engine.CurrentApp;
import com.dalrator.sdk.engine.ResourceIndex;
import com.dalrator.sdk.engine.SpotLiveEngine;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.tools.AvoidDoubleClick;
import com.dalrator.sdk.ui.module.dazibao.DazibaoModule;
import com.dalrator.sdk.ui.module.suyun.ChoosTimeActivity;
import com.dalrator.sdk.ui.module.wuliushijie.WuliushijiePostGoods;
import com.dalrator.sdk.ui.module.wuliushijie.release.WLSJ_SearchAddress;
import com.dalrator.sdk.ui.stage.base.DalratorActivity;
import com.dalrator.sdk.ui.view.AyButton;
import com.dalrator.sdk.ui.view.AyDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class Wlsj_EnterCityActivity extends DalratorActivity {
    TextView login_title;
    ImageView login_back;
    RelativeLayout login_title_layout;
    RelativeLayout.LayoutParams params_title_icon_left;
    TextView start;
    TextView end;
    AyButton submit;
    TextView time;
    LinearLayout timeLayout;

    Intent intent;
    /**
     * Marks which field started the pending request. Only tag_start and tag_end are read in
     * onActivityResult; the date reply is told apart by its request code.
     */
    private final int tag_start = 1;
    private final int tag_end = 2;
    private final int tag_time = 3;
    int tag_current = tag_start;

    /**
     * The icon image depends on the current app. A click closes the screen only when
     * viewOnHomePage is false, which matches the icon being hidden in that case.
     */
    private void editLeftIcon(ImageView icon) {
	icon.setEnabled(true);
	icon.setClickable(true);
	if (DalratorConfSetting.viewOnHomePage) {
	    icon.setVisibility(View.GONE);
	} else {
	    icon.setVisibility(View.VISIBLE);
	    if (CurrentApp.currentAppIsYangche() || CurrentApp.currentAppIsWuliushijie()) {
		icon.setImageResource(ResourceIndex
			.getResourceId("R.drawable.back_icon_car"));
	    } else {
		icon.setImageResource(ResourceIndex
			.getResourceId("R.drawable.back_icon"));
	    }
	}
	icon.setOnClickListener(new View.OnClickListener() {

	    @Override
	    public void onClick(View v) {
		if (!DalratorConfSetting.viewOnHomePage) {
		    finish();
		}
	    }

	});
    }

    private void initOtherUi() {
	start = (TextView) findViewById(ResourceIndex.getResourceId("R.id.wlsj_enter_city_start"));
	end = (TextView) findViewById(ResourceIndex.getResourceId("R.id.wlsj_enter_city_end"));
	submit = (AyButton) findViewById(ResourceIndex
		.getResourceId("R.id.wlsj_enter_city_submit"));

	timeLayout = (LinearLayout) findViewById(ResourceIndex.getResourceId("R.id.wlsj_enter_city_time_layout"));
	time = (TextView) findViewById(ResourceIndex.getResourceId("R.id.wlsj_enter_city_time"));
	// The date row is shown only for two app variants. Elsewhere the time text stays empty and is
	// submitted as "".
	if (CurrentApp.currentAppIsSanjinxing()
		|| CurrentApp.currentAppIsSanjinxing_Driver()) {
	    timeLayout.setVisibility(View.VISIBLE);
	} else {
	    timeLayout.setVisibility(View.GONE);
	}
	submit.setSpecialBtnByTitleLayoutColor(this, AppTitleColors.ROYAL_BLUE,
		AppTitleColors.LIGHT_GREY, AppTitleColors.WHITE);

	// One drawable instance is shared by three fields and given fixed square bounds, because
	// setCompoundDrawables draws using the bounds rather than the intrinsic size.
	Drawable drawable = getResources().getDrawable(ResourceIndex.getResourceId("R.drawable.suyun_edit_address"));
	drawable.setBounds(0, 0, WuliushijiePostGoods.drawableSize, WuliushijiePostGoods.drawableSize);
	start.setCompoundDrawables(drawable, null, null, null);
	end.setCompoundDrawables(drawable, null, null, null);
	time.setCompoundDrawables(drawable, null, null, null);

	start.setHint("请选择始发地");
	end.setHint("请选择目的地");
	time.setHint("请选择日期(选填)");
	submit.setText("搜索");
	time.setOnClickListener(new View.OnClickListener() {

	    @Override
	    public void onClick(View v) {
		// Only the date field has the double-click guard, so fast repeated taps on it open at most
		// one picker.
		if (AvoidDoubleClick.clickAble()) {
		    tag_current = tag_time;
		    Intent intent = new Intent();
		    intent.putExtra("show_only_ymd", true);
		    intent.setClass(Wlsj_EnterCityActivity.this,
			    ChoosTimeActivity.class);
		    Wlsj_EnterCityActivity.this.startActivityForResult(intent, DazibaoModule.RESULT_Suyun_Time);
		}
	    }

	});
	start.setOnClickListener(new View.OnClickListener() {

	    @Override
	    public void onClick(View v) {
		tag_current = tag_start;
		// This replaces the intent field. Submit later fills in the intent built by the most
		// recent origin or destination tap and returns it as the result.
		intent = new Intent(Wlsj_EnterCityActivity.this,
			Wlsj_ChooseCityActivity.class);
		startActivityForResult(intent,
			DazibaoModule.RESULT_Common_Route);
	    }
	});
	end.setOnClickListener(new View.OnClickListener() {

	    @Override
	    public void onClick(View v) {
		tag_current = tag_end;
		intent = new Intent(Wlsj_EnterCityActivity.this,
			Wlsj_ChooseCityActivity.class);
		startActivityForResult(intent,
			DazibaoModule.RESULT_Common_Route);
	    }
	});

	submit.setOnClickListener(new View.OnClickListener() {

	    @Override
	    public void onClick(View v) {
		String start_txt = start.getText().toString();
		String end_txt = end.getText().toString();
		String time_txt = time.getText().toString();
		// Both addresses are required. The date is optional and may be empty.
		if (start_txt.equals("") || end_txt.equals("")) {
		    AyDialog.showSimpleMsgOnlyOk(Wlsj_EnterCityActivity.this, "请选择地址");
		    return;
		}
		WLSJ_SearchAddress wlsjSearchAddress = new WLSJ_SearchAddress();
		wlsjSearchAddress.startAddress = start_txt;
		wlsjSearchAddress.endAddress = end_txt;
		wlsjSearchAddress.time = time_txt;

		intent.putExtra("commonRoute", wlsjSearchAddress.toJsonString());

		setResult(RESULT_OK, intent);
		finish();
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
	// The title colors depend on the app or on the engine key. When no branch matches, the layout
	// keeps the colors from its resource file.
	if (CurrentApp.currentAppIsYangche()) {
	    login_title_layout.setBackgroundColor(AppTitleColors.DEEP_ORANGE);
	    login_title.setTextColor(AppTitleColors.WHITE);
	} else if (CurrentApp.currentAppIsKuaigou()) {
	    login_title_layout.setBackgroundColor(AppTitleColors.DEEP_ORANGE_ALT);
	    login_title.setTextColor(AppTitleColors.WHITE);

	} else if (SpotLiveEngine.SecretKey.equals("YOUR_SECRET_KEY_1")) {
	    login_title_layout.setBackgroundColor(AppTitleColors.RED_BRIGHT);
	    login_title.setTextColor(AppTitleColors.WHITE);

	} else if (SpotLiveEngine.SecretKey.equals("YOUR_SECRET_KEY_2")) {
	    login_title_layout.setBackgroundColor(AppTitleColors.VERMILION);
	    login_title.setTextColor(AppTitleColors.WHITE);

	}

	LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
		LinearLayout.LayoutParams.MATCH_PARENT,
		DalratorConfSetting.title_height);
	login_back = (ImageView) login_title_layout.findViewById(ResourceIndex
		.getResourceId("R.id.title_share"));
	editLeftIcon(login_back);
	login_back.setLayoutParams(params_title_icon_left);

	login_title_layout.setLayoutParams(params);

	login_title.setTextSize(DalratorConfSetting.window_title_txtsize);
	login_title.setText("搜索设置");
	login_title.setSingleLine();
    }

    @Override
    protected void onActivityResult(int requestCode,
	    int resultCode, Intent data) {
	super.onActivityResult(requestCode, resultCode, data);

	// A cancelled or non-OK reply leaves the field as it was.
	if (requestCode == DazibaoModule.RESULT_Common_Route
		&& resultCode == RESULT_OK) {
	    String resultStr = data.getStringExtra(Wlsj_ChooseCityActivity.WLSJ_chooseAddress);
	    StringBuffer str = new StringBuffer();
	    try {
		// Concatenates province and city with no separator. For example,
		// {"province":"A","city":"B"} gives "AB", and a province-only reply gives "A". If parsing
		// fails the text stays empty and the field is set to "".
		JSONObject jsonObject = new JSONObject(resultStr);
		if (jsonObject.has("province")) {
		    str.append(jsonObject.getString("province"));
		}
		if (jsonObject.has("city")) {
		    str.append(jsonObject.getString("city"));
		}
	    } catch (JSONException e) {
		e.printStackTrace();
	    }
	    switch (tag_current) {
	    case tag_start:
		start.setText(str.toString());
		break;
	    case tag_end:
		end.setText(str.toString());
		break;
	    default:
		break;
	    }
	}else if (requestCode == DazibaoModule.RESULT_Suyun_Time
		&& resultCode == RESULT_OK) {
	    // The picker reply is expected as date and time separated by one space. Only when the
	    // split gives exactly two parts is the first part shown; otherwise the field is left
	    // unchanged.
	    String timetime = data.getStringExtra("time_choosed");

	    // keep only the date part of "date time"
	    String[] split = timetime.split(" ");

	    if (split.length == 2) {
		time.setText(split[0]);
	    }
    }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);

	// The content view must be set before both init methods, since they look up views in it.
	setContentView(ResourceIndex
		.getResourceId("R.layout.wlsj_enter_city"));
	initTitleLayout();
	initOtherUi();
    }

}
