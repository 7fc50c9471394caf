package com.dalrator.sdk.ui.module.lazyboss;

import android.content.Context;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.tools.merchants.MerchantsAttribute;
import com.dalrator.sdk.tools.merchants.MerchantsAttributes;
import com.dalrator.sdk.tools.merchants.MerchantsInventory;
import com.dalrator.sdk.tools.merchants.MerchantsProduct;
import com.dalrator.sdk.ui.module.base.SpotliveModule;
import com.dalrator.sdk.ui.module.subsidy.MerchantsGoodsDetailsModule;
import com.dalrator.sdk.ui.module.task.BaseTask;
import com.dalrator.sdk.ui.module.task.UploadFilesAndMapTask;
import com.dalrator.sdk.ui.module.wuliushijie.release.WuliushijieTools;
import com.dalrator.sdk.ui.view.AyDialog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A booth keeper releases a product (operationTag 1) or edits the one handed over (editProduct): its
 * name, the price of a whole package (整件) and, if it is also sold loose, of one piece (零拣), its
 * stock and description. The category is the level's first one (option8) or the edited product's.
 */
public class LazyBossReleaseProductModule extends SpotliveModule {

	public static final String operationTag = "operationTag";
	public static final int operation_add = 1;
	/** The value of the variant sold loose, as the product rows show it. */
	public static final String lingshou = "零拣";
	public static final String zhengjian = "整件";

	public static MerchantsProduct editProduct;

	static final String[] hints = { "商品名称", "整件价格(元)", "零拣价格(元,选填)", "库存", "商品描述" };
	EditText[] fields = new EditText[hints.length];
	MerchantsProduct currentProduct;
	boolean adding = false;

	public LazyBossReleaseProductModule(Context context) {
		super(context);
		mustLogin = true;
	}

	/** A variant is sold loose when one of its attributes says 零拣. */
	public static boolean isLingshou(MerchantsAttributes merchantsGoods) {
		if (merchantsGoods == null || merchantsGoods.getAttributeList() == null)
			return false;
		for (Object o : merchantsGoods.getAttributeList())
			if (lingshou.equals(((MerchantsAttribute) o).value))
				return true;
		return false;
	}

	static JSONObject variant(String value, double price, int quantity) throws Exception {
		JSONArray attrs = new JSONArray().put(new JSONObject().put("key", "规格").put("value", value));
		return new JSONObject().put("price", price).put("quantity", quantity).put("attrs", attrs);
	}

	/**
	 * The product posted from the values in the order of hints; null when the name is empty, a
	 * price is no number above 0 or the stock no whole number. A loose price adds a 零拣 variant
	 * beside the 整件 one.
	 */
	public static JSONObject getProductJson(String[] values, long categoryId, MerchantsProduct edit) {
		String name = values[0].trim();
		double price, loosePrice = 0;
		int quantity;
		try {
			price = Double.parseDouble(values[1].trim());
			if (values[2].trim().length() > 0)
				loosePrice = Double.parseDouble(values[2].trim());
			quantity = Integer.parseInt(values[3].trim());
		} catch (Exception e) {
			return null;
		}
		if (name.length() == 0 || price <= 0 || loosePrice < 0 || (values[2].trim().length() > 0 && loosePrice == 0))
			return null;
		JSONObject jo = new JSONObject();
		try {
			if (edit != null)
				jo.put("id", edit.getId());
			jo.put("categoryId", categoryId);
			jo.put("name", name);
			jo.put("price", price);
			jo.put("quantity", quantity);
			jo.put("description", values[4].trim());
			jo.put("sku", edit != null ? edit.getSku() : WuliushijieTools.getSku());
			if (loosePrice > 0)
				jo.put("inventory", new JSONArray().put(variant(zhengjian, price, quantity))
						.put(variant(lingshou, loosePrice, quantity)));
		} catch (Exception e) {
		}
		return jo;
	}

	@Override
	public void setObject(Object object) {
		super.setObject(object);
		adding = object instanceof JSONObject && ((JSONObject) object).optInt(operationTag) == operation_add;
	}

	/** The product handed over to be edited; null to release a new one. */
	protected MerchantsProduct getEditProduct() {
		return editProduct;
	}

	/** The category of the product: the edited one's, else the level's first (option8). */
	long getCategoryId() {
		if (currentProduct != null)
			return currentProduct.getCloudCategoryId();
		try {
			return new JSONArray(item.getOption8()).getLong(0);
		} catch (Exception e) {
			return 0;
		}
	}

	@Override
	public void setAndStart(AyTransaction transaction) {
		super.setAndStart(transaction);
		item = MousekeTools.getItemWithTransaction(transaction);
		currentProduct = adding ? null : getEditProduct();
		setTitle(currentProduct == null ? "发布商品" : "编辑商品");
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		for (int i = 0; i < hints.length; i++) {
			fields[i] = new EditText(context);
			fields[i].setHint(hints[i]);
			if (i > 0 && i < 4)
				fields[i].setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
			layout.addView(fields[i]);
		}
		if (currentProduct != null) {
			fields[0].setText(currentProduct.getName());
			fields[1].setText("" + currentProduct.getShowPrice());
			MerchantsInventory inventory = currentProduct.getInventory();
			if (inventory != null && inventory.getAttributesList() != null)
				for (Object o : inventory.getAttributesList())
					if (isLingshou((MerchantsAttributes) o))
						fields[2].setText(MerchantsGoodsDetailsModule.getGoodsFromMerchantsGoods(currentProduct,
								(MerchantsAttributes) o).getGoodsPrice());
			if (inventory != null && inventory.getDefaultInventory() != null)
				fields[3].setText("" + inventory.getDefaultInventory().quantity);
			fields[4].setText(currentProduct.getDescription());
		}
		Button submit = new Button(context);
		submit.setText("提交");
		submit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				release();
			}
		});
		layout.addView(submit);
		currentLayout.addView(layout, params);
	}

	final void release() {
		String[] values = new String[fields.length];
		for (int i = 0; i < fields.length; i++)
			values[i] = fields[i].getText().toString();
		JSONObject product = getProductJson(values, getCategoryId(), currentProduct);
		if (product == null) {
			AyDialog.showSimpleMsgOnlyOk(context, "请填写正确的商品名称、价格和库存");
			return;
		}
		Map map = new HashMap();
		map.put("requestData", product.toString());
		UploadFilesAndMapTask task = new UploadFilesAndMapTask(context, null, map);
		task.setCurrentUrl(DalratorConfSetting.CR_Release_the_product);
		task.setResponseListener(new BaseTask.ResponseListener() {
			public void onSuccess(String result) {
				Toast.makeText(context, "提交成功", Toast.LENGTH_SHORT).show();
			}

			public void onFailed(String reason) {
				AyDialog.showSimpleMsgOnlyOk(context, "提交失败");
			}
		});
		task.execute();
	}

	@Override
	public void ayRecycle() {
		super.ayRecycle();
		editProduct = null;
	}
}
