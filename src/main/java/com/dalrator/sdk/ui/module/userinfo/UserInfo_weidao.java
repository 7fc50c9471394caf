/*
 * Builds a logged-in user's profile page: a scrolling layout with a header image, an avatar, a
 * name and a member level, a log-out button, and a list of function entries whose contents and
 * order depend on the active app configuration. initUserInfo sets everything up in a fixed order:
 * initListValue fills the inherited userInfoFuctions list, initMainLayout inflates and wires the
 * views, initList binds that list to an adapter, and sendUpdateUiMsg starts the first refresh.
 * Each refresh posts to UpdateUiHander, whose listener fills the header views through
 * setLayoutValue, and calls getMsg, which fetches system messages and sets a badge on the
 * system-message entry. The adapter, the item-click handler and both refresh paths all use the
 * same userInfoFuctions list.
 */
package com.dalrator.sdk.ui.module.userinfo;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dalrator.apps.main.AppTitleColors;
import com.dalrator.sdk.adapter.DalratorLoginAdapter;
import com.dalrator.sdk.engine.CurrentApp;
import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.ResourceIndex;
import com.dalrator.sdk.engine.SpotLiveEngine;
import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.helpers.BitmapDisplaySize;
import com.dalrator.sdk.helpers.UserInfo;
import com.dalrator.sdk.tools.AvoidDoubleClick;
import com.dalrator.sdk.tools.UpdateUiHander;
import com.dalrator.sdk.tools.imagecache.SpotliveImageView;
import com.dalrator.sdk.ui.module.task.BaseTask;
import com.dalrator.sdk.ui.module.task.GetSysMsgTask;
import com.dalrator.sdk.ui.module.userinfo.functions.UserInfoFuctionAbout;
import com.dalrator.sdk.ui.module.userinfo.functions.UserInfoFuctionAddress;
import com.dalrator.sdk.ui.module.userinfo.functions.UserInfoFuctionContactService;
import com.dalrator.sdk.ui.module.userinfo.functions.UserInfoFuctionCoupon;
import com.dalrator.sdk.ui.module.userinfo.functions.UserInfoFuctionMain;
import com.dalrator.sdk.ui.module.userinfo.functions.UserInfoFuctionMessage;
import com.dalrator.sdk.ui.module.userinfo.functions.UserInfoFuctionMyFavorite;
import com.dalrator.sdk.ui.module.userinfo.functions.UserInfoFuctionRoutes;
import com.dalrator.sdk.ui.module.userinfo.functions.UserInfoFuctionShoppingCart;
import com.dalrator.sdk.ui.module.userinfo.functions.UserInfoFuctionSysMessage;
import com.dalrator.sdk.ui.module.userinfo.functions.UserInfoFuctionTopUp;
import com.dalrator.sdk.ui.module.userinfo.functions.UserInfoFuctionWallet;
import com.dalrator.sdk.ui.module.userinfo.functions.UserInfoFuctionXieyi;
import com.dalrator.sdk.ui.module.userinfo.functions.UserInfoFunctionInvitation;
import com.dalrator.sdk.ui.module.userinfo.functions.UserInfoOrderFuction;
import com.dalrator.sdk.ui.stage.SpotliveTabBarRootActivity;
import com.dalrator.sdk.ui.view.AyButton;
import com.dalrator.sdk.ui.view.AyListView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Profile page variant built on UserInfo_Base; it reuses the inherited context, layout container,
 * text size, phone numbers and function list.
 */
public class UserInfo_weidao extends UserInfo_Base {
  ScrollView mainLayout;
  RelativeLayout iconLayout;
  SpotliveImageView head_bg;
  AyListView functionsList;
  UserInfoFunctionListViewAdapter weidaoAdapter;
  SpotliveImageView userImg;
  /**
   * The score views are filled in setLayoutValue even though initMainLayout hides them.
   */
  TextView userName, huiyuan, score_title, score;
  AyButton exitBtn;

