/*
 * Builds a user-info screen with a header (avatar, name, income), a function list that carries a
 * system-message badge, and a logout button, and keeps the header and badge current. initUserInfo
 * fills the list, creates updateUiHander, inflates the layout, binds the list and then calls
 * sendUpdateUiMsg, which needs both the handler and the views. sendUpdateUiMsg asks the handler
 * for an update; its dealUpdateUi callback runs setLayoutValue to copy the stored user into the
 * header. It also starts GetSysMsgTask, whose success callback sets the badge on the
 * system-message entry and refreshes the adapter.
 */
package com.dalrator.sdk.ui.module.userinfo;

import android.content.Context;
import android.os.Message;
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
import com.dalrator.sdk.ui.view.AyDialog;
import com.dalrator.sdk.engine.ResourceIndex;
import com.dalrator.sdk.engine.CurrentApp;
import com.dalrator.sdk.engine.SpotLiveEngine;
import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.helpers.BitmapDisplaySize;
import com.dalrator.sdk.helpers.UserInfo;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.tools.AvoidDoubleClick;
import com.dalrator.sdk.tools.HandlerMsgDealerInterface;
import com.dalrator.sdk.tools.UpdateUiHander;
import com.dalrator.sdk.tools.imagecache.SpotliveImageView;
import com.dalrator.sdk.ui.module.task.BaseTask;
import com.dalrator.sdk.ui.module.task.GetSysMsgTask;
import com.dalrator.sdk.ui.module.userinfo.functions.UserInfoFuctionAbout;
import com.dalrator.sdk.ui.module.userinfo.functions.UserInfoFuctionContactService;
import com.dalrator.sdk.ui.module.userinfo.functions.UserInfoFuctionMain;
import com.dalrator.sdk.ui.module.userinfo.functions.UserInfoFuctionSysMessage;
import com.dalrator.sdk.ui.module.userinfo.functions.UserInfoFuctionWallet;
import com.dalrator.sdk.ui.module.userinfo.functions.UserInfoFuctionXieyi;
import com.dalrator.sdk.ui.stage.SpotliveTabBarRootActivity;
import com.dalrator.sdk.ui.view.AyButton;
import com.dalrator.sdk.ui.view.AyListView;

import java.util.ArrayList;
import java.util.List;

public class UserInfo_shunfengche_siji extends UserInfo_Base {
    
    private UserInfoFuctionMain contactService;
    /**
     * The system-message entry whose badge getMsg updates; initListValue creates it, so it is null
     * until then.
     */
    UserInfoFuctionMain sysMsg;
    private UserInfoFuctionMain topUp;
    UserInfoFunctionListViewAdapter weidaoAdapter;
    BitmapDisplaySize displaySize;
    
    
    private UpdateUiHander updateUiHander;
    /**
     * Static, so the value is shared by every instance; ayRecycle sets it back to false.
     */
    public static boolean favoriteFromWeidao = false;
    public static boolean msgFromWeidao = false;
    
    RelativeLayout mainLayout;
    RelativeLayout iconLayout;
    LinearLayout.LayoutParams params_img;
    
    AyButton exit;
    SpotliveImageView userImg,head_bg;
    TextView userName;
    TextView shouru_title;
    TextView shouru_value;
    
    
    /**
     * Starts as an empty list and is replaced as a whole by each successful message fetch.
     */
    List sysMsgs;
    private GetSysMsgTask getSysMsgTask;
    AyListView functionsList;
    
    public UserInfo_shunfengche_siji(Context context) {
        super(context);
        mustLogin = true;
        sysMsgs = new ArrayList();
    }
    
    /**
     * Fetches system messages only once initListValue has created sysMsg; before that the call
     * does nothing. The task's dialog is hidden, and a failed fetch leaves the badge as it was.
     */
    private void getMsg() {
        if (sysMsg != null) {
            getSysMsgTask = new GetSysMsgTask(context);
            getSysMsgTask.hideDialog(true);
            getSysMsgTask.setResponseListener(new BaseTask.ResponseListener() {
                
                public void onSuccess(String responseStr) {
                    sysMsgs = SysMessage.getSysMessagelist(responseStr);
                    // Counts the messages whose review field is non-empty; e.g. 5 messages with 3
                    // non-empty reviews give count 3.
                    int count = 0;
                    for (SysMessage sysMessage : (List<SysMessage>) sysMsgs) {
                        if (!sysMessage.review.equals("")) {
                            count++;
                        }
                    }
                    
                    // The badge is shown only when at least one such message exists; e.g. 12 such
                    // messages set showBadge to true and count to 9.
                    if (count == 0) {
                        sysMsg.showBadge = false;
                    } else {
                        sysMsg.showBadge = true;
                    }
                    // the badge shows at most 9
                    sysMsg.count = count > 9 ? 9 : count;
                    // The null check skips the list refresh when no adapter has been created yet.
                    if (weidaoAdapter != null)
                        weidaoAdapter.notifyDataSetChanged();
                }
                
                public void onFailed(String reason) {
                }
            });
            getSysMsgTask.execute();
        }
    }
    
