package com.dalrator.sdk.ui.module.sanjinxing;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import com.dalrator.myapp.ActivityStack;
import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.helpers.UserInfo;
import com.dalrator.sdk.pay.ShoppingPeople;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.tools.merchants.MerchantsProduct;
import com.dalrator.sdk.ui.module.base.SpotliveModule;
import com.dalrator.sdk.ui.module.task.BaseTask;
import com.dalrator.sdk.ui.module.task.Task_Body_JsonEntity;
import com.dalrator.sdk.ui.view.AyDialog;
import com.dalrator.sdk.ui.view.RefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The drivers' bids on one of the user's requests (currentProduct); the user picks the one he
 * takes, which closes the deal.
 */
public class Sanjinxing_BuyerBidsModule extends SpotliveModule {

	public static MerchantsProduct currentProduct;

	List bids = new ArrayList();
	ArrayAdapter adapter;

	public Sanjinxing_BuyerBidsModule(Context context) {
		super(context);
	}

	/** The bids of a JSON array; none for other text. */
	public static List getBids(String json) {
		List list = new ArrayList();
		try {
			JSONArray array = new JSONArray(json);
			for (int i = 0; i < array.length(); i++)
				list.add(array.getJSONObject(i));
		} catch (Exception e) {
		}
		return list;
	}

	/** "¥price  bidder  message". */
	public static String getBidText(JSONObject bid) {
		String name = "";
		if (bid.has("seller")) {
			UserInfo seller = UserInfo.getUserInfo(bid.optString("seller"));
			if (seller != null)
				name = seller.getShowName();
		}
		return ShoppingPeople.RMB + bid.optDouble("price", 0) + "  " + name + "  " + bid.optString("comment", "");
	}

	@Override
	public void setAndStart(AyTransaction transaction) {
		super.setAndStart(transaction);
		setTitle("竞标列表");
		if (currentProduct == null)
			return;
		listView = new RefreshListView(context);
		adapter = new ArrayAdapter(context, android.R.layout.simple_list_item_1, new ArrayList());
		listView.setAdapter(adapter);
		currentLayout.addView(listView, params);
		listView.setOnRefreshListener(new RefreshListView.OnRefreshListener() {
			public void onRefresh() {
				getBidsOfProduct();
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				position -= listView.getHeaderViewsCount();
				if (position < 0 || position >= bids.size())
					return;
				final JSONObject bid = (JSONObject) bids.get(position);
				AyDialog.showSimpleMsg(context, "选择此报价?", new AyDialog.AyDialogListener() {
					public void afterClick() {
						confirm(bid);
					}
				});
			}
		});
		getBidsOfProduct();
	}

	final void getBidsOfProduct() {
		Task_Body_JsonEntity task = new Task_Body_JsonEntity(context);
		task.setRequestUrl(DalratorConfSetting.CR_buyer_bids_product + "?pid=" + currentProduct.getId(), null);
		task.setResponseListener(new BaseTask.ResponseListener() {
			public void onSuccess(String result) {
				bids = getBids(result);
				adapter.clear();
				for (Object o : bids)
					adapter.add(getBidText((JSONObject) o));
				adapter.notifyDataSetChanged();
				listView.onRefreshComplete();
				if (bids.size() == 0) {
					showNodataLayout();
					setNodataDesc("暂无竞标");
				} else
					hideNodataLayout();
			}

			public void onFailed(String reason) {
				listView.onRefreshComplete();
			}
		});
		task.execute();
	}

	final void confirm(JSONObject bid) {
		JSONObject json = new JSONObject();
		try {
			json.put("bidId", bid.optString("id"));
			json.put("productId", currentProduct.getId());
		} catch (Exception e) {
		}
		Task_Body_JsonEntity task = new Task_Body_JsonEntity(context);
		task.setRequestUrl(DalratorConfSetting.CR_Confirm_product, json);
		task.setResponseListener(new BaseTask.ResponseListener() {
			public void onSuccess(String result) {
				if (SanjinxingProductSearchModule.isOk(result)) {
					Toast.makeText(context, "已选定", Toast.LENGTH_SHORT).show();
					ActivityStack.removeLastActivity();
				} else
					Toast.makeText(context, "提交失败", Toast.LENGTH_SHORT).show();
			}

			public void onFailed(String reason) {
				Toast.makeText(context, "提交失败", Toast.LENGTH_SHORT).show();
			}
		});
		task.execute();
	}

	@Override
	public void ayRecycle() {
		super.ayRecycle();
		currentProduct = null;
	}
}