  LinearLayout.LayoutParams params_img;
  /**
   * Square size set to the avatar's width, one fifth of the screen width.
   */
  BitmapDisplaySize displaySize;

  /**
   * Created in initUserInfo; sendUpdateUiMsg dereferences it, so initUserInfo must run before
   * updateUserInfoUi or afterGetUserInfo.
   */
  UpdateUiHander updateUiHander;

  /**
   * Replaced as a whole by each successful system-message fetch, not merged.
   */
  List sysMsgs = new ArrayList();
  GetSysMsgTask getSysMsgTask;

  /**
   * Static, so these flags are shared by every instance and outlive any single page.
   */
  public static boolean msgFromUserInfo = false;
  public static boolean favoriteFromWeidao = false;

  public UserInfo_weidao(Context context) {
    super(context);
    // Sets the inherited mustLogin flag in the constructor, before any of the init methods run.
    this.mustLogin = true;
  }

  @Override
  public void ayRecycle() {
    super.ayRecycle();
    // Resets the shared static flag so a later instance starts with it false.
    favoriteFromWeidao = false;
  }

  @Override
  public void clearChildMemery() {
    super.clearChildMemery();
    if (functionsList != null)
      functionsList = null;
    // The header views go into the inherited allViewsInLayout collection after the base clear step
    // has run.
    allViewsInLayout.add(mainLayout);
    allViewsInLayout.add(userImg);
    allViewsInLayout.add(userName);
    allViewsInLayout.add(huiyuan);
    allViewsInLayout.add(score_title);
    allViewsInLayout.add(score);
  }

  /**
   * Kept as fields because later refresh code updates them; each stays null when the active
   * configuration does not add that entry, and getMsg and setLayoutValue check for that.
   */
  UserInfoFuctionMain sysMsg;
  UserInfoFuctionMain contactService;
  UserInfoFuctionMain topUp;

