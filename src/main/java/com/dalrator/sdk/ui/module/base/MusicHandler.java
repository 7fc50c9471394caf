/*
 * Handler that, on message code 1, finds the first item of type 510 in the module's transaction
 * and starts the module's music player with it.
 */
package com.dalrator.sdk.ui.module.base;

import android.os.Handler;
import android.os.Message;

import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.ormdb.entities.CoreData.Item;

import java.util.List;

class MusicHandler extends Handler {
    final SpotliveModule module;

    /**
     * Built with the no-argument Handler constructor, so it runs on the looper of the thread that
     * creates it.
     */
    MusicHandler(SpotliveModule spotliveModule) {
        this.module = spotliveModule;
    }

    @Override
    public void handleMessage(Message message) {
        super.handleMessage(message);
        switch (message.what) {
            // Every other message code is ignored, as is code 1 when no such item exists.
            default:
                return;
            case 1:
                List itemList = MousekeTools.getItemsFromType(this.module.transaction.getTransactionId(), "510", 0);
                if (itemList.size() <= 0)
                    break;
                Item item = (Item) itemList.get(0);
                this.module.initMusicPlayer(item);
        }
    }
}
