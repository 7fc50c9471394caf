/*
 * Adds a clickable icon and label that open the next screen as a FRAME_TYPE_DAZIBAOMODULE frame.
 * The stored item, parent and layout ids are passed to MousekeTools.displayNextUi together with
 * SpotLiveEngine's shared userInfo.
 */
package com.dalrator.sdk.function;

import android.content.Context;
import android.view.View;

import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.SpotLiveEngine;

public class DazibaoFunction extends DalratorFunction {

  Long itemId;
  Long parentId;
  Long spotLayout;

  public DazibaoFunction(Context context, String imageName, int textResId, Long itemId, Long parentId,
      Long spotLayout) {
    super(context, imageName, textResId);
    this.itemId = itemId;
    this.parentId = parentId;
    this.spotLayout = spotLayout;
  }

  @Override
  public void setOnClickListener(Long allTransactionSize, Long itemAmount) {
    super.setOnClickListener(allTransactionSize, itemAmount);
    // The base setup runs first; these listeners then replace any click listener it left on the
    // image and text views. The two size arguments are only used by the base class.
    functionImage.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        MousekeTools.displayNextUi(itemId, parentId, SpotLiveEngine.FRAME_TYPE_DAZIBAOMODULE, "", spotLayout, SpotLiveEngine.userInfo, context);
      }
    });

    functionTextView.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        MousekeTools.displayNextUi(itemId, parentId, SpotLiveEngine.FRAME_TYPE_DAZIBAOMODULE, "", spotLayout, SpotLiveEngine.userInfo, context);
      }
    });
  }

}
