/*
 * Shows the level's products as trips, searched by start and end place, for two roles. setAndStart
 * builds the filter row and a pull-to-refresh list; the search button, a pull and the first start
 * each call search, which sends the places as key words in a product query and refills products
 * and the adapter together. A row tap goes to showProduct: as a driver (asDriver, which subclasses
 * override) the user enters a price that sendBiddingRequest posts; as a passenger, a trip with
 * free seats is handed to SanjinxingPayProductOfDriverModule through its static field and that
 * page is opened. isOk is also used by other pages to read a reply's err field.
 */
package com.dalrator.sdk.ui.module.sanjinxing;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.SpotLiveEngine;
import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.tools.merchants.MerchantsProduct;
import com.dalrator.sdk.ui.module.base.SpotliveModule;
import com.dalrator.sdk.ui.module.task.BaseTask;
import com.dalrator.sdk.ui.module.task.MerchantsTask;
import com.dalrator.sdk.ui.module.task.Task_Body_JsonEntity;
import com.dalrator.sdk.ui.view.AyButton;
import com.dalrator.sdk.ui.view.AyDialog;
import com.dalrator.sdk.ui.view.AyEditDialog;
import com.dalrator.sdk.ui.view.EditText_Login;
import com.dalrator.sdk.ui.view.RefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 货源筛选: the trips of the level, filtered by start and end. A driver bids on one; a passenger
 * books seats on one (SanjinxingPayProductOfDriverModule).
 */
public class SanjinxingProductSearchModule extends SpotliveModule {

	EditText_Login start, end;
	/**
	 * In row order, matching the adapter, so a tap's position indexes it.
	 */
	List products = new ArrayList();
	ArrayAdapter adapter;

	public SanjinxingProductSearchModule(Context context) {
		super(context);
	}

	/** Whether a tap bids (driver) or books (passenger). */
	boolean asDriver() {
		return SanjinxingTools.isDriverInSanjinxing();
	}

