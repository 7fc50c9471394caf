/*
 * Forwards each click on its view straight to the module's performAction, with no double-click
 * guard and no check of the view.
 */
package com.dalrator.sdk.ui.module.base;

import android.view.View;

class ActionClickListener implements View.OnClickListener {
    final SpotliveModule module;

    ActionClickListener(SpotliveModule spotliveModule) {
        this.module = spotliveModule;
    }

    @Override
    public void onClick(View view) {
        this.module.performAction();
    }
}
