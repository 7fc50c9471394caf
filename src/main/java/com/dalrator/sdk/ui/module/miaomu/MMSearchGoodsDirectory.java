/*
 * Two-pane category browser: a list of top-level items with a slide header, and a panel on the
 * right holding an MMSearchFragment for the tapped item. A tap builds a fragment from that item's
 * fields, puts it into flContainer and slides the panel in. A right fling slides the panel out,
 * and the out animation's listener hides it. Load-more removes its own listener while a
 * LoadMoreDataTask runs, and afterLoadMoreData reloads the list and puts the listener back.
 * setAndStart runs the steps in order: layout, header, items, adapter, then the listeners.
 */
package com.dalrator.sdk.ui.module.miaomu;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.ResourceIndex;
import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.ormdb.entities.CoreData.Item;
import com.dalrator.sdk.tools.AvoidDoubleClick;
import com.dalrator.sdk.ui.module.SlideViewModule;
import com.dalrator.sdk.ui.module.base.SpotliveModule;
import com.dalrator.sdk.ui.module.task.LoadMoreDataTask;
import com.dalrator.sdk.ui.module.task.UpdateNewDataTask;
import com.dalrator.sdk.ui.stage.SpotliveTabBarRootActivity;
import com.dalrator.sdk.ui.stage.protocole.UpdateAndLoadMoreInterface;
import com.dalrator.sdk.ui.view.RefreshListView;

import java.util.ArrayList;
import java.util.List;

public class MMSearchGoodsDirectory extends SpotliveModule implements UpdateAndLoadMoreInterface {

	RelativeLayout mainLayout;
	FrameLayout fl_container;
	MMItemAdapter adapter;
	/**
	 * Index into explorerList of the item whose fragment is shown.
	 */
	int currentItem;
	List explorerList;
	int iconWidth, layoutPad;
	LoadMoreDataTask moreDataTask;
	UpdateNewDataTask newDataTask;
	Animation in, out;
	FrameLayout flContainer;// fragment放置的容局
	RelativeLayout.LayoutParams containerP;// FrameLayout的容局参数
	FragmentManager manager;
	MMSearchFragment currentFragment;
	RefreshListView.OnLoadMoreListener loadMoreListener;

	public MMSearchGoodsDirectory(Context c) {
		super(c);
		currentItem = 0;
		// Placeholder only; initMainLayout replaces it with the list from the inflated layout.
		listView = new RefreshListView(c);
		explorerList = new ArrayList();
		iconWidth = SpotliveTabBarRootActivity.getScreenWidth() / 4;
		layoutPad = SpotliveTabBarRootActivity.getScreenWidth() / 80;
		initAnimations();
	}

