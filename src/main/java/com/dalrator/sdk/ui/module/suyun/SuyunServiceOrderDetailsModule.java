/*
 * Shows one order's details for the order held in the static currentOrderInfo, which callers must
 * set before setAndStart runs. setAndStart builds the layout from the order's own fields, then
 * asks the server for a SuyunOrderCurrentState with a "checkStatus" SuyunOperationOrderTask. That
 * reply is posted through UpdateUiHander to refreshUi, which rebuilds processList, the list of
 * SuyunProcess steps drawn by SuyunProcessAdapter. On the isSiji side, tapping an unfinished step
 * sends it with SubsidyUpdateOrderStateTask, and on success putNextProcess appends the following
 * step. Picked photos come back through sendCropImageMessage and are routed by choosePic. The
 * other side gets confirm, cancel and payment-notice actions instead.
 */
package com.dalrator.sdk.ui.module.suyun;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalrator.apps.main.AppTitleColors;
import com.dalrator.myapp.ActivityStack;
import com.dalrator.sdk.engine.ResourceIndex;
import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.SpotLiveEngine;
import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.helpers.PostImageState;
import com.dalrator.sdk.pay.ShopOrder;
import com.dalrator.sdk.pay.ShoppingPeople;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.tools.AyLog;
import com.dalrator.sdk.tools.UpdateUiHander;
import com.dalrator.sdk.tools.imagecache.SpotliveImageView;
import com.dalrator.sdk.tools.imagecache.WebImageCache;
import com.dalrator.sdk.ui.module.base.SpotliveModule;
import com.dalrator.sdk.ui.module.dazibao.DazibaoModule;
import com.dalrator.sdk.ui.module.login.UploadFile;
import com.dalrator.sdk.ui.module.subsidy.order.SubsidyUpdateOrderStateTask;
import com.dalrator.sdk.ui.module.suyun.order.OrderImage;
import com.dalrator.sdk.ui.module.suyun.order.OrderOptions;
import com.dalrator.sdk.ui.module.suyun.order.OrderResponseItem;
import com.dalrator.sdk.ui.module.suyun.order.ResponseProduct;
import com.dalrator.sdk.ui.module.suyun.order.StepHistoric;
import com.dalrator.sdk.ui.module.suyun.order.SuyunOrderCurrentState;
import com.dalrator.sdk.ui.module.suyun.order.SuyunOrderStepTime;
import com.dalrator.sdk.ui.module.suyun.order.SuyunSingleAddressInfo;
import com.dalrator.sdk.ui.module.task.BaseTask;
import com.dalrator.sdk.ui.module.task.CashNotifyTask;
import com.dalrator.sdk.ui.module.task.UploadFilesAndMapTask;
import com.dalrator.sdk.ui.stage.ShowBigPicture;
import com.dalrator.sdk.ui.stage.SpotliveTabBarRootActivity;
import com.dalrator.sdk.ui.stage.base.UIViewAcitivity;
import com.dalrator.sdk.ui.stage.camera.DalratorCamera;
import com.dalrator.sdk.ui.view.AyButton;
import com.dalrator.sdk.ui.view.AyDialog;
import com.dalrator.sdk.ui.view.AyListView;
import com.dalrator.sdk.ui.view.EditText_Login;
import com.dalrator.sdk.ui.view.cropper.CropImageActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Relies on the inherited context, currentLayout, params and findViewById helpers of
 * SpotliveModule for every view lookup and for adding the inflated layout.
 */
public class SuyunServiceOrderDetailsModule extends SpotliveModule {

  /**
   * Shared through a static so the caller can hand over the order before the module starts.
   * initMainLayout, editRightBtn and the click handlers read it without a null check, so it must
   * be non-null by the time setAndStart runs. It is cleared again in ayRecycle.
   */
  public static OrderResponseItem currentOrderInfo;

  /**
   * These three constants take the values 0, 1 and 2, each one more than the one before. They are
   * the only values stored in choosePic, and sendCropImageMessage switches on them.
   */
  private static final int position_GoodsPic = 0;

  private static final int position_PricePic = position_GoodsPic + 1;

  private static final int position_AddressBy = position_PricePic + 1;

  /**
   * Written by a click handler just before the camera is launched, and read later when the cropped
   * path arrives. It therefore decides which image slot receives the next photo. Without a tap it
   * stays on the goods slot.
   */
  int choosePic = position_GoodsPic;

  /**
   * Created in initMainLayout and null before then. sendUpdateUiMsg on it leads to refreshUi
   * through the listener, so the checkStatus reply must not arrive before initMainLayout has run.
   */
  UpdateUiHander uiHander;

  TextView way_pay, way_useCar, serviceType;

  TextView orderStateTxt, orderTime;
  TextView orderNumber;

  AyListView processListView;
  SuyunProcessAdapter processAdapter;
  /**
   * Holds the SuyunProcess rows as a raw List. showProcess rebuilds it from scratch and
   * putNextProcess appends to it. The adapter reads it directly, so every change must be followed
   * by notifyDataSetChanged.
   */
  List processList;

  SpotliveImageView sijiIcon;
  /**
   * A square size for the profile icon, computed once in the constructor from the screen width.
   */
  LinearLayout.LayoutParams sijiIconP;

  TextView sijiName;
  RatingBar sijiRating;
  TextView sijiId, callSiji, sijiPosition;

  TextView totalMoney, totalDistance;
  TextView baseMoney, moreMoney, jiedianMoney;
  TextView demand, comment;

  AyListView ayListView;
  AddressAdapter addressAdapter;

  /**
   * Shared by both order photo slots so that the goods and price images are the same square size.
   */
  LinearLayout.LayoutParams sivParams;
  SpotliveImageView sivGoods, sivPrice;
  EditText_Login commonTxt;

  AyButton submit;
  LinearLayout commonLayout;
  LinearLayout relatedUserLayout;
  ScrollView mainLayout;

  AyButton notifyBtn;

  /**
   * The latest task of each kind is kept in a field. Each click replaces the previous reference.
   */
  CashNotifyTask cashNotifyTask;
  SuyunOperationOrderTask getOrderAllocationInfo;
  /**
   * Stays null until the checkStatus reply has been parsed. refreshUi and
   * getOrderImageWithPathStep test for null before using it.
   */
  SuyunOrderCurrentState suyunOrderCurrentState;

  UploadFilesAndMapTask uploadTask;
  AyDialog ayDialog;

  /**
   * Body text is drawn three points smaller than the window title size from DalratorConfSetting.
   */
  int currentTxtSize = DalratorConfSetting.window_title_txtsize - 3;

  /**
   * Local file paths of the two order photos, set in sendCropImageMessage. The submit button on
   * the isSiji side refuses to upload until both are non-empty.
   */
  String goodsPicUrl, pricePicUrl;
  /**
   * The row whose upload image was tapped last. The choosePic value 2 branch of
   * sendCropImageMessage writes the picked path into it.
   */
  SuyunProcess currentUploadImgProcess;

  /**
   * Bound to the Looper of the thread that constructs the module.
   */
  Handler mHandler = new Handler();

  public SuyunServiceOrderDetailsModule(Context context) {
    super(context);
    // Worked example for a 1080-pixel screen: the profile icon is 1080 / 5 = 216 pixels square,
    // with a right margin of 1080 / 15 = 72 pixels.
    int width = SpotliveTabBarRootActivity.getScreenWidth() / 5;
    sijiIconP = new LinearLayout.LayoutParams(width, width);
    sijiIconP.rightMargin = SpotliveTabBarRootActivity.getScreenWidth() / 15;

    // The photo slots are also 216 pixels square on a 1080-pixel screen. Their side margins are
    // 216 / 15 = 14 pixels, because integer division drops the .4.
    width = SpotliveTabBarRootActivity.getScreenWidth() / 5;
    sivParams = new LinearLayout.LayoutParams(width, width);
    width = width / 15;
    sivParams.setMargins(width, 0, width, 0);
    // Creates the list before the adapter or showProcess can read it. showProcess also recreates
    // the list if it is ever null.
    if (processList == null)
      processList = new ArrayList();
  }

  /**
   * Drops the static order so that a later screen starts only from whatever its caller sets.
   */
  @Override
  public void ayRecycle() {
    super.ayRecycle();
    currentOrderInfo = null;
  }

