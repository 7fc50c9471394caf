package com.dalrator.sdk.ui.module.base.merchants;

import android.content.Context;
import android.widget.RelativeLayout;

import com.dalrator.apps.main.AppTitleColors;
import com.dalrator.sdk.engine.ResourceIndex;
import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.pay.ShoppingCatButton;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.tools.merchants.MerchantsProduct;
import com.dalrator.sdk.ui.module.base.SpotliveModule;
import com.dalrator.sdk.ui.module.task.TaskJsonBody;
import com.dalrator.sdk.ui.module.task.Task_Body_JsonEntity;
import com.dalrator.sdk.ui.stage.SpotliveTabBarRootActivity;
import com.dalrator.sdk.ui.view.pulltorefresh.PullToRefreshLayout;
import com.dalrator.sdk.ui.view.pulltorefresh.pullableview.PullableListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Abstract paged product list bound to a set of category ids. getProducts lets the subclass
 * rebuild categoryIds, then requests the current page (firstPage on refresh, nextPage on
 * load-more) with a ProductsResponseListener. notifySuccessResult and notifyFailedResult are the
 * package-level entry points for the reply: they merge parsed products into allProducts and
 * showProducts by currentState, move the page counter, redraw the adapter and update the no-data
 * layout. setAndStart reads the title, initial category ids and the cart-button flag from the
 * transaction's item.
 */
public abstract class BaseCategoryProductModule extends SpotliveModule
{
  /**
   * Values of currentState: REFRESH reloads firstPage and replaces the lists, LoadMore appends
   * nextPage.
   */
  public static final int REFRESH = 1;
  public static final int LoadMore = 2;
  public int currentState = 1;
  public int firstPage = 1;
  /**
   * Starts at firstPage (1); set to firstPage + 1 after each refresh and incremented after each
   * accepted load-more page.
   */
  public int nextPage = this.firstPage;
  /**
   * showProducts is what the adapter shows; allProducts receives every loaded product, so a
   * load-more page rejected for duplicates still appears once a later page without duplicates is
   * accepted.
   */
  public List showProducts;
  public List allProducts;
  protected PullToRefreshLayout refreshLayout;
  public PullableListView pullableListView;
  public String categoryIds;
  public boolean showCat = false;
  /**
   * While true, checkForums leaves the no-data layout as it is; setAndStart sets it true.
   */
  boolean neverShow = false;
  public ShoppingCatButton cat;

  public BaseCategoryProductModule(Context context)
  {
    super(context);

    this.showProducts = new ArrayList();
    this.allProducts = new ArrayList();
  }

  public abstract void notifyAdapter();

  public abstract void resetCategoryIds();

  final void afterOperationList(PullToRefreshLayout layout)
  {
    checkForums();

    // Both notify methods pass null, so then only the no-data check runs.
    if (layout != null) {
      // State 1 ends the pull-down animation and state 2 the pull-up one, each with code 0; other
      // states end neither.
      switch (this.currentState)
      {
      case 1:
        layout.refreshFinish(0);

        break;
      case 2:
        layout.loadmoreFinish(0);
      }
    }
  }

  private void checkForums()
  {
    if (this.neverShow)
      return;

    if ((this.showProducts == null) || (this.showProducts.size() <= 0))
    {
      showNodataLayout();
      setNodataDesc("暂无数据");
    }
    else {
      hideNodataLayout();
    }
  }

  /**
   * Returns 0 for any currentState other than 1 or 2.
   */
  private int getCurrentPage() {
    int page = 0;

    switch (this.currentState)
    {
    case 1:
      page = this.firstPage;

      break;
    case 2:
      page = this.nextPage;
    }

    return page;
  }

  private void initShoppingCat()
  {
    this.cat = ((ShoppingCatButton)findViewById(ResourceIndex.getResourceId("R.id.title_cat")));

    // 0 is View.VISIBLE.
    this.cat.setVisibility(0);

    // On a 1080 px wide screen the margin is 18 px; the button side is 70% of title_height, e.g.
    // 100 gives 70.
    int margin = SpotliveTabBarRootActivity.getScreenWidth() / 60;

    int size = 7 * DalratorConfSetting.title_height / 10;

    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(size, size);

    layoutParams.setMargins(margin, margin, margin, margin);
    // Rules 15 and 11 are RelativeLayout.CENTER_VERTICAL and ALIGN_PARENT_RIGHT, and -1 is
    // RelativeLayout.TRUE.
    layoutParams.addRule(15, -1);
    layoutParams.addRule(11, -1);

    this.cat.setLayoutParams(layoutParams);

    // A white title bar gets the plain icon; every other title color gets the _tran icon.
    if (DalratorConfSetting.app_title_layout_color == AppTitleColors.WHITE)
      this.cat.setShoppingCatImage(ResourceIndex.getResourceId("R.drawable.jdshop_cat_icon"));
    else {
      this.cat.setShoppingCatImage(ResourceIndex.getResourceId("R.drawable.jdshop_cat_icon_tran"));
    }

    this.cat.setOnClickListener(new CartClickListener(this));
  }

