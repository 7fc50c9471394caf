package com.dalrator.sdk.ui.module.base.merchants;

import com.dalrator.sdk.ui.module.task.BaseTask;
import com.dalrator.sdk.ui.view.pulltorefresh.PullToRefreshLayout;

/**
 * Merges a page of products, or keeps the list on failure, and ends the pull that asked for it.
 */
class ProductsResponseListener implements BaseTask.ResponseListener
{
  final BaseCategoryProductModule module;
  final PullToRefreshLayout layout;

  ProductsResponseListener(BaseCategoryProductModule module, PullToRefreshLayout layout)
  {
    this.module = module;
    this.layout = layout;
  }

  public void onSuccess(String result)
  {
    this.module.notifySuccessResult(result);
    this.module.afterOperationList(this.layout);
  }

  public void onFailed(String reason)
  {
    this.module.notifyFailedResult();
    this.module.afterOperationList(this.layout);
  }
}
