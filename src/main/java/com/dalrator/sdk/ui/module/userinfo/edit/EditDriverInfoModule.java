/*
 * Presents a screen for editing a user's profile and car details, then submits the edits.
 * setAndStart builds the layout for the current app mode, fills the fields from the stored user
 * info string and loads car types from the transaction's item. Sex, car type and avatar are chosen
 * through one shared ActionSheet, and currentAction decides what a tapped index means. A picked
 * picture goes to the crop screen, and the cropped path is kept in imagePath and drawn by the
 * handler. The title button validates the form, then fires a car collection request and a profile
 * upload, and both success callbacks advance tastIndex toward tastOverTag.
 */
package com.dalrator.sdk.ui.module.userinfo.edit;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalrator.myapp.ActivityStack;
import com.dalrator.sdk.adapter.DalratorLoginAdapter;
import com.dalrator.sdk.engine.ResourceIndex;
import com.dalrator.sdk.engine.CurrentApp;
import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.helpers.UserInfo;
import com.dalrator.sdk.ormdb.entities.CoreData.Item;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.tools.AyLog;
import com.dalrator.sdk.tools.AvoidDoubleClick;
import com.dalrator.sdk.tools.collection.CollectionOperator;
import com.dalrator.sdk.tools.collection.ShunfengcheCollection;
import com.dalrator.sdk.tools.imagecache.SpotliveImageView;
import com.dalrator.sdk.ui.module.base.SpotliveModule;
import com.dalrator.sdk.ui.module.dazibao.DazibaoModule;
import com.dalrator.sdk.ui.module.login.UploadFile;
import com.dalrator.sdk.ui.module.task.BaseTask;
import com.dalrator.sdk.ui.module.task.UploadFilesAndMapTask;
import com.dalrator.sdk.ui.module.wuliushijie.release.WuliushijieTools;
import com.dalrator.sdk.ui.stage.SpotliveTabBarRootActivity;
import com.dalrator.sdk.ui.stage.camera.DalratorCamera;
import com.dalrator.sdk.ui.view.ActionSheet;
import com.dalrator.sdk.ui.view.AyDialog;
import com.dalrator.sdk.ui.view.cropper.CropImageActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own ActionSheet listener, so every sheet shown here reports back to
 * onOtherButtonClick.
 */
public class EditDriverInfoModule extends SpotliveModule implements ActionSheet.ActionSheetListener {
    /**
     * Car type options for the sheet. This is null until initCarTypeArray runs with a non-null
     * transaction, and while it is null showActionSheet shows nothing.
     */
    String[] chooseArray;
    /**
     * In onOtherButtonClick, index 0 opens the camera screen and index 1 the gallery picker.
     */
    String[] currentStr = new String[]{"拍照", "从相册中获取"};
    /**
     * The chosen string is written into sex and later turned into "M" or "F" by getSexStr, so
     * these texts must match the ones getSexStr and initUi compare against.
     */
    String[] currentSexStr = new String[]{"男", "女"};
    private EditText firstName;
    private EditText lastName;
    private TextView displayNameTitle;
    private EditText displayName;
    private TextView phoneTitle;
    private TextView carNumberTitle;
    private EditText carNumber;
    private EditText carType;
    private EditText phone;

    SpotliveImageView driverIcon;
    private TextView carTypeTitle;
    /**
     * Rebuilt by submitCarNumber on each submit, and it holds zero, one or two collections
     * depending on app mode.
     */
    private List requestCollections;

    private LinearLayout mainLayout;
    private static final int action_takePhoto = 1;
    private static final int action_chooseCarType = 2;
    private static final int action_chooseSex = 3;
    /**
     * Tells onOtherButtonClick which array the tapped index refers to. Each click listener sets it
     * just before it opens the sheet.
     */
    int currentAction = action_takePhoto;
    private ArrayAdapter spinnerAdapter;
    UserInfo currentUserInfo;
    Bitmap showBm;

    private LinearLayout.LayoutParams iconP;
    /**
     * Edge length in pixels of the square avatar bitmap drawn by the handler.
     */
    int imgSize;

