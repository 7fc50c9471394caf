/*
 * Builds the user-info screen for this app variant: a header with a circular avatar and user name,
 * a list of function entries, and a logout button. initUserInfo runs three steps in a fixed order,
 * because each uses what the one before produced. initListValue fills the inherited
 * userInfoFuctions list, initMainLayout inflates the layout and finds its views, and initListView
 * binds that list to the ListView. afterGetUserInfo and updateUserInfoUi both end in
 * setLayoutValue, which copies the locally stored user's name and picture into the header. Tapping
 * a list row calls displayNextUi on the entry at the same index.
 */
package com.dalrator.sdk.ui.module.userinfo;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrator.apps.main.AppTitleColors;
import com.dalrator.sdk.adapter.DalratorLoginAdapter;
import com.dalrator.sdk.engine.ResourceIndex;
import com.dalrator.sdk.engine.CurrentApp;
import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.helpers.BitmapDisplaySize;
import com.dalrator.sdk.helpers.UserInfo;
import com.dalrator.sdk.tools.AvoidDoubleClick;
import com.dalrator.sdk.tools.imagecache.SpotliveImageView;
import com.dalrator.sdk.ui.module.userinfo.functions.UserInfoFavoriteBooth;
import com.dalrator.sdk.ui.module.userinfo.functions.UserInfoFuctionAbout;
import com.dalrator.sdk.ui.module.userinfo.functions.UserInfoFuctionContactService;
import com.dalrator.sdk.ui.module.userinfo.functions.UserInfoFuctionMMBoothInfo;
import com.dalrator.sdk.ui.module.userinfo.functions.UserInfoFuctionMMManagementProduct;
import com.dalrator.sdk.ui.module.userinfo.functions.UserInfoFuctionMMReleaseProduct;
import com.dalrator.sdk.ui.module.userinfo.functions.UserInfoFuctionMain;
import com.dalrator.sdk.ui.module.userinfo.functions.UserInfoFuctionXieyi;
import com.dalrator.sdk.ui.stage.SpotliveTabBarRootActivity;
import com.dalrator.sdk.ui.view.AyButton;
import com.dalrator.sdk.ui.view.AyListView;

import java.util.ArrayList;

public class UserInfo_miaomu extends UserInfo_Base {
    
    private UserInfoFuctionMain contactService;
    BitmapDisplaySize displaySize;
    
    
    private UserInfoFunctionListViewAdapter listViewAdapter;
    RelativeLayout mainLayout;
    RelativeLayout iconLayout;
    LinearLayout.LayoutParams params_img;
    
    AyButton exit;
    SpotliveImageView userImg,head_bg;
    TextView userName;
    TextView shouru_title;
    TextView shouru_value;
    
    
    AyListView functionsList;
    
    public UserInfo_miaomu(Context context) {
        super(context);
    }
    
    /**
     * Rebuilds the entries shown in the list. An existing list is cleared rather than appended to,
     * so a repeated call does not duplicate rows. The order added here is the row order on screen:
     * booth, release product, manage products, favourite booths, xieyi, about. That gives six
     * entries, or seven when contact service is appended.
     */
    private void initListValue() {
        
        if (userInfoFuctions != null) {
            userInfoFuctions.clear();
        } else {
            userInfoFuctions = new ArrayList<UserInfoFuctionMain>();
        }
        contactService = new UserInfoFuctionContactService(context);
        UserInfoFuctionMain xieyi = new UserInfoFuctionXieyi(context);
        UserInfoFuctionMain about = new UserInfoFuctionAbout(context);
        
        UserInfoFuctionMMBoothInfo booth = new UserInfoFuctionMMBoothInfo(context);
        UserInfoFuctionMMReleaseProduct releaseProduct = new UserInfoFuctionMMReleaseProduct(context);
        UserInfoFuctionMMManagementProduct managementProduct = new UserInfoFuctionMMManagementProduct(context);
        UserInfoFavoriteBooth mFavoriteBooth = new UserInfoFavoriteBooth(context);
        userInfoFuctions.add(booth);
        userInfoFuctions.add(releaseProduct);
        userInfoFuctions.add(managementProduct);
        userInfoFuctions.add(mFavoriteBooth);
        userInfoFuctions.add(xieyi);
        userInfoFuctions.add(about);
        
        // The contact-service row goes last and only when the inherited phoneArray holds at least
        // one number; a null or empty array leaves it out.
        if (phoneArray != null && phoneArray.length > 0) {
            contactService.setPhoneNumbers(phoneArray);
            userInfoFuctions.add(contactService);
        }
    }
    
