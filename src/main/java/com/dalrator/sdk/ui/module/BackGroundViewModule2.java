/*
 * Shows the background images as a FlingGallery carousel inside a RelativeLayout. The first
 * setAndStart call inflates slide_module and adds it to fill this view. It then parses the
 * transaction item's tapImg entries of type "11" into slideItems and builds the gallery only when
 * there is at least one slide. The gallery's adapter loads each slide's wallpaper-sized image into
 * a recycled ImageViewDisplayHandler. When there is more than one slide the gallery flips by
 * itself, and startTimer and stopTimer pause and resume flipping, with galleryIsStarted tracking
 * the state.
 */
package com.dalrator.sdk.ui.module;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dalrator.sdk.engine.ResourceIndex;
import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.broker.media.ImageViewDisplayHandler;
import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.helpers.BitmapDisplaySize;
import com.dalrator.sdk.helpers.PostImageState;
import com.dalrator.sdk.ormdb.entities.CoreData.Item;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.tools.AyLog;
import com.dalrator.sdk.ui.module.base.SingleItemModuleViewHolder;
import com.dalrator.sdk.ui.stage.protocole.DalratorBgLayoutInterface;
import com.dalrator.sdk.ui.stage.protocole.ImageInterface;
import com.dalrator.sdk.ui.view.FlingGallery;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 背景图轮播 多张时可以自动切换
 */

public class BackGroundViewModule2 extends RelativeLayout implements DalratorBgLayoutInterface, ImageInterface {

    private RelativeLayout layout;
    BitmapDisplaySize bitmapDisplaySize;

    private FlingGallery gallery;
    private BaseAdapter bgAdapter;
    private LinearLayout linearLayout;
    private LayoutParams params;
    List slideItems;
    private AyTransaction transaction;

    /**
     * Starts as true to match the flipping that setSlideLayout sets up. Because of this,
     * startTimer does nothing until stopTimer has run once.
     */
    private boolean galleryIsStarted = true;// 标记gallery的状态

    Context context;

    public BackGroundViewModule2(Context context) {
        super(context);
        // Only this constructor stores the context. With the two-argument constructor it stays
        // null until setAndStart assigns it.
        this.context = context;
    }