  private void initListValue() {
    // Clearing an existing list means a repeated call rebuilds the entries instead of appending
    // duplicates.
    if (userInfoFuctions != null)
      userInfoFuctions.clear();
    else
      userInfoFuctions = new ArrayList();
    // Created for every configuration but added to the list only at the end, and only if phone
    // numbers exist.
    contactService = new UserInfoFuctionContactService(context);
    // The list of functions depends on which app build is running
    if (SpotLiveEngine.SecretKey.equals("YOUR_APP_KEY_1")) {
      UserInfoOrderFuction orderFuction = new UserInfoOrderFuction(context);
      UserInfoFuctionShoppingCart shoppingCart = new UserInfoFuctionShoppingCart(context);
      UserInfoFuctionMyFavorite myFavorite = new UserInfoFuctionMyFavorite(context);
      UserInfoFuctionAddress myAdddress = new UserInfoFuctionAddress(context);
      UserInfoFuctionXieyi xieyi = new UserInfoFuctionXieyi(context);
      UserInfoFuctionAbout about = new UserInfoFuctionAbout(context);
      UserInfoFuctionMessage msg = new UserInfoFuctionMessage(context);
      userInfoFuctions.add(orderFuction);
      userInfoFuctions.add(shoppingCart);
      userInfoFuctions.add(myFavorite);
      userInfoFuctions.add(myAdddress);
      userInfoFuctions.add(xieyi);
      userInfoFuctions.add(about);
      userInfoFuctions.add(msg);
    } else if (SpotLiveEngine.SecretKey.equals("YOUR_APP_KEY_2")) {
      // Stored in a field so setLayoutValue can later write the account balance into this entry.
      topUp = new UserInfoFuctionTopUp(context);
      UserInfoOrderFuction orderFuction = new UserInfoOrderFuction(context);
      UserInfoFuctionShoppingCart shoppingCart = new UserInfoFuctionShoppingCart(context);
      UserInfoFuctionAddress myAdddress = new UserInfoFuctionAddress(context);
      UserInfoFuctionXieyi xieyi = new UserInfoFuctionXieyi(context);
      UserInfoFuctionAbout about = new UserInfoFuctionAbout(context);
      UserInfoFuctionMessage msg = new UserInfoFuctionMessage(context);
      final UserInfoFunctionInvitation invitation = new UserInfoFunctionInvitation(context);
      userInfoFuctions.add(topUp);
      userInfoFuctions.add(orderFuction);
      userInfoFuctions.add(shoppingCart);
      userInfoFuctions.add(invitation);
      userInfoFuctions.add(myAdddress);
      userInfoFuctions.add(xieyi);
      userInfoFuctions.add(about);
      userInfoFuctions.add(msg);
    } else if (SpotLiveEngine.SecretKey.equals("YOUR_APP_KEY_3")
        || SpotLiveEngine.SecretKey.equals("YOUR_APP_KEY_4")) {
      // These two keys share the routes, xieyi and about entries; they differ only in the first
      // entry, which is a coupon for one key and a system message for the other.
      if (SpotLiveEngine.SecretKey.equals("YOUR_APP_KEY_3")) {
        UserInfoFuctionCoupon useCoupon = new UserInfoFuctionCoupon(context);
        userInfoFuctions.add(useCoupon);
      } else if (SpotLiveEngine.SecretKey.equals("YOUR_APP_KEY_4")) {
        // Assigning sysMsg here is what lets getMsg fetch messages for this configuration.
        sysMsg = new UserInfoFuctionSysMessage(context);
        userInfoFuctions.add(sysMsg);
      }
      UserInfoFuctionRoutes routes = new UserInfoFuctionRoutes(context);
      userInfoFuctions.add(routes);
      UserInfoFuctionXieyi xieyi = new UserInfoFuctionXieyi(context);
      UserInfoFuctionAbout about = new UserInfoFuctionAbout(context);
      userInfoFuctions.add(xieyi);
      userInfoFuctions.add(about);
    } else if (CurrentApp.currentAppIsQipei() || CurrentApp.cAisHongrun()) {
      UserInfoFuctionMyFavorite myFavorite = new UserInfoFuctionMyFavorite(context);
      UserInfoFuctionXieyi xieyi = new UserInfoFuctionXieyi(context);
      UserInfoFuctionAbout about = new UserInfoFuctionAbout(context);
      UserInfoFuctionMessage msg = new UserInfoFuctionMessage(context);
      userInfoFuctions.add(myFavorite);
      if (CurrentApp.currentAppIsQipei()) {
        UserInfoFuctionAddress myAdddress = new UserInfoFuctionAddress(context);
        userInfoFuctions.add(myAdddress);
      }
      userInfoFuctions.add(xieyi);
      userInfoFuctions.add(about);
      userInfoFuctions.add(msg);
    } else if (CurrentApp.currentAppIsMeimei() || CurrentApp.currentAppIsChihuo()
        || CurrentApp.currentAppIsChihuo_booth()) {
      UserInfoOrderFuction orderFuction = new UserInfoOrderFuction(context);
      userInfoFuctions.add(orderFuction);
      UserInfoFuctionCoupon useCoupon = new UserInfoFuctionCoupon(context);
      userInfoFuctions.add(useCoupon);
      UserInfoFuctionShoppingCart shoppingCart = new UserInfoFuctionShoppingCart(context);
      userInfoFuctions.add(shoppingCart);
      UserInfoFuctionMyFavorite myFavorite = new UserInfoFuctionMyFavorite(context);
      userInfoFuctions.add(myFavorite);
      // Assigning sysMsg here also turns on the message fetch in getMsg.
      sysMsg = new UserInfoFuctionSysMessage(context);
      userInfoFuctions.add(sysMsg);
      UserInfoFuctionXieyi xieyi = new UserInfoFuctionXieyi(context);
      UserInfoFuctionAbout about = new UserInfoFuctionAbout(context);
      userInfoFuctions.add(xieyi);
      userInfoFuctions.add(about);
    } else if (CurrentApp.currentAppIsSanjinxing()) {
      UserInfoFuctionWallet wallet = new UserInfoFuctionWallet(context);
      userInfoFuctions.add(wallet);
      UserInfoFuctionCoupon coupon = new UserInfoFuctionCoupon(context);
      userInfoFuctions.add(coupon);
      UserInfoFuctionRoutes myRoutes = new UserInfoFuctionRoutes(context);
      userInfoFuctions.add(myRoutes);
      UserInfoFuctionXieyi xieyi = new UserInfoFuctionXieyi(context);
      userInfoFuctions.add(xieyi);
      UserInfoFuctionAbout about = new UserInfoFuctionAbout(context);
      userInfoFuctions.add(about);
    } else {
      // The flag starts true and the checks for keys 5 and 6 leave it true; only key 7 turns it
      // off. With key 7 the list is order, favorite, address, xieyi, about, msg.
      boolean shoppingCartVisible = true;
      if (SpotLiveEngine.SecretKey.equals("YOUR_APP_KEY_5"))
        shoppingCartVisible = true;
      else if (SpotLiveEngine.SecretKey.equals("YOUR_APP_KEY_6"))
        shoppingCartVisible = true;
      if (SpotLiveEngine.SecretKey.equals("YOUR_APP_KEY_7"))
        shoppingCartVisible = false;
      UserInfoFuctionMyFavorite myFavorite = new UserInfoFuctionMyFavorite(context);
      UserInfoFuctionXieyi xieyi = new UserInfoFuctionXieyi(context);
      UserInfoFuctionAbout about = new UserInfoFuctionAbout(context);
      UserInfoFuctionMessage msg = new UserInfoFuctionMessage(context);
      UserInfoOrderFuction orderFuction = new UserInfoOrderFuction(context);
      userInfoFuctions.add(orderFuction);
      if (shoppingCartVisible) {
        UserInfoFuctionShoppingCart shoppingCart = new UserInfoFuctionShoppingCart(context);
        userInfoFuctions.add(shoppingCart);
      }
      userInfoFuctions.add(myFavorite);
      UserInfoFuctionAddress myAdddress = new UserInfoFuctionAddress(context);
      userInfoFuctions.add(myAdddress);
      userInfoFuctions.add(xieyi);
      userInfoFuctions.add(about);
      userInfoFuctions.add(msg);
    }

    // The contact entry is always appended last, and only when the inherited phoneArray is
    // non-null and has at least one number.
    if (phoneArray != null && phoneArray.length > 0) {
      contactService.setPhoneNumbers(phoneArray);
      userInfoFuctions.add(contactService);
    }
  }

