package com.dalrator.sdk.ui.module.subsidy.order;

import android.content.Context;

import com.dalrator.myapp.ActivityStack;
import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.tools.merchants.Merchants;
import com.dalrator.sdk.tools.merchants.MerchantsAddress;
import com.dalrator.sdk.ui.module.base.SpotliveModule;
import com.dalrator.sdk.ui.module.subsidy.MerchantsFragment;

/**
 * The shops that install the tyres; the one tapped becomes the install shop of the order being
 * placed, which is then installed there, and the screen closes.
 */
public class SubsidyShopsModule extends SpotliveModule {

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
		String levelId = transaction == null ? "" : "" + transaction.getTransactionId();
		listView = MerchantsFragment.getMerchantsList(context, levelId, new MerchantsFragment.OnMerchantsClickListener() {
			public void onMerchantsClick(Merchants shop) {
				if (SubsidyOrderClass.currentSubsidyOrderClass == null)
					return;
				SubsidyOrderClass.currentSubsidyOrderClass.setInstallStore(getInstallStore(shop));
				SubsidyOrderClass.currentSubsidyOrderClass.setHasInstall(true);
				ActivityStack.removeLastActivity();
			}
		});
		currentLayout.addView(listView, params);
	}
}
