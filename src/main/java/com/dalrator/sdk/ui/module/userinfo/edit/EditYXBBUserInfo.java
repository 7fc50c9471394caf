/*
 * Builds a screen for editing the signed-in user's nickname, gender, birthday and avatar, and
 * sends the changes to the server. setAndStart inflates and wires the views in initMainLayout,
 * then fills them from the locally stored profile in setLayoutValue. Tapping the avatar opens an
 * action sheet that starts the camera or the gallery; the chosen file is handed to the crop
 * activity, and the cropped path comes back through sendCropImageMessage, which stores it in
 * imagePath and posts a message so the handler can draw it. The OK button builds a JSON form from
 * the current view values, uploads it with any cropped image, and on success saves the returned
 * profile and closes the screen.
 */
package com.dalrator.sdk.ui.module.userinfo.edit;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.dalrator.apps.main.AppTitleColors;
import com.dalrator.myapp.ActivityStack;
import com.dalrator.sdk.adapter.DalratorLoginAdapter;
import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.ResourceIndex;
import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.helpers.UserInfo;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.tools.AvoidDoubleClick;
import com.dalrator.sdk.tools.AyLog;
import com.dalrator.sdk.tools.imagecache.SpotliveImageView;
import com.dalrator.sdk.ui.module.base.SpotliveModule;
import com.dalrator.sdk.ui.module.dazibao.DazibaoModule;
import com.dalrator.sdk.ui.module.login.UploadFile;
import com.dalrator.sdk.ui.module.task.BaseTask;
import com.dalrator.sdk.ui.module.task.UploadFilesAndMapTask;
import com.dalrator.sdk.ui.stage.SpotliveTabBarRootActivity;
import com.dalrator.sdk.ui.stage.camera.DalratorCamera;
import com.dalrator.sdk.ui.view.ActionSheet;
import com.dalrator.sdk.ui.view.AyButton;
import com.dalrator.sdk.ui.view.cropper.CropImageActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements ActionSheetListener so the avatar menu can report the tapped entry back to
 * onOtherButtonClick as an index into currentStr.
 */
