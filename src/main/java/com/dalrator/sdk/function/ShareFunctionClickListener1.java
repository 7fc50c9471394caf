/*
 * Click handler that starts the share activity for an item, using the owning ShareFunction's
 * context.
 */
package com.dalrator.sdk.function;

import android.view.View;

import com.dalrator.sdk.engine.SpotLiveEngine;

class ShareFunctionClickListener1 implements View.OnClickListener {

  final ShareFunction function;
  final Long itemId;
  final Long parentId;

  ShareFunctionClickListener1(ShareFunction function, Long itemId, Long parentId) {
    this.function = function;
    this.itemId = itemId;
    this.parentId = parentId;
  }

  public void onClick(View v) {
    // String.valueOf turns a null itemId or parentId into the text "null" rather than throwing.
    SpotLiveEngine.startShareActivity(function.context, String.valueOf(itemId),
        String.valueOf(parentId));
  }
}