	@Override
	public void setAndStart(AyTransaction transaction) {
		super.setAndStart(transaction);
		LinearLayout main = new LinearLayout(context);
		main.setOrientation(LinearLayout.VERTICAL);
		currentLayout.addView(main, params);
		LinearLayout filter = new LinearLayout(context);
		start = new EditText_Login(context);
		start.setHint("出发地");
		// Width 0 with weight 1 splits the free width evenly between the two fields and leaves the
		// button its own width.
		filter.addView(start, new LinearLayout.LayoutParams(0, -2, 1));
		end = new EditText_Login(context);
		end.setHint("目的地");
		filter.addView(end, new LinearLayout.LayoutParams(0, -2, 1));
		AyButton search = new AyButton(context);
		search.setDefaultView(context);
		search.setText("搜索");
		filter.addView(search);
		main.addView(filter);
		listView = new RefreshListView(context);
		adapter = new ArrayAdapter(context, android.R.layout.simple_list_item_1, new ArrayList());
		listView.setAdapter(adapter);
		// -1 by -1 lets the list take the rest of the page below the filter row.
		main.addView(listView, new LinearLayout.LayoutParams(-1, -1));

		search.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				search();
			}
		});
		listView.setOnRefreshListener(new RefreshListView.OnRefreshListener() {
			public void onRefresh() {
				search();
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Header rows are counted in the position, so they are subtracted; taps on headers
				// or out of range are dropped.
				position -= listView.getHeaderViewsCount();
				if (position >= 0 && position < products.size())
					showProduct(context, (MerchantsProduct) products.get(position), asDriver());
			}
		});
		search();
	}

	/** The filled-in places, ";" separated: "太原;大同", or one alone. */
	public static String getKeyWords(String start, String end) {
		// Example: ("", "大同") gives "大同", ("太原", "") gives "太原", and both empty give an empty
		// string.
		if (start.equals(""))
			return end;
		return end.equals("") ? start : start + ";" + end;
	}

	final void search() {
		String keyWords = getKeyWords(start.getText().toString().trim(), end.getText().toString().trim());
		// The trimmed places go to the product query as its key words, with page -1.
		MerchantsTask task = new MerchantsTask(context, "" + transaction.getTransactionId(), MerchantsTask.GET_PRODUCT,
				keyWords, -1);
		task.setMerchantsDataListener(new MerchantsTask.MerchantsDataListener() {
			@Override
			public void onResult(List<MerchantsProduct> result, String errorCode, int page) {
				listView.onRefreshComplete();
				// A null result keeps the old rows; the refresh indicator has already been stopped
				// above.
				if (result == null)
					return;
				// Copied into a new list, and the adapter rebuilt from it in the same order.
				products = new ArrayList(result);
				adapter.clear();
				for (Object o : products)
					adapter.add(SanjinxingTools.getTripText((MerchantsProduct) o));
				adapter.notifyDataSetChanged();
				if (products.size() == 0) {
					showNodataLayout();
					setNodataDesc("暂无信息");
				} else
					hideNodataLayout();
			}
		});
		task.execute();
	}

	/**
	 * A driver is asked for his price and bids it; a passenger books the trip when it has a free
	 * seat.
	 */
	public static void showProduct(final Context context, final MerchantsProduct product, boolean asDriver) {
		if (asDriver) {
			AyEditDialog.showBiddingDialog(context, new AyEditDialog.AyEditDialogListener() {
				public void afterClick(String input) {
					// Empty or non-numeric input leaves price at 0, which the check below rejects
					// along with negative prices.
					double price = 0;
					try {
						price = Double.parseDouble(input);
					} catch (Exception e) {
					}
					if (price <= 0) {
						AyDialog.showSimpleMsg(context, "请填写正确的竞标价格");
						return;
					}
					// The current time in milliseconds serves as the requestId, and "选我!" is the
					// fixed message.
					sendBiddingRequest(context, System.currentTimeMillis() + "", "选我!", price, product);
				}
			});
		} else if (SanjinxingTools.getSeats(product) <= 0) {
			AyDialog.showSimpleMsgOnlyOk(context, "座位已被抢空,请选择其他车辆");
		} else {
			// Set before the page opens, because SanjinxingPayProductOfDriverModule reads it in
			// setAndStart.
			SanjinxingPayProductOfDriverModule.currentProduct = product;
			MousekeTools.displayNextUi(null, null, SpotLiveEngine.FRAME_TYPE_Sanjinxing_PayProductOfDriverModule, "",
					null, SpotLiveEngine.userInfo, context);
		}
	}

	/** Offers to carry the product at price, with a message; requestId tells one offer from another. */
	public static void sendBiddingRequest(final Context context, String requestId, String message, double price,
			MerchantsProduct product) {
		JSONObject json = new JSONObject();
		try {
			json.put("requestId", requestId);
			json.put("productId", product.getId());
			json.put("price", price);
			json.put("comment", message);
		} catch (Exception e) {
		}
		Task_Body_JsonEntity task = new Task_Body_JsonEntity(context);
		task.setRequestUrl(DalratorConfSetting.CR_bidding_product, json);
		task.setResponseListener(new BaseTask.ResponseListener() {
			public void onSuccess(String result) {
				// A reply that arrives still counts as a failure unless its err field is 0.
				Toast.makeText(context, isOk(result) ? "竞标成功" : "竞标失败", Toast.LENGTH_SHORT).show();
			}

			public void onFailed(String reason) {
				Toast.makeText(context, "竞标失败", Toast.LENGTH_SHORT).show();
			}
		});
		task.execute();
	}

	/** A reply with err 0. */
	static boolean isOk(String result) {
		try {
			// Example: {"err":0} gives true; {"err":1}, a reply without err, or text that is not
			// JSON give false.
			return new JSONObject(result).getInt("err") == 0;
		} catch (Exception e) {
			return false;
		}
	}
}
