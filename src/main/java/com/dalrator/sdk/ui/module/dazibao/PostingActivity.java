/*
 * Provides the screen for writing a post with a title, emoji-capable text and attached images, and
 * sends it either as a new forum topic or as a reply to an existing item. Images arrive from the
 * camera or the gallery and always go through a crop screen before their path is added to
 * imagesUrl. That list feeds both the preview grid adapter and the upload, and the files it names
 * are deleted when the screen is destroyed. The send button validates the text and then branches
 * on postNew. A new topic goes through ForumTools.postForum, and a reply goes through the
 * UploadImageAndJsonToServer task, which reports the outcome through the result intent and
 * finishes the activity.
 */
package com.dalrator.sdk.ui.module.dazibao;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.SpannableString;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalrator.apps.main.AppTitleColors;
import com.dalrator.sdk.adapter.DalratorClientDevice;
import com.dalrator.sdk.engine.ResourceIndex;
import com.dalrator.sdk.engine.CurrentApp;
import com.dalrator.sdk.engine.DazibaoTools;
import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.SpotLiveEngine;
import com.dalrator.sdk.engine.broker.requestprocessor.Req_DefaultHeader;
import com.dalrator.sdk.engine.levelhandler.AyResponse;
import com.dalrator.sdk.forum.ForumTools;
import com.dalrator.sdk.handler.Dazibao;
import com.dalrator.sdk.ormdb.entities.CoreData.Item;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.tools.AvoidDoubleClick;
import com.dalrator.sdk.tools.AyLog;
import com.dalrator.sdk.tools.dazibao.DazibaoContextItem;
import com.dalrator.sdk.tools.dazibao.DazibaoContextTools;
import com.dalrator.sdk.tools.imagecache.WebImageCache;
import com.dalrator.sdk.ui.module.login.UploadFile;
import com.dalrator.sdk.ui.module.task.BaseTask;
import com.dalrator.sdk.ui.stage.SpotliveTabBarRootActivity;
import com.dalrator.sdk.ui.stage.base.DalratorActivity;
import com.dalrator.sdk.ui.stage.camera.DalratorCamera;
import com.dalrator.sdk.ui.view.ActionSheet;
import com.dalrator.sdk.ui.view.AyButton;
import com.dalrator.sdk.ui.view.DalratorGridView;
import com.dalrator.sdk.ui.view.CustomProgressDialog;
import com.dalrator.sdk.ui.view.EditText_Login;
import com.dalrator.sdk.ui.view.cropper.CropImageActivity;
import com.dalrator.sdk.ui.view.customdialog.CustomDialog;
import com.dalrator.sdk.ui.view.emoji.ParseEmojiMsgUtil;
import com.dalrator.sdk.ui.view.emoji.SelectFaceHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.client.methods.HttpPost;
import org.json.JSONArray;
import org.json.JSONException;

