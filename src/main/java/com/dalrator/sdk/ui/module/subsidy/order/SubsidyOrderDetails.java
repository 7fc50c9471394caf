package com.dalrator.sdk.ui.module.subsidy.order;

import android.content.Context;
import android.widget.TextView;

import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.neworder.NormalOrderDetailsModule;

/**
 * A tyre order (NormalOrderDetailsModule.orderClass): NormalOrderDetailsModule's details and, for
 * an order to be installed, the install shop kept with it on the device.
 */
public class SubsidyOrderDetails extends NormalOrderDetailsModule {

	public SubsidyOrderDetails(Context context) {
		super(context);
	}

	@Override
	public void setAndStart(AyTransaction transaction) {
		super.setAndStart(transaction);
		if (orderClass == null)
			return;
		SubsidyOrderClass order = SubsidyOrderClass.getSubsidyOrder(orderClass.orderSerialNumber, context);
		if (order == null || !order.isHasInstall() || order.getInstallStore() == null)
			return;
		SubsidyOrderClass.InstallStore store = order.getInstallStore();
		TextView storeTxt = new TextView(context);
		storeTxt.setText("安装门店: " + store.storeName + "\n" + store.storeAddress + "  " + store.storePhone);
		currentLayout.addView(storeTxt, 0);
	}
}
