// Part of the stand-in for the app's backend server (see BackendServer): orders, payment notices, coupons and the points the profile carries.
//
// Each signed-in user's orders are kept with their lines, consignee, totals and state, and are
// answered in the two shapes the app reads: the shop's order list of /ayrest/order (ShopOrder) and
// the orders of /cart/handler/* (OrderResponseItem). Totals are computed here, from the prices and
// stock of the data file's products where the order names one. No path marks an Alipay order paid:
// payment is the Alipay stand-in's, which takes none. A cash order goes on as the order screens
// offer: cancelled, or received, which earns the buyer a point per whole yuan. A delivery order
// (two stops or more) is carried by the driver who sends its first step.
package com.dalrator.stub.server;

import static com.dalrator.stub.server.BackendServer.decimal;
import static com.dalrator.stub.server.BackendServer.item;
import static com.dalrator.stub.server.BackendServer.map;
import static com.dalrator.stub.server.BackendServer.number;
import static com.dalrator.stub.server.BackendServer.send;
import static com.dalrator.stub.server.BackendServer.text;
import static com.dalrator.stub.server.CatalogPaths.list;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class ShopPaths {

	/** paymentStatus: not paid, cash on delivery, paid. */
	static final int UNPAID = 200, CASH = 211, PAID = 220;
	/** serviceStatus of a finished order; orderStatus of a cancelled one. */
	static final int DONE = 30, CANCELLED = 4;
	/** ShoppingPeople's pay ways: Alipay, cash on delivery; points for the poney path. */
	static final int ALIPAY = 1, CASH_ON_DELIVERY = 3, POINTS = 4;
	/** The shop's rule (ShoppingPeople.taxPoint): tax under this sum is not charged. */
	private static final double TAX_POINT = 50;

	/** Every order, oldest first; "buyer" is the account id. */
	private static final List<Map> orders = new ArrayList<Map>();
	/** Units of a product (item id, or item id + "/" + variant key) in orders not cancelled. */
	private static final Map<String, Double> sold = new HashMap<String, Double>();
	/** Uses of a coupon: account id + "/" + couponKey → count. */
	private static final Map<String, Integer> couponUses = new HashMap<String, Integer>();
	/** Points spent on poney orders, by account id. */
	private static final Map<String, Long> pointsSpent = new HashMap<String, Long>();

	/** Forgets what was kept before the server's start. */
	static void reset() {
		orders.clear();
		sold.clear();
		couponUses.clear();
		pointsSpent.clear();
	}

	/** Answers this area's paths; false for a path of another. */
	static boolean route(HttpExchange ex, String path, Map<String, String> form) throws IOException {
		if (!path.equals("/ayrest/order") && !path.equals("/ayrest/coupon") && !path.startsWith("/cart/order/")
				&& !path.equals("/cart/handler/fetch-orders") && !path.equals("/cart/handler/status")
				&& !path.equals("/cart/handler/update-order") && !path.equals("/cart/handler/invoice"))
			return false;
		Map account = BackendServer.account(ex);
		if (account == null) {
			send(ex, 401, map("errcode", "1"));
			return true;
		}
		String buyer = (String) account.get("id");
		if (path.equals("/ayrest/order")) {
			if (form.get("order") != null)
				submitShopOrder(ex, buyer, (Map) Json.parse(form.get("order")));
			else if (form.get("operation") != null)
				shopOperation(ex, buyer, form.get("orderKey"), form.get("operation"));
			else
				shopOrders(ex, buyer);
		} else if (path.equals("/cart/order/zhifubao/add")) {
			submitCartOrder(ex, buyer, form, ALIPAY);
		} else if (path.equals("/cart/order/cash/add")) {
			submitCartOrder(ex, buyer, form, CASH_ON_DELIVERY);
		} else if (path.equals("/cart/order/poney/add")) {
			submitCartOrder(ex, buyer, form, POINTS);
		} else if (path.equals("/cart/order/poney/notify")) {
			payWithPoints(ex, buyer, find(buyer, form.get("orderSerial")));
		} else if (path.equals("/cart/order/cash/notify")) {
			cashPaid(ex, find(buyer, form.get("orderSerial")));
		} else if (path.equals("/cart/order/zhifubao/down-payment")) {
			downPayment(ex, find(buyer, form.get("orderNumber")));
		} else if (path.equals("/cart/handler/fetch-orders")) {
			send(ex, 200, answer(orders(buyer)));
		} else if (path.equals("/cart/handler/status")) {
			Map order = find(buyer, form.get("orderNumber"));
			if (order == null)
				send(ex, 404, map("error", "no order " + form.get("orderNumber")));
			else
				send(ex, 200, cartShape(order));
		} else if (path.equals("/cart/handler/update-order")) {
			updateOrder(ex, buyer, form);
		} else if (path.equals("/cart/handler/invoice")) {
			invoice(ex, form.get("id"));
		} else if (path.equals("/ayrest/coupon")) {
			if (form.get("couponKey") != null)
				useCoupon(ex, buyer, form.get("couponKey"));
			else
				coupons(ex, buyer);
		} else {
			send(ex, 404, map("error", "no service at " + path));
		}
		return true;
	}

	// ---------------------------------------------------------------- submitting

	/**
	 * The shop's order (ShoppingPeople.getOrdersJsonInfo): its goods priced from the data file's
	 * products, postage the highest of theirs, tax by the products' rates once it reaches the
	 * shop's threshold. result "ok" with the order's number (orderSN), or "1" when a product has
	 * too little stock left.
	 */
	private static void submitShopOrder(HttpExchange ex, String buyer, Map sent) throws IOException {
		List<Map> lines = new ArrayList<Map>();
		double shipping = 0, tax = 0;
		for (Object each : list(sent.get("goods"))) {
			Map goods = (Map) each;
			Map item = item(goods.get("itemId"));
			String serial = text(goods.get("goodsSerialnumber"));
			Map variant = variant(item, serial);
			Map line = new LinkedHashMap();
			line.put("id", number(goods.get("itemId"), 0));
			line.put("name", item != null ? text(item.get("title")) : text(goods.get("goodsName")));
			line.put("key", variant != null ? serial : "");
			line.put("attr", goods.get("attr") instanceof Map ? goods.get("attr") : map());
			line.put("price", decimal(variant != null ? variant.get("attrPrice")
					: item != null ? item.get("option9") : goods.get("attrPrice")));
			line.put("quantity", decimal(goods.get("goodsNum")));
			if (item != null) {
				double stock = decimal(variant != null ? variant.get("attrStock") : item.get("option7"));
				if (soldOf(line) + (Double) line.get("quantity") > stock) {
					send(ex, 200, map("result", "1"));
					return;
				}
				shipping = Math.max(shipping, decimal(options(item).get("postage")));
				tax += (Double) line.get("price") * (Double) line.get("quantity") * decimal(item.get("option4")) / 100;
			}
			lines.add(line);
		}
		if (lines.isEmpty()) {
			send(ex, 400, map("error", "no goods"));
			return;
		}
		Map consignee = map("street", text(sent.get("consigneeAddress")), "lastname", text(sent.get("consigneeName")),
				"phone", text(sent.get("consigneePhone")), "placeType", 50);
		Map order = newOrder(buyer, (int) number(sent.get("payWay"), ALIPAY), lines, shipping, tax < TAX_POINT ? 0 : tax);
		order.put("addresses", Collections.singletonList(consignee));
		order.put("postGoodsTime", number(sent.get("postGoodsTime"), 0));
		order.put("invoiceInfo", text(sent.get("invoiceInfo")));
		order.put("invoiceTitle", text(sent.get("invoiceTitle")));
		order.put("comment", text(sent.get("orderComment")));
		Map answer = map("result", "ok", "orderSN", order.get("invoiceNumber"));
		answer.put("totalMoney", order.get("totalDue"));
		send(ex, 200, answer);
	}

	/**
	 * An order of the cart interface (OrderSubmitItem: cart items with their prices, stops,
	 * options, comment, down payments). Its sum is the items' price times quantity plus the
	 * highest shipping fee, less the coupons the user still holds; answered with the order's
	 * number (and the first down payment's number when it is paid in parts).
	 */
	private static void submitCartOrder(HttpExchange ex, String buyer, Map<String, String> form, int payWay)
			throws IOException {
		// the dress order (DressCustomModule) sends its order as one multipart part, requestData
		if (form.get("requestData") != null)
			BackendServer.members((Map) Json.parse(form.get("requestData")), form);
		Map cart = form.get("cart") != null ? (Map) Json.parse(form.get("cart")) : map();
		List<Map> lines = new ArrayList<Map>();
		double shipping = 0;
		for (Object each : list(cart.get("items"))) {
			Map sent = (Map) each;
			Map item = item(sent.get("pid"));
			Map line = new LinkedHashMap();
			line.put("id", number(sent.get("pid"), 0));
			line.put("name", item != null ? text(item.get("title")) : text(sent.get("packageNote")));
			line.put("key", text(sent.get("valueSetId")));
			line.put("attr", map("packageNote", text(sent.get("packageNote"))));
			line.put("price", decimal(sent.get("price")));
			line.put("quantity", decimal(sent.get("quantity")));
			Map tier = tier(sent.get("pid"), sent.get("groupPricingId"));
			// priced by the tier: the base fare for qtyAbove units, groupPrice for each unit above
			if (tier != null)
				line.put("total", decimal(tier.get("settlementFee")) + decimal(tier.get("groupPrice"))
						* Math.max(0, (Double) line.get("quantity") - decimal(tier.get("qtyAbove"))));
			shipping = Math.max(shipping, decimal(sent.get("shippingFee")));
			lines.add(line);
		}
		if (lines.isEmpty()) {
			send(ex, 400, map("error", "no items"));
			return;
		}
		double off = 0;
		for (Object id : list(cart.get("coupons"))) {
			Map coupon = CatalogPaths.find(list(BackendServer.data().get("coupons")), id);
			if (coupon != null && usable(buyer, coupon) == null) {
				off += decimal(coupon.get("value"));
				couponUses.merge(buyer + "/" + coupon.get("couponKey"), 1, Integer::sum);
			}
		}
		Map order = newOrder(buyer, payWay, lines, shipping, -off);
		order.put("addresses", list(form.get("addresses") != null ? Json.parse(form.get("addresses")) : null));
		order.put("options", text(form.get("options")).equals("null") ? "" : text(form.get("options")));
		order.put("comment", text(form.get("comment")));
		List parts = list(form.get("downPayments") != null ? Json.parse(form.get("downPayments")) : null);
		order.put("downPayments", parts);
		Map answer = map("result", "ok", "orderNumber", order.get("invoiceNumber"));
		answer.put("totalDue", order.get("totalDue"));
		if (!parts.isEmpty())
			answer.put("downPaymentNumber", nextInstallment(order));
		send(ex, 200, answer);
	}

	private static Map newOrder(String buyer, int payWay, List<Map> lines, double shipping, double extra) {
		double subTotal = 0;
		for (Map line : lines) {
			subTotal += line.containsKey("total") ? (Double) line.get("total") : (Double) line.get("price") * (Double) line.get("quantity");
			sold.merge(stockKey(line), (Double) line.get("quantity"), Double::sum);
		}
		long id = orders.size() + 1;
		long now = System.currentTimeMillis() / 1000;
		Map order = new LinkedHashMap();
		order.put("id", id);
		order.put("invoiceNumber", String.format("SO%d%04d", now, id));
		order.put("buyer", buyer);
		order.put("orderDate", String.valueOf(now));
		order.put("payWay", payWay);
		order.put("lines", lines);
		order.put("subTotal", money(subTotal));
		order.put("shipping", money(shipping));
		order.put("totalDue", money(Math.max(0, subTotal + shipping + extra)));
		order.put("paymentStatus", payWay == CASH_ON_DELIVERY ? CASH : UNPAID);
		order.put("cashTraded", 0);
		order.put("serviceStatus", 0);
		order.put("shippingStatus", 0);
		order.put("orderStatus", 0);
		order.put("notice", "");
		order.put("downPayments", new ArrayList());
		order.put("downPaymentHistoric", new ArrayList());
		orders.add(order);
		return order;
	}

	// ---------------------------------------------------------------- states

	/**
	 * The shop list's operations (UserOrderDetailsModule): cancelOrder while it waits for payment
	 * or delivery, verifyOrder (received) once shipped or for cash on delivery, returnOrder once
	 * paid, noticeConsignment (remind to ship) once paid. result "ok", or "error" when the state
	 * does not allow it.
	 */
	private static void shopOperation(HttpExchange ex, String buyer, String key, String operation) throws IOException {
		Map order = find(buyer, key);
		int state = order == null ? 0 : shopState(order);
		boolean done = true;
		if (operation.equals("cancelOrder") && state == 1)
			cancel(order);
		else if (operation.equals("verifyOrder") && (state == 3 || state == 1 && isCash(order)))
			receive(order);
		else if (operation.equals("returnOrder") && state == 2)
			order.put("shippingStatus", 20);
		else if (operation.equals("noticeConsignment") && state == 2)
			order.put("notice", "买家提醒发货");
		else
			done = false;
		send(ex, 200, map("result", done ? "ok" : "error"));
	}

	/**
	 * The order screens' state changes (SubsidyUpdateOrderStateTask): "cancel"; "shipmentStep"
	 * with status 10/11 (sent, on its way), 14 (received: the order is done) or 34 (rated), or a
	 * driver's step at a stop ("step": its pathStep) 24 (on the way), 26 (loaded), 27 (arrived), 28
	 * (unloaded), logged in stepTimes: the first one of a delivery order that has no driver makes
	 * the user who sends it its driver (supportUser, supportDate); "service" with a service status.
	 * Answers the order as it is now.
	 */
	private static void updateOrder(HttpExchange ex, String user, Map<String, String> form) throws IOException {
		String operation = text(form.get("operation"));
		int status = (int) number(form.get("status"), 0);
		boolean driverStep = operation.equals("shipmentStep") && status >= 24 && status <= 28;
		Map order = find(user, form.get("orderNumber"));
		// a delivery order still without a driver ("" carries it)
		if (order == null && driverStep)
			order = find("", form.get("orderNumber"));
		if (order == null) {
			send(ex, 404, map("error", "no order " + form.get("orderNumber")));
			return;
		}
		boolean live = number(order.get("orderStatus"), 0) != CANCELLED && number(order.get("serviceStatus"), 0) != DONE;
		long now = System.currentTimeMillis() / 1000;
		if (driverStep && live && delivery(order) && !order.get("buyer").equals(user)) {
			if (text(order.get("supportUser")).isEmpty()) {
				order.put("supportUser", user);
				order.put("supportDate", now);
			}
			order.put("shippingStatus", status);
			((List) order.computeIfAbsent("stepTimes", k -> new ArrayList())).add(map("shipmentStatus", status,
					"pathStep", number(form.get("step"), 0), "checkinDate", String.valueOf(now)));
		} else if (operation.equals("cancel") && live) {
			cancel(order);
		} else if (operation.equals("shipmentStep") && live && status == 14) {
			receive(order);
		} else if (operation.equals("shipmentStep") && live && (status == 10 || status == 11)) {
			order.put("shippingStatus", status);
		} else if (operation.equals("shipmentStep") && status == 34 && !live) {
			order.put("notice", "买家已经评价 " + text(form.get("notice")));
		} else if (operation.equals("service") && live) {
			// the service is done (the screens send -1 and show the order finished)
			order.put("serviceStatus", DONE);
		} else {
			send(ex, 409, map("error", operation + " " + status + " does not apply to this order"));
			return;
		}
		Map answer = new LinkedHashMap(cartShape(order));
		answer.put("err", 0);
		send(ex, 200, answer);
	}

	private static void cancel(Map order) {
		order.put("orderStatus", CANCELLED);
		for (Object line : (List) order.get("lines"))
			sold.merge(stockKey((Map) line), -(Double) ((Map) line).get("quantity"), Double::sum);
	}

	private static void receive(Map order) {
		order.put("shippingStatus", 14);
		order.put("serviceStatus", DONE);
	}

	/** A cash order's buyer says they paid (CashNotifyTask): the buyer's side is settled. */
	private static void cashPaid(HttpExchange ex, Map order) throws IOException {
		if (order == null || !isCash(order)) {
			send(ex, 409, map("error", "no cash order"));
			return;
		}
		order.put("cashTraded", 110);
		send(ex, 200, map("result", "ok"));
	}

	/** A poney order is paid with the buyer's points, when they have enough. */
	private static void payWithPoints(HttpExchange ex, String buyer, Map order) throws IOException {
		if (order == null || number(order.get("payWay"), 0) != POINTS || number(order.get("paymentStatus"), 0) != UNPAID) {
			send(ex, 409, map("error", "no unpaid points order"));
			return;
		}
		long price = (long) Math.ceil((Double) order.get("totalDue"));
		if (points(buyer) < price) {
			send(ex, 402, map("error", "not enough points"));
			return;
		}
		pointsSpent.merge(buyer, price, Long::sum);
		order.put("paymentStatus", PAID);
		send(ex, 200, map("result", "ok", "points", points(buyer)));
	}

	/** The number of the order's next part to pay (the parts stay unpaid: Alipay takes nothing). */
	private static void downPayment(HttpExchange ex, Map order) throws IOException {
		if (order == null || ((List) order.get("downPayments")).isEmpty()) {
			send(ex, 409, map("error", "no order paid in parts"));
			return;
		}
		send(ex, 200, map("result", "ok", "downPaymentNumber", nextInstallment(order)));
	}

	private static String nextInstallment(Map order) {
		List historic = (List) order.get("downPaymentHistoric");
		for (Object each : historic)
			if (decimal(((Map) each).get("paidSubtotal")) == 0)
				return text(((Map) each).get("installmentNumber"));
		List parts = (List) order.get("downPayments");
		if (historic.size() >= parts.size())
			return null;
		String number = order.get("invoiceNumber") + "-" + (historic.size() + 1);
		historic.add(map("step", historic.size(), "installmentNumber", number, "subTotal",
				decimal(parts.get(historic.size())), "paidSubtotal", 0));
		return number;
	}

	/** An order by its id or number, whoever bought it (the order scanner reads any). */
	private static void invoice(HttpExchange ex, String id) throws IOException {
		for (Map order : orders)
			if (String.valueOf(order.get("id")).equals(id) || order.get("invoiceNumber").equals(id)) {
				send(ex, 200, cartShape(order));
				return;
			}
		send(ex, 404, map("error", "no order " + id));
	}

	// ---------------------------------------------------------------- the two shapes

	/** The shop list (ShopOrder): status 1 unpaid, 2 paid, 3 shipped, 4 received, 5 returned, 10 cancelled. */
	private static void shopOrders(HttpExchange ex, String buyer) throws IOException {
		List out = new ArrayList();
		for (Map order : orders) {
			if (!order.get("buyer").equals(buyer))
				continue;
			List goods = new ArrayList();
			for (Object each : (List) order.get("lines")) {
				Map line = (Map) each;
				goods.add(map("itemId", String.valueOf(line.get("id")), "goodsKey", line.get("key"), "goodsName",
						line.get("name"), "number", ((Double) line.get("quantity")).intValue(), "options",
						Json.write(line.get("attr"))));
			}
			Map consignee = consignee(order);
			Map row = new LinkedHashMap();
			row.put("orderKey", order.get("invoiceNumber"));
			row.put("orderStatus", shopState(order));
			row.put("totalMoney", order.get("totalDue"));
			row.put("createTime", order.get("orderDate"));
			row.put("consigneeName", text(consignee.get("lastname")));
			row.put("consigneePhone", text(consignee.get("phone")));
			row.put("consigneeAddress", text(consignee.get("street")));
			row.put("payWay", order.get("payWay"));
			row.put("postGoodsTime", order.containsKey("postGoodsTime") ? order.get("postGoodsTime") : 0);
			row.put("invoiceInfo", text(order.get("invoiceInfo")));
			row.put("invoiceTitle", text(order.get("invoiceTitle")));
			row.put("goods", Json.write(goods));
			out.add(row);
		}
		send(ex, 200, map("orders", out));
	}

	private static int shopState(Map order) {
		if (number(order.get("orderStatus"), 0) == CANCELLED)
			return 10;
		if (number(order.get("serviceStatus"), 0) == DONE)
			return 4;
		if (number(order.get("shippingStatus"), 0) == 20)
			return 5;
		if (number(order.get("shippingStatus"), 0) == 11)
			return 3;
		return number(order.get("paymentStatus"), 0) == PAID ? 2 : 1;
	}

	/** An order as OrderResponseItem reads it; the other areas' order screens read it so too. */
	static Map cartShape(Map order) {
		List items = new ArrayList();
		for (Object each : (List) order.get("lines")) {
			Map line = (Map) each;
			// a catalogue product as its queries send it (a car with its pricing)
			Map item = LogisticsPaths.product(line.get("id"));
			if (item == null)
				item = map("id", line.get("id"), "name", line.get("name"), "sku", line.get("key"));
			item.put("order", Json.write(map("quantity", String.valueOf(line.get("quantity")), "price", line.get("price"))));
			items.add(item);
		}
		Map out = new LinkedHashMap();
		for (String key : "id,invoiceNumber,orderDate,subTotal,shipping,totalDue,paymentStatus,cashTraded,serviceStatus,shippingStatus,orderStatus,notice"
				.split(","))
			out.put(key, order.get(key));
		out.put("orderSerialNumber", order.get("invoiceNumber"));
		out.put("deviceUser", order.get("buyer"));
		out.put("supportDate", number(order.get("supportDate"), 0));
		out.put("paymentMode", number(order.get("payWay"), 0) == CASH_ON_DELIVERY ? "货到付款"
				: number(order.get("payWay"), 0) == POINTS ? "积分" : "支付宝");
		out.put("buyerComment", text(order.get("comment")));
		out.put("options", text(order.get("options")));
		out.put("itemsJson", Json.write(items));
		out.put("addressJson", Json.write(order.get("addresses")));
		out.put("downPayments", Json.write(order.get("downPayments")));
		out.put("downPaymentHistoric", Json.write(order.get("downPaymentHistoric")));
		return out;
	}

	/** These orders as the order lists are answered: {"orders": {id: the order as cartShape sends it}}. */
	static Map answer(List<Map> chosen) {
		Map byId = new LinkedHashMap();
		for (Map order : chosen)
			byId.put(String.valueOf(order.get("id")), cartShape(order));
		return map("orders", byId);
	}

	/** Every order as kept, oldest first (the carrier's paths read the delivery orders among them); live maps. */
	static List<Map> orders() {
		return orders;
	}

	/** The user's orders as kept (for the other areas' paths); each is a live map. */
	static List<Map> orders(String buyer) {
		List<Map> mine = new ArrayList<Map>();
		for (Map order : orders)
			if (order.get("buyer").equals(buyer))
				mine.add(order);
		return mine;
	}

	// ---------------------------------------------------------------- coupons and points

	/** The data file's coupons with the user's uses of each. */
	private static void coupons(HttpExchange ex, String buyer) throws IOException {
		List out = new ArrayList();
		for (Object each : list(BackendServer.data().get("coupons"))) {
			Map coupon = new LinkedHashMap((Map) each);
			coupon.put("usedNumber", uses(buyer, coupon));
			out.add(coupon);
		}
		send(ex, 200, out);
	}

	/** result "ok", or 1 no such coupon, 2 none left, 3 not yet valid, 4 expired. */
	private static void useCoupon(HttpExchange ex, String buyer, String key) throws IOException {
		Map coupon = null;
		for (Object each : list(BackendServer.data().get("coupons")))
			if (key.equals(((Map) each).get("couponKey")))
				coupon = (Map) each;
		Integer refused = coupon == null ? Integer.valueOf(1) : usable(buyer, coupon);
		if (refused != null) {
			send(ex, 200, map("result", refused));
			return;
		}
		couponUses.merge(buyer + "/" + key, 1, Integer::sum);
		send(ex, 200, map("result", "ok"));
	}

	/** null when the user can use the coupon now, else why not (as useCoupon answers). */
	private static Integer usable(String buyer, Map coupon) {
		long now = System.currentTimeMillis() / 1000;
		if (number(coupon.get("couponUseEndTime"), 0) <= now)
			return 4;
		if (number(coupon.get("couponUseStartTime"), 0) > now)
			return 3;
		if (uses(buyer, coupon) >= number(coupon.get("number"), 0))
			return 2;
		return null;
	}

	private static int uses(String buyer, Map coupon) {
		Integer used = couponUses.get(buyer + "/" + coupon.get("couponKey"));
		return used == null ? 0 : used;
	}

	/** A point per whole yuan of the user's received orders, less the points spent. */
	static long points(String buyer) {
		long points = 0;
		for (Map order : orders(buyer))
			if (number(order.get("serviceStatus"), 0) == DONE && number(order.get("payWay"), 0) != POINTS)
				points += (long) Math.floor((Double) order.get("totalDue"));
		Long spent = pointsSpent.get(buyer);
		return points - (spent == null ? 0 : spent);
	}

	// ---------------------------------------------------------------- helpers

	/** The order of this number that the user bought or carries (as its driver, supportUser). */
	private static Map find(String user, String number) {
		for (Map order : orders)
			if ((order.get("buyer").equals(user) || text(order.get("supportUser")).equals(user))
					&& order.get("invoiceNumber").equals(number))
				return order;
		return null;
	}

	/**
	 * The catalogue product's price tier that a cart line names (groupPricingId), with the base
	 * fare (the product's settlementFee) beside it; null when the line names none.
	 */
	private static Map tier(Object productId, Object tierId) {
		Map product = CatalogPaths.find(CatalogPaths.products(), productId);
		Map pricing = product == null ? map() : (Map) CatalogPaths.productRow(product).get("pricing");
		for (Object each : list(pricing.get("groupPricing")))
			if (number(tierId, 0) != 0 && number(((Map) each).get("id"), 0) == number(tierId, 0)) {
				Map tier = new LinkedHashMap((Map) each);
				tier.put("settlementFee", pricing.get("settlementFee"));
				return tier;
			}
		return null;
	}

	/** A delivery order (速运's): one with two stops or more, which a driver carries. */
	static boolean delivery(Map order) {
		return ((List) order.get("addresses")).size() >= 2;
	}

	private static boolean isCash(Map order) {
		return number(order.get("payWay"), 0) == CASH_ON_DELIVERY;
	}

	private static Map consignee(Map order) {
		List addresses = (List) order.get("addresses");
		return addresses.isEmpty() || !(addresses.get(0) instanceof Map) ? map() : (Map) addresses.get(0);
	}

	/** The item's options JSON (attributes, variants, postage), or an empty map. */
	private static Map options(Map item) {
		try {
			Object options = Json.parse(text(item.get("options")));
			return options instanceof Map ? (Map) options : map();
		} catch (RuntimeException e) {
			return map();
		}
	}

	/** The variant of the item's options "data" under this key, or null. */
	private static Map variant(Map item, String key) {
		if (item == null)
			return null;
		Object data = options(item).get("data");
		return data instanceof Map && ((Map) data).get(key) instanceof Map ? (Map) ((Map) data).get(key) : null;
	}

	private static String stockKey(Map line) {
		return line.get("id") + "/" + line.get("key");
	}

	/** Units of the product (of each of its variants) in orders not cancelled. */
	static double sold(Object id) {
		double units = 0;
		for (Map.Entry<String, Double> each : sold.entrySet())
			if (each.getKey().startsWith(number(id, -1) + "/"))
				units += each.getValue();
		return units;
	}

	private static double soldOf(Map line) {
		Double units = sold.get(stockKey(line));
		return units == null ? 0 : units;
	}

	private static double money(double value) {
		return BigDecimal.valueOf(value).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
	}
}
