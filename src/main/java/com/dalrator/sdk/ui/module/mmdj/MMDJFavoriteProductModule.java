/*
 * Shows the signed-in user's favourite products kept on the server. After a login check,
 * CollectionOperator returns the user's collection entries. The product-type entries have their
 * ids joined with commas, and a MerchantsTask fetches those products into the list adapter. A null
 * or empty result at either step ends in the empty-state view. A successful login triggers the
 * same load again.
 */
package com.dalrator.sdk.ui.module.mmdj;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import com.dalrator.sdk.adapter.DalratorLoginAdapter;
import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.tools.collection.DalratorCollection;
import com.dalrator.sdk.tools.collection.CollectionOperator;
import com.dalrator.sdk.tools.merchants.MerchantsProduct;
import com.dalrator.sdk.ui.module.base.SpotliveModule;
import com.dalrator.sdk.ui.module.miaomu.MMMerchantsProductAdapter;
import com.dalrator.sdk.ui.module.task.MerchantsTask;
import com.dalrator.sdk.ui.module.userinfo.UserInfoModule;
import com.dalrator.sdk.ui.view.RefreshListView;

import java.util.ArrayList;
import java.util.List;

public class MMDJFavoriteProductModule extends SpotliveModule {

    private CollectionOperator operator;

    /**
     * Holds the latest raw response, cast to a list of DalratorCollection entries.
     */
    List responseCollections;
    /**
     * Replaced by a new list on each load and handed to the adapter again, since the adapter keeps
     * its own reference.
     */
    List showProducts;

    String favoriteProductIds;
    MMMerchantsProductAdapter productAdapter;

    public MMDJFavoriteProductModule(Context context) {
        super(context);
        operator = new CollectionOperator(context);
        responseCollections = new ArrayList();
        listView = new RefreshListView(context);
        showProducts = new ArrayList();
        operator.hideDialog(false);
    }

    @Override
    public void setAndStart(AyTransaction ayTransaction) {
        transaction = ayTransaction;
        setTitle("我的收藏");
        // When login is needed, only the login UI is shown and the static logging-in flag is set;
        // loading waits for loginSuccess.
        if (DalratorLoginAdapter.needLogin(ayTransaction, null, true)) {
            showLoginUi();
            UserInfoModule.isLogining = true;
        } else {
            getCollections();
        }
        // Creates productAdapter, which the collection callbacks need before they can reach
        // setProducts.
        initMainLayout();
    }

    private void initMainLayout() {
        currentLayout.addView(listView, params);
        productAdapter = new MMMerchantsProductAdapter(context);
        productAdapter.setProducts(showProducts);
        listView.setAdapter(productAdapter);
        listView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Offset by one: the row at position 1 maps to showProducts index 0.
                MerchantsProduct merchantsProduct = (MerchantsProduct) showProducts
                        .get(position - 1);
                MerchantsProduct.showProductDetails(context, merchantsProduct);
            }
        });
    }

    @Override
    public void spotliveOnResume() {
        super.spotliveOnResume();
        // Only switches the login UI; it does not reload favourites.
        if (!DalratorLoginAdapter.hasLogin()) {
            showLoginUi();
        } else {
            hideLoginUi();
        }
    }

    @Override
    public void loginSuccess() {
        super.loginSuccess();
        getCollections();
    }

    private void getCollections() {
        operator.getResponse(context, new CollectionOperator.CollectionSyncListener() {

            @Override
            public void handleCollection(Object success) {
                // A null or empty response clears the current list and starts no product
                // request.
                if (success != null) {
                    responseCollections = (List) success;
                    if (responseCollections != null
                            && responseCollections.size() > 0) {
                        String ids = "";
                        // Collections of product 12, a non-product entry and product 7 give
                        // "12,7". If no entry is a product, ids stays "" and is still passed on,
                        // so the task runs with an empty string.
                        for (int i = 0; i < responseCollections.size(); i++) {
                            DalratorCollection dalratorCollection = (DalratorCollection) responseCollections
                                    .get(i);
                            if (dalratorCollection.getEm_type().equals(
                                    DalratorCollection.C_PRODUCT)) {
                                if (ids.equals("")) {
                                    ids += dalratorCollection.getEm_id();
                                } else {
                                    ids += "," + dalratorCollection.getEm_id();
                                }
                            }
                        }
                        getAllFavoriteProducts(ids);
                        return;
                    }
                }
                showProducts = new ArrayList();
                productAdapter.setProducts(showProducts);
                productAdapter.notifyDataSetChanged();
                chekData();
            }
        });
    }

    @Override
    public void updateList() {
        super.updateList();
        hideNodataLayout();
    }

    /**
     * A null ids does nothing, leaving the list and empty state as they were.
     */
    final void getAllFavoriteProducts(String ids) {
        if (ids != null) {
            MerchantsTask task = new MerchantsTask(context, "22", 7, ids, -1);
            task.hideDialog(false);
            task.setMerchantsDataListener(new MerchantsTask.MerchantsDataListener() {
                @Override
                public void handleResult(List data, int required,
                                         Object error_info) {
                    // The task's list replaces showProducts as is, even if null; chekData treats
                    // null as empty.
                    showProducts = data;
                    productAdapter.setProducts(showProducts);
                    productAdapter.notifyDataSetChanged();
                    chekData();
                }
            });
            task.execute();
        }

    }

    /**
     * Switches between the list and the no-data view and sets the empty text.
     */
    final void chekData() {
        if (showProducts != null && showProducts.size() > 0) {
            hideNodataLayout();
        } else {
            showNodataLayout();
            setNodataDesc("暂无收藏");
        }
    }

}
