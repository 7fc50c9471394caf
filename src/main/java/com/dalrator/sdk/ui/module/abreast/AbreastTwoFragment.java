/*
 * Shows one category's products in a grid whose cells are sized for two per row, each with an
 * image, title, price and add-to-cart button. onCreate takes the category key from the first entry
 * of the option8 JSON array, sizes the cells from the screen width, and builds the layout and the
 * inner BluetwinsAdapter. onCreateView then shows cached products or fetches the first page.
 * currentState is set by the pull listeners before each request and chooses the page, whether
 * results replace or extend the list, and which indicator finish call runs. Each time the adapter
 * receives a list, it recalculates the image height from the first product.
 */
package com.dalrator.sdk.ui.module.abreast;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrator.apps.main.AppTitleColors;
import com.dalrator.sdk.engine.Constant;
import com.dalrator.sdk.engine.ResourceIndex;
import com.dalrator.sdk.engine.CurrentApp;
import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.helpers.PostImageState;
import com.dalrator.sdk.pay.ShoppingCatButton;
import com.dalrator.sdk.pay.ShoppingPeople;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.tools.imagecache.SpotliveImageView;
import com.dalrator.sdk.tools.merchants.MerchantsImage;
import com.dalrator.sdk.tools.merchants.MerchantsProduct;
import com.dalrator.sdk.ui.module.task.TaskData;
import com.dalrator.sdk.ui.module.task.TaskJsonBody;
import com.dalrator.sdk.ui.module.task.Task_Body_JsonEntity;
import com.dalrator.sdk.ui.module.task.Task_Body_ResponseListener;
import com.dalrator.sdk.ui.stage.SpotliveTabBarRootActivity;
import com.dalrator.sdk.ui.view.pulltorefresh.PullToRefreshLayout;
import com.dalrator.sdk.ui.view.pulltorefresh.PullToRefreshLayout.OnRefreshListener;
import com.dalrator.sdk.ui.view.pulltorefresh.pullableview.PullableHeaderGridView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AbreastTwoFragment extends ProductFragment {
    private String option8;

    private List allProducts;

    List showProducts;

    /**
     * Written by the pull listeners just before getProducts and read again when the response
     * arrives, so it must not change between request and response.
     */
    int currentState = REFRESH;
    private static final int REFRESH = 1;
    private static final int LoadMore = 2;

    /**
     * Gap used for the grid padding and for both row and column spacing; initGridViewW derives it
     * from the screen width.
     */
    private int verticalSpacing;
    PullToRefreshLayout refreshLayout;
    PullableHeaderGridView gridView;
    private BluetwinsAdapter bluetwinsAdapter;

    private int firstPage = 1;

    /**
     * Next page for a pull-up. It is reset to 2 by a refresh or a first cache hit and increases
     * only when a load-more page is accepted.
     */
    private int nextPage = firstPage;

    /**
     * The notify methods pass null, so only checkForums runs. The response listener passes the
     * layout, and currentState then decides between refreshFinish and loadmoreFinish.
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
     * Cache key derived in onCreate from the first element of the option8 array. It remains null
     * if option8 is not a JSON array.
     */
    private String cateId;

    /**
     * Returns 1 for REFRESH and nextPage for LoadMore, so the same request builder serves both
     * gestures.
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
     * Skipped entirely when option8 is null. The request carries the full option8 text as
     * categoryIds and the page chosen by getCurrentPage.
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
                    // A failure only redraws the current products, then stops the indicator that
                    // the request was started with.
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

    /**
     * Must run after initGridViewW, because the adapter constructor builds its cell layout params
     * from gridview_item_img_w. The transparent selector hides the pressed highlight on cells.
     */
    private void initGridView() {
        gridView.setPadding(verticalSpacing, verticalSpacing,
                verticalSpacing, verticalSpacing);
        gridView.setSelector(new ColorDrawable(
                Color.TRANSPARENT));
        gridView.setVerticalSpacing(verticalSpacing);
        gridView.setHorizontalSpacing(verticalSpacing);
        // 初始化Adapter
        bluetwinsAdapter = new BluetwinsAdapter(getActivity());
        gridView.setAdapter(bluetwinsAdapter);
        gridView.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                // Looks the product up in showProducts, since getItem in this adapter returns only
                // the position.
                Object obj = showProducts.get(position);
                onClickProductItem(obj, Constant.ROOT_ID);
            }
        });
    }

    private int gridview_item_img_w;

    /**
     * Splits the given width into two columns with three gaps: left, middle and right. For
     * example, a 1080-pixel screen is passed in as 810, giving a spacing of 810 / 60 = 13 and a
     * cell width of (810 - 39) / 2 = 385.
     */
    private void initGridViewW(int screenWidth) {
        verticalSpacing = screenWidth / 60;
        gridview_item_img_w = (screenWidth - verticalSpacing * 3) / 2;
    }

    private void initMainLayout() {

        refreshLayout = (PullToRefreshLayout) View.inflate(
                getActivity(),
                ResourceIndex
                        .getResourceId("R.layout.bluetwins_pull_module"),
                null);
        refreshLayout.setBackgroundColor(AppTitleColors.OFF_WHITE_GREY);
        int screenWidth = SpotliveTabBarRootActivity.getScreenWidth();
        // The grid sizes are based on three quarters of the screen width rather than the full
        // width.
        initGridViewW(screenWidth * 3 / 4);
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
        // The grid must be found before initGridView, which configures it and attaches the
        // adapter.
        gridView = (PullableHeaderGridView) refreshLayout
                .findViewById(ResourceIndex
                        .getResourceId("R.id.content_view"));
        // grid view
        initGridView();
    }

    final void notifyFailedResult() {
        bluetwinsAdapter.setProducts(showProducts);
        bluetwinsAdapter.notifyDataSetChanged();
        afterOperationList(null);
    }

    /**
     * Parses the options field into products. Malformed JSON or a missing field is treated like an
     * empty page.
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
            // A refresh discards everything loaded so far and sets the next pull-up to request
            // page 2.
            allProducts.clear();
            showProducts.clear();
            for (MerchantsProduct obj : (List<MerchantsProduct>) listData) {
                showProducts.add(obj);
                allProducts.add(obj);
            }
            nextPage = firstPage + 1;
            break;
        case LoadMore:
            // A load-more page is accepted only if it is non-empty and none of its ids already
            // appear in showProducts. For example, with ids 1-20 shown, page ids 21-40 are
            // appended and nextPage goes from 2 to 3. If id 15 reappears, the page is dropped and
            // the next pull-up asks for page 2 again.
            int count = 0;
            for (MerchantsProduct obj : (List<MerchantsProduct>) listData) {
                for (MerchantsProduct obj1 : (List<MerchantsProduct>) showProducts) {
                    if (obj.getId() == obj1.getId())
                        count++;
                }
            }
            if (listData.size() > 0 && count == 0) {
                nextPage++;
                allProducts.addAll(listData);
                showProducts.clear();
                for (MerchantsProduct obj : (List<MerchantsProduct>) allProducts)
                    showProducts.add(obj);
            }
            break;

        default:
            break;
        }

        // Caches the list currently shown under cateId, so that onCreateView can rebuild from it
        // without a request.
        ProductsCateModule.cacheProducts.put(cateId, showProducts);

        bluetwinsAdapter.setProducts(showProducts);
        bluetwinsAdapter.notifyDataSetChanged();
        afterOperationList(null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle b = getArguments();

        option8 = b.getString("option8");

        // For example, an option8 of ["12","15"] gives the cateId "12". Any parse failure is
        // ignored and cateId stays unset.
        try {
            JSONArray jsonArray = new JSONArray(option8);
            if (jsonArray.length() > 0)
                cateId = jsonArray.getString(0);
        } catch (Exception e) {
        }

        // The lists must exist before initMainLayout, because the adapter may be given
        // showProducts straight away.
        if (showProducts == null)
            showProducts = new ArrayList();

        if (allProducts == null)
            allProducts = new ArrayList();

        initMainLayout();
    }

    /**
     * 初始化时的数据是在这里的
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // On a cache hit the cached list is taken over as showProducts and copied into
        // allProducts. Paging moves to page 2 only if no page has been loaded yet.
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
            // Without cached data, a page is requested using the current state, which starts as
            // REFRESH.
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
        // The cart count is refreshed only when the fragment becomes visible to the user and is
        // already shown.
        if (isVisibleToUser && isVisible()) {
            ShoppingCatButton sh = getShoppingCat();
            if (sh != null) {
                sh.updateShoppingCatNum();
            }
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * Builds the grid cells from the product list it is given. The sizing params are computed up
     * front and applied only when a cell is first inflated, so recycled cells keep the sizes they
     * were created with.
     */
    class BluetwinsAdapter extends BaseAdapter {
        Context context;
        List products;

        public BluetwinsAdapter(Context context) {
            this.context = context;
            // The image params start as a square at the cell width, and setShow replaces them once
            // products arrive.
            layoutParams = new LinearLayout.LayoutParams(
                    gridview_item_img_w, gridview_item_img_w);
            layoutParams.gravity = Gravity.CENTER;
            layoutParams.setMargins(1, 1, 1, 1);
            // Base text size shared by all the cell texts, three below the window title size.
            textSize = DalratorConfSetting.window_title_txtsize - 3;
            products = new ArrayList();
            // The title row height is a seventh of the screen width (154 on a 1080-pixel screen),
            // except when currentAppIsYuemei, where the title wraps its content. The same check
            // decides in getView whether titles are limited to two ellipsized lines.
            titleHeight = SpotliveTabBarRootActivity.getScreenWidth() / 7;
            if (CurrentApp.currentAppIsYuemei()) {
                titleP = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.FILL_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
            } else
                titleP = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.FILL_PARENT,
                        titleHeight);
            // The add button is a square a fifteenth of the screen wide (72 on 1080) and is pinned
            // to the right edge of its RelativeLayout. -1 is the value RelativeLayout uses for
            // true.
            int addVWidth = SpotliveTabBarRootActivity.getScreenWidth() / 15;
            addP = new RelativeLayout.LayoutParams(addVWidth, addVWidth);
            addP.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
        }

        AbsListView.LayoutParams layoutParams_mainlayout;

        LinearLayout.LayoutParams layoutParams;

        LinearLayout.LayoutParams titleP;
        int titleHeight;

        RelativeLayout.LayoutParams addP;

        int textSize;

        int count;

        @Override
        public int getCount() {
            count = products.size();
            return count;
        }

        /**
         * Returns the position itself, not the product. The click handlers read products from
         * their lists directly.
         */
        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        int pad;

        /**
         * Inflates and styles a cell only when no recycled view is supplied, and keeps its child
         * views in a ViewHolder tag. The binding below runs on every call.
         */
        @Override
        public View getView(final int position, View convertView,
                ViewGroup parent) {
            ViewHolder viewHolder = null;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = View
                        .inflate(
                                context,
                                ResourceIndex
                                        .getResourceId("R.layout.jdshop_fragment_item"),
                                null);
                viewHolder.add = (SpotliveImageView) convertView
                        .findViewById(ResourceIndex
                                .getResourceId("R.id.jdshop_image_add"));
                viewHolder
                        .add
                        .setImageResource(ResourceIndex
                                .getResourceId("R.drawable.jdshop_add"));
                viewHolder.siv = (SpotliveImageView) convertView
                        .findViewById(ResourceIndex
                                .getResourceId("R.id.jdshop_image"));

                // Uses whichever layoutParams setShow set last, so cells inflated before and after
                // a new list can differ in image height.
                viewHolder.siv.setLayoutParams(layoutParams);
                viewHolder.add.setLayoutParams(addP);

                viewHolder.title = (TextView) convertView
                        .findViewById(ResourceIndex
                                .getResourceId("R.id.jdshop_title"));
                if (!CurrentApp.currentAppIsYuemei()) {
                    viewHolder.title.setLines(2);
                    viewHolder.title
                            .setEllipsize(TextUtils.TruncateAt.END);
                }
                titleP.gravity = Gravity.CENTER_VERTICAL;
                viewHolder.title.setLayoutParams(titleP);

                viewHolder.subtitle = (TextView) convertView
                        .findViewById(ResourceIndex
                                .getResourceId("R.id.jdshop_subtitle"));

                viewHolder.currentPrice = (TextView) convertView
                        .findViewById(ResourceIndex
                                .getResourceId("R.id.jdshop_price_discount"));
                viewHolder.oldPrice = (TextView) convertView
                        .findViewById(ResourceIndex
                                .getResourceId("R.id.jdshop_price_original"));
                viewHolder.priceLayout = (RelativeLayout) convertView
                        .findViewById(ResourceIndex
                                .getResourceId("R.id.jdshop_price_layout"));

                // The original price is struck through but is set to GONE below along with the
                // subtitle, so only the current price is visible.
                viewHolder.oldPrice.getPaint().setFlags(
                        Paint.STRIKE_THRU_TEXT_FLAG
                                | Paint.ANTI_ALIAS_FLAG);

                viewHolder.title.setTextColor(AppTitleColors.SLATE);
                viewHolder.subtitle.setTextColor(AppTitleColors.SLATE);

                viewHolder.oldPrice.setTextColor(Color.GRAY);
                viewHolder.currentPrice
                        .setTextColor(AppTitleColors.SCARLET);
                // Sizes step down from the shared base: the price uses textSize, the title is one
                // smaller, and the subtitle and old price are two smaller.
                viewHolder.title.setTextSize(textSize - 1);
                viewHolder.subtitle.setTextSize(textSize - 2);
                viewHolder.currentPrice.setTextSize(textSize);
                viewHolder.oldPrice.setTextSize(textSize - 2);
                viewHolder.oldPrice.setVisibility(View.GONE);
                viewHolder.add.setVisibility(View.VISIBLE);
                viewHolder.subtitle.setVisibility(View.GONE);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            MerchantsProduct product = (MerchantsProduct) products.get(position);
            MerchantsImage mi = product.getFirstImg();
            // A product without a first image shows the configured fallback drawable instead of a
            // thumbnail.
            if (mi != null)
                mi.showPimgthumb(viewHolder.siv);
            else
                viewHolder.siv
                        .setImageResource(DalratorConfSetting.defaultFallbackResource);

            String name = product.getName();
            viewHolder.title.setText(name);

            // getShowPrice feeds the hidden old-price view and getSellPrice feeds the visible
            // price, each prefixed with ShoppingPeople.RMB.
            String currentPrice = product.getShowPrice() + "";
            String sell = product.getSellPrice() + "";
            viewHolder.oldPrice.setText(ShoppingPeople.RMB + currentPrice);
            viewHolder.currentPrice.setText(ShoppingPeople.RMB + sell);

            // The listener is reattached on every bind so that a recycled cell acts on its current
            // position. A tap adds one unit of that product and passes the tapped view to
            // addToMyShoppingcat.
            viewHolder.add.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    Object product = products.get(position);
                    addToMyShoppingcat(
                            (MerchantsProduct) product, 1,
                            (SpotliveImageView) v, true);
                }
            });
            // Returning true consumes the long press, so holding the add button triggers nothing
            // else.
            viewHolder.add
                    .setOnLongClickListener(new OnLongClickListener() {

                        @Override
                        public boolean onLongClick(View v) {
                            return true;
                        }
                    });
            return convertView;
        }

        /**
         * Keeps the given list by reference, so changes to showProducts appear on the next
         * notifyDataSetChanged. The list must not be null, because setShow reads its size.
         */
        public void setProducts(List products) {
            this.products = products;
            setShow();
        }

        /**
         * Derives the image height from the first product's first image at the cell width, using
         * MousekeTools, and applies it to every cell inflated afterwards. An empty list, or a
         * first product with no image, keeps the previous params.
         */
        public void setShow() {
            if (products.size() != 0) {
                MerchantsProduct product = (MerchantsProduct) products
                        .get(0);
                MerchantsImage merchantsImage = product
                        .getFirstImg();
                if (merchantsImage != null) {
                    int height = MousekeTools
                            .getBitmapDisplaySizeFromMerchantsImageAndWidth(
                                    gridview_item_img_w,
                                    merchantsImage).getHeight();
                    layoutParams = new LinearLayout.LayoutParams(
                            gridview_item_img_w, height);
                }
            }
        }
    }

    /**
     * Per-cell view references stored as the convert view's tag, so recycled cells skip the
     * findViewById lookups.
     */
    static class ViewHolder {
        PostImageState pis;
        SpotliveImageView siv, add;
        TextView subtitle, currentPrice, title, oldPrice;
        RelativeLayout priceLayout;
    }
}
