// Part of the stand-in for the app's backend server (see BackendServer): goods, bids, deals, drivers, delivery orders and each user's credit operations.
package com.dalrator.stub.server;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The freight side of the platform (物流世界, 速运): drivers' bids on the goods that shippers post
 * (goods are the catalogue's products, known here by their id), the deal a shipper closes on one
 * bid, the drivers' positions and busy state, the carrier's view of the delivery orders, and each
 * user's credit operations, from which his balance (the profile's credit) is computed.
 */
final class LogisticsPaths {

	/** The currency the credit is counted in (the profile's creditCurrency). */
	static final String CURRENCY = "元";

	/** Credit operations by account id: {op, cents (signed), name, time (s)}, oldest first. */
	private static final Map<String, List<Map>> operations = new HashMap<String, List<Map>>();
	/** Bids, oldest first: {id, productId, sellerId, price, comment, time}. */
	private static final List<Map> bids = new ArrayList<Map>();
	/** Deals by product id: {bidId, productId, buyerId, sellerId, price, time}. */
	private static final Map<String, Map> deals = new LinkedHashMap<String, Map>();
	/** Drivers (those who bid, were chosen or changed their state) by account id: {busy}. */
	private static final Map<String, Map> drivers = new LinkedHashMap<String, Map>();
	/** The last position each account sent (its device's registration, its nearby searches): {latitude, longitude, time}. */
	private static final Map<String, double[]> positions = new HashMap<String, double[]>();
	/** The enquiries sent with pictures (no cash-outs), oldest first: {user, form, files (part → URLs)}. */
	private static final List<Map> enquiries = new ArrayList<Map>();

	/** Forgets what was kept before the server's start. */
	static void reset() {
		operations.clear();
		bids.clear();
		deals.clear();
		drivers.clear();
		positions.clear();
		enquiries.clear();
	}

	/** Answers this area's paths; false for a path of another. */
	static boolean route(HttpExchange ex, String path, Map<String, String> form) throws IOException {
		if (path.equals("/cart/handler/enquiry"))
			return cashOutRequest(ex, form) || enquiry(ex, form);
		if (path.equals("/mp/cloud/nearby"))
			nearby(ex, form);
		else if (path.equals("/mp/cloud/buyer-bids"))
			buyerBids(ex, form);
		else if (path.equals("/mp/cloud/where-are-you"))
			whereAreYou(ex, form);
		else if (path.equals("/maps/realtime.php"))
			realtime(ex, form);
		else if (!path.matches("/mp/cloud/(operation-log|bidding|seller-bids|deal|mobinaute-status/.*)|/cart/handler/carrier"))
			return false;
		else {
			// the rest are the signed-in user's
			Map account = BackendServer.account(ex);
			if (account == null)
				BackendServer.send(ex, 401, BackendServer.map("errcode", "1"));
			else if (path.equals("/mp/cloud/operation-log"))
				operationLog(ex, account, form);
			else if (path.equals("/mp/cloud/bidding"))
				bidding(ex, account, form);
			else if (path.equals("/mp/cloud/seller-bids"))
				sellerBids(ex, account);
			else if (path.equals("/mp/cloud/deal"))
				deal(ex, account, form);
			else if (path.equals("/cart/handler/carrier"))
				carrier(ex, account, form);
			else
				driverStatus(ex, account, path.substring("/mp/cloud/mobinaute-status/".length()));
		}
		return true;
	}

	// ---------------------------------------------------------------- credit

	/** Adds an operation to the account's log: op "credit" (cents added, or taken when negative) or "PAYREQ" (a cash-out asked, cents taken). */
	static void addOperation(String accountId, String op, long cents, String name) {
		Map operation = BackendServer.map("op", op, "cents", cents, "name", name, "time",
				System.currentTimeMillis() / 1000);
		operations.computeIfAbsent(accountId, k -> new ArrayList<Map>()).add(operation);
	}

	/** The account's balance in cents: the sum of its operations. */
	static long credit(String accountId) {
		long cents = 0;
		for (Map operation : operations.getOrDefault(accountId, Collections.<Map>emptyList()))
			cents += (Long) operation.get("cents");
		return cents;
	}

