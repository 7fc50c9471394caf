/*
 * Shows one category's products in a RefreshListView through a LazyBossAttrProductAdapter. The
 * view and adapter are built in onCreate, so showCloudProduct and setLazyBossShoppingCatListener
 * only apply when called before it, and onCreateView returns that same view. Each time the
 * fragment becomes visible to the user, products are fetched again and replace the list's
 * contents.
 */
package com.dalrator.sdk.ui.module.lazyboss;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalrator.sdk.tools.merchants.MerchantsData;
import com.dalrator.sdk.tools.merchants.MerchantsDataListener;
import com.dalrator.sdk.tools.merchants.MerchantsProducts;
import com.dalrator.sdk.ui.module.task.MerchantsTask;
import com.dalrator.sdk.ui.view.RefreshListView;

import java.util.ArrayList;
import java.util.List;

public class LazyBossProductFragment extends Fragment {

	LazyBossAttrProductAdapter lbProductAdapter;

	List showProducts;

	private String categoryId;
	private RefreshListView refreshListView;

	public LazyBossProductFragment() {
	}

	private String taskTag;

	private void getProducts(boolean hideDialog) {
		// Results overwrite showProducts in place, which is the same list the adapter holds, and
		// the adapter is then notified.
		MerchantsTask aTask = new MerchantsTask(getActivity(), categoryId, 6,
				null, -1);
		aTask.hideDialog(hideDialog);
		aTask.setMerchantsDataListener(new MerchantsDataListener() {

			@Override
			public void dataHandler(MerchantsData result) {
				showProducts.clear();
				showProducts.addAll(((MerchantsProducts) result).products);
				lbProductAdapter.setProducts(showProducts);
				lbProductAdapter.notifyDataSetChanged();
			}
		});
		aTask.executeFirst(taskTag);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle arguments = getArguments();
		// Without arguments the category id is empty and the task tag is null.
		categoryId = arguments != null ? arguments.getString("categoryId") : "";
		taskTag = arguments != null ? arguments.getString("taskTag") : null;
		showProducts = new ArrayList();
		initMainLayout();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return refreshListView;
	}

	private LazyBossShoppingCatListener catListener;

	private void initMainLayout() {
		refreshListView = new RefreshListView(getActivity());
		lbProductAdapter = new LazyBossAttrProductAdapter(getActivity());
		// When cloud products are shown, a tap opens the product for editing; otherwise a tap
		// shows details and quantity boxes are visible.
		if (showCloudProduct)
			lbProductAdapter.canEditProductDetails();
		else
			lbProductAdapter.showProductDetailsAndShowEditNum();
		if (catListener != null)
			lbProductAdapter.setShoppingCatListener(catListener);
		lbProductAdapter.setProducts(showProducts);
		refreshListView.setAdapter(lbProductAdapter);
	}

	public void setLazyBossShoppingCatListener(
			LazyBossShoppingCatListener catListener) {
		this.catListener = catListener;

	}

	boolean showCloudProduct = false;

	public interface LazyBossShoppingCatListener {
		public void onUpdateCate();
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Runs on every switch to visible, so coming back to this page fetches again with the
		// loading dialog shown.
		if (getUserVisibleHint()) {
			getProducts(false);
		}
	}

	public void showCloudProduct(boolean showCloudProduct) {
		this.showCloudProduct = showCloudProduct;
	}

}