public class EditYXBBUserInfo extends SpotliveModule implements
        ActionSheet.ActionSheetListener {
    /* 头像 */
    RelativeLayout iconLayout;
    /**
     * Header background image, hidden in initMainLayout so that only the title colour shows behind
     * the avatar.
     */
    SpotliveImageView head_bg;
    /**
     * Avatar view, sized and placed by params_img and redrawn by the handler once a cropped image
     * exists.
     */
    SpotliveImageView userinfo_icon;
    /* 小名 */
    TextView displayNameTitle;
    EditText displayNameValue;
    /* 性别 */
    TextView sexTitle;
    private Spinner sexValue;
    /* 生日 */
    TextView birthTitle;
    TextView birthValue;
    /* 提交按钮 */
    AyButton ok;
    /**
     * Path of the cropped avatar, set only by sendCropImageMessage with a non-null path; while it
     * stays null the request uploads no file.
     */
    String imagePath;
    /**
     * Full-size bitmap decoded from imagePath before it is scaled down for the avatar.
     */
    Bitmap showBm;

    /* 布局 */
    LinearLayout mainLayout;
    /* 相册相机选择框 */
    private String[] currentStr = { "拍照", "从相册中获取" };
    /* 更新的用户信息 */
    UserInfo currentInfo;

    /**
     * Message code that sendCropImageMessage posts (what = 0) and the handler switches on; both
     * must stay equal.
     */
    private final int initImage = 0;

    /* 性别 */
    // 临时存储所选性别
    String sexChooseStr;
    /**
     * Spinner entries, whose positions carry meaning: setLayoutValue selects 1 for "M" and 2 for
     * "F", and getSexStr maps the placeholder at 0 to an empty gender.
     */
    String[] currentSexStr = { "请选择", "男", "女" };
    /**
     * Raw-typed adapter that feeds currentSexStr to the gender spinner.
     */
    private ArrayAdapter spinnerAdapter;

    /* 图片布局 */
    RelativeLayout.LayoutParams params_img;
    /**
     * Avatar edge length in pixels, reused by the handler as the target size when scaling the
     * cropped bitmap.
     */
    int imgSize;

    /**
     * Sizes the avatar from the screen width before any view exists. For example, a width of 1080
     * gives a 216-pixel square with 36-pixel margins (216 / 6).
     */
    public EditYXBBUserInfo(Context c) {
        super(c);

        int screenFifth = SpotliveTabBarRootActivity.getScreenWidth() / 5;
        int paddingWidth = screenFifth / 6;
        params_img = new RelativeLayout.LayoutParams(screenFifth, screenFifth);
        // Pins the avatar to the bottom of the header layout.
        params_img.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        params_img
                .setMargins(paddingWidth, paddingWidth, paddingWidth, paddingWidth);
        imgSize = screenFifth;
    }

    /*******************************************************************************
     * 时间选择
     ******************************************************************************/
    DatePickerDialog.OnDateSetListener dateListener = new DatePickerDialog.OnDateSetListener() {

        // Writes the picked date as year-MM-dd, the three-part form that getPostMap later splits.
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            // DatePicker months are zero-based, so 1 is added; monthOfYear 2 becomes month 3.
            int month = monthOfYear + 1;
            StringBuffer buffer2 = new StringBuffer();
            // Pads to two digits, so month 3 becomes "03", while 11 stays "11".
            if (month < 10) {
                String monthStr = month + "";
                buffer2.append("0").append(monthStr);
            } else {
                buffer2.append(month + "");
            }

            StringBuffer buffer3 = new StringBuffer();
            // The day is padded the same way, so dayOfMonth 5 gives "05" and the text ends
            // "-03-05".
            if (dayOfMonth < 10) {
                String dayStr = dayOfMonth + "";
                buffer3.append("0").append(dayStr);
            } else {
                buffer3.append(dayOfMonth + "");
            }

            birthValue.setText(year + "-" + buffer2.toString() + "-"
                    + buffer3.toString());
        }
    };

    private DatePickerDialog createDateDialog() {

        // The dialog opens on today's date, not on the birthday already shown.
        Calendar calendar = Calendar.getInstance();
        DatePickerDialog dialog = new DatePickerDialog(context, dateListener,
                calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));
        return dialog;
    }

    /*******************************************************************************
     * 图片处理 ******************************************************************************/

    private void editImage(String filePath) {
        // Sends the raw photo path to the cropper under the key "before_crop_image". Its result is
        // started from the hosting activity with the RESULT_CropImage request code.
        Intent cropIntent = new Intent(context, CropImageActivity.class);
        cropIntent.putExtra("before_crop_image", filePath);
        ((FragmentActivity) context).startActivityForResult(
                cropIntent, DazibaoModule.RESULT_CropImage);
    }

    /*******************************************************************************
     * 网络相关 ******************************************************************************/
    final void editUserInfoRequest() {
        // The avatar is optional, so an empty list sends only the form data.
        List<String> picStrs = new ArrayList<String>();
        if (imagePath != null) {
            picStrs.add(imagePath);
        }

        // getPostMap is called here and also replaces currentInfo with the values taken from the
        // views.
        UploadFilesAndMapTask loadTask = new UploadFilesAndMapTask(context,
                UploadFile.getUploadFiles(picStrs), getPostMap());
        loadTask.setCurrentUrl(DalratorConfSetting.CR_Edit_UserInfo_URL_New);
        loadTask.setResponseListener(new BaseTask.ResponseListener() {

            @Override
            public void onSuccess(String json_str) {
                try {
                    JSONObject jo = new JSONObject(json_str);
                    // Only a response with err equal to 0 counts as success. Any other reply, and
                    // onFailed, leave the screen open with no message.
                    if (jo.has("err") && jo.getInt("err") == 0) {
                        if (jo.has("info")) {
                            String userInfoStr = jo.getString("info");
                            // Stores the profile returned by the server, which is what
                            // getUserInfoFromLocal reads the next time this screen opens.
                            DalratorLoginAdapter.saveUserInfoStr(userInfoStr);
                        }
                        MousekeTools.showToast("提交成功", context);
                        // Closes the edit screen after a successful save.
                        ActivityStack.removeLastActivity();
                    }
                } catch (Exception e) {
                    // Malformed JSON is only printed, and the screen stays open.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(String error) {
            }
        });
        loadTask.execute();
    }

    /**
     * Sets only nickname, birthday and gender. The phone, email, name and address fields that
     * getPostMap sends come from this new object, not from the stored profile.
     */
    private UserInfo getEditUserInfo() {
        UserInfo eUserInfo = new UserInfo();
        eUserInfo.setDisplayName(displayNameValue.getText().toString().trim());
        eUserInfo.setBirthdate(birthValue.getText().toString().trim());
        // getSexStr calls equals on sexChooseStr, so the spinner listener must have set it before
        // the user submits.
        eUserInfo.setGender(getSexStr(sexChooseStr));
        return eUserInfo;
    }

    /**
     * Returns a form with the single key "requestData", whose value is the profile encoded as a
     * JSON string.
     */
    private Map getPostMap() {
        Map postMap = new HashMap();
        String requestData = null;
        currentInfo = getEditUserInfo();
        try {
            JSONObject jo = new JSONObject();
            String birthDate = currentInfo.getBirthdate();
            // Splits the year-MM-dd text into year, month and day at indexes 0, 1 and 2. When only
            // the hint is showing, the text is empty, the split yields one element, and all three
            // fields are sent empty.
            String[] dates = birthDate.split("-");
            if (dates.length == 3) {
                jo.put("birthDay", dates[2]);
                jo.put("birthMonth", dates[1]);
                jo.put("birthYear", dates[0]);
            } else {
                jo.put("birthDay", "");
                jo.put("birthMonth", "");
                jo.put("birthYear", "");
            }
            jo.put("contactPhone", currentInfo.getPhone());
            jo.put("email", currentInfo.getEmail());
            jo.put("firstName", currentInfo.getFirstname());
            jo.put("gender", currentInfo.getGender());
            jo.put("lastName", currentInfo.getLastname());
            jo.put("organization", "");
            jo.put("street", currentInfo.getAddress());
            jo.put("username", currentInfo.getDisplayName());
            // If a JSONException occurs, requestData stays null and is still put into the map.
            requestData = jo.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        postMap.put("requestData", requestData);
        return postMap;
    }

    /**
     * Reverses the spinner labels into stored codes: "男" gives "M" and "女" gives "F". The
     * placeholder "请选择", or any other text, gives "".
     */
    private String getSexStr(String sexStr) {
        String dbSexStr = "";
        if (!sexStr.equals("")) {
            if (sexStr.equals("男")) {
                dbSexStr = "M";
            } else if (sexStr.equals("女")) {
                dbSexStr = "F";
            }
            return dbSexStr;
        }
        return "";
    }

    /*******************************************************************************
     * 按钮监听事件 ******************************************************************************/
    private void initMainLayout() {
        // Inflates the layout by name through ResourceIndex and attaches it to the base module's
        // currentLayout using its params.
        mainLayout = (LinearLayout) View.inflate(context, ResourceIndex
                .getResourceId("R.layout.userinfo_yxbb_edit"), null);
        currentLayout.addView(mainLayout, params);

        iconLayout = (RelativeLayout) findViewById(mainLayout, ResourceIndex
                .getResourceId("R.id.userinfo_yxbb_edit_bg_layout"));

        // The avatar header takes one third of the screen height, for example 640 pixels on a
        // 1920-pixel screen.
        int viewHeight = SpotliveTabBarRootActivity.getScreenHeight() / 3;
        android.widget.LinearLayout.LayoutParams iconLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, viewHeight);
        iconLayout.setLayoutParams(iconLayoutParams);

        head_bg = (SpotliveImageView) findViewById(mainLayout, ResourceIndex
                .getResourceId("R.id.userinfo_yxbb_edit_bg"));
        userinfo_icon = (SpotliveImageView) findViewById(mainLayout, ResourceIndex
                .getResourceId("R.id.userinfo_yxbb_edit_icon"));

        // Fills the header with the title fallback colour, since the background image is hidden on
        // the next line.
        iconLayout.setBackgroundColor(AppTitleColors.getTitleFallbackColor());
        head_bg.setVisibility(View.GONE);

        // Applies the square, bottom-aligned avatar layout computed in the constructor.
        userinfo_icon.setLayoutParams(params_img);
        head_bg.setScaleType(ImageView.ScaleType.CENTER_CROP);

        displayNameTitle = (TextView) findViewById(mainLayout, ResourceIndex
                .getResourceId("R.id.userinfo_yxbb_edit_display_title"));
        displayNameValue = (EditText) findViewById(mainLayout, ResourceIndex
                .getResourceId("R.id.userinfo_yxbb_edit_display_value"));

        sexTitle = (TextView) findViewById(mainLayout, ResourceIndex
                .getResourceId("R.id.userinfo_yxbb_edit_sex_title"));
        sexValue = (Spinner) findViewById(mainLayout, ResourceIndex
                .getResourceId("R.id.userinfo_yxbb_edit_sex_value"));

        birthTitle = (TextView) findViewById(mainLayout, ResourceIndex
                .getResourceId("R.id.userinfo_yxbb_edit_birth_title"));
        birthValue = (TextView) findViewById(mainLayout, ResourceIndex
                .getResourceId("R.id.userinfo_yxbb_edit_birth_value"));

        ok = (AyButton) findViewById(mainLayout, ResourceIndex
                .getResourceId("R.id.userinfo_yxbb_edit_post"));
        // Colours the submit button from the shared title palette of pink, light grey and white.
        ok.setSpecialBtnByTitleLayoutColor(context, AppTitleColors.PINK,
                AppTitleColors.LIGHT_GREY, AppTitleColors.WHITE);

        displayNameTitle.setText("小名");
        sexTitle.setText("性别");
        birthTitle.setText("生日");
        ok.setText("确定");
        displayNameValue.setHint("请输入");

        // Applies the base module's text size to each label; the spinner's text is sized
        // separately in SpinnerSelectedListener.
        displayNameTitle.setTextSize(currentTxtSize);
        displayNameValue.setTextSize(currentTxtSize);
        sexTitle.setTextSize(currentTxtSize);
        birthTitle.setTextSize(currentTxtSize);
        birthValue.setTextSize(currentTxtSize);
        ok.setTextSize(currentTxtSize);

        // Each click handler is gated by AvoidDoubleClick.clickAble, so a rapid second tap does
        // not send a second request or open a second dialog.
        ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (AvoidDoubleClick.clickAble())
                    editUserInfoRequest();
            }
        });

        userinfo_icon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (AvoidDoubleClick.clickAble())
                    showActionSheet();
            }
        });

        birthValue.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (AvoidDoubleClick.clickAble())
                    showDialog();
            }
        });

        spinnerAdapter = new ArrayAdapter(context,
                android.R.layout.simple_spinner_item, currentSexStr);
        spinnerAdapter
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sexValue.setAdapter(spinnerAdapter);
        // The listener copies each selection into sexChooseStr, which getEditUserInfo reads on
        // submit.
        sexValue.setOnItemSelectedListener(new SpinnerSelectedListener());
    }

    private void setLayoutValue() {
        // Reads the locally saved profile. If none exists, the views keep their hints and the
        // spinner stays on the placeholder.
        currentInfo = DalratorLoginAdapter.getUserInfoFromLocal();
        if (currentInfo != null) {
            currentInfo.showPersonImg(userinfo_icon, true, true);
            String displayStr = currentInfo.getDisplayName();

            // Calls trim on getGender directly, so a stored profile is expected to have a non-null
            // gender. The literal text "null" is treated the same as empty.
            String sexStr = currentInfo.getGender().trim();
            String birthStr = currentInfo.getBirthdate();
            if ("null".equals(sexStr) || sexStr.equals("")) {
                sexValue.setSelection(0);
            } else if (sexStr.equals("M")) {
                sexValue.setSelection(1);
            } else if (sexStr.equals("F")) {
                sexValue.setSelection(2);
            } else {
                sexValue.setSelection(0);
            }

            // Treats null, the text "null" and "" alike and shows the hint instead of a value.
            if (displayStr == null || "null".equals(displayStr)
                    || "".equals(displayStr)) {
                displayNameValue.setHint("请输入");
            } else {
                displayNameValue.setText(displayStr);
            }

            if (birthStr == null || "null".equals(birthStr)
                    || "".equals(birthStr)) {
                birthValue.setHint("请选择");
            } else {
                birthValue.setText(birthStr);
            }

        }
    }

    /*
     * 更换头像，弹出菜单
     */
    final void showActionSheet() {
        // Shows the camera and gallery options from currentStr, and reports the choice back
        // through this class's listener methods.
        ActionSheet
                .createBuilder(context,
                        ((FragmentActivity) context).getSupportFragmentManager())
                .setCancelButtonTitle("Cancel").setOtherButtonTitles(currentStr)
                .setCancelableOnTouchOutside(true).setListener(this).show();
    }

    final void showDialog() {
        DatePickerDialog datePickerDialog = createDateDialog();
        datePickerDialog.show();
    }

    /**
     * Dismissing the sheet needs no action, because nothing is changed until an option is chosen.
     */
    @Override
    public void onDismiss(ActionSheet actionSheet, boolean isCancel) {
    }

    @Override
    public void onOtherButtonClick(ActionSheet actionSheet, int index) {
        Intent intent = null;
        // Indexes follow currentStr: 0 is "拍照" (take photo) and 1 is "从相册中获取" (pick from album).
        switch (index) {
            case 0:
                intent = new Intent();
                intent.setClass(context, DalratorCamera.class);

                ((FragmentActivity) context).startActivityForResult(
                        intent, DazibaoModule.RESULT_TAKE_PHOTO);
                break;
            case 1:
                // Opens the system picker for images in external media storage.
                intent = new Intent(Intent.ACTION_PICK,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

                ((FragmentActivity) context).startActivityForResult(
                        intent, DazibaoModule.RESULT_LOAD_IMAGE);
                break;
            default:
                break;
        }
    }

    /*******************************************************************************
     * 返回结果 ******************************************************************************/
    @Override
    public void sendCropImageMessage(String cropImagePath) {
        // Runs the base handling first, then posts to the handler so the decode and view update
        // happen on the looper of the thread that built this module.
        super.sendCropImageMessage(cropImagePath);

        Message msg = new Message();
        msg.what = 0;
        // A null crop path keeps the previous imagePath, but the message is still sent, so any
        // earlier avatar is drawn again.
        if (cropImagePath != null) {
            this.imagePath = cropImagePath;
        }
        handler.sendMessage(msg);
    }

    @Override
    public void sendInitImageMessage(String filePath) {
        super.sendInitImageMessage(filePath);

        // Each photo, whether taken or picked, goes through the cropper; only the cropped path
        // ever becomes imagePath.
        editImage(filePath);
    }

    final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case initImage:
                    AyLog.d("YXBB", "imagePath => " + imagePath);
                    if (imagePath != null) {
                        // Decodes the full file, scales it to an imgSize square, and shows it as a
                        // circle in the avatar.
                        showBm = BitmapFactory.decodeFile(imagePath);
                        Bitmap dstBm = MousekeTools.getAyBitmap(showBm, imgSize,
                                imgSize);
                        userinfo_icon.setCircle(true, dstBm);
                        userinfo_icon.setImageBitmap(dstBm);
                    }
                    break;
            }
        }
    };

    @Override
    public void setAndStart(AyTransaction transaction) {
        // Calls tagEditUserInfo on the login adapter before any view is built.
        DalratorLoginAdapter.tagEditUserInfo();

        // Order matters here: setLayoutValue writes into the views that initMainLayout finds, so
        // it must run second.
        initMainLayout();
        setLayoutValue();
    }

    /**
     * Keeps sexChooseStr in step with the spinner and restyles the shown item to match the
     * screen's labels.
     */
    class SpinnerSelectedListener implements AdapterView.OnItemSelectedListener {

        @Override
        public void onItemSelected(AdapterView parent, View view, int position,
                                   long id) {
            // The position indexes currentSexStr directly, so both lists must keep the same order.
            sexChooseStr = currentSexStr[position];
            // The shown item is a TextView from simple_spinner_item; it gets the module text size,
            // no padding and left alignment.
            TextView textView = (TextView) view;
            textView.setTextSize(currentTxtSize);
            textView.setPadding(0, 0, 0, 0);
            textView.setGravity(Gravity.LEFT);
        }

        @Override
        public void onNothingSelected(AdapterView parent) {
        }
    }

}
