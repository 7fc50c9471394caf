package com.dalrator.sdk.ui.module.subsidy.order;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import com.dalrator.myapp.ActivityStack;
import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.tools.merchants.Merchants;
import com.dalrator.sdk.tools.merchants.MerchantsAddress;
import com.dalrator.sdk.ui.module.base.SpotliveModule;
import com.dalrator.sdk.ui.module.miaomu.MMMerchantAdapter;
import com.dalrator.sdk.ui.module.subsidy.MerchantsFragment;
import com.dalrator.sdk.ui.module.task.BaseTask;
import com.dalrator.sdk.ui.module.task.MerchantsTask;
import com.dalrator.sdk.ui.stage.SpotliveTabBarRootActivity;
import com.dalrator.sdk.ui.view.RefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * The shops that install the tyres; the one tapped becomes the install shop of the order being
 * placed, and the screen closes.
 */
public class SubsidyShopsModule extends SpotliveModule {

	MMMerchantAdapter adapter;
	List shops = new ArrayList();

	public SubsidyShopsModule(Context context) {
		super(context);
	}

	/** The shop as the order sends it: id, name, first address and telephone. */
	public static SubsidyOrderClass.InstallStore getInstallStore(Merchants shop) {
		SubsidyOrderClass.InstallStore store = new SubsidyOrderClass.InstallStore();
		store.id = shop.getId();
		store.storeName = shop.getName();
		store.storePhone = shop.getContactTelephone();
		MerchantsAddress address = shop.getFirstAddress();
		store.storeAddress = address == null ? "" : address.streetAddress;
		return store;
	}

	@Override
	public void setAndStart(AyTransaction transaction) {
		super.setAndStart(transaction);
		setTitle("选择安装门店");
		listView = new RefreshListView(context);
		currentLayout.addView(listView, params);
		adapter = new MMMerchantAdapter(context, SpotliveTabBarRootActivity.getScreenWidth() / 4,
				SpotliveTabBarRootActivity.getScreenWidth() / 80);
		adapter.setItems(shops);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				position -= listView.getHeaderViewsCount();
				if (position < 0 || position >= shops.size() || SubsidyOrderClass.currentSubsidyOrderClass == null)
					return;
				SubsidyOrderClass.currentSubsidyOrderClass.setInstallStore(getInstallStore((Merchants) shops.get(position)));
				ActivityStack.removeLastActivity();
			}
		});
		listView.setOnRefreshListener(new RefreshListView.OnRefreshListener() {
			public void onRefresh() {
				getShops();
			}
		});
		getShops();
	}

	final void getShops() {
		String levelId = transaction == null ? "" : "" + transaction.getTransactionId();
		MerchantsTask task = new MerchantsTask(context, levelId, MerchantsTask.GET_BOOTH, "", -1);
		task.setResponseListener(new BaseTask.ResponseListener() {
			public void onSuccess(String response) {
				shops.clear();
				shops.addAll(Merchants.getMerchants(MerchantsFragment.getMerchantsJsonStr(response)));
				adapter.notifyDataSetChanged();
				listView.onRefreshComplete();
			}

			public void onFailed(String response) {
				listView.onRefreshComplete();
			}
		});
		task.execute();
	}
}
