/*
 * Handles the home button: when viewOnHomePage is set it opens a frame chosen by the current app,
 * otherwise it removes the last activity from ActivityStack.
 */
package com.dalrator.sdk.ui.module.base;

import android.view.View;

import com.dalrator.myapp.ActivityStack;
import com.dalrator.sdk.engine.CurrentApp;
import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.SpotLiveEngine;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.tools.AvoidDoubleClick;

class HomeClickListener implements View.OnClickListener {
    final SpotliveModule module;

    HomeClickListener(SpotliveModule spotliveModule) {
        this.module = spotliveModule;
    }

    @Override
    public void onClick(View view) {
        if (AvoidDoubleClick.clickAble()) {
            // With the home page view, a Kuaigou app opens the campus module frame and a Qrcode
            // app opens the history frame; any other app does nothing.
            if (DalratorConfSetting.viewOnHomePage) {
                if (CurrentApp.currentAppIsKuaigou()) {
                    MousekeTools.displayNextUi(null, null, SpotLiveEngine.FRAME_TYPE_CampusModule, "", null, SpotLiveEngine.userInfo, this.module.context);
                    return;
                }

                // Both branches pass the engine's current userInfo and the module context to
                // displayNextUi.
                if (CurrentApp.currentAppIsQrcode()) {
                    MousekeTools.displayNextUi(null, null, SpotLiveEngine.FRAME_TYPE_HISTORY, "", null, SpotLiveEngine.userInfo, this.module.context);
                    return;
                }

            } else {
                // Without the home page view, home means dropping the last activity from the
                // stack.
                ActivityStack.removeLastActivity();
            }
        }
    }
}
