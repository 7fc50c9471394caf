package com.dalrator.sdk.ui.module.task;

import android.content.Context;
import android.text.TextUtils;

import com.dalrator.sdk.engine.levelhandler.AyResponse;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.tools.merchants.MerchantsProduct;
import com.dalrator.sdk.tools.merchants.MerchantsProducts;

import java.util.List;

import org.json.JSONObject;

/**
 * Reads booths (operation 4) or products (6: by category, 7: by id or filter) from the cloud
 * (serverUrl_isupdate), with the bodies of TaskJsonBody. A page of -1 (TaskJsonBody.defaultPage)
 * sends no page.
 */
public class MerchantsTask extends Task_Body_JsonEntity {

	public static final int GET_BOOTH = 4;
	public static final int GET_PRODUCT_BY_CATE = 6;
	public static final int GET_PRODUCT = 7;

	private String id;
	private int operation;
	private String filter;
	private int page;
	private MerchantsDataListener merchantsDataListener;
	private com.dalrator.sdk.tools.merchants.MerchantsDataListener dataHandler;

	/**
	 * Each screen overrides the callbacks it needs: onStart before the request, then onSuccess
	 * with the reply or onFailed, and the products of the reply (null on failure) through
	 * onResult and handleResult.
	 */
	public static abstract class MerchantsDataListener {
		public void onStart() {
		}

		public void onSuccess(String result) {
		}

		public void onFailed() {
		}

		public void onResult(List<MerchantsProduct> products, String errorCode, int page) {
		}

		public void handleResult(List data, int page, Object error_info) {
		}
	}

	/**
	 * @param filter for booths the keywords, for products a filter such as "productIds=[1,2]";
	 *            null asks for the booth or product of the id itself
	 */
	public MerchantsTask(Context context, String id, int operation, String filter, int page) {
		super(context);
		this.id = id;
		this.operation = operation;
		this.filter = filter;
		this.page = page;
		setRequestUrl(DalratorConfSetting.serverUrl_isupdate, makeJson());
	}

	public MerchantsTask(String id, int operation, String filter, int page, Context context) {
		this(context, id, operation, filter, page);
	}

	/**
	 * Products of the given categories: new MerchantsTask(c, GET_PRODUCT_BY_CATE, -1, cateIds).
	 */
	public MerchantsTask(Context context, int operation, int page, List ids) {
		this(context, TextUtils.join(",", ids), operation, null, page);
	}

	public void setMerchantsDataListener(MerchantsDataListener listener) {
		merchantsDataListener = listener;
	}

	public void setMerchantsDataListener(com.dalrator.sdk.tools.merchants.MerchantsDataListener listener) {
		dataHandler = listener;
	}

	JSONObject makeJson() {
		JSONObject json;
		if (operation == GET_PRODUCT_BY_CATE) {
			json = TaskJsonBody.json_GetProductWithCategoryIds("categoryIds=[" + id + "]", page);
		} else if (operation == GET_BOOTH) {
			json = filter == null ? TaskJsonBody.json_GetBoothDetailsById(id, null)
					: TaskJsonBody.json_GetBoothWithAddress(filter, null, page,
							id == null || id.equals("") ? 0 : Long.parseLong(id));
		} else {
			json = filter == null ? TaskJsonBody.json_GetProductDetailsById(id)
					: TaskJsonBody.json_GetProductsByFilter(filter, page);
		}
		if (page == TaskJsonBody.defaultPage) {
			json.remove("page");
		}
		return json;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (merchantsDataListener != null) {
			merchantsDataListener.onStart();
		}
	}

	// The products sit in the reply's "options"; null when the reply has none.
	static List getProducts(String content) {
		try {
			return MerchantsProduct.getMerchantsProductsFromStr(new JSONObject(content).getString("options"));
		} catch (Exception e) {
			return null;
		}
	}

	@Override
	protected void onPostExecute(AyResponse result) {
		super.onPostExecute(result);
		boolean ok = result != null && result.getResultCode() == 0;
		String content = result == null ? null : result.getContent();
		List products = ok ? getProducts(content) : null;
		if (merchantsDataListener != null) {
			if (ok) {
				merchantsDataListener.onSuccess(content);
			} else {
				merchantsDataListener.onFailed();
			}
			merchantsDataListener.onResult(products, ok ? null : content, page);
			merchantsDataListener.handleResult(products, page, ok ? null : content);
		}
		if (dataHandler != null) {
			MerchantsProducts data = null;
			if (products != null) {
				data = new MerchantsProducts();
				data.products = products;
			}
			dataHandler.dataHandler(data);
		}
	}
}
