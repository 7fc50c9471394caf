// Part of the stand-in for the app's backend server (see BackendServer): product and booth queries, releasing and managing products and booths.
// The data file's "catalogue" (products, booths, categories) is the start; what the signed-in
// users release is kept beside it in memory. Each is stored in a plain form (a product's
// categoryId, boothId, price, quantity, variants, pictures, owner) and answered in the form the
// app's parsers read (MerchantsProduct, Merchants, MerchantsCategory).
package com.dalrator.stub.server;

import static com.dalrator.stub.server.BackendServer.decimal;
import static com.dalrator.stub.server.BackendServer.map;
import static com.dalrator.stub.server.BackendServer.number;
import static com.dalrator.stub.server.BackendServer.send;
import static com.dalrator.stub.server.BackendServer.text;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class CatalogPaths {

	/** A filter's id list, e.g. "categoryIds=[7200,7201]". */
	private static final Pattern IDS = Pattern.compile("([a-zA-Z]*)Ids=\\[([0-9,\\s]*)\\]");

	private static final List<Map> products = new ArrayList<Map>();
	private static final List<Map> booths = new ArrayList<Map>();
	private static final List<Map> categories = new ArrayList<Map>();
	private static long nextId;
	/** The actions logged (object/id/action/value → how many). */
	private static final Map<String, Integer> actions = new LinkedHashMap<String, Integer>();
	/** Who recommended each user: account id → phone. */
	private static final Map<Object, String> referrers = new LinkedHashMap<Object, String>();

	/** Forgets what was kept before the server's start: the data file's catalogue again. */
	static void reset() {
		products.clear();
		booths.clear();
		categories.clear();
		referrers.clear();
		actions.clear();
		Map catalogue = (Map) BackendServer.data().get("catalogue");
		nextId = 7500;
		if (catalogue == null)
			return;
		load(catalogue.get("products"), products);
		load(catalogue.get("booths"), booths);
		load(catalogue.get("categories"), categories);
	}

	private static void load(Object rows, List<Map> into) {
		for (Object row : list(rows)) {
			into.add(new LinkedHashMap((Map) row));
			nextId = Math.max(nextId, number(((Map) row).get("id"), 0) + 1);
		}
	}

	// ---------------------------------------------------------------- the store, for LogisticsPaths too

	/** Every product, the data file's and the released ones, in the stored form (see productRow). */
	static List<Map> products() {
		return products;
	}

	/** The row with this id among these rows, or null. */
	static Map find(List<Map> rows, Object id) {
		for (Map row : rows)
			if (number(row.get("id"), -1) == number(id, -2))
				return row;
		return null;
	}

	/** A product as MerchantsProduct reads it: category, booth, author, pricing, stock and variants, images. */
	static Map productRow(Map product) {
		Map row = new LinkedHashMap(product);
		Map category = find(categories, product.get("categoryId"));
		Map level = BackendServer.item(product.get("categoryId"));
		Object categoryName = category != null ? category.get("name") : level != null ? level.get("title") : "";
		row.put("cloudCategory", map("id", number(product.get("categoryId"), 0), "name", text(categoryName)));
		Map booth = find(booths, product.get("boothId"));
		row.put("cloudBooth", booth == null ? new ArrayList() : Collections.singletonList(booth.get("id")));
		row.put("cloudBoothInfo", booth == null ? map() : map(text(booth.get("id")), map("name", booth.get("name"))));
		Map author = BackendServer.accountById(product.get("owner"));
		if (author != null) {
			author = new LinkedHashMap(author);
			author.remove("password");
			row.put("cloudAuthor", author);
		}
		Object price = product.get("price") == null ? 0 : product.get("price");
		Object retail = product.get("retailPrice") == null ? price : product.get("retailPrice");
		// a pricing of its own (a car's base fare and price per km) is kept; its default is the product's price
		Map pricing = product.get("pricing") instanceof Map ? new LinkedHashMap((Map) product.get("pricing")) : map();
		Map defaultPrice = pricing.get("default") instanceof Map ? new LinkedHashMap((Map) pricing.get("default")) : map();
		defaultPrice.putAll(map("price", price, "manufacturerRetailPrice", retail, "specialPrice", 0));
		// the pricing's own fields are its default's, as the server sends them
		pricing.putAll(defaultPrice);
		pricing.put("default", defaultPrice);
		row.put("pricing", pricing);
		List other = new ArrayList();
		List variants = list(product.get("variants"));
		for (int i = 0; i < variants.size(); i++) {
			Map variant = (Map) variants.get(i);
			List attrs = new ArrayList(list(variant.get("attrs")));
			// a variant's own price is its attribute of type 60
			if (variant.get("price") != null)
				attrs.add(map("key", "价格", "type", "60", "value", text(variant.get("price"))));
			other.add(map("id", number(product.get("id"), 0) * 100 + i, "quantity", number(variant.get("quantity"), 0),
					"quantityUnit", text(product.get("quantityUnit")), "attrs", attrs));
		}
		// the unit counted in ("" when none is given, as the server sends it)
		row.put("inventory", map("default", map("quantity", number(product.get("quantity"), 0), "quantityUnit",
				text(product.get("quantityUnit"))), "other", other));
		row.put("images", list(product.get("pictures")));
		// the products sold with it (a goods' insurance), by the ids it names
		List upSells = new ArrayList();
		for (Object id : list(product.get("upSells")))
			if (find(products, id) != null)
				upSells.add(productRow(find(products, id)));
		row.put("upSellsProductSet", upSells);
		row.put("totalMainSold", Math.round(ShopPaths.sold(product.get("id"))));
		row.put("eDelivery", number(product.get("eDelivery"), 0) == 1 ? 1 : 0);
		if (product.get("unit") != null)
			row.put("weightUnit", product.get("unit"));
		return row;
	}

	/** A booth as Merchants reads it, with its categories (and their products when withProducts). */
	static Map boothRow(Map booth, boolean withProducts) {
		Map row = new LinkedHashMap(booth);
		List cates = new ArrayList();
		for (Object id : boothCategoryIds(booth)) {
			Map category = find(categories, id);
			if (category == null)
				continue;
			Map cate = categoryRow(category);
			if (withProducts) {
				List cloudProducts = new ArrayList();
				for (Map product : products)
					if (sameId(product.get("categoryId"), id) && sameId(product.get("boothId"), booth.get("id")))
						cloudProducts.add(productRow(product));
				cate.put("products", cloudProducts);
			}
			cates.add(cate);
		}
		row.put("categories", cates);
		row.put("images", list(booth.get("pictures")));
		if (row.get("addresses") == null)
			row.put("addresses", new ArrayList());
		return row;
	}

	/** A booth's categories: those it was given and those of its products. */
	static List<Long> boothCategoryIds(Map booth) {
		List<Long> ids = new ArrayList<Long>();
		for (Object id : list(booth.get("categoryIds")))
			ids.add(number(id, -1));
		for (Map product : products)
			if (sameId(product.get("boothId"), booth.get("id")) && find(categories, product.get("categoryId")) != null
					&& !ids.contains(number(product.get("categoryId"), -1)))
				ids.add(number(product.get("categoryId"), -1));
		return ids;
	}

	/** A category as MerchantsCategory reads it. */
	static Map categoryRow(Map category) {
		Map row = new LinkedHashMap(category);
		row.put("images", list(category.get("pictures")));
		return row;
	}

	/**
	 * Whether a product or booth matches a query's filter: parts joined by "&", each an id list
	 * ("productIds=[..]", "categoryIds=[..]", "cateIds=[..]", "boothIds=[..]", "spotIds=[..]"; bare
	 * ids "5,9" as favourites send them are product ids) or keywords split by ";" that must all be
	 * found in its texts, "a|b" for either of two.
	 */
	static boolean matches(Map row, String filter) {
		for (String part : text(filter).split("&")) {
			Matcher ids = IDS.matcher(part.trim().matches("[0-9][0-9,\\s]*") ? "productIds=[" + part.trim() + "]" : part.trim());
			if (ids.matches()) {
				if (Collections.disjoint(ids(ids.group(2)), idsOf(row, ids.group(1))))
					return false;
				continue;
			}
			String words = words(row, new StringBuilder()).toString().toLowerCase();
			for (String term : part.split(";")) {
				boolean found = term.trim().length() == 0;
				for (String either : term.split("\\|"))
					found |= either.trim().length() > 0 && words.contains(either.trim().toLowerCase());
				if (!found)
					return false;
			}
		}
		return true;
	}

	/** The ids of a kind ("product", "booth", "category"/"cate", "spot") that a product or booth has. */
	private static List<Long> idsOf(Map row, String kind) {
		List<Long> ids = new ArrayList<Long>();
		boolean booth = booths.contains(row);
		if (kind.equals("product") && !booth || kind.equals("booth") && booth)
			ids.add(number(row.get("id"), -1));
		else if (kind.equals("booth"))
			ids.add(number(row.get("boothId"), -1));
		else if ((kind.equals("category") || kind.equals("cate")) && booth)
			ids.addAll(boothCategoryIds(row));
		else if (kind.equals("category") || kind.equals("cate") || kind.equals("spot") && !booth)
			ids.add(number(row.get("categoryId"), -1));
		else if (kind.equals("spot"))
			for (Object id : list(row.get("spotIds")))
				ids.add(number(id, -1));
		return ids;
	}

	/** The texts of a row that keywords are looked for in: every value but its author, owner and pictures. */
	private static StringBuilder words(Object value, StringBuilder out) {
		if (value instanceof Map) {
			for (Object e : ((Map) value).entrySet()) {
				Object key = ((Map.Entry) e).getKey();
				if (!"owner".equals(key) && !"pictures".equals(key) && !"cloudAuthor".equals(key))
					words(((Map.Entry) e).getValue(), out);
			}
			Map category = find(categories, ((Map) value).get("categoryId"));
			if (category != null)
				out.append(category.get("name")).append('\n');
		} else if (value instanceof List) {
			for (Object each : (List) value)
				words(each, out);
		} else if (value != null) {
			out.append(value).append('\n');
		}
		return out;
	}

	/** One page of rows: "page" (from 1) of "pageSize" rows (the data file's pageSize when not sent). */
	static List page(List rows, Map<String, String> form) {
		long size = number(form.get("pageSize"), number(BackendServer.data().get("pageSize"), 20));
		long from = (Math.max(1, number(form.get("page"), 1)) - 1) * size;
		return rows.subList((int) Math.min(from, rows.size()), (int) Math.min(from + size, rows.size()));
	}

	// ---------------------------------------------------------------- paths

	/** Answers this area's paths; false for a path of another. */
	static boolean route(HttpExchange ex, String path, Map<String, String> form) throws IOException {
		if (path.equals("/analytics/log-action.php")) {
			logAction(ex, form);
			return true;
		}
		if (!path.matches("/mp/cloud/(add-item|add-booth|mobinaute-asset/.*|user-asset|update-media|recommend)"))
			return false;
		Map account = BackendServer.account(ex);
		if (account == null)
			send(ex, 401, map("errcode", "1"));
		else if (path.equals("/mp/cloud/add-item"))
			addItem(ex, account, (Map) Json.parse(text(form.get("requestData"))));
		else if (path.equals("/mp/cloud/add-booth"))
			addBooth(ex, account, (Map) Json.parse(text(form.get("requestData"))));
		else if (path.equals("/mp/cloud/update-media"))
			updateMedia(ex, account, (Map) Json.parse(text(form.get("requestData"))));
		else if (path.equals("/mp/cloud/recommend"))
			recommend(ex, account, form.get("fromFriend"));
		else
			assets(ex, account, path.substring(path.lastIndexOf('/') + 1), form);
		return true;
	}

	/**
	 * A user's action on a booth's object (a phone call to its number): logged, or only counted with
	 * countOnly; answers how many were logged for that object, action and value ("actionCounter").
	 */
	private static void logAction(HttpExchange ex, Map<String, String> form) throws IOException {
		// a phone number is the same number however it is written
		String key = form.get("object") + "/" + form.get("objectId") + "/" + form.get("action") + "/"
				+ text(form.get("value")).replaceAll("[^0-9A-Za-z]", "");
		if (!form.containsKey("countOnly"))
			actions.put(key, actions.containsKey(key) ? actions.get(key) + 1 : 1);
		send(ex, 200, map("actionCounter", actions.containsKey(key) ? actions.get(key) : 0));
	}

	/**
	 * The signed-in user's own products or booths (mobinaute-asset/product, booth), a page at a
	 * time, each as {"object": the row, "err": 0}; user-asset: the products alone.
	 */
	private static void assets(HttpExchange ex, Map account, String kind, Map<String, String> form) throws IOException {
		List<Map> rows = kind.matches("product|user-asset") ? products : kind.equals("booth") ? booths : null;
		if (rows == null) {
			send(ex, 404, map("error", "no asset kind " + kind));
			return;
		}
		List out = new ArrayList();
		for (Map row : newestFirst(rows)) {
			if (!sameId(row.get("owner"), account.get("id")))
				continue;
			Map shown = rows == products ? productRow(row) : boothRow(row, false);
			out.add(kind.equals("user-asset") ? shown : map("object", shown, "err", 0));
		}
		send(ex, 200, page(out, form));
	}

	/**
	 * Opens a booth for the signed-in user, or changes the user's booth of the "id" sent (the
	 * booth forms' name, label, description, contact, address and point, registry properties),
	 * with the picture uploaded beside it. Answers err 0 and its id.
	 */
	private static void addBooth(HttpExchange ex, Map account, Map posted) throws IOException {
		Map booth = own(ex, booths, posted, account);
		if (booth == null)
			return;
		for (String key : "name,label,description,priority,metaKeywords,contactTelephone,categoryIds,spotIds".split(","))
			if (posted.containsKey(key))
				booth.put(key, posted.get(key));
		Map address = new LinkedHashMap();
		for (String key : "province,city,streetAddress,firstname,lastname,contactTelephone,latitude,longitude,businessHours".split(","))
			address.put(key, text(posted.get(key)));
		booth.put("addresses", Collections.singletonList(address));
		if (posted.get("registry") instanceof Map)
			booth.put("propertiesJson", Json.write(((Map) posted.get("registry")).get("properties")));
		addPictures(booth);
		send(ex, 200, map("err", 0, "id", booth.get("id")));
	}

	/** Replaces the picture "sid" of the signed-in user's booth or product with the one uploaded. */
	private static void updateMedia(HttpExchange ex, Map account, Map posted) throws IOException {
		for (List<Map> rows : Arrays.asList(booths, products))
			for (Map row : rows) {
				List pictures = new ArrayList(list(row.get("pictures")));
				for (int i = 0; i < pictures.size(); i++)
					if (sameId(row.get("owner"), account.get("id")) && text(((Map) pictures.get(i)).get("id")).equals(text(posted.get("sid")))
							&& !BackendServer.files.isEmpty()) {
						pictures.set(i, picture(BackendServer.files.values().iterator().next().get(0)));
						row.put("pictures", pictures);
						send(ex, 200, map("err", 0, "id", ((Map) pictures.get(i)).get("id")));
						return;
					}
			}
		send(ex, 404, map("err", 1, "message", "no picture " + posted.get("sid")));
	}

	/** Keeps who recommended the signed-in user (another phone), once: error 4 for no phone, 5 when given before. */
	private static void recommend(HttpExchange ex, Map account, String phone) throws IOException {
		if (referrers.containsKey(account.get("id"))) {
			send(ex, 400, map("error", 5));
		} else if (phone == null || !phone.matches("1\\d{10}") || phone.equals(account.get("phone"))) {
			send(ex, 400, map("error", 4));
		} else {
			referrers.put(account.get("id"), phone);
			send(ex, 200, map("error", 0));
		}
	}

	/**
	 * The JSON queries posted to /ayrest/sync: operation 4 booths (the booth "parentId" itself, or
	 * with a "filter" those of the level parentId matching it; their categories' products unless
	 * "trim" leaves them out), 5 the categories of the filter's booths, 7 products (the product
	 * "parentId" itself, or those matching the filter); with no operation, type "location": the
	 * booths within "radius" meters of latitude/longitude. Each answer's rows sit in "options" (the
	 * location search's alone in an array); the searches answer one page at a time.
	 */
	static void sync(HttpExchange ex, Map<String, String> form) throws IOException {
		String operation = text(form.get("operation"));
		String filter = form.get("filter");
		long parent = number(form.get("parentId"), 0);
		List out = new ArrayList();
		if (operation.equals("7")) {
			for (Map product : newestFirst(products))
				if (filter == null ? sameId(product.get("id"), parent)
						: !"1".equals(text(product.get("disabled"))) && matches(product, filter))
					out.add(productRow(product));
		} else if (operation.equals("4")) {
			// "trim" names the parts wanted ("booths", "cloudProducts,booths"); without it, all of them
			boolean withProducts = form.get("trim") == null || form.get("trim").contains("cloudProducts");
			for (Map booth : booths)
				if (filter == null ? sameId(booth.get("id"), parent)
						: (parent == 0 || idsOf(booth, "spot").contains(parent)) && matches(booth, filter))
					out.add(boothRow(booth, withProducts));
		} else if (operation.equals("5")) {
			// the booths' filter is the rest of it; a category list limits their categories
			List<Long> cateIds = null, seen = new ArrayList<Long>();
			Matcher cates = Pattern.compile("&?cate[a-zA-Z]*Ids=\\[([0-9,\\s]*)\\]").matcher(text(filter));
			if (cates.find())
				cateIds = ids(cates.group(1));
			for (Map booth : booths)
				if (matches(booth, cates.replaceAll("")))
					for (Object id : boothCategoryIds(booth)) {
						Map category = find(categories, id);
						if (category != null && (cateIds == null || cateIds.contains(number(id, -1))) && !seen.contains(number(id, -1))) {
							seen.add(number(id, -1));
							out.add(categoryRow(category));
						}
					}
		} else if (operation.equals("") && "location".equals(form.get("type"))) {
			send(ex, 200, page(nearBooths(form), form));
			return;
		} else {
			send(ex, 400, map("error", "no operation " + operation));
			return;
		}
		send(ex, 200, map("options", operation.equals("7") && filter != null && !filter.contains("productIds=") || operation.equals("4") && filter != null
				? page(out, form) : out));
	}

	/** The booths matching the keywords within radius meters of the point, nearest first. */
	private static List nearBooths(Map<String, String> form) {
		double lat = decimal(form.get("latitude")), lon = decimal(form.get("longitude"));
		double radius = number(form.get("radius"), Long.MAX_VALUE);
		List<Object[]> near = new ArrayList<Object[]>();
		for (Map booth : booths) {
			double nearest = Double.MAX_VALUE;
			for (Object address : list(booth.get("addresses")))
				nearest = Math.min(nearest, meters(lat, lon, decimal(((Map) address).get("latitude")),
						decimal(((Map) address).get("longitude"))));
			if (nearest <= radius && matches(booth, text(form.get("keywords"))))
				near.add(new Object[] { nearest, boothRow(booth, false) });
		}
		near.sort((a, b) -> Double.compare((Double) a[0], (Double) b[0]));
		List out = new ArrayList();
		for (Object[] each : near)
			out.add(each[1]);
		return out;
	}

	/** Great-circle distance in meters. */
	static double meters(double lat1, double lon1, double lat2, double lon2) {
		double p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2);
		double a = Math.pow(Math.sin((p2 - p1) / 2), 2)
				+ Math.cos(p1) * Math.cos(p2) * Math.pow(Math.sin(Math.toRadians(lon2 - lon1) / 2), 2);
		return 2 * 6371000 * Math.asin(Math.min(1, Math.sqrt(a)));
	}

	/**
	 * Releases a product (multipart requestData, the product's JSON as the release forms build it:
	 * name, categoryId, price, quantity, inventory variants, description…), or changes the signed-in
	 * user's product of the "id" sent. Its booth is the user's first booth. Answers err 0 and its pid.
	 */
	private static void addItem(HttpExchange ex, Map account, Map posted) throws IOException {
		Map product = own(ex, products, posted, account);
		if (product == null)
			return;
		Map kept = map("id", product.get("id"), "owner", product.get("owner"), "pictures", product.get("pictures"));
		product.putAll(posted);
		product.putAll(kept);
		// a variant list (the form's "inventory") is kept as the product's variants
		if (posted.get("inventory") instanceof List)
			product.put("variants", product.remove("inventory"));
		// "yes"/"no" or 1/0: whether the goods are virtual
		product.put("eDelivery", "yes".equals(posted.get("eDelivery")) || number(posted.get("eDelivery"), 0) == 1 ? 1 : 0);
		if (product.get("boothId") == null && firstBooth(account) != null)
			product.put("boothId", firstBooth(account).get("id"));
		addPictures(product);
		product.put("modified", System.currentTimeMillis() / 1000);
		send(ex, 200, map("err", 0, "pid", product.get("id")));
	}

	/**
	 * The signed-in user's row of the "id" posted to change, or a new row of the user's when no id
	 * is sent or none has it; null (after answering 400) when no name is posted, or (403) when the
	 * row is another user's.
	 */
	private static Map own(HttpExchange ex, List<Map> rows, Map posted, Map account) throws IOException {
		if (text(posted.get("name")).trim().length() == 0) {
			send(ex, 400, map("err", 1, "message", "no name"));
			return null;
		}
		Map row = posted.get("id") == null ? null : find(rows, posted.get("id"));
		if (row != null && !sameId(row.get("owner"), account.get("id"))) {
			send(ex, 403, map("err", 2, "message", "not yours"));
			return null;
		}
		if (row == null) {
			row = new LinkedHashMap();
			row.put("id", nextId++);
			row.put("owner", account.get("id"));
			rows.add(row);
		}
		return row;
	}

	/** The signed-in user's first booth, or null. */
	private static Map firstBooth(Map account) {
		for (Map booth : booths)
			if (sameId(booth.get("owner"), account.get("id")))
				return booth;
		return null;
	}

	/** Adds the pictures uploaded with the request to the row's. */
	private static void addPictures(Map row) {
		List pictures = new ArrayList(list(row.get("pictures")));
		for (List<String> urls : BackendServer.files.values())
			for (String url : urls)
				pictures.add(picture(url));
		row.put("pictures", pictures);
	}

	/**
	 * An uploaded picture as MerchantsImage reads it: its upload number is its id, which the app's
	 * picture address (/ayrest/image?id=…&type=pimg…) names.
	 */
	static Map picture(String url) {
		return map("id", url.substring(url.lastIndexOf('/') + 1), "height", 0, "width", 0, "mime", "png",
				"ts", String.valueOf(System.currentTimeMillis() / 1000), "index", 0);
	}

	// ---------------------------------------------------------------- helpers

	/** The rows, the last added first. */
	private static List<Map> newestFirst(List<Map> rows) {
		List<Map> sorted = new ArrayList<Map>(rows);
		Collections.reverse(sorted);
		return sorted;
	}

	/** The ids of a filter's list, e.g. "7200, 7201". */
	private static List<Long> ids(String list) {
		List<Long> ids = new ArrayList<Long>();
		for (String id : list.split(","))
			if (id.trim().length() > 0)
				ids.add(number(id.trim(), -1));
		return ids;
	}

	static boolean sameId(Object a, Object b) {
		return a != null && b != null && number(a, -1) == number(b, -2);
	}

	static List list(Object value) {
		return value instanceof List ? (List) value : new ArrayList();
	}
}
