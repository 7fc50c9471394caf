/*
 * Shows a vertical list of products for one category, fetched page by page from the server and
 * kept in a per-category cache. onCreate reads the arguments and takes the category key from the
 * first entry of the option8 JSON array. It then builds the pull-to-refresh layout and the
 * adapter, and onCreateView either reuses cached products or requests the first page. Pull-down
 * and pull-up set currentState before calling getProducts. That state decides which page is
 * requested, whether the results replace or extend the list, and which finish call stops the
 * indicator.
 */
package com.dalrator.sdk.ui.module.abreast;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import com.dalrator.sdk.engine.Constant;
import com.dalrator.sdk.engine.ResourceIndex;
import com.dalrator.sdk.pay.ShoppingCatButton;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.tools.merchants.MerchantsProduct;
import com.dalrator.sdk.ui.module.task.TaskData;
import com.dalrator.sdk.ui.module.task.TaskJsonBody;
import com.dalrator.sdk.ui.module.task.Task_Body_JsonEntity;
import com.dalrator.sdk.ui.module.task.Task_Body_ResponseListener;
import com.dalrator.sdk.ui.stage.SpotliveTabBarRootActivity;
import com.dalrator.sdk.ui.view.pulltorefresh.PullToRefreshLayout;
import com.dalrator.sdk.ui.view.pulltorefresh.PullToRefreshLayout.OnRefreshListener;
import com.dalrator.sdk.ui.view.pulltorefresh.pullableview.PullableListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AbreastOneFragment extends ProductFragment {
    private String option8;

    private String typename;

    private int fragment_type;

    private Long fragment_transactionId;

    private Long fragment_parentId;

    private Long fragment_spotLayout;

    private String fragment_theme;

    private List allProducts;

    List showProducts;

    /**
     * Set by the refresh listener before each request. REFRESH asks for the first page and
     * replaces the list, while LoadMore asks for nextPage and appends to it.
     */
    int currentState = REFRESH;
    private static final int REFRESH = 1;
    private static final int LoadMore = 2;

    private PullToRefreshLayout refreshLayout;
    private PullableListView pullableListView;
    private AbreastOneItemAdapter bluetwinsAdapter;

    private int firstPage = 1;

    /**
     * Page number that the next pull-up requests. It becomes 2 after a refresh or a cache hit and
     * grows by one for each accepted load-more page.
     */
    private int nextPage = firstPage;

    /**
     * Runs twice per response. The notify methods call it with null, which skips the indicator;
     * the response listener then calls it with the layout, and the current state picks
     * refreshFinish or loadmoreFinish.
     */
    final void afterOperationList(PullToRefreshLayout refresh) {
        checkForums();
        if (refresh != null) {
            switch (currentState) {
            case REFRESH:
                refresh.refreshFinish(0);
                break;
            case LoadMore:
                refresh.loadmoreFinish(0);
                break;
            }

        }
    }

    private void checkForums() {
        if (showProducts != null && showProducts.size() > 0) {

        }
    }

    /**
     * Key into ProductsCateModule.cacheProducts, taken from the first element of the option8 JSON
     * array. It stays null when option8 does not parse as an array.
     */
    private String cateId;

    /**
     * Maps the state to a page number: REFRESH gives firstPage (1), LoadMore gives nextPage, and
     * any other value gives 0.
     */
    private int getCurrentPage() {
        int page = 0;
        switch (currentState) {
        case REFRESH:
            page = firstPage;
            break;

        case LoadMore:
            page = nextPage;
            break;

        default:
            break;
        }
        return page;
    }

    /**
     * Does nothing when option8 is null, so no request is sent and no finish call is made. The
     * whole option8 string is sent as the categoryIds value together with the page from
     * getCurrentPage, so currentState must be set before calling.
     */
    final void getProducts(boolean showProgressDialog,
            final PullToRefreshLayout refreshLayout) {
        if (option8 != null) {
            Task_Body_JsonEntity body = new Task_Body_JsonEntity(
                    getActivity());
            JSONObject result = TaskJsonBody
                    .json_GetProductWithCategoryIds("categoryIds="
                            + option8, getCurrentPage());
            body.hideDialog(showProgressDialog);
            body.setRequestUrl(DalratorConfSetting.serverUrl_isupdate, result);
            body.setResponseListener(new Task_Body_ResponseListener() {

                @Override
                public void setResponseListener(TaskData data) {
                    String sourceStr = data.getResponseString();
                    final String notifyStatus = data.getNotifyStatus();
                    // On failure the lists are left as they were and only redrawn, and then the
                    // indicator is stopped.
                    if (notifyStatus == Task_Body_JsonEntity.FAILED) {
                        notifyFailedResult();
                        afterOperationList(refreshLayout);
                        return;
                    }
                    notifySuccessResult(sourceStr);
                    afterOperationList(refreshLayout);
                }

            });
            body.execute();
        }
    }

    private int gridview_item_img_w;

    /**
     * Inflates the root view that onCreateView returns. gridview_item_img_w must already be set at
     * this point, because the adapter receives it when it is constructed.
     */
    private void initMainLayout() {

        refreshLayout = (PullToRefreshLayout) View.inflate(
                getActivity(),
                ResourceIndex
                        .getResourceId("R.layout.personal_space"),
                null);
        // 设置下拉刷新和上拉加载更多的监听
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {

            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                // 下拉刷新操作
                currentState = REFRESH;
                getProducts(false, refreshLayout);
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                // 加载操作
                currentState = LoadMore;
                getProducts(false, refreshLayout);
            }
        });
        pullableListView = (PullableListView) refreshLayout
                .findViewById(ResourceIndex
                        .getResourceId("R.id.personal_space_listview"));
        pullableListView.setDividerHeight(0);
        bluetwinsAdapter = new AbreastOneItemAdapter(getActivity(),
                gridview_item_img_w);
        bluetwinsAdapter.setProducts(showProducts);
        pullableListView.setAdapter(bluetwinsAdapter);
        pullableListView
                .setOnItemClickListener(new OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent,
                            View view, int position, long id) {
                        // Reads from showProducts rather than from the adapter, so the click
                        // position matches the list last passed to setProducts.
                        Object obj = showProducts.get(position);
                        onClickProductItem(obj, Constant.ROOT_ID);
                    }

                });
    }

    final void notifyFailedResult() {
        bluetwinsAdapter.setProducts(showProducts);
        bluetwinsAdapter.notifyDataSetChanged();
        afterOperationList(null);
    }

    /**
     * Parses the options field of the response into products. A missing field or malformed JSON
     * leaves listData empty.
     */
    final void notifySuccessResult(String sourceStr) {
        List listData = new ArrayList();
        try {
            JSONObject jsonObject = new JSONObject(sourceStr);
            if (jsonObject.has("options")) {
                String allstr = jsonObject
                        .getString("options");
                listData = MerchantsProduct
                        .getMerchantsProductsFromStr(allstr);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        switch (currentState) {
        case REFRESH:
            // A refresh replaces both lists with the first page and resets paging, so the next
            // pull-up asks for page 2.
            allProducts.clear();
            showProducts.clear();
            for (MerchantsProduct obj : (List<MerchantsProduct>) listData) {
                showProducts.add(obj);
                allProducts.add(obj);
            }
            nextPage = firstPage + 1;
            break;
        case LoadMore:
            // count totals the id matches between the new page and the products already shown. For
            // example, if ids 1-20 are shown, a response with ids 21-40 gives 0 and is appended. A
            // response that repeats id 20 gives 1 and is dropped with nextPage unchanged, as is an
            // empty response.
            int count = 0;
            for (MerchantsProduct obj : (List<MerchantsProduct>) listData) {
                for (MerchantsProduct obj1 : (List<MerchantsProduct>) showProducts) {
                    if (obj.getId() == obj1.getId())
                        count++;
                }
            }
            if (listData.size() > 0 && count == 0) {
                allProducts.addAll(listData);
                nextPage++;
                showProducts.clear();
                for (MerchantsProduct obj : (List<MerchantsProduct>) allProducts)
                    showProducts.add(obj);
            }
            break;

        default:
            break;
        }

        // Stores showProducts under cateId so that a recreated view can show the list without
        // sending a request.
        ProductsCateModule.cacheProducts.put(cateId, showProducts);

        bluetwinsAdapter.setProducts(showProducts);
        bluetwinsAdapter.notifyDataSetChanged();
        afterOperationList(null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle b = getArguments();
        typename = b != null ? b.getString("typename")
                : "";
        fragment_type = getArguments().getInt("fragment_type");
        fragment_theme = b.getString("fragment_theme");
        fragment_transactionId = b.getLong("fragment_transactionId");
        fragment_parentId = b.getLong("fragment_parentId");
        fragment_spotLayout = b.getLong("fragment_spotLayout");

        option8 = b.getString("option8");

        try {
            JSONArray jsonArray = new JSONArray(option8);
            if (jsonArray.length() > 0)
                cateId = jsonArray.getString(0);
        } catch (Exception e) {
        }

        // Both lists must exist before initMainLayout hands showProducts to the adapter.
        if (showProducts == null)
            showProducts = new ArrayList();

        if (allProducts == null)
            allProducts = new ArrayList();

        int screenWidth = SpotliveTabBarRootActivity.getScreenWidth();

        // The item image width is three quarters of the screen, for example 810 on a 1080-pixel
        // screen. It is computed before initMainLayout, which passes it to the adapter.
        gridview_item_img_w = screenWidth * 3 / 4;

        initMainLayout();
    }

    /**
     * 初始化时的数据是在这里的
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // On a cache hit the cached list becomes showProducts and is copied into allProducts.
        // nextPage moves to 2 only if this instance has not loaded a page yet, so a recreated view
        // keeps its paging.
        if (ProductsCateModule.cacheProducts.containsKey(cateId)) {
            showProducts = (List) ProductsCateModule.cacheProducts
                    .get(cateId);
            allProducts.clear();
            allProducts.addAll(showProducts);
            if (nextPage == firstPage)
                nextPage = firstPage + 1;
            bluetwinsAdapter.setProducts(showProducts);
            bluetwinsAdapter.notifyDataSetChanged();
            afterOperationList(null);
        } else {
            // Otherwise a fetch runs using currentState as last set (initially REFRESH), with no
            // indicator to stop.
            getProducts(false, null);
        }
        return refreshLayout;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Refreshes the cart badge count only when the page becomes visible while the fragment is
        // already shown.
        if (isVisibleToUser && isVisible()) {
            ShoppingCatButton sh = getShoppingCat();
            if (sh != null) {
                sh.updateShoppingCatNum();
            }
        }
        super.setUserVisibleHint(isVisibleToUser);
    }
}