    private int iconWidth;
    private LinearLayout.LayoutParams titleP;
    /**
     * Message code the handler uses to redraw the avatar from imagePath.
     */
    private final int initImage = 0;
    private int currentTXTSize = DalratorConfSetting.window_title_txtsize - 3;
    List uploadFiles;
    LinearLayout carNumberLayout;
    LinearLayout carTypeLayout;
    EditText sex;
    private TextView sexTitle;
    String sexChooseStr;
    /**
     * Operation name passed to both car collections and to CollectionOperator.sendRequest.
     */
    private String currentOperation = "write";
    private CollectionOperator operator;

    /**
     * Counts the success callbacks received for the current submit, and is reset to 0 on each
     * button press.
     */
    int tastIndex = 0;
    /**
     * Successes needed before checkTaskOver closes the screen. It is 2 when a car request and the
     * upload are both sent, and submitCarNumber sets it to 1 when no car request is sent.
     */
    int tastOverTag = 2;

    /**
     * Path of the last cropped image. When it is set, resetUploadFiles attaches it to the profile
     * upload.
     */
    String imagePath;

    public EditDriverInfoModule(Context context) {
        super(context);
        // The avatar side is 9/40 of the screen width before adjustment. For example, a screen 720
        // px wide gives 162.
        iconWidth = SpotliveTabBarRootActivity.getScreenWidth() * 9 / 40;
        iconWidth = (int) MousekeTools.getRightSize(iconWidth, 0f, 0f);
        imgSize = iconWidth;
        iconP = new LinearLayout.LayoutParams(iconWidth, iconWidth);
        // The width is adjusted a second time after iconP and imgSize were taken from it, so the
        // title column width can differ from the avatar size.
        iconWidth = (int) MousekeTools.getRightSize(iconWidth, 0f, 0f);
        titleP = new LinearLayout.LayoutParams(iconWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
        uploadFiles = new ArrayList();
        requestCollections = new ArrayList();
        operator = new CollectionOperator(context);
    }

    /**
     * Returns true only when the trimmed car number is non-empty and passes
     * UserInfo.isCarnumberNO. Otherwise it shows one dialog that names the problem.
     */
    final boolean checkCarNumber() {
        boolean result = false;
        String carNo = carNumber.getText().toString().trim();
        if (carNo.equals("")) {
            AyDialog.showSimpleMsgOnlyOk(context, "请输入车牌号");
        } else if (!UserInfo.isCarnumberNO(carNo)) {
            AyDialog.showSimpleMsgOnlyOk(context, "请输入正确车牌号");
        } else {
            result = true;
        }

        return result;
    }

    /**
     * Rejects only an empty car type, so any chosen or typed text passes.
     */
    final boolean checkCarType() {
        boolean result = true;
        String type = carType.getText().toString().trim();
        if (type.equals("")) {
            AyDialog.showSimpleMsgOnlyOk(context, "请输入车型");
            result = false;
        }
        return result;
    }

    /**
     * Closes the screen and shows the success toast only when every expected request has
     * succeeded. Both failure callbacks show a message, and a failed request leaves the screen open.
     */
    final void checkTaskOver() {
        // Both the collection callback and the upload callback call this after incrementing, so
        // the screen closes on whichever success arrives last.
        if (tastIndex == tastOverTag) {
            ActivityStack.removeLastActivity();
            Toast.makeText(context, "设置成功", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Starts the crop screen for the given path. The result comes back to the hosting activity
     * under DazibaoModule.RESULT_CropImage.
     */
    private void editImage(String imagePath) {
        Intent intent = new Intent(context, CropImageActivity.class);
        intent.putExtra("before_crop_image", imagePath);
        ((FragmentActivity) context).startActivityForResult(intent, DazibaoModule.RESULT_CropImage);
    }

    /**
     * Shows the title bar's right button as the submit action and wires the whole
     * validate-and-send sequence to it.
     */
    private void editSendBtn() {
        title_right_btn.setVisibility(View.VISIBLE);
        title_right_btn.setTranBgBtn(context);
        title_right_btn.setText(getResources().getString(ResourceIndex.getResourceId("R.string.positive")));
        title_right_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Ignores taps that arrive too soon after a previous one, which would otherwise
                // start a second pair of requests.
                if (!AvoidDoubleClick.clickAble()) {
                    return;
                }
                // Car checks depend on app mode: the car number alone when currentAppIsShunfengche
                // is true, number and type when isSijiOnWuliushijie is true, and none otherwise.
                if (CurrentApp.currentAppIsShunfengche()) {
                    if (!checkCarNumber()) return;
                } else if (WuliushijieTools.isSijiOnWuliushijie()) {
                    if (!checkCarNumber() || !checkCarType()) return;
                }

                // A sex choice is required in every mode.
                String sexStr = sex.getText().toString().trim();
                if (sexStr.equals("")) {
                    AyDialog.showSimpleMsgOnlyOk(context, "请选择性别");
                    return;
                }
                // The counter is cleared before either request starts, so only the callbacks from
                // this press decide when the screen closes.
                tastIndex = 0;
                // submitCarNumber runs first because it may lower tastOverTag to 1 before any
                // callback can reach checkTaskOver.
                submitCarNumber();
                // uploadFiles must reflect the current imagePath before the task is built with it.
                resetUploadFiles();
                String currentUrl = DalratorConfSetting.CR_Edit_UserInfo_URL_New;
                // getPostMap also replaces currentUserInfo with the values now in the form.
                UploadFilesAndMapTask getTast = new UploadFilesAndMapTask(context, uploadFiles, getPostMap());
                getTast.setCurrentUrl(currentUrl);
                getTast.setResponseListener(new BaseTask.ResponseListener() {

                    @Override
                    public void onFailed(String error) {
                        // If one request fails, the other can still succeed and increment
                        // tastIndex, but the count can no longer reach tastOverTag for this press.
                        Toast.makeText(context, "设置失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccess(String responseStr) {
                        tastIndex = tastIndex + 1;
                        checkTaskOver();
                    }
                });

                getTast.execute();
            }
        });
    }

    /**
     * Builds a fresh UserInfo from the trimmed form text only. Fields the form does not set, such
     * as email, address, birthdate and car type, stay as a new UserInfo holds them.
     */
    private UserInfo getEditUserInfo() {
        UserInfo userInfo = new UserInfo();
        String first = firstName.getText().toString().trim();
        userInfo.setFirstname(first);
        String last = lastName.getText().toString().trim();
        userInfo.setLastname(last);
        userInfo.setPhone(phone.getText().toString().trim());
        userInfo.setDisplayName(displayName.getText().toString().trim());
        userInfo.setCarNumber(carNumber.getText().toString().trim());
        String sexStr = sex.getText().toString().trim();
        // "M"为男性 "F"为女性
        sexStr = getSexStr(sexStr);
        userInfo.setGender(sexStr);
        return userInfo;
    }

    /**
     * Wraps the edited profile as one JSON string under the key "requestData". Car number and car
     * type are not in it, because submitCarNumber sends them separately.
     */
    final Map getPostMap() {
        Map map = new HashMap();
        String requestObject = null;
        currentUserInfo = getEditUserInfo();
        try {
            JSONObject requestJson = new JSONObject();
            try {
                // A birthdate in year-month-day form such as "1990-05-20" yields birthYear 1990,
                // birthMonth 05 and birthDay 20. Any other number of parts sends all three as
                // empty strings.
                String[] dates = currentUserInfo.getBirthdate().split("-");
                if (dates.length == 3) {
                    requestJson.put("birthDay", dates[2]);
                    requestJson.put("birthMonth", dates[1]);
                    requestJson.put("birthYear", dates[0]);
                } else {
                    requestJson.put("birthDay", "");
                    requestJson.put("birthMonth", "");
                    requestJson.put("birthYear", "");
                }
            } catch (Exception e) {
            }

            String phone = currentUserInfo.getPhone();
            requestJson.put("contactPhone", phone);

            String email = currentUserInfo.getEmail();
            requestJson.put("email", email);

            String first = currentUserInfo.getFirstname();
            requestJson.put("firstName", first);

            String gendle = currentUserInfo.getGender();
            requestJson.put("gender", gendle);

            String lastName = currentUserInfo.getLastname();
            requestJson.put("lastName", lastName);

            // Organization is always sent empty.
            String organization = "";
            requestJson.put("organization", organization);

            // street
            String street = currentUserInfo.getAddress();
            requestJson.put("street", street);

            String username = currentUserInfo.getDisplayName();
            requestJson.put("username", username);

            requestObject = requestJson.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        map.put("requestData", requestObject);
        return map;
    }

    /**
     * Any text other than the two sheet choices, including empty text, maps to an empty gender
     * code.
     */
    private String getSexStr(String sexStr) {
        if (!sexStr.equals("")) {
            if (sexStr.equals("男")) {
                sexStr = "M";
            } else if (sexStr.equals("女")) {
                sexStr = "F";
            } else {
                sexStr = "";
            }
        } else {
            sexStr = "";
        }
        return sexStr;
    }

    /**
     * Without a transaction chooseArray stays unset, so tapping the car type field shows no sheet.
     */
    private void initCarTypeArray(AyTransaction transaction) {
        if (transaction != null) {
            Item item = MousekeTools.getItemWithTransaction(transaction);
            initCarTypes(item);
        }
    }

    /**
     * Reads car types from the item's option7 and normalizes full-width semicolons first. For
     * example, "A；B;C" gives the three types A, B and C.
     */
    private void initCarTypes(Item item) {
        List types = new ArrayList();
        if (item != null) {
            String carTypes = item.getOption7();
            // 车型分割符 ; 或 ；
            if (carTypes != null) {
                carTypes = carTypes.replaceAll("；", ";");
            }

            // split drops trailing empty pieces but keeps empty ones that sit between two
            // separators.
            if (carTypes != null && !carTypes.equals("")) {
                String[] typeList = carTypes.split(";");
                for (String type : typeList) {
                    types.add(type);
                }
            }
        }

        int length = types.size();
        // With no item, no option7, or nothing parsed, a built-in list of eleven types is used.
        if (length == 0) {
            chooseArray = new String[]{"面包车", "金杯车", "2.4米", "4.2米", "5.2米",
                    "6.8米", "7.2米", "9.6米", "13米", "17.5米", "特种车"};
        } else {
            chooseArray = new String[length];
            for (int i = 0; i < length; i++) {
                chooseArray[i] = (String) types.get(i);
            }
        }
    }

    /**
     * Inflates the form into currentLayout and sets visibility, titles, colors and text sizes. It
     * must run before initUi, which reads these views.
     */
    private void initLayout() {
        mainLayout = (LinearLayout) View.inflate(context, ResourceIndex
                .getResourceId("R.layout.edit_driver_info"), null);
        currentLayout.addView(mainLayout, params);
        carNumberLayout = (LinearLayout) findViewById(mainLayout,
                ResourceIndex.getResourceId("R.id.edit_driver_carnumberlayout"));
        carTypeLayout = (LinearLayout) findViewById(mainLayout,
                ResourceIndex.getResourceId("R.id.edit_driver_cartypelayout"));
        // If none of the three modes matches, both car rows keep the visibility set in the layout
        // file.
        if (CurrentApp.currentAppIsShunfengche()) {
            carNumberLayout.setVisibility(View.VISIBLE);
            carTypeLayout.setVisibility(View.GONE);
        } else if (WuliushijieTools.isSijiOnWuliushijie()) {
            carNumberLayout.setVisibility(View.VISIBLE);
            carTypeLayout.setVisibility(View.VISIBLE);
        } else if (WuliushijieTools.isHuozhuOnWuliushijie()) {
            carNumberLayout.setVisibility(View.GONE);
            carTypeLayout.setVisibility(View.GONE);
        }
        driverIcon = (SpotliveImageView) findViewById(mainLayout,
                ResourceIndex.getResourceId("R.id.edit_driver_icon"));

        driverIcon.setLayoutParams(iconP);
        lastName = (EditText) findViewById(mainLayout,
                ResourceIndex.getResourceId("R.id.edit_driver_lastname"));
        firstName = (EditText) findViewById(mainLayout,
                ResourceIndex.getResourceId("R.id.edit_driver_firstname"));
        lastName.setTextSize(currentTXTSize);
        firstName.setTextSize(currentTXTSize);
        displayNameTitle = (TextView) findViewById(mainLayout,
                ResourceIndex.getResourceId("R.id.edit_driver_display"));
        phoneTitle = (TextView) findViewById(mainLayout,
                ResourceIndex.getResourceId("R.id.edit_driver_phone"));
        carNumberTitle = (TextView) findViewById(mainLayout,
                ResourceIndex.getResourceId("R.id.edit_driver_carnumber"));

        carTypeTitle = (TextView) findViewById(mainLayout,
                ResourceIndex.getResourceId("R.id.edit_driver_cartype"));
        carType = (EditText) findViewById(mainLayout,
                ResourceIndex.getResourceId("R.id.edit_driver_cartype_enter"));
        // Car type and sex are not focusable, so they cannot be typed into and act only as taps
        // that open the sheets set up in initUi.
        carType.setFocusable(false);

        sexTitle = (TextView) findViewById(mainLayout,
                ResourceIndex.getResourceId("R.id.edit_driver_sextitle"));
        sex = (EditText) findViewById(mainLayout, ResourceIndex.getResourceId("R.id.edit_driver_sex"));
        sex.setFocusable(false);

        // All title labels share titleP so that the value fields line up in one column.
        sexTitle.setLayoutParams(titleP);
        displayNameTitle.setLayoutParams(titleP);
        phoneTitle.setLayoutParams(titleP);
        carNumberTitle.setLayoutParams(titleP);
        carTypeTitle.setLayoutParams(titleP);

        sexTitle.setText("性别");
        displayNameTitle.setText("昵称");
        phoneTitle.setText("电话");
        carNumberTitle.setText("车牌");
        carTypeTitle.setText("车型");

        sexTitle.setTextColor(Color.BLACK);
        displayNameTitle.setTextColor(Color.BLACK);
        phoneTitle.setTextColor(Color.BLACK);
        carNumberTitle.setTextColor(Color.BLACK);
        carTypeTitle.setTextColor(Color.BLACK);

        sexTitle.setTextSize(currentTXTSize);
        sex.setTextSize(currentTXTSize);
        displayNameTitle.setTextSize(currentTXTSize);
        phoneTitle.setTextSize(currentTXTSize);
        carNumberTitle.setTextSize(currentTXTSize);
        carTypeTitle.setTextSize(currentTXTSize);

        displayName = (EditText) findViewById(mainLayout,
                ResourceIndex.getResourceId("R.id.edit_driver_display_enter"));
        phone = (EditText) findViewById(mainLayout,
                ResourceIndex.getResourceId("R.id.edit_driver_phone_enter"));

        carNumber = (EditText) findViewById(mainLayout,
                ResourceIndex.getResourceId("R.id.edit_driver_carnumber_enter"));

        sexTitle.setTextColor(Color.BLACK);
        displayName.setTextColor(Color.BLACK);
        phone.setTextColor(Color.BLACK);
        carNumber.setTextColor(Color.BLACK);
        carType.setTextColor(Color.BLACK);

        displayName.setTextSize(currentTXTSize);
        phone.setTextSize(currentTXTSize);
        carNumber.setTextSize(currentTXTSize);
        carType.setTextSize(currentTXTSize);

    }

    /**
     * Fills the form from the stored user info string and attaches the picker listeners.
     */
    private void initUi() {
        String userInfo = DalratorLoginAdapter.getUserInfoStr();
        if (userInfo != null) {
            currentUserInfo = UserInfo.getUserInfo(userInfo);
        } else return;

        if (currentUserInfo == null)
            return;
        currentUserInfo.showPersonImg(driverIcon);

        sex.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                currentAction = action_chooseSex;
                showActionSheet(currentSexStr);
            }
        });
        driverIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                currentAction = action_takePhoto;
                showActionSheet(currentStr);
            }
        });
        carType.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                currentAction = action_chooseCarType;
                showActionSheet(chooseArray);
            }
        });

        String firstname = currentUserInfo.getFirstname();
        String lastname = currentUserInfo.getLastname();
        String displayname = currentUserInfo.getDisplayName();
        String carNo = currentUserInfo.getCarNumber();
        String sex_curr = currentUserInfo.getGender();
        String carT = currentUserInfo.getCarType();

        // The literal text "null" is treated like a missing value here and in the checks below,
        // and a missing value gets a hint instead of text.
        if (!"null".equals(sex_curr) && sex_curr != null && !sex_curr.equals("")) {
            // Only "M" and "F" are shown as text. Any other stored code leaves the field empty
            // with a hint.
            if (sex_curr.equals("M")) {
                sex.setText("男");
            } else if (sex_curr.equals("F")) {
                sex.setText("女");
            } else {
                sex.setHint("请选择");
            }
        } else {
            sex.setHint("请选择");
        }

        if (!"null".equals(carNo) && carNo != null && !"".equals(carNo)) {
            carNumber.setText(carNo);
        } else {
            carNumber.setHint("请输入");
        }

        if (!"null".equals(carT) && carT != null && !"".equals(carT)) {
            carType.setText(carT);
        } else {
            carType.setHint("请选择");
        }

        if (!"null".equals(firstname) && firstname != null && !"".equals(firstname)) {
            firstName.setText(firstname);
        } else {
            firstName.setHint("名");
        }

        if (!"null".equals(lastname) && lastname != null && !"".equals(lastname)) {
            lastName.setText(lastname);
        } else {
            lastName.setHint("姓");
        }

        if (!"null".equals(displayname) && displayname != null
                && !"".equals(displayname)) {
            displayName.setText(displayname);
        } else {
            displayName.setHint("请输入");
        }

        String phoneStr = currentUserInfo.getPhone();
        if (!"null".equals(phoneStr) && phoneStr != null && !"".equals(phoneStr)) {
            phone.setText(phoneStr);
        } else {
            phone.setHint("phone");
        }
    }

    /**
     * Rebuilds the list from scratch on each submit, so it holds at most one file, the cropped
     * avatar. With no imagePath the upload carries only the map.
     */
    final void resetUploadFiles() {
        uploadFiles.clear();
        if (imagePath != null) {
            UploadFile file = new UploadFile();
            file.fileName = new File(imagePath).getName();
            file.filePath = imagePath;
            uploadFiles.add(file);
        } else uploadFiles.clear();
    }

    /**
     * A null array shows nothing. Otherwise taps outside the sheet dismiss it, and option taps go
     * to onOtherButtonClick.
     */
    final void showActionSheet(String[] buttonTitles) {
        if (buttonTitles != null) {
            ActionSheet.createBuilder(context,
                    ((FragmentActivity) context).getSupportFragmentManager())
                    .setCancelButtonTitle("Cancel").setOtherButtonTitles(buttonTitles)
                    .setCancelableOnTouchOutside(true).setListener(this).show();
        }
    }

    /**
     * Sends the car number, plus the car type in the isSijiOnWuliushijie mode, through
     * CollectionOperator. It also sets how many successes checkTaskOver waits for.
     */
    final void submitCarNumber() {
        String carNo = carNumber.getText().toString().trim();
        // The number sent in the collection is the form text after UserInfo.exChange2, not the raw
        // text.
        carNo = UserInfo.exChange2(carNo);
        AyLog.d("carNo", carNo);
        String operation = currentOperation;
        // Both collections are built every time, but only the ones the app mode needs are sent.
        ShunfengcheCollection carNumberCollection = ShunfengcheCollection
                .getDriverCarNumberCollection(carNo, operation);
        ShunfengcheCollection carTypeCollection = ShunfengcheCollection
                .getDriverCarTypeCollection(carType.getText().toString().trim(), operation);
        requestCollections.clear();
        if (CurrentApp.currentAppIsShunfengche()) {
            requestCollections.add(carNumberCollection);
        } else if (WuliushijieTools.isSijiOnWuliushijie()) {
            requestCollections.add(carNumberCollection);
            requestCollections.add(carTypeCollection);
        }
        // With nothing to send, only the profile upload remains, so one success is enough to close
        // the screen.
        if (requestCollections.size() == 0) {
            tastOverTag = 1;
            return;
        }
        String entity = ShunfengcheCollection.getEntity(requestCollections);
        operator.sendRequest(entity, operation,
                new CollectionOperator.CollectionResultListener() {
                    @Override
                    public void onFailed(String error) {
                        Toast.makeText(context, "设置失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccess(String responseStr) {
                        tastIndex = tastIndex + 1;
                        checkTaskOver();
                    }
                }
        );
    }

    /**
     * Dismissing the sheet, whether cancelled or not, changes nothing, and the field keeps its
     * previous value.
     */
    @Override
    public void onDismiss(ActionSheet actionSheet, boolean isCancle) {

    }

    /**
     * The index refers to the array shown by the last showActionSheet call, picked through
     * currentAction. For example, index 1 after a car type tap is the second entry of chooseArray.
     */
    @Override
    public void onOtherButtonClick(ActionSheet actionSheet, int index) {
        switch (currentAction) {
            case action_chooseCarType: {
                carType.setText(chooseArray[index]);
                break;
            }
            case action_takePhoto: {
                switch (index) {
                    case 0:
                        // Camera and gallery results return to the hosting activity under the
                        // DazibaoModule request codes.
                        Intent intent = new Intent();
                        intent.setClass(context, DalratorCamera.class);
                        ((FragmentActivity) context).startActivityForResult(intent,
                                DazibaoModule.RESULT_TAKE_PHOTO);
                        break;
                    case 1:
                        Intent intent1 = new Intent(Intent.ACTION_PICK,
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        ((FragmentActivity) context).startActivityForResult(intent1,
                                DazibaoModule.RESULT_LOAD_IMAGE);
                        break;

                    default:
                        break;
                }
                break;
            }
            case action_chooseSex: {
                sex.setText(currentSexStr[index]);
                break;
            }
        }
    }

    /**
     * Created without a Looper, so it runs on the thread that builds the module. It handles only
     * initImage.
     */
    final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int what = msg.what;
            switch (what) {
                case initImage: {
                    if (imagePath != null) {
                        // The decoded bitmap is kept in showBm and drawn scaled to an imgSize
                        // square.
                        showBm = BitmapFactory.decodeFile(imagePath);
                        driverIcon.setImageBitmap(MousekeTools.getAyBitmap(
                                showBm, imgSize, imgSize));
                    }

                    break;
                }
            }
        }
    };

    @Override
    public void sendCropImageMessage(String editPath) {
        super.sendCropImageMessage(editPath);
        Message msg = new Message();
        msg.what = initImage;
        if (editPath != null) {
            imagePath = editPath;
        }
        handler.sendMessage(msg);
    }

    @Override
    public void sendInitImageMessage(String initPath) {
        super.sendInitImageMessage(initPath);
        editImage(initPath);
    }

    @Override
    public void setAndStart(AyTransaction ayTransaction) {
        this.transaction = ayTransaction;
        DalratorLoginAdapter.tagEditUserInfo();
        initLayout();
        editSendBtn();
        initUi();
        initCarTypeArray(transaction);
    }

    /**
     * Maps a selected spinner position to the sex text in the same order as currentSexStr. It
     * restyles the selected row, casting its view to TextView.
     */
    class SpinnerSelectedListener implements AdapterView.OnItemSelectedListener {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position,
                                   long id) {
            sexChooseStr = currentSexStr[position];
            TextView tv = (TextView) view;
            tv.setTextSize(currentTXTSize);
            tv.setPadding(0, 0, 0, 0);
            tv.setGravity(Gravity.LEFT);
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }

    }

}
