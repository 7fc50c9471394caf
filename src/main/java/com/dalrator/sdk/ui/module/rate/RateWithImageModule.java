/*
 * Shows the ratings for one target and lets the user post a new rating with a star score, up to
 * 200 characters of text and up to three cropped photos. The static fields pick the target: a
 * product, a merchant, or a user when rateUserInfo is set. setAndStart drives setup. It resolves
 * the target into rateId, rateType, rateUrl and rateIdName, builds the hidden send panel and the
 * list header, then fetches ratings through syncRateS. Fetched or posted results replace
 * ratingsList and pass through RatingAdapter.notifyRatings, which refreshes the list, the count
 * banner and the empty-state view. Photos go from the action sheet through cropping into
 * imagesUrl, and uploadFile sends them with the JSON that getPostMap builds.
 */
package com.dalrator.sdk.ui.module.rate;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalrator.apps.main.AppTitleColors;
import com.dalrator.myapp.ActivityStack;
import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.RatingTools;
import com.dalrator.sdk.engine.ResourceIndex;
import com.dalrator.sdk.engine.CurrentApp;
import com.dalrator.sdk.engine.SpotLiveEngine;
import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.handler.DalratorRatings;
import com.dalrator.sdk.helpers.UserInfo;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.tools.AnimationTools;
import com.dalrator.sdk.tools.AvoidDoubleClick;
import com.dalrator.sdk.tools.AyLog;
import com.dalrator.sdk.tools.imagecache.SpotliveImageView;
import com.dalrator.sdk.tools.imagecache.WebImageCache;
import com.dalrator.sdk.tools.merchants.Merchants;
import com.dalrator.sdk.tools.merchants.MerchantsProduct;
import com.dalrator.sdk.ui.module.base.SpotliveModule;
import com.dalrator.sdk.ui.module.dazibao.DazibaoModule;
import com.dalrator.sdk.ui.module.login.UploadFile;
import com.dalrator.sdk.ui.module.protocole.RatingListener;
import com.dalrator.sdk.ui.module.task.BaseTask;
import com.dalrator.sdk.ui.module.task.RateOperationTask;
import com.dalrator.sdk.ui.module.task.Task_Body_JsonEntity;
import com.dalrator.sdk.ui.module.task.UploadFilesAndMapTask;
import com.dalrator.sdk.ui.stage.SpotliveTabBarRootActivity;
import com.dalrator.sdk.ui.stage.camera.DalratorCamera;
import com.dalrator.sdk.ui.view.ActionSheet;
import com.dalrator.sdk.ui.view.AyButton;
import com.dalrator.sdk.ui.view.AyDialog;
import com.dalrator.sdk.ui.view.AyEditText;
import com.dalrator.sdk.ui.view.DalratorGridView;
import com.dalrator.sdk.ui.view.CustomProgressDialog;
import com.dalrator.sdk.ui.view.EditText_Login;
import com.dalrator.sdk.ui.view.RefreshListView;
import com.dalrator.sdk.ui.view.TextView_Login;
import com.dalrator.sdk.ui.view.cropper.CropImageActivity;
import com.dalrator.sdk.ui.view.customdialog.CustomDialog;
import com.dalrator.sdk.ui.view.emoji.EmojiParser;
import com.dalrator.sdk.ui.view.emoji.ParseEmojiMsgUtil;
import com.dalrator.sdk.ui.view.emoji.SelectFaceHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RateWithImageModule extends SpotliveModule implements RatingListener, ActionSheet.ActionSheetListener {

    /**
     * Static, so one listener is shared by every instance and outlives the module. In uploadFile,
     * onSuccess fires after the user closes the success dialog. onFailed fires on a non-zero err
     * or an unparsable response. Neither fires when the upload task itself reports failure.
     */
    public static AfterRateListener afterRateListener;

    public interface AfterRateListener {
        void onSuccess();

        void onFailed();
    }

    /**
     * Message codes for handler. The two values must stay distinct, because handleMessage picks
     * its action by msg.what alone.
     */
    private final int clearRating = 1;
    private final int refreshRating = 2;

    /**
     * Static target selection that the caller sets before setAndStart. initRateParameter prefers
     * rateProduct over rateMerchants. A non-null rateUserInfo switches the header, the fetch
     * request, the post body and the upload URL to the person mode.
     */
    public static Merchants rateMerchants;
    public static MerchantsProduct rateProduct;
    public static UserInfo rateUserInfo;
    /**
     * Sent as orderNumber only in person mode, and only when non-null.
     */
    public static String currentOrderNumber;
    /**
     * Filled by initRateParameter. rateId and rateType feed RateOperationTask, rateUrl is the
     * upload target, and rateIdName is the JSON key that carries rateId in getPostMap.
     */
    private int rateId;
    private int rateType;
    private String rateUrl;// rate operation url.
    private String rateIdName;

    /**
     * Static flag. When false, editQrcode2Rate hides the add button and the empty state shows a
     * plain fixed text instead of the invitation to rate.
     */
    public static boolean canRate = true;
    private AyButton addRate;

    private RatingBar ratingBar, sendRatingBar;// Ratings module bar.
    private AyButton ratingTotal;
    private TextView ratingTitle;// Ratings textview
    private RelativeLayout ratingTitleLayout;
    private RelativeLayout ratingLayout, commentsTitleLayout;
    private ImageView icons, backImg;
    private TextView txt_evaluation, fatie_screen_title;
    /**
     * Score shown in the header bar. refreshRating falls back to 5 when no usable score is
     * available.
     */
    private float ratingScore = 0;
    private LinearLayout headView, commentsLayout;
    private LinearLayout.LayoutParams iconsParams;
    private AyButton title_send;

    RatingAdapter ratingAdapter;
    private LinearLayout listLayout;
    LinearLayout rateUserInfoHead;
    /**
     * Items must be RateWithImageItem, because RatingAdapter.getView casts them. Each successful
     * fetch or post replaces the list with the server rows; it never appends to it.
     */
    List ratingsList = new ArrayList();// Ratings content list.
    AyEditText sendRatingEditText;

    private LinearLayout sendRatingLayout;

    DalratorGridView dalratorGridView;
    SpotliveImageView rateUserInfoHeadIcon;
    TextView_Login rateUserInfoHeadName, rateUserInfoHeadCarNumber;
    TextView countView;// the total count show.

    UploadImageAdapter imageAdapter;
    /**
     * Gap between grid cells, set in the constructor to one twentieth of a grid column.
     */
    int space = 0;
    /**
     * Icons for the trailing add cell of the upload grid: photo when no image is chosen yet, add
     * once at least one is.
     */
    int add = ResourceIndex.getResourceId("R.drawable.upload_info_add");
    int photo = ResourceIndex.getResourceId("R.drawable.upload_info_photo");
    LinearLayout imglayout;
    TextView imageCountTag;

    // these elements for update user info start.
    SpotliveImageView rightPhoneIcon;
    // these elements for update user info end.

    private static final int totalCount = 200;
    /**
     * Limit on attached photos. UploadImageAdapter.getCount and updateImageCountTag keep to the
     * same limit of three.
     */
    private static final int IMG_count = 3;
    RelativeLayout send_rating_value_layout;

    /**
     * Starts at 1 and goes up by one on each successful fetch in syncRateS. setAndStart is the
     * only caller shown, and it passes page as it is at that time.
     */
    int page = 1;

    /**
     * Last rating body received. refreshRating reads its priceRat for the header score; null means
     * a default score of 5.
     */
    RateBody currentbody;

    AyButton rightBtn;
    ImageView ratingBack;
    AyButton send_rating_key;
    TextView currentTxtCount;
    TextView totalTxtCount;

    View addFaceToolView;
    EditText_Login msgContext;
    SelectFaceHelper mFaceHelper;
    boolean isVisbilityFace = false;

    /**
     * Created when a comment is sent from the comments title bar. afterdeleteRating,
     * ratingUnsuccess and updateRating dismiss it and set it back to null.
     */
    CustomProgressDialog customProgressDialog;
    UploadFilesAndMapTask uploadTask;
    /**
     * Uses the looper of the thread that builds the module. clearRating and refreshRating, which
     * touch views, therefore run there even when the message comes from a task callback.
     */
    final Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case clearRating:
                    clearRating();
                    break;
                case refreshRating:
                    refreshRating();
                    break;
            }
        }
    };

    /**
     * Runs the base cleanup first. It then adds this module's own views to the base class list
     * allViewsInLayout so the base can release them with the rest.
     */
    @Override
    public void clearChildMemery() {
        super.clearChildMemery();
        allViewsInLayout.add(sendRatingLayout);
        allViewsInLayout.add(ratingLayout);
        allViewsInLayout.add(ratingBar);
        allViewsInLayout.add(sendRatingBar);
        allViewsInLayout.add(txt_evaluation);
        allViewsInLayout.add(ratingTitle);
        allViewsInLayout.add(sendRatingEditText);
        allViewsInLayout.add(ratingTitleLayout);
        allViewsInLayout.add(listLayout);
    }

    @Override
    public void ayRecycle() {
        super.ayRecycle();
    }

    /**
     * Re-checks the empty state each time the module resumes, because ratingsList may have changed
     * while it was away.
     */
    @Override
    public void spotliveOnResume() {
        super.spotliveOnResume();
        checkHasRatings();
    }

    /**
     * Sizes the upload grid from the screen width. On a 1080 px screen, gridView_w is 1080/4 = 270
     * and space is 270/20 = 13 after integer division, so each thumbnail is 270 - 13 = 257 px. The
     * order of currentStr (camera first, then file) must match the index cases in
     * onOtherButtonClick.
     */
    public RateWithImageModule(Context context) {
        super(context);
        listView = new RefreshListView(context);
        listLayout = new LinearLayout(context);

        gridView_w = SpotliveTabBarRootActivity.getScreenWidth() / 4;
        space = gridView_w / 20;
        currentStr = new String[]{MousekeTools.getTextFromResId(context, "get_picture_camera"),
                MousekeTools.getTextFromResId(context, "get_picture_file")};

    }

    /**
     * Must run before syncRateS and uploadFile, because both read the fields set here. A product
     * takes priority over a merchant. The merchant id string is parsed to an int.
     */
    private void initRateParameter() {
        if (rateProduct != null) {
            rateId = rateProduct.getId();
            rateType = 0;
            rateUrl = DalratorConfSetting.CR_Rate_Product;
            rateIdName = "product";
        } else if (rateMerchants != null) {
            rateId = Integer.parseInt(rateMerchants.getId());
            rateType = 1;
            rateUrl = DalratorConfSetting.CR_Rate_Merchants;
            rateIdName = "booth";
        } else if (rateUserInfo != null) {

        }

    }

    /**
     * Builds the list header and adds the list to currentLayout. The header is attached here,
     * before setAndStart calls setAdapter, which older ListView versions require.
     */
    private void initRatingUi() {
        initHeadView();
        listView.addHeaderView(headView);
        LinearLayout.LayoutParams listViewLayoutParams = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // Weight 1 lets the list take the remaining height of currentLayout.
        listViewLayoutParams.weight = 1;
        currentLayout.addView(listView, listViewLayoutParams);
    }

    /**
     * The count banner is added after the rating or person header, so it sits below it. It starts
     * at zero until notifyRatings supplies the real count.
     */
    private void initHeadView() {
        headView = new LinearLayout(context);
        headView.setOrientation(LinearLayout.VERTICAL);

        countView = new TextView(context);
        countView.setTextSize(currentTxtSize);
        countView.setTextColor(AppTitleColors.SLATE);
        countView.setBackgroundResource(ResourceIndex.getResourceId("R.drawable.bg_black_bian_no_yuanjiao"));
        countView.setGravity(Gravity.CENTER);

        addNormalHeadView();

        headView.addView(countView);
        updateCountView(0);
    }

    /**
     * Builds one of two headers. Without rateUserInfo it shows the overall rating bar and score
     * text. With rateUserInfo it shows a person card with avatar, name, car number, star bar and
     * call button. In both cases ratingBar is assigned here, and refreshRating needs it.
     */
    private void addNormalHeadView() {

        if (rateUserInfo == null) {
            ratingLayout = ((RelativeLayout) View.inflate(context, ResourceIndex.getResourceId("R.layout.rating_module_layout"), null));

            ratingBar = (RatingBar) ratingLayout.findViewById(ResourceIndex.getResourceId("R.id.rating_score_value"));

            ratingTotal = (AyButton) findViewById(ratingLayout, ResourceIndex.getResourceId("R.id.rating_score_name"));
            // The colours given to setSpecialBtn are the button's own colour, then light grey and
            // white.
            ratingTotal.setSpecialBtn(context, Color.rgb(215, 75, 55), AppTitleColors.LIGHT_GREY, AppTitleColors.WHITE);

            ratingTotal.setText(MousekeTools.getTextFromResId(context, ResourceIndex.getResourceId("R.string._overall_rating_")));
            ratingTotal.setTextSize(currentTxtSize - 2);

            txt_evaluation = (TextView) findViewById(ratingLayout, ResourceIndex.getResourceId("R.id.rating_score_value_num"));
            txt_evaluation.setTextColor(AppTitleColors.TANGERINE);
            txt_evaluation.setTextSize(currentTxtSize - 2);

            headView.addView(ratingLayout);

        } else {
            // Sizes scale with the screen width. On a 1080 px screen the padding is 13 px, the
            // avatar 216 px square and the call icon 120 px square.
            int padding = SpotliveTabBarRootActivity.getScreenWidth() / 80;
            rateUserInfoHead = (LinearLayout)
                    View.inflate(context, ResourceIndex.getResourceId("R.layout.wlsj_driver_nearby_item"), null);
            rateUserInfoHead.setPadding(padding, padding, padding, padding);

            int carWidth = SpotliveTabBarRootActivity.getScreenWidth() / 5;
            LinearLayout.LayoutParams rateUserInfoHeadIconParams = new LinearLayout.LayoutParams(carWidth, carWidth);
            rateUserInfoHeadIcon = (SpotliveImageView)
                    findViewById(rateUserInfoHead, ResourceIndex.getResourceId("R.id.driver_nearby_item_icon"));
            rateUserInfoHeadIcon.setLayoutParams(rateUserInfoHeadIconParams);
            rateUserInfoHeadIcon.setScaleType(ImageView.ScaleType.CENTER_CROP);

            ratingBar = (RatingBar) findViewById(rateUserInfoHead, ResourceIndex.getResourceId("R.id.driver_nearby_rating_bar"));
            rateUserInfoHeadName = (TextView_Login)
                    findViewById(rateUserInfoHead, ResourceIndex.getResourceId("R.id.driver_nearby_item_name"));
            rateUserInfoHeadCarNumber = (TextView_Login)
                    findViewById(rateUserInfoHead, ResourceIndex.getResourceId("R.id.driver_nearby_item_carnum"));

            // The distance field of the shared row layout is not used in this header, so it is
            // hidden.
            findViewById(rateUserInfoHead, ResourceIndex.getResourceId("R.id.driver_nearby_dis")).setVisibility(View.GONE);

            rightPhoneIcon = (SpotliveImageView)
                    findViewById(rateUserInfoHead, ResourceIndex.getResourceId("R.id.driver_nearby_item_right_icon"));
            rightPhoneIcon.setVisibility(View.VISIBLE);
            rightPhoneIcon.setImageResource(ResourceIndex.getResourceId("R.drawable.wlsj_nearby_phone_icon"));
            carWidth = SpotliveTabBarRootActivity.getScreenWidth() / 9;
            LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(carWidth, carWidth);
            rightPhoneIcon.setLayoutParams(iconParams);

            rightPhoneIcon.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // AvoidDoubleClick.clickAble guards every click handler in this module, so
                    // repeated fast taps do not open duplicate dialogs or screens.
                    if (AvoidDoubleClick.clickAble()) {
                        AyDialog.showCallPhoneDialog(context, rateUserInfo.getPhone());
                    }
                }
            });

            rateUserInfoHeadName.setTextColor(Color.BLACK);
            rateUserInfo.showPersonImg(rateUserInfoHeadIcon);
            rateUserInfoHeadName.setText(rateUserInfo.getShowName());

            String car = rateUserInfo.getCarNumber();
            // Treats null, an empty string and the literal text "null" as having no car number,
            // and shows a fixed placeholder instead.
            if (car == null || car.equals("") || car.equals("null")) {
                car = "暂无";
            }

            rateUserInfoHeadCarNumber.setText("车牌号 : " + car);
            headView.addView(rateUserInfoHead);

        }

    }

    /**
     * Normally runs through handler after sendRefreshRatingMsg. priceRat is joined with an empty
     * string before parsing, so a null priceRat becomes the text "null". That fails to parse and
     * gives 5. An exception thrown by getBodyInfo() also lands in the catch and gives 5.
     */
    final void refreshRating() {
        if (currentbody == null) {
            ratingScore = 5;
        } else {
            try {
                ratingScore = Float.parseFloat(currentbody.getBodyInfo().priceRat + "");
            } catch (Exception e) {
                ratingScore = 5;
            }
        }
        ratingBar.setRating(ratingScore);
        // txt_evaluation exists only in the product and merchant header. In person mode it is null
        // and only the star bar is updated.
        if (txt_evaluation != null)
            txt_evaluation.setText(MousekeTools.getRatingKey(ratingScore)
                    + MousekeTools.getTextFromResId(context, ResourceIndex.getResourceId("R.string._unit_points_")));
    }

    /**
     * Wraps the number in the localized before and after texts, each padded with one space. The
     * number is then enlarged to one twentieth of the screen width and coloured scarlet. For
     * example, if beforeCount is 4 characters long and count is 12, the span covers indices 4 to
     * 6, which is exactly the digits "12".
     */
    private void updateCountView(int count) {
        String beforeCount = MousekeTools.getTextFromResId(context, ResourceIndex.getResourceId("R.string._before_count_")) + " ";

        String afterCount = " " + MousekeTools.getTextFromResId(context, ResourceIndex.getResourceId("R.string._after_count_"));
        String tip = beforeCount + count + afterCount;
        int beforeLen = beforeCount.length();
        int afterLen = afterCount.length();
        int countLen = tip.length();
        SpannableString spanTip = new SpannableString(tip);
        spanTip.setSpan(
                new AbsoluteSizeSpan(SpotliveTabBarRootActivity.getScreenWidth() / 20),
                beforeLen,
                countLen - afterLen, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanTip.setSpan(new ForegroundColorSpan(AppTitleColors.SCARLET), beforeLen, countLen - afterLen, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Clears the text first so append replaces the text rather than adding to it, while
        // keeping the spans of spanTip.
        countView.setText("");
        countView.append(spanTip);
    }

    /**
     * An empty list hides currentLayout and shows the base no-data view. Its text depends on
     * canRate. A null list counts as not empty and shows the content.
     */
    private void checkHasRatings() {
        if (ratingsList != null && ratingsList.size() == 0) {
            showNodataLayout();
            currentLayout.setVisibility(View.GONE);
            if (canRate) {
                setNodataDesc(MousekeTools.getTextFromResId(context, ResourceIndex.getResourceId("R.string._go_to_pingjia_")));
            } else {
                setNodataDesc("暂无评价");
            }
        } else {
            currentLayout.setVisibility(View.VISIBLE);
            hideNodataLayout();
        }
    }

    /**
     * Builds the full-screen send panel: title bar with back and send, photo grid, star bar and
     * text box. It is added to the module hidden and shown only through showRatingLayout.
     */
    private void initSendRatingLayout() {

        sendRatingLayout = (LinearLayout) View.inflate(
                context, ResourceIndex.getResourceId("R.layout.send_rating_layout"), null);

        imglayout = (LinearLayout) findViewById(sendRatingLayout, ResourceIndex.getResourceId("R.id.send_rating_imglayout"));
        imglayout.setVisibility(View.VISIBLE);

        {// image count tag
            imageCountTag = (TextView) findViewById(sendRatingLayout, ResourceIndex.getResourceId("R.id.send_rating_photos_tag"));
            imageCountTag.setTextColor(Color.GRAY);

        }

        dalratorGridView = (DalratorGridView) findViewById(
                sendRatingLayout, ResourceIndex.getResourceId("R.id.send_rating_gridview"));

        dalratorGridView.requestDisallowInterceptTouchEvent(false);
        dalratorGridView.setVerticalSpacing(space);
        dalratorGridView.setHorizontalSpacing(space);
        dalratorGridView.setPadding(space, space, space, space);
        dalratorGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        imageAdapter = new UploadImageAdapter();
        dalratorGridView.setAdapter(imageAdapter);

        dalratorGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                if (AvoidDoubleClick.clickAble()) {
                    // The grid shows one cell per chosen image, followed by an add cell while
                    // fewer than three are chosen. The add cell's position therefore equals
                    // imagesUrl.size().
                    int size = imagesUrl.size();
                    AyLog.d("UploadInfo", "size=>" + size + " position=>" + arg2 + " count=>" + IMG_count);

                    // Only a tap on the trailing add cell opens the camera or gallery choice. Taps
                    // on thumbnails are handled by listeners that UploadImageAdapter sets on each
                    // image.
                    if (arg2 == size) {// click add to upload image
                        if (size == IMG_count) {
                            AyLog.d("UploadInfo", "已经添加了" + IMG_count + "张图片");
                            Toast.makeText(getContext(), "已经添加了" + IMG_count + "张图片", Toast.LENGTH_SHORT).show();
                        } else {
                            showActionSheet();
                        }
                    }

                }
            }
        });

        // Sets the remaining photo count before the user adds anything, which is three at this
        // point.
        updateImageCountTag();
        // end of images
        send_rating_value_layout = (RelativeLayout) findViewById(
                sendRatingLayout, ResourceIndex.getResourceId("R.id.send_rating_value_layout"));
        send_rating_value_layout.setVisibility(View.VISIBLE);

        // The back icon in the send panel's title closes the panel. hideRatingLayout also clears
        // the form and deletes any cropped photo files.
        ratingBack = (ImageView) sendRatingLayout.findViewById(ResourceIndex.getResourceId("R.id.title_share"));
        ratingBack.setVisibility(View.VISIBLE);
        ratingBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AvoidDoubleClick.clickAble()) {
                    hideRatingLayout();
                }
            }
        });
        ratingBack.setImageResource(DalratorConfSetting.app_back_icon);

        rightBtn = (AyButton) findViewById(sendRatingLayout, ResourceIndex.getResourceId("R.id.title_right"));
        rightBtn.setText(MousekeTools.getTextFromResId(context, ResourceIndex.getResourceId("R.string._send_")));
        rightBtn.setVisibility(View.VISIBLE);
        rightBtn.setTranBgBtn(context);

        currentTxtCount = (TextView) findViewById(
                sendRatingLayout, ResourceIndex.getResourceId("R.id.send_rating_current_count"));
        totalTxtCount = (TextView) findViewById(
                sendRatingLayout, ResourceIndex.getResourceId("R.id.send_rating_total_count"));

        currentTxtCount.setTextSize(currentTxtSize - 2);
        totalTxtCount.setTextSize(currentTxtSize - 2);

        currentTxtCount.setTextColor(AppTitleColors.MID_GREY);
        totalTxtCount.setTextColor(AppTitleColors.MID_GREY);

        // defaultCount is the int field declared later in the class, which stays 0, so the counter
        // reads 0/200 until the text changes.
        currentTxtCount.setText("" + defaultCount);
        totalTxtCount.setText("/" + totalCount);

        send_rating_key = (AyButton) findViewById(sendRatingLayout, ResourceIndex.getResourceId("R.id.send_rating_title"));
        send_rating_key.setSpecialBtn(context, AppTitleColors.SCARLET, AppTitleColors.LIGHT_GREY, AppTitleColors.WHITE);
        send_rating_key.setText(MousekeTools.getTextFromResId(context, ResourceIndex.getResourceId("R.string._rating_score_")));

        ratingTitle = (TextView) sendRatingLayout.findViewById(ResourceIndex.getResourceId("R.id.title_aylist"));
        ratingTitleLayout = (RelativeLayout) sendRatingLayout.findViewById(ResourceIndex.getResourceId("R.id.window_title_layout"));
        ratingTitleLayout.setLayoutParams(new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, DalratorConfSetting.title_height));
        ratingTitleLayout.setBackgroundColor(DalratorConfSetting.app_title_layout_color);
        ratingTitle.setTextColor(DalratorConfSetting.app_title_color);
        ratingTitle.setText(MousekeTools.getTextFromResId(context, ResourceIndex.getResourceId("R.string.RatingScreenTitle")));
        ratingTitle.setTextSize(DalratorConfSetting.window_title_txtsize);

        sendRatingBar = (RatingBar) sendRatingLayout.findViewById(ResourceIndex.getResourceId("R.id.send_rating_bar"));
        // The send bar's value is read directly in getPostMap, both for priceRating and for
        // qualityRating.
        sendRatingBar.setOnRatingBarChangeListener(ratingBarChangeListener);
        sendRatingEditText = (AyEditText) sendRatingLayout.findViewById(ResourceIndex.getResourceId("R.id.send_rating_msg"));
        sendRatingEditText.setSingleLine(false);
        sendRatingEditText.setLines(6);
        sendRatingEditText.setTextSize(currentTxtSize - 1);
        sendRatingEditText.setHint(MousekeTools.getTextFromResId(context, ResourceIndex.getResourceId("R.string._rating_end_count_start_")) + " "
                + totalCount + " " + MousekeTools.getTextFromResId(context, ResourceIndex.getResourceId("R.string._rating_end_count_end_")));

        // The length filter stops input at totalCount characters, matching the limit shown in the
        // hint and in the counter.
        sendRatingEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(totalCount)});
        sendRatingEditText.setEnterTxtCountChangeListener(new AyEditText.EnterTxtCountChangeListener() {

            @Override
            public void onEnterTxtCountChange(int count) {
                currentTxtCount.setText("" + count);

            }
        });

        // Sending needs a non-empty message after emoji conversion. Photos are optional, so
        // uploadFile also runs with zero images.
        rightBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (AvoidDoubleClick.clickAble()) {
                    Editable mEditable = sendRatingEditText.getText();
                    String msg = ParseEmojiMsgUtil.convertToMsg(mEditable, context);

                    if (msg.length() == 0) {
                        MousekeTools.showToast(MousekeTools.getTextFromResId(context, "enter_rate_context"), context);

                    } else {
                        uploadFile();
                    }
                }
            }
        });

        // params is the module's layout params field from the base class. The panel stays GONE
        // until the add button calls showRatingLayout.
        addView(sendRatingLayout, params);
        sendRatingLayout.setVisibility(GONE);
    }

    /**
     * Looks up title_right in the module's own view tree and turns it into the add button that
     * opens the send panel. It is hidden when canRate is false.
     */
    private void editQrcode2Rate() {
        addRate = (AyButton) findViewById(RateWithImageModule.this, ResourceIndex.getResourceId("R.id.title_right"));
        if (canRate) {
            addRate.setVisibility(View.VISIBLE);
        } else {
            addRate.setVisibility(View.GONE);
        }

        addRate.setText(MousekeTools.getTextFromResId(context, ResourceIndex.getResourceId("R.string._add_")));
        addRate.setTranBgBtn(context);
        addRate.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (AvoidDoubleClick.clickAble()) {
                    showRatingLayout();
                }
            }
        });
    }

    /**
     * Posts the clear through handler instead of calling clearRating directly, so the views are
     * reset on the handler's thread.
     */
    private void sendClearRatingMsg() {
        Message msg = new Message();
        msg.what = clearRating;
        handler.sendMessage(msg);
    }

    /**
     * Stores body before posting, so refreshRating reads the newest value when it runs. A null
     * body makes it show the default score of 5.
     */
    final void sendRefreshRatingMsg(RateBody body) {
        this.currentbody = body;
        Message msg = new Message();
        msg.what = refreshRating;
        handler.sendMessage(msg);
    }

    /**
     * Resets the send form's text and stars. Photos are cleared separately in hideRatingLayout.
     */
    final void clearRating() {
        sendRatingEditText.setText("");
        sendRatingBar.setRating(0);
    }

    /**
     * Sets up the comments title bar inside commentsLayout. Its back icon only closes the emoji
     * panel when that panel is open.
     */
    private void initCommentsTitleLayout() {
        backImg = (ImageView) findViewById(commentsLayout, ResourceIndex.getResourceId("R.id.title_share"));
        backImg.setImageResource(ResourceIndex.getResourceId("R.drawable.back_icon"));
        backImg.setVisibility(View.VISIBLE);
        backImg.setClickable(true);
        backImg.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (AvoidDoubleClick.clickAble()) {
                    if (isVisbilityFace) {
                        hideFaceToolView();
                    }
                }
            }
        });

        fatie_screen_title = (TextView) findViewById(commentsLayout, ResourceIndex.getResourceId("R.id.title_aylist"));
        commentsTitleLayout = (RelativeLayout) findViewById(commentsLayout, ResourceIndex.getResourceId("R.id.window_title_layout"));
        commentsTitleLayout.setLayoutParams(new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, DalratorConfSetting.title_height));
        fatie_screen_title.setText(getResources().getString(
                ResourceIndex.getResourceId("R.string._pinglun_title_")));
        fatie_screen_title.setTextSize(DalratorConfSetting.window_title_txtsize);

        title_send = (AyButton) findViewById(commentsTitleLayout, ResourceIndex.getResourceId("R.id.title_right"));
        title_send.setDefaultView(context);
        title_send.setText(MousekeTools.getTextFromResId(context, ResourceIndex.getResourceId("R.string._send_")));
        title_send.setVisibility(View.VISIBLE);
        title_send.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (AvoidDoubleClick.clickAble()) {

                    Editable e = msgContext.getText();
                    String msg = ParseEmojiMsgUtil.convertToMsg(e, context);

                    if (msg.length() == 0) {
                        Toast.makeText(context, "请输入评价内容", Toast.LENGTH_SHORT).show();
                    } else {

                        // The dialog is attached to the activity on top of ActivityStack, not to
                        // context. One of the rating callbacks later dismisses it.
                        customProgressDialog = new CustomProgressDialog(ActivityStack.getLastReference().get(), 0);
                        customProgressDialog.show();

                        // Sends the comment with a score of 0 against the current transaction id.
                        // The result comes back through this module's RatingListener methods.
                        DalratorRatings r = new DalratorRatings(0, msg, transaction.getTransactionId());
                        RatingTools.sendRatingRequest(r, RateWithImageModule.this,
                                context);
                    }
                }
            }
        });
    }

    /**
     * Packs every field into one JSON string under the key requestData. Product and merchant
     * ratings carry the target id under rateIdName. Person ratings carry appId, userId and an
     * optional orderNumber. The single star value is sent as both priceRating and qualityRating.
     * The message is included only when it is non-empty.
     */
    private Map getPostMap(int id) {
        Map map = new HashMap();

        JSONObject requestData = new JSONObject();

        try {
            if (rateUserInfo == null) {
                requestData.put("operation", "write");
                requestData.put("id", 0);
                requestData.put(rateIdName, id);

                requestData.put("priceRating", sendRatingBar.getRating());
                requestData.put("qualityRating", sendRatingBar.getRating());

                String msg = ParseEmojiMsgUtil.convertToMsg(sendRatingEditText.getText(), context);
                if (msg.length() > 0)
                    requestData.put("message", msg);
            } else {

                requestData.put("operation", "write");
                requestData.put("id", 0);
                requestData.put("appId", SpotLiveEngine.AppId);
                if (currentOrderNumber != null) {
                    requestData.put("orderNumber", currentOrderNumber);
                }
                requestData.put("userId", rateUserInfo.getImageId());

                requestData.put("priceRating", sendRatingBar.getRating());
                requestData.put("qualityRating", sendRatingBar.getRating());

                String msg = ParseEmojiMsgUtil.convertToMsg(sendRatingEditText.getText(), context);
                if (msg.length() > 0)
                    requestData.put("message", msg);

            }

        } catch (JSONException e1) {
            // If a put fails, the error is printed and the fields added so far are still sent.
            e1.printStackTrace();
        }
        map.put("requestData", requestData.toString());
        return map;
    }

    /**
     * Makes the panel visible before starting the slide-in from the bottom, so the animation has a
     * visible view to play on.
     */
    final void showRatingLayout() {
        sendRatingLayout.setVisibility(View.VISIBLE);
        sendRatingLayout.startAnimation(AnimationTools.inFromBottomAnimation());
    }

    /**
     * Closing the panel also discards the form. It clears text and stars through handler and
     * deletes each cropped photo file from disk. Then it empties imagesUrl and refreshes the grid
     * and the count tag.
     */
    final void hideRatingLayout() {
        sendRatingLayout.startAnimation(AnimationTools.outToBottomAnimation());
        sendRatingLayout.setVisibility(View.GONE);
        sendClearRatingMsg();
        // The grid and tag are refreshed only when there were photos to remove. With none they
        // already show the empty state.
        if (imagesUrl != null && imagesUrl.size() != 0) {
            for (String url : imagesUrl) {
                deleteImgCache(url);
            }
            imagesUrl.clear();
            imageAdapter.notifyDataSetChanged();
            updateImageCountTag();
        }
    }

    /**
     * Attached to sendRatingBar in initSendRatingLayout. It writes the reported rating back to the
     * bar that fired.
     */
    RatingBar.OnRatingBarChangeListener ratingBarChangeListener = new RatingBar.OnRatingBarChangeListener() {

        @Override
        public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
            ratingBar.setRating(rating);
        }
    };

    /**
     * Entry point. The order matters. Target fields come first, because everything after reads
     * them. Then the send panel and the header, so that ratingBar exists before the queued refresh
     * runs. Then the add button, then the fetch.
     */
    @Override
    public void setAndStart(AyTransaction transaction) {
        this.transaction = transaction;

        initRateParameter();

        if (rateUserInfo != null) {
            if (CurrentApp.currentAppIsSanjinxing_Driver() || CurrentApp.currentAppIsSanjinxing()) {
                setTitle("车主信息");
            } else {
                setTitle("车主信息");
            }

        } else {
            setTitle(getResources().getString(
                    ResourceIndex.getResourceId("R.string.RatingScreenTitle")));
        }

        initSendRatingLayout();
        initRatingUi();
        // Queues a score refresh with the current body, which is still null the first time, so the
        // header starts at 5.
        sendRefreshRatingMsg(currentbody);
        editQrcode2Rate();
        // Starts the fetch for the first page. Its success callback calls
        // ratingAdapter.notifyRatings, so ratingAdapter must keep being assigned in this method.
        syncRateS(page);
        // ratingsList is still empty here, so the banner shows 0 until the response arrives.
        updateCountView(ratingsList.size());
        ratingAdapter = new RatingAdapter();
        listView.setAdapter(ratingAdapter);
    }

    /**
     * Fetches ratings in one of two ways. For a product or merchant it uses RateOperationTask with
     * page, rateId and rateType. For a person it uses a plain request whose URL carries the app id
     * and the person's image id, so page is not sent. Both branches parse the reply the same way.
     */
    private void syncRateS(int page) {
        if (rateUserInfo == null) {
            RateOperationTask task = new RateOperationTask(context, page, rateId, rateType);
            task.setResponseListener(new BaseTask.ResponseListener() {

                @Override
                public void onSuccess(String jsonStr) {
                    // page goes up on every successful response, even one whose body fails to
                    // parse.
                    RateWithImageModule.this.page++;
                    RateBody rb = RateBody.getRateBody(jsonStr);
                    if (rb != null) {
                        sendRefreshRatingMsg(rb);
                        // Replaces the whole list with the returned rows. A null body leaves the
                        // list and the views as they were. Failures are ignored.
                        ratingsList = rb.getRows();
                        ratingAdapter.notifyRatings();
                    }

                }

                @Override
                public void onFailed(String response) {

                }
            });
            task.execute();
        } else {

            Task_Body_JsonEntity task = new Task_Body_JsonEntity(context);
            task.setRequestUrl(DalratorConfSetting.CR_Rate_UserInfo_Context + "&zapp=" + SpotLiveEngine.AppId + "&id=" + rateUserInfo.getImageId(), null);
            task.setResponseListener(new BaseTask.ResponseListener() {

                @Override
                public void onSuccess(String jsonStr) {
                    RateWithImageModule.this.page++;
                    RateBody rb = RateBody.getRateBody(jsonStr);
                    if (rb != null) {
                        sendRefreshRatingMsg(rb);
                        ratingsList = rb.getRows();
                        ratingAdapter.notifyRatings();
                    }

                }

                @Override
                public void onFailed(String response) {

                }
            });
            task.execute();

        }
    }

    /**
     * Closes the progress dialog if it is showing. Then it refreshes the list, the count and the
     * empty state.
     */
    @Override
    public void afterdeleteRating() {
        if (customProgressDialog != null && customProgressDialog.isShowing()) {
            customProgressDialog.dismiss();
            customProgressDialog = null;
        }

        ratingAdapter.notifyRatings();
        checkHasRatings();
    }

    /**
     * Shows each RateWithImageItem in ratingsList. It shows the author's avatar and name, the
     * message with emoji rendered, the date, an optional reply, and an image grid when the item
     * has photos.
     */
    class RatingAdapter extends BaseAdapter {
        int count;
        LinearLayout itemLayout;
        RelativeLayout.LayoutParams userIconParams;

        public RatingAdapter() {
            int width = SpotliveTabBarRootActivity.getScreenWidth() / 10;
            userIconParams = new RelativeLayout.LayoutParams(width, width);
        }

        @Override
        public int getCount() {
            // Caches the size in count, which notifyRatings passes to updateCountView. The banner
            // therefore reflects the size seen by the most recent getCount call.
            count = ratingsList.size();
            return count;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // A new row is inflated and its holder built only when no recycled view is given.
            // Recycled rows reuse their holder, including its own image adapter.
            if (convertView == null) {
                holder = new ViewHolder();
                itemLayout = (LinearLayout) View.inflate(context,
                        ResourceIndex.getResourceId("R.layout.rate_with_img_list_item"), null);

                holder.spotliveImageView = (SpotliveImageView) itemLayout
                        .findViewById(ResourceIndex.getResourceId("R.id.rate_with_img_item_userId"));

                holder.spotliveImageView.setLayoutParams(userIconParams);
                holder.spotliveImageView.setBgTransparent(true);

                holder.txt_title = (TextView) itemLayout.findViewById(ResourceIndex.getResourceId("R.id.rate_with_img_item_userName"));

                holder.deleteImg = (SpotliveImageView) itemLayout.findViewById(ResourceIndex.getResourceId("R.id.rate_with_img_item_delete"));
                holder.deleteImg.setVisibility(View.GONE);

                holder.txt_subTitle = (TextView) itemLayout.findViewById(ResourceIndex.getResourceId("R.id.rate_with_img_item_value"));

                holder.txt_data = (TextView) itemLayout.findViewById(ResourceIndex.getResourceId("R.id.rate_with_img_item_createTime"));

                holder.txt_merchantsMsg = (TextView) itemLayout.findViewById(ResourceIndex.getResourceId("R.id.rate_with_img_item_merchants"));

                holder.dalratorGridView = (DalratorGridView) itemLayout.findViewById(ResourceIndex.getResourceId("R.id.rate_with_gridview"));
                holder.dalratorGridView.setGravity(Gravity.CENTER);
                holder.dalratorGridView.setVerticalSpacing(space);
                holder.dalratorGridView.setHorizontalSpacing(space);

                holder.txt_merchantsMsg.setTextSize(currentTxtSize - 1);
                holder.txt_title.setTextSize(currentTxtSize);
                holder.txt_data.setTextSize(currentTxtSize - 1);
                holder.txt_subTitle.setTextSize(currentTxtSize - 1);

                holder.txt_merchantsMsg.setTextColor(AppTitleColors.MID_GREY);
                holder.txt_title.setTextColor(AppTitleColors.MID_GREY);
                holder.txt_subTitle.setTextColor(AppTitleColors.MID_GREY);
                holder.txt_data.setTextColor(AppTitleColors.MID_GREY);

                // Thumbnails in each rating row are the same size as in the upload grid: a grid
                // column minus one gap.
                int imgSize = gridView_w
                        - space;
                holder.imgAdapter = new RateUpdateImgAdapter(context, imgSize);

                itemLayout.setTag(holder);
                convertView = itemLayout;
            } else {
                holder = (ViewHolder) convertView.getTag();

            }

            // Every field set below is set on both paths, shown or hidden, so a recycled row does
            // not keep the previous item's state.
            final RateWithImageItem itemBody = (RateWithImageItem) ratingsList.get(position);
            String replyString = itemBody.getReply();
            // The reply line shows only for a non-empty reply, with a fixed prefix before it.
            if (replyString != null && !replyString.equals("")) {
                holder.txt_merchantsMsg.setVisibility(View.VISIBLE);
                holder.txt_merchantsMsg.setText("[商家回复]:" + replyString);
            } else
                holder.txt_merchantsMsg.setVisibility(View.GONE);

            // getImages must return a non-null list here. Items without images hide the grid.
            // Items with images set the list on the holder's adapter and attach it again.
            List images = itemBody.getImages();
            if (images.size() == 0) {
                holder.dalratorGridView.setVisibility(View.GONE);
            } else {
                holder.dalratorGridView.setVisibility(View.VISIBLE);
                holder.imgAdapter.setImages(images);
                holder.dalratorGridView.setAdapter(holder.imgAdapter);
            }

            String visitor = itemBody.getVisitor();

            // The author is read from the item's visitor value. If it cannot be read, the avatar,
            // name and delete icon are hidden.
            UserInfo userInfo = UserInfo.getUserInfo(visitor);

            if (userInfo != null) {
                holder.spotliveImageView.setVisibility(View.VISIBLE);
                holder.txt_title.setVisibility(View.VISIBLE);
                holder.txt_title.setText(userInfo.getDisplayName());
                userInfo.showPersonImg(holder.spotliveImageView);
                if (MousekeTools.isCurrentUser(userInfo.getSocialId(), userInfo.getProvider())) {
                    holder.deleteImg.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View arg0) {
                        }
                    });
                }
            } else {
                holder.spotliveImageView.setVisibility(View.GONE);
                holder.txt_title.setVisibility(View.GONE);
                holder.deleteImg.setVisibility(View.GONE);
            }

            String mesage = itemBody.getMessage();

            // The message goes through two steps: EmojiParser first converts emoji codes, then
            // ParseEmojiMsgUtil turns the result into styled text.
            String parsedEmoji = EmojiParser.getInstance(context).parseEmoji(mesage);
            SpannableString spannableString = ParseEmojiMsgUtil.getExpressionString(context,
                    parsedEmoji);

            holder.txt_subTitle.setText(spannableString);
            String dateString = MousekeTools.getDateFromTime(itemBody.getModifyTime());
            holder.txt_data.setText(dateString);
            return convertView;
        }

        /**
         * Call this after any change to ratingsList. It notifies the list, updates the banner from
         * count, and switches between the list and the empty state.
         */
        public void notifyRatings() {
            notifyDataSetChanged();
            updateCountView(count);
            checkHasRatings();

        }

    }

    /**
     * Holds the views of one rating row plus its thumbnail adapter, stored as the row's tag.
     */
    class ViewHolder {
        SpotliveImageView spotliveImageView, deleteImg;
        TextView txt_data;
        TextView txt_subTitle;
        TextView txt_title, txt_merchantsMsg;
        DalratorGridView dalratorGridView;
        RateUpdateImgAdapter imgAdapter;

    }

    /**
     * Deletes the file at filePath from local storage. It is used for cropped photos that are
     * removed or discarded.
     */
    final void deleteImgCache(String filePath) {
        File file = new File(filePath);
        MousekeTools.deleteFile(file);
    }

    /**
     * Showing the emoji panel also hides the soft keyboard, so the two do not overlap.
     * isVisbilityFace records which one is showing.
     */
    final void showFaceToolView() {
        isVisbilityFace = true;
        addFaceToolView.setVisibility(VISIBLE);
        MousekeTools.hideSoftInputWindow(context);
    }

    final void hideFaceToolView() {
        isVisbilityFace = false;
        addFaceToolView.setVisibility(GONE);
    }

    /**
     * The helper is created lazily on the first tap and its listener set once. Later taps only
     * toggle the panel.
     */
    View.OnClickListener faceClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            if (mFaceHelper == null) {
                mFaceHelper = new SelectFaceHelper(context, addFaceToolView);
                mFaceHelper.setFaceOpreateListener(mOnFaceOprateListener);
            }

            if (isVisbilityFace) {
                hideFaceToolView();

            } else {
                showFaceToolView();
            }
        }
    };

    SelectFaceHelper.OnFaceOprateListener mOnFaceOprateListener = new SelectFaceHelper.OnFaceOprateListener() {
        @Override
        public void onFaceDeleted() {
            // Acts like backspace at the cursor. At position 0 nothing is deleted.
            int selection = msgContext.getSelectionStart();
            String text = msgContext.getText().toString();
            if (selection > 0) {
                // text2 is everything from one character before the cursor to the end of the text.
                // It equals "]" only when the cursor is right after a closing bracket at the very
                // end. For example, in "ab[smile]" with the cursor at 9, text2 is "]" and
                // lastIndexOf("[") is 2, so delete(2, 9) leaves "ab". In every other case one
                // character before the cursor is removed.
                String text2 = text.substring(selection - 1);
                if ("]".equals(text2)) {
                    int start = text.lastIndexOf("[");
                    int end = selection;
                    msgContext.getText().delete(start, end);
                    return;
                }
                msgContext.getText().delete(selection - 1, selection);
            }
        }

        @Override
        public void onFaceSelected(SpannableString emojiName) {
            if (emojiName != null) {
                msgContext.append(emojiName);
            }
        }
    };

    private int defaultCount;

    List<String> imagesUrl = new ArrayList<String>();

    int gridView_w;

    /**
     * Shows how many more photos fit. For example, with one image the tag shows the localized "can
     * add" text, then 3 - 1 = 2, then the unit text.
     */
    final void updateImageCountTag() {
        int size = imagesUrl.size();
        String textTip = MousekeTools.getTextFromResId(context, "can_add") + (IMG_count - size)
                + MousekeTools.getTextFromResId(context, "picture_zhang");
        imageCountTag.setText(textTip);
    }

    String[] currentStr;

    /**
     * Asks before removing a chosen photo. The removing action sits in the negative slot under the
     * R.string.positive label, and the dismiss-only action sits in the positive slot under the
     * cancel label. If the slots are swapped, keep each label with its action. Removal drops the
     * path from imagesUrl, deletes the file, and refreshes the tag and the grid.
     */
    final void showDeleteImgDialog(final String path) {
        CustomDialog.Builder builder = new CustomDialog.Builder(ActivityStack.getLastReference().get());
        builder.setTitle(MousekeTools.getTextFromResId(context, "address_edit_delete"));
        builder.setNegativeButton(ResourceIndex.getResourceId("R.string.positive"),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (AvoidDoubleClick.clickAble()) {
                            dialog.dismiss();
                            imagesUrl.remove(path);
                            deleteImgCache(path);
                            updateImageCountTag();
                            imageAdapter.notifyDataSetChanged();
                        }
                    }
                });

        builder.setPositiveButton(ResourceIndex.getResourceId("R.string.cancle"),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (AvoidDoubleClick.clickAble()) {
                            dialog.dismiss();
                        }
                    }
                });
        builder.create().show();
    }

    /**
     * context must be a FragmentActivity, or the cast throws. The two other buttons come from
     * currentStr, and their order sets the index given to onOtherButtonClick.
     */
    final void showActionSheet() {
        ActionSheet.createBuilder(context, ((FragmentActivity) context).getSupportFragmentManager())
                .setCancelButtonTitle("Cancel")
                .setOtherButtonTitles(currentStr)
                .setCancelableOnTouchOutside(true).setListener(this)
                .show();
    }

    @Override
    public void onDismiss(ActionSheet actionSheet, boolean isCancel) {

    }

    /**
     * Index 0 opens the in-app camera screen. Index 1 opens the system image picker. Both use
     * request codes from DazibaoModule, so results are told apart by those codes.
     */
    @Override
    public void onOtherButtonClick(ActionSheet actionSheet, int index) {
        switch (index) {
            case 0:
                Intent intent = new Intent();
                intent.setClass(context, DalratorCamera.class);
                ((FragmentActivity) context).startActivityForResult(intent, DazibaoModule.RESULT_TAKE_PHOTO);
                break;
            case 1:
                Intent intent2 = new Intent(Intent.ACTION_PICK,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                ((FragmentActivity) context).startActivityForResult(intent2, DazibaoModule.RESULT_LOAD_IMAGE);
                break;
        }
    }

    /**
     * Builds one UploadFile per chosen photo. A single photo uses the field name images; two or
     * three use images[]. With no photos the loop adds nothing. The post map is built at call
     * time, so it takes the current stars and text.
     */
    final void uploadFile() {
        int size = imagesUrl.size();
        List<UploadFile> uploadFiles = new ArrayList<UploadFile>();
        String fileName = null;
        if (size == 1)
            fileName = "images";
        if (size > 1)
            fileName = "images[]";
        for (int i = 0; i < size; i++) {
            UploadFile uf = new UploadFile();
            uf.fileName = fileName;
            uf.filePath = imagesUrl.get(i);
            uploadFiles.add(uf);
        }

        uploadTask = new UploadFilesAndMapTask(context, uploadFiles, getPostMap(rateId));

        // Person ratings go to their own fixed URL. Product and merchant ratings use the rateUrl
        // chosen in initRateParameter.
        if (rateUserInfo != null) {
            uploadTask.setCurrentUrl(DalratorConfSetting.CR_Rate_UserInfo);
        } else {
            uploadTask.setCurrentUrl(rateUrl);
        }

        uploadTask.setUploadListener(new UploadFilesAndMapTask.SubsidyUploadListener() {

            @Override
            public void onSuccess(final String response) {
                try {
                    JSONObject jsonobject = new JSONObject(response);
                    // A reply with err 0 counts as success. Any other err shows a failure dialog
                    // and calls onFailed. A reply without err shows nothing and calls neither
                    // listener method.
                    if (jsonobject.has("err")) {
                        if (jsonobject.getInt("err") == 0) {
                            AyDialog.showSimpleMsgOnlyOk(context,
                                    MousekeTools.getTextFromResId(context,
                                            "rate_success")

                                    , new AyDialog.AyDialogListener() {

                                        @Override
                                        public void afterClick() {
                                            hideRatingLayout();
                                            // Runs only after the user closes the success dialog.
                                            // It closes the panel, then parses the pageData field
                                            // of the same reply as the new rating body. A missing
                                            // pageData gives a null string to
                                            // RateBody.getRateBody. The score refresh is queued
                                            // even for a null body, which shows 5, but the list
                                            // changes only when the body is non-null.
                                            RateBody body = null;
                                            try {
                                                JSONObject jsonobject = new JSONObject(response);
                                                String pageDataStr = jsonobject
                                                        .has("pageData") ? jsonobject.getString("pageData") : null;
                                                body = RateBody
                                                        .getRateBody(pageDataStr);

                                                sendRefreshRatingMsg(body);

                                                if (body != null) {
                                                    ratingsList = body.getRows();
                                                    ratingAdapter.notifyRatings();
                                                }
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }

                                            if (afterRateListener != null) {
                                                afterRateListener.onSuccess();
                                            }
                                        }
                                    });
                        } else {
                            AyDialog.showSimpleMsgOnlyOk(
                                    context,
                                    MousekeTools.getTextFromResId(context,
                                            "rate_failed"));
                            if (afterRateListener != null) {
                                afterRateListener.onFailed();
                            }
                        }
                    }

                } catch (JSONException e) {
                    // An unparsable reply prints the error and calls onFailed, but shows no
                    // dialog.
                    e.printStackTrace();
                    if (afterRateListener != null) {
                        afterRateListener.onFailed();
                    }
                }
            }

            // A failed upload only shows the failure dialog; afterRateListener is not notified.
            @Override
            public void onFailed() {
                AyDialog.showSimpleMsgOnlyOk(
                        context,
                        MousekeTools.getTextFromResId(context,
                                "rate_failed"));
            }
        });
        uploadTask.execute();

    }

    /**
     * Takes a cropped image path from the base module and adds it to imagesUrl. The count is not
     * checked here, and an equal path is added again. The adapter may be null if the send panel is
     * not built yet, so the grid is notified only when it exists.
     */
    @Override
    public void sendCropImageMessage(String path) {
        super.sendCropImageMessage(path);
        AyLog.d("CropImagePath", "cropPath => " + path);
        imagesUrl.add(path);
        if (imageAdapter != null)
            imageAdapter.notifyDataSetChanged();
        updateImageCountTag();
    }

    /**
     * Here the first image path is not stored. It is handed to editImage for cropping, and only
     * the cropped result is added, through sendCropImageMessage.
     */
    @Override
    public void sendInitImageMessage(String path) {
        super.sendInitImageMessage(path);
        editImage(path);
    }

    /**
     * Opens the cropping screen with the source path under the before_crop_image key. The result
     * returns under DazibaoModule.RESULT_CropImage.
     */
    private void editImage(String path) {
        Intent intent = new Intent(context, CropImageActivity.class);
        intent.putExtra("before_crop_image", path);
        ((FragmentActivity) context).startActivityForResult(intent, DazibaoModule.RESULT_CropImage);
    }

    /**
     * Shows the chosen photos as square cells, plus a trailing add cell while there is room. Each
     * photo cell has a delete icon and a tap that opens a full preview.
     */
    class UploadImageAdapter extends BaseAdapter {
        AbsListView.LayoutParams paramsLayout;

        FrameLayout.LayoutParams paramsIMG;

        int imageW = 0;

        public UploadImageAdapter() {
            imageW = gridView_w - space;
            paramsIMG = new FrameLayout.LayoutParams(imageW, imageW);
            paramsLayout = new AbsListView.LayoutParams(imageW, imageW);
        }

        /**
         * With three photos there are three cells and no add cell. With fewer there is one extra
         * cell. For example, two photos give three cells, and position 2 is the add cell. An empty
         * list gives a single add cell.
         */
        @Override
        public int getCount() {
            int size = imagesUrl.size();
            if (size == 3)
                return size;
            else
                return size + 1;
        }

        @Override
        public Object getItem(int positon) {
            return positon;
        }

        @Override
        public long getItemId(int positon) {
            return 0;
        }

        @Override
        public View getView(final int position, View arg1, ViewGroup arg2) {

            // Inflates a new cell on every call without reusing arg1. That keeps the
            // position-based listeners below matched to their cells.
            View layout = View.inflate(context, ResourceIndex.getResourceId("R.layout.upload_info_item"), null);
            ImageView image = (ImageView) layout.findViewById(ResourceIndex.getResourceId("R.id.upload_info_item_img"));
            image.setLayoutParams(paramsIMG);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            layout.setLayoutParams(paramsLayout);
            int size = imagesUrl.size();
            ImageView delete = (ImageView) layout.findViewById(ResourceIndex.getResourceId("R.id.upload_info_item_delete"));
            delete.setImageResource(ResourceIndex.getResourceId("R.drawable.upload_info_delete"));
            // The add cell hides its delete icon and shows the photo icon when the list is empty,
            // or the add icon otherwise.
            if (position == size) {// add select picture.
                delete.setVisibility(GONE);
                if (size == 0)
                    image.setImageResource(photo);
                else
                    image.setImageResource(add);

            } else {// to show image.
                delete.setVisibility(VISIBLE);
                // Reads the bitmap from the saved file path each time the cell is built. The
                // preview dialog reads it again and closes when the image is tapped.
                image.setImageBitmap(WebImageCache.readBitMap(imagesUrl.get(position)));
                image.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        final AlertDialog show = new AlertDialog.Builder(context).create();
                        ImageView view = new ImageView(context);

                        view.setImageBitmap(WebImageCache.readBitMap(imagesUrl.get(position)));
                        show.setView(view, 0, 0, 0, 0);
                        show.show();
                        view.setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                show.dismiss();
                            }
                        });

                    }
                });
            }
            // Set on every cell, but the add cell's icon is hidden, so only photo cells can use
            // it. It passes the path at this position to the confirm dialog.
            delete.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (AvoidDoubleClick.clickAble()) {
                        showDeleteImgDialog(imagesUrl.get(position));
                    }
                }
            });
            return layout;
        }

    }

    /**
     * Back first closes the send panel when it is open and reports the press as handled. Only
     * otherwise does it go to the base module.
     */
    @Override
    public boolean goBack() {
        boolean b = false;
        if (sendRatingLayout != null && sendRatingLayout.getVisibility() == View.VISIBLE) {
            b = true;
            hideRatingLayout();
        } else {
            b = super.goBack();
        }
        return b;

    }

    /**
     * Closes the progress dialog and the send panel, then re-checks the empty state. The list
     * itself is left unchanged.
     */
    @Override
    public void ratingUnsuccess() {
        if (customProgressDialog != null && customProgressDialog.isShowing()) {
            customProgressDialog.dismiss();
            customProgressDialog = null;
        }

        sendClearRatingMsg();
        hideRatingLayout();
        checkHasRatings();

    }

    /**
     * Closes the progress dialog and the send panel, then refreshes the list, the count and the
     * empty state through notifyRatings.
     */
    @Override
    public void updateRating() {
        if (customProgressDialog != null && customProgressDialog.isShowing()) {
            customProgressDialog.dismiss();
            customProgressDialog = null;
        }

        sendClearRatingMsg();
        hideRatingLayout();
        ratingAdapter.notifyRatings();
    }
}
