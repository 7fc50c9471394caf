/*
 * A paged list of wallet credit records with pull-to-refresh and load-more. setAndStart attaches a
 * RefreshListView backed by an adapter over payMents and requests the first page. The refresh and
 * load-more listeners set currentState before calling getDetails. That shared state chooses which
 * page to request, how the parsed rows merge into payMents and which list indicator is closed
 * afterwards. Each response is an array of two-element arrays that are read as time and name.
 */
package com.dalrator.sdk.ui.module.wallet;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dalrator.sdk.engine.CurrentApp;
import com.dalrator.sdk.engine.ResourceIndex;
import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.pay.ShopOrder;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.ui.module.base.SpotliveModule;
import com.dalrator.sdk.ui.module.task.BaseTask;
import com.dalrator.sdk.ui.module.task.Task_Body_JsonEntity;
import com.dalrator.sdk.ui.view.RefreshListView;
import com.dalrator.sdk.ui.view.TextView_Login;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class WLSJPaymentDetailsModule extends SpotliveModule {

	/**
	 * Row text is two points below the window title size; order number and time use two points
	 * less again.
	 */
	int txtSize = DalratorConfSetting.window_title_txtsize - 2;
	private static final int REFRESH = 1;
	private static final int LoadMore = 2;
	PaymentDetailsAdapter detailsAdapter;
	/**
	 * Shared by getCurrentPage, notifyPayMent and afterOperationList; the listeners set it before
	 * each getDetails call.
	 */
	int currentState = REFRESH;
	private int firstPage = 1;
	/**
	 * Next page to request on load-more. A refresh resets it to firstPage + 1, and it advances
	 * only when a load-more page returns rows.
	 */
	private int nextPage = firstPage;
	boolean canLoadMore = false;
	List payMents;

	public WLSJPaymentDetailsModule(Context c) {
		super(c);
		// The list view and the backing list are created here so both exist before setAndStart and
		// the adapter read them.
		listView = new RefreshListView(c);
		payMents = new ArrayList();
	}

	class PaymentDetailsAdapter extends BaseAdapter {

		Context context;

		public PaymentDetailsAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			return payMents.size();
		}

		@Override
		public Object getItem(int position) {
			return payMents.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// New rows inflate the layout and cache their views in a ViewHolder tag; recycled rows
			// reuse the tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View
						.inflate(context, ResourceIndex
								.getResourceId("R.layout.wlsj_payment"), null);
				holder.name = (TextView_Login) convertView.findViewById(ResourceIndex
						.getResourceId("R.id.wlsj_payment_name"));
				holder.money = (TextView_Login) convertView.findViewById(ResourceIndex
						.getResourceId("R.id.wlsj_payment_money"));
				holder.orderNumber = (TextView_Login) convertView.findViewById(ResourceIndex
						.getResourceId("R.id.wlsj_payment_order"));
				holder.time = (TextView_Login) convertView.findViewById(ResourceIndex
						.getResourceId("R.id.wlsj_payment_time"));
				// Money and order number stay hidden because the parser fills only time and name.
				holder.money.setVisibility(View.GONE);
				holder.orderNumber.setVisibility(View.GONE);

				holder.name.setTextSize(txtSize);
				holder.money.setTextSize(txtSize);
				holder.orderNumber.setTextSize(txtSize - 2);
				holder.time.setTextSize(txtSize - 2);
				holder.orderNumber.setTextColor(Color.GRAY);
				holder.time.setTextColor(Color.GRAY);

				convertView.setTag(holder);
			}else{
				holder=(ViewHolder) convertView.getTag();
			}

			PayMentDetails payMentDetails = (PayMentDetails) payMents.get(position);
			holder.name.setText(payMentDetails.name);
			// The raw time string from the response is formatted by ShopOrder.getStrTime.
			holder.time.setText(ShopOrder.getStrTime(payMentDetails.time));
			return convertView;
		}

	}

	class PayMentDetails {
		public String time;
		public String name;
		public String orderNumber;
		public String money;
	}

	class ViewHolder {
		TextView_Login name;
		TextView_Login orderNumber;
		TextView_Login time;
		TextView_Login money;
	}

	/**
	 * Closes whichever indicator the current request opened: the refresh header or the load-more
	 * footer.
	 */
	private void afterOperationList() {
		switch (currentState) {
		case REFRESH:
			listView.onRefreshComplete();
			break;
		case LoadMore:
			listView.hideFooterView();
			break;
		}
	}

	/**
	 * After a refresh nextPage is 2, so a load-more requests page 2; if that page has rows, the
	 * next load-more asks for page 3.
	 */
	private int getCurrentPage() {
		int page = 0;
		switch (currentState) {
		case REFRESH:
			page = firstPage;
			break;
		case LoadMore:
			page = nextPage;
			break;
		}
		return page;
	}

	/**
	 * The query differs by app: one variant uses op=creditMoneyAccount, the other op=credit with
	 * descending sort. The dialog flag is passed to hideDialog; every caller here passes false.
	 */
	final void getDetails(boolean dialog) {
		Task_Body_JsonEntity task = new Task_Body_JsonEntity(context);
		String cr_payMent = null;
		if (CurrentApp.currentAppIsYuemei())
			cr_payMent = DalratorConfSetting.CR_wallet_credit + "?page=" + getCurrentPage() + "&op=creditMoneyAccount";
		else
			cr_payMent = DalratorConfSetting.CR_wallet_credit + "?page=" + getCurrentPage() + "&op=credit&sort=DESC";
		task.hideDialog(dialog);
		task.setRequestUrl(cr_payMent, null);
		task.setResponseListener(new BaseTask.ResponseListener() {

			@Override
			public void onSuccess(String sUccess) {
				notifyPayMent(sUccess);
			}

			@Override
			public void onFailed(String failed) {
				// A failure keeps the records already loaded and only closes the indicator.
				if (payMents.size() == 0)
					whenNoData();
				afterOperationList();
			}
		});
		task.executeFirst(taskTag);
	}

	/**
	 * Keeps only inner arrays of length 2, so [["t","a"],["x"]] yields one record. A parse error
	 * stops the loop and returns the rows read so far, and non-array input yields an empty list.
	 */
	private List getPayMentList(String sUccess) {
		List list = new ArrayList();
		try {
			JSONArray array = new JSONArray(sUccess);
			int length = array.length();
			for (int i = 0; i < length; i++) {
				JSONArray jsonArray = array.getJSONArray(i);
				PayMentDetails payMentDetails = new PayMentDetails();
				if(jsonArray.length()==2){
					payMentDetails.time = jsonArray.getString(0);
					payMentDetails.name =   jsonArray.getString(1);
					list.add(payMentDetails);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return list;
	}
	
	/**
	 * A refresh replaces all rows. A load-more appends rows only when the page is non-empty, so
	 * after an empty page nextPage stays put and the next load-more asks for the same page again.
	 */
	final void notifyPayMent(String listString) {
		try {
			List list = new ArrayList();
			list = getPayMentList(listString);
			switch (currentState) {
			case REFRESH:
				payMents.clear();
				for (PayMentDetails details : (List<PayMentDetails>) list)
					payMents.add(details);
				nextPage = firstPage + 1;
				break;

			case LoadMore:
				if (list.size() > 0) {
					nextPage += 1;
					for (PayMentDetails details : (List<PayMentDetails>) list)
						payMents.add(details);
				}
				break;

			default:
				break;
			}
			// The empty-state layout follows the full list, not just the latest page.
			if (payMents.size() == 0)
				whenNoData();
			else
				hideNodataLayout();
			detailsAdapter.notifyDataSetChanged();
			if (listView != null)
				afterOperationList();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	

	private void whenNoData() {
		showNodataLayout();
		setNodataDesc("暂无记录");
	}

	@Override
	public void setAndStart(final AyTransaction ayTransaction) {
		setTitle("收支明细");
		currentLayout.addView(listView, params);
		// The adapter must exist before the first getDetails, because notifyPayMent calls
		// notifyDataSetChanged on it.
		detailsAdapter = new PaymentDetailsAdapter(context);
		listView.setAdapter(detailsAdapter);
		// The first load runs with the initial REFRESH state, so it requests firstPage and
		// replaces the list.
		getDetails(false);
		listView.setOnLoadMoreListener(new RefreshListView.OnLoadMoreListener() {

			@Override
			public void onLoadMore() {
				currentState = LoadMore;
				getDetails(false);
			}
		});

		listView.setOnRefreshListener(new RefreshListView.WZPRefreshListener() {
			@Override
			public void onRefresh() {
				currentState = REFRESH;
				getDetails(false);
			}
		});
	}

}
