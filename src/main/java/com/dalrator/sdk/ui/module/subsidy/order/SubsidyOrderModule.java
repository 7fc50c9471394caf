package com.dalrator.sdk.ui.module.subsidy.order;

import android.content.Context;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.SpotLiveEngine;
import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.pay.PayModule;

/**
 * The tyre order check: PayModule's order with, on top, the choice between delivery and
 * installation at a shop (picked in SubsidyShopsModule). The choice goes into
 * SubsidyOrderClass.currentSubsidyOrderClass, which the order reads when it is placed.
 */
public class SubsidyOrderModule extends PayModule {

	TextView store;
	RadioButton post, install;

	public SubsidyOrderModule(Context context) {
		super(context);
	}

	@Override
	public void setAndStart(AyTransaction transaction) {
		super.setAndStart(transaction);
		if (SubsidyOrderClass.currentSubsidyOrderClass == null)
			SubsidyOrderClass.currentSubsidyOrderClass = new SubsidyOrderClass();
		final SubsidyOrderClass order = SubsidyOrderClass.currentSubsidyOrderClass;
		RadioGroup way = new RadioGroup(context);
		way.setOrientation(RadioGroup.HORIZONTAL);
		post = new RadioButton(context);
		post.setText("送货上门");
		way.addView(post);
		install = new RadioButton(context);
		install.setText("到店安装");
		way.addView(install);
		(order.isHasInstall() ? install : post).setChecked(true);
		store = new TextView(context);
		currentLayout.addView(way, 0);
		currentLayout.addView(store, 1);
		way.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				boolean installing = group.getChildAt(1).getId() == checkedId;
				// Installation needs a shop: without one, SubsidyShopsModule turns it on once a
				// shop is picked.
				if (installing && order.getInstallStore() == null)
					chooseStore();
				else
					order.setHasInstall(installing);
				showStore();
			}
		});
		store.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				chooseStore();
			}
		});
		showStore();
	}

	final void chooseStore() {
		MousekeTools.displayNextUi(null, null, SpotLiveEngine.FRAME_TYPE_SubsidyShopsModule, "", null,
				SpotLiveEngine.userInfo, context);
	}

	final void showStore() {
		SubsidyOrderClass order = SubsidyOrderClass.currentSubsidyOrderClass;
		store.setVisibility(order.isHasInstall() ? View.VISIBLE : View.GONE);
		SubsidyOrderClass.InstallStore installStore = order.getInstallStore();
		store.setText(installStore == null ? "请选择安装门店" : "安装门店: " + installStore.storeName + "\n"
				+ installStore.storeAddress);
	}

	@Override
	public void spotliveOnResume() {
		super.spotliveOnResume();
		if (store != null) {
			// Back from SubsidyShopsModule without a shop, the radio goes back to delivery.
			(SubsidyOrderClass.currentSubsidyOrderClass.isHasInstall() ? install : post).setChecked(true);
			showStore();
		}
	}
}