  /**
   * Routes a picked image path by choosePic. For the goods and price slots, the path is only
   * stored and previewed, and it is uploaded later by the submit button. For a step image, the
   * path is attached to the tapped row and uploaded at once.
   */
  @Override
  public void sendCropImageMessage(String contentPath) {
    super.sendCropImageMessage(contentPath);
    // Any other choosePic value does nothing beyond the super call.
    switch (choosePic) {
      case position_GoodsPic:
        goodsPicUrl = contentPath;
        sivGoods.setImageBitmap(WebImageCache.readBitMap(contentPath));
        break;
      case position_PricePic:
        pricePicUrl = contentPath;
        sivPrice.setImageBitmap(WebImageCache.readBitMap(contentPath));
        break;
      // currentUploadImgProcess is set by the row click handler in the same tap that sets
      // choosePic to this value, so it refers to the row that was tapped.
      case position_AddressBy:
        currentUploadImgProcess.imgPath = contentPath;
        processAdapter.notifyDataSetChanged();
        List path = new ArrayList();
        path.add(contentPath);
        Map map = new HashMap();
        JSONObject jsonObject = new JSONObject();
        try {
          // Concatenating with an empty string turns the int step into a string, because
          // requestData carries every value as a string.
          jsonObject.put("pathStep", currentUploadImgProcess.pathStep+"");
          jsonObject.put("orderNumber", currentOrderInfo.orderSerialNumber);
        } catch (JSONException e) {
          e.printStackTrace();
        }
        String json = jsonObject.toString();
        map.put("requestData", json);
        // A single path makes uploadFile(List, Map) send the file under the field name "images".
        uploadFile(path, map);
        // Also copies the path onto any other state-28 row with the same pathStep, so a duplicate
        // row for that stop shows the same picture.
        updateProcess(currentUploadImgProcess.pathStep, contentPath);
        break;
      default:
        break;
    }
  }

  /**
   * Writes contentPath into every row whose pathStep matches and whose orderState is 28, then
   * redraws the list. An empty list returns early and skips the redraw.
   */
  private void updateProcess(int pathStep, String contentPath) {
    if (processList.size() == 0)
      return;
    // Goes through the whole list instead of stopping at the first match, so duplicate rows for
    // the same stop are all updated.
    Iterator i = processList.iterator();
    while (i.hasNext()) {
      SuyunProcess process = (SuyunProcess) i.next();
      if (process.pathStep == pathStep
          && process.orderState == 28) {
        process.imgPath = contentPath;
      }
    }
    // Without this call the ListView would keep showing the old placeholder until it scrolls.
    processAdapter.notifyDataSetChanged();
  }

  /**
   * Sends the incoming path straight to the cropper via editImage rather than using it directly.
   */
  @Override
  public void sendInitImageMessage(String contentPath) {
    super.sendInitImageMessage(contentPath);
    editImage(contentPath);
  }

  /**
   * Order matters here. initMainLayout creates uiHander and the views before getOrderAllocation
   * starts the request whose reply uses them. editRightBtn runs last and looks up the title bar
   * button.
   */
  @Override
  public void setAndStart(AyTransaction ayTransaction) {
    setTitle("订单详情");
    // Needs currentOrderInfo to be non-null, because header fields are filled from it right away.
    initMainLayout();
    getOrderAllocation();
    editRightBtn();
  }

