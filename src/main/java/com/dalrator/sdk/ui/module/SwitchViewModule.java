/*
 * Shows a swipeable preview of up to three transition images for another app and lets the user
 * switch the running app to it. setAndStart reads the static fields, so they must already hold the
 * target app's values. It builds the layout, derives one image URL per entry of types and starts
 * SwitchTransitionBitmapAsyncTask, whose onPostExecute drops failed images and hands the rest to
 * the gallery adapter. A confirm press cancels that loader and runs SwitchState, which posts a
 * switch request and then calls afterOK to store the target app's settings and switch. types and
 * urls are index-aligned lists shared by the loader, the adapter and the page dots.
 */
package com.dalrator.sdk.ui.module;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dalrator.myapp.ActivityStack;
import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.ResourceIndex;
import com.dalrator.sdk.engine.SpotLiveEngine;
import com.dalrator.sdk.engine.broker.media.ImageViewDisplayHandler;
import com.dalrator.sdk.engine.broker.requestprocessor.Req_Switch_App;
import com.dalrator.sdk.engine.levelhandler.AyResponse;
import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.helpers.PostImageState;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.tools.AvoidDoubleClick;
import com.dalrator.sdk.tools.imagecache.SpotliveBitmap;
import com.dalrator.sdk.ui.module.base.SingleItemModuleViewHolder;
import com.dalrator.sdk.ui.module.base.SpotliveModule;
import com.dalrator.sdk.ui.stage.SpotliveTabBarRootActivity;
import com.dalrator.sdk.ui.view.AyButton;
import com.dalrator.sdk.ui.view.AyDialog;
import com.dalrator.sdk.ui.view.CustomProgressDialog;
import com.dalrator.sdk.ui.view.FlingGallery;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.methods.HttpPost;

public class SwitchViewModule extends SpotliveModule {
    /**
     * Static, so every instance shares them and ayRecycle clears them. setAndStart and the loader
     * read them, afterOK saves them to app settings, and guodutu_url is the address SwitchState
     * posts to.
     */
    public static String name, description, modifyTime, dalratorSecretKey, appID, guodutu_url;
    private AyButton ok;
    private AyButton cancle;
    private RelativeLayout layout;
    private LinearLayout bottom_layout;
    private ScrollView scrollView;
    private LinearLayout linearLayout;
    private CustomProgressDialog progressDialog;
    LinearLayout layout_bottom_bg;
    private TextView miaoshu;
    LinearLayout index_layout;
    private BaseAdapter adapter;
    private FlingGallery gallery;
    List<String> types = new ArrayList<String>();
    /**
     * Set to true once SwitchState starts, so both confirm buttons ignore later presses; nothing
     * in this class sets it back to false.
     */
    boolean okHasBeClick = false;
    /**
     * The running switch request, kept so ayRecycle can stop it.
     */
    SwitchState state;
    /**
     * Number of page dots, re-read on every page change.
     */
    int count;

    /**
     * The image loader, cancelled before a switch starts and stopped by ayRecycle.
     */
    SwitchTransitionBitmapAsyncTask asyncTask;

    public SwitchViewModule(Context context) {
        super(context);
        layout_bottom_bg = new LinearLayout(context);
        progressDialog = new CustomProgressDialog(context, 0);
    }

    @Override
    public void ayRecycle() {
        super.ayRecycle();
        // Both tasks are stopped before the static fields are cleared, so neither can finish later
        // and read a nulled appID or dalratorSecretKey.
        MousekeTools.stopAsyncTask(asyncTask);
        MousekeTools.stopAsyncTask(state);
        modifyTime = null;
        dalratorSecretKey = null;
        appID = null;
        name = null;
        description = null;
    }

