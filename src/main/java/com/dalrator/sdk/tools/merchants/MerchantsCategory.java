/*
 * Turns category JSON into MerchantsCategory objects, either from a JSON array string or from a
 * string that MerStringOperator splits into separate JSON object chunks, and then merges a
 * category's product lists for display. Each list parser hands every element to
 * getMerchantsCategory, which copies the scalar keys through the setters and, unless the
 * lightweight flag is set, parses the nested images, products, cloudProducts and booths strings
 * with MerchantsImage, MerchantsProduct and Merchants. getAllProducts and getFrontProducts read
 * the two product lists filled during parsing, so a category parsed in lightweight mode yields no
 * products.
 */
package com.dalrator.sdk.tools.merchants;

import com.dalrator.sdk.tools.AyLog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MerchantsCategory implements Serializable {
	String id;
	String name;
	int priority;
	String tag;
	int suggestionLevel;
	String disabled;
	String description;
	/**
	 * Raw lists: categoryImgs holds what MerchantsImage.getMerchantsImages returns, products and
	 * cloudProducts must hold MerchantsProduct because getAllProducts casts every element, and
	 * boothsList holds what Merchants.getMerchantsFromJsonArray returns; each stays null when its
	 * key is absent or lightweight parsing skips it.
	 */
	List categoryImgs;
	List products;
	List cloudProducts;
	List boothsList;

	// <category>
	// <id>0</id>
	// <name>111</name>
	// <priority>0</priority>
	// <tag></tag>
	// <suggestionLevel>0</suggestionLevel>
	// <disabled></disabled>
	// <description></description>
	// <location>
	//
	// </location>
	// <seoTag></seoTag>
	// <seoTitle></seoTitle>
	// <seoKeywords></seoKeywords>
	// <seoDescription></seoDescription>
	// <images>
	// [{"id":51,"height":250,"width":250,"mime":"jpeg","ts":"2014-09-12 14:23:22","index":0},{"id":50,"height":250,"width":250,"mime":"jpeg","ts":"2014-09-12 14:21:22","index":0},{"id":49,"height":250,"width":250,"mime":"jpeg","ts":"2014-09-12
	// 14:20:56","index":0}]
	// </images>
	// <products>
	//
	// </products>
	// <cloudProducts>
	//
	// </cloudProducts>
	// <booths>
	//
	// </booths>
	// </category>

	public static List getMerchantsCategoriesFromJsonArray(String responseStr) {
		// A new list is returned even for null or empty input, so this method never returns null.
		List categories = new ArrayList();
		if (responseStr == null || (responseStr != null && responseStr.equals("")))
			return categories;
		try {
			JSONArray ja = new JSONArray(responseStr);
			int len = ja.length();
			for (int i = 0; i < len; i++) {
				JSONObject jsonObject = (JSONObject) ja.opt(i);
				MerchantsCategory category = getMerchantsCategory(jsonObject);
				categories.add(category);
			}
		}
		catch (JSONException e) {
			// The catch covers the array parse, so unparseable text yields an empty list; field
			// errors inside one element are caught by getMerchantsCategory and do not stop the
			// loop.
			e.printStackTrace();
		}
		return categories;
	}

	/**
	 * Works like the one-argument version but passes the lightweight flag to each element's parse.
	 */
	public static List getMerchantsCategoriesFromJsonArray(String responseStr, boolean lightweight) {
		List categories = new ArrayList();
		if (responseStr == null || (responseStr != null && responseStr.equals("")))
			return categories;
		try {
			JSONArray ja = new JSONArray(responseStr);
			int len = ja.length();
			for (int i = 0; i < len; i++) {
				JSONObject jsonObject = (JSONObject) ja.opt(i);
				MerchantsCategory category = getMerchantsCategory(jsonObject, lightweight);
				categories.add(category);
			}
		}
		catch (JSONException e) {
			e.printStackTrace();
		}
		return categories;
	}

	public static List getMerchantsCategoriesFromStr(String categoriesStr) {
		List categories = new ArrayList();
		if (categoriesStr == null || (categoriesStr != null && categoriesStr.equals("")))
			return categories;
		// Each chunk from getStringBetweenTag is parsed on its own; a chunk that is not valid JSON
		// is logged and skipped while the loop moves on, so the result holds only the chunks that
		// parsed.
		MerStringOperator merStringOperator = new MerStringOperator(categoriesStr);
		while (merStringOperator.hasNext()) {
			try {
				String st = merStringOperator.getStringBetweenTag();
				MerchantsCategory category = getMerchantsCategory(new JSONObject(st));
				categories.add(category);
			}
			catch (JSONException e) {
				e.printStackTrace();
				AyLog.d("Merchants", "categories e => " + e.getMessage());
			}
		}
		AyLog.d("Merchants", "categories size => " + categories.size());
		return categories;
	}

	/**
	 * Fills a category key by key in a fixed order; a JSONException, for example a non-integer
	 * priority, stops at that key and returns the category with the earlier fields set and the
	 * later ones left null or 0, never null itself.
	 */
	public static MerchantsCategory getMerchantsCategory(JSONObject jsonObject) {
		MerchantsCategory category = new MerchantsCategory();
		try {
			if (jsonObject.has("id"))
				category.setId(jsonObject.getString("id"));
			if (jsonObject.has("name"))
				category.setName(jsonObject.getString("name"));
			if (jsonObject.has("priority"))
				category.setPriority(jsonObject.getInt("priority"));
			if (jsonObject.has("tag"))
				category.setTag(jsonObject.getString("tag"));
			if (jsonObject.has("suggestionLevel"))
				category.setSuggestionLevel(jsonObject.getInt("suggestionLevel"));
			if (jsonObject.has("disabled"))
				category.setDisabled(jsonObject.getString("disabled"));
			if (jsonObject.has("description"))
				category.setDescription(jsonObject.getString("description"));
			// images is read as a string and parsed again by MerchantsImage.getMerchantsImages,
			// which returns an empty list for an empty string and catches its own parse errors.
			if (jsonObject.has("images"))
				category.setCategoryImgs(MerchantsImage.getMerchantsImages(jsonObject.getString("images")));
			if (jsonObject.has("products")) {
				List products = MerchantsProduct.getMerchantsProductsFromJsonArray(jsonObject.getString("products"));
				category.setProducts(products);
			}
			if (jsonObject.has("cloudProducts")) {
				List products = MerchantsProduct.getMerchantsProductsFromJsonArray(jsonObject
						.getString("cloudProducts"));
				category.setCloudProducts(products);
			}
			if (jsonObject.has("booths")) {
				List boothsList = Merchants.getMerchantsFromJsonArray(jsonObject.getString("booths"));
				category.setBoothsList(boothsList);
			}
		}
		catch (JSONException e) {
			e.printStackTrace();
		}
		return category;
	}

	public static MerchantsCategory getMerchantsCategory(JSONObject jsonObject, boolean lightweight) {
		MerchantsCategory category = new MerchantsCategory();
		try {
			if (jsonObject.has("id"))
				category.setId(jsonObject.getString("id"));
			if (jsonObject.has("name"))
				category.setName(jsonObject.getString("name"));
			if (jsonObject.has("priority"))
				category.setPriority(jsonObject.getInt("priority"));
			if (jsonObject.has("tag"))
				category.setTag(jsonObject.getString("tag"));
			if (jsonObject.has("suggestionLevel"))
				category.setSuggestionLevel(jsonObject.getInt("suggestionLevel"));
			if (jsonObject.has("disabled"))
				category.setDisabled(jsonObject.getString("disabled"));
			if (jsonObject.has("description"))
				category.setDescription(jsonObject.getString("description"));
			// With lightweight true only the scalar keys are read; categoryImgs, products,
			// cloudProducts and boothsList stay null.
			if (!lightweight) {
				if (jsonObject.has("images"))
					category.setCategoryImgs(MerchantsImage.getMerchantsImages(jsonObject.getString("images")));
				if (jsonObject.has("products")) {
					List products = MerchantsProduct.getMerchantsProductsFromJsonArray(jsonObject
							.getString("products"));
					category.setProducts(products);
				}
				if (jsonObject.has("cloudProducts")) {
					List products = MerchantsProduct.getMerchantsProductsFromJsonArray(jsonObject
							.getString("cloudProducts"));
					category.setCloudProducts(products);
				}
				if (jsonObject.has("booths")) {
					List boothsList = Merchants.getMerchantsFromJsonArray(jsonObject.getString("booths"));
					category.setBoothsList(boothsList);
				}
			}
		}
		catch (JSONException e) {
			e.printStackTrace();
		}
		return category;
	}

	public List getBoothsList() {
		return boothsList;
	}

	public List getCategoryImgs() {
		return categoryImgs;
	}

	public List getCloudProducts() {
		return cloudProducts;
	}

	public String getDescription() {
		return description;
	}

	public String getDisabled() {
		return disabled;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public int getPriority() {
		return priority;
	}

	public List getProducts() {
		return products;
	}

	public int getSuggestionLevel() {
		return suggestionLevel;
	}

	public String getTag() {
		return tag;
	}

	public void setBoothsList(List boothsList) {
		this.boothsList = boothsList;
	}

	public void setCategoryImgs(List categoryImgs) {
		this.categoryImgs = categoryImgs;
	}

	public void setCloudProducts(List cloudProducts) {
		this.cloudProducts = cloudProducts;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setDisabled(String disabled) {
		this.disabled = disabled;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	public void setProducts(List products) {
		this.products = products;
	}

	public void setSuggestionLevel(int suggestionLevel) {
		this.suggestionLevel = suggestionLevel;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	/**
	 * Builds a new list with the cloud products first and the regular products after, skipping
	 * either list when it is null or empty; with neither present the result is empty, not null.
	 */
	public List getAllProducts() {
		List allProducts = new ArrayList();
		if (cloudProducts != null && cloudProducts.size() > 0) {
			Iterator it = cloudProducts.iterator();
			while (it.hasNext()) {
				allProducts.add((MerchantsProduct) it.next());
			}
		}
		if (products != null && products.size() > 0) {
			Iterator it = products.iterator();
			while (it.hasNext()) {
				allProducts.add((MerchantsProduct) it.next());
			}
		}
		return allProducts;
	}

	/**
	 * Returns at most size products from the front of getAllProducts. Example: with 2 cloud and 3
	 * regular products and size 3, it returns both cloud products and the first regular one; with
	 * size 5 or more it returns the whole merged list. A size of 0 or below always gives an empty
	 * list.
	 */
	public List getFrontProducts(int size) {
		List front = new ArrayList();
		List allProducts = getAllProducts();
		if (allProducts.size() > size) {
			for (int i = 0; i < size; i++) {
				front.add(allProducts.get(i));
			}
		}
		else {
			// The merged list is already a fresh list from getAllProducts, so returning it
			// directly does not hand out the category's own lists.
			front = allProducts;
		}
		return front;
	}
}