    private void initListView() {
        // The adapter receives the same list object that the click listener indexes, so row
        // position and list index line up only while that list is not reordered behind the
        // adapter's back.
        listViewAdapter = new UserInfoFunctionListViewAdapter(context);
        listViewAdapter.setFunctions(userInfoFuctions);
        functionsList.setAdapter(listViewAdapter);
        functionsList.setOnItemClickListener(new OnItemClickListener() {
            
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position maps straight into userInfoFuctions; e.g. tapping the third row
                // calls displayNextUi on the manage-products entry.
                userInfoFuctions.get(position).displayNextUi();
            }
        });
    }
    
    private void initMainLayout() {
        // The layout is inflated and attached to the inherited currentLayout before its children
        // are looked up, so every id looked up below must exist in this inflated tree.
        mainLayout = (RelativeLayout) View.inflate(context,
                ResourceIndex.getResourceId("R.layout.userinfo_shunfengche_siji"), null);
        currentLayout.addView(mainLayout, params);
        iconLayout = (RelativeLayout)findViewById(mainLayout,ResourceIndex.getResourceId("R.id.userinfo_siji_layout"));
        head_bg = (SpotliveImageView)findViewById(mainLayout,ResourceIndex.getResourceId("R.id.userinfo_head_bg"));
        head_bg.setScaleType(ScaleType.CENTER_CROP);
        // The header background drawable depends on the current app: one image for the wuliushijie
        // app, another for every other app.
        if(CurrentApp.currentAppIsWuliushijie()){
           head_bg.setImageResource(ResourceIndex.getResourceId("R.drawable.userinfo_head_bg_wuliushijie"));
        }else{
            head_bg.setImageResource(ResourceIndex.getResourceId("R.drawable.userinfo_head_bg_mm"));
        }
        
        functionsList = (AyListView)mainLayout.findViewById(ResourceIndex.getResourceId("R.id.userinfo_siji_list"));
        functionsList.setDividerHeight(0);
        functionsList.setFocusable(false);
        exit = (AyButton)findViewById(mainLayout, ResourceIndex.getResourceId("R.id.userinfo_siji_exit_txt"));
        exit.setSpecialBtnByTitleLayoutColor(context, AppTitleColors.GREEN_DARK, AppTitleColors.LIGHT_GREY,
                AppTitleColors.WHITE);
        exit.setText("退出登录");
        exit.setTextSize(currentUiTxtSize);
        // Before the base logoutQuren() runs, every release-product entry in the list gets its own
        // logout() call; entries of other types fail the instanceof test and are skipped.
        exit.setOnClickListener(new OnClickListener() {
            public void onClick(View arg0) {
                for(int i = 0;i < userInfoFuctions.size();i++){
                    UserInfoFuctionMain fuctionMain = userInfoFuctions.get(i);
                    if(fuctionMain instanceof UserInfoFuctionMMReleaseProduct){
                        UserInfoFuctionMMReleaseProduct release = (UserInfoFuctionMMReleaseProduct)fuctionMain;
                        release.logout();
                    }
                }
                logoutQuren();
            }
        });
        
        
        // The avatar is a square one fifth of the screen width, e.g. 216 by 216 on a
        // 1080-pixel-wide screen, and displaySize records the same size.
        int width = (SpotliveTabBarRootActivity.getScreenWidth()/5);
        
        params_img = new LinearLayout.LayoutParams(width, width);
        params_img.gravity = Gravity.CENTER_HORIZONTAL;
        
        displaySize = new BitmapDisplaySize();
        displaySize.setWidth(width);
        displaySize.setHeight(width);
        
        userImg = (SpotliveImageView)mainLayout.findViewById(ResourceIndex.getResourceId("R.id.userinfo_siji_img"));
        userImg.setLayoutParams(params_img);
        userImg.setScaleType(ScaleType.CENTER_CROP);
        userImg.setCircle(true);
        
        // The header area fills the width and takes a third of the screen height, e.g. 640 pixels
        // on a 1920-pixel-tall screen.
        int height = (SpotliveTabBarRootActivity.getScreenHeight()/3);
        LinearLayout.LayoutParams params_header = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
        params_header.gravity = Gravity.CENTER;
        iconLayout.setLayoutParams(params_header);
        
        // The header area and the avatar open the same next level, and each does so only when
        // AvoidDoubleClick.clickAble() returns true.
        iconLayout.setOnClickListener(new OnClickListener() {
            public void onClick(View arg0) {
                if (AvoidDoubleClick.clickAble()) {
                    displayNextLevel(null, null, "10029", "", null);
                }
            }
        });
        
        userImg.setOnClickListener(new OnClickListener() {
            public void onClick(View arg0) {
                if (AvoidDoubleClick.clickAble()) {
                    displayNextLevel(null, null, "10029", "", null);
                }
            }
        });
        
        userName = (TextView) mainLayout.findViewById(ResourceIndex.getResourceId("R.id.userinfo_siji_username"));
        shouru_title = (TextView) mainLayout.findViewById(ResourceIndex.getResourceId("R.id.userinfo_siji_shouru_title"));
        shouru_value = (TextView) mainLayout.findViewById(ResourceIndex.getResourceId("R.id.userinfo_siji_shouru_value"));
        // The income title and value get their text, size and colour but are hidden with GONE, so
        // they take no space in this variant's header.
        shouru_title.setText("总收入: ");
        shouru_title.setVisibility(View.GONE);
        shouru_value.setVisibility(View.GONE);
        userName.setTextSize(currentUiTxtSize);
        shouru_title.setTextSize(currentUiTxtSize);
        shouru_value.setTextSize(currentUiTxtSize);
        userName.setTextColor(AppTitleColors.GREEN_DARK);
        shouru_title.setTextColor(AppTitleColors.SCARLET);
        shouru_value.setTextColor(AppTitleColors.SCARLET);
    }
    
    /**
     * Reads the locally stored user; when none is stored, the name and avatar keep what they
     * showed before. It writes to userName and userImg, so initMainLayout must have run first.
     */
    private void setLayoutValue(){
        UserInfo userInfo = DalratorLoginAdapter.getUserInfoFromLocal();
        
        if (userInfo != null) {
            userName.setText(userInfo.getShowName());
            userInfo.showPersonImg(userImg, true, true);
        }
    }
    
	/**
	 * Runs the superclass handling first, then refreshes the header from local storage.
	 */
	@Override
	public void afterGetUserInfo(String param) {
		super.afterGetUserInfo(param);
		setLayoutValue();
	}
    
	@Override
	public void initUserInfo(AyTransaction ayTransaction) {
		super.initUserInfo(ayTransaction);
		initListValue();
		initMainLayout();
		initListView();
	}
	
	/**
	 * Refreshes the header after the superclass update has run.
	 */
	@Override
	public void updateUserInfoUi() {
		super.updateUserInfoUi();
		setLayoutValue();
	}
}
