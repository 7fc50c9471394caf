/*
 * Handles taps on the title's coupon button by opening the next level with code "10038", ignoring
 * taps that AvoidDoubleClick rejects.
 */
package com.dalrator.sdk.ui.module.userinfo;

import android.view.View;

import com.dalrator.sdk.tools.AvoidDoubleClick;

class YouhuiquanClickListener implements View.OnClickListener
  {
    final UserInfoModule owner;

    YouhuiquanClickListener(UserInfoModule module)
    {
      this.owner = module;
    }

    @Override
    public void onClick(View v) {
      if (AvoidDoubleClick.clickAble())
        this.owner.displayNextLevel(null, null, "10038", "", null);
    }
  }