	/**
	 * A cash-out asked for (the comment of WLSJCashToAlipayModule / WLSJCashToYinlianModule, whose
	 * "提现金额" is in yuan): err 0 and a PAYREQ operation of that amount; err 1 for an amount that is
	 * no number above 0 or more than the balance.
	 */
	private static Map cashOut(Map account, Map comment) {
		String id = String.valueOf(account.get("id"));
		long cents;
		try {
			cents = Math.round(Double.parseDouble(BackendServer.text(comment.get("提现金额")).trim()) * 100);
		} catch (NumberFormatException e) {
			cents = 0;
		}
		if (cents <= 0 || cents > credit(id))
			return BackendServer.map("err", 1);
		String to = comment.containsKey("支付宝账号") ? "支付宝 " + comment.get("支付宝账号")
				: BackendServer.text(comment.get("开户银行")) + " " + BackendServer.text(comment.get("银行卡号"));
		addOperation(id, "PAYREQ", -cents, "提现 " + yuan(cents) + CURRENCY + " 到" + to.trim());
		return BackendServer.map("err", 0);
	}

	/**
	 * The cash-out forms post their request to /cart/handler/enquiry, the upload path of several
	 * forms (audits, order photos…): a requestData whose comment holds "PAYREQ" is a cash-out,
	 * answered here; any other upload is left to enquiry (false).
	 */
	private static boolean cashOutRequest(HttpExchange ex, Map<String, String> form) throws IOException {
		Map comment;
		try {
			Object request = Json.parse(BackendServer.text(form.get("requestData")));
			comment = (Map) Json.parse(BackendServer.text(((Map) request).get("comment")));
		} catch (RuntimeException e) {
			return false;
		}
		if (!comment.containsKey("PAYREQ"))
			return false;
		Map account = BackendServer.account(ex);
		if (account == null)
			BackendServer.send(ex, 401, BackendServer.map("errcode", "1"));
		else
			BackendServer.send(ex, 200, cashOut(account, comment));
		return true;
	}

	/**
	 * Any other upload to /cart/handler/enquiry (an enquiry with pictures, such as the driver's
	 * audit of WuliushijieAudit_siji with the photos of his papers): kept for the signed-in user
	 * with its form and pictures, and answered with its number.
	 */
	private static boolean enquiry(HttpExchange ex, Map<String, String> form) throws IOException {
		Map account = BackendServer.account(ex);
		if (account == null) {
			BackendServer.send(ex, 401, BackendServer.map("errcode", "1"));
			return true;
		}
		enquiries.add(BackendServer.map("user", account.get("id"), "form", form, "files",
				new HashMap<String, List<String>>(BackendServer.files)));
		BackendServer.send(ex, 200, BackendServer.map("id", enquiries.size()));
		return true;
	}

	/**
	 * A page of the signed-in user's operations of the kind op ("PAYREQ": the cash-outs; "credit",
	 * or yuemei's "creditMoneyAccount": all, cash-outs included), newest first with sort=DESC, each as
	 * [time, text] (what WLSJPaymentDetailsModule and WLSJCashRecord read).
	 */
	private static void operationLog(HttpExchange ex, Map account, Map<String, String> form) throws IOException {
		String op = BackendServer.text(form.get("op"));
		List<Map> chosen = new ArrayList<Map>();
		for (Map operation : operations.getOrDefault(String.valueOf(account.get("id")), Collections.<Map>emptyList()))
			if (!op.equals("PAYREQ") || "PAYREQ".equals(operation.get("op")))
				chosen.add(operation);
		if ("DESC".equalsIgnoreCase(form.get("sort")))
			Collections.reverse(chosen);
		List page = new ArrayList();
		for (Object each : CatalogPaths.page(chosen, form)) {
			Map operation = (Map) each;
			long cents = (Long) operation.get("cents");
			String text = operation.get("name") + ("PAYREQ".equals(operation.get("op")) ? ""
					: "  " + (cents < 0 ? "-" : "+") + yuan(Math.abs(cents)) + CURRENCY);
			page.add(new ArrayList(java.util.Arrays.asList(String.valueOf(operation.get("time")), text)));
		}
		BackendServer.send(ex, 200, page);
	}

	static String yuan(long cents) {
		return String.format("%d.%02d", cents / 100, cents % 100);
	}

	// ---------------------------------------------------------------- goods

