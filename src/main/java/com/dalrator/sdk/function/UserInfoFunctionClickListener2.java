/*
 * Click handler that opens the FRAME_TYPE_USERINFO screen with no item or parent id.
 */
package com.dalrator.sdk.function;

import android.view.View;

import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.SpotLiveEngine;

class UserInfoFunctionClickListener2 implements View.OnClickListener {

  final UserInfoFunction function;

  UserInfoFunctionClickListener2(UserInfoFunction function) {
    this.function = function;
  }

  public void onClick(View v) {
    // Unlike UserInfoFunctionClickListener1, the layout is always 0, whatever
    // SpotLiveEngine.SecretKey holds.
    MousekeTools.displayNextUi(null, null, SpotLiveEngine.FRAME_TYPE_USERINFO, "", 0l, SpotLiveEngine.userInfo, function.context);
  }
}
