/*
 * Returns the login pager to its first page, index 0, on every click, with no double-click guard
 * and no field reset.
 */
package com.dalrator.sdk.ui.module.base;

import android.view.View;

class TabZeroClickListener implements View.OnClickListener {
    final SpotliveModule module;

    TabZeroClickListener(SpotliveModule spotliveModule) {
        this.module = spotliveModule;
    }

    @Override
    public void onClick(View view) {
        this.module.loginViewpager.setCurrentItem(0);
    }
}
