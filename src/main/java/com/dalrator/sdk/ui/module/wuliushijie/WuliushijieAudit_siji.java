/*
 * Runs a driver sign-up form: the user picks a vehicle type, enters a plate number and an optional
 * referrer phone, and attaches two licence photos. Each photo comes from the camera or the gallery
 * and then goes through a crop screen. A Handler applies the crop result to the grid slot that was
 * tapped. The grid-tap flag and pointIndex link the tap to the later crop result, and
 * ActionSheet_operation tells the shared sheet callback whether an index means a photo source or a
 * vehicle type. Submitting validates the form, uploads the photos with a JSON comment, then, on
 * success, notifies the referrer if one was entered, and finally writes the plate and type in one
 * request. setAndStart must run first, because it builds the type list and photo data that the
 * layout reads.
 */
package com.dalrator.sdk.ui.module.wuliushijie;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalrator.apps.main.AppTitleColors;
import com.dalrator.myapp.ActivityStack;
import com.dalrator.sdk.adapter.DalratorLoginAdapter;
import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.ResourceIndex;
import com.dalrator.sdk.engine.SpotLiveEngine;
import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.helpers.UserInfo;
import com.dalrator.sdk.ormdb.entities.CoreData.Item;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.tools.AvoidDoubleClick;
import com.dalrator.sdk.tools.AyLog;
import com.dalrator.sdk.tools.AyResponseTool;
import com.dalrator.sdk.tools.collection.CollectionOperator;
import com.dalrator.sdk.tools.collection.ShunfengcheCollection;
import com.dalrator.sdk.ui.fragment.GetUserInfoInterface;
import com.dalrator.sdk.ui.module.base.SpotliveModule;
import com.dalrator.sdk.ui.module.dazibao.DazibaoModule;
import com.dalrator.sdk.ui.module.login.UploadFile;
import com.dalrator.sdk.ui.module.ShowHtmlModule;
import com.dalrator.sdk.ui.module.suyun.AuditPhotoItem;
import com.dalrator.sdk.ui.module.suyun.DriverAdapter;
import com.dalrator.sdk.ui.module.task.BaseTask;
import com.dalrator.sdk.ui.module.task.Task_Body_JsonEntity;
import com.dalrator.sdk.ui.module.task.UploadFilesAndMapTask;
import com.dalrator.sdk.ui.stage.LoginUiActivity;
import com.dalrator.sdk.ui.stage.SpotliveTabBarRootActivity;
import com.dalrator.sdk.ui.view.ActionSheet;
import com.dalrator.sdk.ui.view.AyButton;
import com.dalrator.sdk.ui.view.AyDialog;
import com.dalrator.sdk.ui.view.HeaderGridView;
import com.dalrator.sdk.ui.view.TextView_Login;
import com.dalrator.sdk.ui.view.cropper.CropImageActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WuliushijieAudit_siji extends SpotliveModule implements
        ActionSheet.ActionSheetListener {

    /**
     * Eleven is both the maximum length of the referrer field and the only non-empty length that
     * checkTuijianrenNumber accepts.
     */
    private static final int phoneNumberLength = 11;// 手机号码长度
    AyButton submit;
    /**
     * Base text size for the form labels and inputs; the title uses this value plus 2.
     */
    int currentTXTSize = DalratorConfSetting.window_title_txtsize - 3;

    TextView auditTitle;
    TextView choose_title, choose_context, carNumberTitle;
    EditText carNumber;
    TextView tuijianTitle;
    EditText tuijianPhone;// 车主推荐人手机号码
    TextView_Login txt_xieyi_title, txt_xieyi;

    // 公共配图
    HeaderGridView gridView1;
    DriverAdapter view1Adapter;
    /**
     * Raw list of AuditPhotoItem entries whose positions match the grid positions, so pointIndex
     * indexes it directly.
     */
    List view1Data;
    private CollectionOperator operator;
    private List<ShunfengcheCollection> requestCollections;

    /**
     * True from a grid tap until the handler applies a crop result or the sheet is cancelled.
     * While it is true, further grid taps are ignored, and the handler stores a result only while
     * it is true.
     */
    boolean clickGridView1 = false;

    void clickGridView1() {
        clickGridView1 = true;
    }

    /**
     * Grid position of the last accepted tap; the handler reads it to choose which photo slot
     * receives the cropped path.
     */
    int pointIndex = 0;

    private static final int ActionSheet_picture = 1;
    private static final int ActionSheet_choose = 2;

    /**
     * Tells onOtherButtonClick how to read the tapped index: as a photo source (0 camera, 1
     * gallery) or as an index into chooseArray. It is set just before each sheet is shown.
     */
    int ActionSheet_operation = 1;

    /**
     * Photo sheet entries; their order must match cases 0 and 1 of the picture branch in
     * onOtherButtonClick.
     */
    String[] currentStr = new String[] {
            "拍照",
            "从相册中获取", };

    /**
     * Filled by initCarTypes; stays null if setAndStart found no item, and is empty when the item
     * has no type text.
     */
    String[] chooseArray;// 车型数据

    LinearLayout.LayoutParams gridView1P;

    /**
     * Three icons per row with three gaps between them: for a 1080 px screen, space is 1080/50 =
     * 21 and itemIconSize is (1080 - 63) / 3 = 339.
     */
    public WuliushijieAudit_siji(Context c) {

        super(c);

        space = SpotliveTabBarRootActivity.getScreenWidth() / 50;
        itemIconSize = (SpotliveTabBarRootActivity.getScreenWidth() - (space * 3)) / 3;

        gridView1P = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        gridView1P.gravity = Gravity.CENTER_HORIZONTAL;
        gridView1P.bottomMargin = space;
        gridView1P.topMargin = space;

    }

    /**
     * Set in the constructor and reused as layout padding, grid margins and horizontal grid
     * spacing.
     */
    int space;
    int itemIconSize;

    @Override
    public void setAndStart(AyTransaction transaction) {
        this.transaction = transaction;
        Long itemId = transaction.getTransactionId();
        Long parentId = transaction.getParentId();
        // The item is looked up from the transaction ids; the type list and title are set only
        // when it is found.
        item = MousekeTools.getItemFromItemId(itemId, parentId);

        if (item != null) {
            initCarTypes(item);
            setTitle(item.getTitle());
        }
        // view1Data must exist before initMainLayout hands it to the grid adapter.
        initView1Data();

        initMainLayout();

    }

    LinearLayout mainLayout;

    String welcomeStr = "欢迎您加入示例货运平台";

    @SuppressWarnings("deprecation")
    private void initMainLayout() {

        // The inflated form is padded by space and added to hasSlideCurrentLayout after
        // showSlidelayout has run.
        mainLayout = (LinearLayout) LinearLayout.inflate(context,
                ResourceIndex.getResourceId("R.layout.wuliushijie_driver_audit"),
                null);
        mainLayout.setPadding(space, space, space, space);
        showSlidelayout();
        hasSlideCurrentLayout.addView(mainLayout, params);

        auditTitle = (TextView) findViewById(mainLayout,
                ResourceIndex.getResourceId("R.id.wuliushijie_driver_audit_title"));
        auditTitle.setTextColor(AppTitleColors.VERMILION);
        auditTitle.setText(welcomeStr);
        auditTitle.setTextSize(currentTXTSize + 2);
        auditTitle.setTextColor(AppTitleColors.SCARLET);

        choose_title = (TextView) findViewById(mainLayout,
                ResourceIndex.getResourceId("R.id.wuliushijie_driver_audit_choose_title"));
        choose_context = (TextView) findViewById(mainLayout,
                ResourceIndex.getResourceId("R.id.wuliushijie_driver_audit_choose_context"));

        choose_title.setText("选择车型 : ");
        choose_context.setHint("请选择");

        choose_title.setTextColor(AppTitleColors.SLATE);
        choose_title.setTextSize(currentTXTSize);
        choose_context.setTextSize(currentTXTSize);
        choose_context.setTextColor(AppTitleColors.SLATE);

        carNumberTitle = (TextView) findViewById(mainLayout,
                ResourceIndex.getResourceId("R.id.wuliushijie_driver_audit_car_number_title"));
        carNumber = (EditText) findViewById(mainLayout,
                ResourceIndex.getResourceId("R.id.wuliushijie_driver_audit_car_number"));

        carNumberTitle.setText("车牌号码 : ");
        carNumber.setHint("请输入");

        // 推荐人
        tuijianTitle = (TextView) findViewById(mainLayout,
                ResourceIndex.getResourceId("R.id.wuliushijie_driver_audit_car_tuijian_title"));
        tuijianPhone = (EditText) findViewById(mainLayout,
                ResourceIndex.getResourceId("R.id.wuliushijie_driver_audit_car_tuijian"));

        tuijianTitle.setText("推荐人 : ");
        tuijianPhone.setHint("请输入手机号");
        // Phone input type together with the length filter limits the referrer field to at most 11
        // characters.
        tuijianPhone.setInputType(InputType.TYPE_CLASS_PHONE);
        tuijianPhone.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
                phoneNumberLength) });

        tuijianTitle.setTextColor(AppTitleColors.SLATE);
        tuijianTitle.setTextSize(currentTXTSize);
        tuijianPhone.setTextColor(AppTitleColors.SLATE);
        tuijianPhone.setTextSize(currentTXTSize);

        carNumberTitle.setTextColor(AppTitleColors.SLATE);
        carNumberTitle.setTextSize(currentTXTSize);
        carNumber.setTextSize(currentTXTSize);
        carNumber.setTextColor(AppTitleColors.SLATE);

        choose_context.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Setting the mode first makes the sheet callback write the chosen type into
                // choose_context instead of starting a photo flow.
                ActionSheet_operation = ActionSheet_choose;
                showActionSheet(chooseArray);
            }
        });

        gridView1 = (HeaderGridView) findViewById(mainLayout,
                ResourceIndex.getResourceId("R.id.wuliushijie_driver_audit_gridview_1"));
        gridView1.setLayoutParams(gridView1P);

        view1Adapter = new DriverAdapter(context);
        view1Adapter.setIconSize(itemIconSize);
        view1Adapter.setPhotoItems(view1Data);
        gridView1.setAdapter(view1Adapter);
        // A transparent selector so grid cells show no highlight when pressed.
        gridView1.setSelector(new ColorDrawable(0));
        gridView1.setHorizontalSpacing(space);
        gridView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> l, View v, int position,
                    long id) {

                // This flag drops further taps until the handler has applied an image. It is set
                // below and cleared in the initImage branch or when the sheet is cancelled.
                if (clickGridView1) {
                    return;
                }

                // The flag is raised before the sheet opens, so a second tap during the camera,
                // gallery or crop flow cannot change pointIndex.
                clickGridView1();

                pointIndex = position;

                ActionSheet_operation = ActionSheet_picture;
                showActionSheet(currentStr);

            }
        });

        // 协议
        txt_xieyi_title = (TextView_Login) findViewById(mainLayout,
                ResourceIndex.getResourceId("R.id.wuliushijie_driver_audit_xieyi_txt"));
        txt_xieyi = (TextView_Login) findViewById(mainLayout,
                ResourceIndex.getResourceId("R.id.wuliushijie_driver_audit_xieyi_txt_click"));

        txt_xieyi_title.setTextSize(currentTXTSize);
        txt_xieyi.setTextSize(currentTXTSize);

        txt_xieyi_title.setText("点击提交即表示您同意");
        txt_xieyi.setText("车主注册合作协议");
        txt_xieyi_title.setTextColor(Color.GRAY);
        txt_xieyi.setTextColor(AppTitleColors.VERMILION);

        txt_xieyi.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // AvoidDoubleClick gates the tap; the static htmlTitle is set before displayNextUi
                // so the HTML screen can read it.
                if (AvoidDoubleClick.clickAble()) {
                    /* 显示注册协议 */
                    ShowHtmlModule.htmlTitle = MousekeTools
                            .getTextFromResId(context,
                                    ResourceIndex.getResourceId("R.string._the_agreement_"));
                    MousekeTools.displayNextUi(null, null,
                            SpotLiveEngine.FRAME_TYPE_showHtml, "", null,
                            SpotLiveEngine.userInfo, context);
                }
            }
        });

        // 提交申请
        submit = (AyButton) findViewById(mainLayout,
                ResourceIndex.getResourceId("R.id.wuliushijie_driver_audit_submit"));
        submit.setDefaultView(context);

        submit.setText("提交");
        submit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The checks run in order: a click guard and login, then the already-joined test,
                // then the form checks. Because && stops at the first false, only the first
                // failing check shows its message. Photos are checked first, then the referrer,
                // type and plate.
                if (!AvoidDoubleClick.clickAble()
                        || LoginUiActivity.needLoginFromLoginActivity(context)) {
                    return;
                }

                if (hasAudit()) {
                    AyDialog.showSimpleMsgOnlyOk(context, "您已经成功加入示例货运平台,无需重复提交");
                    return;
                }

                if (checkImgs() && checkTuijianrenNumber() && checkChoose()
                        && checkCarNumber()) {
                    uploadFile();
                }
            }
        });
    }

    /**
     * 初始化默认的配图
     */
    private void initView1Data() {
        // Two slots, both required, with no path yet. checkImgs rejects submission until both have
        // a cropped path.
        view1Data = new ArrayList<AuditPhotoItem>();

        AuditPhotoItem bean = new AuditPhotoItem();
        bean.iconPath = null;
        bean.name = "驾驶证";
        bean.nameMustEnter = true;

        AuditPhotoItem bean1 = new AuditPhotoItem();
        bean1.iconPath = null;
        bean1.name = "行驶证";
        bean1.nameMustEnter = true;

        view1Data.add(bean);
        view1Data.add(bean1);

    }

    /**
     * Sends the picked image to the crop screen; the cropped path comes back later through
     * sendCropImageMessage.
     */
    private void editImage(String picPath) {
        Intent startCropImage = new Intent(context, CropImageActivity.class);
        startCropImage.putExtra("before_crop_image", picPath);
        ((FragmentActivity) context).startActivityForResult(startCropImage,
                DazibaoModule.RESULT_CropImage);
    }

    String imagePath;

    @Override
    public void sendCropImageMessage(String imagePath2) {
        super.sendCropImageMessage(imagePath2);
        Message msg = new Message();
        msg.what = initImage;
        // A null crop result is kept as null. The handler still runs, releases the flag and leaves
        // the slot at pointIndex as it was.
        this.imagePath = imagePath2;
        handler.sendMessage(msg);

        AyLog.d("司机审核", "imagePath => " + imagePath2);
    }

    @Override
    public void sendInitImageMessage(String path) {
        super.sendInitImageMessage(path);
        editImage(path);
    }

    private final int initImage = 0;

    /**
     * The only message code it acts on is initImage; any other code is ignored.
     */
    final Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {

            case initImage:

                AyLog.d("司机审核", "clickGridView1 => " + clickGridView1);
                AyLog.d("司机审核", "imagePath => " + imagePath);

                // An image is stored only when a grid tap started the flow and the crop gave a
                // path. pointIndex picks the slot in view1Data, and the flag is then released.
                if (clickGridView1) {
                    AuditPhotoItem bean = (AuditPhotoItem) view1Data
                            .get(pointIndex);
                    if (imagePath != null) {
                        bean.iconPath = imagePath;
                    }
                    // Notifying the adapter redraws the grid so the slot shows the new image path.
                    view1Adapter.notifyDataSetChanged();
                    clickGridView1 = false;
                }

                break;
            default:
                break;
            }
        };
    };

    final boolean checkChoose() {
        // An empty type text means no type was picked from the sheet.
        if (choose_context.getText().toString().equals("")) {
            Toast.makeText(context, "请选择车型", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    final boolean checkCarNumber() {

        // The plate format rule lives in UserInfo.isCarnumberNO; the raw, untrimmed text is passed
        // to it.
        if (!UserInfo.isCarnumberNO(carNumber.getText().toString())) {
            AyDialog.showSimpleMsgOnlyOk(context, "请输入正确车牌号");
            return false;
        }

        return true;
    }

    final boolean checkImgs() {

        // Stops at the first required slot without a path and shows a single message for it.
        for (AuditPhotoItem bean : (List<AuditPhotoItem>) view1Data) {
            if (bean.nameMustEnter && bean.iconPath == null) {
                AyDialog.showSimpleMsgOnlyOk(context, "请上传相应证件图片");
                return false;
            }
        }
        return true;
    }

    final boolean checkTuijianrenNumber() {

        // An empty field or an 11-character value is compared with the locally stored user's
        // phone, and a match is rejected as self-referral. Any other non-empty length is rejected
        // as malformed: "12345" fails, while an empty field passes unless it matches the stored
        // phone.
        String phoneNumber = tuijianPhone.getText().toString().trim();

        if (phoneNumber == null || phoneNumber.equals("")
                || phoneNumber.length() == phoneNumberLength) {
            UserInfo userInfo = DalratorLoginAdapter.getUserInfoFromLocal();

            if (userInfo != null) {
                String locaUser = userInfo.getPhone();
                if (locaUser != null && phoneNumber != null
                        && locaUser.equals(phoneNumber)) {
                    AyDialog.showSimpleMsgOnlyOk(context, "推荐人不能是本人");
                    return false;
                }
            }
        }

        if (phoneNumber != null && !phoneNumber.equals("")
                && phoneNumber.length() != phoneNumberLength) {
            AyDialog.showSimpleMsgOnlyOk(context, "请输入正确的推荐人手机号");
            return false;
        }

        return true;
    }

    final boolean hasAudit() {
        // Reads the join flag from the locally stored user info.
        return DalratorLoginAdapter.getUserInfoFromLocal().isSijiInWLSJ();
    }

    @Override
    public void loginSuccess() {
        super.loginSuccess();
        // The user info is marked as edited and saved again after login, with an empty callback.
        DalratorLoginAdapter.tagEditUserInfo();
        DalratorLoginAdapter.saveUserInfo(context, new GetUserInfoInterface() {
            @Override
            public void afterGetUserInfo(String loginCallInfo) {

            }
        }, false);
    }

    // actionsheet 回调
    @Override
    public void onDismiss(ActionSheet actionSheet, boolean isCancel) {
        // Only a cancel releases the grid flag; a dismissal after a choice leaves it for the
        // handler to clear once the crop finishes.
        if (isCancel) {
            clickGridView1 = false;
        }
    }

    @Override
    public void onOtherButtonClick(ActionSheet actionSheet, int index) {

        switch (ActionSheet_operation) {

        case ActionSheet_choose:
            // The index from the type sheet maps straight into chooseArray, because the sheet was
            // built from that array.
            choose_context.setText(chooseArray[index]);
            break;

        case ActionSheet_picture:

            switch (index) {

            // The camera intent is posted with a 150 ms delay on a new Handler, whereas the
            // gallery pick below starts at once.
            case 0:
                // 拍照
                Runnable task = new Runnable() {
                    public void run() {
                        Intent intent = new Intent(
                                MediaStore.ACTION_IMAGE_CAPTURE);
                        ((FragmentActivity) context).startActivityForResult(intent,
                                DazibaoModule.RESULT_CAPTURE_IMAGE);
                    }

                };
                (new Handler()).postDelayed(task, 150);
                break;
            case 1:
                // 选择
                Intent getImage = new Intent(
                        "android.intent.action.PICK",
                        android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                ((FragmentActivity) context).startActivityForResult(getImage,
                        DazibaoModule.RESULT_LOAD_IMAGE);
                break;
            }
            break;

        default:
            break;
        }

    }

    final void showActionSheet(String[] currentSheet) {
        // This module is the sheet listener, so both the photo sheet and the type sheet report
        // back through onDismiss and onOtherButtonClick.
        ActionSheet
                .createBuilder(context,
                        ((FragmentActivity) context).getSupportFragmentManager())
                .setCancelButtonTitle("取消").setOtherButtonTitles(currentSheet)
                .setCancelableOnTouchOutside(true).setListener(this).show();
    }

    private void initCarTypes(Item gotItem) {

        List<String> carTypes = new ArrayList<String>();

        if (gotItem != null) {
            String currentString = gotItem.getOption7();

            if (currentString == null || currentString.equals("")) {
                // do nothing
            } else {
                // Full-width semicolons are made ASCII before splitting, so "小型；中型;大型" gives three
                // types. String.split keeps empty middle pieces but drops trailing ones.
                currentString = currentString.replaceAll("；", ";");
                String[] carAddStr = currentString.split(";");

                for (String currentStr : carAddStr) {
                    carTypes.add(currentStr);
                }
            }
        }

        int currentSize = carTypes.size();
        chooseArray = new String[currentSize];
        // Copies the list into the array in the same order, so sheet index i maps to
        // chooseArray[i].
        for (int i = 0; i < currentSize; i++) {
            chooseArray[i] = carTypes.get(i);
        }
    }

    final void sendTuijianTask() {// 向推荐人拉取消息
        // Called only after a successful upload, and it uses the untrimmed field text. An empty
        // field skips the request and goes straight to the plate write.
        final String fromPhone = tuijianPhone.getText().toString();
        if (!fromPhone.equals("")) {

            Task_Body_JsonEntity task = new Task_Body_JsonEntity(context);

            JSONObject currentJson = new JSONObject();

            try {
                currentJson.put("fromFriend", fromPhone);
                // The message sent is "plate,type,showName", built from the trimmed inputs and the
                // local user's display name.
                currentJson.put("message", carNumber.getText().toString()
                        .trim()
                        + ","
                        + choose_context.getText().toString().trim()
                        + ","
                        + DalratorLoginAdapter.getUserInfoFromLocal()
                                .getShowName());
            } catch (JSONException e) {
                e.printStackTrace();
            }

            task.setRequestUrl(DalratorConfSetting.CR_recommended, currentJson);
            task.setResponseListener(new BaseTask.ResponseListener() {
                @Override
                public void onSuccess(String successString) {
                    submitCarNumber();
                }

                @Override
                public void onFailed(String errorMsgString) {
                    // Both outcomes go on to the plate write; error code 5 adds a toast about a
                    // repeated referrer.
                    submitCarNumber();
                    if (AyResponseTool.getErrorCode(errorMsgString) == 5) {
                        MousekeTools.showToast("请不要重复提交推荐人手机号码", context);
                    }
                }
            });
            task.executeFirst(taskTag);
        } else {
            submitCarNumber();
        }
    }

    /**
     * An empty plate returns without sending anything. Otherwise the plate and vehicle type go out
     * in one "write" request. Success shows a dialog and closes the activity, and failure shows
     * a dialog asking to submit again.
     */
    final void submitCarNumber() {// 发布车牌号
        String carnumber = carNumber.getText().toString().trim();
        if (carnumber == null || carnumber.equals("")) {
            return;
        }
        // The plate is converted with UserInfo.exChange2 before it goes into the collection.
        carnumber = UserInfo.exChange2(carnumber);

        operator = new CollectionOperator(context);
        requestCollections = new ArrayList<ShunfengcheCollection>();

        ShunfengcheCollection sCar = ShunfengcheCollection
                .getDriverCarNumberCollection(carnumber, currentOperation);
        ShunfengcheCollection sType = ShunfengcheCollection
                .getDriverCarTypeCollection(choose_context.getText().toString()
                        .trim(), currentOperation);

        requestCollections.clear();
        // The request carries two collections in this order, the plate and then the vehicle type,
        // both under the same operation.
        requestCollections.add(sCar);
        requestCollections.add(sType);

        String requestJson = ShunfengcheCollection
                .getEntity(requestCollections);

        operator.sendRequest(requestJson, currentOperation,
                new CollectionOperator.CollectionResultListener() {
                    @Override
                    public void onSuccess(String ableString) {
                        AyDialog.showSimpleMsgOnlyOk(context, "资料上传成功，请等待审核结果",
                                new AyDialog.AyDialogListener() {
                                    @Override
                                    public void afterClick() {
                                        // After the success dialog is confirmed, the top activity
                                        // is removed, which leaves the form.
                                        ActivityStack.removeLastActivity();
                                    }
                                });
                    }

                    @Override
                    public void onFailed(String errorCode) {
                        AyDialog.showSimpleMsgOnlyOk(context, "资料上传失败,请重新提交");
                    }
                });
    }

    /**
     * Operation name shared by both collections and by sendRequest.
     */
    private String currentOperation = "write";

    final void uploadFile() {

        List<String> paths = new ArrayList<String>();

        // Slots without a path are skipped. A count of zero returns silently, though checkImgs has
        // already required both slots before this is reached.
        for (AuditPhotoItem bean : (List<AuditPhotoItem>) view1Data) {
            if (bean.iconPath == null) {
                // path为null,不上传
                continue;
            }
            paths.add(bean.iconPath);
        }

        int pathSize = paths.size();

        if (pathSize == 0) {
            return;
        }

        List<UploadFile> uploadFiles = new ArrayList<UploadFile>();

        // One file goes under "images" and several under "images[]"; with the two licence photos,
        // both share "images[]".
        String fileNameKey = pathSize == 1 ? "images" : "images[]";
        for (int i = 0; i < pathSize; i++) {
            UploadFile uploadFile = new UploadFile();
            uploadFile.fileName = fileNameKey;
            uploadFile.filePath = paths.get(i);
            uploadFiles.add(uploadFile);
        }

        UploadFilesAndMapTask uploadFileTask = new UploadFilesAndMapTask(context, uploadFiles,
                getPostMap());
        uploadFileTask.setUploadListener(new UploadFilesAndMapTask.SubsidyUploadListener() {
            @Override
            public void onSuccess(String ableString) {
                // A successful transport can still carry an error. Code 4502 means the
                // registration was already submitted, and other errors get the network advice.
                // Only an error-free reply continues to the referrer step and then the plate
                // write.
                if (AyResponseTool.hasError(ableString)) {
                    if (AyResponseTool.getErrorCode(ableString) == 4502) {
                        AyDialog.showSimpleMsgOnlyOk(context,
                                "您的注册信息已经在平台提交过," + "请联系示例货运客服!",
                                new AyDialog.AyDialogListener() {

                                    @Override
                                    public void afterClick() {
                                    }
                                });
                    } else {
                        AyDialog.showSimpleMsgOnlyOk(context,
                                "资料上传失败,高清图片需在良好的网络环境(wifi)上传!");
                    }
                } else {
                    sendTuijianTask();
                }
            }

            @Override
            public void onFailed() {
                AyDialog.showSimpleMsgOnlyOk(context,
                        "资料上传失败,高清图片需在良好的网络环境(wifi)上传!");
            }
        });
        uploadFileTask.executeFirst(taskTag);
    }

    private Map getPostMap() {
        Map currentMap = new HashMap();

        JSONObject currentJson = new JSONObject();

        // Joins the type, plate, "推荐人：phone" (each only when non-empty) and the fixed "安卓", using
        // full-width commas. With type 小型, plate 粤A12345 and no referrer, the comment is
        // "小型，粤A12345，安卓".
        String recommend = tuijianPhone.getText().toString().trim();
        String carNumberString = carNumber.getText().toString().trim();
        String type = choose_context.getText().toString();

        List<String> msgs = new ArrayList<String>();
        if (type != null && !type.equals("")) {
            msgs.add(type);
        }
        if (carNumberString != null && !carNumberString.equals("")) {
            msgs.add(carNumberString);
        }
        if (recommend != null && !recommend.equals("")) {
            msgs.add("推荐人：" + recommend);
        }

        msgs.add("安卓");

        StringBuffer buffer = new StringBuffer();
        int currentSize = msgs.size();
        for (int i = 0; i < currentSize; i++) {
            String comment = msgs.get(i);
            if (i == 0) {
                buffer.append(comment);
            } else {
                buffer.append("，" + comment);
            }
        }

        try {
            currentJson.put("comment", buffer.toString());

            // The unique key is the plate without its first character, converted by exChange2;
            // 粤A12345 becomes A12345 before conversion.
            String carString = carNumberString.substring(1,
                    carNumberString.length());
            carString = UserInfo.exChange2(carString);

            JSONObject currentObj = new JSONObject();
            currentObj.put("unique", carString);

            /* 车牌号 */
            currentJson.put("request", currentObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String currentValue = currentJson.toString();
        AyLog.d("AuditTask", "提交的json-->" + currentValue);

        // The form map holds a single entry, requestData, with the JSON text as its value.
        currentMap.put("requestData", currentValue);

        return currentMap;
    }

    @SuppressWarnings("deprecation")
    @Override
    public void updateList() {
        // After the parent refresh, the no-data layout is hidden so the form stays visible.
        super.updateList();
        hideNodataLayout();
    }

}
