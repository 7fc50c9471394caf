/*
 * Drives one screen where a user creates or edits their own merchant booth and submits it. On
 * start it lays out the form, then fills it from the cached booth list in preferences and
 * refreshes that cache from the server. Pickers for city, level, service area, business type, map
 * point and photo all record their kind in currentAction, so their replies through
 * onOtherButtonClick or sendInitImageMessage land in the right field. Submitting runs two uploads
 * side by side: the booth data with releaseBooth, and a picture change with
 * modifyMerchantsPicture. They share count_ReleaseBooth_Add_ModifyPic, and "提交成功" is shown only
 * once both have counted.
 */
package com.dalrator.sdk.ui.module.sape;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;

import com.amap.api.maps.model.LatLng;
import com.dalrator.apps.main.AppTitleColors;
import com.dalrator.sdk.adapter.DalratorLoginAdapter;
import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.ResourceIndex;
import com.dalrator.sdk.engine.SpotLiveEngine;
import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.handler.GpsLocation;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.tools.AvoidDoubleClick;
import com.dalrator.sdk.tools.AyLog;
import com.dalrator.sdk.tools.PreferenceUtil;
import com.dalrator.sdk.tools.imagecache.SpotliveImageView;
import com.dalrator.sdk.tools.imagecache.WebImageCache;
import com.dalrator.sdk.tools.merchants.Merchants;
import com.dalrator.sdk.tools.merchants.MerchantsAddress;
import com.dalrator.sdk.tools.merchants.MerchantsImage;
import com.dalrator.sdk.ui.fragment.GetUserInfoInterface;
import com.dalrator.sdk.ui.module.base.SpotliveModule;
import com.dalrator.sdk.ui.module.dazibao.DazibaoModule;
import com.dalrator.sdk.ui.module.login.UploadFile;
import com.dalrator.sdk.ui.module.miaomu.MM_Kind;
import com.dalrator.sdk.ui.module.task.BaseTask;
import com.dalrator.sdk.ui.module.task.Task_Body_JsonEntity;
import com.dalrator.sdk.ui.module.task.UploadFilesAndMapTask;
import com.dalrator.sdk.ui.module.userinfo.UserInfoModule;
import com.dalrator.sdk.ui.stage.LoginUiActivity;
import com.dalrator.sdk.ui.stage.camera.DalratorCamera;
import com.dalrator.sdk.ui.stage.miaomu.MMChooseKindActivity;
import com.dalrator.sdk.ui.stage.miaomu.MMChooseLocationActivity;
import com.dalrator.sdk.ui.view.ActionSheet;
import com.dalrator.sdk.ui.view.AyButton;
import com.dalrator.sdk.ui.view.AyDialog;
import com.dalrator.sdk.ui.view.cropper.CropImageActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SapeReleaseBoothModule extends SpotliveModule implements ActionSheet.ActionSheetListener {
    /**
     * Form fields bound by id in initBoothBaseInfo; the click-only ones (city, level, area, type,
     * map point) are filled by pickers rather than typed.
     */
    EditText booth_name, booth_phone, booth_contact, booth_city, booth_service_area, booth_dangci, booth_map_point,
            booth_address, booth_type, booth_desc;
    private SpotliveImageView boothImg;
    private AyButton submit;
    /**
     * Property keys written by getRegistryObj and read back by updateUiWithBooth; both sides must
     * use the same strings.
     */
    private String booth_service_area_key = "BOOTHSERVICSCOPE";
    private String booth_service_type_key = "BOOTHSERVIC";
    private String booth_level_key = "BOOTH_CONSUMPTION_LEVEL";

    Merchants currentBooth;
    JSONObject boothJson;

    /**
     * Values for currentAction; each picker sets one before it opens, and the reply handlers
     * switch on it.
     */
    private static final int action_photo = 1;// 拍照or选择图片
    private static final int action_area = 2;// 服务范围
    private static final int action_point = 3;// 地图描点
    private static final int action_type = 4;// 商家类型
    private static final int action_city = 5;// 城市选择
    private static final int action_dangci = 6;// 消费档次
    /**
     * Shared field reused for every picker launch; each click replaces it with a fresh Intent.
     */
    Intent intent;
    /**
     * Starts as action_photo, so a reply that comes before any picker is opened is handled as a
     * photo to crop.
     */
    int currentAction = action_photo;

    /**
     * Local path of the cropped image set in sendCropImageMessage; null means no new picture, and
     * lat/lon both 0 below means no map point yet.
     */
    private String uploadImageUrl;
    // 经纬度
    double lat = 0.0, lon = 0d;

    /**
     * Placeholder shown in the image slot until a booth picture or a cropped file replaces it.
     */
    private int addResId = ResourceIndex.getResourceId("R.drawable.add_image");

    public SapeReleaseBoothModule(Context context) {
        super(context);
    }

    /**
     * Overwrites the cached booth JSON; getBoothInfo then fails to parse it as an array, lands in
     * its catch and returns null.
     */
    public static void clearSapeBoothsInfo(Context ct) {
        PreferenceUtil.init(ct);
        PreferenceUtil.commitString("sape_merchants_info_all", "");
    }

    /**
     * Checks the fields in a fixed order and shows a dialog for the first empty one only, so the
     * user fixes one field per attempt. The description is optional. The map point is judged by
     * lat/lon, not by the text in booth_map_point.
     */
    final boolean checkCompleteBeforeSubmit() {

        String phone = booth_phone.getText().toString().trim();
        String city = booth_city.getText().toString().trim();
        String servicearea = booth_service_area.getText().toString().trim();
        String consumptionlevel = booth_dangci.getText().toString().trim();
        String contact = booth_contact.getText().toString().trim();
        String boothname = booth_name.getText().toString().trim();
        String type = booth_type.getText().toString().trim();
        String address = booth_address.getText().toString().trim();
        boolean isComplete = false;

        if (boothname.equals("")) {
            AyDialog.showSimpleMsgOnlyOk(context, "请输入商家名称");
        } else if (phone.equals("")) {
            AyDialog.showSimpleMsgOnlyOk(context, "请输入联系电话");
        } else if (contact.equals("")) {
            AyDialog.showSimpleMsgOnlyOk(context, "请输入联系人");
        } else if (city.equals("")) {
            AyDialog.showSimpleMsgOnlyOk(context, "请输入归属城市");
        } else if (consumptionlevel.equals("")) {
            AyDialog.showSimpleMsgOnlyOk(context, "请选择消费档次");
        } else if (servicearea.equals("")) {
            AyDialog.showSimpleMsgOnlyOk(context, "请选择服务范围");
        } else if (type.equals("")) {
            AyDialog.showSimpleMsgOnlyOk(context, "请选择经营类型");

        } else if (address.equals("")) {
            AyDialog.showSimpleMsgOnlyOk(context, "请输入联系地址");

        } else if (lat == 0d && lon == 0d) {// 都为0 未描点
            AyDialog.showSimpleMsgOnlyOk(context, "请选择地图描点");
        } else {
            isComplete = true;
        }

        return isComplete;
    }

    /**
     * Removes the local cropped file after a successful submit and clears uploadImageUrl.
     */
    final void deleteImgCache() {
        if (null != uploadImageUrl) {
            // 删除地址
            MousekeTools.deleteFile(new File(uploadImageUrl));
            uploadImageUrl = null;
        }
    }

    /**
     * Opens the cropper on the chosen or taken image with the RESULT_CropImage request code;
     * editImage is reached from sendInitImageMessage when currentAction is action_photo.
     */
    private void editImage(String editImage) {

        Intent intent = new Intent(context, CropImageActivity.class);
        intent.putExtra("before_crop_image", editImage);
        ((FragmentActivity) context).startActivityForResult(intent,
                DazibaoModule.RESULT_CropImage);
    }

    /**
     * Fetches the user's booths from the server and fills the form from the first element's
     * "object" string. hideDialog is true when a cached booth is already on screen, so the refresh
     * runs quietly.
     */
    private void getAllBooth(boolean hideDialog) {
        Task_Body_JsonEntity task_Body_JsonEntity = new Task_Body_JsonEntity(context);
        task_Body_JsonEntity.setRequestUrl(DalratorConfSetting.CR_get_All_Booths, null);
        task_Body_JsonEntity.hideDialog(hideDialog);
        task_Body_JsonEntity.setResponseListener(new BaseTask.ResponseListener() {

            @Override
            public void onSuccess(String result) {

                // The raw reply is cached before parsing, so getBoothInfo can restore the form on
                // the next visit even if parsing below fails.
                saveBoothInfo(context, result);

                try {
                    JSONArray jsonArray = new JSONArray(result);

                    if (jsonArray.length() > 0) {
                        JSONObject boothobj = jsonArray.optJSONObject(0);

                        // {"object":"......","err":0}
                        if (boothobj.has("object")) {
                            Merchants booth = Merchants.getMerchants(new JSONObject(boothobj
                                    .getString("object")));
                            // Assigned even when null, so a server reply without a booth turns the
                            // next submit into an add, without an id.
                            currentBooth = booth;
                            if (booth != null) {
                                updateBoothImg(booth);
                                updateUiWithBooth(booth);
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(String s) {
            }
        });
        // Tagged with taskTag like the submit tasks below.
        task_Body_JsonEntity.executeFirst(taskTag);

    }

    /**
     * Reads the cached reply saved by saveBoothInfo and parses it the same way as getAllBooth. An
     * empty or malformed cache ends in the catch and returns null.
     */
    private Merchants getBoothInfo(Context ct) {
        PreferenceUtil.init(ct);
        String info = PreferenceUtil.getString("sape_merchants_info_all", "");

        try {
            JSONArray jsonArray = new JSONArray(info);
            if (jsonArray.length() > 0) {
                JSONObject boothobj = jsonArray.getJSONObject(0);
                // {"object":"......","err":0}
                if (boothobj.has("object")) {
                    return Merchants.getMerchants(new JSONObject(boothobj.getString("object")));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns whether a cached booth was found; showUiByUserInfo uses this to decide whether the
     * server refresh shows a loading dialog.
     */
    private boolean getBoothInfoAndInit() {
        Merchants booth = getBoothInfo(context);
        currentBooth = booth;
        if (booth != null) {
            updateBoothImg(booth);
            updateUiWithBooth(booth);
            return true;
        }
        return false;
    }

    /**
     * Builds the "requestData" JSON for releaseBooth. boothJson is a field reused across submits,
     * so keys set earlier, such as the id stored after a successful add, stay in later requests.
     */
    private Map getBoothPostMap() {
        Map map = new HashMap();

        if (null == boothJson) {
            boothJson = new JSONObject();
        }
        try {
            String label = "label";
            int priority = MousekeTools.getCustomPriority();
            // When editing, the existing label is kept unless it is empty, and the existing
            // priority replaces the default from getCustomPriority.
            if (currentBooth != null) {
                String oldLabel = currentBooth.getLable();
                label = oldLabel.equals("") ? label : oldLabel;
                priority = currentBooth.getPriority();
            }

            boothJson.put("priority", priority);
            boothJson.put("city", booth_city.getText().toString().trim());
            boothJson.put("lastname", "");
            boothJson.put("contactTelephone", booth_phone.getText().toString());
            boothJson.put("label", label);
            boothJson.put("province", "");

            String description = booth_desc.getText().toString();
            if (description.equals("")) {
                description = "from android device";
            }
            boothJson.put("description", description);

            // 如果描点未经过用户选择，直接提交，则默认使用最后已知位置
            if (lon == 0d && lat == 0d) {
                // Fallback when no point was picked: the last known GPS fix is used. A missing or
                // unparsable fix is swallowed, leaving both at 0.
                SpotLiveEngine instance = SpotLiveEngine.instance;
                GpsLocation lastKnownLocation = instance.readLastKnownLocation();
                try {
                    lon = Double.parseDouble(lastKnownLocation.getLongitude());
                    lat = Double.parseDouble(lastKnownLocation.getLatitude());
                } catch (Exception e) {
                }
            }

            boothJson.put("metaKeywords", booth_type.getText().toString());

            boothJson.put("longitude", lon);
            boothJson.put("latitude", lat);

            boothJson.put("firstname", booth_contact.getText().toString());// 联系人

            // Only an existing booth sends its id here; a new booth has no id until releaseBooth's
            // success handler adds the one the server returns.
            if (currentBooth != null) {
                boothJson.put("id", currentBooth.getId());
            }

            boothJson.put("name", booth_name.getText().toString());// 商家名称
            boothJson.put("streetAddress", booth_address.getText().toString());// 地址
            boothJson.put("streetAddress2", "个人中心-安卓2.9.1");

            // The three picker values go into the registry properties with sortOrder 1 to 3, keyed
            // as updateUiWithBooth expects.
            boothJson.put(
                    "registry",
                    getRegistryObj(booth_service_area.getText().toString(), booth_type.getText()
                            .toString(), booth_dangci.getText().toString()));

        } catch (JSONException e) {
            e.printStackTrace();
        }

        String params = boothJson.toString();
        AyLog.d("AuditTask", "提交的json-->" + params);

        // The whole booth is sent as one JSON string under "requestData"; getModifyPicPostMap uses
        // the same key.
        map.put("requestData", params);

        return map;
    }

    /**
     * Uses the configured city list when present, or else a two-city default. onOtherButtonClick
     * indexes this same array, so both calls must return the same list.
     */
    final String[] getCityArray() {

        if (null != DalratorConfSetting.OneLevelCityData_1) {
            return DalratorConfSetting.OneLevelCityData_1;
        }
        return new String[]{"武汉市", "北京市"};
    }

    /**
     * Copies the shared level list into a String array. It returns null when the list is absent,
     * and showActionSheet then shows nothing.
     */
    final String[] getDangciArray() {
        if (null != MM_Kind.ChuchengClassifyData) {

            int size = MM_Kind.ChuchengClassifyData.size();
            String[] names = new String[size];

            for (int i = 0; i < size; i++) {
                names[i] = (String) MM_Kind.ChuchengClassifyData.get(i);
            }

            return names;
        }

        return null;

    }

    /**
     * Returns a list with the cropped image path, or an empty list when no new image was chosen.
     */
    private List getImageUrls() {
        List bitmapUrls = new ArrayList();
        if (null != uploadImageUrl) {
            bitmapUrls.add(uploadImageUrl);
        }
        return bitmapUrls;
    }

    /**
     * Body for the picture change: sid is the booth's first image id and name is the booth name.
     * currentBooth must be non-null; modifyMerchantsPicture checks this before calling.
     */
    private Map getModifyPicPostMap(MerchantsImage img) {
        Map map = new HashMap();

        JSONObject newBoothJson = new JSONObject();
        try {
            newBoothJson.put("sid", img.id);
            newBoothJson.put("name", currentBooth.getName());
            newBoothJson.put("sortOrder", 0);

        } catch (Exception e) {
            e.printStackTrace();
        }

        String params = newBoothJson.toString();
        AyLog.d("AuditTask", "提交的json-->" + params);
        map.put("requestData", params);

        return map;
    }

    /**
     * Builds {"discardForgotten":1,"properties":{key:{"sortOrder":n,"value":v}}} for area, type
     * and level. A JSONException is swallowed and whatever was built so far is returned.
     */
    private JSONObject getRegistryObj(String area, String type, String level) {

        JSONObject registryObj = new JSONObject();
        try {
            registryObj.put("discardForgotten", 1);
            JSONObject properties = new JSONObject();
            {// 服务范围

                JSONObject aobj = new JSONObject();
                aobj.put("sortOrder", 1);
                aobj.put("value", area);
                properties.put(booth_service_area_key, aobj);

            }
            {// 服务类型
                JSONObject aobj = new JSONObject();

                aobj.put("sortOrder", 2);
                aobj.put("value", type);
                properties.put(booth_service_type_key, aobj);
            }

            {// 消费等级

                JSONObject aobj = new JSONObject();

                aobj.put("sortOrder", 3);
                aobj.put("value", level);
                properties.put(booth_level_key, aobj);
            }

            registryObj.put("properties", properties);

        } catch (JSONException e) {

        }
        return registryObj;
    }

    /**
     * Binds every form EditText by a resource id looked up by name; these fields must be set
     * before any listener or fill method runs.
     */
    private void initBoothBaseInfo(View ly) {
        booth_name = (EditText) findViewById(ly,
                ResourceIndex.getResourceId("R.id.sape_release_booth_name"));

        booth_phone = (EditText) findViewById(ly,
                ResourceIndex.getResourceId("R.id.sape_release_booth_phone"));

        booth_contact = (EditText) findViewById(ly,
                ResourceIndex.getResourceId("R.id.sape_release_booth_contact"));

        booth_dangci = (EditText) findViewById(ly,
                ResourceIndex.getResourceId("R.id.sape_release_booth_dangci"));

        booth_address = (EditText) findViewById(ly,
                ResourceIndex.getResourceId("R.id.sape_release_booth_address"));

        booth_city = (EditText) findViewById(ly,
                ResourceIndex.getResourceId("R.id.sape_release_booth_city"));

        booth_service_area = (EditText) findViewById(ly,
                ResourceIndex.getResourceId("R.id.sape_release_booth_service_area"));
        booth_type = (EditText) findViewById(ly,
                ResourceIndex.getResourceId("R.id.sape_release_booth_type"));

        booth_map_point = (EditText) findViewById(ly,
                ResourceIndex.getResourceId("R.id.sape_release_booth_map"));

        booth_desc = (EditText) findViewById(ly,
                ResourceIndex.getResourceId("R.id.sape_release_booth_desc"));

    }

    /**
     * Shows the add-image placeholder and opens the photo source sheet on tap, with currentAction
     * set to action_photo first.
     */
    private void initBoothImage(View ly) {

        boothImg = (SpotliveImageView) findViewById(ly,
                ResourceIndex.getResourceId("R.id.sape_release_booth_img"));
        boothImg.setImageResource(addResId);
        boothImg.setScaleType(ImageView.ScaleType.CENTER_CROP);

        boothImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                currentAction = action_photo;
                showActionSheet(DalratorConfSetting.getPicture_Way);
            }
        });
    }

    /**
     * Order matters: the views are bound and submit is created before setPartViewFunction attaches
     * listeners to them, including submit.
     */
    private void initMainLayout() {
        ScrollView ly = (ScrollView) View.inflate(context, ResourceIndex.getResourceId("R.layout.sape_release_booth"),
                null);
        currentLayout.addView(ly, params);

        initBoothBaseInfo(ly);
        initBoothImage(ly);
        initSubmitBtn(ly);

        setPartViewFunction();

    }

    /**
     * Styles the submit button with the title-layout colours and its label.
     */
    private void initSubmitBtn(View view) {
        submit = (AyButton) findViewById(view, ResourceIndex.getResourceId("R.id.sape_release_booth_submit"));
        submit.setSpecialBtnByTitleLayoutColor(context, Color.rgb(0x3c, 0x66, 0x92), AppTitleColors.LIGHT_GREY,
                AppTitleColors.WHITE);
        submit.setText("提\t\t交");
    }

    /**
     * Uploads a new picture for an existing booth. When there is no new image, no booth or no
     * first image, it counts its half of the submit at once, so releaseBooth's success alone
     * reaches 2.
     */
    final void modifyMerchantsPicture() {
        if (null == uploadImageUrl || null == currentBooth) {
            count_ReleaseBooth_Add_ModifyPic++;
            return;
        }
        // The new file replaces the booth's first image only; a booth with no image takes the
        // early-count path above.
        MerchantsImage img = currentBooth.getFirstImg();
        if (null == img) {
            count_ReleaseBooth_Add_ModifyPic++;
            return;
        }
        UploadFilesAndMapTask task = new UploadFilesAndMapTask(context, UploadFile.getUploadFiles(getImageUrls()),
                getModifyPicPostMap(img));

        task.setTag(taskTag);
        task.setCurrentUrl(DalratorConfSetting.CR_Modify_Booth_Pic);
        task.setResponseListener(new BaseTask.ResponseListener() {

            @Override
            public void onSuccess(String result) {

                // Whichever task finishes second sees 2, resets the counter, deletes the local
                // crop and shows success. For example, the picture finishes first (1) and the
                // booth reply then makes it 2.
                count_ReleaseBooth_Add_ModifyPic++;
                if (count_ReleaseBooth_Add_ModifyPic == 2) {
                    count_ReleaseBooth_Add_ModifyPic = 0;
                    deleteImgCache();
                    AyDialog.showSimpleMsgOnlyOk(context, "提交成功");
                }
            }

            @Override
            public void onFailed(String s) {
                // A failed picture keeps the counter below 2, so a later booth reply cannot show
                // the success message.
                count_ReleaseBooth_Add_ModifyPic = -1;
                AyDialog.showSimpleMsgOnlyOk(context, "修改失败");
            }
        });

        task.executeFirst();
    }

    /**
     * Completion counter shared by the two submit tasks; it is reset to 0 on each submit click
     * before either task starts.
     */
    int count_ReleaseBooth_Add_ModifyPic = 0;

    /**
     * Posts the booth data to CR_Release_the_Booth. A "提交失败" dialog is shown on failure without
     * touching the counter.
     */
    final void releaseBooth() {
        // 当前商家为空，添加商家信息的时候才传图片
        List bitmapUrls = null;
        // The image is sent with the booth only when adding a new one; for an existing booth
        // bitmapUrls stays null and modifyMerchantsPicture carries the picture.
        if (currentBooth == null) {
            bitmapUrls = UploadFile.getUploadFiles(getImageUrls());
        }
        UploadFilesAndMapTask task = new UploadFilesAndMapTask(context, bitmapUrls,
                getBoothPostMap());

        task.setTag(taskTag);
        task.setCurrentUrl(DalratorConfSetting.CR_Release_the_Booth);
        task.setResponseListener(new BaseTask.ResponseListener() {

            @Override
            public void onSuccess(String result) {
                // The counter goes up only when the server accepts the booth (err == 0), so a
                // rejected booth never lets the picture task show the message.
                try {
                    JSONObject jsonObject = new JSONObject(result);

                    if (jsonObject.has("err")) {
                        if (0 == jsonObject.getInt("err")) {

                            // 把add的booth ID添加到boothJson中
                            long sid = jsonObject.getLong("id");
                            // Stored in the reused boothJson, so the same JSON used for the next
                            // submit already names the booth.
                            boothJson.put("id", sid);

                            count_ReleaseBooth_Add_ModifyPic++;
                            if (count_ReleaseBooth_Add_ModifyPic == 2) {
                                count_ReleaseBooth_Add_ModifyPic = 0;
                                deleteImgCache();
                                AyDialog.showSimpleMsgOnlyOk(context, "提交成功");
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailed(String s) {
                AyDialog.showSimpleMsgOnlyOk(context, "提交失败");
            }
        });

        task.executeFirst();

    }

    final void saveBoothInfo(Context ct, String boothInfo) {
        PreferenceUtil.init(ct);
        PreferenceUtil.commitString("sape_merchants_info_all", boothInfo);
    }

    /**
     * Wires each picker field and the submit button; every picker sets currentAction before
     * opening, because the shared reply handlers depend on it.
     */
    private void setPartViewFunction() {
        booth_city.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentAction = action_city;
                showActionSheet(getCityArray());
            }
        });

        // Guards against double taps and an unlogged user before anything is validated.
        submit.setOnClickListener(new View.OnClickListener() {

            public void onClick(View arg0) {
                if (!AvoidDoubleClick.clickAble()) {
                    return;
                }
                if (LoginUiActivity.needLoginFromLoginActivity(context)) {
                    return;
                }
                // 提交商家信息，并修改商家图片

                if (checkCompleteBeforeSubmit()) {
                    // Reset before both tasks start so leftovers from an earlier submit, such as
                    // -1 after a failed picture, do not skew this one. Both tasks run side by
                    // side.
                    count_ReleaseBooth_Add_ModifyPic = 0;
                    releaseBooth();
                    modifyMerchantsPicture();
                }
            }
        });

        // Opens the kind chooser with the current areas and danxuan_tag false. The JSON array
        // reply is joined in sendInitImageMessage under action_area.
        booth_service_area.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                currentAction = action_area;
                intent = new Intent();
                intent.putExtra("Sape_service_citys", booth_service_area.getText().toString());
                intent.putExtra("danxuan_tag", false);
                intent.setClass(context, MMChooseKindActivity.class);
                ((FragmentActivity) context).startActivityForResult(intent, DazibaoModule.RESULT_MM_choose_kind);
            }
        });

        booth_map_point.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                currentAction = action_point;
                intent = new Intent();
                // Passes the current point to the map chooser through a static field when this
                // condition on lat/lon holds; otherwise the field is cleared so no earlier point
                // carries over.
                if (lat - 1.0d != 0d && lon - 0d != 0d) {
                    MMChooseLocationActivity.fromBeforeUi = new LatLng(lat, lon);
                } else {
                    MMChooseLocationActivity.fromBeforeUi = null;
                }
                intent.setClass(context, MMChooseLocationActivity.class);
                ((FragmentActivity) context).startActivityForResult(intent, DazibaoModule.RESULT_MM_choose_location);
            }
        });

        // Opens the same chooser as the service area, seeded with the current type text; the reply
        // is joined with ";" under action_type.
        booth_type.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                currentAction = action_type;
                intent = new Intent();
                intent.putExtra("MM_pingzhong", booth_type.getText().toString());
                intent.setClass(context, MMChooseKindActivity.class);
                ((FragmentActivity) context).startActivityForResult(intent, DazibaoModule.RESULT_MM_choose_kind);
            }
        });

        booth_dangci.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                currentAction = action_dangci;
                showActionSheet(getDangciArray());
            }
        });
    }

    /**
     * Shows a sheet with the given titles and this module as listener. A null array shows nothing,
     * so the tap does nothing.
     */
    final void showActionSheet(String[] actions) {
        if (actions != null) {
            ActionSheet.createBuilder(context, ((FragmentActivity) context).getSupportFragmentManager())
                    .setCancelButtonTitle("Cancel").setOtherButtonTitles(actions).setCancelableOnTouchOutside(true)
                    .setListener(this).show();
        }

    }

    /**
     * Fills the form from the cache first, then refreshes from the server. The server reply
     * overwrites the fields and currentBooth.
     */
    final void showUiByUserInfo() {
        boolean has = getBoothInfoAndInit();
        if (has) {
            getAllBooth(true);
        } else {
            getAllBooth(false);
        }

    }

    /**
     * Shows the booth's first image thumbnail in the image slot.
     */
    final void updateBoothImg(Merchants booth) {

        if (booth != null) {
            MerchantsImage boothImage = booth.getFirstImg();
            MerchantsImage.showPimgthumb(boothImage, boothImg);
        }
    }

    /**
     * Copies a booth into the form. Address fields and the type come from the first address and
     * are skipped when it is null. Registry properties then overwrite area, type and level when
     * present.
     */
    final void updateUiWithBooth(Merchants booth) {
        if (booth != null) {
            booth_name.setText(booth.getName());
            booth_desc.setText(booth.getDescription());

            MerchantsAddress bma = booth.getFirstAddress();
            if (bma != null) {

                booth_phone.setText(bma.contactTelephone);
                booth_contact.setText(bma.firstname);

                booth_city.setText(bma.city);

                booth_address.setText(bma.streetAddress);

                // If either coordinate fails to parse, lat/lon keep their earlier values, and the
                // point text shows those.
                try {
                    lat = Double.parseDouble(bma.latitude);
                    lon = Double.parseDouble(bma.longitude);
                } catch (Exception e) {

                }
                String point = "" + lat + "," + lon;
                booth_map_point.setText(point);
                // metaKeywords is a first guess; the BOOTHSERVIC property below replaces it when
                // the registry has that key.
                booth_type.setText(booth.getMetaKeywords());
            }

            try {// properties:{"BOOTHSERVICSCOPE":{"sortOrder":1,"value":"aa"},"BOOTHSERVIC":{"sortOrder":2,"value":"bb"}}

                String propertiesJson = booth.getPropertiesJson();
                JSONObject json = new JSONObject(propertiesJson);

                if (json.has(booth_service_area_key)) {
                    JSONObject areajson = new JSONObject(json.getString(booth_service_area_key));

                    if (areajson.has("value")) {
                        booth_service_area.setText(areajson.getString("value"));
                    }
                }

                if (json.has(booth_service_type_key)) {

                    JSONObject typejson = new JSONObject(json.getString(booth_service_type_key));

                    if (typejson.has("value")) {
                        booth_type.setText(typejson.getString("value"));
                    }
                }

                if (json.has(booth_level_key)) {
                    JSONObject dangcijson = new JSONObject(json.getString(booth_level_key));
                    if (dangcijson.has("value")) {
                        booth_dangci.setText(dangcijson.getString("value"));
                    }

                }

            } catch (Exception e) {

            }
        }
    }

    @Override
    public void loginSuccess() {
        DalratorLoginAdapter.tagEditUserInfo();
        DalratorLoginAdapter.saveUserInfo(context, new GetUserInfoInterface() {

            @Override
            public void afterGetUserInfo(String result) {
                showUiByUserInfo();
            }
        }, false);

    }

    @Override
    public void onDismiss(ActionSheet actionSheet, boolean isCancel) {

    }

    @Override
    public void onOtherButtonClick(ActionSheet actionSheet, int index) {
        // Sheet taps are routed by currentAction. The area, point and type cases do nothing here
        // because those pickers reply through sendInitImageMessage.
        switch (currentAction) {
            case action_photo:// 选择照片
                switch (index) {
                    // Index 0 opens the in-app camera and index 1 the gallery picker; both results
                    // return with the request codes shown.
                    case 0:
                        Intent i = new Intent();
                        i.setClass(context, DalratorCamera.class);
                        ((FragmentActivity) context).startActivityForResult(i, DazibaoModule.RESULT_TAKE_PHOTO);
                        break;
                    case 1:
                        Intent it = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        ((FragmentActivity) context).startActivityForResult(it, DazibaoModule.RESULT_LOAD_IMAGE);
                        break;

                }
                break;
            case action_area:// 服务范围
                break;
            case action_point:// 地图描点
                break;
            case action_type:// 经营类型
                break;
            case action_city:// 选择城市
                // The index is applied to a fresh getCityArray(), which must match the titles
                // shown in the sheet.
                booth_city.setText(getCityArray()[index]);
                break;
            case action_dangci:// 消费档次
                booth_dangci.setText(getDangciArray()[index]);
                break;

        }

    }

    /**
     * Keeps the cropped path for upload and shows the bitmap read from it; deleteImgCache removes
     * that file after a successful submit.
     */
    @Override
    public void sendCropImageMessage(String imagePath) {
        super.sendCropImageMessage(imagePath);

        uploadImageUrl = imagePath;
        boothImg.setImageBitmap(WebImageCache.readBitMap(uploadImageUrl));

    }

    @Override
    public void sendInitImageMessage(String imagePath) {
        super.sendInitImageMessage(imagePath);
        // The string carries different content per action: a file path for photos, a JSON array
        // for area or type, and a JSON object with lat/lon for the map point.
        switch (currentAction) {
            case action_photo:// 照片
                editImage(imagePath);
                break;
            case action_area:// 服务范围
                try {
                    // Each element is appended with a trailing ";" and the last one is cut off,
                    // e.g. ["A","B"] gives "A;B;" and then "A;B". An empty array stays "".
                    JSONArray areas = new JSONArray(imagePath);
                    StringBuilder areastrs = new StringBuilder();
                    for (int i = 0, len = areas.length(); i < len; i++) {
                        areastrs.append(areas.get(i));
                        areastrs.append(";");
                    }
                    String res = areastrs.toString();
                    int len = res.length();
                    if (len > 0) {
                        res = areastrs.substring(0, len - 1);
                    }
                    booth_service_area.setText(res);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                break;
            case action_point:// 地图描点
                try {
                    // A missing "lon" or "lat" key keeps the previous value; the field then shows
                    // "lat,lon".
                    JSONObject pointobj = new JSONObject(imagePath);

                    if (pointobj.has("lon")) {
                        lon = pointobj.getDouble("lon");
                    }

                    if (pointobj.has("lat")) {
                        lat = pointobj.getDouble("lat");
                    }

                    String point = "" + lat + "," + lon;

                    booth_map_point.setText(point);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case action_type:// 经营类型

                try {
                    // Same join as the area case, written without a trailing separator:
                    // ["X","Y","Z"] gives "X;Y;Z".
                    JSONArray array = new JSONArray(imagePath);
                    int len = array.length();
                    StringBuilder sb = new StringBuilder();
                    for (int i = 0; i < len; i++) {
                        if (i == 0) {
                            sb.append(array.getString(i));
                        } else {
                            sb.append(";");
                            sb.append(array.getString(i));
                        }
                    }
                    booth_type.setText(sb.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                break;
        }
    }

    /**
     * Builds the layout before any data fill, because showUiByUserInfo and the login path both
     * write into the fields.
     */
    @Override
    public void setAndStart(AyTransaction item) {
        this.item = MousekeTools.getItemWithTransaction(item);
        if (null != this.item) {
            setTitle(this.item.getTitle());
        }
        // Overrides any title taken from the transaction item just above.
        setTitle("提交商家信息");
        DalratorLoginAdapter.tagEditUserInfo();
        initMainLayout();
        // Without a login the login UI is shown; loginSuccess later saves the user info and then
        // calls showUiByUserInfo.
        if (DalratorLoginAdapter.needLogin(item, null, true)) {
            showLoginUi();
            UserInfoModule.isLogining = true;
        } else {
            showUiByUserInfo();
        }

    }

    @Override
    public void updateList() {
    }
}
