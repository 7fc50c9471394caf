/*
 * On click, starts the engine's share activity from the module's context with null for both other
 * arguments; taps that AvoidDoubleClick rejects do nothing.
 */
package com.dalrator.sdk.ui.module.base;

import android.view.View;

import com.dalrator.sdk.engine.SpotLiveEngine;
import com.dalrator.sdk.tools.AvoidDoubleClick;

class ShareClickListener implements View.OnClickListener {
    final SpotliveModule module;

    ShareClickListener(SpotliveModule spotliveModule) {
        this.module = spotliveModule;
    }

    @Override
    public void onClick(View view) {
        if (AvoidDoubleClick.clickAble()) {
            SpotLiveEngine.startShareActivity(this.module.context, null, null);
        }
    }
}