  /**
   * Does nothing unless the active configuration created a system-message entry. Each call builds
   * a new task with its progress dialog hidden.
   */
  private void getMsg() {
    if (sysMsg == null)
      return;
    getSysMsgTask = new GetSysMsgTask(context);
    getSysMsgTask.hideDialog(true);
    getSysMsgTask.setResponseListener(new BaseTask.ResponseListener() {
      @Override
      public void onSuccess(String result) {
        // Parses the raw response into the message list, replacing whatever the previous fetch
        // stored.
        sysMsgs = SysMessage.getSysMessagelist(result);
        int count = 0;
        Iterator iterator = sysMsgs.iterator();
        while (iterator.hasNext()) {
          SysMessage message = (SysMessage) iterator.next();
          // Only messages whose review text is non-empty count toward the badge.
          if (!message.review.equals("")) {
            count++;
          }
        }
        if (count == 0)
          sysMsg.showBadge = false;
        else
          sysMsg.showBadge = true;
        // The count shown is capped at 9, so 12 matching messages show 9 and 3 show 3; with 0 the
        // badge is turned off above.
        sysMsg.count = count > 9 ? 9 : count;
        // The response arrives asynchronously, so the adapter is re-given the list and redrawn
        // only if it already exists.
        if (weidaoAdapter != null) {
          weidaoAdapter.setFunctions(userInfoFuctions);
          weidaoAdapter.notifyDataSetChanged();
        }
      }

      @Override
      public void onFailed(String exceptionInfo) {
      }
    });
    getSysMsgTask.execute();
  }

