/*
 * Reuses WuliushijieBuyerBids to list the bids on currentProduct, a static set by the opener and
 * cleared in ayRecycle. getProduct gives the base class that product, and a tap on a bid asks for
 * confirmation before confirm posts the bid id and product id to CR_Confirm_product. Only a reply
 * whose err is 0 closes the page.
 */
package com.dalrator.sdk.ui.module.sanjinxing;

import android.content.Context;
import android.widget.Toast;

import com.dalrator.myapp.ActivityStack;
import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.tools.merchants.MerchantsProduct;
import com.dalrator.sdk.ui.module.task.BaseTask;
import com.dalrator.sdk.ui.module.task.Task_Body_JsonEntity;
import com.dalrator.sdk.ui.module.wuliushijie.WuliushijieBuyerBids;
import com.dalrator.sdk.ui.module.wuliushijie.release.WuliushijieGoodsBid;
import com.dalrator.sdk.ui.view.AyDialog;

import org.json.JSONObject;

/**
 * The drivers' bids on one of the user's requests (currentProduct), listed as WuliushijieBuyerBids
 * lists them; the user picks the one he takes, which closes the deal.
 */
public class Sanjinxing_BuyerBidsModule extends WuliushijieBuyerBids {

	/**
	 * Static handoff from SanjinxingUserAssetModule, which sets it before opening this level.
	 */
	public static MerchantsProduct currentProduct;

	public Sanjinxing_BuyerBidsModule(Context context) {
		super(context);
	}

	@Override
	protected MerchantsProduct getProduct() {
		return currentProduct;
	}

	@Override
	protected void onBidClick(final WuliushijieGoodsBid bid) {
		// confirm runs only from the dialog's button; without it nothing is sent.
		AyDialog.showSimpleMsg(context, "选择此报价?", new AyDialog.AyDialogListener() {
			public void afterClick() {
				confirm(bid);
			}
		});
	}

	@Override
	public void setAndStart(AyTransaction transaction) {
		super.setAndStart(transaction);
		setTitle("竞标列表");
	}

	final void confirm(WuliushijieGoodsBid bid) {
		JSONObject json = new JSONObject();
		try {
			json.put("bidId", bid.id);
			json.put("productId", currentProduct.getId());
		} catch (Exception e) {
		}
		Task_Body_JsonEntity task = new Task_Body_JsonEntity(context);
		task.setRequestUrl(DalratorConfSetting.CR_Confirm_product, json);
		task.setResponseListener(new BaseTask.ResponseListener() {
			public void onSuccess(String result) {
				// err 0 closes the page; any other reply, or a failed request, keeps it open with
				// a toast.
				if (SanjinxingProductSearchModule.isOk(result)) {
					Toast.makeText(context, "已选定", Toast.LENGTH_SHORT).show();
					ActivityStack.removeLastActivity();
				} else
					Toast.makeText(context, "提交失败", Toast.LENGTH_SHORT).show();
			}

			public void onFailed(String reason) {
				Toast.makeText(context, "提交失败", Toast.LENGTH_SHORT).show();
			}
		});
		task.execute();
	}

	@Override
	public void ayRecycle() {
		super.ayRecycle();
		// Cleared so a later opening cannot confirm against an earlier product.
		currentProduct = null;
	}
}
