/*
 * Shows a paged list of cash-out records loaded from the server, with pull-to-refresh and
 * load-more. setAndStart creates the adapter and installs both listeners, then requests the first
 * page. Each listener sets currentState before calling getDetails, and that state picks the page
 * to request. On success, notifyPayMent parses the rows and either replaces or extends the shared
 * payMents list that the adapter reads, then closes the matching indicator. A failure keeps the
 * list and only shows the no-data layout when nothing has been loaded yet.
 */
package com.dalrator.sdk.ui.module.wallet;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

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

public class WLSJCashRecord extends SpotliveModule{
	
	/**
	 * A fresh task replaces this on every getDetails call, so only the latest request is held.
	 */
	Task_Body_JsonEntity task_Body_JsonEntity;
	PaymentDetailsAdapter detailsAdapter;
	/**
	 * Request modes stored in currentState; getCurrentPage uses the mode to choose the page, and
	 * notifyPayMent uses it to choose between replace and append.
	 */
	private static final int REFRESH = 1;
	private static final int LoadMore = 2;
	
	int txtSize = DalratorConfSetting.window_title_txtsize-2;
	int currentState = REFRESH;

	/**
	 * firstPage is the page a refresh asks for; nextPage is the page the next load-more asks for
	 * and is reset to firstPage + 1 after every refresh.
	 */
	private int firstPage = 1;
	private int nextPage = firstPage;
	/**
	 * Set from the size of every parsed response, refreshes included, so an empty refresh also
	 * stops load-more until a later response has rows.
	 */
	boolean canLoadMore = false;
	
	class ViewHolder{
		TextView_Login name;
		TextView_Login money;
		TextView_Login orderNumber;
		TextView_Login time;
	}
	
	
	/**
	 * getPayMentList fills only time and name; money and orderNumber stay null, and getView hides
	 * their views.
	 */
	class PayMentDetails{
		public String name;
		public String money;
		public String orderNumber;
		public String time;
	}
	
	List payMents;
	public WLSJCashRecord(Context context) {
		super(context);
		listView = new RefreshListView(context);
		payMents = new ArrayList();
	}

	/**
	 * Closes the indicator that belongs to the current mode: the refresh header or the load-more
	 * footer.
	 */
	private void afterOperationList() {
		if (listView == null) {
			return;
		}
		switch (currentState) {
		case REFRESH:
			listView.onRefreshComplete();
			break;
		case LoadMore:
			listView.hideFooterView();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Example: after a refresh nextPage is 2, so a load-more asks for page 2; if that page has
	 * rows nextPage becomes 3. Any other state yields page 0.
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
		default:
			break;
		}
		return page;
	}
	
