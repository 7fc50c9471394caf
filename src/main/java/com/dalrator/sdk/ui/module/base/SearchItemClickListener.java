/*
 * Click handler that takes the first item of type "22" under the module's current transaction and
 * routes by its title. The two product-search titles open the product search module, the two
 * merchant-search titles open the booth search module, and any other title goes to the module's
 * generic next-level display with the same item.
 */
package com.dalrator.sdk.ui.module.base;

import android.view.View;

import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.SpotLiveEngine;
import com.dalrator.sdk.ormdb.entities.CoreData.Item;
import com.dalrator.sdk.tools.AvoidDoubleClick;

class SearchItemClickListener
  implements View.OnClickListener
{
  final SpotliveModule module;

  SearchItemClickListener(SpotliveModule module)
  {
    this.module = module;
  }

  public void onClick(View view)
  {
    if (AvoidDoubleClick.clickAble())
    {
      // get(0) requires at least one type "22" item under this transaction id.
      Item item = (Item)MousekeTools.getItemsFromType(this.module.transaction.getTransactionId(), "22", 0).get(0);

      String title = item.getTitle();

      if ((title.equals("搜索云商品")) || (title.equals("搜索商品-懒掌柜")))
      {
        MousekeTools.displayNextUi(item.getItemId(), item.getParentId(), SpotLiveEngine.FRAME_TYPE_MMSearchProductModule, "", null, SpotLiveEngine.userInfo, this.module.context);

        // Returning here keeps a matched search title from also reaching the generic
        // displayNextLevel call below.
        return;
      }

      if ((title.equals("搜索云商家")) || (title.equals("搜索商家-懒掌柜")))
      {
        MousekeTools.displayNextUi(item.getItemId(), item.getParentId(), SpotLiveEngine.FRAME_TYPE_MMSearchBoothModule, "", null, SpotLiveEngine.userInfo, this.module.context);

        return;
      }

      this.module.displayNextLevel(item.getItemId(), item.getParentId(), "22", "", null);
    }
  }
}
