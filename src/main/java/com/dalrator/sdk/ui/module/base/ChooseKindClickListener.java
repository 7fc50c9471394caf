/*
 * On click, opens LazyBossChooseKindActivity for a result, so the chosen kind comes back to the
 * hosting activity's onActivityResult.
 */
package com.dalrator.sdk.ui.module.base;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.dalrator.sdk.tools.AvoidDoubleClick;
import com.dalrator.sdk.ui.module.dazibao.DazibaoModule;
import com.dalrator.sdk.ui.stage.lazyboss.LazyBossChooseKindActivity;

class ChooseKindClickListener implements View.OnClickListener {
    final SpotliveModule module;

    ChooseKindClickListener(SpotliveModule spotliveModule) {
        this.module = spotliveModule;
    }

    @Override
    public void onClick(View view) {
        // Does nothing when AvoidDoubleClick.clickAble returns false, so a quick repeat tap does
        // not open the chooser twice.
        if (AvoidDoubleClick.clickAble()) {
            Intent intent = new Intent();
            intent.putExtra("LazyBoss_choose_action", 2);
            // The module context is cast to FragmentActivity just below, so this only works when
            // the module was built with such an activity; any other context throws
            // ClassCastException.
            intent.setClass(this.module.context, LazyBossChooseKindActivity.class);
            ((FragmentActivity) this.module.context).startActivityForResult(intent, DazibaoModule.RESULT_LazyBoss_choose_city);
        }
    }
}
