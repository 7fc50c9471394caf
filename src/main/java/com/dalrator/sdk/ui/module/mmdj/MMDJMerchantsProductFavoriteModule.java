/*
 * Shows favourite products kept on the device through MMDJFavoriteLocalTool. The layout and
 * adapter are built once in setAndStart. Each spotliveOnResume reads the stored list again and
 * resets the adapter, so changes made on other screens appear when the user returns. products
 * stays null until the first resume, and item clicks read from it.
 */
package com.dalrator.sdk.ui.module.mmdj;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.tools.merchants.MerchantsProduct;
import com.dalrator.sdk.ui.module.base.SpotliveModule;
import com.dalrator.sdk.ui.module.miaomu.MMMerchantsProductAdapter;
import com.dalrator.sdk.ui.view.RefreshListView;

import java.util.List;

public class MMDJMerchantsProductFavoriteModule extends SpotliveModule {

    MMMerchantsProductAdapter productAdapter;
    MMDJFavoriteLocalTool favoriteLocalTool;
    List products;

    public MMDJMerchantsProductFavoriteModule(Context context) {
        super(context);
        listView = new RefreshListView(context);
    }

    @Override
    public void setAndStart(AyTransaction ayTransaction) {
        transaction = ayTransaction;
        setTitle("我的收藏");
        // Creates favoriteLocalTool and productAdapter, both of which spotliveOnResume needs.
        initMainLayout();
    }

    private void initMainLayout() {
        currentLayout.addView(listView, params);
        productAdapter = new MMMerchantsProductAdapter(context);
        favoriteLocalTool = new MMDJFavoriteLocalTool(context);
        listView.setAdapter(productAdapter);
        listView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Offset by one: the row at position 1 maps to products index 0.
                MerchantsProduct merchantsProduct = (MerchantsProduct) products.get(position - 1);
                MerchantsProduct.showProductDetails(context, merchantsProduct);
            }
        });
    }

    @Override
    public void spotliveOnResume() {
        super.spotliveOnResume();
        // Read fresh on every resume instead of cached, then handed to the adapter.
        products = favoriteLocalTool.readyToReader();
        productAdapter.setProducts(products);
        productAdapter.notifyDataSetChanged();
    }

}
