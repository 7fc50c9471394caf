/*
 * Shows a logged-in user's baby-growth records as a pull-to-refresh list, with a header for the
 * user's avatar, name and points, and a slide-up form for adding a record. The records are ratings
 * attached to one product per user. getProductsOfCurrentUser first resolves that product id from
 * preferences, then from the server's first page of the user's products, and otherwise creates the
 * product with releaseProduct. syncRateS then fetches a page of ratings, and notifySuccessResult
 * merges it into allRatingsList and showRatingsList. The currentState field, set by the refresh
 * and load-more listeners or by resume, decides which page is requested and how the rows are
 * merged. setAndStart must run before resume, because it builds the list, the header and the form
 * that later calls use.
 */
package com.dalrator.sdk.ui.module.yxbb;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalrator.apps.main.AppTitleColors;
import com.dalrator.sdk.adapter.DalratorLoginAdapter;
import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.ResourceIndex;
import com.dalrator.sdk.engine.SpotLiveEngine;
import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.helpers.UserInfo;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.tools.AnimationTools;
import com.dalrator.sdk.tools.AvoidDoubleClick;
import com.dalrator.sdk.tools.AyLog;
import com.dalrator.sdk.tools.PreferenceUtil;
import com.dalrator.sdk.tools.imagecache.SpotliveImageView;
import com.dalrator.sdk.tools.merchants.MerchantsProduct;
import com.dalrator.sdk.ui.fragment.GetUserInfoInterface;
import com.dalrator.sdk.ui.module.base.SpotliveModule;
import com.dalrator.sdk.ui.module.dazibao.DazibaoModule;
import com.dalrator.sdk.ui.module.login.UploadFile;
import com.dalrator.sdk.ui.module.miaomu.MMChooseImgAdapter;
import com.dalrator.sdk.ui.module.rate.RateBody;
import com.dalrator.sdk.ui.module.rate.RateUpdateImgAdapter;
import com.dalrator.sdk.ui.module.rate.RateWithImageItem;
import com.dalrator.sdk.ui.module.task.BaseTask;
import com.dalrator.sdk.ui.module.task.RateOperationTask;
import com.dalrator.sdk.ui.module.task.Task_Body_JsonEntity;
import com.dalrator.sdk.ui.module.task.UploadFilesAndMapTask;
import com.dalrator.sdk.ui.module.wuliushijie.release.WuliushijieTools;
import com.dalrator.sdk.ui.stage.PoiSearchActivity;
import com.dalrator.sdk.ui.stage.SpotliveTabBarRootActivity;
import com.dalrator.sdk.ui.stage.camera.DalratorCamera;
import com.dalrator.sdk.ui.view.ActionSheet;
import com.dalrator.sdk.ui.view.AyButton;
import com.dalrator.sdk.ui.view.AyDialog;
import com.dalrator.sdk.ui.view.DalratorGridView;
import com.dalrator.sdk.ui.view.RefreshListView;
import com.dalrator.sdk.ui.view.cropper.CropImageActivity;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen module that also receives user-info callbacks and the photo-source choice from the action
 * sheet.
 */
