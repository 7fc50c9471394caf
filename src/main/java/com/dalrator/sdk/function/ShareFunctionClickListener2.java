/*
 * Click handler that starts the share activity for an item, using the owning ShareFunction's
 * context, exactly as ShareFunctionClickListener1 does.
 */
package com.dalrator.sdk.function;

import android.view.View;

import com.dalrator.sdk.engine.SpotLiveEngine;

class ShareFunctionClickListener2 implements View.OnClickListener {

  final ShareFunction function;
  final Long itemId;
  final Long parentId;

  ShareFunctionClickListener2(ShareFunction function, Long itemId, Long parentId) {
    this.function = function;
    this.itemId = itemId;
    this.parentId = parentId;
  }

  public void onClick(View v) {
    // A null id reaches the share activity as the text "null".
    SpotLiveEngine.startShareActivity(function.context, String.valueOf(itemId),
        String.valueOf(parentId));
  }
}