	public MMSearchGoodsDirectory(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * catagoryId is an index into explorerList, not an id. The bundle keys must match those read
	 * in MMSearchFragment.onCreate, and Integer.parseInt throws if the item's type is not numeric.
	 */
	final MMSearchFragment getFragment(int catagoryId) {
		MMSearchFragment fragment = null;
		if (explorerList == null || explorerList.size() == 0) {

		} else {
			fragment = new MMSearchFragment();
			Bundle bundle = new Bundle();
			Item item = (Item) explorerList.get(catagoryId);
			bundle.putString("typename", item.getTitle());
			bundle.putString("fragment_theme", item.getOption1());
			bundle.putInt("fragment_type", Integer.parseInt(item.getType()));
			bundle.putLong("fragment_transactionId", item.getItemId());
			bundle.putLong("fragment_parentId", item.getParentId());
			bundle.putLong("fragment_spotLayout", item.getSpotLayout());
			fragment.setArguments(bundle);
		}
		return fragment;
	}

	final void hideFlContainer() {
		// View.VISIBLE is 0, so the panel slides out only while it is shown.
		if (flContainer != null && flContainer.getVisibility() + 0 == 0) {
			// The animation listener sets GONE when the out animation ends.
			flContainer.startAnimation(out);
		}
	}

	private void initAnimations() {
		in = AnimationUtils.loadAnimation(context, ResourceIndex.getResourceId("R.anim.in_from_right"));
		out = AnimationUtils.loadAnimation(context, ResourceIndex.getResourceId("R.anim.out_from_right"));

		out.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Setting GONE here lets showFlContainer's GONE check pass on the next tap.
				flContainer.setVisibility(View.GONE);
			}
		});
	}

	private void initItems() {
		explorerList = MousekeTools.getShowItems(transaction.getTransactionId(), 20, 1);
	}

	private void initMainLayout() {
		slideViewModule = new SlideViewModule(context);
		slideViewModule.setPadding(0, 0, 0, 0);
		showSlide();
		hasSlideLayout.setVisibility(View.GONE);
		mainLayout = (RelativeLayout) View.inflate(context, ResourceIndex.getResourceId("R.layout.mm_search_goods_directory"), null);
		currentLayout.addView(mainLayout, params);
		listView = (RefreshListView) findViewById(mainLayout, ResourceIndex.getResourceId("R.id.mm_search_goods_main_list"));

		flContainer = (FrameLayout) findViewById(mainLayout, ResourceIndex.getResourceId("R.id.mm_search_goods_container"));
		// Hidden at once on opening; only a later close slides out.
		flContainer.setVisibility(View.GONE);
		// The panel fills the width to the right of the icon column. Example: with a 1080 px
		// screen, iconWidth is 270 and layoutPad is 13, so the width is 1080 - (270 + 26) = 784.
		containerP = new RelativeLayout.LayoutParams(SpotliveTabBarRootActivity.getScreenWidth() - (iconWidth + layoutPad * 2), RelativeLayout.LayoutParams.FILL_PARENT);
		containerP.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		flContainer.setLayoutParams(containerP);

		initPager();
	}

	private void initPager() {
		// The fallback casts the context, so it needs a FragmentActivity.
		manager = getFragmentManager();
		if (manager == null)
			manager = ((FragmentActivity) context).getSupportFragmentManager();
		// When this runs from setAndStart, explorerList still holds the empty list from the
		// constructor, so getFragment returns null and no fragment is added yet.
		currentFragment = getFragment(currentItem);
		if (currentFragment != null)
			manager.beginTransaction().add(ResourceIndex.getResourceId("R.id.mm_search_goods_container"), currentFragment).commit();
	}

	final void showFlContainer() {
		// View.GONE is 8, so the panel slides in only from the hidden state; a tap while it is
		// visible swaps the fragment without animation.
		if (flContainer != null && flContainer.getVisibility() - 8 == 0) {
			flContainer.setVisibility(View.VISIBLE);
			flContainer.startAnimation(in);
		}
	}

	@Override
	public void afterLoadMoreData() {
		// The whole list is loaded again rather than appended to, and the listener removed in
		// onLoadMore is put back.
		listView.hideFooterView();
		explorerList = MousekeTools.getShowItems(transaction.getTransactionId(), 20, 1);
		adapter.setItems(explorerList);
		adapter.notifyDataSetChanged();
		listView.setOnLoadMoreListener(loadMoreListener);
	}

	@Override
	public void afterUpdateData() {

	}

	@Override
	public void clearChildMemery() {
		super.clearChildMemery();
		// After this, getFragment's null check returns null for any tap.
		if (explorerList != null) {
			explorerList.clear();
			explorerList = null;
		}
		MousekeTools.stopAsyncTask(moreDataTask);
		MousekeTools.stopAsyncTask(newDataTask);
	}

	@Override
	public void setAndStart(AyTransaction transaction) {
		// super.setAndStart runs first because initItems and the load-more task read the
		// transaction.
		super.setAndStart(transaction);
		initMainLayout();
		listView.addHeaderView(slideViewModule);
		initItems();
		adapter = new MMItemAdapter(context, iconWidth, layoutPad);
		adapter.setItems(explorerList);
		listView.setAdapter(adapter);
		listView.setVerticalScrollBarEnabled(false);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (AvoidDoubleClick.clickAble() == false)
					return;
				// Subtracting the header count keeps the slide header from shifting the item
				// index.
				position = position - listView.getHeaderViewsCount();
				currentItem = position;
				MMSearchFragment fragment = getFragment(position);
				if (fragment != null)
					manager.beginTransaction().replace(ResourceIndex.getResourceId("R.id.mm_search_goods_container"), fragment).commit();
				showFlContainer();
			}
		});
		listView.setOnFlingListener(new RefreshListView.OnFlingListener() {

			@Override
			public void onRightFling() {
				hideFlContainer();
				// After the panel closes, the selection returns to the first item.
				currentItem = 0;
			}

		});

		loadMoreListener = new RefreshListView.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				// The listener is removed so that a second scroll to the end cannot start another
				// task before this one finishes.
				listView.setOnLoadMoreListener(null);
				moreDataTask = new LoadMoreDataTask(transaction, context, MMSearchGoodsDirectory.this);
				moreDataTask.executeFirst();
			}
		};
		listView.setOnLoadMoreListener(loadMoreListener);
	}

	@Override
	public void updateList() {
		// Reloads the items from storage before the superclass refreshes the list.
		initItems();
		adapter.setItems(explorerList);
		super.updateList();
	}
}