  /**
   * A single refresh step that updates the header views through the handler and then re-fetches
   * the message badge.
   */
  private void sendUpdateUiMsg() {
    updateUiHander.sendUpdateUiMsg();
    getMsg();
  }

  @Override
  public void updateUserInfoUi() {
    // Runs the base update first, then the same refresh that afterGetUserInfo triggers.
    super.updateUserInfoUi();
    sendUpdateUiMsg();
  }

  @Override
  public void afterGetUserInfo(String result) {
    // Refreshes from the stored user data and does not call the base implementation or use result.
    sendUpdateUiMsg();
  }

  private void initMainLayout() {
    // Inflates the page and attaches it to the inherited currentLayout using the inherited params.
    mainLayout = (ScrollView) View.inflate(context, ResourceIndex.getResourceId("R.layout.userinfo_weidao"), null);
    currentLayout.addView(mainLayout, params);
    iconLayout = (RelativeLayout) findViewById(mainLayout, ResourceIndex.getResourceId("R.id.userinfo_weidao_layout"));
    head_bg = (SpotliveImageView) findViewById(mainLayout, ResourceIndex.getResourceId("R.id.userinfo_weidao_head_bg"));
    head_bg.setScaleType(ImageView.ScaleType.CENTER_CROP);
    // Wuliushijie is checked before Meimei, and any other app gets the default header image.
    if (CurrentApp.currentAppIsWuliushijie()) {
      head_bg.setImageResource(ResourceIndex.getResourceId("R.drawable.userinfo_head_bg_wuliushijie"));
    }
    else if (CurrentApp.currentAppIsMeimei()) {
      head_bg.setImageResource(ResourceIndex.getResourceId("R.drawable.userinfo_head_bg_mmdj"));
    }
    else {
      head_bg.setImageResource(ResourceIndex.getResourceId("R.drawable.userinfo_head_bg"));
    }
    functionsList = (AyListView) mainLayout.findViewById(ResourceIndex.getResourceId("R.id.userinfo_list"));
    // The list is made non-focusable so it does not take focus inside the scroll view.
    functionsList.setFocusable(false);
    exitBtn = (AyButton) mainLayout.findViewById(ResourceIndex.getResourceId("R.id.userinfo_exit_layout"));
    exitBtn.setSpecialBtnByTitleLayoutColor(context, AppTitleColors.ROYAL_BLUE, AppTitleColors.LIGHT_GREY,
        AppTitleColors.WHITE);
    exitBtn.setText(com.dalrator.sdk.engine.MousekeTools.getTextFromResId(context, "_log_out_"));
    exitBtn.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        // The AvoidDoubleClick check drops taps that arrive too close together, so a quick double
        // tap cannot start log-out twice.
        if (AvoidDoubleClick.clickAble()) {
          // Logging out clears the stored credential and shows the sign-in again.
          logoutQuren();
        }
      }
    });

    // Integer division: a 1080-pixel-wide screen gives a 216-pixel square avatar.
    int width = SpotliveTabBarRootActivity.getScreenWidth() / 5;
    params_img = new LinearLayout.LayoutParams(width, width);
    displaySize = new BitmapDisplaySize();
    displaySize.setWidth(width);
    displaySize.setHeight(width);
    userImg = (SpotliveImageView) mainLayout.findViewById(ResourceIndex.getResourceId("R.id.userinfo_weidao_img"));
    userImg.setLayoutParams(params_img);

    // The header row is 5/4 of the avatar size, so a 216 avatar gives 216 * 5 / 4 = 270 pixels of
    // height.
    int heightIco = width * 5 / 4;
    LinearLayout.LayoutParams params_ico = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
        heightIco);
    params_ico.gravity = Gravity.CENTER;
    iconLayout.setLayoutParams(params_ico);
    iconLayout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (AvoidDoubleClick.clickAble()) {
          // Tapping the header row or the avatar opens the same next level, "10029".
          displayNextLevel(null, null, "10029", "", null);
        }
      }
    });
    userImg.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (AvoidDoubleClick.clickAble()) {
          displayNextLevel(null, null, "10029", "", null);
        }
      }
    });
    userName = (TextView) mainLayout.findViewById(ResourceIndex.getResourceId("R.id.userinfo_weidao_username"));
    huiyuan = (TextView) mainLayout.findViewById(ResourceIndex.getResourceId("R.id.userinfo_weidao_huiyuan"));
    score_title = (TextView) mainLayout.findViewById(ResourceIndex.getResourceId("R.id.userinfo_weidao_score_title"));
    score = (TextView) mainLayout.findViewById(ResourceIndex.getResourceId("R.id.userinfo_weidao_score"));

    // All four header texts use the inherited UI text size and the same colour.
    userName.setTextSize(currentUiTxtSize);
    huiyuan.setTextSize(currentUiTxtSize);
    score_title.setTextSize(currentUiTxtSize);
    score.setTextSize(currentUiTxtSize);
    userName.setTextColor(AppTitleColors.SLATE);
    huiyuan.setTextColor(AppTitleColors.SLATE);
    score_title.setTextColor(AppTitleColors.SLATE);
    score.setTextColor(AppTitleColors.SLATE);

    // The score row stays hidden even though setLayoutValue still writes the point value into it.
    score.setVisibility(View.GONE);
    score_title.setVisibility(View.GONE);
  }

  /**
   * Returns early, leaving the views unchanged, when there is no stored user JSON or it does not
   * parse.
   */
  final void setLayoutValue() {
    String userJson = DalratorLoginAdapter.getUserInfoStr();
    if (userJson == null)
      return;
    UserInfo userInfo = UserInfo.getUserInfo(userJson);
    if (userInfo == null)
      return;
    userName.setText(userInfo.getShowName());
    // Shows the avatar in userImg, the view sized in initMainLayout.
    userInfo.showPersonImg(userImg, true, true);
    huiyuan.setText(userInfo.getMemberLevelStr());
    score_title.setText(com.dalrator.sdk.engine.MousekeTools.getTextFromResId(context,
        ResourceIndex.getResourceId("R.string._integral_")));
    score.setText(userInfo.getPoint());

    if (topUp != null) {
      // Joins the balance and the currency type into one display value with no separator. The
      // adapter is used here, so this path needs initList to have already run, which initUserInfo
      // ensures before its first refresh.
      topUp.setValue(userInfo.getAccountBalance() + userInfo.getCurrencyType());
      weidaoAdapter.setFunctions(userInfoFuctions);
      weidaoAdapter.notifyDataSetChanged();
    }
  }

  private void initList() {
    weidaoAdapter = new UserInfoFunctionListViewAdapter(context);
    weidaoAdapter.setFunctions(userInfoFuctions);
    functionsList.setAdapter(weidaoAdapter);
    functionsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The click position indexes straight into userInfoFuctions, so the adapter must show the
        // entries in the same order as this list.
        userInfoFuctions.get(position).displayNextUi();
      }
    });
  }

  @Override
  public void initUserInfo(AyTransaction transaction) {
    // Order matters: the function list must be filled before initList binds it, and the handler
    // must exist before sendUpdateUiMsg uses it.
    super.initUserInfo(transaction);
    initListValue();
    updateUiHander = new UpdateUiHander(new UpdateUiHander.UpdateUiListener() {
      @Override
      public void onUpdateUi() {
        setLayoutValue();
      }
    });
    initMainLayout();
    initList();
    // Starts the first refresh only after the views and the adapter exist, because setLayoutValue
    // and getMsg write into them.
    sendUpdateUiMsg();
  }
}
