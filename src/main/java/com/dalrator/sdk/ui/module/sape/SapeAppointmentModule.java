/*
 * Builds an appointment form for one product and places an order to be paid at the shop.
 * setAndStart takes currentProduct, then, if the level row gives a filter, queries products and
 * uses the first result instead; showAppointment then draws the name and price, a time field,
 * contact fields and a submit button, or the no-data view when there is no product. The time comes
 * back through sendInitImageMessage after ChoosTimeActivity. submit checks the fields with
 * checkAppointment, wraps the product as one unit of goods, adds the time and contacts as order
 * options and posts the order to CR_New_Goods_OrderNumber_Cash.
 */
package com.dalrator.sdk.ui.module.sape;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.pay.Goods;
import com.dalrator.sdk.pay.ShoppingPeople;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.tools.AvoidDoubleClick;
import com.dalrator.sdk.tools.merchants.MerchantsProduct;
import com.dalrator.sdk.ui.module.base.merchants.BaseProductDetailsModule;
import com.dalrator.sdk.ui.module.dazibao.DazibaoModule;
import com.dalrator.sdk.ui.module.subsidy.MakeProductOrderTask;
import com.dalrator.sdk.ui.module.subsidy.MerchantsGoodsDetailsModule;
import com.dalrator.sdk.ui.module.suyun.ChoosTimeActivity;
import com.dalrator.sdk.ui.module.suyun.SuyunSubmitTask;
import com.dalrator.sdk.ui.module.suyun.order.OrderSubmitItem;
import com.dalrator.sdk.ui.module.task.MerchantsTask;
import com.dalrator.sdk.ui.module.task.TaskJsonBody;
import com.dalrator.sdk.ui.view.AyDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * An appointment for a product or service (the one its level row names in option8; a row naming
 * none takes currentProduct; product layout 74): its name and price,
 * then the time (ChoosTimeActivity), the name and phone of who comes; the order is made to be paid
 * at the shop.
 */
public class SapeAppointmentModule extends BaseProductDetailsModule {

	MerchantsProduct product;
	TextView time;
	EditText name, phone;
	/**
	 * Kept apart from the time label, whose text has a prefix; submit passes this value to
	 * checkAppointment.
	 */
	String chosenTime = "";

	public SapeAppointmentModule(Context context) {
		super(context);
		mustLogin = true;
	}

	/** What is missing of an appointment; null when it can be made. */
	public static String checkAppointment(String time, String name, String phone) {
		// Each check returns at once, so only the first missing field is reported.
		if (time.trim().length() == 0)
			return "请选择预约时间";
		if (name.trim().length() == 0)
			return "请填写联系人";
		// Seven or more digits only, after trimming: "0351123" passes, "123-4567" and "123456"
		// fail.
		if (!phone.trim().matches("\\d{7,}"))
			return "请填写正确的联系电话";
		return null;
	}

	@Override
	public void setAndStart(AyTransaction transaction) {
		super.setAndStart(transaction);
		setTitle("预约");
		product = currentProduct;
		// a level row names its product in option8, read as the goods page reads it
		String filter = MerchantsGoodsDetailsModule.getFilter(MousekeTools.getItemWithTransaction(transaction));
		// Without a filter the form shows currentProduct, which may be null.
		if (filter == null) {
			showAppointment();
			return;
		}
		MerchantsTask task = new MerchantsTask(context, null, MerchantsTask.GET_PRODUCT, filter, TaskJsonBody.defaultPage);
		task.setMerchantsDataListener(new MerchantsTask.MerchantsDataListener() {
			public void onResult(List<MerchantsProduct> products, String errorCode, int page) {
				// An empty or null result leaves product null, and showAppointment then shows the
				// no-data view.
				product = products != null && products.size() > 0 ? products.get(0) : null;
				showAppointment();
			}
		});
		task.execute();
	}

	final void showAppointment() {
		if (product == null) {
			showNodataLayout();
			return;
		}
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		TextView title = new TextView(context);
		title.setText(product.getName() + "  " + ShoppingPeople.RMB + product.getShowPrice());
		layout.addView(title);
		time = new TextView(context);
		time.setText("预约时间: 请选择");
		time.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Quick repeat taps are ignored; context must be a FragmentActivity here, or the
				// cast fails.
				if (AvoidDoubleClick.clickAble())
					((FragmentActivity) context).startActivityForResult(new Intent(context, ChoosTimeActivity.class),
							DazibaoModule.RESULT_Suyun_Time);
			}
		});
		layout.addView(time);
		name = new EditText(context);
		name.setHint("联系人");
		layout.addView(name);
		phone = new EditText(context);
		phone.setHint("联系电话");
		// Only the keyboard is set to a phone one; checkAppointment still checks the digits.
		phone.setInputType(InputType.TYPE_CLASS_PHONE);
		layout.addView(phone);
		Button submit = new Button(context);
		submit.setText("预约");
		submit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				submit();
			}
		});
		layout.addView(submit);
		currentLayout.addView(layout, params);
	}

	/** The time picked in ChoosTimeActivity. */
	@Override
	public void sendInitImageMessage(String content) {
		super.sendInitImageMessage(content);
		// A null content clears the time, so submit will ask for it again.
		chosenTime = content == null ? "" : content;
		// time is null until showAppointment runs, so a result that arrives before the form exists
		// only sets chosenTime.
		if (time != null)
			time.setText("预约时间: " + chosenTime);
	}

	final void submit() {
		String missing = checkAppointment(chosenTime, name.getText().toString(), phone.getText().toString());
		if (missing != null) {
			AyDialog.showSimpleMsgOnlyOk(context, missing);
			return;
		}
		Goods goods = MerchantsGoodsDetailsModule.getGoodsFromMerchantsGoods(product, null);
		// An appointment is always one unit.
		goods.setGoodsNum(1);
		List goodsList = new ArrayList();
		goodsList.add(goods);
		OrderSubmitItem item = MakeProductOrderTask.getOrderSubmitItem(goodsList, null);
		JSONObject options = new JSONObject();
		try {
			options.put("预约时间", chosenTime);
			options.put("联系人", name.getText().toString().trim());
			options.put("联系电话", phone.getText().toString().trim());
		} catch (Exception e) {
		}
		// The time and contacts travel as order options, trimmed as they were checked.
		item.setOptions(options);
		SuyunSubmitTask task = new SuyunSubmitTask(context, item);
		task.setRequestUrl(DalratorConfSetting.CR_New_Goods_OrderNumber_Cash);
		task.setSuyunSubmitSuccessListener(new SuyunSubmitTask.SuyunSubmitSuccessListener() {
			public void onSuccess(String content, double orderTotal) {
				// After success or failure the form stays as filled; no page is closed.
				AyDialog.showSimpleMsgOnlyOk(context, "预约成功,请按时到店");
			}

			public void onFailed() {
				AyDialog.showSimpleMsgOnlyOk(context, "预约失败");
			}
		});
		task.execute();
	}
}
