/*
 * Builds a booth's page once tempBooth is set. initMainLayout titles the screen with the booth's
 * name and inflates a pull-to-refresh list. It puts a plain text header from getBoothText above
 * the rows and binds a product adapter to showProducts. Last, it starts loading the booth's
 * categories and products. Pulling sets currentState to REFRESH and pushing sets it to LoadMore;
 * both then call getProducts with the gesture's layout.
 */
package com.dalrator.sdk.ui.module.chucheng;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.dalrator.sdk.engine.ResourceIndex;
import com.dalrator.sdk.tools.merchants.MerchantsAddress;
import com.dalrator.sdk.ui.module.base.merchants.BaseBoothDetailsWithProductsModule;
import com.dalrator.sdk.ui.module.lazyboss.LazyBossAttrProductAdapter;
import com.dalrator.sdk.ui.view.pulltorefresh.PullToRefreshLayout;
import com.dalrator.sdk.ui.view.pulltorefresh.pullableview.PullableListView;

/**
 * 出城's booth page (Merchants.showChuchengBoothDetails): the booth's name, phone and address over
 * the products of its categories, which can be put into the cart.
 */
public class ChuchengBoothDetailsModule extends BaseBoothDetailsWithProductsModule {

	public ChuchengBoothDetailsModule(Context context) {
		super(context);
	}

	/** "name\nphone\ncity street" of the booth, leaving out what it lacks. */
	public String getBoothText() {
		// The leading "" turns a null name into the text "null". Example: name "A", phone "123",
		// city "X" and street null give "A\n123\nX".
		StringBuffer sb = new StringBuffer("" + tempBooth.getName());
		if (tempBooth.getContactTelephone() != null && tempBooth.getContactTelephone().length() > 0)
			sb.append("\n").append(tempBooth.getContactTelephone());
		MerchantsAddress address = tempBooth.getFirstAddress();
		// City and street share one line with no separator. A missing address drops the line, but
		// an address with both parts null still adds an empty line.
		if (address != null)
			sb.append("\n").append(address.city == null ? "" : address.city)
					.append(address.streetAddress == null ? "" : address.streetAddress);
		return sb.toString();
	}

	/** The product rows: put into the cart here, edited in ProductManagerModule. */
	protected LazyBossAttrProductAdapter makeProductAdapter() {
		LazyBossAttrProductAdapter adapter = new LazyBossAttrProductAdapter(context);
		adapter.showProductDetailsAndShowEditNum();
		return adapter;
	}

	@Override
	protected void initMainLayout() {
		setTitle(tempBooth.getName());
		refreshLayout = (PullToRefreshLayout) View.inflate(context,
				ResourceIndex.getResourceId("R.layout.personal_space"), null);
		currentLayout.addView(refreshLayout, params);
		refreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
			public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
				currentState = REFRESH;
				getProducts(true, pullToRefreshLayout);
			}

			public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
				currentState = LoadMore;
				getProducts(true, pullToRefreshLayout);
			}
		});
		pullableListView = (PullableListView) findViewById(refreshLayout,
				ResourceIndex.getResourceId("R.id.personal_space_listview"));
		TextView head = new TextView(context);
		head.setText(getBoothText());
		// The header is added before setAdapter, which ListView requires for addHeaderView on
		// older Android versions.
		pullableListView.addHeaderView(head);
		productAdapter = makeProductAdapter();
		productAdapter.setProducts(showProducts);
		pullableListView.setAdapter(productAdapter);
		// Loading starts last, once the list, header and adapter are ready to show its results.
		getBoothCatesProducts();
	}
}