public class PostingActivity extends DalratorActivity implements
        ActionSheet.ActionSheetListener {
    public static final String TAG = "PostingActivity";
    /**
     * Backs the preview grid, which shows one cell per path in imagesUrl plus a trailing add cell.
     */
    UploadImageAdapter imageAdapter;
    /**
     * Holds the file paths of the cropped images, in the order they were added; the adapter, the
     * upload and the cache cleanup all read this same list.
     */
    List imagesUrl;
    Intent intent;
    /**
     * Id of the item being replied to, read from the launching intent; it becomes the parent id of
     * the reply item in postOld and defaults to 0.
     */
    private long transactionId;
    /**
     * Intent extra keys the caller uses to pass the parent id, the new-topic flag, the forum id
     * and the topic to this screen.
     */
    public static final String currentPostTransactionId = "currentPostTransactionId";
    public static final String currentPostWay = "currentPostWay";
    public static final String currentPostForumId = "currentPostForumId";
    public static final String currentPostTopic = "currentPostTopic";
    private Item currentItem;
    private EditText_Login msgTitle;
    EditText_Login msgContext;
    /**
     * Filled by checkMsgContext just before sending; the content value is the emoji-converted
     * form, not the raw editor text.
     */
    String msgTitleTxt;
    String msgContextTxt;
    /**
     * Gap in pixels between grid cells, set in onCreate to one twentieth of a cell width.
     */
    int space = 0;
    int gridView_w;
    private LinearLayout.LayoutParams iconsParams;
    /**
     * Action sheet choices; index 0 opens the camera and index 1 the gallery, matching the switch
     * in onOtherButtonClick.
     */
    String[] currentStr = new String[] { "拍照", "从相册中获取" };
    private CustomProgressDialog upload_progressDialog;
    private DalratorGridView msgImgGridView;
    private ImageView backImg;
    private TextView fatie_screen_title;
    /**
     * Icons for the trailing grid cell: photo is used when the list is empty and add otherwise.
     */
    int add = ResourceIndex.getResourceId("R.drawable.upload_info_add");
    int photo = ResourceIndex.getResourceId("R.drawable.upload_info_photo");
    SelectFaceHelper mFaceHelper;
    View addFaceToolView;
    /**
     * Maximum number of images; it stays 1 for a reply and becomes 6 in onCreate when postNew is
     * set.
     */
    int IMG_count = 1;
    boolean postNew = false;
    long postForumId;
    String postTopic;
    private ImageView icons;
    private ImageView images;
    /**
     * Result extra key and its two values, put on the launching intent before setResult so the
     * caller can tell success from failure.
     */
    public static final String post_Result = "post_result";
    public static final String post_Ok = "post_ok";
    public static final String post_Failure = "post_failure";
    private RelativeLayout postingTitleLayout;
    /**
     * Text size for the editors, two points below the window title size; the content field uses
     * one point less again.
     */
    int currentTXTSize = DalratorConfSetting.window_title_txtsize - 2;
    /**
     * Tracks whether the emoji panel is open; hideFaceToolView and showFaceToolView are the only
     * places that change it.
     */
    boolean isVisbilityFace;
    AyButton title_right_btn;

    /**
     * Toggles the emoji panel; the flag is flipped before showFaceView so the helper receives the
     * new state.
     */
    View.OnClickListener faceClick = new View.OnClickListener() {

        @Override
        public void onClick(View arg0) {
            hideInputManager(PostingActivity.this);

            if (isVisbilityFace) {

                hideFaceToolView();

            } else {
                showFaceToolView();
            }

            // Creates the helper lazily on the first tap, bound to the panel view and the content
            // editor.
            if (mFaceHelper == null)
                mFaceHelper = new SelectFaceHelper(PostingActivity.this,
                        PostingActivity.this, null, mOnFaceOprateListener,
                        addFaceToolView, msgContext);
            mFaceHelper.showFaceView(isVisbilityFace);

        }
    };

    /**
     * Receives emoji panel events and edits the content field at its cursor.
     */
    SelectFaceHelper.OnFaceOprateListener mOnFaceOprateListener = new SelectFaceHelper.OnFaceOprateListener() {
        /**
         * 删除表情
         */
        public void onFaceDeleted() {
            // Deletes a whole bracketed token when the character before the cursor is "]": for
            // "hi[smile]" with the cursor at 9, lastIndexOf("[", 8) is 2 and range 2..9 is
            // removed, leaving "hi". Otherwise, or when no "[" precedes it, one character is
            // deleted; nothing happens at position 0.
            int selection = msgContext.getSelectionStart();
            String text = msgContext.getText().toString();
            if (selection > 0) {
                String text2 = text.substring(selection - 1, selection);
                if ("]".equals(text2)) {
                    int start = text.lastIndexOf("[", selection - 1);
                    int end = selection;
                    if (start >= 0) {
                        msgContext.getText().delete(start, end);
                        return;
                    }
                }
                msgContext.getText().delete(selection - 1, selection);
            }
        }

        /**
         * 选择表情
         */
        public void onFaceSelected(SpannableString spannableString) {
            if (spannableString != null) {
                msgContext.append(spannableString);
            }
        }
    };

    /**
     * The caller passes the current image count; when it equals IMG_count the limit is reached, so
     * for a reply holding one image a toast is shown instead of the picker.
     */
    final void addPicture(int position) {

        if (position == IMG_count) {
            AyLog.d("UploadInfo", "已经添加了" + IMG_count + "张图片");
            Toast.makeText(
                    this,
                    "现在只支持最多" + IMG_count + "张图片",
                    Toast.LENGTH_SHORT).show();

        } else {
            showActionSheet();
        }

    }

    private void showActionSheet() {
        ActionSheet.createBuilder(this, getSupportFragmentManager())
                .setCancelButtonTitle("Cancel")
                .setOtherButtonTitles(currentStr)
                .setCancelableOnTouchOutside(true).setListener(this).show();
    }

    /**
     * Back first closes the emoji panel if it is open and only finishes the screen when the panel
     * is already hidden.
     */
    @Override
    public void onBackPressed() {
        if (isVisbilityFace) {
            hideFaceToolView();
        } else {
            finish();
        }
    }

    /**
     * Hides the preview grid while no image has been added and shows it as soon as one exists.
     */
    final void checkHasImgs() {

        if (imagesUrl.size() == 0) {
            msgImgGridView.setVisibility(View.GONE);
        } else {
            msgImgGridView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Title is optional and only trimmed; content must be non-empty after trimming, else a toast
     * is shown and false returned. Valid content is converted from the editable, emoji spans
     * included, into the message string that is sent.
     */
    final boolean checkMsgContext() {
        msgTitleTxt = msgTitle.getText().toString().trim();
        msgContextTxt = msgContext.getText().toString().trim();
        boolean canPost;
        if (msgContextTxt.equals("")) {
            Toast.makeText(this, "请输入发帖内容", Toast.LENGTH_SHORT).show();
            canPost = false;
            return canPost;
        } else {
            msgContextTxt = ParseEmojiMsgUtil.convertToMsg(msgContext.getText(),
                    this);
            AyLog.d(TAG, "msgContextTxt =>" + msgContextTxt);
        }
        canPost = true;
        return canPost;

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Gallery and scan results carry a content URI; the file path is read from the MediaStore
        // DATA column, and the URI path itself is used when the query returns no cursor.
        if ((requestCode == DazibaoModule.RESULT_LOAD_IMAGE || requestCode == DazibaoModule.RESULT_DECODE_IMAGE_ZXING)
                && resultCode == RESULT_OK && null != data) {
            AyLog.d("ImagePath", "上传本地图片入口:onActivityResult");
            Uri currImageURI = data.getData();
            String[] filePathColumn = { MediaStore.Images.Media.DATA };

            Cursor cursor = getContentResolver().query(currImageURI,
                    filePathColumn, null, null, null);
            String picturePath = null;

            // A failed read leaves picturePath null, so the crop step below is skipped; the cursor
            // is closed in every case.
            if (cursor != null) {
                try{
                cursor.moveToFirst();
                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                picturePath = cursor.getString(columnIndex);
                }catch(Exception e){
                    Log.e(TAG, "read picked image path failed", e);
                    Toast.makeText(this, "图片读取失败", Toast.LENGTH_SHORT).show();
                }finally{
                    cursor.close();
                }
            } else {
                picturePath = currImageURI.getPath();
            }

    
           if(picturePath!=null){
               editImage(picturePath);
           }

        } else if (requestCode == DazibaoModule.RESULT_TAKE_PHOTO &&resultCode == RESULT_OK){
            // 拍照
            String picturePath = data.getStringExtra(DalratorCamera.ImagePath);
            // The camera screen returns the saved file path as an extra rather than a URI.
            AyLog.d("ImagePath", "拍照上传图片入口:picturePath=" + picturePath);
            editImage(picturePath);

        }else if (requestCode == DazibaoModule.RESULT_CropImage&&resultCode == RESULT_OK){
         // 编辑图片
            String afterCropImage = data.getStringExtra("after_crop_image");
            // The cropped file path is what gets stored, previewed, uploaded and later deleted.
            imagesUrl.add(afterCropImage);

            if (imageAdapter != null) {
                imageAdapter.notifyDataSetChanged();
            }

            // Refreshes the grid first, then shows it if this was the first image.
            checkHasImgs();

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIndex
                .getResourceId("R.layout.posting"));

        // Cell width is a quarter of the screen: on a 1080 px screen gridView_w is 270 and space
        // is 13, since integer division drops the 0.5.
        imagesUrl = new ArrayList();
        gridView_w = SpotliveTabBarRootActivity.getScreenWidth() / 4;
        space = gridView_w / 20;
        intent = getIntent();

        // Missing extras fall back to 0 for the ids and false for postNew, which selects the reply
        // path.
        transactionId = intent.getLongExtra(
                PostingActivity.currentPostTransactionId, 0);
        postNew = intent.getBooleanExtra(PostingActivity.currentPostWay, false);
        postForumId = intent
                .getLongExtra(PostingActivity.currentPostForumId, 0);
        postTopic = intent.getStringExtra(PostingActivity.currentPostTopic);

        if (postNew)
            IMG_count = 6;

        // Title bar setup and main layout setup follow; the main layout builds the adapter, which
        // needs gridView_w and space already set above.
        AyLog.d(TAG, "transactionId => " + transactionId);
        initTitleLayout();
        initMainLayout();
    }

    /**
     * Deletes the file at every path still held in imagesUrl.
     */
    private void deleteAllCache() {
        int sum = imagesUrl.size();
        if (sum != 0) {
            for (int i = 0; i < sum; i++) {
                deleteImgCache((String) imagesUrl.get(i));
            }
        }

    }

    /**
     * Image files are removed when the screen goes away, whether or not they were sent; paths
     * removed from the list beforehand survive.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        deleteAllCache();
    }

    final void deleteImgCache(String filePath) {
        File tmpFile = new File(filePath);
        MousekeTools.deleteFile(tmpFile);
    }

    @Override
    public void onDismiss(ActionSheet actionSheet, boolean isCancle) {

    }

    /**
     * Both choices start an activity for result; the request codes route the answer to the
     * matching branch of onActivityResult.
     */
    @Override
    public void onOtherButtonClick(ActionSheet actionSheet, int index) {
        switch (index) {
        case 0:// 照相
            Intent intent = new Intent();
            intent.setClass(PostingActivity.this, DalratorCamera.class);
            startActivityForResult(intent, DazibaoModule.RESULT_TAKE_PHOTO);
            break;
        case 1:// 从相册中获取
            Intent i = new Intent(Intent.ACTION_PICK,
                    android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(i, DazibaoModule.RESULT_LOAD_IMAGE);
            break;
        }

    }

    /**
     * Sends a new topic with all image paths. On success it marks post_ok on the intent and
     * finishes; onFailed does nothing, so the screen stays open with its content.
     */
    final void postForum() {

        ForumTools.postForum(this, postForumId, postTopic, msgTitleTxt,
                msgContextTxt, imagesUrl, new BaseTask.ResponseListener() {

                    @Override
                    public void onSuccess(String object) {

                        intent.putExtra(PostingActivity.post_Result,
                                PostingActivity.post_Ok);
                        setResult(RESULT_OK, intent);
                        finish();

                    }

                    @Override
                    public void onFailed(String object) {

                    }
                });

    }

    /**
     * Builds the reply: fileOption is "file1" when an image is attached and empty otherwise,
     * matching the single file the upload task sends.
     */
    final void postOld() {

        String fileOption;
        if (imagesUrl.size() == 0) {
            fileOption = "";
        } else {
            fileOption = "file1";
        }

        // Item id 0 with the parent set to transactionId and the last known location from the
        // engine.
        currentItem = new Item();
        currentItem.setItemId(0L);
        currentItem.setParentId(transactionId);
        currentItem.setOption2("");
        currentItem.setLatitude(SpotLiveEngine.instance
                .readLastKnownLocation().getLatitude());
        currentItem.setLongitude(SpotLiveEngine.instance
                .readLastKnownLocation().getLongitude());

        // Creator stays empty if reading the device account throws.
        String creator = "";
        try {
            creator = DalratorClientDevice.getDeviceInformation(this).getGmail();
        } catch (Exception e) {
        }
        Dazibao dazibao = new Dazibao(msgTitleTxt, msgContextTxt,
                "4", creator, fileOption);
        // The task runs in the background and finishes the activity itself; the progress dialog
        // shown next is the one onPostExecute dismisses.
        new UploadImageAndJsonToServer(imagesUrl,
                DazibaoTools.makeDazibaoJson(dazibao, currentItem),
                DalratorConfSetting.CR_MESSAGE_URL).execute();
        upload_progressDialog = new CustomProgressDialog(this, 0);
        upload_progressDialog.show();

    }

    /**
     * Binds the editors, the emoji and image buttons and the preview grid; addFaceToolView must be
     * found here before any toggle uses it.
     */
    private void initMainLayout() {
        addFaceToolView = findViewById(ResourceIndex
                .getResourceId("R.id.add_tool"));

        msgTitle = (EditText_Login) findViewById(ResourceIndex
                .getResourceId("R.id.posting_title"));
        msgContext = (EditText_Login) findViewById(ResourceIndex
                .getResourceId("R.id.posting_context"));

        msgTitle.setTextSize(currentTXTSize);
        msgContext.setTextSize(currentTXTSize - 1);

        if (CurrentApp.currentAppIsMingde()) {
            msgTitle.setHint("标题（选填）");
            msgContext.setHint("此刻的想法...");
        }

        // Touching the content field closes the emoji panel; returning false lets the editor still
        // take focus and place the cursor.
        msgContext.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (isVisbilityFace) {
                    hideFaceToolView();
                }

                return false;

            }
        });

        msgTitle.setTextColor(AppTitleColors.MID_GREY);
        msgTitle.setSingleLine();
        msgImgGridView = (DalratorGridView) findViewById(ResourceIndex
                .getResourceId("R.id.posting_gridview"));
        icons = (ImageView) findViewById(ResourceIndex
                .getResourceId("R.id.posting_icon"));
        images = (ImageView) findViewById(ResourceIndex
                .getResourceId("R.id.posting_image"));

        // Button size is one twelfth of the screen width: 90 px on a 1080 px screen, with 45 px
        // side margins and 22 px top and bottom margins.
        int tabBarHeight = SpotliveTabBarRootActivity.getScreenWidth() / 12;
        iconsParams = new LinearLayout.LayoutParams(tabBarHeight, tabBarHeight);
        iconsParams.setMargins(tabBarHeight / 2, tabBarHeight / 4,
                tabBarHeight / 2, tabBarHeight / 4);
        icons.setLayoutParams(iconsParams);
        images.setLayoutParams(iconsParams);

        icons.setOnClickListener(faceClick);
        // The image button closes the emoji panel and passes the current count, so the limit check
        // in addPicture applies.
        images.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                hideFaceToolView();

                addPicture(imagesUrl.size());
            }
        });

        msgImgGridView.requestDisallowInterceptTouchEvent(false);
        msgImgGridView.setVerticalSpacing(space);

        msgImgGridView.setHorizontalSpacing(space);
        msgImgGridView.setPadding(space, space, space, space);
        // A fully transparent selector, ARGB 0, removes the pressed highlight from grid cells.
        msgImgGridView.setSelector(new ColorDrawable(0));
        imageAdapter = new UploadImageAdapter(PostingActivity.this);
        msgImgGridView.setAdapter(imageAdapter);
        checkHasImgs();
        // Only the trailing add cell reacts here; image cells handle taps through their own click
        // listener set in the adapter.
        msgImgGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view,
                    final int position, long id) {

                // the last cell is the "add picture" cell
                if (position == imagesUrl.size()) {
                    addPicture(position);
                }

            }
        });

    }

    final void hideFaceToolView() {
        isVisbilityFace = false;
        addFaceToolView.setVisibility(View.GONE);

    }

    /**
     * Sets up the title bar: back button, screen title and the send button on the right.
     */
    private void initTitleLayout() {
        backImg = (ImageView) findViewById(ResourceIndex
                .getResourceId("R.id.title_share"));
        backImg.setImageResource(DalratorConfSetting.app_back_icon);
        backImg.setVisibility(View.VISIBLE);
        backImg.setClickable(true);

        backImg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        fatie_screen_title = (TextView) findViewById(ResourceIndex
                .getResourceId("R.id.title_aylist"));
        title_right_btn = (AyButton) findViewById(ResourceIndex
                .getResourceId("R.id.title_right"));
        title_right_btn.setTranBgBtn(this);
        postingTitleLayout = (RelativeLayout) findViewById(ResourceIndex
                .getResourceId("R.id.window_title_layout"));
        postingTitleLayout.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, DalratorConfSetting.title_height));

        fatie_screen_title.setText(getResources()
                .getString(
                        ResourceIndex.getResourceId("R.string.fatie_screen_title")));
        fatie_screen_title.setTextSize(DalratorConfSetting.window_title_txtsize);

        title_right_btn.setVisibility(View.VISIBLE);
        title_right_btn.setEnabled(true);
        title_right_btn.setClickable(true);
        title_right_btn.setText("发送");

        backImg.setImageResource(DalratorConfSetting.app_back_icon);

        fatie_screen_title.setTextColor(DalratorConfSetting.app_title_color);

        // Title bar colour is chosen by comparing SpotLiveEngine.SecretKey with two fixed values;
        // any other key uses the configured title colour.
        if (SpotLiveEngine.SecretKey.equals("55b88180ed496")) {
            postingTitleLayout.setBackgroundColor(AppTitleColors.RED_BRIGHT);
        } else if (SpotLiveEngine.SecretKey.equals("55bf19eb7f6b4")) {
            postingTitleLayout.setBackgroundColor(AppTitleColors.VERMILION);
        } else
            postingTitleLayout
                    .setBackgroundColor(DalratorConfSetting.app_title_layout_color);

        // Send runs validation first and posts only valid content; postNew picks the forum path,
        // otherwise the reply upload.
        title_right_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                boolean canPost = checkMsgContext();
                if (canPost) {
                    upload_progressDialog = new CustomProgressDialog(
                            PostingActivity.this, 0);
                    if (postNew) {
                        postForum();
                    } else
                        postOld();
                }

            }
        });

    }

    /**
     * Every picked or captured image goes through the crop screen, whose result returns under
     * RESULT_CropImage.
     */
    private void editImage(String path){
  // 编辑图片
   Intent cropIntent = new Intent(this,CropImageActivity.class);
   cropIntent.putExtra("before_crop_image", path);
   this.startActivityForResult(cropIntent, DazibaoModule.RESULT_CropImage);
}
           
    /**
     * Grid adapter over imagesUrl; all cells are square at imageW pixels.
     */
    class UploadImageAdapter extends BaseAdapter {
        Context context;
        int imageW = 0;
        AbsListView.LayoutParams paramsLayout;
        FrameLayout.LayoutParams paramsIMG;

        public UploadImageAdapter(Context context) {

            this.context = context;
            // Cell side is the column width minus the spacing: 270 - 13 = 257 px on a 1080 px
            // screen.
            imageW = gridView_w - space;
            paramsIMG = new FrameLayout.LayoutParams(imageW, imageW);
            paramsLayout = new AbsListView.LayoutParams(imageW, imageW);

        }

        @Override
        public int getCount() {
            // One extra cell is added for the trailing add button, so an empty list still yields
            // one cell.
            return imagesUrl.size() + 1;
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
        public View getView(final int position, View convertView,
                final ViewGroup parent) {
            // A new cell is inflated on every call rather than reusing convertView, so each cell
            // gets listeners bound to its own position.
            convertView = View.inflate(context,
                    ResourceIndex.getResourceId("R.layout.upload_info_item"),
                    null);
            ImageView imgView = (ImageView) convertView
                    .findViewById(ResourceIndex
                            .getResourceId("R.id.upload_info_item_img"));
            imgView.setLayoutParams(paramsIMG);
            imgView.setScaleType(ImageView.ScaleType.CENTER_CROP);

            convertView.setLayoutParams(paramsLayout);

            int max = imagesUrl.size();

            ImageView delete = (ImageView) convertView
                    .findViewById(ResourceIndex
                            .getResourceId("R.id.upload_info_item_delete"));
            delete.setImageResource(ResourceIndex
                    .getResourceId("R.drawable.upload_info_delete"));

            // The trailing cell has no delete badge and shows the photo icon when the list is
            // empty and the add icon otherwise.
            if (position == max) {

                delete.setVisibility(View.GONE);

                if (max == 0) {
                    imgView.setImageResource(photo);
                } else {
                    imgView.setImageResource(add);
                }
            } else {
                delete.setVisibility(View.VISIBLE);
                // Image cells decode the file at their path and open an enlarged copy in a dialog
                // when tapped; tapping that copy closes it.
                imgView.setImageBitmap(WebImageCache
                        .readBitMap((String) imagesUrl.get(position)));
                imgView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        final AlertDialog alertDialog = new AlertDialog.Builder(
                                context).create();
                        ImageView iv = new ImageView(context);
                        iv.setImageBitmap(WebImageCache
                                .readBitMap((String) imagesUrl.get(position)));
                        alertDialog.setView(iv, 0, 0, 0, 0);
                        alertDialog.show();
                        iv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                alertDialog.dismiss();
                            }
                        });
                    }
                });

            }

            // Same list object as imagesUrl; the delete handler reads the path at this cell's
            // position when clicked.
            final List tmpUrl = imagesUrl;
            delete.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // AvoidDoubleClick.clickAble gates the tap so a rapid second tap does not open
                    // a second confirm dialog.
                    if (AvoidDoubleClick.clickAble()) {
                        showDeleteDazibaoDialog((String) tmpUrl.get(position));

                    }
                }

            });

            return convertView;
        }

    }

    /**
     * Confirms removal of one image. The negative slot carries the confirm label and removes the
     * path by value, deletes the file, refreshes the grid and updates its visibility; the positive
     * slot carries the cancel label and only dismisses.
     */
    final void showDeleteDazibaoDialog(final String s) {
        final String url = s;
        new CustomDialog.Builder(PostingActivity.this)
                .setTitle("删除图片 ?")
                .setNegativeButton(
                        ResourceIndex.getResourceId("R.string.positive"),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                    int which) {
                                if (AvoidDoubleClick.clickAble()) {
                                    dialog.dismiss();
                                    imagesUrl.remove(url);
                                    deleteImgCache(url);
                                    imageAdapter.notifyDataSetChanged();
                                    checkHasImgs();
                                }
                            }
                        })
                .setPositiveButton(
                        ResourceIndex.getResourceId("R.string.cancle"),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                    int which) {
                                if (AvoidDoubleClick.clickAble())
                                    dialog.dismiss();
                            }
                        }).create().show();
    }

    /**
     * Opens the emoji panel and hides the soft keyboard so the two do not overlap.
     */
    final void showFaceToolView() {
        isVisbilityFace = true;
        addFaceToolView.setVisibility(View.VISIBLE);
        hideInputManager(PostingActivity.this);
    }

    /**
     * Hides the keyboard for the focused view; when nothing has focus getCurrentFocus returns null
     * and the resulting exception is logged and ignored.
     */
    public void hideInputManager(Context context) {
        try {
            InputMethodManager mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            mInputMethodManager.hideSoftInputFromWindow((((Activity) context)
                    .getCurrentFocus().getWindowToken()),
                    InputMethodManager.HIDE_NOT_ALWAYS);

        } catch (Exception e) {
            Log.e(TAG, "hideInputManager Catch error,skip it!", e);
        }
    }

    /**
     * Posts the reply JSON and at most one image file, then writes the outcome to the result
     * intent and finishes the activity on the main thread.
     */
    class UploadImageAndJsonToServer extends AsyncTask<String, String, AyResponse> {
        private List imgUrls;
        private JSONArray obj;
        private String uploadUrl;
        DazibaoContextItem contextItem;

        /**
         * When imgUrls is null the field stays null; postOld always passes the activity's list.
         */
        public UploadImageAndJsonToServer(List imgUrls, JSONArray obj,
                String uploadUrl) {
            if (imgUrls != null)
                this.imgUrls = imgUrls;

            this.obj = obj;
            this.uploadUrl = uploadUrl;
        }

        @Override
        protected AyResponse doInBackground(String... arg0) {

            // Default request headers are applied, and the JSON array is sent as text in the form
            // field "data".
            HttpPost httppost = new HttpPost(uploadUrl);
            (new Req_DefaultHeader()).processHttpParams(httppost, null);
            Map data = new HashMap();
            data.put("data", obj.toString());
            List<UploadFile> file = null;
            // Only the first path is attached; a reply allows one image because IMG_count stays 1.
            if (imgUrls != null && imgUrls.size() > 0) {
                file = new ArrayList<UploadFile>();
                UploadFile f1 = new UploadFile();
                f1.fileName = new File((String) imgUrls.get(0)).getName();
                f1.filePath = (String) imgUrls.get(0);
                file.add(f1);
            }
            AyResponse r = MousekeTools.sendUploadFileRequest(httppost, file,
                    data);
            return r;

        }

        @Override
        protected void onPostExecute(AyResponse response) {
            super.onPostExecute(response);
            // Closes the dialog shown by postOld, if it is still up, before handling the response.
            if (upload_progressDialog != null && upload_progressDialog.isShowing()) {
            	upload_progressDialog.dismiss();
            }
            
            String f = response.getContent();
            AyLog.d("大字报返回结果", f);
            // Result code 0 means the server answered; its body is read as a JSON array whose
            // first element is taken as the new id.
            if(response.getResultCode() == 0){
                int id = 0;
                try {
                    String idStr = "";
                    try {
                        JSONArray jsonArray = new JSONArray(f);
                        int length = jsonArray.length();
                        // Each pass reads element 0, so idStr ends up holding the first element
                        // when the array is non-empty and stays empty otherwise.
                        for (int i = 0; i < length; i++) {
                            idStr = jsonArray.opt(0).toString();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // An empty or non-numeric id makes parseInt throw; the error is caught, id
                    // stays 0 and the post counts as a failure.
                    id = Integer.parseInt(idStr);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (id > 0) {
                    intent.putExtra(PostingActivity.post_Result, PostingActivity.post_Ok);
                    
                } else {
                    intent.putExtra(PostingActivity.post_Result, PostingActivity.post_Failure);
                    
                }
            }else{
                // Any other result code saves the request (JSON, URL and image path) to the local
                // database. Removing that image path from imagesUrl keeps onDestroy's cleanup from
                // deleting a file the saved item still refers to.
                contextItem = new DazibaoContextItem();
                if(imgUrls.size()>0){
                    contextItem.setImageFilePath((String) imgUrls.get(0));
                    imagesUrl.remove(imgUrls.get(0));
                }
                contextItem.setJsonArrayString(obj.toString());
                contextItem.setUploadUrl(uploadUrl);
                DazibaoContextTools.saveSingleDazibaoToDb(contextItem,PostingActivity.this);
                Toast.makeText(PostingActivity.this, "上传失败", Toast.LENGTH_SHORT).show();
                intent.putExtra(PostingActivity.post_Result, PostingActivity.post_Failure);
            }
            
            // The result code is RESULT_OK in every branch; success or failure is carried only by
            // the post_result extra.
            setResult(RESULT_OK, intent);
            finish();
            return;
        }
    }

}
