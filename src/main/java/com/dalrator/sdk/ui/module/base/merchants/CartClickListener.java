package com.dalrator.sdk.ui.module.base.merchants;

import android.view.View;

import com.dalrator.sdk.tools.AvoidDoubleClick;

/**
 * The title's cart button opens the "10032" cart level, like the other cart buttons.
 */
class CartClickListener implements View.OnClickListener
{
  final BaseCategoryProductModule module;

  CartClickListener(BaseCategoryProductModule module)
  {
    this.module = module;
  }

  public void onClick(View view)
  {
    if (AvoidDoubleClick.clickAble())
      this.module.displayNextLevel(null, null, "10032", "", null);
  }
}
