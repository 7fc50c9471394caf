package com.dalrator.sdk.ui.module.base.merchants;

import com.dalrator.sdk.ui.module.task.BaseTask;
import com.dalrator.sdk.ui.view.pulltorefresh.PullToRefreshLayout;

/**
 * Merges a page of products, or keeps the list on failure, and ends the pull that asked for it.
 */
class BaseCategoryProductModule$2 implements BaseTask.ResponseListener
{
  final BaseCategoryProductModule module;
  final PullToRefreshLayout layout;

  BaseCategoryProductModule$2(BaseCategoryProductModule module, PullToRefreshLayout layout)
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