	/**
	 * hideDialog is passed straight to the task: the first load passes false, while refresh and
	 * load-more pass true. The response goes to notifyPayMent, so currentState must already be set
	 * when this is called.
	 */
	final void getDetails(boolean hideDialog) {
		task_Body_JsonEntity = new Task_Body_JsonEntity(context);
		String url = DalratorConfSetting.CR_wallet_credit + "?page=" + getCurrentPage()
				+ "&op=PAYREQ&sort=DESC";
		task_Body_JsonEntity.hideDialog(hideDialog);
		task_Body_JsonEntity.setRequestUrl(url, null);
		task_Body_JsonEntity.setResponseListener(new BaseTask.ResponseListener() {
			
			@Override
			public void onSuccess(String response) {
				notifyPayMent(response);
			}
			
			@Override
			public void onFailed(String reason) {
				// A failure keeps the records already loaded and only closes the indicator.
				if (payMents.size() == 0) {
					whenNoData();
				}
				afterOperationList();
			}
		});
		task_Body_JsonEntity.execute();
	}
	
	
	/**
	 * Expects a JSON array of two-element arrays holding a time and a name. Rows of any other
	 * length are dropped: [[t1,n1],[t2,n2,x]] gives one record. A JSONException ends parsing and
	 * returns the rows collected so far.
	 */
	private List getPayMentList(String response){
		List payMentList = new ArrayList();
		try {
			JSONArray jsonArray = new JSONArray(response);
			int length = jsonArray.length();
			for (int i = 0; i < length; i++) {
				JSONArray jsonArray2 = jsonArray.getJSONArray(i);
				PayMentDetails payMentDetails = new PayMentDetails();
				if (jsonArray2.length()  == 2) {
					payMentDetails.time = jsonArray2.getString(0);
					payMentDetails.name = jsonArray2.getString(1);
					payMentList.add(payMentDetails);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return payMentList;
	}
	
	/**
	 * A refresh replaces the whole list, while a load-more adds rows only when the page has some.
	 * Any exception is only printed, so the indicator may then stay open.
	 */
	final void notifyPayMent(final String responseString) {
		try {
			List list = new ArrayList();
			list = getPayMentList(responseString);
			canLoadMore = list.size() > 0;
			switch (currentState) {
			case REFRESH:
				payMents.clear();
				for (int i = 0; i < list.size(); i++) {
					payMents.add(list.get(i));
				}
				nextPage = firstPage + 1;
				break;
			case LoadMore:
				// nextPage advances only when a page returned rows; an empty page ends loading more
				// until the next refresh.
				if (list.size() > 0) {
					nextPage++;
					for (int i = 0; i < list.size(); i++) {
						payMents.add(list.get(i));
					}
				}
				break;
			default:
				break;
			}

			if (payMents.size() == 0) {
				whenNoData();
			} else {
				hideNodataLayout();
			}
			detailsAdapter.notifyDataSetChanged();
			afterOperationList();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void whenNoData() {
		showNodataLayout();
		setNodataDesc("暂无记录");
	}
	
	
	/**
	 * Reads payMents directly, so every change to that list has to be followed by
	 * notifyDataSetChanged, as notifyPayMent does.
	 */
	class PaymentDetailsAdapter extends BaseAdapter{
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
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// Inflates and styles each row view once and keeps the lookups in a ViewHolder tag.
			// Recycled views reuse that tag and only get new text. Order and time text sizes are
			// two below txtSize.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = View.inflate(context, ResourceIndex.getResourceId("R.layout.wlsj_payment"), null);
				viewHolder.name = (TextView_Login)convertView.findViewById(ResourceIndex.getResourceId("R.id.wlsj_payment_name"));
				viewHolder.money = (TextView_Login)convertView.findViewById(ResourceIndex.getResourceId("R.id.wlsj_payment_money"));
				viewHolder.orderNumber = (TextView_Login)convertView.findViewById(ResourceIndex.getResourceId("R.id.wlsj_payment_order"));
				viewHolder.time = (TextView_Login)convertView.findViewById(ResourceIndex.getResourceId("R.id.wlsj_payment_time"));
				
				viewHolder.money.setVisibility(View.GONE);
				viewHolder.orderNumber.setVisibility(View.GONE);
				
				viewHolder.name.setTextSize(txtSize);
				viewHolder.money.setTextSize(txtSize);
				viewHolder.orderNumber.setTextSize(txtSize-2);
				viewHolder.time.setTextSize(txtSize-2);
				
				viewHolder.orderNumber.setTextColor(Color.GRAY);
				viewHolder.time.setTextColor(Color.GRAY);
				
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder)convertView.getTag();
			}
			PayMentDetails payMentDetails = (PayMentDetails)payMents.get(position);
			viewHolder.name.setText(payMentDetails.name);
			viewHolder.time.setText(ShopOrder.getStrTime(payMentDetails.time));
			return convertView;
		}
	}

	@Override
	public void setAndStart(AyTransaction ayTransaction) {
		setTitle("提现记录");
		currentLayout.addView(listView, params);
		// The adapter has to exist before the first response, because notifyPayMent calls
		// notifyDataSetChanged on it.
		detailsAdapter = new PaymentDetailsAdapter(context);
        listView.setAdapter(detailsAdapter);
        getDetails(false);
        
        listView.setOnLoadMoreListener(new RefreshListView.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				// With no more pages it only hides the footer and sends no request, so
				// currentState keeps its last value.
				if (!canLoadMore) {
					listView.hideFooterView();
					return;
				}
				currentState = LoadMore;
				getDetails(true);
			}
		});

		listView.setOnRefreshListener(new RefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				currentState = REFRESH;
				getDetails(true);
			}
		});
	}

			
}
