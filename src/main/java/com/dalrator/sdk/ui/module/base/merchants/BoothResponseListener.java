/*
 * Reads the booths from a reply, stores the first booth and its id on the module, then has the
 * module build its main layout from that booth.
 */
package com.dalrator.sdk.ui.module.base.merchants;

import com.dalrator.sdk.tools.merchants.Merchants;
import com.dalrator.sdk.ui.module.task.BaseTask;

import java.util.List;

/**
 * Takes the first booth of the reply to getBooth and builds the page with it.
 */
class BoothResponseListener implements BaseTask.ResponseListener
{
  final BaseBoothDetailsWithProductsModule module;

  BoothResponseListener(BaseBoothDetailsWithProductsModule module)
  {
    this.module = module;
  }

  public void onSuccess(String result)
  {
    List booths = Merchants.getMerchantsInOptions(result, true);
    // An empty reply, like a failed request, leaves the module unchanged, and its main layout is
    // never built.
    if (booths.size() > 0)
    {
      this.module.tempBooth = ((Merchants)booths.get(0));
      this.module.tempBoothId = this.module.tempBooth.getId();
      this.module.initMainLayout();
    }
  }

  public void onFailed(String reason)
  {
  }
}
