/*
 * Shows a goods to bid on and takes the bidder's price and note. setAndStart needs currentProduct
 * set beforehand; without it the screen keeps only its title. The summary comes from getGoodsText,
 * and submit checks the price with getBidPrice, hands the bid to
 * SanjinxingProductSearchModule.sendBiddingRequest and raises WLSJ_UserAssetFragment.refreshBids.
 */
package com.dalrator.sdk.ui.module.wuliushijie;

import android.content.Context;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.tools.merchants.MerchantsProduct;
import com.dalrator.sdk.ui.module.base.SpotliveModule;
import com.dalrator.sdk.ui.module.sanjinxing.SanjinxingProductSearchModule;
import com.dalrator.sdk.ui.module.wuliushijie.lable.WLSJ_UserAssetFragment;
import com.dalrator.sdk.ui.module.wuliushijie.release.WuliushijieGoodsBid;
import com.dalrator.sdk.ui.module.wuliushijie.release.WuliushijieTools;
import com.dalrator.sdk.ui.module.suyun.order.SuyunSingleAddressInfo;
import com.dalrator.sdk.ui.view.AyDialog;

import java.util.List;

/**
 * A driver's bid on a goods (currentProduct): the goods, then his price and note. A bid he gave
 * before (currentGoodsBid) is shown and replaced by the new one.
 */
public class WuliushijieBidding extends SpotliveModule {

	/**
	 * Static and read again at each submit, so changing it while the screen is open changes what
	 * gets bid on.
	 */
	public static MerchantsProduct currentProduct;
	public static WuliushijieGoodsBid currentGoodsBid;

	public WuliushijieBidding(Context context) {
		super(context);
	}

	/** The goods in lines: its route, then name, car type, time, weight and volume. */
	public static String getGoodsText(MerchantsProduct product) {
		StringBuffer sb = new StringBuffer();
		List stops = WuliushijieTools.getAddressListFromProduct(product);
		for (int i = 0; i < stops.size(); i++)
			sb.append(i == 0 ? "" : " - ").append(((SuyunSingleAddressInfo) stops.get(i)).street);
		sb.append("\n").append(product.getName());
		sb.append("\n车型: ").append(WuliushijieTools.getResultOfAttr(product, WuliushijieTools.attr_other, "CARTYPE"));
		sb.append("\n用车时间: ").append(WuliushijieTools.getResultOfAttr(product, WuliushijieTools.attr_other, "USETIME"));
		sb.append("\n重量: ").append(product.getWeightShowForWLSJ());
		sb.append("\n体积: ").append(WuliushijieTools.getResultOfAttr(product, WuliushijieTools.attr_other, "VOLUME"));
		return sb.toString();
	}

	/** The price typed in; 0 when it is not a number above 0. */
	public static double getBidPrice(String input) {
		try {
			// Examples: " 12.5 " gives 12.5, "-3" and "0" give 0, and text that is not a number or
			// a null input throws and gives 0.
			double price = Double.parseDouble(input.trim());
			return price > 0 ? price : 0;
		} catch (Exception e) {
			return 0;
		}
	}

	@Override
	public void setAndStart(AyTransaction transaction) {
		super.setAndStart(transaction);
		setTitle("竞价");
		if (currentProduct == null)
			return;
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		TextView goods = new TextView(context);
		goods.setText(getGoodsText(currentProduct));
		layout.addView(goods);
		final EditText price = new EditText(context);
		price.setHint("您的报价(元)");
		// Decimal digits only; the keyboard offers no minus sign, and getBidPrice still rejects
		// whatever slips through.
		price.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
		final EditText comment = new EditText(context);
		comment.setHint("留言(选填)");
		if (currentGoodsBid != null) {
			// Prefilled from the earlier bid so the driver edits it instead of starting over.
			price.setText("" + currentGoodsBid.price);
			comment.setText(currentGoodsBid.comment);
		}
		layout.addView(price);
		layout.addView(comment);
		Button submit = new Button(context);
		submit.setText("提交报价");
		submit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				double bid = getBidPrice(price.getText().toString());
				// 0 stands for every invalid price, so one check covers empty, negative and
				// non-numeric input.
				if (bid <= 0) {
					AyDialog.showSimpleMsgOnlyOk(context, "请填写正确的竞价价格");
					return;
				}
				// Reuses the earlier bid's id when there is one; otherwise the current time in
				// milliseconds becomes the id.
				String requestId = currentGoodsBid != null ? currentGoodsBid.id : "" + System.currentTimeMillis();
				SanjinxingProductSearchModule.sendBiddingRequest(context, requestId, comment.getText().toString(),
						bid, currentProduct);
				// Set right after the request call, before any reply is known.
				WLSJ_UserAssetFragment.refreshBids = true;
			}
		});
		layout.addView(submit);
		currentLayout.addView(layout, params);
	}
}