public class YXBBGrowingUpModule extends SpotliveModule implements
        GetUserInfoInterface, ActionSheet.ActionSheetListener {
    /**
     * List header inflated by initHeadView; it holds the user block and the empty-state block, and
     * is added as the list's header view.
     */
    LinearLayout headLayout;
    ImageView no_rate_img;
    TextView no_rate_txt;
    /**
     * Empty-state block; checkHasRatings shows it only while showRatingsList is empty.
     */
    LinearLayout no_rate_layout;
    RelativeLayout headBgLayout;
    SpotliveImageView head_bg, user_icon;
    TextView userName, userPoints;
    /**
     * Locally stored user, reloaded by setLayoutValue. getRateMessage reads its birthdate; if it
     * is null, the exception is caught there and the record loses its showDay and allDay fields.
     */
    UserInfo currentInfo;

    private LinearLayout commentsLayout;
    private RelativeLayout commentsTitleLayout;
    private ImageView backImg;
    private TextView fatie_screen_title;
    DalratorGridView dalratorGridView;
    MMChooseImgAdapter imageAdapter;
    /**
     * Action sheet button titles; index 0 (take photo) and index 1 (pick from the album) match the
     * cases in onOtherButtonClick.
     */
    String[] currentStr = { "拍照", "从相册中获取" };
    TextView imgTitle, imgCount;
    TextView heightTitle, weightTitle, dateTitle,
            dateValue;
    TextView heightDanwei, weightDanwei;
    EditText heightValue, weightValue, babyDesc;
    AyButton submit;

    /**
     * Category sent when creating the per-user product; releaseProduct only runs while it is
     * non-zero.
     */
    private long categoryId = 139;
    /**
     * Id of the user's product that records are attached to; 0 means not yet resolved, and
     * rateProduct does nothing while it is 0.
     */
    int productId = 0;
    Task_Body_JsonEntity task_Body_JsonEntity;
    YXBBRateAdapter yXBBRateAdapter;
    /**
     * List the adapter shows. The adapter keeps this reference, so both are rebound together
     * through notifyRatings whenever the list object is replaced.
     */
    List showRatingsList = new ArrayList();
    /**
     * Every row loaded so far across pages; after a load-more it is copied into showRatingsList.
     */
    private List allRatingsList = new ArrayList();

    /**
     * Maximum number of photos per record, used both as the grid adapter's limit and in the
     * add-cell check.
     */
    int IMG_count = 3;
    /**
     * REFRESH or LoadMore; it picks the requested page, the merge rule in notifySuccessResult and
     * the indicator closed in afterOperationList.
     */
    int currentState = 1;
    private int firstPage = 1;
    /**
     * Page the next load-more asks for; a refresh sets it to firstPage + 1, and each non-empty
     * later page increments it.
     */
    private int nextPage = firstPage;

    private static final int REFRESH = 1;
    private static final int LoadMore = 2;

    /**
     * Static, so it is shared by every instance. When it is true, the next resume or updateList
     * reloads from page 1 and then clears it.
     */
    public static boolean switchUserInfo = true;

    /**
     * Sizes come from the screen width, for example 1080 px gives grid cells of 360, spacing of 18
     * and an avatar of 216 px square. imagesUrl is created here so that the grid adapter and the
     * crop callback share one list.
     */
    public YXBBGrowingUpModule(Context context) {
        super(context);
        listView = new RefreshListView(context);
        gridView_w = SpotliveTabBarRootActivity.getScreenWidth() / 3;
        space = SpotliveTabBarRootActivity.getScreenWidth() / 60;
        int img_w = SpotliveTabBarRootActivity.getScreenWidth() / 5;
        params_img = new LinearLayout.LayoutParams(img_w, img_w);
        imagesUrl = new ArrayList();
    }

    @Override
    public void setAndStart(AyTransaction currentTransaction) {
        transaction = currentTransaction;
        mustLogin = true;
        item = MousekeTools.getItemFromItemId(
                currentTransaction.getTransactionId(),
                currentTransaction.getParentId());
        setTitle(item.getTitle());
        initMainLayout();
    }

    /**
     * The header must exist before addHeaderView. Both list listeners set currentState first, so
     * getProductsOfCurrentUser requests the right page without a progress dialog.
     */
    private void initMainLayout() {
        initHeadView();
        listView.addHeaderView(headLayout);
        currentLayout.addView(listView, params);
        initCommentsLayout();
        editRightBtn2Post();
        yXBBRateAdapter = new YXBBRateAdapter(showRatingsList);
        listView.setAdapter(yXBBRateAdapter);
        listView.setOnRefreshListener(new RefreshListView.OnRefreshListener() {
            public void onRefresh() {
                currentState = REFRESH;
                getProductsOfCurrentUser(true);
            }
        });

        listView.setOnLoadMoreListener(new RefreshListView.OnLoadMoreListener() {
            public void onLoadMore() {
                currentState = LoadMore;
                getProductsOfCurrentUser(true);
            }
        });
    }

    /**
     * Called from notifyRatings, so the empty-state block follows each rebind of the adapter.
     */
    private void checkHasRatings() {
        if (showRatingsList != null && showRatingsList.size() > 0) {
            no_rate_layout.setVisibility(View.GONE);
        } else {
            no_rate_layout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * REFRESH maps to firstPage, LoadMore to nextPage, and any other state value to page 0.
     */
    private int getCurrentPage() {
        int page = 0;
        switch (currentState) {
        case REFRESH:
            page = firstPage;
            break;
        case LoadMore:
            page = nextPage;
            break;
        }
        return page;
    }

    /**
     * Closes only the indicator that belongs to the current state: the pull header for a refresh
     * and the footer for a load-more.
     */
    private void afterOperationList() {
        if (listView == null)
            return;
        switch (currentState) {
        case REFRESH:
            listView.onRefreshComplete();
            break;

        case LoadMore:
            listView.hideFooterView();
            break;
        }
    }

    /**
     * Inflates the header, fills the empty-state text, hides the background image and the
     * empty-state image, and sizes the text from currentTxtSize.
     */
    private void initHeadView() {
        headLayout = (LinearLayout) View.inflate(context,
                ResourceIndex.getResourceId("R.layout.yxbb_grow_head"), null);
        no_rate_layout = (LinearLayout) findViewById(headLayout,
                ResourceIndex.getResourceId("R.id.yxbb_grow_head_no_rate_layout"));
        no_rate_txt = (TextView) findViewById(headLayout,
                ResourceIndex.getResourceId("R.id.yxbb_grow_head_no_rate_txt"));
        no_rate_img = (ImageView) findViewById(headLayout,
                ResourceIndex.getResourceId("R.id.yxbb_grow_head_no_rate_img"));
        no_rate_txt.setText("点击右上角添加宝贝成长，记录感动的每一瞬间");
        headLayout.setBackgroundColor(AppTitleColors.getTitleFallbackColor());
        no_rate_img.setVisibility(View.GONE);

        headBgLayout = (RelativeLayout) findViewById(headLayout,
                ResourceIndex.getResourceId("R.id.yxbb_grow_head_bg_layout"));
        head_bg = (SpotliveImageView) findViewById(headLayout,
                ResourceIndex.getResourceId("R.id.yxbb_grow_head_bg"));
        user_icon = (SpotliveImageView) findViewById(headLayout,
                ResourceIndex.getResourceId("R.id.yxbb_grow_head_img"));
        userName = (TextView) findViewById(headLayout,
                ResourceIndex.getResourceId("R.id.yxbb_grow_head_username"));
        userPoints = (TextView) findViewById(headLayout,
                ResourceIndex.getResourceId("R.id.yxbb_grow_head_points"));

        head_bg.setScaleType(ImageView.ScaleType.CENTER_CROP);
        head_bg.setVisibility(View.GONE);
        user_icon.setLayoutParams(params_img);
        userPoints.setTextColor(AppTitleColors.RED_BRIGHT);
        userName.setTextSize(currentTxtSize);
        userPoints.setTextSize(currentTxtSize - 1);

        // The header background takes a third of the screen height, for example 640 px on a 1920
        // px tall screen.
        int bg_h = SpotliveTabBarRootActivity.getScreenHeight() / 3;

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, bg_h);

        headBgLayout.setLayoutParams(params);
        // Fills the user fields once now; resume and afterGetUserInfo fill them again later.
        setLayoutValue();
        user_icon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // AvoidDoubleClick gates each tap; a passing tap opens the screen for editing the
                // user's info, handing it the engine's current user.
                if (AvoidDoubleClick.clickAble()) {
                    MousekeTools.displayNextUi(null, null, SpotLiveEngine.FRAME_TYPE_EditYXBBUserInfo, "", null,
                            SpotLiveEngine.userInfo, context);
                }
            }
        });
    }

    /**
     * Reads the stored user on each call, so an account switch shows up here. A null user leaves
     * the previous avatar, name and points in place.
     */
    private void setLayoutValue() {
        currentInfo = DalratorLoginAdapter.getUserInfoFromLocal();
        if (currentInfo != null) {
            currentInfo.showPersonImg(user_icon, true, true);
            userName.setText(currentInfo.getShowName());
            userPoints.setText("积分:" + currentInfo.getPoints());
        }
    }

    /**
     * Nothing is needed when the action sheet closes.
     */
    public void onDismiss(ActionSheet actionSheet, boolean isCancle) {
    }

    /**
     * Starts the camera or the gallery for a result, using DazibaoModule's request codes; any
     * other index does nothing.
     */
    public void onOtherButtonClick(ActionSheet actionSheet, int index) {
        switch (index) {
        case 0:
            Intent takeAPhotoIntent = new Intent();
            takeAPhotoIntent.setClass(context, DalratorCamera.class);
            ((FragmentActivity) context)
                    .startActivityForResult(takeAPhotoIntent,
                            DazibaoModule.RESULT_TAKE_PHOTO);
            break;
        case 1:
            Intent intent = new Intent(Intent.ACTION_PICK,
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            ((FragmentActivity) context).startActivityForResult(intent,
                    DazibaoModule.RESULT_LOAD_IMAGE);
            break;
        }
    }

    /**
     * Adds the cropped image path to imagesUrl, the list the grid adapter also holds, then re-sets
     * it and redraws the grid so the new thumbnail appears.
     */
    public void sendCropImageMessage(String imagePath) {
        super.sendCropImageMessage(imagePath);
        AyLog.d("CropImagePath", "cropPath => " + imagePath);
        imagesUrl.add(imagePath);
        if (imageAdapter != null) {
            imageAdapter.setImageUrls(imagesUrl);
            imageAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Passes a newly chosen or captured image on to the crop screen instead of adding it directly.
     */
    public void sendInitImageMessage(String imagePath) {
        super.sendInitImageMessage(imagePath);
        editImage(imagePath);
    }

    /**
     * The crop screen gets the source path under the before_crop_image extra; its result comes
     * back with the crop request code.
     */
    private void editImage(String imagePath) {
        Intent intent = new Intent(context, CropImageActivity.class);
        intent.putExtra("before_crop_image", imagePath);
        ((FragmentActivity) context).startActivityForResult(intent,
                DazibaoModule.RESULT_CropImage);
    }

    /**************************************************************************
     * 数据加载
     *************************************************************************/
    final void getProductsOfCurrentUser(final boolean hideDialog) {
        // Without a login it returns at once and leaves any refresh indicator open. Otherwise it
        // uses the stored product id, else the first of the user's products from the server, else
        // creates a new product.
        if (!DalratorLoginAdapter.hasLogin()) {
            return;
        }
        // getMySelfProductId also loads productId as a side effect, so syncRateS sees the stored
        // id.
        if (getMySelfProductId()) {
            syncRateS(hideDialog);
        } else {
            task_Body_JsonEntity = new Task_Body_JsonEntity(context);
            task_Body_JsonEntity.hideDialog(hideDialog);
            // Only page 1 of the user's products is requested, and the first entry is taken as
            // this screen's product.
            String currentUrl = DalratorConfSetting.CR_products_from_Release
                    + "?page=" + 1;
            task_Body_JsonEntity.setRequestUrl(currentUrl, null);
            task_Body_JsonEntity
                    .setResponseListener(new BaseTask.ResponseListener() {

                        @Override
                        public void onSuccess(String result) {
                            List merchantsProducts = MerchantsProduct
                                    .getMerchantsProductsFromJsonArray(result);
                            if (merchantsProducts.size() > 0) {
                                productId = ((MerchantsProduct) merchantsProducts
                                        .get(0)).getId();
                                // The id is stored so that later loads skip this request.
                                saveMySelfProductId(productId);
                                syncRateS(hideDialog);
                            } else {
                                // When the user has no product yet, one is created. After that,
                                // the list is only cleared; no ratings are fetched.
                                releaseProduct();
                            }
                        }

                        public void onFailed(String reason) {
                            // On failure the current rows are re-shown and the open indicator is
                            // closed.
                            notifyFailedResult();
                        }
                    });
            task_Body_JsonEntity.execute();

        }
    }

    /**
     * Written under the same key that getMySelfProductId reads and clearMySelfProductId resets.
     */
    final void saveMySelfProductId(int productId) {
        PreferenceUtil.init(context);
        PreferenceUtil.commitInt("myself_product_id", productId);
    }

    /**
     * Static so it can be called without an instance. It writes 0, which getMySelfProductId treats
     * as no product, so the next load resolves the id again.
     */
    public static void clearMySelfProductId(Context context) {
        PreferenceUtil.init(context);
        PreferenceUtil.commitInt("myself_product_id", 0);
    }

    /**
     * Only a positive stored id counts as present; a missing key falls back to 0 and returns
     * false.
     */
    private boolean getMySelfProductId() {
        PreferenceUtil.init(context);
        productId = PreferenceUtil.getInt("myself_product_id", 0);
        if (productId > 0) {
            return true;
        }
        return false;
    }

    /*
     * 发布用户商品
     */
    final void releaseProduct() {
        // categoryId starts at 139, so this branch runs unless that field is changed to 0.
        if (categoryId - 0 != 0) {
            // The request sends no files, only the map from getPostMap.
            UploadFilesAndMapTask task = new UploadFilesAndMapTask(context,
                    null, getPostMap());
            task.setCurrentUrl(DalratorConfSetting.CR_Release_the_product);
            task.setResponseListener(new BaseTask.ResponseListener() {

                @Override
                public void onSuccess(String result) {
                    try {
                        JSONObject jo = new JSONObject(result);
                        // A response without an err key changes nothing and only closes the
                        // indicator; a non-zero err shows a submit-failed dialog.
                        if (jo.has("err")) {
                            if (jo.getInt("err") == 0) {
                                productId = jo.getInt("pid");
                                saveMySelfProductId(productId);
                                // A newly created product has no records, so the list is emptied
                                // and redrawn.
                                showRatingsList.clear();
                                yXBBRateAdapter.notifyDataSetChanged();
                            } else {
                                AyDialog ayDialog = new AyDialog(context);
                                ayDialog.show("温馨提示",
                                        "提交失败");
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    afterOperationList();
                }

                public void onFailed(String reason) {
                    AyDialog ayDialog = new AyDialog(context);
                    ayDialog.show("温馨提示",
                            "提交失败");
                    afterOperationList();
                }
            });
            task.execute();
        }
    }

    /**
     * Builds the product fields as JSON and sends them as one string under requestData. startDate
     * is whole seconds by integer division, for example 12,345 ms becomes 12. Location, city and
     * region come from the engine's last known location and PoiSearchActivity's current names.
     */
    private Map getPostMap() {
        Map map = new HashMap();
        JSONObject jo = new JSONObject();
        try {
            jo.put("categoryId", categoryId);
            jo.put("name", "宝贝成长");
            jo.put("quantity", 1);
            jo.put("shortDescription", "宝贝成长空间");
            jo.put("startDate", System.currentTimeMillis() / 1000);
            jo.put("endDate", "");
            jo.put("brand", "宝贝");
            jo.put("sku", WuliushijieTools.getSku());
            jo.put("eDelivery", "no");
            jo.put("weight", 0.0);
            jo.put("unit", "kg");
            jo.put("shipping", "0");
            jo.put("price", 0);
            jo.put("minPrice", "0");
            jo.put("maxPrice", "0");
            jo.put("latitude", SpotLiveEngine.instance.readLastKnownLocation()
                    .getLatitude());
            jo.put("longitude", SpotLiveEngine.instance.readLastKnownLocation()
                    .getLongitude());
            jo.put("fromChinaMap", "no");
            jo.put("city", PoiSearchActivity.currentCityName);
            jo.put("region", PoiSearchActivity.currentProvinceName);
            jo.put("country", "China");
            jo.put("metaKeywords", "");
            jo.put("description", "");
            jo.put("metaDescription", "");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        map.put("requestData", jo.toString());
        return map;
    }

    /**
     * The page comes from getCurrentPage, so a refresh asks for page 1 and a load-more for
     * nextPage. The parse of "" + productId just yields productId again.
     */
    final void syncRateS(final boolean hideDialog) {
        RateOperationTask task = new RateOperationTask(context,
                getCurrentPage(), Integer.parseInt("" + productId), 0);
        task.hideDialog(hideDialog);
        task.setResponseListener(new BaseTask.ResponseListener() {

            @Override
            public void onSuccess(String result) {
                notifySuccessResult(result);
            }

            public void onFailed(String reason) {
                notifyFailedResult();
            }
        });
        task.execute();
    }

    /**
     * Keeps showRatingsList as it is, but rebinding still updates the empty-state block before the
     * indicator closes.
     */
    final void notifyFailedResult() {
        yXBBRateAdapter.notifyRatings(showRatingsList);
        afterOperationList();
    }

    /**
     * Merges a page of ratings according to currentState, then rebinds the adapter and closes the
     * indicator in both cases.
     */
    final void notifySuccessResult(String message) {
        List tempList = new ArrayList();
        RateBody rateBody = RateBody.getRateBody(message);
        switch (currentState) {
        case REFRESH:
            // For a refresh that cannot be parsed, both lists and nextPage stay as they were.
            if (rateBody == null) {
                break;
            }
            tempList = rateBody.getRows();
            // A refresh replaces both lists with the new rows and points nextPage at the page
            // after the first, page 2.
            allRatingsList.clear();
            showRatingsList.clear();
            for (int i = 0; i < tempList.size(); i++) {
                showRatingsList.add(tempList.get(i));
                allRatingsList.add(tempList.get(i));
            }
            nextPage = firstPage + 1;
            break;

        case LoadMore:
            // A load-more only accepts a response whose currentPage equals nextPage. Another
            // page's response leaves tempList empty, so nothing is added.
            if (rateBody != null
                    && rateBody.getBodyInfo().currentPage == nextPage) {
                tempList = rateBody.getRows();
            }
            for (int i = 0; i < tempList.size(); i++) {
                allRatingsList.add(tempList.get(i));
            }
            // Example: with nextPage 3 and 10 rows returned, allRatingsList grows by 10, nextPage
            // becomes 4 and showRatingsList is rebuilt from allRatingsList. An empty page leaves
            // nextPage and the shown list as they were.
            if (tempList.size() > 0) {
                nextPage++;
                showRatingsList.clear();
                for (int i = 0; i < allRatingsList.size(); i++) {
                    showRatingsList.add(allRatingsList.get(i));
                }
            }
            break;
        }
        yXBBRateAdapter.notifyRatings(showRatingsList);
        afterOperationList();
    }

    /**************************************************************************
     * 评论布局
     *************************************************************************/

    private void initCommentsLayout() {
        // The form is added over the module and starts hidden. The title bar is set up first, then
        // the fields, the photo grid and the two tap handlers.
        commentsLayout = (LinearLayout) View.inflate(context,
                ResourceIndex.getResourceId("R.layout.yxbb_rate_product_layout"), null);
        addView(commentsLayout, params);
        commentsLayout.setVisibility(View.GONE);
        initCommentsWindowTitleLayout();

        imgTitle = (TextView) findViewById(commentsLayout,
                ResourceIndex.getResourceId("R.id.yxbb_rate_product_img_title"));
        imgCount = (TextView) findViewById(commentsLayout,
                ResourceIndex.getResourceId("R.id.yxbb_rate_product_img_count"));

        heightTitle = (TextView) findViewById(commentsLayout,
                ResourceIndex.getResourceId("R.id.yxbb_rate_product_height"));
        heightValue = (EditText) findViewById(commentsLayout,
                ResourceIndex.getResourceId("R.id.yxbb_rate_product_height_value"));
        heightDanwei = (TextView) findViewById(commentsLayout,
                ResourceIndex.getResourceId("R.id.yxbb_rate_product_height_danwei"));

        weightTitle = (TextView) findViewById(commentsLayout,
                ResourceIndex.getResourceId("R.id.yxbb_rate_product_weight"));
        weightValue = (EditText) findViewById(commentsLayout,
                ResourceIndex.getResourceId("R.id.yxbb_rate_product_weight_value"));
        weightDanwei = (TextView) findViewById(commentsLayout,
                ResourceIndex.getResourceId("R.id.yxbb_rate_product_weight_danwei"));

        dateTitle = (TextView) findViewById(commentsLayout,
                ResourceIndex.getResourceId("R.id.yxbb_rate_product_date"));
        dateValue = (TextView) findViewById(commentsLayout,
                ResourceIndex.getResourceId("R.id.yxbb_rate_product_date_value"));

        babyDesc = (EditText) findViewById(commentsLayout,
                ResourceIndex.getResourceId("R.id.yxbb_rate_product_desc"));
        submit = (AyButton) findViewById(commentsLayout,
                ResourceIndex.getResourceId("R.id.yxbb_rate_product_post"));
        // Pink, light-grey and slate colors give the submit button its special look.
        submit.setSpecialBtn(context, AppTitleColors.PINK,
                AppTitleColors.LIGHT_GREY, AppTitleColors.SLATE);

        heightTitle.setText("身高 : ");
        weightTitle.setText("体重 : ");
        dateTitle.setText("日期 : ");
        heightValue.setHint("请输入");
        weightValue.setHint("请输入");
        dateValue.setHint("请选择");
        heightDanwei.setText("cm");
        weightDanwei.setText("kg");
        babyDesc.setHint("宝贝心情如何?");
        submit.setText("提交");

        heightTitle.setTextSize(currentTxtSize);
        weightTitle.setTextSize(currentTxtSize);
        dateTitle.setTextSize(currentTxtSize);
        heightValue.setTextSize(currentTxtSize);
        weightValue.setTextSize(currentTxtSize);
        dateValue.setTextSize(currentTxtSize);
        heightDanwei.setTextSize(currentTxtSize);
        weightDanwei.setTextSize(currentTxtSize);
        babyDesc.setTextSize(currentTxtSize);
        submit.setTextSize(currentTxtSize);

        dalratorGridView = (DalratorGridView) findViewById(commentsLayout,
                ResourceIndex.getResourceId("R.id.yxbb_rate_product_imgs"));
        setGridViewFunction();
        imgTitle.setText("宝贝靓照");
        imgCount.setText("(最多" + IMG_count + "张)");
        imgTitle.setTextSize(currentTxtSize);
        imgCount.setTextSize(currentTxtSize - 2);

        // The date field is a TextView, so its text only comes from the date picker's listener, in
        // yyyy-MM-dd form.
        dateValue.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (AvoidDoubleClick.clickAble()) {
                    showDialog();
                }
            }
        });

        submit.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Submits the record, after a double-tap check, through rateProduct, which
                // validates the fields before any request.
                if (AvoidDoubleClick.clickAble()) {
                    rateProduct();
                }
            }
        });
    }

    /**
     * Sets up the form's own title bar with a back icon that closes the form. Colors come from the
     * config, but when the engine's secret key equals either of two set values, a red or vermilion
     * bar with white text is used instead.
     */
    private void initCommentsWindowTitleLayout() {
        backImg = (ImageView) findViewById(commentsLayout,
                ResourceIndex.getResourceId("R.id.title_share"));
        backImg.setImageResource(DalratorConfSetting.app_back_icon);
        backImg.setVisibility(View.VISIBLE);
        backImg.setClickable(true);
        backImg.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (AvoidDoubleClick.clickAble()) {
                    hideCommentsLayout();
                }
            }
        });
        fatie_screen_title = (TextView) findViewById(commentsLayout,
                ResourceIndex.getResourceId("R.id.title_aylist"));
        commentsTitleLayout = (RelativeLayout) findViewById(commentsLayout,
                ResourceIndex.getResourceId("R.id.window_title_layout"));
        commentsTitleLayout.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, DalratorConfSetting.title_height));

        fatie_screen_title
                .setTextSize(DalratorConfSetting.window_title_txtsize);
        commentsTitleLayout
                .setBackgroundColor(DalratorConfSetting.app_title_layout_color);
        fatie_screen_title.setTextColor(DalratorConfSetting.app_title_color);
        if (SpotLiveEngine.SecretKey.equals("YOUR_APP_SECRET_KEY_1")) {
            commentsTitleLayout.setBackgroundColor(AppTitleColors.RED_BRIGHT);
            fatie_screen_title.setTextColor(AppTitleColors.WHITE);
        } else if (SpotLiveEngine.SecretKey.equals("YOUR_APP_SECRET_KEY_2")) {
            commentsTitleLayout.setBackgroundColor(AppTitleColors.VERMILION);
            fatie_screen_title.setTextColor(AppTitleColors.WHITE);
        }
    }

    /**
     * The module's right title button, labelled add, opens the record form.
     */
    private void editRightBtn2Post() {
        title_right_btn.setVisibility(View.VISIBLE);
        title_right_btn.setText("添加");
        title_right_btn.setTranBgBtn(context);
        title_right_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (AvoidDoubleClick.clickAble()) {
                    showCommentsLayout();
                }
            }
        });
    }

    /**
     * Visibility is set before the slide-in animation starts, so the animation plays on a visible
     * view.
     */
    final void showCommentsLayout() {
        commentsLayout.setVisibility(View.VISIBLE);
        commentsLayout.startAnimation(AnimationTools.inFromBottomAnimation());
    }

    /**
     * The slide-out animation starts, and the view is set to GONE right after.
     */
    final void hideCommentsLayout() {
        commentsLayout.startAnimation(AnimationTools.outToBottomAnimation());
        commentsLayout.setVisibility(View.GONE);
    }

    /**************************************************************************
     * 添加宝贝成长
     *************************************************************************/

    final void rateProduct() {
        // Needs a resolved productId and a valid form. The record is sent as the selected image
        // files plus a map whose message field is the JSON from getRateMessage.
        if (productId + 0 != 0 && checkRateInfo()) {
            UploadFilesAndMapTask task = new UploadFilesAndMapTask(context,
                    UploadFile.getUploadFiles(imagesUrl),
                    getRateProductPostMap(productId, getRateMessage()));
            task.setCurrentUrl(DalratorConfSetting.CR_Rate_Product);
            task.setUploadListener(new UploadFilesAndMapTask.SubsidyUploadListener() {

                @Override
                public void onSuccess(final String result) {
                    // An err of 0 shows a success dialog with only a confirm button. A non-zero
                    // err shows an upload-failed dialog, and a response without err shows nothing.
                    AyDialog ayDialog = new AyDialog(context);
                    try {
                        JSONObject jo = new JSONObject(result);
                        if (jo.has("err")) {
                            if (jo.getInt("err") == 0) {
                                ayDialog.show("温馨提示",
                                        "添加成功");
                                ayDialog.hideCancelBtn();
                                ayDialog.setListener(new AyDialog.AyDialogListener() {

                                    @Override
                                    public void afterClick() {
                                        // After confirmation the response is parsed again, and its
                                        // pageData, if present, replaces the list.
                                        try {
                                            JSONObject jo = new JSONObject(
                                                    result);
                                            String pageData = null;
                                            if (jo.has("pageData")) {
                                                pageData = jo
                                                        .getString("pageData");
                                            }
                                            RateBody rateBody = RateBody
                                                    .getRateBody(pageData);
                                            if (rateBody != null) {
                                                // showRatingsList now points to the new rows object.
                                                // notifyRatings rebinds the adapter to it,
                                                // allRatingsList is rebuilt from it, and nextPage
                                                // restarts at page 2.
                                                showRatingsList = rateBody
                                                        .getRows();
                                                allRatingsList.clear();
                                                allRatingsList.addAll(showRatingsList);
                                                nextPage = firstPage + 1;
                                                yXBBRateAdapter
                                                        .notifyRatings(showRatingsList);
                                            }
                                            // The form is reset and closed even when pageData is
                                            // missing or unparsable, because these steps sit
                                            // outside the rateBody check.
                                            imagesUrl.clear();
                                            imageAdapter.setImageUrls(imagesUrl);
                                            imageAdapter.notifyDataSetChanged();
                                            heightValue.setText("");
                                            weightValue.setText("");
                                            dateValue.setText("");
                                            babyDesc.setText("");
                                            hideCommentsLayout();
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                            } else {
                                ayDialog.show("温馨提示",
                                        "上传失败");
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailed() {
                    AyDialog ayDialog = new AyDialog(context);
                    ayDialog.show("温馨提示",
                            "添加失败");
                }
            });
            task.execute();
        }
    }

    /**
     * Builds the write request for a new rating: id 0 and the product id, with the message added
     * only when it is non-empty, all sent as a string under requestData.
     */
    private Map getRateProductPostMap(long productId, String message) {
        Map map = new HashMap();
        JSONObject jo = new JSONObject();
        try {
            jo.put("operation", "write");
            jo.put("id", 0);
            jo.put("product", productId);
            if (message.length() > 0) {
                jo.put("message", message);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String requestData = jo.toString();
        AyLog.d("AuditTask", "提交的json-->" + requestData);
        map.put("requestData", requestData);
        return map;
    }

    /**
     * Packs the form into a JSON message read back by the list adapter: title holds the mood text,
     * and weight and stature get units around the input, for example 12.5 becomes 体重12.5kg.
     * showDay holds the user's birthdate, and allDay holds the day gap that
     * MousekeTools.getGapCount finds between the birthdate and the chosen date. A parse or null
     * failure is caught, so fields put before it stay and later ones are dropped.
     */
    private String getRateMessage() {
        String height = heightValue.getText().toString();
        String weight = weightValue.getText().toString();
        String date = dateValue.getText().toString();
        String title = babyDesc.getText().toString();

        JSONObject jo = new JSONObject();
        try {
            jo.put("title", title);
            jo.put("weight", "体重" + weight + "kg");
            jo.put("stature", "身高" + height + "cm");
            jo.put("showDay", currentInfo.getBirthdate());
            jo.put("allDay", "出生"
                    + (MousekeTools.getGapCount(ConverToDate(currentInfo.getBirthdate()),
                            ConverToDate(date)) + "天"));
        } catch (Exception e1) {
            e1.printStackTrace();
        }

        return jo.toString();
    }

    /**
     * Parses yyyy-MM-dd strings, the format dateListener writes; other input throws
     * ParseException.
     */
    public static Date ConverToDate(String strDate) throws ParseException {
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        return df.parse(strDate);
    }

    /**
     * Checks height, weight, date and mood in that order and prompts only for the first empty one;
     * only completely empty strings count as missing.
     */
    private boolean checkRateInfo() {
        String height = heightValue.getText().toString();
        String weight = weightValue.getText().toString();
        String date = dateValue.getText().toString();
        String title = babyDesc.getText().toString();
        boolean flag = false;
        if (height.equals("")) {
            AyDialog.showSimpleMsg(context, "请输入宝贝的身高");
        } else if (weight.equals("")) {
            AyDialog.showSimpleMsg(context, "请输入宝贝的体重");
        } else if (date.equals("")) {
            AyDialog.showSimpleMsg(context, "请选择日期");
        } else if (title.equals("")) {
            AyDialog.showSimpleMsg(context, "请输入宝贝心情");
        } else {
            flag = true;
        }
        return flag;
    }

    /**************************************************************************
     * 图片上传
     *************************************************************************/
    List imagesUrl;
    int gridView_w;
    int space;
    LinearLayout.LayoutParams params_img;

    /**
     * Sets up the photo grid with four columns, shared spacing and the three-photo limit, bound to
     * the imagesUrl list that sendCropImageMessage appends to.
     */
    private void setGridViewFunction() {
        dalratorGridView
                .requestDisallowInterceptTouchEvent(false);
        dalratorGridView.setVerticalSpacing(space);
        dalratorGridView.setHorizontalSpacing(space);
        dalratorGridView.setPadding(space, space, space, space);
        // A transparent selector removes the yellow highlight a GridView shows on selection.
        dalratorGridView.setSelector(new ColorDrawable(0));// 去掉GridView选中时的黄色背景
        imageAdapter = new MMChooseImgAdapter(context, space);
        imageAdapter.setColumn(4);
        imageAdapter.setImageUrls(imagesUrl);
        imageAdapter.setMaxCount(IMG_count);
        dalratorGridView.setAdapter(imageAdapter);
        dalratorGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                    long id) {
                if (AvoidDoubleClick.clickAble()) {
                    int size = imagesUrl.size();
                    AyLog.d("UploadInfo", "size=>" + size + " position=>"
                            + position + " count=>" + IMG_count);
                    // Only the cell right after the existing photos, the add cell, reacts.
                    // Example: with 2 photos, tapping position 2 opens the source sheet; with 3
                    // photos, tapping position 3 shows the limit toast. Taps on photo cells do
                    // nothing here.
                    if (position == size) {
                        if (size == IMG_count) {
                            AyLog.d("UploadInfo", "已经添加了" + IMG_count + "张图片");
                            Toast.makeText(getContext(),
                                    "已经添加了" + IMG_count + "张图片",
                                    Toast.LENGTH_SHORT).show();
                        } else {
                            showActionSheet();
                        }
                    }
                }
            }
        });
    }

    /**
     * The module itself is the listener, so the chosen index arrives in onOtherButtonClick.
     */
    final void showActionSheet() {
        ActionSheet
                .createBuilder(context,
                        ((FragmentActivity) context).getSupportFragmentManager())
                .setCancelButtonTitle("Cancel").setOtherButtonTitles(currentStr)
                .setCancelableOnTouchOutside(true).setListener(this).show();
    }

    /**
     * Views of one record row, cached in the row's tag so that recycled rows skip the lookups.
     */
    class ViewHolder {
        TextView date, height, weight, days, mood;
        DalratorGridView dalratorGridView;
        RateUpdateImgAdapter imgAdapter;
    }

    /**
     * Shows records from the list it was given. getItem returns the position itself and getItemId
     * is always 0.
     */
    class YXBBRateAdapter extends BaseAdapter {
        int count;
        List ratingsList;

        public YXBBRateAdapter(List ratingsList) {
            this.ratingsList = ratingsList;
        }

        @Override
        public int getCount() {
            // Reads the size on each call, so a list changed in place shows its new size after
            // notifyDataSetChanged.
            count = ratingsList.size();
            return count;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int id) {
            return 0;
        }

        /**
         * Inflates and styles a row only when there is no view to reuse. Each row's image adapter
         * uses cells of gridView_w - space, for example 360 - 18 = 342 px.
         */
        @Override
        public View getView(final int position, View convertView,
                ViewGroup parent) {
            final YXBBGrowingUpModule.ViewHolder holder;
            if (convertView == null) {
                holder = new YXBBGrowingUpModule.ViewHolder();
                convertView = View.inflate(context,
                        ResourceIndex.getResourceId("R.layout.yxbb_rate_product_item"), null);
                holder.date = (TextView) convertView
                        .findViewById(ResourceIndex.getResourceId("R.id.yxbb_rate_product_time"));
                holder.height = (TextView) convertView
                        .findViewById(ResourceIndex.getResourceId("R.id.yxbb_rate_product_height"));
                holder.weight = (TextView) convertView
                        .findViewById(ResourceIndex.getResourceId("R.id.yxbb_rate_product_weight"));
                holder.days = (TextView) convertView
                        .findViewById(ResourceIndex.getResourceId("R.id.yxbb_rate_product_days"));
                holder.mood = (TextView) convertView
                        .findViewById(ResourceIndex.getResourceId("R.id.yxbb_rate_product_mood"));

                holder.height.setTextColor(AppTitleColors.SALMON);
                holder.weight.setTextColor(AppTitleColors.SALMON);
                holder.days.setTextColor(AppTitleColors.SALMON);

                holder.date.setTextSize(currentTxtSize - 2);
                holder.height.setTextSize(currentTxtSize - 2);
                holder.weight.setTextSize(currentTxtSize - 2);
                holder.days.setTextSize(currentTxtSize - 2);
                holder.mood.setTextSize(currentTxtSize - 2);

                holder.dalratorGridView = (DalratorGridView) convertView
                        .findViewById(ResourceIndex.getResourceId("R.id.yxbb_rate_product_gridview"));
                holder.dalratorGridView.setGravity(Gravity.CENTER);
                holder.dalratorGridView.setVerticalSpacing(space);
                holder.dalratorGridView.setHorizontalSpacing(space);
                holder.imgAdapter = new RateUpdateImgAdapter(
                        YXBBGrowingUpModule.this.context, gridView_w - space);

                convertView.setTag(holder);
            } else {
                holder = (YXBBGrowingUpModule.ViewHolder) convertView.getTag();
            }
            RateWithImageItem rateWithImageItem = (RateWithImageItem) ratingsList
                    .get(position);
            List imgList = rateWithImageItem.getImages();
            // A record with no images hides its grid; otherwise the images are set and the adapter
            // is attached again, so a recycled row shows the current record's images.
            if (imgList.size() == 0) {
                holder.dalratorGridView.setVisibility(View.GONE);
            } else {
                holder.dalratorGridView.setVisibility(View.VISIBLE);
                holder.imgAdapter.setImages(imgList);
                holder.dalratorGridView.setAdapter(holder.imgAdapter);
            }

            // The message is the JSON written by getRateMessage, and each field is set only when
            // its key is present. Non-JSON text is caught and logged.
            String message = rateWithImageItem.getMessage();
            try {
                JSONObject jo = new JSONObject(message);
                if (jo.has("showDay")) {
                    holder.date.setText(jo.getString("showDay"));
                }
                if (jo.has("weight")) {
                    holder.weight.setText(jo.getString("weight"));
                }
                if (jo.has("stature")) {
                    holder.height.setText(jo.getString("stature"));
                }
                if (jo.has("allDay")) {
                    holder.days.setText(jo.getString("allDay"));
                }
                if (jo.has("title")) {
                    holder.mood.setText(jo.getString("title"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return convertView;
        }

        /**
         * Replaces the list reference, updates the empty-state block, then redraws.
         */
        public void notifyRatings(List ratingsList) {
            this.ratingsList = ratingsList;
            checkHasRatings();
            notifyDataSetChanged();
        }
    }

    /**
     * Formats the picked date as yyyy-MM-dd. The picker's month is zero-based, so index 2 becomes
     * 03, and day 7 becomes 07.
     */
    DatePickerDialog.OnDateSetListener dateListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker picker, int year, int month, int day) {
            int newMonth = month + 1;
            StringBuffer newM = new StringBuffer();
            if (newMonth < 10) {
                newM.append("0").append("" + newMonth);
            } else {
                newM.append("" + newMonth);
            }
            StringBuffer newD = new StringBuffer();
            if (day < 10) {
                newD.append("0").append("" + day);
            } else {
                newD.append("" + day);
            }
            dateValue.setText(year + "-" + newM.toString() + "-"
                    + newD.toString());
        }
    };

    final void showDialog() {
        DatePickerDialog dateDialog = createDateDialog();
        dateDialog.show();
    }

    /**
     * The picker opens on the current date from the default Calendar.
     */
    private DatePickerDialog createDateDialog() {
        Calendar calendar = Calendar.getInstance();

        DatePickerDialog dialog = new DatePickerDialog(context, dateListener,
                calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));
        return dialog;
    }

    /*
     * afterGetUserInfo,onResume,updateList 三个函数监听是否切换账号，以重置页面上用户的信息
     */
    @Override
    public void afterGetUserInfo(String result) {
        setLayoutValue();
    }

    @Override
    public void spotliveOnResume() {
        super.spotliveOnResume();
        if (DalratorLoginAdapter.needLogin(transaction, this, mustLogin)) {
            showLoginUi();
        } else {
            hideLoginUi();
            if (switchUserInfo) {
                nextPage = firstPage;
                currentState = REFRESH;
                getProductsOfCurrentUser(false);
                switchUserInfo = false;
            }
            setLayoutValue();
        }
    }

    /**
     * Does the same reload as spotliveOnResume when switchUserInfo is set, but without the login
     * check; it also hides the base module's no-data layout.
     */
    public void updateList() {
        super.updateList();
        hideNodataLayout();
        if (switchUserInfo) {
            nextPage = firstPage;
            currentState = REFRESH;
            getProductsOfCurrentUser(false);
            switchUserInfo = false;
        }
        setLayoutValue();
    }
}