    @Override
    public void clearChildMemery() {
        super.clearChildMemery();
        // bottom_layout, scrollView, miaoshu, ok and cancle are only assigned when
        // fromDownloadModule is false, so on the other path they are added here as null.
        allViewsInLayout.add(layout);
        allViewsInLayout.add(gallery);
        allViewsInLayout.add(linearLayout);
        allViewsInLayout.add(index_layout);
        allViewsInLayout.add(bottom_layout);
        allViewsInLayout.add(miaoshu);
        allViewsInLayout.add(ok);
        allViewsInLayout.add(cancle);
        allViewsInLayout.add(scrollView);
        allViewsInLayout.add(layout_bottom_bg);
    }

    /**
     * One image URL per entry of types, at the same index; sized in setAndStart and compacted by
     * the loader.
     */
    String[] urls;
    /**
     * Chooses between the bottom panel with confirm and cancel and the single centered start
     * button. Being static, it keeps its value for later instances until setFromDownloadModule
     * changes it.
     */
    static boolean fromDownloadModule = false;

    public static void setFromDownloadModule(boolean fromDownloadModule) {
        SwitchViewModule.fromDownloadModule = fromDownloadModule;
    }

    @Override
    public void setAndStart(AyTransaction trans) {
        // setTypes runs first so that types.size() is 3 when urls is sized just below.
        setTitle(name);
        setTypes();

        layout = (RelativeLayout) View.inflate(context,
                ResourceIndex.getResourceId("R.layout.slide_module"), null);
        // Both branches end with a fresh array of types.size() empty slots, filled by the URL loop
        // at the end of this method.
        if (null == urls) {
            urls = new String[types.size()];
        } else {
            urls = null;
            urls = new String[types.size()];
        }
        linearLayout = (LinearLayout) layout
                .findViewById(ResourceIndex.getResourceId("R.id.viewFlingLayout"));
        index_layout = (LinearLayout) layout.findViewById(ResourceIndex.getResourceId("R.id.sildeIndexLayout"));
        params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.FILL_PARENT);
        currentLayout.addView(layout, params);

