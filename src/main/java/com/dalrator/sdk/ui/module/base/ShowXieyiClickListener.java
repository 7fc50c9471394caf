/*
 * Calls the module's showXieyi on click, unless AvoidDoubleClick.clickAble returns false for this
 * tap; XieyiClickListener ends in the same call for most apps.
 */
package com.dalrator.sdk.ui.module.base;

import android.view.View;

import com.dalrator.sdk.tools.AvoidDoubleClick;

class ShowXieyiClickListener implements View.OnClickListener {
    final SpotliveModule module;

    ShowXieyiClickListener(SpotliveModule spotliveModule) {
        this.module = spotliveModule;
    }

    @Override
    public void onClick(View view) {
        if (AvoidDoubleClick.clickAble()) {
            this.module.showXieyi();
        }
    }
}