  /**
   * Inflates the details layout, wires every view and click handler, and fills the header rows
   * from currentOrderInfo. It ends by posting a first refresh, so price and distance appear before
   * the server state arrives.
   */
  private void initMainLayout() {
    // Refreshes go through this handler instead of calling refreshUi directly. That way the task
    // callbacks and the initial fill share the same path.
    uiHander = new UpdateUiHander(new UpdateUiHander.UpdateUiListener() {

      @Override
      public void onUpdateUi() {
        refreshUi();
      }
    });
    // The inflated ScrollView is the root for all later findViewById calls except the one for the
    // title bar button.
    mainLayout = (ScrollView) View.inflate(context, ResourceIndex.getResourceId("R.layout.suyun_service_order_details"), null);
    currentLayout.addView(mainLayout, params);

    relatedUserLayout = (LinearLayout) findViewById(mainLayout, ResourceIndex.getResourceId("R.id.suyun_service_relatedUser"));
    // Stays hidden until refreshUi finds a related user in the server state.
    relatedUserLayout.setVisibility(View.GONE);

    // These two run before the other lookups because they need mainLayout and the submit button.
    // showProcess may later toggle both.
    initCommonLayout();
    initSubmitBtn();
    way_pay = (TextView) findViewById(mainLayout, ResourceIndex.getResourceId("R.id.suyun_service_way_pay"));
    way_useCar = (TextView) findViewById(mainLayout, ResourceIndex.getResourceId("R.id.suyun_service_way_usecar"));
    serviceType = (TextView) findViewById(mainLayout, ResourceIndex.getResourceId("R.id.suyun_service_type"));
    orderStateTxt = (TextView) findViewById(mainLayout, ResourceIndex.getResourceId("R.id.suyun_service_order_state"));
    orderTime = (TextView) findViewById(mainLayout, ResourceIndex.getResourceId("R.id.suyun_service_order_time"));
    orderNumber = (TextView) findViewById(mainLayout, ResourceIndex.getResourceId("R.id.suyun_service_order_num"));

    way_pay.setTextSize(currentTxtSize);
    orderNumber.setTextSize(currentTxtSize);
    way_useCar.setTextSize(currentTxtSize);
    serviceType.setTextSize(currentTxtSize);
    orderStateTxt.setTextSize(currentTxtSize);
    orderTime.setTextSize(currentTxtSize);

    way_pay.setTextColor(AppTitleColors.SLATE);
    orderNumber.setTextColor(AppTitleColors.SLATE);
    way_useCar.setTextColor(AppTitleColors.SLATE);
    serviceType.setTextColor(AppTitleColors.SLATE);
    orderStateTxt.setTextColor(AppTitleColors.SCARLET);
    orderTime.setTextColor(AppTitleColors.SLATE);

    // The order number shown is invoiceNumber, whereas every request sends orderSerialNumber.
    orderNumber.setText("订单编号: " + currentOrderInfo.invoiceNumber);
    orderStateTxt.setText(OrderResponseItem.getOrderStateName(currentOrderInfo));
    String way_useCarString = null, serviceTypeString = null, way_payString = null;
    // options is a JSON text keyed by Chinese labels. If it does not parse, the catch below leaves
    // all three rows with whatever text the layout defines.
    String options = currentOrderInfo.options;
    try {
      JSONObject jsonObject = new JSONObject(options);
      // A missing use-car key leaves that row with its layout text. The two keys below fall back
      // to an explicit "not provided" label instead.
      if (jsonObject.has("用车时间")) {
        way_useCarString = "用车方式: " + jsonObject.getString("用车时间");
        way_useCar.setText(way_useCarString);
      }
      if (jsonObject.has("服务方式")) {
        serviceTypeString = "服务方式: " + jsonObject.getString("服务方式");
        serviceType.setText(serviceTypeString);
      } else {
        serviceTypeString = "服务方式: 未提供";
        serviceType.setText(serviceTypeString);
      }

      if (jsonObject.has("支付方式")) {
        way_payString = "支付方式: " + jsonObject.getString("支付方式");
        way_pay.setText(way_payString);
      } else {
        way_payString = "支付方式: 未提供";
        way_pay.setText(way_payString);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }

    // orderDate is formatted by ShopOrder.getStrTime, the same formatter the step rows use for
    // their times.
    orderTime.setText("下单时间: " + ShopOrder.getStrTime(currentOrderInfo.orderDate));

    processListView = (AyListView) findViewById(mainLayout, ResourceIndex.getResourceId("R.id.suyun_service_process"));
    processAdapter = new SuyunProcessAdapter();
    processListView.setAdapter(processAdapter);
    // Only the isSiji side reacts to a tap, and only on rows that are not complete. Rows that are
    // already complete, including the two header rows, ignore the tap.
    processListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position,
          long id) {
        // On the other side the rows are read-only.
        if (!isSiji())
          return;
        // The position indexes processList directly, because the adapter draws that same list in
        // the same order.
        SuyunProcess suyunProcess = (SuyunProcess) processList.get(position);
        if (suyunProcess.hasComplete)
          return;
        updateCurrentOrderState(suyunProcess);
      }
    });

    sijiIcon = (SpotliveImageView) findViewById(mainLayout, ResourceIndex.getResourceId("R.id.suyun_service_siji_img"));
    sijiIcon.setLayoutParams(sijiIconP);

    sijiName = (TextView) findViewById(mainLayout, ResourceIndex.getResourceId("R.id.suyun_service_siji_name"));
    sijiRating = (RatingBar) findViewById(mainLayout, ResourceIndex.getResourceId("R.id.suyun_service_siji_rating"));
    sijiId = (TextView) findViewById(mainLayout, ResourceIndex.getResourceId("R.id.suyun_service_siji_id"));
    callSiji = (TextView) findViewById(mainLayout, ResourceIndex.getResourceId("R.id.suyun_service_call_siji"));
    sijiPosition = (TextView) findViewById(mainLayout, ResourceIndex.getResourceId("R.id.suyun_service_siji_position"));

    // The labels name the opposite party, depending on which side this app runs.
    String call, position;
    if (isSiji()) {
      call = "联系货主";
      position = "货主位置";
    } else {
      call = "联系司机";
      position = "司机位置";
    }
    callSiji.setText(call);
    sijiPosition.setText(position);
    totalMoney = (TextView) findViewById(mainLayout, ResourceIndex.getResourceId("R.id.suyun_service_total_money"));
    totalDistance = (TextView) findViewById(mainLayout, ResourceIndex.getResourceId("R.id.suyun_service_total_distance"));
    baseMoney = (TextView) findViewById(mainLayout, ResourceIndex.getResourceId("R.id.suyun_service_base_money"));
    moreMoney = (TextView) findViewById(mainLayout, ResourceIndex.getResourceId("R.id.suyun_service_more_money"));
    jiedianMoney = (TextView) findViewById(mainLayout, ResourceIndex.getResourceId("R.id.suyun_service_jiedian_money"));
    demand = (TextView) findViewById(mainLayout, ResourceIndex.getResourceId("R.id.suyun_service_demand"));
    comment = (TextView) findViewById(mainLayout, ResourceIndex.getResourceId("R.id.suyun_service_comment"));
    demand.setVisibility(View.GONE);
    comment.setVisibility(View.GONE);

    sijiName.setTextSize(currentTxtSize);
    sijiId.setTextSize(currentTxtSize);
    callSiji.setTextSize(currentTxtSize);
    sijiPosition.setTextSize(currentTxtSize);
    totalMoney.setTextSize(currentTxtSize);
    totalDistance.setTextSize(currentTxtSize);
    baseMoney.setTextSize(currentTxtSize);
    moreMoney.setTextSize(currentTxtSize);
    jiedianMoney.setTextSize(currentTxtSize);
    demand.setTextSize(currentTxtSize);
    comment.setTextSize(currentTxtSize);

    sijiName.setTextColor(AppTitleColors.MID_GREY);
    sijiId.setTextColor(AppTitleColors.MID_GREY);
    callSiji.setTextColor(AppTitleColors.MID_GREY);
    sijiPosition.setTextColor(AppTitleColors.MID_GREY);
    totalMoney.setTextColor(AppTitleColors.SCARLET);
    totalDistance.setTextColor(AppTitleColors.MID_GREY);
    baseMoney.setTextColor(AppTitleColors.MID_GREY);
    moreMoney.setTextColor(AppTitleColors.MID_GREY);
    jiedianMoney.setTextColor(AppTitleColors.MID_GREY);
    demand.setTextColor(AppTitleColors.MID_GREY);
    comment.setTextColor(AppTitleColors.MID_GREY);

    ayListView = (AyListView) findViewById(mainLayout, ResourceIndex.getResourceId("R.id.suyun_service_route"));
    addressAdapter = new AddressAdapter(context);
    // The route list shows the same address list that getAddress, getMinPathStep and
    // getMaxPathStep search.
    addressAdapter.setList(currentOrderInfo.getAddresses());
    ayListView.setAdapter(addressAdapter);

    // Collects at most one phone number: deviceUserPhone on the isSiji side, or the related user's
    // phone on the other side. When no number is known, tryToCall receives an empty list.
    callSiji.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View arg0) {
        ArrayList phoneList = new ArrayList();
        // Unlike the other branch, this one reads suyunOrderCurrentState without a null check.
        if (isSiji()) {
          if (!TextUtils.isEmpty(suyunOrderCurrentState.deviceUserPhone)) {
            phoneList.add(suyunOrderCurrentState.deviceUserPhone);
          }
        } else {
          if (suyunOrderCurrentState != null) {
            if (suyunOrderCurrentState.suyunRelatedUser != null) {
              phoneList.add(suyunOrderCurrentState.suyunRelatedUser.getPhone());
            }
          }
        }
        MutipleComm.tryToCall(phoneList, context);

      }
    });
    // Passes the ids and the order number through static fields of SuyunMapModule. These fields
    // must be set before displayNextUi opens the map frame that reads them.
    sijiPosition.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View arg0) {
        if (isSiji()) {
          SuyunMapModule.userId = suyunOrderCurrentState.deviceUser;
          SuyunMapModule.transporterId = suyunOrderCurrentState.supportUser;
        } else {
          SuyunMapModule.userId = suyunOrderCurrentState.deviceUser;
          SuyunMapModule.transporterId = suyunOrderCurrentState.supportUser;
        }
        // Sends the serial number, the same key the requests use, not the invoiceNumber shown in
        // the header.
        SuyunMapModule.orderNumber = currentOrderInfo.orderSerialNumber;
        MousekeTools.displayNextUi(null, null, SpotLiveEngine.FRAME_TYPE_SuyunMapModule, "", null,
            SpotLiveEngine.userInfo, context);
      }
    });
    // The first refresh fills the fields that come from the order itself. The state-dependent part
    // is skipped until suyunOrderCurrentState is set.
    uiHander.sendUpdateUiMsg();
  }


  // Any app key other than the shipper app's runs the driver side.
  public static boolean isSiji() {
    // This is evaluated on every call, so the side can change if SpotLiveEngine.SecretKey changes.
    // A null SecretKey throws NullPointerException here.
    return !SpotLiveEngine.SecretKey.equals("YOUR_SECRET_KEY");
  }

  /**
   * Opens CropImageActivity with the path under the "before_crop_image" extra, expecting a
   * RESULT_CropImage result. The cast requires context to be a FragmentActivity, otherwise it
   * throws ClassCastException.
   */
  private void editImage(String filePath) {
    Intent intent = new Intent(this.context, CropImageActivity.class);
    intent.putExtra("before_crop_image", filePath);
    ((FragmentActivity) this.context).startActivityForResult(intent,
        DazibaoModule.RESULT_CropImage);
  }

  /**
   * Returns the smallest pathStep among the order's addresses, or -1 when there are none. Example:
   * steps "2", "1", "3" seed min with 2, then lower it to 1. A non-numeric pathStep throws
   * NumberFormatException.
   */
  private int getMinPathStep() {
    Iterator iterator = currentOrderInfo.getAddresses().iterator();
    int minPathStep = -1;
    while (iterator.hasNext()) {
      SuyunSingleAddressInfo singleAddressInfo = (SuyunSingleAddressInfo) iterator
          .next();
      int pathStep = Integer.parseInt(singleAddressInfo.pathStep);
      // -1 marks "nothing seen yet", so the first address seeds the minimum whatever its value.
      if (minPathStep == -1) {
        minPathStep = pathStep;
      }
      if (pathStep < minPathStep) {
        minPathStep = pathStep;
      }
    }
    return minPathStep;
  }

  /**
   * Returns the largest pathStep, starting from 0. An empty address list, or one with only steps
   * at or below 0, therefore yields 0. Example: "1", "3", "2" gives 3.
   */
  private int getMaxPathStep() {
    Iterator iterator = currentOrderInfo.getAddresses().iterator();
    // Because the search starts at 0 rather than at the first element, this method differs from
    // getMinPathStep for negative steps.
    int maxPathStep = 0;
    while (iterator.hasNext()) {
      SuyunSingleAddressInfo singleAddressInfo = (SuyunSingleAddressInfo) iterator
          .next();
      int pathStep = Integer.parseInt(singleAddressInfo.pathStep);
      if (pathStep > maxPathStep) {
        maxPathStep = pathStep;
      }
    }
    return maxPathStep;
  }

  /**
   * Returns the first address whose pathStep string equals the int written in decimal, or null if
   * none does.
   */
  private SuyunSingleAddressInfo getAddress(int pathStep) {
    Iterator iterator = currentOrderInfo.getAddresses().iterator();
    while (iterator.hasNext()) {
      SuyunSingleAddressInfo singleAddressInfo = (SuyunSingleAddressInfo) iterator
          .next();
      // This is a string comparison, so a stored "01" does not match step 1.
      if (singleAddressInfo.pathStep.equals(pathStep + ""))
        return singleAddressInfo;
    }
    return null;
  }

  /**
   * Sets up the block with the two order photos and the comment field. It stays hidden until
   * showCommonLayout, and its photos start with the default drawable.
   */
  private void initCommonLayout() {
    commonLayout = (LinearLayout) findViewById(mainLayout, ResourceIndex.getResourceId("R.id.suyun_service_common_layout"));
    commonLayout.setVisibility(View.GONE);
    sivGoods = (SpotliveImageView) findViewById(mainLayout, ResourceIndex.getResourceId("R.id.suyun_service_goods_img"));
    sivPrice = (SpotliveImageView) findViewById(mainLayout, ResourceIndex.getResourceId("R.id.suyun_service_money_img"));
    commonTxt = (EditText_Login) findViewById(mainLayout, ResourceIndex.getResourceId("R.id.suyun_service_common"));
    commonTxt.setTextSize(currentTxtSize);
    // Only the isSiji side can type a comment. Other branches later disable it again once the
    // order is finished.
    if (!isSiji())
      commonTxt.setEnabled(false);
    sivGoods.setImageResource(ResourceIndex.getResourceId("R.drawable.sf_common_default"));
    sivPrice.setImageResource(ResourceIndex.getResourceId("R.drawable.sf_common_default"));

    sivGoods.setLayoutParams(sivParams);
    sivPrice.setLayoutParams(sivParams);

    sivGoods.setScaleType(ImageView.ScaleType.CENTER_CROP);
    sivPrice.setScaleType(ImageView.ScaleType.CENTER_CROP);

    // Records which slot the next photo belongs to before the camera starts. The other side can
    // only look at the images.
    sivGoods.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View arg0) {
        if (!isSiji())
          return;
        // This must be set before startActivityForResult, because sendCropImageMessage reads it
        // when the picked path returns.
        choosePic = position_GoodsPic;
        Intent intent = new Intent();
        intent.setClass(context, DalratorCamera.class);
        ((FragmentActivity) context).startActivityForResult(intent,
            DazibaoModule.RESULT_TAKE_PHOTO);
      }
    });

    sivPrice.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View arg0) {
        if (!isSiji())
          return;
        choosePic = position_PricePic;
        Intent intent = new Intent();
        intent.setClass(context, DalratorCamera.class);
        ((FragmentActivity) context).startActivityForResult(intent,
            DazibaoModule.RESULT_TAKE_PHOTO);
      }
    });
  }

  /**
   * Sets up the title bar's right button. Its visibility comes from cashTraded, shippingStatus and
   * supportDate, its label from the side and supportDate, and its action from the same supportDate
   * test.
   */
  private void editRightBtn() {
    // The lookup starts from the module's own view, not from mainLayout, because the button
    // belongs to the title bar.
    notifyBtn = (AyButton) findViewById(this, ResourceIndex.getResourceId("R.id.title_right"));
    notifyBtn.setDefaultView(context);
    if (currentOrderInfo != null) {
      int payMode = currentOrderInfo.cashTraded;
      int orderStatus = currentOrderInfo.shippingStatus;

      int supportDate = currentOrderInfo.supportDate;
      // Example: cashTraded 100 with shippingStatus 14 shows the button. With any other status it
      // shows only while supportDate is 0 or below.
      if (payMode == 100) {
        if (orderStatus == 14) {
          notifyBtn.setVisibility(View.VISIBLE);
        } else if (supportDate > 0) {
          notifyBtn.setVisibility(View.GONE);
        } else
          notifyBtn.setVisibility(View.VISIBLE);
      } else if (payMode == 101) {
        // For cashTraded 101, only the other side can see the button, and only at shippingStatus
        // 14. Value 110 reverses this, and 111 always hides it.
        if (isSiji()) {
          notifyBtn.setVisibility(View.GONE);
        } else {
          if (orderStatus == 14) {
            notifyBtn.setVisibility(View.VISIBLE);
          } else {
            notifyBtn.setVisibility(View.GONE);
          }
        }
      } else if (payMode == 110) {
        if (isSiji()) {
          if (orderStatus == 14) {
            notifyBtn.setVisibility(View.VISIBLE);
          } else {
            notifyBtn.setVisibility(View.GONE);
          }
        } else {
          notifyBtn.setVisibility(View.GONE);
        }
      } else if (payMode == 111) {
        notifyBtn.setVisibility(View.GONE);
      } else {
        // Any cashTraded value not tested above uses supportDate alone: hidden once it is
        // positive, shown otherwise.
        if (supportDate > 0) {
          notifyBtn.setVisibility(View.GONE);
        } else {
          notifyBtn.setVisibility(View.VISIBLE);
        }
      }
    }
    // The other side's label depends on supportDate == 0, the same test the click handler uses, so
    // the label and the action stay paired.
    if (isSiji()) {
      notifyBtn.setText("已收款");
    } else {
      if (currentOrderInfo.supportDate == 0)
        notifyBtn.setText("取消订单");
      else
        notifyBtn.setText("已付款");
    }
    // On the isSiji side the click does nothing. On the other side it cancels the order while
    // supportDate is 0, and otherwise sends a CashNotifyTask.
    notifyBtn.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        // The label on this side is still set above, even though the click performs no action.
        if (isSiji()) {

        } else {
          if (currentOrderInfo.supportDate == 0) {
            cancelOrder();
          } else {
            // The notice carries the order serial number and the device user from the order.
            cashNotifyTask = new CashNotifyTask(context,
                currentOrderInfo.orderSerialNumber, currentOrderInfo.deviceUser);
            cashNotifyTask.setResponseListener(new BaseTask.ResponseListener() {

              public void onSuccess(String content) {
                AyLog.d("付款通知", content);
                try {
                  JSONObject jsonObject = new JSONObject(content);
                  // Only an explicit err of 0 raises the list module's static flag and hides the
                  // button. A missing err, a non-zero err or an unparsable reply leaves the button
                  // visible.
                  if (jsonObject.has("err")) {
                    if (jsonObject.getInt("err") == 0) {
                      SuyunOrderListModule.Just_submit_an_order = true;
                      notifyBtn.setVisibility(View.GONE);
                    }
                  }
                } catch (Exception e) {
                  e.printStackTrace();
                }

              }

              public void onFailed(String content) {
              }
            });
            cashNotifyTask.execute();
          }
        }
      }
    });
  }

  /**
   * Starts the "checkStatus" request for the current order. On success it parses the reply into
   * suyunOrderCurrentState and posts a refresh. If there is no order, no request is made.
   */
  private void getOrderAllocation() {
    if (currentOrderInfo == null)
      return;
    // The last argument is null because a status check needs no extra payload.
    getOrderAllocationInfo = new SuyunOperationOrderTask(context,
        currentOrderInfo.orderSerialNumber, "checkStatus", null);
    getOrderAllocationInfo.setResponseListener(new BaseTask.ResponseListener() {

      public void onSuccess(String content) {
        suyunOrderCurrentState = SuyunOrderCurrentState
            .getSuyunOrderCurrentState(content);
        uiHander.sendUpdateUiMsg();
      }

      // A failed request changes nothing, so the screen keeps only the fields taken from the order
      // itself.
      public void onFailed(String content) {
      }
    });
    getOrderAllocationInfo.execute();
  }

  /**
   * Prepares the bottom button, which stays hidden until showProcess or putNextProcess shows it.
   * On the isSiji side it uploads the two order photos. On the other side it confirms the order
   * through orderSuccess.
   */
  private void initSubmitBtn() {
    submit = (AyButton) findViewById(mainLayout, ResourceIndex.getResourceId("R.id.suyun_service_submit"));
    submit.setDefaultView(context);
    submit.setTextSize(currentTxtSize);
    submit.setVisibility(View.GONE);
    // The label is picked once here, because the side does not change while the screen is open.
    String submitStr = isSiji() ? "提交订单" : "确认完成";
    submit.setText(submitStr);
    submit.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View arg0) {
        if (isSiji()) {
          // Both photos must have been picked first. Otherwise a dialog is shown and nothing is
          // sent.
          if (TextUtils.isEmpty(goodsPicUrl)
              || TextUtils.isEmpty(pricePicUrl)) {
            ayDialog = new AyDialog(context);
            ayDialog.show("温馨提示", "请提供两张图片");
            return;
          }
          uploadFile();
        } else {
          orderSuccess();
        }
      }
    });
  }

  /**
   * Builds a step with state 14 at the highest pathStep, with inTransit "no", and sends it through
   * updateCurrentOrderState. On success, that method's state-14 branch disables the comment and
   * hides submit instead of appending a row.
   */
  final void modifyShippingStatus14() {
    SuyunProcess suyunProcess = new SuyunProcess();
    suyunProcess.orderState = 14;
    // Example: with addresses at steps 1, 2 and 3, the step sent is 3.
    suyunProcess.pathStep = getMaxPathStep();
    suyunProcess.inTransit = "no";
    updateCurrentOrderState(suyunProcess);
  }

  /**
   * Uploads the goods and price photos together with the comment, using the requestData from
   * getPostMap. On an err of 0 it shows the title bar button and a success dialog.
   */
  final void uploadFile() {
    List path = new ArrayList();
    path.add(goodsPicUrl);
    path.add(pricePicUrl);
    // This check repeats the one in the submit handler, for callers that reach the method
    // directly.
    if (goodsPicUrl == null || pricePicUrl == null) {
      ayDialog = new AyDialog(context);
      ayDialog.show("温馨提示", "请提供两张图片");
      return;
    }

    int pathLength = path.size();

    if (pathLength == 0) {
      return;
    }
    List uploadFiles = new ArrayList();
    // Two paths always give the array-style field name "images[]". A single path would give
    // "images".
    String e = pathLength == 1 ? "images" : "images[]";
    for (int i = 0; i < pathLength; i++) {
      UploadFile uploadFile = new UploadFile();
      uploadFile.fileName = e;
      uploadFile.filePath = (String) path.get(i);
      uploadFiles.add(uploadFile);
    }
    // The server expects the form map built by getPostMap next to the files.
    uploadTask = new UploadFilesAndMapTask(context, uploadFiles, getPostMap());
    uploadTask.setCurrentUrl(DalratorConfSetting.CR_post_Order_Img);
    uploadTask
        .setUploadListener(new UploadFilesAndMapTask.SubsidyUploadListener() {

          public void onSuccess(String content) {
            ayDialog = new AyDialog(context);
            try {
              JSONObject jsonObject = new JSONObject(content);
              if (jsonObject.has("err")) {
                if (jsonObject.getInt("err") == 0) {
                  // The notify button appears only after the photos have been stored, so payment
                  // can be confirmed only after the photos are on record.
                  notifyBtn.setVisibility(View.VISIBLE);
                  ayDialog.show("温馨提示", "上传成功");
                  ayDialog.hideCancelBtn();
                  ayDialog.setListener(new AyDialog.AyDialogListener() {

                    public void afterClick() {
                    }
                  });
                } else {
                  ayDialog.show("温馨提示", "上传失败");
                }
              }
            } catch (JSONException e) {
              e.printStackTrace();
            }

          }

          public void onFailed() {
            ayDialog = new AyDialog(context);
            ayDialog.show("温馨提示", "上传失败");
          }
        });
    uploadTask.execute();
  }

  /**
   * Builds a one-entry form map. Its requestData value is a JSON text with the current comment
   * text and the order serial number, for example {"comment":"...","orderNumber":"..."}.
   */
  private Map getPostMap() {
    Map map = new HashMap();
    JSONObject jsonObject = new JSONObject();
    try {
      // The comment is read at call time, so the text typed before tapping submit is what gets
      // sent.
      jsonObject.put("comment", commonTxt.getText().toString());
      jsonObject.put("orderNumber", currentOrderInfo.orderSerialNumber);
    } catch (JSONException e) {
      e.printStackTrace();
    }
    String json = jsonObject.toString();
    AyLog.d("AuditTask", "提交的json-->" + json);
    map.put("requestData", json);
    return map;
  }

  /**
   * Generic upload used for step images. A null or empty path list returns without a request.
   * Success and failure only show a dialog and leave processList as it is.
   */
  private void uploadFile(List path, Map map) {
    if (path == null)
      return;
    int pathLength = path.size();

    if (pathLength == 0) {
      return;
    }
    List uploadFiles = new ArrayList();
    // A single step image takes the plain field name "images".
    String e = pathLength == 1 ? "images" : "images[]";
    for (int i = 0; i < pathLength; i++) {
      UploadFile uploadFile = new UploadFile();
      uploadFile.fileName = e;
      uploadFile.filePath = (String) path.get(i);
      uploadFiles.add(uploadFile);
    }
    // The URL is the same order-image endpoint as the two-photo upload. The form map tells the
    // server which step the image belongs to.
    uploadTask = new UploadFilesAndMapTask(context, uploadFiles, map);
    uploadTask.setCurrentUrl(DalratorConfSetting.CR_post_Order_Img);
    uploadTask
        .setUploadListener(new UploadFilesAndMapTask.SubsidyUploadListener() {

          public void onSuccess(String content) {
            ayDialog = new AyDialog(context);
            try {
              JSONObject jsonObject = new JSONObject(content);
              if (jsonObject.has("err")) {
                if (jsonObject.getInt("err") == 0) {
                  ayDialog.show("温馨提示", "上传成功");
                } else {
                  ayDialog.show("温馨提示", "上传失败");
                }
              }
            } catch (JSONException e) {
              e.printStackTrace();
            }

          }

          public void onFailed() {
            ayDialog = new AyDialog(context);
            ayDialog.show("温馨提示", "上传失败");
          }
        });
    uploadTask.execute();
  }

  /**
   * Returns the string under key arg in the order's options JSON. It returns null when the key is
   * missing or the options text does not parse.
   */
  private String getValueFromOptions(OrderResponseItem order, String arg) {
    String result = null;
    String options = order.options;
    try {
      JSONObject jsonObject = new JSONObject(options);
      if (jsonObject.has(arg)) {
        result = jsonObject.getString(arg);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return result;
  }

  /**
   * Returns checkinDate of the first entry that matches both the state and the pathStep. It
   * returns null for a null list, an empty list or no match. Example: entries (24, step 1, t1) and
   * (26, step 1, t2), asked for state 26 at step 1, give t2.
   */
  private String getTimeWithState(int orderState, int pathStep,
      List stepTimes) {
    if (stepTimes == null)
      return null;
    if (stepTimes.size() == 0)
      return null;
    // Because the search stops at the first match, a repeated state and step pair always reports
    // the earliest time.
    Iterator i = stepTimes.iterator();
    while (i.hasNext()) {
      SuyunOrderStepTime step = (SuyunOrderStepTime) i.next();
      if (orderState != step.shipmentStatus)
        continue;
      if (pathStep != step.pathStep)
        continue;
      return step.checkinDate;
    }
    return null;
  }

  /**
   * Caches one row's views on the row's tag, so a recycled row skips the lookups. pis keeps the
   * image request state of the last server image loaded into the row.
   */
  class ViewHolder {

    SpotliveImageView icon;
    TextView name, time;
    SpotliveImageView select;
    SpotliveImageView uploadImg;
    PostImageState pis;
  }

  /**
   * Draws processList directly without keeping a copy. Every change to the list needs
   * notifyDataSetChanged to show.
   */
  class SuyunProcessAdapter extends BaseAdapter {

    LinearLayout.LayoutParams iconP, chooseP, uploadP;

    /**
     * Example for a 1080-pixel screen: the step icon is 60 pixels, the check mark 90, the upload
     * image 216 and its padding 27.
     */
    public SuyunProcessAdapter() {
      int width = SpotliveTabBarRootActivity.getScreenWidth() / 18;
      int width1 = SpotliveTabBarRootActivity.getScreenWidth() / 12;
      int width2 = SpotliveTabBarRootActivity.getScreenWidth() / 5;
      int pad = SpotliveTabBarRootActivity.getScreenWidth() / 40;
      iconP = new LinearLayout.LayoutParams(width, width);
      chooseP = new LinearLayout.LayoutParams(width1, width1);
      uploadP = new LinearLayout.LayoutParams(width2, width2);
      uploadP.setMargins(pad, pad, pad, pad);
    }

    @Override
    public int getCount() {
      // The count follows processList, so rows added by putNextProcess appear after the next
      // notify.
      return processList.size();
    }

    @Override
    public Object getItem(int position) {
      return processList.get(position);
    }

    @Override
    public long getItemId(int position) {
      // Every row reports id 0, so rows are told apart only by position.
      return 0;
    }

    /**
     * Fills one row: a progress icon, the description, an optional formatted time, an optional
     * check mark and an optional upload image.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      ViewHolder viewHolder;
      // A new row is inflated and sized only when there is no view to recycle. Otherwise the
      // cached holder is reused.
      if (convertView == null) {
        viewHolder = new ViewHolder();
        convertView = View.inflate(context, ResourceIndex.getResourceId("R.layout.suyun_process_item"), null);
        viewHolder.icon = (SpotliveImageView) convertView.findViewById(ResourceIndex.getResourceId("R.id.suyun_process_item_icon"));
        viewHolder.name = (TextView) convertView.findViewById(ResourceIndex.getResourceId("R.id.suyun_process_item_name"));
        viewHolder.time = (TextView) convertView.findViewById(ResourceIndex.getResourceId("R.id.suyun_process_item_time"));
        viewHolder.select = (SpotliveImageView) convertView.findViewById(ResourceIndex.getResourceId("R.id.suyun_process_item_choose"));
        viewHolder.uploadImg = (SpotliveImageView) convertView.findViewById(ResourceIndex.getResourceId("R.id.suyun_process_item_upload"));
        viewHolder.time.setTextSize(currentTxtSize);
        viewHolder.name.setTextSize(currentTxtSize);
        viewHolder.icon.setLayoutParams(iconP);
        viewHolder.select.setLayoutParams(chooseP);
        viewHolder.uploadImg.setLayoutParams(uploadP);
        viewHolder.uploadImg.setScaleType(ImageView.ScaleType.CENTER_CROP);
        convertView.setTag(viewHolder);
      } else {
        viewHolder = (ViewHolder) convertView.getTag();
      }
      // The final local makes the row's SuyunProcess available to the click handler below.
      final SuyunProcess process = (SuyunProcess) processList.get(position);
      // The last row gets the "current" icon and every earlier row the "over" icon, whether or not
      // it is complete.
      if (position != processList.size() - 1) {
        viewHolder.icon.setImageResource(ResourceIndex.getResourceId("R.drawable.sf_process_over"));
      } else {
        viewHolder.icon.setImageResource(ResourceIndex.getResourceId("R.drawable.sf_process_current"));
      }

      // Resetting to the placeholder first stops a recycled row from briefly showing the image of
      // the row it last held.
      viewHolder.uploadImg.setImageResource(ResourceIndex.getResourceId("R.drawable.add_image"));
      // The image comes from the server image for this pathStep if there is one, else from a
      // locally picked path, else from the placeholder.
      if (process.needUploadImg) {
        viewHolder.uploadImg.setVisibility(View.VISIBLE);
        // The server images come from suyunOrderCurrentState.historics, matched by pathStep only.
        OrderImage orderImage = getOrderImageWithPathStep(process.pathStep);
        if (orderImage == null) {
          if (process.imgPath != null) {
            viewHolder.uploadImg.setImageBitmap(WebImageCache.readBitMap(process.imgPath));
          } else {
            viewHolder.uploadImg.setImageResource(ResourceIndex.getResourceId("R.drawable.add_image"));
          }
        } else {
          // Thumbnail of the server image, with the placeholder passed as the fallback drawable.
          viewHolder.pis = MousekeTools.getImagePis(orderImage.id + "", "0", DalratorConfSetting.backGroundImageSize, "pimgthumb",
                  "0_0");
          String url = MousekeTools.makeMerchantsImageUrl(orderImage.ts, viewHolder.pis);
          viewHolder.uploadImg.setImageUrl("true", url, viewHolder.pis, null, Integer.valueOf(ResourceIndex.getResourceId("R.drawable.add_image")), true);

        }
        // Tapping opens the camera for a row that still needs an image, but only on the isSiji
        // side. A row with a server image opens it full size. A row with only a local, not yet
        // stored image does nothing.
        viewHolder.uploadImg.setOnClickListener(new View.OnClickListener() {

          @Override
          public void onClick(View arg0) {
            // isNeedUploadImg is evaluated at tap time, so an image stored or picked after the row
            // was drawn already counts.
            if (isNeedUploadImg(process)) {
              if (!isSiji())
                return;
              choosePic = position_AddressBy;
              currentUploadImgProcess = process;
              Intent intent = new Intent();
              intent.setClass(context, DalratorCamera.class);
              ((FragmentActivity) context).startActivityForResult(intent, DazibaoModule.RESULT_TAKE_PHOTO);
            } else {
              // A null result here means the row holds only a local path, so there is nothing to
              // enlarge.
              OrderImage orderImage = getOrderImageWithPathStep(process.pathStep);
              if (orderImage == null)
                return;
              showBigPicture(orderImage);
            }

          }
        });
      } else {
        viewHolder.uploadImg.setVisibility(View.GONE);
      }

      // A red check marks a completed step and a grey one a pending step.
      if (process.hasComplete) {
        viewHolder.select.setImageResource(ResourceIndex.getResourceId("R.drawable.sf_select_red"));
      } else {
        viewHolder.select.setImageResource(ResourceIndex.getResourceId("R.drawable.sf_select_gray"));
      }

      // The check marks are shown only where the rows can be tapped to advance the order.
      if (isSiji()) {
        viewHolder.select.setVisibility(View.VISIBLE);
      } else {
        viewHolder.select.setVisibility(View.GONE);
      }
      String name = process.processDesc;
      viewHolder.name.setText(name);

      // Rows without a time, such as the pending steps appended locally, hide the time line.
      String date = process.time;
      if (date == null) {
        viewHolder.time.setVisibility(View.GONE);
      } else {
        viewHolder.time.setVisibility(View.VISIBLE);
        // If formatting throws, the time line is hidden rather than showing raw text.
        try {
          name = ShopOrder.getStrTime(date);
          viewHolder.time.setText(name);
        } catch (Exception e) {
          viewHolder.time.setVisibility(View.GONE);
        }
      }
      return convertView;
    }

  }

  /**
   * Returns the first image of the first historic whose pathStep matches, or null. Null also comes
   * back when there is no state, when historics is empty, or when that historic has no images.
   */
  final OrderImage getOrderImageWithPathStep(int pathStep) {
    if (suyunOrderCurrentState == null)
      return null;
    // The search stops at the first historic with this pathStep, even if a later one for the same
    // step has images.
    List sorts = suyunOrderCurrentState.historics;
    int length = sorts.size();
    if (length == 0)
      return null;
    for (int index = 0; index < length; index++) {
      StepHistoric historic = (StepHistoric) sorts.get(index);
      if (pathStep != historic.pathStep)
        continue;
      List orderImages = historic.imgs;
      // Only the first image of a step is ever shown.
      if (orderImages == null || orderImages.size() <= 0)
        return null;
      return (OrderImage) orderImages.get(0);
    }
    return null;
  }

  /**
   * True only when the row is of an image-taking kind, the server holds no image for its step, and
   * no local path has been attached. Example: a state-28 row after a picked photo returns false.
   */
  final boolean isNeedUploadImg(SuyunProcess process) {
    OrderImage historic = getOrderImageWithPathStep(process.pathStep);
    return process.needUploadImg && historic == null && process.imgPath == null;
  }

  /**
   * Opens ShowBigPicture over whichever activity is last in ActivityStack. That activity must be a
   * UIViewAcitivity for the cast below to succeed.
   */
  final void showBigPicture(OrderImage orderImage) {
    if (orderImage != null) {
      Intent intent = new Intent();
      // The top activity is used instead of this module's context, so the picture opens over the
      // screen currently shown.
      intent.setClass((Context) ActivityStack.getLastReference().get(),
          ShowBigPicture.class);
      // The id and timestamp identify the stored image. The type and flag extras ask for the same
      // pimg kind that the thumbnails use.
      intent.putExtra("bigPictureItemId", orderImage.id);
      intent.putExtra("bigPictureTimeKey", orderImage.ts);
      intent.putExtra("bigPictureTypeKey", "pimg");
      intent.putExtra("bigPicturePimg", true);
      ((UIViewAcitivity) ActivityStack.getLastReference().get())
          .startActivity(intent);
    }
  }

  /**
   * Rebuilds processList from the server state: the two header rows, then one completed row per
   * reported step that has an address, then the next pending step or the final buttons.
   * suyunOrderCurrentState must be non-null; refreshUi calls this only after that check.
   */
  private void showProcess() {
    if (currentOrderInfo == null)
      return;
    if (processList == null)
      processList = new ArrayList();
    // The list is cleared rather than replaced, so the adapter keeps the same list object.
    processList.clear();
    // The steps are taken in the order the server reports them. The last entry decides what comes
    // next.
    List sorts = suyunOrderCurrentState.orderStepTimes;
    // The order-placed row uses pathStep 0 and the order date, and always counts as complete.
    SuyunProcess ordered = new SuyunProcess();
    ordered.hasComplete = true;
    ordered.time = currentOrderInfo.orderDate;
    ordered.pathStep = 0;
    ordered.processDesc = "下单成功";
    ordered.inTransit = "no";

    // The assignment row takes its time from the state's supportDate.
    SuyunProcess assignToUser = new SuyunProcess();
    assignToUser.hasComplete = true;
    assignToUser.time = suyunOrderCurrentState.supportDate;
    assignToUser.pathStep = 0;
    assignToUser.processDesc = "订单已分配给司机";
    assignToUser.inTransit = "no";

    // The isSiji side always shows the assignment row. The other side shows it only once a related
    // user is known.
    if (isSiji()) {
      processList.add(ordered);
      processList.add(assignToUser);
    } else {
      processList.add(ordered);
      AyLog.d("SupportUser", suyunOrderCurrentState.supportUser);
      if (suyunOrderCurrentState.suyunRelatedUser != null) {
        processList.add(assignToUser);
      }
    }

    // Every reported step becomes a completed row with the time looked up by getTimeWithState.
    int length = 0;
    SuyunProcess lastProcess = null;
    if (sorts != null) {
      length = sorts.size();
      for (int i = 0; i < length; i++) {
        SuyunOrderStepTime time = (SuyunOrderStepTime) sorts.get(i);
        SuyunProcess suyunProcess = new SuyunProcess();
        suyunProcess.pathStep = time.pathStep;
        suyunProcess.hasComplete = true;
        // Each row's time is searched in the same list being iterated, so repeated pairs get the
        // earliest time.
        suyunProcess.time = getTimeWithState(time.shipmentStatus,
            time.pathStep, sorts);
        SuyunSingleAddressInfo addressInfo = getAddress(suyunProcess.pathStep);
        // A step whose pathStep has no address is dropped entirely. If that happens to the final
        // entry, lastProcess stays null.
        if (addressInfo == null)
          continue;
        // A state other than 24, 26, 27 or 28 keeps no description and whatever inTransit
        // SuyunProcess starts with.
        suyunProcess.orderState = time.shipmentStatus;
        switch (suyunProcess.orderState) {
          case 24:
            suyunProcess.processDesc = "去" + addressInfo.street + " 的路上";
            suyunProcess.inTransit = "no";
            break;
          case 26:
            suyunProcess.processDesc = "在" + addressInfo.street + " 装货完成";
            suyunProcess.inTransit = "yes";
            break;
          case 27:
            suyunProcess.processDesc = "到达" + addressInfo.street + " 准备卸货";
            suyunProcess.inTransit = "no";
            break;
          case 28:
            suyunProcess.processDesc = "在" + addressInfo.street + " 卸货完成";
            suyunProcess.inTransit = "no";
            suyunProcess.needUploadImg = true;
            break;
          default:
            break;
        }
        // lastProcess is set only by the final entry, so a skipped last entry leaves it null and
        // the code below treats the order as not started.
        if (i == length - 1) {
          lastProcess = suyunProcess;
        }
        processList.add(suyunProcess);
      }
    }

    // Appends the next pending step after the last reported one. Example with stops 1, 2 and 3:
    // last (24, step 1) adds (26, step 1); (26, step 1) adds (27, step 2); (27, step 2) adds (28,
    // step 2) with an image to take; (28, step 3) shows the photos block and submit.
    if (isSiji()) {
      // With no reported steps, the first pending row is state 24 at the smallest pathStep. For
      // example, stops "1" and "2" give step 1.
      if (lastProcess == null) {
        SuyunSingleAddressInfo addressInfo = getAddress(getMinPathStep());
        SuyunProcess suyunProcess = new SuyunProcess();
        suyunProcess.pathStep = getMinPathStep();
        suyunProcess.hasComplete = false;
        suyunProcess.orderState = 24;
        suyunProcess.processDesc = "在去" + addressInfo.street + "的路上";
        suyunProcess.inTransit = "no";
        processList.add(suyunProcess);
      } else {
        // A shippingStatus of "14" (a string) takes priority over the per-step logic. It shows the
        // photos and comment read-only, with no submit and no new row.
        if (suyunOrderCurrentState.shippingStatus
            .equals("14")) {
          showCommonLayout();
          commonTxt.setEnabled(false);
          hideSubmit();
        } else {
          // The new row is complete only after the server accepts it in updateCurrentOrderState.
          int lastStatus = lastProcess.orderState;
          SuyunProcess suyunProcess = new SuyunProcess();
          suyunProcess.hasComplete = false;
          switch (lastStatus) {
            case 14:
              showCommonLayout();
              commonTxt.setEnabled(false);
              hideSubmit();
              break;
            case 24:
              suyunProcess.pathStep = lastProcess.pathStep;
              SuyunSingleAddressInfo addressInfo = getAddress(suyunProcess.pathStep);
              suyunProcess.orderState = 26;
              suyunProcess.processDesc = "在" + addressInfo.street + ",已装货完成";
              suyunProcess.inTransit = "no";
              processList.add(suyunProcess);
              break;
            // State 26 moves on to the next pathStep. If that step has no address, no row is
            // added.
            case 26:
              suyunProcess.pathStep = lastProcess.pathStep + 1;
              SuyunSingleAddressInfo nextAddressInfo = getAddress(suyunProcess.pathStep);
              if (nextAddressInfo != null) {
                suyunProcess.orderState = 27;
                suyunProcess.processDesc = "到达" + nextAddressInfo.street + ",准备卸货";
                suyunProcess.inTransit = "no";
                processList.add(suyunProcess);
              }
              break;
            // State 27 stays on the same stop. The next row must carry an image, which is why
            // needUploadImg is set.
            case 27:
              suyunProcess.pathStep = lastProcess.pathStep;
              nextAddressInfo = getAddress(suyunProcess.pathStep);
              suyunProcess.processDesc = "在" + nextAddressInfo.street + "卸货完成";
              suyunProcess.orderState = 28;
              suyunProcess.inTransit = "no";
              suyunProcess.needUploadImg = true;
              processList.add(suyunProcess);
              break;
            // After state 28, the next stop is used when a higher pathStep exists. At the highest
            // one, the order-wide photos and submit appear.
            case 28:
              suyunProcess.pathStep = lastProcess.pathStep;
              if (getMaxPathStep() > suyunProcess.pathStep) {
                suyunProcess.pathStep = lastProcess.pathStep + 1;
                nextAddressInfo = getAddress(suyunProcess.pathStep);
                suyunProcess.processDesc = "到达" + nextAddressInfo.street
                    + ",准备卸货";
                suyunProcess.orderState = 27;
                suyunProcess.inTransit = "no";
                processList.add(suyunProcess);
              } else {
                showCommonLayout();
                showSubmit();
              }
              break;
            default:
              break;
          }
        }
      }
    } else {
      // The other side only toggles the buttons. Example: serviceStatus 0, cashTraded 100 and
      // shippingStatus "14" show submit and a read-only photos block. A serviceStatus of 30 shows
      // the block read-only with no submit.
      try {

        // If the order has no state or a shippingStatus that is not numeric, the exception is
        // swallowed and the buttons stay as they were.
        int serviceStatus = currentOrderInfo.serviceStatus;
        int payMode = currentOrderInfo.cashTraded;
        int orderState = Integer.parseInt(suyunOrderCurrentState.shippingStatus);
        if (serviceStatus == 30) {
          showCommonLayout();
          commonTxt.setEnabled(false);
          hideSubmit();
        } else {
          // The default label comes first, but Java still matches case 110 when it applies. For
          // 110 submit is hidden whatever the state.
          switch (payMode) {
            default:
              if (orderState == 14) {
                showSubmit();
              } else {
                hideSubmit();
              }
              break;
            case 110:
              hideSubmit();
              break;
          }
          // At state 14 the photos block opens read-only, whatever submit did above.
          if (orderState == 14) {
            showCommonLayout();
            commonTxt.setEnabled(false);
          }
        }
      } catch (Exception e) {
      }
    }
    processAdapter.notifyDataSetChanged();
  }

  private void showSubmit() {
    submit.setVisibility(View.VISIBLE);
  }

  /**
   * Opening the block also loads the stored comment and photos, so a finished order shows its
   * saved record.
   */
  private void showCommonLayout() {
    commonLayout.setVisibility(View.VISIBLE);
    showImagesAndComment();
  }

  final void hideSubmit() {
    submit.setVisibility(View.GONE);
  }

  /**
   * Fills the comment and the two photo slots from the server state. It reads
   * suyunOrderCurrentState without a null check.
   */
  private void showImagesAndComment() {
    String txt = suyunOrderCurrentState.dropComment;
    List images = suyunOrderCurrentState.orderImages;
    // The server can send the literal text "null", which is skipped just like a real null.
    if (txt != null && !txt.equals("null")) {
      commonTxt.setText(txt);
    }
    if (images == null)
      return;
    // The photos are loaded only when exactly two are stored. The first goes to the goods slot and
    // the second to the price slot.
    if (images.size() != 2)
      return;
    OrderImage firstPic = (OrderImage) images.get(0);
    PostImageState pis = MousekeTools.getImagePis(firstPic.id + "", "0",
        DalratorConfSetting.backGroundImageSize, "pimgthumb",
        "0_0");
    String url = MousekeTools.makeMerchantsImageUrl(firstPic.ts, pis);
    sivGoods.setImageUrl("true", url, pis, null,
        Integer.valueOf(DalratorConfSetting.defaultFallbackResource));

    OrderImage secondPic = (OrderImage) images.get(1);
    pis = MousekeTools.getImagePis(secondPic.id + "", "0",
        DalratorConfSetting.backGroundImageSize, "pimgthumb",
        "0_0");
    url = MousekeTools.makeMerchantsImageUrl(secondPic.ts, pis);
    sivPrice.setImageUrl("true", url, pis, null,
        Integer.valueOf(DalratorConfSetting.defaultFallbackResource));
  }

  /**
   * Holds the most recent step update. Each tap replaces it.
   */
  SubsidyUpdateOrderStateTask updateOrderTask;

  /**
   * Sends one step to the server as a "shipmentStep" with its state, its pathStep as a string and
   * its inTransit. Rows already complete, or a missing order, send nothing. Example: pending (26,
   * step 1) with stops 1 and 2, once accepted, is marked complete and (27, step 2) is appended.
   */
  final void updateCurrentOrderState(final SuyunProcess process) {
    if (currentOrderInfo == null)
      return;
    if (process.hasComplete)
      return;
    // The three values are read before the task starts, so changes to the row during the request
    // are not sent.
    int orderState = process.orderState;
    String pathStep = process.pathStep + "";
    String inTransit = process.inTransit;
    updateOrderTask = new SubsidyUpdateOrderStateTask(context,
        "shipmentStep", currentOrderInfo.orderSerialNumber, orderState,
        pathStep, inTransit);
    updateOrderTask.setResponseListener(new BaseTask.ResponseListener() {

      public void onSuccess(String content) {
        try {
          JSONObject jsonObject = new JSONObject(content);
          // Only a present, non-zero err counts as a rejection. A missing err, or a reply that
          // does not parse, falls through as success.
          if (jsonObject.has("err") && jsonObject.getInt("err") != 0) {
            // 0 is Toast.LENGTH_SHORT.
            Toast.makeText(context, "提交失败", 0).show();
            return;
          }
        } catch (JSONException e) {
          e.printStackTrace();
        }
        // State 14 only comes from modifyShippingStatus14. It ends the editing instead of
        // appending a row.
        if (process.orderState == 14) {
          commonTxt.setEnabled(false);
          hideSubmit();
        } else {
          // The row is marked complete before the next row is added, so the old row turns red and
          // its tap no longer sends anything.
          process.hasComplete = true;
          AyLog.d("订单step", "pathStep => " + process.pathStep);
          putNextProcess(process);
          processAdapter.notifyDataSetChanged();
          mHandler.post(new Runnable() {

            @Override
            public void run() {
            }
          });
        }
      }

      public void onFailed(String content) {
        Toast.makeText(context, "提交失败", 0).show();
      }
    });
    updateOrderTask.execute();
  }

  /**
   * Runs for every uiHander message. The state-dependent part (car number, steps and related user)
   * runs only once suyunOrderCurrentState is set. The price, distance, fees and notes come from
   * currentOrderInfo every time.
   */
  final void refreshUi() {
    if (currentOrderInfo == null)
      return;
    // Before the state arrives, only the order-level fields below are filled.
    if (suyunOrderCurrentState != null) {
      if (isSiji()) {
        sijiId.setVisibility(View.GONE);

      } else {
        // A missing car number shows as an empty row instead of the text "null".
        String carNumber = null;
        String call;
        if (suyunOrderCurrentState != null) {

          if (suyunOrderCurrentState.suyunRelatedUser != null)
            carNumber = suyunOrderCurrentState.suyunRelatedUser.getCarNumber();
        }
        if (carNumber == null)
          carNumber = "";
        call = carNumber;
        sijiId.setText(call);
        sijiId.setVisibility(View.VISIBLE);
      }
      // showProcess builds new row objects. A local imgPath that has not yet been stored on the
      // server does not carry over to the rebuilt rows.
      showProcess();
      // The related-user block shows the default profile drawable first, and showPersonImg may
      // then replace it.
      if (suyunOrderCurrentState.suyunRelatedUser != null) {
        relatedUserLayout.setVisibility(View.VISIBLE);
        sijiIcon.setImageResource(ResourceIndex.getResourceId("R.drawable.profile"));
        sijiName.setText(suyunOrderCurrentState.suyunRelatedUser.getShowName());
        suyunOrderCurrentState.suyunRelatedUser.showPersonImg(sijiIcon, true,
            true);
      } else {
        relatedUserLayout.setVisibility(View.GONE);
      }
    }
    // Example: a totalDue of 58.5 shows as "约" followed by the RMB sign and "58.5".
    String totalPrice = "约" + ShoppingPeople.RMB
        + currentOrderInfo.totalDue;
    totalMoney.setText(totalPrice);
    // Distance and base price come from the first product, so products must contain at least one
    // entry.
    String quantity = "预估里程:"
        + ((ResponseProduct) currentOrderInfo.products.get(0)).productOrder.quantity + "km";
    totalDistance.setText(quantity);

    // The base price shown is the first product's settlementFee.
    double origionPrice = ((ResponseProduct) currentOrderInfo.products.get(0)).product.getPricing().settlementFee;
    String base = "起步价: " + ShoppingPeople.RMB + origionPrice;
    baseMoney.setText(base);
    String more = getValueFromOptions(currentOrderInfo, "超里程费");
    base = "超里程费: " + more;
    moreMoney.setText(base);

    // A missing node fee hides its row. A missing mileage fee above still sets its text.
    more = getValueFromOptions(currentOrderInfo, "节点费");
    if (more == null) {
      jiedianMoney.setVisibility(View.GONE);
    } else {
      base = "节点费: " + more;
      jiedianMoney.setText(base);
    }

    // When the options do not parse into OrderOptions, both rows get a "none" placeholder. When
    // they do parse, an empty field leaves that row's text unchanged.
    OrderOptions orderOptions = OrderOptions
        .getOrderOptions(currentOrderInfo.options);
    if (orderOptions == null) {
      base = "特殊需求: " + "暂无";
      demand.setText(base);
      base = "用户备注: " + "暂无";
      comment.setText(base);
    } else {
      // Both rows were hidden in initMainLayout, and setting their text here does not change their
      // visibility.
      if (orderOptions.demand != null && !orderOptions.demand.equals("")) {
        base = "特殊需求: " + orderOptions.demand;
        demand.setText(base);
      }

      if (orderOptions.message != null && !orderOptions.message.equals("")) {
        base = "用户备注: " + orderOptions.message;
        comment.setText(base);
      }
    }

  }

  /**
   * Appends the row that follows a step just accepted by the server, using the same transitions as
   * the pending-step switch in showProcess. It does not redraw; updateCurrentOrderState calls
   * notifyDataSetChanged afterwards. Example: an accepted (27, step 2) appends (28, step 2) with
   * an image to take.
   */
  final void putNextProcess(SuyunProcess process1) {
    int orderState = process1.orderState;
    SuyunProcess suyunProcess = new SuyunProcess();
    suyunProcess.hasComplete = false;
    switch (orderState) {
      // An accepted state 14 adds no row and only opens the photos block read-only.
      case 14:
        showCommonLayout();
        commonTxt.setEnabled(false);
        break;
      // Loading at a stop keeps the same pathStep. getAddress must find it, because its street is
      // read at once.
      case 24:
        suyunProcess.pathStep = process1.pathStep;
        SuyunSingleAddressInfo addressInfo = getAddress(suyunProcess.pathStep);
        suyunProcess.orderState = 26;
        suyunProcess.processDesc = "在" + addressInfo.street + ",已装货完成";
        suyunProcess.inTransit = "no";
        processList.add(suyunProcess);
        break;
      // Like showProcess, this branch adds nothing when pathStep + 1 has no address.
      case 26:
        suyunProcess.pathStep = process1.pathStep + 1;
        SuyunSingleAddressInfo nextAddressInfo = getAddress(suyunProcess.pathStep);
        if (nextAddressInfo != null) {
          suyunProcess.orderState = 27;
          suyunProcess.processDesc = "到达" + nextAddressInfo.street + ",准备卸货";
          suyunProcess.inTransit = "no";
          processList.add(suyunProcess);
        }
        break;
      // Arriving at a stop is followed by unloading at that same stop, which needs an image.
      case 27:
        suyunProcess.pathStep = process1.pathStep;
        nextAddressInfo = getAddress(suyunProcess.pathStep);
        suyunProcess.processDesc = "在" + nextAddressInfo.street + "卸货完成";
        suyunProcess.orderState = 28;
        suyunProcess.inTransit = "no";
        suyunProcess.needUploadImg = true;
        processList.add(suyunProcess);

        break;
      // At the highest pathStep there is no next stop, so the photos block and submit appear for
      // the final record.
      case 28:
        suyunProcess.pathStep = process1.pathStep;
        if (getMaxPathStep() > suyunProcess.pathStep) {
          suyunProcess.pathStep = process1.pathStep + 1;
          nextAddressInfo = getAddress(suyunProcess.pathStep);
          suyunProcess.processDesc = "到达" + nextAddressInfo.street + ",准备卸货";
          suyunProcess.orderState = 27;
          suyunProcess.inTransit = "no";
          processList.add(suyunProcess);
        } else {
          showCommonLayout();
          showSubmit();
        }
        break;
      default:
        break;
    }
  }

  /**
   * Confirms the whole order as a "service" update. The state argument -1 and the null step and
   * transit mean no step data is sent. An err of 0 hides submit and reports success; any other err
   * shows the server's msg.
   */
  final void orderSuccess() {
    // The task is a local here rather than a field, so each confirmation stands alone.
    SubsidyUpdateOrderStateTask updateOrderStateTask = new SubsidyUpdateOrderStateTask(
        context, "service",
        currentOrderInfo.orderSerialNumber, -1, null, null);
    updateOrderStateTask.setResponseListener(new BaseTask.ResponseListener() {

      @Override
      public void onSuccess(String content) {
        JSONObject jsonObject;
        try {
          jsonObject = new JSONObject(content);
          // A reply without err shows no dialog at all.
          if (jsonObject.has("err")) {
            if (jsonObject.getInt("err") == 0) {
              SuyunOrderListModule.Just_submit_an_order = true;
              hideSubmit();
              new AyDialog(context).show("温馨提示", "订单已完成");
            } else {
              // If msg is missing, getString throws, and the catch leaves the screen without a
              // dialog.
              String msg = jsonObject.getString("msg");
              new AyDialog(context).show("温馨提示", msg);
            }

          }
        } catch (JSONException e) {
          e.printStackTrace();
        }
      }

      @Override
      public void onFailed(String content) {
        new AyDialog(context).show("温馨提示", "提交失败");
      }
    });
    updateOrderStateTask.execute();
  }

  /**
   * Cancels the order with a "cancel" update, sending no state, step or transit. On an err of 0 it
   * raises the list module's flag and closes the top activity. Every other outcome, including
   * onFailed, leaves the screen as it is.
   */
  final void cancelOrder() {
    String orderNumber = currentOrderInfo.orderSerialNumber;
    int orderState = -1;
    String stepNumber = null;
    // The -1 state and the null step mirror orderSuccess. Only the action string differs.
    SubsidyUpdateOrderStateTask task = new SubsidyUpdateOrderStateTask(context,
        "cancel", orderNumber, orderState, stepNumber, null);
    task.setResponseListener(new BaseTask.ResponseListener() {

      @Override
      public void onSuccess(String content) {
        try {
          JSONObject jsonObject = new JSONObject(content);
          if (jsonObject.has("err")) {
            if (jsonObject.getInt("err") == 0) {
              SuyunOrderListModule.Just_submit_an_order = true;
              // The top activity is closed only after the server has accepted the cancel.
              ActivityStack.removeLastActivity();
              AyLog.d("取消订单", content);
            }

          }
        } catch (Exception e) {
          e.printStackTrace();
        }
      }

      @Override
      public void onFailed(String content) {
      }
    });
    task.execute();
  }
}
