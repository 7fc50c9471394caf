/*
 * Takes a reply and, when it has "options", stores the categories parsed from it on the module's
 * cates. Success, parse failure and request failure all end in getProducts(true, null).
 */
package com.dalrator.sdk.ui.module.base.merchants;

import com.dalrator.sdk.tools.merchants.MerchantsCategory;
import com.dalrator.sdk.ui.module.task.BaseTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the booth's categories from the "options" of the reply, then loads their products.
 */
class BoothCategoriesResponseListener implements BaseTask.ResponseListener
{
  final BaseBoothDetailsWithProductsModule module;

  BoothCategoriesResponseListener(BaseBoothDetailsWithProductsModule module)
  {
    this.module = module;
  }

  public void onSuccess(String result)
  {
    try {
      JSONObject object = new JSONObject(result);
      // Without an "options" key, cates keeps its earlier value. A parse error is only printed,
      // and products still load below.
      if (object.has("options"))
        this.module.cates = MerchantsCategory.getMerchantsCategoriesFromStr(object.getString("options"));
    }
    catch (JSONException e) {
      e.printStackTrace();
    }
    this.module.getProducts(true, null);
  }

  public void onFailed(String reason)
  {
    this.module.getProducts(true, null);
  }
}
