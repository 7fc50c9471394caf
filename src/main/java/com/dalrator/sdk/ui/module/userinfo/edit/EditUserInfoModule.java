/*
 * Shows an editable profile screen for the logged-in user and sends the changes to the server.
 * setAndStart builds the screen: initEditLayout inflates the form, fills it from the user info
 * string stored by DalratorLoginAdapter and wires the pickers, and editSendBtn adds the send
 * button. Gender and the avatar source are chosen in one shared ActionSheet, and action_current
 * records which list is on screen. A new avatar arrives through the crop callbacks: the cropped
 * file path is stored in imagePath and shown through the handler, then uploaded on send together
 * with a JSON copy of the form.
 */
package com.dalrator.sdk.ui.module.userinfo.edit;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.InputFilter;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrator.myapp.ActivityStack;
import com.dalrator.sdk.adapter.DalratorLoginAdapter;
import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.ResourceIndex;
import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.helpers.UserInfo;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.tools.AvoidDoubleClick;
import com.dalrator.sdk.tools.imagecache.SpotliveImageView;
import com.dalrator.sdk.ui.module.base.SpotliveModule;
import com.dalrator.sdk.ui.module.dazibao.DazibaoModule;
import com.dalrator.sdk.ui.module.login.UploadFile;
import com.dalrator.sdk.ui.module.task.BaseTask;
import com.dalrator.sdk.ui.module.task.UploadFilesAndMapTask;
import com.dalrator.sdk.ui.stage.SpotliveTabBarRootActivity;
import com.dalrator.sdk.ui.stage.camera.DalratorCamera;
import com.dalrator.sdk.ui.view.ActionSheet;
import com.dalrator.sdk.ui.view.cropper.CropImageActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class EditUserInfoModule extends SpotliveModule implements
        ActionSheet.ActionSheetListener {
    /**
     * Values of action_current; onOtherButtonClick uses them to tell the photo-source sheet from
     * the gender sheet.
     */
    private static final int action_takePhoto = 1;
    private static final int action_chooseSex = 2;
    public static final String ACTION_EDIT_ALL = "1";
    private static final String smsLoginState = "SmsLogin";
    /**
     * Starts at action_takePhoto and is set again just before each showActionSheet call, so
     * onOtherButtonClick reads a button index against the list that was shown.
     */
    int action_current = 1;
    /**
     * Order matters: onOtherButtonClick treats index 0 ("take photo") as the camera and index 1
     * ("get from album") as the gallery picker.
     */
    String[] currentStr = new String[] { "拍照", "从相册中获取" };
    /**
     * The picked entry is written into the gender view as is, so index 0 shows "男" (male) and
     * index 1 shows "女" (female).
     */
    String[] sexStr = new String[] { "男", "女" };
    LinearLayout editLayout;

    /**
     * Path of the cropped avatar file; it stays null until a crop result arrives, and while it is
     * null the send button uploads no file.
     */
    String imagePath;

    EditText email;
    EditText phone;
    EditText first_name;
    EditText last_name;
    EditText displayName;
    EditText country;
    EditText region;
    EditText city;
    EditText address;
    TextView sex;
    TextView birthdate;
    /**
     * The profile parsed from the stored user info string; it stays null if nothing is stored or
     * parsing fails.
     */
    UserInfo currentUserInfo;
    TextView username_txt;
    TextView sex_txt;
    TextView birth_txt;
    TextView email_txt;
    TextView phone_txt;
    TextView country_txt;
    TextView sheng_txt;
    TextView city_txt;
    TextView address_txt;

    /* gender data */
    private String gender_men;
    private String gender_women;
    /**
     * Maps the localized male and female resource strings to the codes "M" and "F"; initGenderMap
     * fills it from the constructor, before initEditLayout reads it.
     */
    Map gender_key_valueMap;

    public EditUserInfoModule(Context context) {
        super(context);
        // The avatar is a square one fifth of the screen width, e.g. 1080 px wide gives 216 px;
        // handleMessage scales to the same size.
        imgSize = SpotliveTabBarRootActivity.getScreenWidth() / 5;
        initGenderMap();
    }

    /**
     * Makes the title's right button visible as the send button. Its click handler reads the form
     * fields, so it must run after initEditLayout has assigned them, as setAndStart does.
     */
    private void editSendBtn() {
        title_right_btn.setVisibility(View.VISIBLE);

        title_right_btn.setText(getResources().getString(
                ResourceIndex.getResourceId("R.string.edit_userinfo_string_send")));

        title_right_btn.setTranBgBtn(context);
        title_right_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // A click is ignored when AvoidDoubleClick.clickAble() returns false.
                if (!AvoidDoubleClick.clickAble()) {
                    return;
                }

                // The file list holds the cropped avatar only when one was chosen, so a send
                // without a new photo posts just the form map.
                List<String> uploadFileStr = new ArrayList<String>();
                if (imagePath != null)
                    uploadFileStr.add(imagePath);
                Map postMap = getPostMap();

                UploadFilesAndMapTask uploadT = new UploadFilesAndMapTask(
                        context, UploadFile.getUploadFiles(uploadFileStr), postMap);
                uploadT.setCurrentUrl(DalratorConfSetting.CR_Edit_UserInfo_URL_New);
                uploadT.setResponseListener(new BaseTask.ResponseListener() {

                    @Override
                    public void onSuccess(String spotliveMessage) {
                        // The user info string is replaced only when the reply is JSON with an
                        // "info" key. The toast and the closing of the screen still run after a
                        // parse error.
                        try {
                            JSONObject obj = new JSONObject(spotliveMessage);
                            if (obj.has("info")) {
                                DalratorLoginAdapter.saveUserInfoStr(obj
                                        .getString("info"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        MousekeTools.showToast("设置成功", context);
                        // Leaves the edit screen once the server has accepted the change.
                        ActivityStack.removeLastActivity();
                    }

                    @Override
                    public void onFailed(String spotliveMessage) {

                    }

                });
                uploadT.execute();
            }
        });

    }

    /**
     * Copies the trimmed text of every form view into a new UserInfo. The gender is the displayed
     * "男" or "女", and the birth date is the text written by dateListener or loaded from the stored
     * profile.
     */
    private UserInfo getEditUserInfo() {
        UserInfo currentss = new UserInfo();
        currentss.setFirstname(first_name.getText().toString().trim());
        currentss.setLastname(last_name.getText().toString().trim());

        currentss.setEmail(email.getText().toString().trim());
        currentss.setPhone(phone.getText().toString().trim());
        currentss.setDisplayName(displayName.getText().toString().trim());
        currentss.setGender(sex.getText().toString().trim());
        currentss.setBirthdate(birthdate.getText().toString().trim());

        currentss.setCountry(country.getText().toString().trim());
        currentss.setRegion(region.getText().toString().trim());
        currentss.setCity(city.getText().toString().trim());
        currentss.setAddress(address.getText().toString().trim());

        return currentss;
    }

    /**
     * Serializes the form into one JSON string under the single key "requestData". The birth date
     * is split on "-": "1990-03-5" gives birthYear "1990", birthMonth "03" and birthDay "5". An
     * empty or differently shaped date sends empty strings for all three. If building the JSON
     * throws, requestData stays null and that null is what gets posted.
     */
    final Map getPostMap() {
        Map data = new HashMap();
        String requestData = null;
        UserInfo editUI = getEditUserInfo();
        try {
            JSONObject requestObj = new JSONObject();

            String birthdate = editUI.getBirthdate();
            String[] bSplit = birthdate.split("-");

            // Exactly three parts are required. An empty date splits into one empty part and goes
            // to the else branch.
            if (bSplit.length == 3) {
                requestObj.put("birthDay", bSplit[2]);
                requestObj.put("birthMonth", bSplit[1]);
                requestObj.put("birthYear", bSplit[0]);
            } else {
                requestObj.put("birthDay", "");
                requestObj.put("birthMonth", "");
                requestObj.put("birthYear", "");
            }
            requestObj.put("contactPhone", editUI.getPhone());
            requestObj.put("email", editUI.getEmail());
            requestObj.put("firstName", editUI.getFirstname());
            // The gender sent comes from UserInfo.getGender4Upload, not from the raw text that was
            // set on the object.
            requestObj.put("gender", editUI.getGender4Upload());
            requestObj.put("lastName", editUI.getLastname());
            requestObj.put("organization", "");
            requestObj.put("street", editUI.getAddress());
            requestObj.put("username", editUI.getDisplayName());
            requestObj.put("country", editUI.getCountry());
            requestObj.put("region", editUI.getRegion());
            requestObj.put("city", editUI.getCity());

            requestData = requestObj.toString();

        } catch (JSONException e) {
            e.printStackTrace();
        }
        data.put("requestData", requestData);
        return data;
    }

    /**
     * Inflates the form into hasSlideCurrentLayout, looks up every view and sets text sizes. It
     * also wires the date and gender pickers before any profile data is read, so those two work
     * even when the method returns early. The avatar click listener, the hints and the prefilled
     * values are set only when a stored profile can be parsed.
     */
    private void initEditLayout() {
        editLayout = (LinearLayout) View.inflate(context,
                ResourceIndex.getResourceId("R.layout.edit_userinfo"),
                null);
        hasSlideCurrentLayout.addView(editLayout, params);

        initTextViewInLayout();

        siv = (SpotliveImageView) editLayout
                .findViewById(ResourceIndex
                        .getResourceId("R.id.edit_userinfo_img"));

        RelativeLayout.LayoutParams param1 = new RelativeLayout.LayoutParams(imgSize, imgSize);
        siv.setLayoutParams(param1);
        siv.setScaleType(ImageView.ScaleType.CENTER_CROP);
        siv.setCanShowCircle(false);

        first_name = (EditText) editLayout
                .findViewById(ResourceIndex
                        .getResourceId("R.id.edit_userinfo_first_name"));
        email = (EditText) editLayout
                .findViewById(ResourceIndex
                        .getResourceId("R.id.edit_userinfo_email"));
        last_name = (EditText) editLayout
                .findViewById(ResourceIndex
                        .getResourceId("R.id.edit_userinfo_last_name"));
        phone = (EditText) editLayout.findViewById(ResourceIndex
                .getResourceId("R.id.edit_userinfo_phone"));
        // Limits the phone field to at most 11 characters, both typed and set by setText.
        InputFilter[] filter = { new InputFilter.LengthFilter(11) };
        phone.setFilters(filter);
        displayName = (EditText) editLayout
                .findViewById(ResourceIndex
                        .getResourceId("R.id.edit_userinfo_displayName"));
        sex = (TextView) editLayout.findViewById(ResourceIndex
                .getResourceId("R.id.edit_userinfo_gender"));
        birthdate = (TextView) editLayout
                .findViewById(ResourceIndex
                        .getResourceId("R.id.edit_userinfo_birthdate"));
        country = (EditText) editLayout
                .findViewById(ResourceIndex
                        .getResourceId("R.id.edit_userinfo_country"));
        region = (EditText) editLayout
                .findViewById(ResourceIndex
                        .getResourceId("R.id.edit_userinfo_region"));
        city = (EditText) editLayout.findViewById(ResourceIndex
                .getResourceId("R.id.edit_userinfo_city"));
        address = (EditText) editLayout.findViewById(ResourceIndex
                .getResourceId("R.id.edit_userinfo_address"));
        setEditTextSize();
        birthdate.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!AvoidDoubleClick.clickAble()) {
                    return;
                }

                showDialog();
            }
        });

        sex.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!AvoidDoubleClick.clickAble()) {
                    return;
                }

                action_current = action_chooseSex;
                showActionSheet(sexStr);
            }
        });

        // With no stored user info, or with a string that does not parse, the method stops here
        // and the form stays empty.
        String config = DalratorLoginAdapter.getUserInfoStr();
        if (config == null) {
            return;
        }
        currentUserInfo = UserInfo.getUserInfo(config);
        if (currentUserInfo == null) {
            return;
        }
        // users who logged in by SMS cannot change their phone number
        if (currentUserInfo.getProvider().equals(smsLoginState)) {
            phone.setEnabled(false);
        }
        // The avatar opens the photo-source sheet only on this path, after a profile has loaded.
        currentUserInfo.showPersonImg(siv);
        siv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!AvoidDoubleClick.clickAble()) {
                    return;
                }

                action_current = action_takePhoto;
                showActionSheet(currentStr);
            }
        });

        String currentName_first = currentUserInfo.getFirstname(); // 名
        String currentName_last = currentUserInfo.getLastname(); // 姓
        String currentDisplayName = currentUserInfo.getDisplayName(); // username

        sex.setHint("请选择");
        first_name.setHint("名");
        last_name.setHint("姓");
        displayName.setHint("请输入");

        email.setHint("请输入");
        phone.setHint("请输入");
        birthdate.setHint("请输入");
        country.setHint("请输入");
        region.setHint("请输入");
        city.setHint("请输入");
        address.setHint("请输入");

        // Each stored value is copied into its view only when it is non-null, non-empty and not
        // the literal text "null"; otherwise the view keeps the hint set above.
        if (!"null".equals(currentName_first) && currentName_first != null
                && !"".equals(currentName_first))
            first_name.setText(currentName_first);
        if (!"null".equals(currentName_last) && currentName_last != null
                && !"".equals(currentName_last))
            last_name.setText(currentName_last);
        if (!"null".equals(currentDisplayName) && currentDisplayName != null
                && !"".equals(currentDisplayName))
            displayName.setText(currentDisplayName);
        String currentEmail = currentUserInfo.getEmail();
        if (!"null".equals(currentEmail) && currentEmail != null
                && !"".equals(currentEmail))
            email.setText(currentEmail);
        String currentPhone = currentUserInfo.getPhone();
        if (!"null".equals(currentPhone) && currentPhone != null
                && !"".equals(currentPhone))
            phone.setText(currentPhone);
        String currentgGender = currentUserInfo.getGender();
        if (!"null".equals(currentgGender) && currentgGender != null
                && !"".equals(currentgGender)) {
            String currentMan = currentgGender.trim();
            // A trimmed stored gender equal to the value mapped from the male string ("M") shows
            // "男". Any other non-empty value, not only "F", shows "女".
            if (currentMan.equals(gender_key_valueMap.get(gender_men))) {
                sex.setText("男");
            } else {
                sex.setText("女");
            }
        }
        String currentBirth = currentUserInfo.getBirthdate();
        if (!"null".equals(currentBirth) && currentBirth != null
                && !"".equals(currentBirth))
            birthdate.setText(currentBirth);
        String currentCountry = currentUserInfo.getCountry();
        if (!"null".equals(currentCountry) && currentCountry != null
                && !"".equals(currentCountry))
            country.setText(currentCountry);
        String currentRegion = currentUserInfo.getRegion();
        if (!"null".equals(currentRegion) && currentRegion != null
                && !"".equals(currentRegion))
            region.setText(currentRegion);
        String currentCity = currentUserInfo.getCity();
        if (!"null".equals(currentCity) && currentCity != null
                && !"".equals(currentCity))
            city.setText(currentCity);
        String currentAddress = currentUserInfo.getAddress();
        if (!"null".equals(currentAddress) && currentAddress != null
                && !"".equals(currentAddress))
            address.setText(currentAddress);

    }

    /**
     * Reads the localized male and female strings and maps them to "M" and "F". It creates the map
     * only if none exists, so a second call overwrites the two entries and adds nothing else.
     */
    private void initGenderMap() {
        if (gender_key_valueMap == null)
            gender_key_valueMap = new HashMap();

        gender_men = getResources()
                .getString(
                        ResourceIndex.getResourceId("R.string.edit_userinfo_string_sex_m"));
        gender_women = getResources()
                .getString(
                        ResourceIndex.getResourceId("R.string.edit_userinfo_string_sex_f"));

        gender_key_valueMap.put(gender_men, "M");

        gender_key_valueMap.put(gender_women, "F");

    }

    /**
     * Looks up the label views beside the inputs and gives all nine the module's currentTxtSize.
     */
    private void initTextViewInLayout() {
        username_txt = (TextView) editLayout
                .findViewById(ResourceIndex
                        .getResourceId("R.id.edit_userinfo_displayName_txt"));
        sex_txt = (TextView) editLayout.findViewById(ResourceIndex
                .getResourceId("R.id.edit_userinfo_gender_txt"));
        birth_txt = (TextView) editLayout
                .findViewById(ResourceIndex
                        .getResourceId("R.id.edit_userinfo_birthdate_txt"));
        email_txt = (TextView) editLayout
                .findViewById(ResourceIndex
                        .getResourceId("R.id.edit_userinfo_email_txt"));
        phone_txt = (TextView) editLayout.findViewById(ResourceIndex
                .getResourceId("R.id.edit_userinfo_phone_txt"));
        country_txt = (TextView) editLayout
                .findViewById(ResourceIndex
                        .getResourceId("R.id.edit_userinfo_country_txt"));
        sheng_txt = (TextView) editLayout
                .findViewById(ResourceIndex
                        .getResourceId("R.id.edit_userinfo_region_txt"));
        city_txt = (TextView) editLayout.findViewById(ResourceIndex
                .getResourceId("R.id.edit_userinfo_city_txt"));
        address_txt = (TextView) editLayout.findViewById(ResourceIndex
                .getResourceId("R.id.edit_userinfo_address_txt"));

        username_txt.setTextSize(currentTxtSize);
        birth_txt.setTextSize(currentTxtSize);
        phone_txt.setTextSize(currentTxtSize);
        country_txt.setTextSize(currentTxtSize);
        sheng_txt.setTextSize(currentTxtSize);
        city_txt.setTextSize(currentTxtSize);
        address_txt.setTextSize(currentTxtSize);
        sex_txt.setTextSize(currentTxtSize);
        email_txt.setTextSize(currentTxtSize);
    }

    /**
     * Applies currentTxtSize to the input views. It also pads the birth date view on all four
     * sides by MousekeTools.getRightSize(20f, 0f, 0f) and sets the name hints before
     * initEditLayout sets the other hints.
     */
    private void setEditTextSize() {
        first_name.setTextSize(currentTxtSize);
        last_name.setTextSize(currentTxtSize);
        phone.setTextSize(currentTxtSize);
        displayName.setTextSize(currentTxtSize);
        birthdate.setTextSize(currentTxtSize);
        birthdate.setTextSize(currentTxtSize);
        int pad = (int) MousekeTools.getRightSize(20f, 0f, 0f);
        birthdate.setPadding(pad, pad, pad, pad);
        region.setTextSize(currentTxtSize);
        city.setTextSize(currentTxtSize);
        address.setTextSize(currentTxtSize);
        country.setTextSize(currentTxtSize);
        email.setTextSize(currentTxtSize);

        first_name.setHint("名");
        last_name.setHint("姓");
        displayName.setHint("请输入");
    }

    /**
     * Casts context to FragmentActivity to get its fragment manager, so this module must be hosted
     * by one or the cast throws. The sheet reports back to this object through onOtherButtonClick
     * and onDismiss.
     */
    final void showActionSheet(String[] someStrings) {
        FragmentManager fragmentManager = ((FragmentActivity) context)
                .getSupportFragmentManager();
        ActionSheet.createBuilder(context, fragmentManager)
                .setCancelButtonTitle("Cancel")
                .setOtherButtonTitles(someStrings)
                .setCancelableOnTouchOutside(true).setListener(this).show();
    }

    final void showDialog() {
        DatePickerDialog datePicker = createDialog();
        datePicker.show();
    }

    /**
     * The picker opens on today's date, not on the birth date already shown, and returns the
     * choice through dateListener.
     */
    private DatePickerDialog createDialog() {
        Calendar calendar = Calendar.getInstance();
        DatePickerDialog datePickerDialog = new DatePickerDialog(context,
                dateListener, calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));
        return datePickerDialog;
    }

    /**
     * After the base cleanup, adds this module's views and the inflated layout to
     * allViewsInLayout, a list kept by SpotliveModule.
     */
    @Override
    public void clearChildMemery() {
        super.clearChildMemery();
        allViewsInLayout.add(siv);
        allViewsInLayout.add(first_name);
        allViewsInLayout.add(last_name);

        allViewsInLayout.add(email);
        allViewsInLayout.add(phone);
        allViewsInLayout.add(displayName);
        allViewsInLayout.add(country);
        allViewsInLayout.add(region);
        allViewsInLayout.add(city);
        allViewsInLayout.add(address);
        allViewsInLayout.add(birthdate);
        allViewsInLayout.add(username_txt);
        allViewsInLayout.add(sex_txt);
        allViewsInLayout.add(birth_txt);
        allViewsInLayout.add(email_txt);
        allViewsInLayout.add(phone_txt);
        allViewsInLayout.add(country_txt);
        allViewsInLayout.add(sheng_txt);
        allViewsInLayout.add(city_txt);
        allViewsInLayout.add(address_txt);
        allViewsInLayout.add(editLayout);
    }

    /**
     * Writes the chosen date as year-month-day. The month picker is zero-based, so 1 is added and
     * the month is padded to two digits; the day is not padded. For year 1990, monthOfYear 2 and
     * day 5 the text becomes "1990-03-5", which getPostMap splits into three parts.
     */
    DatePickerDialog.OnDateSetListener dateListener = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                int dayOfMonth) {

            int monthComp = monthOfYear + 1;
            StringBuffer monBuffer = new StringBuffer();
            if (monthComp < 10) {
                String sMon = monthComp + "";
                monBuffer.append("0").append(sMon);
            } else {
                monBuffer.append(monthComp + "");
            }

            birthdate.setText(year + "-" + monBuffer.toString() + "-"
                    + dayOfMonth);
        }
    };

    @Override
    public void onDismiss(ActionSheet actionSheet, boolean isCancle) {

    }

    /**
     * Reads index against the list the sheet was built from, chosen by action_current. For the
     * photo sheet, index 0 starts the in-app camera and index 1 the system image picker, each for
     * a result code defined in DazibaoModule. For the gender sheet, the chosen label is written
     * into the gender view.
     */
    @Override
    public void onOtherButtonClick(ActionSheet actionSheet, int index) {
        switch (action_current) {
        case action_takePhoto:
            switch (index) {
            case 0:
                Intent intent = new Intent();
                intent.setClass(context, DalratorCamera.class);
                ((FragmentActivity) context).startActivityForResult(intent,
                        DazibaoModule.RESULT_TAKE_PHOTO);
                break;
            case 1:
                Intent i = new Intent(Intent.ACTION_PICK,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                ((FragmentActivity) context).startActivityForResult(i,
                        DazibaoModule.RESULT_LOAD_IMAGE);
                break;
            default:
                break;
            }
            break;
        case action_chooseSex:
            sex.setText(sexStr[index]);
            break;
        default:
            break;
        }
    }

    /**
     * Passes the picked or captured image path to CropImageActivity under the extra
     * "before_crop_image" and waits for its result under DazibaoModule.RESULT_CropImage.
     */
    private void editImage(String before_crop_image) {
        Intent intent = new Intent(context, CropImageActivity.class);
        intent.putExtra("before_crop_image", before_crop_image);
        ((FragmentActivity) context).startActivityForResult(intent,
                DazibaoModule.RESULT_CropImage);
    }

    /**
     * Called with the cropped file's path. A null path leaves imagePath unchanged, so an earlier
     * crop is kept. The redraw is posted as a message so that handleMessage decodes and shows the
     * file on the handler's thread.
     */
    @Override
    public void sendCropImageMessage(String imageFilePath) {
        super.sendCropImageMessage(imageFilePath);
        Message msg = new Message();
        msg.what = initImage;
        if (imageFilePath != null)
            imagePath = imageFilePath;
        handler.sendMessage(msg);
    }

    /**
     * Starts the crop step for an image that was just taken or picked; its result comes back
     * through sendCropImageMessage.
     */
    @Override
    public void sendInitImageMessage(String before_crop_image) {
        super.sendInitImageMessage(before_crop_image);
        editImage(before_crop_image);
    }

    /**
     * Message code for "show the current imagePath as the avatar"; handleMessage handles only this
     * code.
     */
    private final int initImage = 0;
    int imgSize;
    Bitmap showBm;

    /**
     * A Handler built with no arguments binds to the looper of the thread that constructs the
     * module, so handleMessage runs on that thread.
     */
    final Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case initImage:
                // Decodes the whole file into showBm, then has MousekeTools.getAyBitmap scale it
                // to the imgSize square before showing it.
                if (imagePath != null) {
                    showBm = BitmapFactory.decodeFile(imagePath);
                    siv.setImageBitmap(MousekeTools.getAyBitmap(showBm, imgSize,
                            imgSize));
                }
                break;
            }
        }

    };
    SpotliveImageView siv;

    /**
     * Entry point that builds the screen. It marks the edit session with
     * DalratorLoginAdapter.tagEditUserInfo, shows the sliding layout and sets the title. It then
     * builds the form and last adds the send button, whose handler reads the views the form
     * created.
     */
    @Override
    public void setAndStart(AyTransaction transaction) {
        DalratorLoginAdapter.tagEditUserInfo();
        showSlidelayout();
        setTitle(getResources().getString(
                ResourceIndex
                        .getResourceId("R.string.edit_userinfo_string_screentitle")));
        initEditLayout();
        editSendBtn();
    }
}