	/**
	 * The goods near a position ({filter, radius, latitude, longitude}, the position kept as the
	 * asker's): the catalogue's products matching the filter, each with its "distance" (metres)
	 * from its first stop that has a position, nearest first and within radius; goods whose stops
	 * have none come last, with distance -1. In "options", as the product queries answer.
	 */
	private static void nearby(HttpExchange ex, Map<String, String> form) throws IOException {
		double[] at = keepPosition(BackendServer.account(ex), form);
		double radius = BackendServer.decimal(form.get("radius"));
		List<Object[]> near = new ArrayList<Object[]>();
		for (Map product : CatalogPaths.products()) {
			if ("1".equals(BackendServer.text(product.get("disabled"))) || !CatalogPaths.matches(product, form.get("filter")))
				continue;
			double[] from = goodsPosition(product);
			double meters = at == null || from == null ? -1 : CatalogPaths.meters(at[0], at[1], from[0], from[1]);
			if (meters >= 0 && radius > 0 && meters > radius)
				continue;
			Map row = CatalogPaths.productRow(product);
			row.put("distance", Math.round(meters));
			near.add(new Object[] { meters < 0 ? Double.MAX_VALUE : meters, row });
		}
		near.sort((a, b) -> Double.compare((Double) a[0], (Double) b[0]));
		List out = new ArrayList();
		for (Object[] each : near)
			out.add(each[1]);
		BackendServer.send(ex, 200, BackendServer.map("options", out));
	}

	/** The position of a goods' first stop that has one (its attribute ADDRESS); null when none has. */
	static double[] goodsPosition(Map product) {
		Object valueSet = product.get("valueSet");
		for (Object attr : CatalogPaths.list(valueSet instanceof Map ? ((Map) valueSet).get("attrs") : null)) {
			if (!(attr instanceof Map) || !"ADDRESS".equals(((Map) attr).get("label")))
				continue;
			try {
				for (Object stop : CatalogPaths.list(Json.parse(BackendServer.text(((Map) attr).get("value"))))) {
					double latitude = BackendServer.decimal(((Map) stop).get("latitude")), longitude = BackendServer.decimal(((Map) stop).get("longitude"));
					if (latitude != 0 && longitude != 0 && !Double.isNaN(latitude + longitude))
						return new double[] { latitude, longitude };
				}
			} catch (RuntimeException e) {
				return null;
			}
		}
		return null;
	}

	// ---------------------------------------------------------------- bids and deals

	/**
	 * A driver's bid on a goods ({requestId, productId, price, comment}); a bid of his with the same
	 * requestId is replaced. err 0; 1 for no such goods, his own goods or a price that is no number
	 * above 0; 2 when the goods has its deal already.
	 */
	private static void bidding(HttpExchange ex, Map account, Map<String, String> form) throws IOException {
		String productId = BackendServer.text(form.get("productId"));
		double price = BackendServer.decimal(form.get("price"));
		Map goods = CatalogPaths.find(CatalogPaths.products(), productId);
		if (goods == null || !(price > 0) || CatalogPaths.sameId(goods.get("owner"), account.get("id"))) {
			BackendServer.send(ex, 200, BackendServer.map("err", 1));
			return;
		}
		if (deals.containsKey(productId)) {
			BackendServer.send(ex, 200, BackendServer.map("err", 2));
			return;
		}
		String seller = String.valueOf(account.get("id"));
		String id = BackendServer.text(form.get("requestId"));
		if (id.length() == 0)
			id = String.valueOf(System.nanoTime());
		Map bid = null;
		for (Map each : bids)
			if (each.get("id").equals(id) && each.get("sellerId").equals(seller))
				bid = each;
		if (bid == null) {
			bid = BackendServer.map("id", id, "productId", productId, "sellerId", seller);
			bids.add(bid);
		}
		bid.put("price", price);
		bid.put("comment", BackendServer.text(form.get("comment")));
		bid.put("time", System.currentTimeMillis() / 1000);
		drivers.computeIfAbsent(seller, k -> BackendServer.map("busy", 0));
		BackendServer.send(ex, 200, BackendServer.map("err", 0, "id", id));
	}

	/** The bids on the goods pid, each with its driver (seller); once the goods has its deal, the bid chosen alone. */
	private static void buyerBids(HttpExchange ex, Map<String, String> form) throws IOException {
		String productId = BackendServer.text(form.get("pid"));
		Map deal = deals.get(productId);
		List out = new ArrayList();
		for (Map bid : bids)
			if (bid.get("productId").equals(productId) && (deal == null || deal.get("bidId").equals(bid.get("id"))))
				out.add(bidAnswer(bid, false));
		BackendServer.send(ex, 200, out);
	}

	/**
	 * The signed-in driver's bids, newest first, each with its goods (product, as the catalogue
	 * sends it) and "deal": "won", "lost" or "" while the shipper hasn't chosen.
	 */
	private static void sellerBids(HttpExchange ex, Map account) throws IOException {
		List out = new ArrayList();
		for (Map bid : bids)
			if (bid.get("sellerId").equals(String.valueOf(account.get("id"))))
				out.add(0, bidAnswer(bid, true));
		BackendServer.send(ex, 200, out);
	}

