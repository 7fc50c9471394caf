package com.dalrator.sdk.ui.module.wuliushijie;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.ui.module.base.SpotliveModule;
import com.dalrator.sdk.ui.module.suyun.order.SuyunSingleAddressInfo;
import com.dalrator.sdk.ui.module.task.BaseTask;
import com.dalrator.sdk.ui.module.task.UploadFilesAndMapTask;
import com.dalrator.sdk.ui.module.wuliushijie.lable.WLSJ_UserAssetFragment;
import com.dalrator.sdk.ui.module.wuliushijie.release.WuliushijieTools;
import com.dalrator.sdk.ui.stage.SpotliveTabBarRootActivity;
import com.dalrator.sdk.ui.view.AyDialog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A shipper posts a goods: its name and route, then the OTHERINFO fields (car type, time, volume,
 * value, message) and its weight in tons. Drivers find it by its route keywords and bid on it.
 */
public class WuliushijiePostGoods extends SpotliveModule {

	/** Icons beside the fields: a square of 1/13 of the screen width. */
	public static int drawableSize = SpotliveTabBarRootActivity.getScreenWidth() / 13;

	static final String[] hints = { "货物名称", "始发地", "目的地", "车型", "用车时间", "货物体积(方)", "货物价值(万元)", "留言(选填)",
			"货物重量(吨)" };
	static final String[] otherKeys = { "CARTYPE", "USETIME", "VOLUME", "GOODSVALUE", "MESSAGE" };

	EditText[] fields = new EditText[hints.length];

	public WuliushijiePostGoods(Context context) {
		super(context);
		mustLogin = true;
	}

	/**
	 * The product posted: the values in the order of hints; null when a field but the message is
	 * empty or the weight is no number above 0.
	 */
	public static JSONObject getGoodsJson(String[] values, long categoryId) {
		for (int i = 0; i < values.length; i++)
			if (i != 7 && values[i].trim().equals(""))
				return null;
		double tons;
		try {
			tons = Double.parseDouble(values[8].trim());
		} catch (Exception e) {
			return null;
		}
		if (tons <= 0)
			return null;
		JSONObject jo = new JSONObject();
		try {
			JSONArray stops = new JSONArray();
			for (int i = 1; i <= 2; i++) {
				SuyunSingleAddressInfo stop = new SuyunSingleAddressInfo();
				stop.street = values[i].trim();
				stop.pathStep = "" + i;
				stops.put(stop.toJson());
			}
			JSONObject other = new JSONObject();
			for (int i = 0; i < otherKeys.length; i++)
				other.put(otherKeys[i], values[3 + i].trim());
			JSONArray attrs = new JSONArray();
			attrs.put(new JSONObject().put("label", WuliushijieTools.attr_address).put("value", stops.toString()));
			attrs.put(new JSONObject().put("label", WuliushijieTools.attr_other).put("value", other.toString()));
			jo.put("categoryId", categoryId);
			jo.put("name", values[0].trim());
			jo.put("quantity", 1);
			jo.put("sku", WuliushijieTools.getSku());
			jo.put("weight", tons * 1000);
			jo.put("unit", "kg");
			jo.put("metaKeywords", WuliushijieTools.startTag + values[1].trim() + "-" + WuliushijieTools.endTag
					+ values[2].trim());
			jo.put("valueSet", new JSONObject().put("attrs", attrs));
		} catch (Exception e) {
		}
		return jo;
	}

	@Override
	public void setAndStart(AyTransaction transaction) {
		super.setAndStart(transaction);
		setTitle("发布货源");
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		for (int i = 0; i < hints.length; i++) {
			fields[i] = new EditText(context);
			fields[i].setHint(hints[i]);
			layout.addView(fields[i]);
		}
		Button submit = new Button(context);
		submit.setText("发布");
		submit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				post();
			}
		});
		layout.addView(submit);
		currentLayout.addView(layout, params);
	}

	final void post() {
		String[] values = new String[fields.length];
		for (int i = 0; i < fields.length; i++)
			values[i] = fields[i].getText().toString();
		JSONObject goods = getGoodsJson(values, transaction.getTransactionId());
		if (goods == null) {
			AyDialog.showSimpleMsgOnlyOk(context, "请填写完整的货物信息");
			return;
		}
		Map map = new HashMap();
		map.put("requestData", goods.toString());
		UploadFilesAndMapTask task = new UploadFilesAndMapTask(context, null, map);
		task.setCurrentUrl(DalratorConfSetting.CR_Release_the_product);
		task.setResponseListener(new BaseTask.ResponseListener() {
			public void onSuccess(String result) {
				WLSJ_UserAssetFragment.refreshBids = true;
				Toast.makeText(context, "发布成功", Toast.LENGTH_SHORT).show();
				for (EditText field : fields)
					field.setText("");
			}

			public void onFailed(String reason) {
				AyDialog.showSimpleMsgOnlyOk(context, "发布失败");
			}
		});
		task.execute();
	}
}
