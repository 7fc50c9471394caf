/*
 * Lists products from one endpoint in a pull-to-refresh list, and caches the raw JSON response in
 * preferences so the cached list appears at once on the next start. setAndStart builds the list,
 * loads the cache into showProducts, and then requests fresh data, passing a loading flag that
 * depends on whether the cache had products. On success the response is saved, parsed and swapped
 * into the adapter. checkHasData toggles the no-data view and closes the refresh or load-more
 * animation according to currentState. Tapping a row opens an edit screen chosen by the current
 * app, or the product details.
 */
package com.dalrator.sdk.ui.module.miaomu;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.AdapterView;

import com.dalrator.sdk.engine.CurrentApp;
import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.ResourceIndex;
import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.tools.AvoidDoubleClick;
import com.dalrator.sdk.tools.PreferenceUtil;
import com.dalrator.sdk.tools.merchants.MerchantsProduct;
import com.dalrator.sdk.ui.module.base.SpotliveModule;
import com.dalrator.sdk.ui.module.chucheng.ChuchengReleaseProductModule;
import com.dalrator.sdk.ui.module.sape.SapeReleaseProductModule;
import com.dalrator.sdk.ui.module.task.BaseTask;
import com.dalrator.sdk.ui.module.task.Task_Body_JsonEntity;
import com.dalrator.sdk.ui.view.pulltorefresh.PullToRefreshLayout;
import com.dalrator.sdk.ui.view.pulltorefresh.pullableview.PullableListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MMProductManagerModule extends SpotliveModule {
	
	PullableListView pullableListView;
	
	MMMerchantsProductAdapter explorerGoodsAdapter;
	/**
	 * Holds MerchantsProduct items; each load replaces it with a new list and hands that list to
	 * the adapter.
	 */
	List showProducts = new ArrayList();
	
	private PullToRefreshLayout refreshLayout;
	public static final int REFRESH = 1;
	public static final int LoadMore = 2;
	/**
	 * Tells checkHasData which pull animation to close.
	 */
	public int currentState = REFRESH;

	public MMProductManagerModule(Context c) {
		super(c);
	}
	
	/**
	 * With a null layout only the no-data view is toggled, as in the cache load and the first
	 * start.
	 */
	final void checkHasData(PullToRefreshLayout p){
		if (showProducts.size() == 0) {
			showNodataLayout();
		} else {
			hideNodataLayout();
		}
		if (p != null) {
			switch (currentState) {
			case REFRESH:
				p.refreshFinish(0);
				break;
			case LoadMore:
				p.loadmoreFinish(0);
				break;

			default:
				break;
			}
		}
	}
	
	/**
	 * Fetches the full product list; setAndStart passes showLoading as true when cached products
	 * were already shown, and false otherwise.
	 */
	final void getMcategory(boolean showLoading, final PullToRefreshLayout pullToRefreshLayout) {
		Task_Body_JsonEntity jsonTask = new Task_Body_JsonEntity(context);
		jsonTask.setRequestUrl(
				DalratorConfSetting.CR_get_All_product, 
				null);
		jsonTask.hideDialog(showLoading);
		jsonTask.setResponseListener(new BaseTask.ResponseListener() {
			@Override
			public void onFailed(String msg) {
				// On failure the previous list stays, and only the empty state and the animation
				// are updated.
				checkHasData(pullToRefreshLayout);
			}
			@Override
			public void onSuccess(String respString) {
				// The raw response is cached before parsing, even when it yields no products.
				saveProductsInfo(respString);
				showProducts = getProductList(respString);
				if (explorerGoodsAdapter == null) {
					explorerGoodsAdapter = new MMMerchantsProductAdapter(context);
					explorerGoodsAdapter.setProducts(showProducts);
					pullableListView.setAdapter(explorerGoodsAdapter);
				} else {
					explorerGoodsAdapter.setProducts(showProducts);
					explorerGoodsAdapter.notifyDataSetChanged();
				}
				checkHasData(pullToRefreshLayout);
			}
		});
		jsonTask.executeFirst(taskTag);
	}
	
	/**
	 * Expects a JSON array whose entries carry an "object" field holding the product JSON; entries
	 * without it are skipped. For example, [{"object":{…}},{"x":1}] gives one product, and an
	 * empty or malformed string gives the products parsed so far, possibly none.
	 */
	final List getProductList(String respString){
		List tempList = new ArrayList();
		JSONArray ja;
		try {
			ja = new JSONArray(respString);
			int list_size = ja.length();
			for (int i = 0; i < list_size; i++) {
				JSONObject jo;
				jo = ja.getJSONObject(i);

				if (jo.has("object")) {
					JSONObject object;
					object = new JSONObject(jo.getString("object"));
					MerchantsProduct merchantsProduct = MerchantsProduct.getMerchantsProduct(object);
					tempList.add(merchantsProduct);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return tempList;
	}
	
	private boolean getProductsInfoAndInit(){
		boolean haveInfo = false;
		PreferenceUtil.init(context);
		// Same key that saveProductsInfo writes, so this reads the last successful response.
		String products = PreferenceUtil.getString("miaomu_product_info_all", "");
		showProducts = getProductList(products);
		if(showProducts.size() > 0){
			haveInfo = true;
			if (explorerGoodsAdapter == null) {
				explorerGoodsAdapter = new MMMerchantsProductAdapter(context);
				explorerGoodsAdapter.setProducts(showProducts);
				pullableListView.setAdapter(explorerGoodsAdapter);
			} else {
				explorerGoodsAdapter.setProducts(showProducts);
				explorerGoodsAdapter.notifyDataSetChanged();
			}
			// The cache path only clears the no-data view when it found products; an empty cache
			// leaves the list untouched.
			checkHasData(null);
		}
		return haveInfo;
	}
	
	private void initRefreshListView() {
		refreshLayout = (PullToRefreshLayout) View.inflate(context,
				ResourceIndex.getResourceId("R.layout.personal_space"),
				null);
		currentLayout.addView(refreshLayout, params);
		refreshLayout
				.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {

					@Override
					public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
						// Load more only sets the state and closes the footer at once; it requests
						// no further data.
						currentState = LoadMore;
						pullToRefreshLayout.loadmoreFinish(0);
					}

					@Override
					public void onRefresh(
							PullToRefreshLayout pullToRefreshLayout) {
						currentState = REFRESH;
						getMcategory(true, pullToRefreshLayout);
					}
				});
		pullableListView = (PullableListView) findViewById(refreshLayout,
				ResourceIndex.getResourceId("R.id.personal_space_listview"));
		Drawable dr = new ColorDrawable(Color.GRAY);
		dr.setAlpha(50);

		pullableListView.setDivider(dr);
		pullableListView.setDividerHeight(1);
		pullableListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (AvoidDoubleClick.clickAble()) {
					// Header rows are subtracted so the position indexes showProducts.
					int position2 = position - pullableListView.getHeaderViewsCount();
					// Any exception here, such as an index past the list end, is caught and the
					// tap does nothing.
					try{
						if(CurrentApp.currentAppIsMiaomu()){
							MMReleaseGoodsModule.currentEditProduct = (MerchantsProduct) showProducts.get(position2);
							displayNextLevel(null,null,"10093","",null);
						}else if(CurrentApp.currentAppIsChuchengzhuangyuan_booth() || CurrentApp.currentAppIsLoveTheCity_Booth()){
							ChuchengReleaseProductModule.editProduct = (MerchantsProduct) showProducts.get(position2);
							displayNextLevel(null,null,"10127","",null);
						}else if(CurrentApp.currentAppIsSAPE_booth()){
							SapeReleaseProductModule.editProduct = (MerchantsProduct) showProducts.get(position2);
							displayNextLevel(null,null,"10130","",null);
						}else{
							MerchantsProduct.showProductDetailsById(context,((MerchantsProduct)showProducts.get(position2)).getId()+"");
						}}catch (Exception e) {
						}
				}
			}
		});
	}
	
	/**
	 * Null responses are not stored, so the previous cache survives.
	 */
	final void saveProductsInfo(String products){
		if(products!=null){
			PreferenceUtil.init(context);
			PreferenceUtil.commitString("miaomu_product_info_all", products);
		}
	}
	
	@Override
	public void setAndStart(AyTransaction trans) {
		
		item = MousekeTools.getItemWithTransaction(trans);
		if (item != null)
			setTitle(item.getTitle());
		
		initRefreshListView();		
		if (getProductsInfoAndInit()) {
			getMcategory(true,null);
		}else{
			getMcategory(false,null);
		}
		
		// Runs before the network answer arrives, so an empty cache shows the no-data view until
		// the request succeeds.
		checkHasData(null);
	}
	
	@Override
	public void spotliveOnResume() {
		super.spotliveOnResume();
		if(explorerGoodsAdapter!=null){
			explorerGoodsAdapter.notifyDataSetChanged();
		}
	}

}
