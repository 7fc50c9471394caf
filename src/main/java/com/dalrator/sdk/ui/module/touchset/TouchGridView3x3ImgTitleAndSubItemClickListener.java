/*
 * Handles taps on the image-title-subtitle grid by looking up the tapped child in its owner's
 * showItems and opening the matching screen. Outside the app CurrentApp.currentAppIsWuliushijie
 * checks for, it always opens the item's own type. Inside it, two fixed title strings start a
 * SwitchDataTask for a different app id, item 431704 opens with a fixed frame type, and every
 * other item opens normally.
 */
package com.dalrator.sdk.ui.module.touchset;

import android.view.View;
import android.widget.AdapterView;

import com.dalrator.sdk.engine.CurrentApp;
import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.SpotLiveEngine;
import com.dalrator.sdk.ormdb.entities.CoreData.Item;
import com.dalrator.sdk.tools.AvoidDoubleClick;
import com.dalrator.sdk.tools.AyLog;
import com.dalrator.sdk.ui.module.task.SwitchDataTask;

class TouchGridView3x3ImgTitleAndSubItemClickListener implements AdapterView.OnItemClickListener {

  private final TouchGridView3x3ImgTitleAndSub obj;

  TouchGridView3x3ImgTitleAndSubItemClickListener(TouchGridView3x3ImgTitleAndSub owner) {
    obj = owner;
  }

  public void onItemClick(AdapterView parent, View view, int position,
                          long id) {
    // A click AvoidDoubleClick rejects is dropped, so a fast double tap starts only one action.
    if (!AvoidDoubleClick.clickAble()) {
      return;
    }
    Item itemTemp = (Item) obj.showItems.get(position);
    String dishesName = itemTemp.getTitle();
    AyLog.d("ExampleApp", "id = " + itemTemp.getItemId());
    // Outside that app, the title checks and the special item id never apply.
    if (!CurrentApp.currentAppIsWuliushijie()) {
      MousekeTools.displayNextUi(itemTemp.getItemId(),
          itemTemp.getParentId(),
          Integer.parseInt(itemTemp.getType()),
          itemTemp.getOption1(),
          itemTemp.getSpotLayout(),
          SpotLiveEngine.userInfo, obj.mContext);
      return;
    }
    // The null checks on dishesName keep an item with no title out of these two branches and on
    // the normal path below.
    if (dishesName != null && dishesName.equals("执行切换物流世界车主版")) {
      new SwitchDataTask(obj.mContext, "YOUR_DRIVER_APP_ID").execute(new String[0]);
    } else if (dishesName != null && dishesName.equals("执行切换物流世界货主版")) {
      new SwitchDataTask(obj.mContext, "YOUR_SHIPPER_APP_ID").execute(new String[0]);
    } else {
      // diff is zero only when the item id is exactly 431704; that item opens with no option or
      // layout values from the item.
      long diff = itemTemp.getItemId() - 431704L;
      if (diff == 0) {
        // this fixed item opens with layout type 10075
        MousekeTools.displayNextUi(itemTemp.getItemId(),
            itemTemp.getParentId(),
            SpotLiveEngine.FRAME_TYPE_Wuliushijie_lines,
            null,
            null,
            SpotLiveEngine.userInfo, obj.mContext);
      } else {
        // Integer.parseInt throws NumberFormatException if the item's type is not numeric.
        MousekeTools.displayNextUi(itemTemp.getItemId(),
            itemTemp.getParentId(),
            Integer.parseInt(itemTemp.getType()),
            itemTemp.getOption1(),
            itemTemp.getSpotLayout(),
            SpotLiveEngine.userInfo, obj.mContext);
      }
    }
  }
}
