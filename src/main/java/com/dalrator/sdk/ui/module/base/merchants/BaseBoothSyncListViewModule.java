/*
 * Booth list screen on top of BaseBoothSyncModule. After the parent's setup, setAndStart inflates
 * a pull-to-refresh list inside a merchant-search layout, hides that layout's search header and
 * adds the whole to the module's current layout. Refresh gestures go to BoothsRefreshListener.
 * pullableListView exists only after setAndStart, so setListAdapter and setListViewDividerHeight
 * must be called after it, and notifyAdapter, which feeds showBooths to the adapter, only after
 * setListAdapter.
 */
package com.dalrator.sdk.ui.module.base.merchants;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.LinearLayout;

import com.dalrator.sdk.engine.ResourceIndex;
import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.ui.stage.SpotliveTabBarRootActivity;
import com.dalrator.sdk.ui.view.pulltorefresh.PullToRefreshLayout;
import com.dalrator.sdk.ui.view.pulltorefresh.pullableview.PullableListView;

public class BaseBoothSyncListViewModule extends BaseBoothSyncModule
{
  /**
   * Search header, set to GONE in initMainLayout; public, so it can be made visible again from
   * outside.
   */
  public LinearLayout headLayout;
  private LinearLayout mainLayout;
  private LinearLayout bodyLayout;
  private PullToRefreshLayout refreshLayout;
  private PullableListView pullableListView;
  private BaseBoothListViewAdapter listViewAdapter;

  public BaseBoothSyncListViewModule(Context context)
  {
    super(context);
  }

  public void notifyAdapter()
  {
    this.listViewAdapter.setItems(this.showBooths);
    this.listViewAdapter.notifyDataSetChanged();
  }

  private void initRefreshListView()
  {
    this.refreshLayout = ((PullToRefreshLayout)View.inflate(this.context, ResourceIndex.getResourceId("R.layout.personal_space"), null));

    this.refreshLayout.setOnRefreshListener(new BoothsRefreshListener(this));

    this.pullableListView = ((PullableListView)findViewById(this.refreshLayout, ResourceIndex.getResourceId("R.id.personal_space_listview")));
    Drawable divider = new ColorDrawable(Color.GRAY);
    // Alpha 50 out of 255 makes the gray divider faint.
    divider.setAlpha(50);

    // Divider thickness follows screen width with integer division, e.g. a 1080 px wide screen
    // gives 13 px.
    int dividerHeight = SpotliveTabBarRootActivity.getScreenWidth() / 80;

    this.pullableListView.setDivider(divider);
    this.pullableListView.setDividerHeight(dividerHeight);
  }

  private void initMainLayout()
  {
    initRefreshListView();

    this.mainLayout = ((LinearLayout)View.inflate(this.context, ResourceIndex.getResourceId("R.layout.merchants_search_by_key"), null));

    this.headLayout = ((LinearLayout)findViewById(this.mainLayout, ResourceIndex.getResourceId("R.id.merchants_search_by_keys_layout")));
    // 8 is View.GONE, so the header takes no space in the layout.
    this.headLayout.setVisibility(8);

    this.bodyLayout = ((LinearLayout)findViewById(this.mainLayout, ResourceIndex.getResourceId("R.id.merchants_list_layout")));

    // The refresh layout must be inflated before this point, which is why initRefreshListView runs
    // first.
    this.bodyLayout.addView(this.refreshLayout);

    this.currentLayout.addView(this.mainLayout, this.params);
  }

  public void setAndStart(AyTransaction transaction)
  {
    super.setAndStart(transaction);

    initMainLayout();
  }

  public void setListAdapter(BaseBoothListViewAdapter listViewAdapter)
  {
    this.listViewAdapter = listViewAdapter;
    this.pullableListView.setAdapter(this.listViewAdapter);
  }

  public void setListViewDividerHeight(int height)
  {
    this.pullableListView.setDividerHeight(height);
  }

  protected String updateFilter()
  {
    return this.filter;
  }
}
