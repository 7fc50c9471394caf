/*
 * Makes a clickable icon and label open a FRAME_TYPE_SEARCH screen for an AyTransaction, always
 * with layout 0. Both views share the same logic and read the transaction's ids at click time
 * rather than when the listener is set.
 */
package com.dalrator.sdk.function;

import android.content.Context;
import android.view.View;

import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.SpotLiveEngine;
import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.ormdb.entities.CoreData.Item;
import com.dalrator.sdk.settings.DalratorConfSetting;

public class SearchFunction extends DalratorFunction {

    AyTransaction transaction;

    public SearchFunction(Context context, String imageName, int textResId, AyTransaction transaction) {
        super(context, imageName, textResId);
        this.transaction = transaction;
    }

    @Override
    public void setOnClickListener(Long allTransactionSize, Long itemAmount) {
        super.setOnClickListener(allTransactionSize, itemAmount);
        functionImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // When transactionId == DalratorConfSetting.HomePageId holds, the first item from
                // MousekeTools.getAllItems is opened instead of the transaction itself. An empty
                // item list makes get(0) throw.
                Long transactionId = transaction.getTransactionId();
                MousekeTools.displayNextUi(
                        transactionId == DalratorConfSetting.HomePageId ? ((Item) MousekeTools.getAllItems(transactionId.longValue()).get(0)).getItemId() : transactionId,
                        transaction.getParentId(), SpotLiveEngine.FRAME_TYPE_SEARCH, "", 0l, SpotLiveEngine.userInfo, context);
            }
        });

        functionTextView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Long transactionId = transaction.getTransactionId();
                MousekeTools.displayNextUi(
                        transactionId == DalratorConfSetting.HomePageId ? ((Item) MousekeTools.getAllItems(transactionId.longValue()).get(0)).getItemId() : transactionId,
                        transaction.getParentId(), SpotLiveEngine.FRAME_TYPE_SEARCH, "", 0l, SpotLiveEngine.userInfo, context);
            }
        });
    }

}
