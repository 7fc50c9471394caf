/*
 * Click handler that, when the double-click guard allows, opens the LazyBoss kind-choosing screen
 * with action 2 for a result, so the module's hosting activity later gets the reply under the
 * DazibaoModule city request code.
 */
package com.dalrator.sdk.ui.module.base;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.dalrator.sdk.tools.AvoidDoubleClick;
import com.dalrator.sdk.ui.module.dazibao.DazibaoModule;
import com.dalrator.sdk.ui.stage.lazyboss.LazyBossChooseKindActivity;

class ChooseCityClickListener
  implements View.OnClickListener
{
  final SpotliveModule module;

  ChooseCityClickListener(SpotliveModule module)
  {
    this.module = module;
  }

  public void onClick(View view)
  {
    if (AvoidDoubleClick.clickAble())
    {
      Intent intent = new Intent();
      intent.putExtra("LazyBoss_choose_action", 2);
    
      intent.setClass(this.module.context, LazyBossChooseKindActivity.class);
    

      ((FragmentActivity)this.module.context).startActivityForResult(intent, DazibaoModule.RESULT_LazyBoss_choose_city);
    }
  }
}
