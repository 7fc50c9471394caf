package com.dalrator.sdk.ui.module.base.merchants;

import com.dalrator.sdk.ui.view.pulltorefresh.PullToRefreshLayout;

/**
 * A pull reloads the booths from the first page, a push loads the next page.
 */
class BoothsRefreshListener implements PullToRefreshLayout.OnRefreshListener
{
  final BaseBoothSyncListViewModule module;

  BoothsRefreshListener(BaseBoothSyncListViewModule module)
  {
    this.module = module;
  }

  public void onRefresh(PullToRefreshLayout pullToRefreshLayout)
  {
    this.module.currentState = BaseBoothSyncModule.REFRESH;
    this.module.getBooths(true, pullToRefreshLayout);
  }

  public void onLoadMore(PullToRefreshLayout pullToRefreshLayout)
  {
    this.module.currentState = BaseBoothSyncModule.LoadMore;
    this.module.getBooths(true, pullToRefreshLayout);
  }
}
