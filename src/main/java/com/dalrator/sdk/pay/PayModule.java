package com.dalrator.sdk.pay;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dalrator.sdk.pay.paymoduleitem.ChooseOption;
import com.dalrator.sdk.pay.paymoduleitem.PayModuleItem;
import com.dalrator.sdk.ui.view.AyDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The order check of the apps that sell the new products: CheckOrderModule's screen with the
 * rows of the server's pay settings (PayModuleItem.orderSubmitJson), whose payment ShoppingPeople
 * sends through the new order interface with the rows' values as the order options. The texts
 * below come from the app's server settings.
 */
public class PayModule extends CheckOrderModule {
	public static String buyingPermission = "";
	public static String firstTimeGetNewestPrice = "";
	public static String lastTimeGetNewestPrice = "";
	public static String validationFails = "";

	List rows = new ArrayList();
	List rowViews = new ArrayList();

	public PayModule(Context context) {
		super(context);
	}

	/**
	 * An input row is a text field, a choose row one button per option (DefaultIndex checked).
	 * pushVC rows name a screen (className) this app does not have, so they are left out.
	 */
	@Override
	void addFormRows(LinearLayout layout) {
		if (PayModuleItem.orderSubmitJson == null)
			return;
		for (Object object : PayModuleItem.getPayModuleItems(PayModuleItem.orderSubmitJson)) {
			PayModuleItem item = (PayModuleItem) object;
			View view;
			if (PayModuleItem.rowType_input.equals(item.rowType)) {
				view = new EditText(context);
			} else if (PayModuleItem.rowType_choose.equals(item.rowType)) {
				RadioGroup group = new RadioGroup(context);
				group.setOrientation(RadioGroup.HORIZONTAL);
				ChooseOption option;
				for (int i = 0; (option = item.getChooseOption(i)) != null; i++) {
					RadioButton button = new RadioButton(context);
					button.setText(option.title);
					group.addView(button);
					button.setChecked(i == item.DefaultIndex);
				}
				view = group;
			} else {
				continue;
			}
			TextView title = new TextView(context);
			title.setText(item.title);
			layout.addView(title);
			layout.addView(view);
			rows.add(item);
			rowViews.add(view);
		}
	}

	private static String rowValue(View view) {
		if (view instanceof EditText)
			return ((EditText) view).getText().toString().trim();
		RadioGroup group = (RadioGroup) view;
		for (int i = 0; i < group.getChildCount(); i++) {
			RadioButton button = (RadioButton) group.getChildAt(i);
			if (button.isChecked())
				return button.getText().toString();
		}
		return "";
	}

	/** An empty required row stops the order with its alert. */
	@Override
	void submitOrder() {
		JSONObject options = new JSONObject();
		for (int i = 0; i < rows.size(); i++) {
			PayModuleItem item = (PayModuleItem) rows.get(i);
			String value = rowValue((View) rowViews.get(i));
			if (item.mustWrite() && value.length() == 0) {
				AyDialog.showSimpleMsgOnlyOk(context, item.alert);
				return;
			}
			if (item.save2Options() && item.targetField != null) {
				try {
					options.put(item.targetField, value);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		if (options.length() > 0 && people.isNewProduct((Goods) people.getBuyShops().get(0)))
			people.payForNewProducts(context, null, options);
		else
			super.submitOrder();
	}

	/**
	 * A new count chosen for a goods while it is being bought is taken over by the same goods
	 * (product, attributes and price group) in the buy list, so the order pays for it.
	 */
	public static void syncSingleGoods(Context context, Goods goods) {
		for (Object object : ShoppingPeople.shoppingPeople.getBuyShops()) {
			Goods bought = (Goods) object;
			if (bought.getPid() == goods.getPid() && bought.getValueSetId() == goods.getValueSetId()
					&& bought.getGroupPricingId() == goods.getGroupPricingId())
				bought.setGoodsNum(goods.getGoodsNum());
		}
	}
}