	private static Map bidAnswer(Map bid, boolean withProduct) {
		Map answer = BackendServer.map("id", bid.get("id"), "productId", bid.get("productId"), "price",
				bid.get("price"), "comment", bid.get("comment"), "time", bid.get("time"));
		Map deal = deals.get(bid.get("productId"));
		answer.put("deal", deal == null ? "" : deal.get("bidId").equals(bid.get("id")) ? "won" : "lost");
		answer.put("seller", user(bid.get("sellerId")));
		if (withProduct) {
			Map product = product(bid.get("productId"));
			if (product != null)
				answer.put("product", product);
		}
		return answer;
	}

	/**
	 * The shipper takes a bid on his goods ({bidId, productId}): the deal is kept, the driver is
	 * busy until he is idle again, and the bid's price is credited to him. err 0; 1 for no such bid;
	 * 2 when the goods has its deal already; 3 when the goods is another user's.
	 */
	private static void deal(HttpExchange ex, Map account, Map<String, String> form) throws IOException {
		String productId = BackendServer.text(form.get("productId"));
		Map bid = null;
		for (Map each : bids)
			if (each.get("id").equals(BackendServer.text(form.get("bidId"))) && each.get("productId").equals(productId))
				bid = each;
		Map goods = CatalogPaths.find(CatalogPaths.products(), productId);
		if (bid == null || goods == null || !CatalogPaths.sameId(goods.get("owner"), account.get("id"))
				|| deals.containsKey(productId)) {
			BackendServer.send(ex, 200, BackendServer.map("err", bid == null || goods == null ? 1 : deals.containsKey(productId) ? 2 : 3));
			return;
		}
		String seller = (String) bid.get("sellerId");
		deals.put(productId, BackendServer.map("bidId", bid.get("id"), "productId", productId, "buyerId",
				String.valueOf(account.get("id")), "sellerId", seller, "price", bid.get("price"), "time",
				System.currentTimeMillis() / 1000));
		drivers.computeIfAbsent(seller, k -> new LinkedHashMap()).put("busy", 1);
		Map product = product(productId);
		long cents = Math.round((Double) bid.get("price") * 100);
		addOperation(seller, "credit", cents, "运费 " + (product == null ? productId : BackendServer.text(product.get("name"))));
		BackendServer.send(ex, 200, BackendServer.map("err", 0, "deal", deals.get(productId)));
	}

	// ---------------------------------------------------------------- drivers

	/** busy-to-idle (or idle-to-busy): the signed-in driver's state; answers err 0 and his busy. */
	private static void driverStatus(HttpExchange ex, Map account, String change) throws IOException {
		int busy = change.endsWith("-to-busy") ? 1 : 0;
		if (!change.matches("(busy|idle)-to-(busy|idle)")) {
			BackendServer.send(ex, 404, BackendServer.map("error", "no state change " + change));
			return;
		}
		drivers.computeIfAbsent(String.valueOf(account.get("id")), k -> new LinkedHashMap()).put("busy", busy);
		BackendServer.send(ex, 200, BackendServer.map("err", 0, "busy", busy));
	}

	/**
	 * The drivers around the position sent ({latitude, longitude}, kept as the asker's), nearest
	 * first: each driver's profile with his busy state and distance (metres) from the position sent.
	 * Busy drivers are left out, and so is the asker.
	 */
	private static void whereAreYou(HttpExchange ex, Map<String, String> form) throws IOException {
		Map account = BackendServer.account(ex);
		double[] at = keepPosition(account, form);
		List<Map> out = new ArrayList<Map>();
		for (Map.Entry<String, Map> driver : drivers.entrySet()) {
			double[] position = positions.get(driver.getKey());
			if (position == null || BackendServer.number(driver.getValue().get("busy"), 0) != 0
					|| account != null && driver.getKey().equals(String.valueOf(account.get("id"))))
				continue;
			Map user = user(driver.getKey());
			user.put("busy", 0);
			user.put("latitude", position[0]);
			user.put("longitude", position[1]);
			user.put("distance", at == null ? -1 : Math.round(CatalogPaths.meters(at[0], at[1], position[0], position[1])));
			out.add(user);
		}
		out.sort((a, b) -> Long.compare((Long) a.get("distance"), (Long) b.get("distance")));
		BackendServer.send(ex, 200, out);
	}

