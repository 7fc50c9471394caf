/*
 * Click handler that opens the FRAME_TYPE_USERINFO screen with no item or parent id and
 * SpotLiveEngine's shared userInfo.
 */
package com.dalrator.sdk.function;

import android.view.View;

import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.SpotLiveEngine;

class UserInfoFunctionClickListener1 implements View.OnClickListener {

  final UserInfoFunction function;

  UserInfoFunctionClickListener1(UserInfoFunction function) {
    this.function = function;
  }

  /**
   * The context is read from the owning UserInfoFunction at click time.
   */
  public void onClick(View v) {
    // layout 1 only for the app with this key, 0 otherwise
    MousekeTools.displayNextUi(null, null, SpotLiveEngine.FRAME_TYPE_USERINFO, "", SpotLiveEngine.SecretKey.equals("YOUR_SECRET_KEY") ? 1l : 0l,
        SpotLiveEngine.userInfo, function.context);
  }
}
