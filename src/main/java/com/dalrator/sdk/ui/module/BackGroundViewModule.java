/*
 * Shows one background image after another in this image view. setAndStart finds the transaction's
 * item, parses the JSON array in its tapImg, and keeps only the entries of type "11" in bgItems.
 * startTimer schedules a task that does not touch the view itself; it posts message 0x01 to a
 * Handler. The Handler then shows the next item on this view and wraps the index at the end.
 * stopTimer cancels the timer and its task.
 */
package com.dalrator.sdk.ui.module;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;

import com.dalrator.apps.main.AppTitleColors;
import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.broker.media.ImageViewDisplayHandler;
import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.ormdb.entities.CoreData.Item;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.system.DalratorTimer;
import com.dalrator.sdk.ui.stage.protocole.DalratorBgLayoutInterface;
import com.dalrator.sdk.ui.stage.protocole.ImageInterface;

import java.util.ArrayList;
import java.util.List;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * tapImg 中 type 为 11 的图片作为背景, 由定时器触发切换显示
 */
public class BackGroundViewModule extends ImageViewDisplayHandler implements DalratorBgLayoutInterface, ImageInterface {

    private AyTransaction transaction;
    private TimerTask timerTask;

    List bgItems;
    int showIndex = 0;

    Item parentItem;

    public BackGroundViewModule(Context context) {
        super(context);
        // Only this constructor creates the list. The two-argument constructor leaves bgItems null
        // until setAndStart sets it, and getBgSizeFromTransaction reports 0 in that case.
        bgItems = new ArrayList();
    }

    public BackGroundViewModule(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private List setBGItems() {
        List items = new ArrayList();
        // Reads the transaction field, so setAndStart must assign it before calling this method.
        Item item = MousekeTools.getItemFromItemId(transaction.getTransactionId(), transaction.getParentId());
        if (item != null) {
            String js = item.getTapImg();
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
                        // Only entries of type "11" are kept, in array order, so types "11", "3",
                        // "11" give two items. A JSONException stops the loop, and the items
                        // parsed up to that point are kept.
                        if (one_item.getType().equals("11"))
                            items.add(one_item);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return items;
    }

    @Override
    public int getBgSizeFromTransaction() {
        return bgItems != null ? bgItems.size() : 0;
    }

    public void setAndStart(AyTransaction transaction, Context context) {
        this.transaction = transaction;
        // The parent item is looked up once and passed to showImg for every image shown.
        parentItem = MousekeTools.getItemFromItemId(transaction.getTransactionId(), transaction.getParentId());
        this.setBackgroundColor(AppTitleColors.OFF_WHITE_GREY);
        bgItems = setBGItems();
    }

    @Override
    public void startTimer() {
        // Each call creates a new timer and task. A delay of 0 shows the first image at once, and
        // later images follow every bg_chixu_time.
        timer = new DalratorTimer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                // Posting through the Handler moves the image change off the timer thread and onto
                // the thread the Handler was created on.
                Message message = new Message();
                message.what = 0x01;
                handler.sendMessage(message);
            }
        };
        timer.aySchedule(timerTask, 0, DalratorConfSetting.bg_chixu_time);
    }

    final Handler handler = new Handler() {
        public void handleMessage(Message msg) { // handle message
            switch (msg.what) {
            case 1:
                int itemSize = bgItems.size();
                if (itemSize == 0) {
                    return;
                }

                // Wraps past the end. With 3 items, index 3 resets to 0, item 0 is shown, and the
                // index becomes 1. A list that has shrunk is handled the same way.
                if (showIndex > itemSize - 1)
                    showIndex = 0;
                Item item = (Item) bgItems.get(showIndex);
                showIndex++;
                if (item != null) {
                    item.showImg(BackGroundViewModule.this, "explorer",parentItem);
                }
                break;
            }
            super.handleMessage(msg);
        }
    };
    private DalratorTimer timer;

    @Override
    public void stopTimer() {
        // Cancels the timer and task made by the latest startTimer call.
        DalratorTimer.cancelTimer(timer, timerTask);
    }
}
