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

import org.json.JSONObject;

/**
 * A shipper posts a goods: its name and route (start and end picked in the place search, with their
 * positions), then the OTHERINFO fields (car type, time, volume, value, message) and its weight in
 * tons. Drivers find it by its route keywords and bid on it.
 */
public class WuliushijiePostGoods extends SpotliveModule {

	/** Icons beside the fields: a square of 1/13 of the screen width. */
	public static int drawableSize = SpotliveTabBarRootActivity.getScreenWidth() / 13;

	static final String[] hints = { "货物名称", "始发地", "目的地", "车型", "用车时间", "货物体积(方)", "货物价值(万元)", "留言(选填)",
			"货物重量(吨)" };

	EditText[] fields = new EditText[hints.length];
	/** The start and end as the place search hands them over, with their positions. */
	SuyunSingleAddressInfo[] stops = { new SuyunSingleAddressInfo(), new SuyunSingleAddressInfo() };
	int picking;

	public WuliushijiePostGoods(Context context) {
		super(context);
		mustLogin = true;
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
		// the start and end are picked in the place search
		for (int i = 0; i < stops.length; i++) {
			final int stop = i;
			fields[i + 1].setFocusable(false);
			fields[i + 1].setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					picking = stop;
					findAddressByMapModule(WuliushijiePostGoods.this);
				}
			});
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
		JSONObject goods = WuliushijieTools.getGoodsJson(values, stops, transaction.getTransactionId());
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
				stops = new SuyunSingleAddressInfo[] { new SuyunSingleAddressInfo(), new SuyunSingleAddressInfo() };
			}

			public void onFailed(String reason) {
				AyDialog.showSimpleMsgOnlyOk(context, "发布失败");
			}
		});
		task.execute();
	}

	/** The place picked for the start or the end. */
	@Override
	public void sendInitImageMessage(String content) {
		super.sendInitImageMessage(content);
		stops[picking] = SuyunSingleAddressInfo.getSingleInfo(content);
		fields[picking + 1].setText(stops[picking].street);
	}
}
