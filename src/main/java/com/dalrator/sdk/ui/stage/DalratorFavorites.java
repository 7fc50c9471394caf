/*
 * Shows the user's favorites as a tab host whose four tabs each run an activity class that
 * SpotLiveEngine.instance resolves for one favorite frame type, switched by a radio group.
 * onCreate sets the layout, then findAndSetRadioButtons styles the title and buttons, stores the
 * TabHost in mHost and registers the listener, and then initTabhost adds the tabs. Each radio
 * change writes itemId, type and theme into the shared SpotLiveEngine.userInfo preferences before
 * it selects the matching tab, so the hosted activity can read which list to show. If the engine
 * instance is null, the screen starts the engine through MousekeTools and closes itself.
 */
package com.dalrator.sdk.ui.stage;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.dalrator.apps.main.AppTitleColors;
import com.dalrator.sdk.engine.ResourceIndex;
import com.dalrator.sdk.engine.CurrentApp;
import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.SpotLiveEngine;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.ui.module.userinfo.UserInfo_weidao;
import com.dalrator.sdk.ui.stage.base.BaseTabActivity;

@SuppressWarnings("deprecation")
public class DalratorFavorites extends BaseTabActivity implements
		RadioGroup.OnCheckedChangeListener {
	/**
	 * The button text is three units smaller than the title text, so a title size of 18 gives
	 * buttons of 15.
	 */
	private int currentTxtSize = DalratorConfSetting.window_title_txtsize - 3;
	private TabHost mHost;

	private void findAndSetRadioButtons() {
		initTitle();
		RadioGroup rg = (RadioGroup) findViewById(ResourceIndex.getResourceId("R.id.favorites_radiogroup"));
		RadioButton tpy = (RadioButton) findViewById(ResourceIndex.getResourceId("R.id.favorites_yaoyiyao"));
		RadioButton tgoods = (RadioButton) findViewById(ResourceIndex.getResourceId("R.id.favorites_goods"));
		RadioButton tp = (RadioButton) findViewById(ResourceIndex.getResourceId("R.id.favorites_picture"));
		RadioButton tf = (RadioButton) findViewById(ResourceIndex.getResourceId("R.id.favorites_flyer"));
		tpy.setTextSize(currentTxtSize);
		tgoods.setTextSize(currentTxtSize);
		tp.setTextSize(currentTxtSize);
		tf.setTextSize(currentTxtSize);

		// 隐藏摇一摇入口
		tpy.setVisibility(View.GONE);

		// The goods button shows only when the static favoriteFromWeidao flag is set before this
		// screen opens.
		if (UserInfo_weidao.favoriteFromWeidao) {
			tgoods.setVisibility(View.VISIBLE);
		} else {
			tgoods.setVisibility(View.GONE);
		}

		// The flag is reset once read, so the next opening hides goods again unless the flag is
		// set anew.
		UserInfo_weidao.favoriteFromWeidao = false;

		// mHost must be assigned before rg.check below, because check calls onCheckedChanged at
		// once and that method switches tabs through mHost.
		mHost = getTabHost();

		rg.setOnCheckedChangeListener(this);
		// Checking the picture button here writes the picture favorite type into the shared
		// preferences before initTabhost adds any tab.
		int checkRadioButtonId = ResourceIndex.getResourceId("R.id.favorites_picture");
		rg.check(checkRadioButtonId);
	}

	/**
	 * The tags ONE to FOUR must match the ones onCheckedChanged selects, in the order picture,
	 * yaoyiyao, flyer, goods. The yaoyiyao tab is added even though its button is hidden.
	 */
	private void initTabhost() {
		final Intent picture = new Intent(this,
				SpotLiveEngine.instance.getLevelTypeInstanceClass(SpotLiveEngine.FRAME_TYPE_MYFAVORITE));
		final Intent yaoyiyao = new Intent(this,
				SpotLiveEngine.instance.getLevelTypeInstanceClass(SpotLiveEngine.FRAME_TYPE_YY_FAVORITE));
		final Intent flyer = new Intent(this,
				SpotLiveEngine.instance.getLevelTypeInstanceClass(SpotLiveEngine.FRAME_TYPE_FLYER_FAVORITE));
		final Intent goods = new Intent(this,
				SpotLiveEngine.instance.getLevelTypeInstanceClass(SpotLiveEngine.FRAME_TYPE_GOODS_FAVORITE));
		mHost.addTab(mHost.newTabSpec("ONE").setIndicator("ONE")
				.setContent(picture));
		mHost.addTab(mHost.newTabSpec("TWO").setIndicator("TWO")
				.setContent(yaoyiyao));
		mHost.addTab(mHost.newTabSpec("THREE").setIndicator("THREE")
				.setContent(flyer));
		mHost.addTab(mHost.newTabSpec("FOUR").setIndicator("FOUR")
				.setContent(goods));
	}

	/**
	 * Sizes the title bar to the full width and to DalratorConfSetting.title_height, then applies
	 * the configured colors and back icon. When currentAppIsKuaigou is true, deep orange and white
	 * replace the configured colors. Tapping the back image finishes this activity.
	 */
	public void initTitle() {
		RelativeLayout window_title_layout = (RelativeLayout) findViewById(ResourceIndex.getResourceId("R.id.window_title_layout"));
		window_title_layout.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, DalratorConfSetting.title_height));

		TextView rightBtn = (TextView) findViewById(ResourceIndex.getResourceId("R.id.title_aylist"));
		rightBtn.setText(ResourceIndex.getResourceId("R.string.myFavorite"));
		rightBtn.setTextSize(DalratorConfSetting.window_title_txtsize);
		ImageView title_share = (ImageView) window_title_layout
				.findViewById(ResourceIndex.getResourceId("R.id.title_share"));
		title_share.setEnabled(true);
		title_share.setClickable(true);

		window_title_layout.setBackgroundColor(DalratorConfSetting.app_title_layout_color);
		rightBtn.setTextColor(DalratorConfSetting.app_title_color);
		title_share.setImageResource(DalratorConfSetting.app_back_icon);
	    if (CurrentApp.currentAppIsKuaigou()){
	    	window_title_layout.setBackgroundColor(AppTitleColors.DEEP_ORANGE_ALT);
			rightBtn.setTextColor(AppTitleColors.WHITE);
	    }
			
		title_share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				finish();
			}
		});
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Every branch commits itemId as HomePageId and an empty theme; only the type and the tab
		// tag differ. Each put is a separate edit and commit, so three writes happen per change.
		// An id that matches no button changes nothing.
		if (checkedId == ResourceIndex.getResourceId("R.id.favorites_picture")) {
			SpotLiveEngine.userInfo.edit()
					.putLong("itemId", DalratorConfSetting.HomePageId).commit();
			SpotLiveEngine.userInfo.edit().putInt("type", SpotLiveEngine.FRAME_TYPE_MYFAVORITE).commit();
			SpotLiveEngine.userInfo.edit().putString("theme", "").commit();
			mHost.setCurrentTabByTag("ONE");
		} else if (checkedId == ResourceIndex.getResourceId("R.id.favorites_yaoyiyao")) {
			SpotLiveEngine.userInfo.edit()
					.putLong("itemId", DalratorConfSetting.HomePageId).commit();
			SpotLiveEngine.userInfo.edit().putInt("type", SpotLiveEngine.FRAME_TYPE_YY_FAVORITE).commit();
			SpotLiveEngine.userInfo.edit().putString("theme", "").commit();
			mHost.setCurrentTabByTag("TWO");
		} else if (checkedId == ResourceIndex.getResourceId("R.id.favorites_flyer")) {
			SpotLiveEngine.userInfo.edit()
					.putLong("itemId", DalratorConfSetting.HomePageId).commit();
			SpotLiveEngine.userInfo.edit().putInt("type", SpotLiveEngine.FRAME_TYPE_FLYER_FAVORITE).commit();
			SpotLiveEngine.userInfo.edit().putString("theme", "").commit();
			mHost.setCurrentTabByTag("THREE");
		} else if (checkedId == ResourceIndex.getResourceId("R.id.favorites_goods")) {
			SpotLiveEngine.userInfo.edit()
					.putLong("itemId", DalratorConfSetting.HomePageId).commit();
			SpotLiveEngine.userInfo.edit().putInt("type", SpotLiveEngine.FRAME_TYPE_GOODS_FAVORITE).commit();
			SpotLiveEngine.userInfo.edit().putString("theme", "").commit();
			mHost.setCurrentTabByTag("FOUR");
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without an engine instance, getLevelTypeInstanceClass could not be called in
		// initTabhost, so the screen leaves before building any view.
		if (SpotLiveEngine.instance == null) {
			MousekeTools.startDalrator(this);
			finish();
			return;
		}
		// The layout must be set first, because both init methods look up views and the TabHost in
		// it.
		setContentView(ResourceIndex.getResourceId("R.layout.dalrator_favorites"));
		findAndSetRadioButtons();
		initTabhost();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
