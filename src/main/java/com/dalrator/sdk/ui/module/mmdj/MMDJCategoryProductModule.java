/*
 * Builds a category screen: a pull-to-refresh two-column product grid with a slide banner as its
 * header. setAndStart sets the display flags, runs the base setup, builds the layout and asks for
 * the first load. Pull-down and load-more set currentState and ask for products again.
 * notifyAdapter creates the MMDJBluetwinsAdapter on its first call and later refreshes it with the
 * current showProducts. Because notifyAdapter uses gridView, the layout must exist before any
 * notifyAdapter call.
 */
package com.dalrator.sdk.ui.module.mmdj;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

import com.dalrator.sdk.engine.ResourceIndex;
import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.tools.AvoidDoubleClick;
import com.dalrator.sdk.ui.module.SlideViewModule;
import com.dalrator.sdk.ui.module.base.merchants.BaseCategoryProductModule;
import com.dalrator.sdk.ui.module.lazyboss.LazyBossProductFragment;
import com.dalrator.sdk.ui.stage.SpotliveTabBarRootActivity;
import com.dalrator.sdk.ui.view.pulltorefresh.PullToRefreshLayout;
import com.dalrator.sdk.ui.view.pulltorefresh.pullableview.PullableHeaderGridView;

public class MMDJCategoryProductModule extends BaseCategoryProductModule {

    private int verticalSpacing;
    private int gridview_item_img_w;
    private PullableHeaderGridView gridView;
    private MMDJBluetwinsAdapter bluetwinsAdapter;

    public MMDJCategoryProductModule(Context context) {
        super(context);
        slideViewModule = new SlideViewModule(context);
        // Spacing appears three times across a row (left padding, middle gap, right padding), so a
        // 720-pixel screen gives spacing 12 and image width (720 - 36) / 2 = 342.
        verticalSpacing = SpotliveTabBarRootActivity.getScreenWidth() / 60;
        gridview_item_img_w = (SpotliveTabBarRootActivity.getScreenWidth() - verticalSpacing * 3) / 2;
    }

    /**
     * Intentionally empty for this screen.
     */
    @Override
    public void resetCategoryIds() {
    }

    @Override
    public void setAndStart(AyTransaction ayTransaction) {
        showSlide(true);
        canAddBg(true);
        super.setAndStart(ayTransaction);
        // Builds gridView before the first getProducts, because notifyAdapter dereferences it.
        initMainLayout();
        getProducts(false, null);
    }

    private void initGridView() {
        gridView.setPadding(verticalSpacing, verticalSpacing, verticalSpacing, verticalSpacing);
        // A fully transparent selector, so pressed cells show no highlight.
        gridView.setSelector(new ColorDrawable(0));
        gridView.setVerticalSpacing(verticalSpacing);
        gridView.setHorizontalSpacing(verticalSpacing);
    }

    private void initMainLayout() {
        refreshLayout = (PullToRefreshLayout) View.inflate(context, ResourceIndex.getResourceId("R.layout.bluetwins_pull_module"), null);
        currentLayout.addView(refreshLayout, params);
        refreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                // 1: refreshing
                currentState = 1;
                getProducts(true, pullToRefreshLayout);
            }

            @Override
            public void onLoadMore(
                    PullToRefreshLayout pullToRefreshLayout) {
                // 2: loading more
                currentState = 2;
                getProducts(true, pullToRefreshLayout);
            }
        });
        gridView = (PullableHeaderGridView) findViewById(refreshLayout, ResourceIndex.getResourceId("R.id.content_view"));
        // The banner becomes the first grid row, above the products.
        gridView.addHeaderView(slideViewModule);
        initGridView();
    }

    @Override
    public void notifyAdapter() {
        // setProducts must precede setShow, which reads the list, and setShow must precede
        // setAdapter so the flags exist when the first cells inflate.
        if (bluetwinsAdapter == null) {
            bluetwinsAdapter = new MMDJBluetwinsAdapter(context, gridview_item_img_w);
            bluetwinsAdapter.setProducts(showProducts);
            bluetwinsAdapter.setShow();
            bluetwinsAdapter.showCat(showCat);
            gridView.setAdapter(bluetwinsAdapter);
            bluetwinsAdapter.setShoppingCatListener(new LazyBossProductFragment.LazyBossShoppingCatListener() {

                @Override
                public void onUpdateCate() {
                    // Double taps are filtered, and nothing happens while cat is null.
                    if (AvoidDoubleClick.clickAble()
                            && cat != null) {
                        cat.updateShoppingCatNum();
                    }

                }
            });
        } else {
            // Later loads reassign the list and recompute the flags, but cells already inflated
            // keep their earlier field visibility.
            bluetwinsAdapter.setProducts(showProducts);
            bluetwinsAdapter.setShow();
            bluetwinsAdapter.notifyDataSetChanged();
        }
    }

}
