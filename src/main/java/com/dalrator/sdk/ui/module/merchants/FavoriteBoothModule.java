/*
 * Fills the list in two stages. getBooths asks CollectionOperator for the user's collections,
 * takes the comma-separated ids of each favorite-booth collection and starts one hidden
 * MerchantsTask per id. Each task that succeeds appends its booths to showBooths and calls finish
 * again. The list therefore grows as replies come in, in reply order rather than id order.
 */
package com.dalrator.sdk.ui.module.merchants;

import android.content.Context;

import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.tools.collection.CollectionOperator;
import com.dalrator.sdk.tools.collection.ShunfengcheCollection;
import com.dalrator.sdk.tools.merchants.Merchants;
import com.dalrator.sdk.ui.module.base.merchants.BaseBoothListViewAdapter;
import com.dalrator.sdk.ui.module.base.merchants.BaseBoothSyncListViewModule;
import com.dalrator.sdk.ui.module.lazyboss.SimpleBoothItemAdapter;
import com.dalrator.sdk.ui.module.task.BaseTask;
import com.dalrator.sdk.ui.module.task.MerchantsTask;
import com.dalrator.sdk.ui.view.pulltorefresh.PullToRefreshLayout;

import java.util.List;

/**
 * The user's favorite booths (frame type 10134): the ids of the favorite-booth collection on the
 * server, each booth then fetched by its id into the list; a tapped booth opens its page. It needs
 * a logged-in user.
 */
public class FavoriteBoothModule extends BaseBoothSyncListViewModule {

	public FavoriteBoothModule(Context context) {
		super(context);
		mustLogin = true;
	}

	@Override
	public void setAndStart(AyTransaction transaction) {
		super.setAndStart(transaction);
		setTitle("收藏的商家");
		SimpleBoothItemAdapter adapter = new SimpleBoothItemAdapter(context);
		adapter.setTabBarListener(new BaseBoothListViewAdapter.BoothClickListener() {
			public void onBoothClick(Merchants booth) {
				Merchants.showQipeiBoothDetails(context, booth);
			}
		});
		setListAdapter(adapter);
		getBooths(false, null);
	}

	/** All favorites come at once, so loading more loads them again. */
	@Override
	public void getBooths(boolean hideDialog, final PullToRefreshLayout pullToRefreshLayout) {
		currentState = REFRESH;
		CollectionOperator operator = new CollectionOperator(context);
		operator.hideDialog(hideDialog);
		operator.getResponse(context, new CollectionOperator.CollectionResultListener() {
			public void onSuccess(String response) {
				// Emptied only on success; when the collections request fails, the booths already
				// shown stay.
				showBooths.clear();
				List collections = ShunfengcheCollection.getShunfengcheCollections(response);
				for (int i = 0; i < collections.size(); i++) {
					ShunfengcheCollection c = (ShunfengcheCollection) collections.get(i);
					// Example: a value of "12, 34,,56" yields requests for 12, 34 and 56; spaces
					// are trimmed and empty pieces are skipped.
					if (c.isLazyBossBoothFavoriteCollection())
						for (String id : c.getValue().split(","))
							if (id.trim().length() > 0)
								getBooth(id.trim());
				}
				// Runs as soon as the requests are started, before any booth has come back, so the
				// refresh indicator ends while getBooth keeps adding booths.
				finish(pullToRefreshLayout);
			}

			public void onFailed(String result) {
				finish(pullToRefreshLayout);
			}
		});
	}

	final void getBooth(String id) {
		MerchantsTask task = new MerchantsTask(context, id, MerchantsTask.GET_BOOTH, null, 0);
		task.hideDialog(true);
		task.setResponseListener(new BaseTask.ResponseListener() {
			public void onSuccess(String response) {
				showBooths.addAll(Merchants.getMerchantsInOptions(response, false));
				// Passes no layout, so each booth that arrives updates the list without touching a
				// pull-to-refresh view.
				finish(null);
			}

			// A booth that fails to load is left out, and the other booths still show.
			public void onFailed(String response) {
			}
		});
		task.execute();
	}
}
