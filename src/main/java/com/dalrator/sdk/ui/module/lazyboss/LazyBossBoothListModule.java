package com.dalrator.sdk.ui.module.lazyboss;

import android.content.Context;

import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.tools.merchants.Merchants;
import com.dalrator.sdk.ui.module.base.merchants.BaseBoothListViewAdapter;
import com.dalrator.sdk.ui.module.base.merchants.BaseBoothSyncListViewModule;

/**
 * 懒掌柜's booths of a level (list layout 78), pulled and paged; a tapped booth opens its page with
 * its products.
 */
public class LazyBossBoothListModule extends BaseBoothSyncListViewModule {

	public LazyBossBoothListModule(Context context) {
		super(context);
	}

	/** Opens the page of a tapped booth. */
	public void showBooth(Merchants booth) {
		Merchants.showChuchengBoothDetails(context, booth.getId());
	}

	@Override
	public void setAndStart(AyTransaction transaction) {
		super.setAndStart(transaction);
		SimpleBoothItemAdapter adapter = new SimpleBoothItemAdapter(context);
		adapter.setTabBarListener(new BaseBoothListViewAdapter.BoothClickListener() {
			public void onBoothClick(Merchants booth) {
				showBooth(booth);
			}
		});
		setListAdapter(adapter);
		getBooths(false, null);
	}
}
