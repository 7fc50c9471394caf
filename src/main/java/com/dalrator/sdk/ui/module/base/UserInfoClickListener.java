/*
 * On click, opens the MM search product module frame through MousekeTools.displayNextUi, passing
 * the engine's current userInfo and the module context; taps that AvoidDoubleClick rejects do
 * nothing.
 */
package com.dalrator.sdk.ui.module.base;

import android.view.View;

import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.SpotLiveEngine;
import com.dalrator.sdk.tools.AvoidDoubleClick;

class UserInfoClickListener implements View.OnClickListener {
    final SpotliveModule module;

    UserInfoClickListener(SpotliveModule spotliveModule) {
        this.module = spotliveModule;
    }

    @Override
    public void onClick(View view) {
        if (AvoidDoubleClick.clickAble()) {
            MousekeTools.displayNextUi(null, null, SpotLiveEngine.FRAME_TYPE_MMSearchProductModule, "", null, SpotLiveEngine.userInfo, module.context);
        }
    }
}
