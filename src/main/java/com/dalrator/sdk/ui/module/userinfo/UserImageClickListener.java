/*
 * Handles taps on the user's avatar by opening the next level with code "10029", ignoring taps
 * that AvoidDoubleClick rejects.
 */
package com.dalrator.sdk.ui.module.userinfo;

import android.view.View;

import com.dalrator.sdk.tools.AvoidDoubleClick;

class UserImageClickListener implements View.OnClickListener
  {
    final UserInfoModule owner;

    UserImageClickListener(UserInfoModule module)
    {
      this.owner = module;
    }

    @Override
    public void onClick(View v) {
      if (AvoidDoubleClick.clickAble())
        this.owner.displayNextLevel(null, null, "10029", "", null);
    }
  }
