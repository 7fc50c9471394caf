/*
 * Minimal product-details base: it holds a public static currentProduct shared by all instances
 * and, in updateList, hides the no-data layout after the parent's update.
 */
package com.dalrator.sdk.ui.module.base.merchants;

import android.content.Context;

import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.tools.merchants.MerchantsProduct;
import com.dalrator.sdk.ui.module.base.SpotliveModule;

public class BaseProductDetailsModule extends SpotliveModule
{
  public static MerchantsProduct currentProduct;

  public BaseProductDetailsModule(Context context)
  {
    super(context);
  }

  public void setAndStart(AyTransaction transaction)
  {
    super.setAndStart(transaction);
  }

  public void updateList()
  {
    super.updateList();
    hideNodataLayout();
  }
}
