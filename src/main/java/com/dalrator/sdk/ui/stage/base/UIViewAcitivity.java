/*
 * Hosts one SpotliveModule chosen from values saved in the "next_ui" preferences: type, itemId,
 * theme, spotlayout and parentId. onCreate builds an AyTransaction from itemId and parentId and
 * lets the engine build the module. The module receives the intent's Serializable, the saved state
 * and the task tag, then starts with the transaction. Lifecycle and back-key events are forwarded
 * to the module. Results from picker, camera, crop and chooser screens are funnelled into the
 * module as string messages, and any result carrying "pay_result" shows a payment dialog.
 */
package com.dalrator.sdk.ui.stage.base;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.dalrator.myapp.ActivityStack;
import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.SpotLiveEngine;
import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.tools.imagecache.SmartImageTask;
import com.dalrator.sdk.ui.module.base.SpotliveModule;
import com.dalrator.sdk.ui.module.dazibao.DazibaoModule;
import com.dalrator.sdk.ui.stage.camera.DalratorCamera;
import com.dalrator.sdk.ui.stage.protocole.DalratorStageDelegate;

import java.io.Serializable;

@SuppressLint("ResourceAsColor")
public class UIViewAcitivity extends DalratorActivity implements DalratorStageDelegate {
        /**
         * Intent extra key whose Serializable becomes the module's object when the module has
         * none.
         */
        public static final String transmitKey = "transmit";

        @Override
        protected void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
 
                WindowManager m = (WindowManager) getApplicationContext().getSystemService(WINDOW_SERVICE);
                
                // Registers the window manager with MousekeTools; onDestroy clears it before
                // calling super.
                MousekeTools.setConfigCallback(m);

                // The preferences handle is opened lazily into a static field, so later instances
                // reuse it.
                if(SpotLiveEngine.userInfo == null){
                	SpotLiveEngine.userInfo = getSharedPreferences("next_ui", Context.MODE_PRIVATE);
                }
                // Absent keys give type 0, itemId 0, theme "", spotLayout 0 and parentId 0.
                type = SpotLiveEngine.userInfo.getInt("type", 0);
                itemId = SpotLiveEngine.userInfo.getLong("itemId", 0);
                theme = SpotLiveEngine.userInfo.getString("theme", "");
                spotLayout = SpotLiveEngine.userInfo.getLong("spotlayout", 0);
                parentId = SpotLiveEngine.userInfo.getLong("parentId", 0);
                
                ActivityStack.push(this);
                
