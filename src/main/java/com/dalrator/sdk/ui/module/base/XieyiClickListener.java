/*
 * Chooses what to show on click from the current app: Lanzhuanggui opens lazyboss_xieyi.htm and
 * Lanzhuanggui_booth opens lazyboss_booth_xieyi.htm through showHtmlModule; any other app falls
 * back to the module's showXieyi.
 */
package com.dalrator.sdk.ui.module.base;

import android.view.View;

import com.dalrator.sdk.engine.CurrentApp;
import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.tools.AvoidDoubleClick;

class XieyiClickListener implements View.OnClickListener {
    final SpotliveModule module;

    XieyiClickListener(SpotliveModule spotliveModule) {
        this.module = spotliveModule;
    }

    @Override
    public void onClick(View view) {
        if (AvoidDoubleClick.clickAble()) {
            // The Lanzhuanggui check runs first, so an app for which both checks hold gets the
            // non-booth page.
            if (CurrentApp.currentAppIsLanzhuanggui()) {
                MousekeTools.showHtmlModule(this.module.context, "lazyboss_xieyi.htm");

            } else if (CurrentApp.currentAppIsLanzhuanggui_booth()) {
                MousekeTools.showHtmlModule(this.module.context, "lazyboss_booth_xieyi.htm");

            } else {
                this.module.showXieyi();
            }

        }
    }
}