  final void notifyFailedResult()
  {
    notifyAdapter();
    // Lists stay as they were; only the adapter and the no-data state are refreshed.
    afterOperationList(null);
  }

  final void notifySuccessResult(String response)
  {
    int duplicates = 0;
    List products = new ArrayList();
    // A reply that is not valid JSON or has no "options" key leaves products empty, and is then
    // handled like an empty page.
    try {
      JSONObject object = new JSONObject(response);

      if (object.has("options"))
      {
        products = MerchantsProduct.getMerchantsProductsFromStr(object.getString("options"));
      }
    }
    catch (JSONException e) {
      e.printStackTrace();
    }
    // An empty page sets isTheEnd and any non-empty page clears it.
    this.refreshLayout.isTheEnd = (products.size() == 0);
    switch (this.currentState)
    {
    // Refresh replaces both lists with the new page and sets nextPage to the page after firstPage,
    // e.g. 2.
    case 1:
      this.allProducts.clear();
      this.showProducts.clear();

      for (MerchantsProduct product : (List<MerchantsProduct>) products) {
        this.showProducts.add(product);
        this.allProducts.add(product);
      }

      this.nextPage = (this.firstPage + 1);

      break;
    case 2:
      for (MerchantsProduct product : (List<MerchantsProduct>) products) {
        this.allProducts.add(product);

        // Every new product is checked against every shown one, and each match adds to duplicates.
        for (MerchantsProduct shown : (List<MerchantsProduct>) this.showProducts) {
          if (product.getId() == shown.getId())
            ++duplicates;
        }
      }

      // the page only advances when none of the loaded products is already shown
      if ((products.size() > 0) && (duplicates == 0))
      {
        // For example nextPage 2 with a 10-product page of no duplicates becomes 3, and
        // showProducts is rebuilt from allProducts in load order.
        ++this.nextPage;
        this.showProducts.clear();

        for (MerchantsProduct product : (List<MerchantsProduct>) this.allProducts) {
          this.showProducts.add(product);
        }
      }
      break;
    }

    notifyAdapter();
    afterOperationList(null);
  }

  public void getProducts(boolean hideDialog, PullToRefreshLayout layout)
  {
    // If the subclass leaves categoryIds unchanged, the value from the item's option8 set in
    // setAndStart is sent.
    resetCategoryIds();

    // With null categoryIds no request is made and the passed layout's animation is not finished
    // here.
    if (this.categoryIds != null) {
      Task_Body_JsonEntity entity = new Task_Body_JsonEntity(this.context);
    
      // For example "[3,5]" on load-more with nextPage 2 sends "categoryIds=[3,5]" for page 2.
      JSONObject object = TaskJsonBody.json_GetProductWithCategoryIds("categoryIds=" + this.categoryIds, getCurrentPage());

      entity.hideDialog(hideDialog);

      entity.setRequestUrl(DalratorConfSetting.serverUrl_isupdate, object);

      entity.setResponseListener(new ProductsResponseListener(this, layout));

      entity.executeFirst(this.taskTag);
    }
  }

  public void neverShowNoDataLayout(boolean neverShow)
  {
    this.neverShow = neverShow;
  }

  public void setAndStart(AyTransaction transaction)
  {
    super.setAndStart(transaction);

    neverShowNoDataLayout(true);

    this.item = MousekeTools.getItemWithTransaction(transaction);

    if (this.item != null) {
      setTitle(this.item.getTitle());

      this.categoryIds = this.item.getOption8();

      if ((this.item != null) && (this.item.getOption7().equals("右上角添加购物车"))) {
        this.showCat = true;
      }
    }

    if (this.showCat)
      initShoppingCat();
  }

  public void spotliveOnResume()
  {
    super.spotliveOnResume();

    // cat is set only when the cart button was set up, so only then are the cart count and list
    // refreshed on resume.
    if (this.cat != null) {
      this.cat.updateShoppingCatNum();

      notifyAdapter();
    }
  }

  public void updateList()
  {
    super.updateList();

    hideNodataLayout();
  }
}
