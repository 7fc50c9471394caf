package com.dalrator.sdk.ui.module.base.merchants;

import android.content.Context;

import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.tools.merchants.Merchants;
import com.dalrator.sdk.ui.module.base.SpotliveModule;
import com.dalrator.sdk.ui.module.task.BaseTask;
import com.dalrator.sdk.ui.module.task.MerchantsTask;
import com.dalrator.sdk.ui.view.pulltorefresh.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Booths fetched from the server page by page for the keywords of the level (option7's
 * "keywords", or what updateFilter gives): a REFRESH loads the first page in place of the list, a
 * LoadMore appends the next page. The subclass shows showBooths in notifyAdapter.
 */
public abstract class BaseBoothSyncModule extends SpotliveModule {
	public static final int REFRESH = 1;
	public static final int LoadMore = 2;
	public int currentState = REFRESH;
	public int firstPage = 1;
	public int nextPage = firstPage;
	protected String filter = "";
	public List showBooths = new ArrayList();

	public BaseBoothSyncModule(Context context) {
		super(context);
	}

	public abstract void notifyAdapter();

	protected String updateFilter() {
		return filter;
	}

	@Override
	public void setAndStart(AyTransaction transaction) {
		super.setAndStart(transaction);
		item = MousekeTools.getItemWithTransaction(transaction);
		try {
			filter = new JSONObject(item.getOption7()).optString("keywords", filter);
		} catch (Exception e) {
		}
	}

	/** Puts a page of booths into showBooths as the current state says. */
	final void addPage(List page) {
		if (currentState == REFRESH) {
			showBooths.clear();
			nextPage = firstPage + 1;
		} else if (page.size() > 0) {
			nextPage++;
		}
		showBooths.addAll(page);
	}

	public void getBooths(boolean hideDialog, final PullToRefreshLayout pullToRefreshLayout) {
		int page = currentState == REFRESH ? firstPage : nextPage;
		MerchantsTask task = new MerchantsTask(context, null, MerchantsTask.GET_BOOTH, updateFilter(), page);
		task.hideDialog(hideDialog);
		task.setResponseListener(new BaseTask.ResponseListener() {
			public void onSuccess(String response) {
				addPage(Merchants.getMerchantsInOptions(response, false));
				finish(pullToRefreshLayout);
			}

			public void onFailed(String response) {
				finish(pullToRefreshLayout);
			}
		});
		task.execute();
	}

	protected final void finish(PullToRefreshLayout pullToRefreshLayout) {
		notifyAdapter();
		if (showBooths.size() > 0)
			hideNodataLayout();
		else
			showNodataLayout();
		if (pullToRefreshLayout != null) {
			if (currentState == REFRESH)
				pullToRefreshLayout.refreshFinish(0);
			else
				pullToRefreshLayout.loadmoreFinish(0);
		}
	}
}
