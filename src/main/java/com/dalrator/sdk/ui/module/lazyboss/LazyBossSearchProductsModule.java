/*
 * Runs a paged, pull-to-refresh product search and shows the results in a list with a
 * shopping-cart button in the title bar. setAndStart must run first: it stores the transaction and
 * item, builds the layout and asks for page one. Three triggers start getCategoryData: the search
 * box, a pull-down refresh and a pull-up load-more. Each builds a "city;keywords" query, sends it
 * through MerchantsTask and, in the callback, merges the parsed products into the shared lists.
 * currentState is shared by all of these paths and decides which page is asked for and whether
 * results replace or extend the list.
 */
package com.dalrator.sdk.ui.module.lazyboss;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.view.View;
import android.widget.RelativeLayout;

import com.dalrator.apps.main.AppTitleColors;
import com.dalrator.sdk.engine.ResourceIndex;
import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.ormdb.entities.CoreData.Item;
import com.dalrator.sdk.pay.ShoppingCatButton;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.tools.AvoidDoubleClick;
import com.dalrator.sdk.tools.merchants.MerchantsProduct;
import com.dalrator.sdk.ui.module.base.SpotliveModule;
import com.dalrator.sdk.ui.module.task.MerchantsTask;
import com.dalrator.sdk.ui.stage.SpotliveTabBarRootActivity;
import com.dalrator.sdk.ui.view.SearchEditViewMaker;
import com.dalrator.sdk.ui.view.pulltorefresh.PullToRefreshLayout;
import com.dalrator.sdk.ui.view.pulltorefresh.pullableview.PullableListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LazyBossSearchProductsModule extends SpotliveModule {
    private static final int LoadMore = 2;
    private static final int REFRESH = 1;

    /**
     * Static, so the value is shared by every instance; when non-null it goes before the item's
     * own keywords as "cateName|keywords".
     */
    public static String cateName;
    ShoppingCatButton cat;

    /**
     * Runs after every success or failure: it puts the title back from "搜索中" to "搜索" and toggles
     * the empty-data view. When a refresh layout is given, it also stops that layout's spinner,
     * chosen by currentState.
     */
    final void afterOperationList(PullToRefreshLayout pullToRefreshLayout) {
        setTitle("搜索");
        checkData();
        if (pullToRefreshLayout != null) {
            switch (currentState) {
            case REFRESH:
                pullToRefreshLayout.refreshFinish(0);
                break;
            case LoadMore:
                pullToRefreshLayout.loadmoreFinish(0);
                break;
            }
        }
    }

    private void checkData() {
        if (showProducts.size() == 0)
            whenNoData();
        else
            hideNodataLayout();
    }

    /**
     * Starts at REFRESH, so the first request from setAndStart asks for firstPage. Each trigger
     * sets this value before it calls getCategoryData.
     */
    int currentState = REFRESH;

    /**
     * requestState captures the mode at send time, and the callbacks restore it before merging.
     * This way a trigger that changes currentState while a request is in flight cannot make this
     * response be merged in the wrong mode.
     */
    final void getCategoryData(Item item, boolean hasDialog, final PullToRefreshLayout pullToRefreshLayout) {
        String str = initKeyWords(item, true);
        final int requestState = currentState;

        setTitle("搜索中");

        MerchantsTask task = new MerchantsTask("" + transaction.getTransactionId(),
                7, str, getCurrentPage(), context);
        task.hideDialog(hasDialog);
        task.setMerchantsDataListener(new MerchantsTask.MerchantsDataListener() {
            @Override
            public void onSuccess(String result) {
                currentState = requestState;
                notifyMerchantsProducts(result);
                afterOperationList(pullToRefreshLayout);
            }

            @Override
            public void onFailed() {
                currentState = requestState;
                notifyFailedResult();
                afterOperationList(pullToRefreshLayout);
            }

            @Override
            public void onStart() {}
        });
        task.execute();
    }

    /**
     * Maps the mode to a page number. REFRESH always returns firstPage (1), and LoadMore returns
     * nextPage; any other state gives 0.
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
     * Gives back the "options" member of the response as a string. If the key is absent or the
     * text does not parse as JSON, it returns null.
     */
    private String getGoodsStr(String content) {
        String result = null;
        try {
            JSONObject jsonObject = new JSONObject(content);
            if (jsonObject.has("options"))
                result = jsonObject.getString("options");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Holds the latest search-box text; while it is null or empty, the item's option7 is used as
     * the keywords instead.
     */
    String searchKeywords;

    /**
     * The city part has dashes removed and is trimmed. The ";" separator is added only when both a
     * city and keywords are present. Example: city "A-B ", no search text, option7 "shoes",
     * cateName "Men" gives "AB;Men|shoes". If option7 is empty, the result is just "AB".
     */
    private String initKeyWords(Item item, boolean addCity) {
        StringBuffer buffer = new StringBuffer();
        if (addCity) {
            buffer.append(getLazyBossLastCity().replace("-", "").trim());
        }
        if (null == searchKeywords || searchKeywords.equals("")) {
            String keywords = item.getOption7();
            if (keywords != null && !"".equals(keywords)) {
                if (null != cateName) {
                    keywords = cateName + "|" + keywords;
                }
                if (addCity) {
                    buffer.append(";");
                }
                buffer.append(keywords);
            }
        } else {
            if (addCity) {
                buffer.append(";");
            }
            buffer.append(searchKeywords);
        }
        return buffer.toString();
    }

    private void initMainLayout() {
        initShoppingCat();
        initRefreshListView();
        SearchEditViewMaker searchEditViewMaker = new SearchEditViewMaker(context);
        searchEditViewMaker.setHintText("请输入商品名称");
        // Every text change starts a fresh page-one search, passing true for the dialog and no
        // refresh layout, so no spinner has to be stopped.
        searchEditViewMaker.setSearchEditListener(new SearchEditViewMaker.SearchEditListener() {
            @Override
            public void afterTextChanged(Editable s) {
                if (null != s) {
                    searchKeywords = s.toString();
                }
                currentState = REFRESH;
                getCategoryData(item, true, null);
            }
        });

        currentLayout.addView(searchEditViewMaker.getSearchLayout());
        currentLayout.addView(refreshLayout, params);

        // adapter
        lbProductAdapter = new LazyBossAttrProductAdapter(context);
        lbProductAdapter.setProducts(showProducts);
        // The cart badge is refreshed only when AvoidDoubleClick allows it and the cart button
        // exists.
        lbProductAdapter.setShoppingCatListener(new LazyBossProductFragment.LazyBossShoppingCatListener() {
            @Override
            public void onUpdateCate() {
                if (AvoidDoubleClick.clickAble() && cat != null)
                    cat.updateShoppingCatNum();
            }
        });
        pullableListView.setAdapter(lbProductAdapter);
    }

    private void initRefreshListView() {
        refreshLayout = (PullToRefreshLayout) View.inflate(context, ResourceIndex.getResourceId("R.layout.personal_space"), null);
        refreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                currentState = LoadMore;
                getCategoryData(item, true, pullToRefreshLayout);
            }

            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                currentState = REFRESH;
                getCategoryData(item, true, pullToRefreshLayout);
            }
        });

        // The divider is translucent grey, and its height is one hundredth of the screen width;
        // for example, a width of 1080 gives 10 px.
        pullableListView = (PullableListView) findViewById(refreshLayout,
                ResourceIndex.getResourceId("R.id.personal_space_listview"));
        int Alpha = 50;
        Drawable drawable = new ColorDrawable(Color.GRAY);
        drawable.setAlpha(Alpha);
        int height = SpotliveTabBarRootActivity.getScreenWidth() / 100;
        pullableListView.setDivider(drawable);
        pullableListView.setDividerHeight(height);
    }

    private RelativeLayout.LayoutParams catP;

    private void initShoppingCat() {
        cat = (ShoppingCatButton) findViewById(ResourceIndex.getResourceId("R.id.title_cat"));
        cat.setVisibility(View.VISIBLE);
        // The margin is screen width / 60 (1080 gives 18 px). The icon is a square of 70% of the
        // title height, for example 70 px for a 100 px title. It is centred vertically at the
        // right of the title bar.
        int mar = SpotliveTabBarRootActivity.getScreenWidth() / 60;
        int imageWH = DalratorConfSetting.title_height * 7 / 10;
        catP = new RelativeLayout.LayoutParams(imageWH, imageWH);
        catP.setMargins(mar, mar, mar, mar);
        catP.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        catP.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        cat.setLayoutParams(catP);
        // A white title bar gets the solid cart icon; any other colour gets the transparent
        // variant.
        if (DalratorConfSetting.app_title_layout_color == AppTitleColors.WHITE)
            cat.setShoppingCatImage(ResourceIndex.getResourceId("R.drawable.jdshop_cat_icon"));
        else
            cat.setShoppingCatImage(ResourceIndex.getResourceId("R.drawable.jdshop_cat_icon_tran"));
        cat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (AvoidDoubleClick.clickAble())
                    displayNextLevel(null, null, "10032", "", null);
            }
        });
    }

    /**
     * The product lists stay as they are; the adapter is only re-bound and redrawn.
     */
    final void notifyFailedResult() {
        lbProductAdapter.setProducts(showProducts);
        lbProductAdapter.notifyDatas();

        afterOperationList(null);
    }

    /**
     * An empty batch marks the list end for the refresh layout. REFRESH replaces both lists and
     * sets nextPage to 2. LoadMore appends to allProducts, and only a non-empty batch advances
     * nextPage (2 becomes 3) and rebuilds showProducts from allProducts. An empty load-more
     * therefore leaves both the page and the visible list unchanged.
     */
    final void notifyMerchantsProducts(String result) {
        List<MerchantsProduct> tempProducts = MerchantsProduct.getMerchantsProductsFromStr(getGoodsStr(result));
        refreshLayout.isTheEnd = tempProducts.size() == 0;
        switch (currentState) {
        case REFRESH:
            allProducts.clear();
            showProducts.clear();
            for (MerchantsProduct merchantsProduct : tempProducts) {
                showProducts.add(merchantsProduct);
                allProducts.add(merchantsProduct);
            }
            nextPage = firstPage + 1;
            break;
        case LoadMore:
            for (MerchantsProduct merchantsProduct : tempProducts)
                allProducts.add(merchantsProduct);
            if (tempProducts.size() > 0) {
                nextPage++;
                showProducts.clear();
                for (MerchantsProduct p : (List<MerchantsProduct>) allProducts)
                    showProducts.add(p);
            }
            break;
        }
        lbProductAdapter.setProducts(showProducts);
        lbProductAdapter.notifyDatas();
        afterOperationList(null);
    }

    private void whenNoData() {
        showNodataLayout();
        setNodataDesc("没有找到指定的商品");
    }

    private PullToRefreshLayout refreshLayout;

    private LazyBossAttrProductAdapter lbProductAdapter;
    private PullableListView pullableListView;

    private int firstPage = 1;
    private int nextPage = firstPage;
    /**
     * showProducts is the list bound to the adapter. allProducts collects every page loaded since
     * the last refresh.
     */
    private List showProducts = new ArrayList();
    private List allProducts = new ArrayList();

    public LazyBossSearchProductsModule(Context context) {
        super(context);
    }

    /**
     * transaction and item have to be set before initMainLayout, because its listeners pass item
     * on to later searches.
     */
    @Override
    public void setAndStart(AyTransaction ayTransaction) {
        transaction = ayTransaction;
        item = MousekeTools.getItemWithTransaction(this.transaction);
        initMainLayout();
        getCategoryData(item, false, null);
    }

    @Override
    public void spotliveOnResume() {
        super.spotliveOnResume();
        // cat is assigned inside initMainLayout, so a non-null cat means setup has run and the
        // adapter exists too.
        if (cat != null) {
            cat.updateShoppingCatNum();
            lbProductAdapter.notifyDatas();
        }
    }

}
