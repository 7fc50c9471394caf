/*
 * Abstract base for a booth details screen that also pages the booth's products. A caller hands
 * over the booth through the static currentBooth or boothId fields before starting; setAndStart
 * copies them into instance fields, clears the statics, then either builds the layout at once or
 * first fetches the booth by id. getBoothCatesProducts either requests the booth's categories from
 * the server or, when category fetching is off, loads products directly; resetCategoryIds turns
 * the categories into the bracketed id list that the parent's getProducts sends.
 */
package com.dalrator.sdk.ui.module.base.merchants;

import android.content.Context;

import com.dalrator.sdk.engine.CurrentApp;
import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.tools.merchants.Merchants;
import com.dalrator.sdk.tools.merchants.MerchantsCategory;
import com.dalrator.sdk.ui.module.base.adapters.BaseProductAdapter;
import com.dalrator.sdk.ui.module.task.TaskJsonBody;
import com.dalrator.sdk.ui.module.task.Task_Body_JsonEntity;

import java.util.List;

import org.json.JSONObject;

public abstract class BaseBoothDetailsWithProductsModule extends BaseCategoryProductModule
{
  /**
   * Static handoff slots shared by all instances: set before this module starts and consumed once
   * by initTempFromStatic, so only one pending booth can be held at a time.
   */
  public static Merchants currentBooth = null;
  public static String boothId = null;
  public BaseProductAdapter productAdapter;
  public Merchants tempBooth;
  protected String tempBoothId;
  /**
   * Turned off for the SAPE app; when false, products use the booth's own first category and no
   * category request is made.
   */
  private boolean getCategorys = true;
  /**
   * Read by resetCategoryIds as MerchantsCategory elements; while null or empty, categoryIds keeps
   * its previous value.
   */
  List cates;

  public BaseBoothDetailsWithProductsModule(Context context)
  {
    super(context);
  }

  private void initTempFromStatic()
  {
    this.tempBooth = currentBooth;
    this.tempBoothId = boothId;

    // Clearing after the copy stops a later instance from picking up the same booth again.
    currentBooth = null;
    boothId = null;

    if (CurrentApp.currentAppIsSAPE())
      this.getCategorys = false;
  }

  protected void getBooth()
  {
    Task_Body_JsonEntity entity = new Task_Body_JsonEntity(this.context);

    JSONObject object = TaskJsonBody.json_GetBoothDetailsById(this.tempBoothId, "booths");

    entity.setRequestUrl(DalratorConfSetting.serverUrl_isupdate, object);

    entity.hideDialog(false);
    entity.setResponseListener(new BoothResponseListener(this));

    entity.executeFirst(this.taskTag);
  }

  protected void getBoothCatesProducts()
  {
    if (!(this.getCategorys)) {
      getProducts(true, null);
    }
    else {
      Task_Body_JsonEntity entity = new Task_Body_JsonEntity(this.context);
    
      // For example a tempBoothId of 42 gives "boothIds=[42]".
      String boothIds = "boothIds=[" + this.tempBoothId + "]";
    
      JSONObject object = TaskJsonBody.json_GetCateNamesWithBoothIdAndCateId(boothIds, 1);

      entity.hideDialog(false);

      entity.setRequestUrl(DalratorConfSetting.serverUrl_isupdate, object);

      entity.setResponseListener(new BoothCategoriesResponseListener(this));

      entity.execute(new String[0]);
    }
  }

  protected abstract void initMainLayout();

  public void notifyAdapter()
  {
    this.productAdapter.setProducts(this.showProducts);

    this.productAdapter.notifyDataSetChanged();
  }

  public void resetCategoryIds()
  {
    // Without fetched categories only the booth's first category is used, e.g. id 7 gives "[7]"; a
    // booth with no categories falls through to cates.
    if (!(this.getCategorys))
    {
      List categories = this.tempBooth.getCategories();

      if (categories.size() > 0)
      {
        this.categoryIds = ("[" + ((MerchantsCategory)categories.get(0)).getId() + "]");

        return;
      }
    }

    if (this.cates != null)
    {
      int size = this.cates.size();

      if (size != 0)
      {
        StringBuffer buffer = new StringBuffer();

        // Joins ids into a bracketed list: ids 3, 5 and 9 give "[3,5,9]", and a single id 3 gives
        // "[3]", since the closing bracket is added after whichever index is last.
        for (int i = 0; i < size; ++i)
        {
          String id = ((MerchantsCategory)this.cates.get(i)).getId();

          if (i == 0)
          {
            buffer.append("[");

            buffer.append(id);
          }
          else
          {
            buffer.append(",");

            buffer.append(id);
          }

          if (i == size - 1)
            buffer.append("]");
        }

        this.categoryIds = buffer.toString();
      }
    }
  }

  public void setAndStart(AyTransaction transaction)
  {
    super.setAndStart(transaction);

    setTitle("商家详情");

    // Runs after super.setAndStart, so the booth handoff overrides nothing the parent set but is
    // read before any request is made.
    initTempFromStatic();

    neverShowNoDataLayout(true);

    if (this.tempBooth == null)
    {
      getBooth();
    } else
    {
      // A handed-over booth object supplies its own id, replacing whatever static boothId was
      // copied.
      this.tempBoothId = this.tempBooth.getId();

      initMainLayout();
    }
  }
}