        underLoginUiViewLayout.setVisibility(View.VISIBLE);
        // setCurrentPageNumber highlights the dot at number and greys the rest. With
        // fromDownloadModule it shows the start button only on the last page: with three pages
        // count is 3, so page 2 shows it and pages 0 and 1 hide it. If no dots were added, count
        // is 0 and the loop does nothing.
        gallery = new FlingGallery(context, 15000) {
            @Override
            protected void setCurrentPageNumber(int number) {
                count = index_layout.getChildCount();
                if (fromDownloadModule) {
                    if (number == count - 1) {
                        layout_bottom_bg.setVisibility(View.VISIBLE);
                    } else {
                        layout_bottom_bg.setVisibility(View.GONE);
                    }
                }
                for (int i = 0; i < count; i++) {
                    if (i == number) {
                        ((ImageView) index_layout.getChildAt(i))
                                .setImageResource(ResourceIndex
                                        .getResourceId("R.drawable.slide_current"));
                    } else {
                        ((ImageView) index_layout.getChildAt(i))
                                .setImageResource(ResourceIndex
                                        .getResourceId("R.drawable.slide_other"));
                    }
                }
            }
        };
        LinearLayout ll = (LinearLayout) findViewById(ResourceIndex.getResourceId("R.id.viewFlingLayout"));
        ll.addView(
                gallery,
                new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.FILL_PARENT,
                        ViewGroup.LayoutParams.FILL_PARENT));

        // The normal path docks a panel at the bottom holding the description, a confirm button
        // and a cancel button.
        if (!fromDownloadModule) {
            bottom_layout = (LinearLayout) LinearLayout.inflate(context,
                    ResourceIndex.getResourceId("R.layout.switch_bottom_layout"), null);
            layout_bottom_bg.addView(bottom_layout, params);
            layout_bottom_bg.setBackgroundResource(ResourceIndex.getResourceId("R.drawable.saomiao_bg"));
            scrollView = (ScrollView) bottom_layout.findViewById(ResourceIndex.getResourceId("R.id.switch_scroll"));
            miaoshu = (TextView) bottom_layout.findViewById(ResourceIndex.getResourceId("R.id.switch_layout_txt"));
            // Both a null description and the literal text "null" are shown as an empty string.
            String text = description;
            if (text == null) {
                text = "";
            } else if (text.equals("null")) {
                text = "";
            }
            miaoshu.setText(text);
            miaoshu.setTextSize(currentTxtSize);

            ok = (AyButton) bottom_layout.findViewById(ResourceIndex.getResourceId("R.id.switch_btn_ok"));
            ok.setText(MousekeTools.getTextFromResId(context, "_switch_ok_"));
            cancle = (AyButton) bottom_layout.findViewById(ResourceIndex.getResourceId("R.id.switch_btn_cancle"));
            cancle.setText(MousekeTools.getTextFromResId(context, "_switch_cancel_"));
            ok.setDefaultView(context);
            cancle.setDefaultView(context);
            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // If the target's key equals the running app's SpotLiveEngine.SecretKey, the
                    // user is already in that app and only gets a message. Otherwise the image
                    // loader is cancelled and SwitchState posts to guodutu_url.
                    if (!okHasBeClick) {
                        dismissImgProgress();
                        if ((SpotLiveEngine.SecretKey).equals(dalratorSecretKey)) {
                            AyDialog.showSimpleMsgOnlyOk(context,
                                    MousekeTools.getTextFromResId(context, "already_sharing"));
                        } else {
                            // Cancelling with true makes AsyncTask skip onPostExecute, so the
                            // loader cannot compact types and urls or rebuild the adapter while
                            // the switch is running.
                            if (null != asyncTask) {
                                if (!asyncTask.isCancelled()) {
                                    asyncTask.cancel(true);
                                    asyncTask = null;
                                }
                            }
                            state = new SwitchState(context, guodutu_url);
                            state.execute();
                            okHasBeClick = true;
                        }
                    }
                }
            });
            cancle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    afterCancle();
                }
            });

            // The panel takes a third of the screen height; on a 1920 px tall screen that is 640
            // px.
            underLoginUiViewLayout.addView(layout_bottom_bg, new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, SpotliveTabBarRootActivity
                    .getScreenHeight() / 3));
            underLoginUiViewLayout.setGravity(Gravity.BOTTOM);
        } else {
            // The download path replaces the layout_bottom_bg made in the constructor with a
            // hidden vertical layout holding one start button. setCurrentPageNumber shows it on
            // the last page, or the loader shows it when only one image loaded.
            hideTitle();
            layout_bottom_bg = new LinearLayout(context);
            layout_bottom_bg.setOrientation(LinearLayout.VERTICAL);
            layout_bottom_bg.setGravity(Gravity.CENTER);
            layout_bottom_bg.setVisibility(View.GONE);
            AyButton btn_immediately = new AyButton(context);
            layout_bottom_bg.addView(btn_immediately, params);

            int paddingSize = (int) MousekeTools.getRightSize(50, 0, 0);
            layout_bottom_bg.setPadding(0, 0, 0, paddingSize);
            underLoginUiViewLayout.addView(layout_bottom_bg,
                    new FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.WRAP_CONTENT,
                            FrameLayout.LayoutParams.WRAP_CONTENT));

            btn_immediately.setGravity(Gravity.CENTER);
            underLoginUiViewLayout.setGravity(Gravity.BOTTOM
                    | Gravity.CENTER_HORIZONTAL);
            btn_immediately.setText("立即体验");
            btn_immediately.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same steps as the confirm button on the other path, with
                    // AvoidDoubleClick.clickAble() checked first.
                    if (AvoidDoubleClick.clickAble()) {
                        if (!okHasBeClick) {
                            dismissImgProgress();
                            if ((SpotLiveEngine.SecretKey).equals(dalratorSecretKey)) {
                                AyDialog.showSimpleMsgOnlyOk(context,
                                        MousekeTools.getTextFromResId(context, "already_sharing"));
                            } else {
                                if (null != asyncTask) {
                                    if (!asyncTask.isCancelled()) {
                                        asyncTask.cancel(true);
                                        asyncTask = null;
                                    }
                                }
                                state = new SwitchState(context, guodutu_url);
                                state.execute();
                                okHasBeClick = true;
                            }
                        }
                    }

                }
            });
        }

        // Each URL is built from appID, the background image size, the type at that index,
        // parentItem and modifyTime.
        for (int i = 0; i < types.size(); i++) {
            PostImageState pis = MousekeTools.getImagePis("" + appID, "0",
                    DalratorConfSetting.backGroundImageSize, types.get(i), "0_0");
            urls[i] = MousekeTools.makeImageUrl(parentItem, modifyTime, pis);
        }
        // The loader starts only after urls is filled, because doInBackground reads urls[i].
        asyncTask = new SwitchTransitionBitmapAsyncTask();
        asyncTask.execute();
    }

    /**
     * Rebuilds the page dots, one per loaded image. The first dot is highlighted to match the
     * gallery's opening page 0.
     */
    private void addDian(int count) {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        index_layout.removeAllViews();
        for (int i = 0; i < count; i++) {
            ImageView imageView = new ImageView(context);
            FrameLayout.LayoutParams pp = new FrameLayout.LayoutParams(5, 5);
            imageView.setLayoutParams(pp);
            imageView.setPadding(3, 3, 3, 3);
            index_layout.addView(imageView, params);
            if (i == 0) {
                imageView.setImageResource(ResourceIndex
                        .getResourceId("R.drawable.slide_current"));
            } else {
                imageView.setImageResource(ResourceIndex
                        .getResourceId("R.drawable.slide_other"));
            }
        }
    }

    /**
     * Fetches the bitmaps off the main thread. onPostExecute then runs on the UI thread and drops
     * any type whose image failed.
     */
    class SwitchTransitionBitmapAsyncTask extends
            AsyncTask<String, String, Bitmap[]> {
        @Override
        protected Bitmap[] doInBackground(String... params) {
            // Three slots match the three types setTypes adds; a null entry is read below as a
            // failed load.
            Bitmap[] bitmaps = new Bitmap[3];
            int count = types.size();
            for (int i = 0; i < count; i++) {
                PostImageState pis = MousekeTools.getImagePis("" + appID, "0",
                        DalratorConfSetting.backGroundImageSize, types.get(i), "0_0");
                SpotliveBitmap sb = new SpotliveBitmap(urls[i], pis, null, null);
                bitmaps[i] = sb.getBitmap(context);
            }
            return bitmaps;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Bitmap[] result) {
            super.onPostExecute(result);
            // drop the image types whose bitmap could not be loaded
            int length = result.length;
            for (int i = 0; i < length; i++) {
                if (result[i] == null) {
                    types.set(i, "no");
                }
            }
            // Compaction keeps types and urls aligned. If transition_1 failed, types becomes
            // [transition, transition_2] and urls becomes [urls[0], urls[2]].
            List<String> resultTypes = new ArrayList<String>();
            List<String> resultUrls = new ArrayList<String>();
            int t_count = types.size();
            for (int i = 0; i < t_count; i++) {
                if (!types.get(i).equals("no")) {
                    resultTypes.add(types.get(i));
                    resultUrls.add(urls[i]);
                }
            }
            urls = resultUrls.toArray(new String[resultUrls.size()]);
            types.clear();

            int r_count = resultTypes.size();
            for (int i = 0; i < r_count; i++) {
                types.add(resultTypes.get(i));
            }

            int count = types.size();
            // If no image loaded, no adapter is set and the gallery stays empty. With a single
            // image the first page is also the last, so the start button is shown right away.
            if (count > 0) {
                setSwitchUi();
                if (fromDownloadModule) {
                    addDian(count);
                    if (count == 1) {
                        layout_bottom_bg.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }

    /**
     * Pops the top activity through ActivityStack, leaving the screen without switching.
     */
    final void afterCancle() {
        ActivityStack.removeLastActivity();
    }

    /**
     * Called from SwitchState.onPostExecute whatever the response was. It saves the running key
     * under old_secretkey_name, removes the registration flag and stores the target's key, appID,
     * modifyTime and name. The settings are written before MousekeTools.switchApp runs, so they
     * are in place when the switch happens.
     */
    private void afterOK() {
        MousekeTools.getAppSettingHandler().writeSetting(
                "old_secretkey_name", SpotLiveEngine.SecretKey,
                "old_secretkey_domain");
        MousekeTools.getAppSettingHandler().deleteSingleSetting("isRegistered_name",
                "isRegistered_domain");
        MousekeTools.getAppSettingHandler().writeSetting(
                "uni_key", dalratorSecretKey, "dalrator");
        MousekeTools.getAppSettingHandler().writeSetting("appid_name", appID,
                "appid_domain");
        MousekeTools.getAppSettingHandler().writeSetting("modify_time_Name", modifyTime,
                "modify_time_Domain");
        MousekeTools.getAppSettingHandler().writeSetting("push_title_Name", name,
                "push_title_Domain");
        clearLazyBossLastCity();

        MousekeTools.switchApp(context);
    }

    private void setSwitchUi() {
        // The adapter reads types and urls live, so it must be built only after the loader has
        // compacted them.
        adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return types.size();
            }

            @Override
            public Object getItem(int position) {
                // Each item is its position, and every item id is 0.
                return position;
            }

            @Override
            public long getItemId(int position) {
                return 0;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup root) {
                SingleItemModuleViewHolder holder;
                // Each page is an ImageViewDisplayHandler with CENTER_CROP; a recycled view gets
                // its holder back from the tag.
                if (convertView == null) {
                    holder = new SingleItemModuleViewHolder();
                    holder.imageViewDisplayHandler = new ImageViewDisplayHandler(
                            context);
                    holder.imageViewDisplayHandler
                            .setScaleType(ImageView.ScaleType.CENTER_CROP);

                    convertView = holder.imageViewDisplayHandler;
                    convertView.setTag(holder);
                } else {
                    holder = (SingleItemModuleViewHolder) convertView.getTag();
                }

                String type = types.get(position);
                String label = "0_0";
                // The same getImagePis arguments the loader used, so each page requests the image
                // state the loader already fetched for that type.
                PostImageState pis = MousekeTools.getImagePis("" + appID, "0",
                        DalratorConfSetting.backGroundImageSize, type, label);
                holder.imageViewDisplayHandler.setImageUrl("true", urls[position], pis, null,
                        null);

                return convertView;

            }
        };
        gallery.setBaseAdapter(adapter);
    }

    private void setTypes() {
        // Clearing first means a repeat call resets types to these three entries and does not
        // append duplicates.
        types.clear();
        types.add("transition");
        types.add("transition_1");
        types.add("transition_2");
    }

    private void showImgProgress() {
        // Shows the dialog only if it is not already showing, so a repeat call is harmless.
        if (progressDialog != null) {
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
        }
    }

    final void dismissImgProgress() {
        if (progressDialog != null
                && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Posts a Req_Switch_App request built with the running app's SecretKey to link, with the
     * progress dialog shown for the duration.
     */
    class SwitchState extends AsyncTask<String, String, AyResponse> {
        String link;
        Context context;

        public SwitchState(Context context, String link) {
            this.context = context;
            this.link = link;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showImgProgress();
        }

        @Override
        protected AyResponse doInBackground(String... params) {
            HttpPost request = new HttpPost(link);
            Req_Switch_App req = new Req_Switch_App(true, SpotLiveEngine.SecretKey);
            req.processHttpParams(request, null);
            // The response is passed on to onPostExecute.
            return MousekeTools.sendRequest(request, context);
        }

        @Override
        protected void onPostExecute(AyResponse result) {
            super.onPostExecute(result);
            dismissImgProgress();
            // afterOK runs whatever result holds, including a null response.
            afterOK();
        }
    }

}
