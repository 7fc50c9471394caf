/*
 * Fragment that lists the child items of one category picked in MMSearchGoodsDirectory. onCreate
 * reads the arguments written by getFragment there, builds its whole view at once and starts a
 * SyncNextLevelTask. When that task succeeds, the items are loaded from MousekeTools.getShowItems
 * and the adapter is attached. Until then the list stays empty, and it stays empty if the sync
 * fails.
 */
package com.dalrator.sdk.ui.module.miaomu;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.ResourceIndex;
import com.dalrator.sdk.engine.SpotLiveEngine;
import com.dalrator.sdk.ormdb.entities.CoreData.Item;
import com.dalrator.sdk.tools.AvoidDoubleClick;
import com.dalrator.sdk.tools.AyLog;
import com.dalrator.sdk.ui.module.task.BaseTask;
import com.dalrator.sdk.ui.module.task.SyncNextItemsTask;
import com.dalrator.sdk.ui.module.task.SyncNextLevelTask;
import com.dalrator.sdk.ui.stage.SpotliveTabBarRootActivity;
import com.dalrator.sdk.ui.view.RefreshListView;

import java.util.ArrayList;
import java.util.List;

public class MMSearchFragment extends Fragment {
	private int fragment_type;
	private String fragment_theme;
	private Long fragment_parentId, fragment_spotLayout;
	Long fragment_transactionId;
	private LinearLayout mainLayout;
	RefreshListView mainView;
	int iconWidth, layoutPad;
	List mDatas;
	MMItemAdapter itemAdapter;
	private SyncNextItemsTask sync;
	private SyncNextLevelTask levelSync;
	private String typename;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		// typename falls back to an empty string when there are no arguments; the other fields are
		// read from the bundle without that check.
		typename = bundle != null ? bundle.getString("typename") : "";
		fragment_type = getArguments().getInt("fragment_type");
		fragment_theme = bundle.getString("fragment_theme");
		fragment_transactionId = bundle.getLong("fragment_transactionId");
		fragment_parentId = bundle.getLong("fragment_parentId");
		fragment_spotLayout = bundle.getLong("fragment_spotLayout");
		mDatas = new ArrayList();
		// The view is built here rather than in onCreateView, so onCreateView only returns it.
		initMainLayout();
		syncData(false);
	}

	private void initMainLayout() {
		mainLayout = (LinearLayout) View.inflate(getActivity(), ResourceIndex.getResourceId("R.layout.mm_search_fragment"), null);
		mainView = (RefreshListView) mainLayout.findViewById(ResourceIndex.getResourceId("R.id.mm_search_fragment_list"));
		mainView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (AvoidDoubleClick.clickAble() == false)
					return;
				// Header rows are subtracted so that the position indexes mDatas.
				position = position - mainView.getHeaderViewsCount();
				try {
					AyLog.d("JD", "mDatas => " + mDatas.size());
					// Any error, such as a bad index or a wrong element type, is logged and the
					// tap is ignored.
					Item item = (Item) mDatas.get(position);
					Long itemId = item.getItemId();
					Long parentId = item.getParentId();
					MousekeTools.displayNextUi(itemId, parentId, SpotLiveEngine.FRAME_TYPE_MM_SearchGoodsList, "", null, SpotLiveEngine.userInfo, getActivity());
				} catch (Exception e) {
					AyLog.d("JD", e.getMessage());
				}
			}
		});

		iconWidth = SpotliveTabBarRootActivity.getScreenWidth() / 4;
		layoutPad = SpotliveTabBarRootActivity.getScreenWidth() / 80;
		itemAdapter = new MMItemAdapter(getActivity(), iconWidth, layoutPad);

	}

	private void syncData(boolean hasDialog) {

		Item item = MousekeTools.getItemFromItemId(fragment_transactionId, fragment_parentId);
		final SyncNextLevelTask sync = new SyncNextLevelTask(getActivity(), item, 2);
		levelSync = sync;
		sync.hideDialog(hasDialog);
		// The tag is built from the current time, so each sync gets its own tag.
		sync.setTag("" + System.currentTimeMillis());
		sync.setResponseListener(new BaseTask.ResponseListener() {
			public void onSuccess(String res) {
				// mDatas is replaced, not refilled; the click handler reads this new list because
				// it reads the field each time.
				mDatas = MousekeTools.getShowItems(fragment_transactionId, 0, 1);
				itemAdapter.setItems(mDatas);
				// The adapter is attached only once data arrives.
				mainView.setAdapter(itemAdapter);
			}

			public void onFailed(String reason) {

			}
		});

		sync.executeFirst();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Returns the same layout built in onCreate, so the view's state and contents are kept.
		return mainLayout;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops the running sync tasks when the fragment is destroyed.
		MousekeTools.stopAsyncTask(sync);
		MousekeTools.stopAsyncTask(levelSync);
	}
}
