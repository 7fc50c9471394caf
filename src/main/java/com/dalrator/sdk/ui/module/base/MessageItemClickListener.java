/*
 * On click, opens the first item of type 18 in the module's current transaction as the next level,
 * then sets the module's dazibaoModule flag.
 */
package com.dalrator.sdk.ui.module.base;

import android.view.View;

import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.ormdb.entities.CoreData.Item;
import com.dalrator.sdk.tools.AvoidDoubleClick;

import java.util.List;

class MessageItemClickListener implements View.OnClickListener {
    final SpotliveModule module;

    MessageItemClickListener(SpotliveModule spotliveModule) {
        this.module = spotliveModule;
    }

    @Override
    public void onClick(View view) {
        if (AvoidDoubleClick.clickAble()) {
            // The lookup uses the transaction id the module holds; an empty result makes the click
            // do nothing.
            List itemsFromType = MousekeTools.getItemsFromType(this.module.transaction.getTransactionId(), "18", 0);
            if (itemsFromType.size() > 0) {
            	Long itemId = ((Item) itemsFromType.get(0)).getItemId();
                // Passes the item's id and parent id with type code 10018.
                this.module.displayNextLevel(itemId, ((Item) itemsFromType.get(0)).getParentId(), "10018", "", null);
                this.module.dazibaoModule = true;
            }

        }
    }
}
