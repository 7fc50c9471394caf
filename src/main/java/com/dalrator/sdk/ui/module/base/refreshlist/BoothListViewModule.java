/*
 * Shows a pull-to-refresh list of booths fetched by keyword and page. setAndStart installs a
 * BoothAdapter and makes the first request. getData sends a MerchantsTask GET_BOOTH request for
 * the current keywords and page. On success it hands the parsed booths to the ListViewModule base;
 * on failure it signals that instead. In both cases it then passes the base the layout of the pull
 * gesture that asked, if any. Each row draws one Merchants and opens that booth's details when
 * tapped.
 */
package com.dalrator.sdk.ui.module.base.refreshlist;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.ResourceIndex;
import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.tools.AvoidDoubleClick;
import com.dalrator.sdk.tools.imagecache.SpotliveImageView;
import com.dalrator.sdk.tools.merchants.Merchants;
import com.dalrator.sdk.tools.merchants.MerchantsImage;
import com.dalrator.sdk.ui.module.task.BaseTask;
import com.dalrator.sdk.ui.module.task.MerchantsTask;
import com.dalrator.sdk.ui.view.pulltorefresh.PullToRefreshLayout;

/**
 * The booths of the level's keywords (list layout 134), in the pull-to-refresh list with its
 * keyword header: each row is a booth with its picture and name, and a tap opens the booth.
 */
public class BoothListViewModule extends ListViewModule {

	public BoothListViewModule(Context context) {
		super(context);
	}

	@Override
	public void setAndStart(AyTransaction transaction) {
		super.setAndStart(transaction);
		setListAdapter(new BoothAdapter(context));
		// false leaves the task's dialog shown for the first load, and null means no pull gesture
		// is waiting to be ended.
		getData(false, null);
	}

	@Override
	public void getData(boolean hideDialog, final PullToRefreshLayout pullToRefreshLayout) {
		MerchantsTask task = new MerchantsTask(context, null, MerchantsTask.GET_BOOTH, getKeyWordsStr(), getCurrentPage());
		task.hideDialog(hideDialog);
		task.setResponseListener(new BaseTask.ResponseListener() {
			public void onSuccess(String response) {
				notifySuccessResult(Merchants.getMerchantsInOptions(response, false));
				// Both branches pass the gesture's layout on, so a pending refresh or load-more is
				// handed back to the base whatever the outcome.
				afterOperationList(pullToRefreshLayout);
			}

			public void onFailed(String response) {
				notifyFailedResult();
				afterOperationList(pullToRefreshLayout);
			}
		});
		task.execute();
	}

	class BoothAdapter extends ListAdapter {
		BoothAdapter(Context context) {
			super(context);
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled, so a reused convertView keeps its inflated layout. Every field
			// and the click listener are rebound below, so a row never keeps the previous booth.
			if (convertView == null)
				convertView = View.inflate(context, ResourceIndex.getResourceId("R.layout.simple_booth_item"), null);
			final Merchants booth = (Merchants) getItem(position);
			MerchantsImage.showPimgthumb(booth.getFirstImg(),
					(SpotliveImageView) convertView.findViewById(ResourceIndex.getResourceId("R.id.simple_booth_item_icon")));
			((TextView) convertView.findViewById(ResourceIndex.getResourceId("R.id.simple_booth_item_name"))).setText(booth.getName());
			((TextView) convertView.findViewById(ResourceIndex.getResourceId("R.id.simple_booth_item_enter"))).setText(booth.getLable());
			((ImageView) convertView.findViewById(ResourceIndex.getResourceId("R.id.simple_booth_item_right")))
					.setImageResource(MousekeTools.getRightIconRes());
			// The listener captures this position's booth and is replaced each time the row is
			// rebound.
			convertView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (AvoidDoubleClick.clickAble())
						Merchants.showQipeiBoothDetails(context, booth);
				}
			});
			return convertView;
		}
	}
}