	/**
	 * Where the two sides of an order are ({orderNumber, userId, transporterId}, the ids taken from
	 * the order when not sent): {"user": its buyer's last position, "transporter": its driver's},
	 * each {latitude, longitude, time}, "" for one who has sent none (SuyunMapModule reads it).
	 */
	private static void realtime(HttpExchange ex, Map<String, String> form) throws IOException {
		Map order = order(form.get("orderNumber"));
		String user = BackendServer.text(form.get("userId")), transporter = BackendServer.text(form.get("transporterId"));
		if (user.length() == 0 && order != null)
			user = buyer(order);
		if (transporter.length() == 0 && order != null)
			transporter = BackendServer.text(order.get("supportUser"));
		BackendServer.send(ex, 200, BackendServer.map("user", where(user), "transporter", where(transporter)));
	}

	private static Object where(String accountId) {
		double[] position = positions.get(accountId);
		return position == null ? "" : BackendServer.map("latitude", position[0], "longitude", position[1], "time", (long) position[2]);
	}

	/** Keeps the position of the form as the account's; the position, or null when the form has none. */
	static double[] keepPosition(Map account, Map<String, String> form) {
		double latitude = BackendServer.decimal(form.get("latitude"), Double.NaN),
				longitude = BackendServer.decimal(form.get("longitude"), Double.NaN);
		if (Double.isNaN(latitude) || Double.isNaN(longitude))
			return null;
		double[] position = { latitude, longitude, System.currentTimeMillis() / 1000 };
		if (account != null)
			positions.put(String.valueOf(account.get("id")), position);
		return position;
	}

	// ---------------------------------------------------------------- delivery orders (carrier)

	/**
	 * The carrier's view of the delivery orders (operation, orderNumber, page): "tasks" lists the
	 * orders waiting for a driver (not cancelled, paid or not) and those the signed-in user carries
	 * or bought, newest first;
	 * "checkStatus" answers one order's state as SuyunOrderCurrentState reads it.
	 */
	private static void carrier(HttpExchange ex, Map account, Map<String, String> form) throws IOException {
		String me = String.valueOf(account.get("id"));
		String operation = BackendServer.text(form.get("operation"));
		if (operation.equals("tasks")) {
			List<Map> out = new ArrayList<Map>();
			for (Map order : ShopPaths.orders()) {
				String carrier = BackendServer.text(order.get("supportUser"));
				boolean waiting = carrier.length() == 0 && BackendServer.number(order.get("orderStatus"), 0) != ShopPaths.CANCELLED;
				if (ShopPaths.delivery(order) && (waiting || carrier.equals(me) || buyer(order).equals(me)))
					out.add(0, order);
			}
			BackendServer.send(ex, 200, ShopPaths.answer(out));
		} else if (operation.equals("checkStatus")) {
			Map order = order(form.get("orderNumber"));
			if (order == null) {
				BackendServer.send(ex, 404, BackendServer.map("error", "no order " + form.get("orderNumber")));
				return;
			}
			Map state = new LinkedHashMap();
			String buyer = buyer(order);
			Map buyerAccount = BackendServer.accountById(buyer);
			state.put("deviceUser", buyer);
			state.put("deviceUserPhone", buyerAccount == null ? "" : buyerAccount.get("phone"));
			String carrierId = BackendServer.text(order.get("supportUser"));
			state.put("supportUser", carrierId);
			state.put("supportDate", BackendServer.text(order.get("supportDate")));
			state.put("shippingStatus", BackendServer.text(order.get("shippingStatus")));
			if (carrierId.length() > 0 && BackendServer.accountById(carrierId) != null)
				state.put("relatedUser", user(carrierId));
			for (String key : new String[] { "stepTimes", "historics", "images" })
				state.put(key, order.get(key) instanceof List ? order.get(key) : new ArrayList());
			state.put("dropComment", BackendServer.text(order.get("dropComment")));
			BackendServer.send(ex, 200, state);
		} else {
			BackendServer.send(ex, 200, BackendServer.map("err", 1, "message", "no operation " + operation));
		}
	}

	private static Map order(Object number) {
		for (Map order : ShopPaths.orders())
			if (number != null && number.equals(order.get("invoiceNumber")))
				return order;
		return null;
	}

	private static String buyer(Map order) {
		return BackendServer.text(order.get("buyer"));
	}

	// ---------------------------------------------------------------- common

	/** A user as the app's UserInfo reads one: the profile without the password; {} for no such user. */
	static Map user(Object id) {
		Map account = BackendServer.accountById(id);
		Map user = account == null ? BackendServer.map("id", String.valueOf(id)) : new LinkedHashMap(account);
		user.remove("password");
		return user;
	}

	/** The catalogue's product of this id, as its queries send it; null when it has none. */
	static Map product(Object id) {
		Map product = CatalogPaths.find(CatalogPaths.products(), id);
		return product == null ? null : CatalogPaths.productRow(product);
	}
}
