/*
 * Parses a product's stock settings from a JSON object string: its own numeric fields, a nested
 * default stock record parsed by MerchantsBaseInventory, and an other list parsed by
 * MerchantsAttributes.
 */
package com.dalrator.sdk.tools.merchants;

import java.io.Serializable;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MerchantsInventory implements Serializable {
	private static final long serialVersionUID = 1L;
	// <id>33</id>
	// <manageStock>0</manageStock>
	// <quantity>1</quantity>
	// <minimumQty>1</minimumQty>
	// <maximumQty>1</maximumQty>
	// <quantityUnit>个</quantityUnit>
	// <outOfStock>0</outOfStock>
	// <default>
	// {"id":"","manageStock":null,"quantity":null,"minimumQty":null,"maximumQty":null,"quantityUnit":"","outOfStock":null}
	// </default>
	// <other>
	// [{"id":33,"manufacturerId":"1231","skuId":"","manageStock":0,"quantity":1,"minimumQty":1,"maximumQty":1,"quantityUnit":"个","outOfStock":0,"attrs":[]},{"id":34,"manufacturerId":"e1231","skuId":"","manageStock":0,"quantity":1,"minimumQty":1,"maximumQty":1,"quantityUnit":"个","outOfStock":0,"attrs":[{"key":"颜色","value":"red"},{"key":"尺码","value":"xl"},{"key":"升级","value":"子弹"}]}]
	// </other>
	public int id;
	public int manageStock;
	public int quantity;
	public int minimumQty;
	public int maximumQty;
	public String quantityUnit;
	public int outOfStock;
	/**
	 * May be null, because MerchantsBaseInventory returns null when its JSON fails to parse, for
	 * example when a key such as id holds a non-numeric value.
	 */
	MerchantsBaseInventory defaultInventory;
	List attributesList;

	/**
	 * Unparseable input returns an instance with every field at 0 or null rather than null, unlike
	 * MerchantsBaseInventory.
	 */
	public static MerchantsInventory getMerchantsInventory(String jsonStr) {
		MerchantsInventory merchantsInventory = new MerchantsInventory();
		try {
			JSONObject jo = new JSONObject(jsonStr);
			// The nested default and other values are parsed before the top-level keys, so a
			// JSONException on a later key such as quantity still leaves them set; the fields
			// after the failing key keep 0 or null.
			if (jo.has("default"))
				merchantsInventory.setDefaultInventory(MerchantsBaseInventory.getMerchantsBaseInventory(jo
						.getString("default")));
			if (jo.has("other"))
				merchantsInventory.setAttributesList(MerchantsAttributes.getMerchantsAttributes(jo.getString("other")));
			if (jo.has("id"))
				merchantsInventory.id = jo.getInt("id");
			if (jo.has("manageStock"))
				merchantsInventory.manageStock = jo.getInt("manageStock");
			if (jo.has("quantity"))
				merchantsInventory.quantity = jo.getInt("quantity");
			if (jo.has("minimumQty"))
				merchantsInventory.minimumQty = jo.getInt("minimumQty");
			if (jo.has("maximumQty"))
				merchantsInventory.maximumQty = jo.getInt("maximumQty");
			if (jo.has("quantityUnit"))
				merchantsInventory.quantityUnit = jo.getString("quantityUnit");
			if (jo.has("outOfStock"))
				merchantsInventory.outOfStock = jo.getInt("outOfStock");
		}
		catch (JSONException e) {
			e.printStackTrace();
		}
		return merchantsInventory;
	}

	public List getAttributesList() {
		return attributesList;
	}

	public MerchantsBaseInventory getDefaultInventory() {
		return defaultInventory;
	}

	public void setAttributesList(List attributesList) {
		this.attributesList = attributesList;
	}

	public void setDefaultInventory(MerchantsBaseInventory defaultInventory) {
		this.defaultInventory = defaultInventory;
	}

}
