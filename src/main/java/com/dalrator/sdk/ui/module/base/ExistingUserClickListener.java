/*
 * Sends the login flow down the existing-user path: clears isNewUser, moves the pager to page
 * index 1, then resets and rebuilds that page for a returning user.
 */
package com.dalrator.sdk.ui.module.base;

import android.view.View;

class ExistingUserClickListener implements View.OnClickListener {
    final SpotliveModule module;

    ExistingUserClickListener(SpotliveModule spotliveModule) {
        this.module = spotliveModule;
    }

    @Override
    public void onClick(View view) {
        this.module.isNewUser = false;
        this.module.loginViewpager.setCurrentItem(1);
        this.module.resetViewpager2();
        this.module.changeViewPager2(this.module.isNewUser);
    }
}