                // Without an engine nothing is built, and the base class has already called
                // finish.
                if (SpotLiveEngine.instance != null) {

                    // The screen is locked to portrait unless the type is video and viewOnHomePage
                    // is false; only that case may rotate.
                    if (type != SpotLiveEngine.FRAME_TYPE_VIDEO || DalratorConfSetting.viewOnHomePage) {
                            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    }
                        transaction = new AyTransaction(itemId, parentId);
                        // This local shadows the field. The transaction's layout comes from theme
                        // parsed as a number: "5" gives 5, while "" or non-numeric text throws and
                        // keeps 2. The field read from "spotlayout" goes to makeModuleTypeInstance
                        // instead.
                        long spotLayout = 2;
                        if(theme != null){
                        	try {
								spotLayout = Long.parseLong(theme);
							} catch (Exception e) {
							}
                        }
                        transaction.setSpotLayout(spotLayout);
                        // Runs only after the transaction exists, because setAndStart in
                        // initMainUi uses it.
                        initMainUi(savedInstanceState);
                }
        }

        private void initMainUi(Bundle savedInstanceState) {
                Intent intent = getIntent();

                // When the engine returns null, no content view is set by this class.
                spotliveModule = SpotLiveEngine.instance.makeModuleTypeInstance(type,
                                theme, spotLayout, this);                
                if (spotliveModule != null) {
                        // A module that already has an object keeps it; the intent's value is used
                        // only when it is null.
                        if (spotliveModule.getObject() == null) {
                                Bundle bundle = intent.getExtras();

                                if (bundle != null) {
                                        Serializable object = bundle.getSerializable(transmitKey);
                                        spotliveModule.setObject(object);
                                }
                        }
                        
                        // Saved state and tag are set before the module is attached and its UI
                        // initialised. setAndStart runs last, after the optional middle image.
                        spotliveModule.setSavedInstanceState(savedInstanceState);                       
                        spotliveModule.setTaskTag(taskTag);
                        setContentView(spotliveModule);
                        spotliveModule.initSpotliveModuleUi();
                        
                        // Defaults to false when the extra is absent.
                        boolean show = intent.getBooleanExtra("showTitle_img_middle", false);
                        if(show){
                        	spotliveModule.showImgMiddle();
                        }
                        spotliveModule.setAndStart(transaction);
                }
        }

        @Override
        protected void onDestroy() {
                
                MousekeTools.setConfigCallback(null);
                super.onDestroy();
                SmartImageTask.cancelAllTasks();
                // Async work for the transaction is stopped except for the email and SMS frame
                // types.
                if (SpotLiveEngine.instance != null && transaction != null && type != SpotLiveEngine.FRAME_TYPE_AYEMAIL && type != SpotLiveEngine.FRAME_TYPE_AYSMS)
                        SpotLiveEngine.instance.stopAsyncTask(transaction);
                if (spotliveModule != null) {
                        // The module is recycled and then nulled, so the null checks in later
                        // callbacks skip it.
                        spotliveModule.ayRecycle();
                        spotliveModule = null;
                }
                if (transaction != null) {
                        transaction = null;
                }
        }

        @Override
        protected void onPause() {
                super.onPause();
                if (spotliveModule != null)
                        spotliveModule.spotliveOnPause();
        }
        
        @Override
        protected void onStop() {
                super.onStop();
        }
        
        @Override
        protected void onResume() {
                // The module resumes before super.onResume, while in onPause it pauses after
                // super.onPause.
                if (spotliveModule != null)
                        spotliveModule.spotliveOnResume();
                super.onResume();
        }

        @Override
        public boolean onKeyDown(int keyCode, KeyEvent event) {
                // Back is always consumed. The module's goBack gets the first chance, and if it
                // returns false or there is no module, ActivityStack.removeLastActivity handles
                // it. Other keys fall through to super.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                        boolean interceptBackKey =
                                        spotliveModule != null && spotliveModule.goBack();
                        if (!interceptBackKey)
                                ActivityStack.removeLastActivity();
                } else{
                        return super.onKeyDown(keyCode, event);
                }
                
                return true;
        }

        /**
         * Filled from preferences in onCreate; the long values are autoboxed.
         */
        private Long parentId;
        private Long itemId;
        private Long spotLayout;
        private int type;
        private String theme;

        /**
         * Created only when the engine exists, otherwise null; onDestroy nulls it.
         */
        private AyTransaction transaction;

        /**
         * Null until initMainUi builds it and again after onDestroy.
         */
        public SpotliveModule spotliveModule;

        @Override
        public SpotliveModule getModuleLayout() {
                return spotliveModule;
        }
        
        @Override
        protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
                super.onActivityResult(requestCode, resultCode, intent);
                // Gallery-load and ZXing-decode results share path resolution. The MediaStore DATA
                // column is queried, and the URI's own path is used when the query gives no
                // cursor.
                if (((requestCode == DazibaoModule.RESULT_LOAD_IMAGE) || (requestCode == DazibaoModule.RESULT_DECODE_IMAGE_ZXING)) 
                                && (resultCode == RESULT_OK) && null != intent) {
                		String picturePath = null;
                        Uri selectedImage = intent.getData();
                        String[] filePathColumn = { MediaStore.Images.Media.DATA };
                        Cursor cursor = getContentResolver().query(selectedImage,
                                        filePathColumn, null, null, null);
                        if (cursor == null)
                                picturePath = selectedImage.getPath();
                        else {
		                        try {
		                        // Any exception here leaves picturePath null, and then no message
		                        // is sent.
		                        cursor.moveToFirst();
		                        
		                        int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
		                        picturePath = cursor.getString(columnIndex);
		                        cursor.close();
		                        } catch (Exception e) {
                                    
                                }
                        }
                        if (picturePath != null)
                                spotliveModule.sendInitImageMessage(picturePath);
                } else if (requestCode == DazibaoModule.RESULT_TAKE_PHOTO && resultCode == RESULT_OK) {

                        // The camera screen returns the file path under DalratorCamera.ImagePath.
                        String picturePath =
                                        intent.getStringExtra(DalratorCamera.ImagePath);
                        spotliveModule.sendInitImageMessage(picturePath);

                } else if (requestCode == DazibaoModule.RESULT_CropImage && resultCode == RESULT_OK) {

                        String picturePath =
                                        intent.getStringExtra("after_crop_image");
                        // Crop is the only branch that uses sendCropImageMessage.
                        spotliveModule.sendCropImageMessage(picturePath);

                } else if (requestCode == DazibaoModule.RESULT_Address_info && resultCode == RESULT_OK) {

                        // From here on, each branch reads one string extra and forwards it through
                        // sendInitImageMessage, which carries address, route, time, post, city,
                        // kind and point results alike.
                        String content = intent.getStringExtra("addressInfo");
                        spotliveModule.sendInitImageMessage(content);

                } else if (requestCode == DazibaoModule.RESULT_Common_Route && resultCode == RESULT_OK) {

                        String content = intent.getStringExtra("commonRoute");
                        spotliveModule.sendInitImageMessage(content);

                } else if (requestCode == DazibaoModule.RESULT_Suyun_Time && resultCode == RESULT_OK) {

                        String content = intent.getStringExtra("time_choosed");
                        spotliveModule.sendInitImageMessage(content);

                }else if (requestCode == DazibaoModule.RESULT_posting_success && resultCode == RESULT_OK) {

                        String content = intent.getStringExtra("post_result");
                        spotliveModule.sendInitImageMessage(content);

                } 
                
                else if (requestCode == DazibaoModule.RESULT_MM_choose_city && resultCode == RESULT_OK) {

                        String content = intent.getStringExtra("WLSJ_chooseAddress");
                        spotliveModule.sendInitImageMessage(content);

                } else if (requestCode == DazibaoModule.RESULT_MM_choose_kind && resultCode == RESULT_OK) {

                        String content = intent.getStringExtra("MM_chooseKind");
                        spotliveModule.sendInitImageMessage(content);

                } else if (requestCode == DazibaoModule.RESULT_LazyBoss_choose_kind
                                && resultCode == RESULT_OK) {

                        String content = intent.getStringExtra("LazyBoss_chooseKind");
                        spotliveModule.sendInitImageMessage(content);

                } else if (requestCode == DazibaoModule.RESULT_LazyBoss_choose_kind
                        && resultCode == RESULT_OK) {

                        String content = intent.getStringExtra("LazyBoss_chooseKind");
                        spotliveModule.sendInitImageMessage(content);

                } else if (requestCode == DazibaoModule.RESULT_LazyBoss_choose_city
                        && resultCode == RESULT_OK) {

                        String content = intent.getStringExtra("LazyBoss_chooseCity");
                        spotliveModule.sendInitImageMessage(content);

                } else if (requestCode == DazibaoModule.RESULT_LoveCity_choose_shangquan
                        && resultCode == RESULT_OK) {

                        String content = intent.getStringExtra("LoveCity_chooseShangquan");
                        spotliveModule.sendInitImageMessage(content);

                }else if(requestCode == DazibaoModule.RESULT_Address_From
                		&& resultCode == RESULT_OK){
                	String content = intent.getStringExtra("address_from");
                	spotliveModule.sendInitImageMessage(content);
                	
                }else if (requestCode == DazibaoModule.RESULT_MM_choose_location && resultCode == RESULT_OK) {

                    String content = intent.getStringExtra("MM_choosePoint");
                    spotliveModule.sendInitImageMessage(content);

                } else if (requestCode == DazibaoModule.RESULT_LazyBoss_peisongyuan && resultCode == RESULT_OK) {

                    // This result reads no extra and forwards an empty string.
                    spotliveModule.sendInitImageMessage("");

                }

                // This runs for every result with an intent, whatever the request code, so any
                // intent carrying "pay_result" raises the dialog.
                if (intent != null) {
                    try {

                        Bundle bd = intent.getExtras();
                        // Null extras throw here, and the catch below swallows it with no dialog.
                        String result = bd.getString("pay_result");
                        String showMessage = "";
                        // "success", "fail" and "cancel" match case-insensitively to their
                        // messages. Any other non-empty value still shows the dialog, with an
                        // empty message.
                        if (result != null && !result.equals("")) {
                            if (result.equalsIgnoreCase("success")) {
                                showMessage = "支付成功！";
                            } else if (result.equalsIgnoreCase("fail")) {
                                showMessage = "支付失败！";
                            } else if (result.equalsIgnoreCase("cancel")) {
                                showMessage = "用户取消了支付";
                            }
                            AlertDialog.Builder builder = new AlertDialog.Builder(this);
                            builder.setTitle("支付结果通知");
                            builder.setMessage(showMessage);
                            builder.setInverseBackgroundForced(true);
                            // The single button only dismisses the dialog.
                            builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                            builder.create().show();
                        }

                    } catch (Exception e) {
                        
                    }

                }
        }
}