    public BackGroundViewModule2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void creatGallery() {
        gallery = new FlingGallery(context, 15000) {

            @Override
            protected void clickedOnFlingGalleryChild(Object object) {
                // 背景图点击不做处理
            }

        };
        // Runs before the adapter is attached and sets up flipping for the slide list.
        // creatGallery is only reached with a non-empty list.
        setSlideLayout(slideItems);
        bgAdapter = new BaseAdapter() { // 重新书写baseAdapter
            @Override
            public int getCount() {
                return slideItems.size();
            }

            @Override
            public Object getItem(int position) {
                // The position itself is the item, and every id is 0.
                return position;
            }

            @Override
            public long getItemId(int position) {
                return 0;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A new view and holder are built only when no view is being recycled. The holder
                // is kept in the view's tag so a recycled view can find it again.
                if (convertView == null) {
                    SingleItemModuleViewHolder productItemViewHolder = new SingleItemModuleViewHolder();
                    productItemViewHolder.imageViewDisplayHandler = new ImageViewDisplayHandler(context);
                    productItemViewHolder.imageViewDisplayHandler.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    convertView = productItemViewHolder.imageViewDisplayHandler;
                    convertView.setTag(productItemViewHolder);
                }

                SingleItemModuleViewHolder holder = (SingleItemModuleViewHolder) convertView.getTag();
                Item item = (Item) slideItems.get(position);

                // Every slide requests an image of DalratorConfSetting.backGroundImageSize.
                PostImageState bean = MousekeTools.getImagePis("" + item.getItemId(), "0",
                        DalratorConfSetting.backGroundImageSize, "wallpaper", "0_0");
                if (holder.spotliveImageView != null) {
                    holder.spotliveImageView.setImageResource(ResourceIndex.getResourceId("R.drawable.no_image_icone"));
                }

                // Loads the slide image from the item's image and the URL built from its time and
                // the wallpaper bean.
                holder.imageViewDisplayHandler.setImageUrl(item.getImage(),
                        MousekeTools.makeImageUrl(null, item.getTime(), bean), bean, bitmapDisplaySize, null);

                return convertView;
            }
        };

        gallery.setBaseAdapter(bgAdapter);
        // The gallery fills the viewFlingLayout container from the inflated layout.
        linearLayout.addView(gallery, new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
                LayoutParams.FILL_PARENT));

    }

    // 初始化背景轮播
    private void initBg2() {
        // Adds the inflated layout to this view before parsing. When there are no slides, the
        // gallery stays null, which is why startTimer and stopTimer check it.
        layout = (RelativeLayout) View.inflate(context, ResourceIndex.getResourceId("R.layout.slide_module"), null);

        // slide
        linearLayout = (LinearLayout) layout.findViewById(ResourceIndex.getResourceId("R.id.viewFlingLayout"));

        params = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        addView(layout, params);
        slideItems = setBgItems();

        if (slideItems != null && slideItems.size() > 0) {
            creatGallery();
        }
    }

    private List setBgItems() {
        List items = new ArrayList();
        // transaction must be set before this call. The item found for it may be null, in which
        // case no slides are returned.
        Item item = MousekeTools.getItemFromItemId(transaction.getTransactionId(), transaction.getParentId());
        String js = item != null ? item.getTapImg() : null;
        // An absent tapImg, an empty string or the literal text "null" all give an empty list.
        if (js != null && !"".equals(js) && !"null".equals(js)) {
            try {
                JSONArray jsonArray = new JSONArray(js);
                int lenth = jsonArray.length();
                for (int i = 0; i < lenth; i++) {
                    JSONObject item_js = jsonArray.optJSONObject(i);
                    Item one_item = new Item();
                    if (item_js.has("item_id"))
                        one_item.setItemId(item_js.getLong("item_id"));
                    if (item_js.has("screen_dpi"))
                        one_item.setScreen_dpi(item_js.getString("screen_dpi"));
                    if (item_js.has("timestamp"))
                        one_item.setTime(item_js.getString("timestamp"));
                    if (item_js.has("title"))
                        one_item.setTitle(item_js.getString("title"));
                    if (item_js.has("type"))
                        one_item.setType(item_js.getString("type"));
                    // Only entries of type "11" become slides, in array order. A JSONException
                    // keeps the slides parsed before it.
                    if (one_item.getType().equals("11"))
                        items.add(one_item);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return items;
    }

    // 设置轮播图片 多于一张时自动切换
    private void setSlideLayout(List returnList) {
        // A null list returns early, before the gallery is touched.
        if (returnList == null) {
            // 返回 Null说明没有backgroundImage
            AyLog.d("BG", "items为空,setSlideLayout返回Null");
            return;
        }
        int index = returnList.size();
        // An empty list hides the whole inflated layout.
        if (index == 0) {
            if (layout != null) {
                layout.setVisibility(View.GONE);
            }
        } else if (index > 0) {
            // Only two or more slides start flipping and auto start, so 3 slides rotate while a
            // single slide stays still.
            if (index > 1) {
                gallery.startFlipping();
                gallery.setAutoStart(true);
            }
        }
        gallery.setSlideItems(returnList);
        galleryIsStarted = true;
    }

    @Override
    public int getBgSizeFromTransaction() {
        return slideItems != null ? slideItems.size() : 0;
    }

    public void setAndStart(AyTransaction transaction, Context context) {
        this.transaction = transaction;
        this.context = context;
        // Only the first call builds the carousel. Later calls update the transaction and context
        // but do not parse the slides again.
        if (layout == null)
            initBg2();
    }

    @Override
    public void startTimer() {
        // Acts only after stopTimer has paused the gallery. With a single slide, flipping starts
        // and stops at once and galleryIsStarted stays false, so every later call repeats that.
        if (gallery != null && !galleryIsStarted) {
            gallery.startFlipping();
            if (slideItems != null && slideItems.size() == 1) {// 个数为1时，不设置定时
                gallery.stopFlipping();
                return;
            }
            galleryIsStarted = true;
        }
    }

    @Override
    public void stopTimer() {
        // Pauses flipping only if it is marked as running, so repeated calls do nothing.
        if (gallery != null && galleryIsStarted) {
            gallery.stopFlipping();
            galleryIsStarted = false;
        }
    }

}
