/*
 * Hands every click on its view to the module's dispatchClick, leaving the choice of what to do to
 * the module.
 */
package com.dalrator.sdk.ui.module.base;

import android.view.View;

class ClickDispatchListener implements View.OnClickListener {
    final SpotliveModule module;

    ClickDispatchListener(SpotliveModule spotliveModule) {
        this.module = spotliveModule;
    }

    @Override
    public void onClick(View view) {
        this.module.dispatchClick();
    }
}
