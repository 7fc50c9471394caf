/*
 * Robolectric test of PayModule's order check, whose rows come from PayModuleItem.orderSubmitJson.
 * Set-up runs in order: resources are mounted, the engine and display metrics are set and the JSON
 * is filled before the module builds its UI, then a transaction starts it and submitOrder
 * validates the rows.
 */
package com.dalrator.sdk.pay;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.TextView;

import com.dalrator.apps.quanminmianfeibao.R;
import com.dalrator.sdk.engine.ResourceIndex;
import com.dalrator.sdk.engine.SpotLiveEngine;
import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.pay.paymoduleitem.PayModuleItem;
import com.dalrator.sdk.ui.stage.SpotliveTabBarRootActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The rows of the server's pay settings on the order check. */
@RunWith(RobolectricTestRunner.class)
public class PayModuleTest {

	@Test
	public void anEmptyRequiredRowStopsTheOrderWithItsAlert() throws Exception {
		ResourceIndex.mountRessources("com.dalrator.apps.quanminmianfeibao.R");
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		new SpotLiveEngine(activity.getApplication());
		SpotliveTabBarRootActivity.dm = activity.getResources().getDisplayMetrics();
		// One required input row whose field stays empty; its alert text is what submitting must
		// show.
		PayModuleItem.orderSubmitJson = new JSONObject("{\"paySettingArray\":[{\"rowType\":\"input\","
				+ "\"title\":\"Name\",\"alert\":\"Name please\",\"Required\":1,\"TargetField\":\"name\"}]}");
		PayModule module = new PayModule(activity);
		module.initSpotliveModuleUi();
		module.setAndStart(new AyTransaction(1L, 0L));

		// Submitting with the required field blank is expected to open a dialog whose message is
		// that row's alert, not to send the order.
		module.submitOrder();
		TextView message = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.aydialog_message);
		assertEquals("Name please", message.getText().toString());
	}
}
