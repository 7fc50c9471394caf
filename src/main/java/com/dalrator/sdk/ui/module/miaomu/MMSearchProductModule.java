/*
 * Runs a product search screen: typed keywords, plus any keyword and edit flag passed in through
 * the Transmit object, become a paged MerchantsTask request whose JSON reply fills a
 * pull-to-refresh list. setAndStart builds the adapter, list and search box. Text changes,
 * pull-down and pull-up set currentState and call sendSearchRequest, which starts
 * getMerchantsByKeyWords. On success, notifyMerchants merges the page into the shown list.
 * afterOperationList then sets the title and closes whichever refresh or load-more gesture matches
 * currentState.
 */
package com.dalrator.sdk.ui.module.miaomu;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.dalrator.apps.main.AppTitleColors;
import com.dalrator.sdk.engine.CurrentApp;
import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.ResourceIndex;
import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.helpers.Transmit;
import com.dalrator.sdk.pay.ShoppingCatButton;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.tools.AvoidDoubleClick;
import com.dalrator.sdk.tools.merchants.MerchantsProduct;
import com.dalrator.sdk.ui.module.base.SpotliveModule;
import com.dalrator.sdk.ui.module.base.adapters.BaseProductAdapter;
import com.dalrator.sdk.ui.module.lazyboss.LazyBossAttrProductAdapter;
import com.dalrator.sdk.ui.module.lazyboss.LazyBossProductFragment;
import com.dalrator.sdk.ui.module.task.BaseTask;
import com.dalrator.sdk.ui.module.task.MerchantsTask;
import com.dalrator.sdk.ui.stage.SpotliveTabBarRootActivity;
import com.dalrator.sdk.ui.view.SearchEditViewMaker;
import com.dalrator.sdk.ui.view.pulltorefresh.PullToRefreshLayout;
import com.dalrator.sdk.ui.view.pulltorefresh.pullableview.PullableListView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MMSearchProductModule extends SpotliveModule {

  /**
   * Chosen once in initSearchAdapter, before the list view is built, because initRefreshListView
   * attaches it to the list.
   */
  BaseProductAdapter searchProductAdapter;

  public MMSearchProductModule(Context context) {
    super(context);
  }

  /**
   * Shared by the gesture listeners, getCurrentPage, notifyMerchants and afterOperationList, so it
   * must be set before each request and keep its value until the reply is handled.
   */
  int currentState = REFRESH;
  private static final int REFRESH = 1;
  private static final int LoadMore = 2;

  /**
   * Also called with null from notifyMerchants, which only refreshes the title, and again from the
   * task listener with the layout, so the gesture is finished exactly once.
   */
  final void afterOperationList(PullToRefreshLayout refreshComplete) {
    checkData();
    if (refreshComplete != null) {
      switch (currentState) {
      case REFRESH: {
        refreshComplete.refreshFinish(0);
        break;
      }
      case LoadMore: {
        refreshComplete.loadmoreFinish(0);
        break;
      }
      }
    }
  }

  /**
   * Sets the no-results title when nothing is shown, otherwise the plain search title.
   */
  private void checkData() {
    if (showProductList.size() == 0)
      setTitle("无搜索结果");
    else
      setTitle("搜索");
  }

  PullableListView pullableListView;
  private PullToRefreshLayout refreshLayout;

  /**
   * A refresh always asks for page 1, and a load-more asks for nextPage, which notifyMerchants
   * advances.
   */
  private int getCurrentPage() {
    int currentPage = 0;
    switch (currentState) {
    case REFRESH:
      currentPage = firstPage;
      break;
    case LoadMore:
      currentPage = nextPage;
      break;
    }
    return currentPage;
  }

  /**
   * Builds the request keyword: a passed-in keyword "abc" with typed "rose" gives "abc&rose". In
   * the two lazy-boss apps, a city value "a-b" is then appended as "abc&rose;ab".
   */
  private void getMerchantsByKeyWords(boolean loadingGo, String keyword, final PullToRefreshLayout refreshComplete) {
    // Clears tasks under taskTag before a new task is registered with the same tag.
    BaseTask.deleteTaskByTag(taskTag);
    String transmitKeywords = initTransmitKeywords();
    if (!"".equals(transmitKeywords))
      keyword = transmitKeywords + "&" + keyword;
    if (CurrentApp.currentAppIsLanzhuanggui() || CurrentApp.currentAppIsLanzhuanggui_booth()) {
      String districtCode = getLazyBossLastCity().replace("-", "").trim();
      if (!districtCode.equals(""))
        keyword += ";" + districtCode;
    }
    // The transaction id, the fixed 7 and the page from getCurrentPage go to the task, so
    // currentState must already be set by the caller.
    final MerchantsTask task = new MerchantsTask(transaction.getTransactionId() + "", 7, keyword, getCurrentPage(), context);
    task.setTag(taskTag);
    task.hideDialog(loadingGo);
    task.setMerchantsDataListener(new MerchantsTask.MerchantsDataListener() {
      @Override
      public void onFailed() {
        // On failure the list is left as it was, but the title and the pull gesture are still
        // closed.
        afterOperationList(refreshComplete);
      }

      @Override
      public void onSuccess(String resposeResult) {
        notifyMerchants(resposeResult);
        afterOperationList(refreshComplete);
      }

      @Override
      public void onStart() {
        setTitle("搜索中...");
      }
    });
    task.executeFirst(taskTag);
  }

  private void initRefreshListView() {
    refreshLayout = (PullToRefreshLayout) View.inflate(context, ResourceIndex.getResourceId("R.layout.personal_space"), null);
    refreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {

      @Override
      public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        // Pull-down restarts from page 1 and replaces the list in notifyMerchants.
        currentState = REFRESH;
        sendSearchRequest(false, true, pullToRefreshLayout);
      }

      @Override
      public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // Pull-up requests nextPage and appends to the accumulated list.
        currentState = LoadMore;
        sendSearchRequest(false, true, pullToRefreshLayout);
      }
    });
    pullableListView = (PullableListView) findViewById(refreshLayout, ResourceIndex.getResourceId("R.id.personal_space_listview"));
    // 设置列表项的分割线图片
    Drawable drawable = new ColorDrawable(Color.GRAY);
    drawable.setAlpha(50);
    // The divider scales with screen width: 720 px gives 9 px. The alpha of 50 out of 255 makes
    // the grey faint.
    int dividerPadding = SpotliveTabBarRootActivity.getScreenWidth() / 80;
    pullableListView.setDivider(drawable);
    pullableListView.setDividerHeight(dividerPadding);
    pullableListView.setAdapter(searchProductAdapter);
    pullableListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (AvoidDoubleClick.clickAble()) {
          // ListView positions count header views, so they are subtracted to index
          // showProductList, which holds the adapter's rows.
          position -= pullableListView.getHeaderViewsCount();
          MerchantsProduct.showProductDetails(context, (MerchantsProduct) showProductList.get(position));
        }
      }
    });
  }

  ShoppingCatButton cat;

  /**
   * Only the lazy-boss apps get the attribute adapter and the cart button, so cat stays null in
   * other apps. editProduct must already be read by initTransmitKeywords.
   */
  private void initSearchAdapter() {
    if (CurrentApp.currentAppIsLanzhuanggui() || CurrentApp.currentAppIsLanzhuanggui_booth()) {
      searchProductAdapter = new LazyBossAttrProductAdapter(context);
      if (editProduct)
        searchProductAdapter.canEditProductDetails();
      else
        searchProductAdapter.showProductDetailsAndShowEditNum();
      initShoppingCat();
      LazyBossProductFragment.LazyBossShoppingCatListener listener = new LazyBossProductFragment.LazyBossShoppingCatListener() {

        // Lets the adapter refresh the cart badge after a row changes the cart.
        @Override
        public void onUpdateCate() {
          if (cat != null)
            cat.updateShoppingCatNum();
        }

      };
      searchProductAdapter.setShoppingCatListener(listener);
    } else
      searchProductAdapter = new MMMerchantsProductAdapter(context);
  }

  /**
   * The button is square at 7/10 of the title height (100 gives 70) with margins of screen width /
   * 60 (720 gives 12), and sits at the right of the title, centred vertically.
   */
  private void initShoppingCat() {
    cat = (ShoppingCatButton) findViewById(ResourceIndex.getResourceId("R.id.title_cat"));
    item = MousekeTools.getItemWithTransaction(transaction);
    cat.setVisibility(View.VISIBLE);
    int margin = SpotliveTabBarRootActivity.getScreenWidth() / 60;
    int lengthWidth = DalratorConfSetting.title_height * 7 / 10;
    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(lengthWidth, lengthWidth);
    params.setMargins(margin, margin, margin, margin);
    params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);

    params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
    cat.setLayoutParams(params);
    // The icon variant depends on whether the title bar is white.
    if (DalratorConfSetting.app_title_layout_color == AppTitleColors.WHITE)
      cat.setShoppingCatImage(ResourceIndex.getResourceId("R.drawable.jdshop_cat_icon"));
    else
      cat.setShoppingCatImage(ResourceIndex.getResourceId("R.drawable.jdshop_cat_icon_tran"));
    cat.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (AvoidDoubleClick.clickAble())
          displayNextLevel(null, null, "10032", "", null);
      }
    });
  }

  public static final String transmitKeywords = "transmitKeywords";

  /**
   * Reads the optional keyword and also sets editProduct as a side effect. It returns "" when
   * there is no Transmit object, no key, or the JSON is invalid.
   */
  private String initTransmitKeywords() {
    String str = "";
    Transmit transmit = (Transmit) getObject();
    if (transmit != null)
      try {
        JSONObject json = new JSONObject(transmit.jsonString);
        if (json.has(transmitKeywords))
          str = json.getString(transmitKeywords);
        if (json.has(transmitKeywords_editProduct))
          editProduct = json.getBoolean(transmitKeywords_editProduct);
      } catch (JSONException e) {
        e.printStackTrace();
      }
    return str;
  }

  private boolean editProduct = false;

  public static final String transmitKeywords_editProduct = "transmitKeywords_editProduct";

  /**
   * Holds exactly what the adapter shows. Item clicks index into it, so it must match the adapter.
   */
  List showProductList = new ArrayList();
  /**
   * Accumulates every page loaded since the last refresh. showProductList is rebuilt from it on
   * load-more.
   */
  private List allProductList = new ArrayList();
  private int firstPage = 1;
  private int nextPage = firstPage;

  /**
   * Reads the "options" string; an absent key parses "". An empty page marks the layout as the
   * end.
   */
  final void notifyMerchants(String resposeResult) {
    try {
      JSONObject json = new JSONObject(resposeResult);
      String options = "";
      if (json.has("options"))
        options = json.getString("options");
      List merchantsProduct = MerchantsProduct.getMerchantsProductsFromStr(options);
      refreshLayout.isTheEnd = merchantsProduct.size() == 0;
      switch (currentState) {
      // Load-more appends the page. Only a non-empty page advances nextPage and recopies the shown
      // list, so an empty page is requested again next time.
      case LoadMore:
        Iterator iterator4 = merchantsProduct.iterator();
        while (iterator4.hasNext()) {
          MerchantsProduct product = (MerchantsProduct) iterator4.next();
          allProductList.add(product);
        }
        if (merchantsProduct.size() > 0) {
          nextPage++;
          showProductList.clear();
          Iterator iterator2 = allProductList.iterator();
          while (iterator2.hasNext()) {
            MerchantsProduct product = (MerchantsProduct) iterator2.next();
            showProductList.add(product);
          }
        }
        break;
      // Refresh replaces both lists and sets nextPage to 2. After a 10-item refresh, the next
      // load-more asks for page 2, and a non-empty reply moves nextPage to 3.
      case REFRESH:
        allProductList.clear();
        showProductList.clear();
        Iterator iterator = merchantsProduct.iterator();
        while (iterator.hasNext()) {
          MerchantsProduct product = (MerchantsProduct) iterator.next();
          showProductList.add(product);
          allProductList.add(product);
        }
        nextPage = firstPage + 1;
        break;
      }
      searchProductAdapter.setProducts(showProductList);
      searchProductAdapter.notifyDataSetChanged();
    } catch (JSONException e) {
      e.printStackTrace();
      // Bad JSON stops further load-more. Only a refresh empties the list; a failed load-more
      // keeps what is shown.
      refreshLayout.isTheEnd = true;
      switch (currentState) {
      case REFRESH:
        showProductList.clear();
        searchProductAdapter.setProducts(showProductList);
        searchProductAdapter.notifyDataSetChanged();
        break;
      }
    }
    afterOperationList(null);
  }

  /**
   * With empty or null keywords, no request is made and only the title and gesture are closed.
   * When loadingGo is true and the keywords match the last request, the search is skipped too.
   */
  final void sendSearchRequest(boolean loadingGo, boolean sdkAccess, PullToRefreshLayout refreshComplete) {
    String keywords = searchKeywords;
    if(null == keywords || keywords.equals("")) {
      afterOperationList(refreshComplete);
      return;
    }
    if (lastKeyWords != null && lastKeyWords.equals(keywords) && loadingGo)
      afterOperationList(refreshComplete);
    else {
      lastKeyWords = keywords;
      // sdkAccess is passed on as the task's dialog flag.
      getMerchantsByKeyWords(sdkAccess, keywords, refreshComplete);
    }
  }

  private String lastKeyWords;
  String searchKeywords;

  @Override
  public void clearChildMemery() {
    super.clearChildMemery();
  }

  @Override
  public void setAndStart(AyTransaction transaction) {
    // Stored first because initShoppingCat reads the transaction. The init calls that follow must
    // run in this order: flags, then adapter, then list.
    this.transaction = transaction;
    setTitle(getResources().getString(ResourceIndex.getResourceId("R.string.mySearch")));
    initTransmitKeywords();
    initSearchAdapter();
    initRefreshListView();
    SearchEditViewMaker searchEditViewMaker = new SearchEditViewMaker(context);
    int screenWidth = SpotliveTabBarRootActivity.getScreenWidth();
    int padding = screenWidth / 80;
    searchEditViewMaker.setPadding(padding, padding, padding, padding);
    item = MousekeTools.getItemWithTransaction(transaction);
    String hintText = null;
    if (item != null)
      hintText = item.getSubtitle();
    // Falls back to a fixed hint when the item has no subtitle.
    if (hintText == null || hintText.equals("")) {
      hintText = "请输入商品名称";
    }
    searchEditViewMaker.setHintText(hintText);
    searchEditViewMaker.setSearchEditListener(new SearchEditViewMaker.SearchEditListener() {

      @Override
      public void afterTextChanged(Editable s) {
        // Every text change starts a fresh page-1 search with no gesture to close.
        if (s != null)
          searchKeywords = s.toString();
        currentState = REFRESH;
        sendSearchRequest(false, true, null);
      }
    });
    currentLayout.addView(searchEditViewMaker.getSearchLayout());
    currentLayout.addView(refreshLayout, params);
  }

  @Override
  public void spotliveOnResume() {
    super.spotliveOnResume();
    // cat is non-null only in the lazy-boss apps, where the badge and rows are refreshed on return
    // to the screen.
    if (cat != null) {
      cat.updateShoppingCatNum();
      searchProductAdapter.notifyDatas();
    }
  }

}
