package com.dalrator.sdk.ui.module.base;

import android.view.View;

import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.SpotLiveEngine;
import com.dalrator.sdk.ormdb.entities.CoreData.Item;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.tools.AvoidDoubleClick;

class SearchProductsClickListener
  implements View.OnClickListener
{
  final SpotliveModule module;

  SearchProductsClickListener(SpotliveModule module)
  {
    this.module = module;
  }

  public void onClick(View view)
  {
    if (AvoidDoubleClick.clickAble())
    {
      Long transactionId = this.module.transaction.getTransactionId();

      // At least one item of type "22" must exist under this transaction, since get(0) throws on
      // an empty list.
      Item item = (Item)MousekeTools.getItemsFromType(transactionId, "22", 0).get(0);

      // longValue() compares the numbers, not the Long objects by reference.
      // on the home page the first item's id is used instead of the transaction id
      MousekeTools.displayNextUi(transactionId.longValue() == DalratorConfSetting.HomePageId.longValue() ? item.getItemId() : transactionId, this.module.transaction.getParentId(), SpotLiveEngine.FRAME_TYPE_MMSearchProductModule, "", null, SpotLiveEngine.userInfo, this.module.context);
    }
  }
}