    /**
     * Binds the list built by initListValue to the ListView found in initMainLayout. Row position
     * indexes userInfoFuctions directly, so the adapter and the click handler must share that same
     * list.
     */
    private void initList() {
        weidaoAdapter = new UserInfoFunctionListViewAdapter(context);
        weidaoAdapter.setFunctions(userInfoFuctions);
        functionsList.setAdapter(weidaoAdapter);
        functionsList.setOnItemClickListener(new OnItemClickListener() {
            
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                userInfoFuctions.get(position).displayNextUi();
            }
        });
    }
    
    /**
     * Rebuilds the rows, clearing any existing list so a second call does not duplicate them.
     * sysMsg is created on every call, so getMsg has an entry to badge afterwards.
     */
    private void initListValue() {
        
        if (userInfoFuctions != null) {
            userInfoFuctions.clear();
        } else {
            userInfoFuctions = new ArrayList<UserInfoFuctionMain>();
        }
        contactService = new UserInfoFuctionContactService(context);
        sysMsg = new UserInfoFuctionSysMessage(context);
        // The Sanjinxing driver app gets wallet, messages, xieyi, about (4 rows); every other app
        // gets messages, xieyi, about (3 rows). Contact service adds one more row at the end when
        // phone numbers exist.
        if(CurrentApp.currentAppIsSanjinxing_Driver()){
            UserInfoFuctionMain wallet = new UserInfoFuctionWallet(context);
            UserInfoFuctionMain xieyi = new UserInfoFuctionXieyi(context);
            UserInfoFuctionMain about = new UserInfoFuctionAbout(context);
            
            userInfoFuctions.add(wallet);
            userInfoFuctions.add(sysMsg);
            userInfoFuctions.add(xieyi);
            userInfoFuctions.add(about);
        }else{
            UserInfoFuctionMain xieyi = new UserInfoFuctionXieyi(context);
            UserInfoFuctionMain about = new UserInfoFuctionAbout(context);
            userInfoFuctions.add(sysMsg);
            userInfoFuctions.add(xieyi);
            userInfoFuctions.add(about);
        }
        
        // Only a non-null, non-empty phoneArray adds the contact-service row.
        if (phoneArray != null && phoneArray.length > 0) {
            contactService.setPhoneNumbers(phoneArray);
            userInfoFuctions.add(contactService);
        }
        
        
    }
    
    /**
     * Inflates the layout into the inherited currentLayout and looks up each view; initList and
     * setLayoutValue rely on the fields set here.
     */
    private void initMainLayout() {
        mainLayout = (RelativeLayout) View.inflate(context,
                ResourceIndex.getResourceId("R.layout.userinfo_shunfengche_siji"), null);
        currentLayout.addView(mainLayout, params);
        iconLayout = (RelativeLayout)findViewById(mainLayout,ResourceIndex.getResourceId("R.id.userinfo_siji_layout"));
        head_bg = (SpotliveImageView)findViewById(mainLayout,ResourceIndex.getResourceId("R.id.userinfo_head_bg"));
        head_bg.setScaleType(ScaleType.CENTER_CROP);
        
        functionsList = (AyListView)mainLayout.findViewById(ResourceIndex.getResourceId("R.id.userinfo_siji_list"));
        functionsList.setDividerHeight(0);
        functionsList.setFocusable(false);
        exit = (AyButton)findViewById(mainLayout, ResourceIndex.getResourceId("R.id.userinfo_siji_exit_txt"));
        exit.setSpecialBtnByTitleLayoutColor(context, AppTitleColors.ROYAL_BLUE, AppTitleColors.LIGHT_GREY,
                AppTitleColors.WHITE);
        exit.setText("退出登录");
        exit.setTextSize(currentUiTxtSize);
        // Logout goes straight to the base logoutQuren(), with no per-entry steps before it.
        exit.setOnClickListener(new OnClickListener() {
            public void onClick(View arg0) {
                logoutQuren();
            }
        });
        
        
        // The avatar is square at a fifth of the screen width, e.g. 216 pixels on a
        // 1080-pixel-wide screen.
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
        
        // The header height is a third of the screen height, e.g. 640 pixels on a 1920-pixel-tall
        // screen.
        int height = (SpotliveTabBarRootActivity.getScreenHeight()/3);
        LinearLayout.LayoutParams params_header = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
        params_header.gravity = Gravity.CENTER;
        iconLayout.setLayoutParams(params_header);
        
        // Header and avatar taps open the same next level, and only when
        // AvoidDoubleClick.clickAble() returns true.
        iconLayout.setOnClickListener(new OnClickListener() {
            public void onClick(View arg0) {
                if (AvoidDoubleClick.clickAble()) {
                    displayNextLevel(null, null, "10074", "", null);
                }
            }
        });
        
        userImg.setOnClickListener(new OnClickListener() {
            public void onClick(View arg0) {
                if (AvoidDoubleClick.clickAble()) {
                    displayNextLevel(null, null, "10074", "", null);
                }
            }
        });
        
        userName = (TextView) mainLayout.findViewById(ResourceIndex.getResourceId("R.id.userinfo_siji_username"));
        shouru_title = (TextView) mainLayout.findViewById(ResourceIndex.getResourceId("R.id.userinfo_siji_shouru_title"));
        shouru_value = (TextView) mainLayout.findViewById(ResourceIndex.getResourceId("R.id.userinfo_siji_shouru_value"));
        shouru_title.setText("总收入: ");
        userName.setTextSize(currentUiTxtSize);
        shouru_title.setTextSize(currentUiTxtSize);
        shouru_value.setTextSize(currentUiTxtSize);
        userName.setTextColor(AppTitleColors.SLATE);
        shouru_title.setTextColor(AppTitleColors.SCARLET);
        shouru_value.setTextColor(AppTitleColors.SCARLET);
        
        // Header styling has three cases, checked in order. An engine secret key equal to the
        // literal compared here picks the default drawable. The Higpa app gets an azure
        // background, a white name and hidden income views. Every other app gets the default
        // drawable.
        if (SpotLiveEngine.SecretKey.equals("YOUR_APP_SECRET_KEY")) {
            head_bg.setImageResource(ResourceIndex.getResourceId("R.drawable.userinfo_head_bg"));
        } else if(CurrentApp.currentAppIsHigpa()){
            head_bg.setBackgroundColor(AppTitleColors.AZURE);
            userName.setTextColor(AppTitleColors.WHITE);
            shouru_title.setVisibility(View.GONE);
            shouru_value.setVisibility(View.GONE);
        }else {
            if (DalratorConfSetting.app_title_layout_color == AppTitleColors.WHITE) {
                head_bg.setImageResource(ResourceIndex.getResourceId("R.drawable.userinfo_head_bg"));
            } else {
                head_bg.setImageResource(ResourceIndex.getResourceId("R.drawable.userinfo_head_bg"));
            }
        }
    }
    
    /**
     * Both refreshes run together: the handler is asked for the header update and getMsg refreshes
     * the badge. It needs updateUiHander, which initUserInfo creates before its own call here.
     */
    private void sendUpdateUiMsg() {
        
        updateUiHander.sendUpdateUiMsg();
        getMsg();
    }
    
    /**
     * Parses the stored user string; a null string or a null parse result leaves the header
     * unchanged. The income value is the traded total followed by 元, e.g. 250 becomes 250元.
     */
    final void setLayoutValue() {
        
        String userInfoStr = DalratorLoginAdapter.getUserInfoStr();
        if (userInfoStr != null) {
            UserInfo userInfo = UserInfo.getUserInfo(userInfoStr);
            if (userInfo != null) {
                userName.setText(userInfo.getShowName());
                userInfo.showPersonImg(userImg, true, true);
                shouru_value.setText(userInfo.getTradedTotal() + "元");
                
                if (topUp != null) {
                    topUp.setValue(userInfo.getAccountBalance() + userInfo.getCurrencyType());
                    weidaoAdapter.notifyDataSetChanged();
                }
            }
        }
    }
    
    /**
     * Unlike the miaomu screen, this does not call the superclass version; it only triggers the
     * handler update and the message fetch.
     */
    @Override
    public void afterGetUserInfo(String userInfo) {
        sendUpdateUiMsg();
    }
    
    @Override
    public void ayRecycle() {
        super.ayRecycle();
        favoriteFromWeidao = false;
    }
    
    /**
     * After the base cleanup, it drops the list reference and adds the main layout and header
     * views to the inherited allViewsInLayout collection.
     */
    @Override
    public void clearChildMemery() {
    	super.clearChildMemery();
    	if(functionsList != null){
    		functionsList = null;
    	}
    	allViewsInLayout.add(mainLayout);
		allViewsInLayout.add(userImg);
		allViewsInLayout.add(userName);
		allViewsInLayout.add(shouru_title);
		allViewsInLayout.add(shouru_value);
    }
    
    @Override
    public void initUserInfo(AyTransaction ayTransaction) {
        super.initUserInfo(ayTransaction);
        initListValue();
        // The handler's callbacks: a login success saves user info, passing this screen; an error
        // shows responseStr in an OK-only dialog; dealUpdateUi refreshes the header. The other
        // callbacks do nothing.
        updateUiHander = new UpdateUiHander(new HandlerMsgDealerInterface() {
            
            public void dealLoginSuccessMsg() {
                DalratorLoginAdapter.saveUserInfo(context, UserInfo_shunfengche_siji.this);
            }
            
            public void dealLoginFailMsg() {
                
            }
            
            public void dealLoginOutMsg() {
                
            }
            
            public void dealError(Message msg, String responseStr) {
                AyDialog.showSimpleMsgOnlyOk(context, responseStr);
            }
            
            public void dealga() {
                
            }
            
            public void dealUpdateUi() {
                setLayoutValue();
            }
        });
        // The layout and list must exist before sendUpdateUiMsg, because the update writes into
        // the header views and the badge refresh goes through the adapter.
        initMainLayout();
        initList();
        sendUpdateUiMsg();
    }
    
    /**
     * Follows the base update with a handler update and a fresh message fetch.
     */
    @Override
	public void updateUserInfoUi() {
		super.updateUserInfoUi();
		sendUpdateUiMsg();
	}
}
