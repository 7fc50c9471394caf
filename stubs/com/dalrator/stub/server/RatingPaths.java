// Part of the stand-in for the app's backend server (see BackendServer): ratings of items, products, booths and members.
package com.dalrator.stub.server;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class RatingPaths {

	private static final int PAGE_SIZE = 10;
	private static final String[] KINDS = { "product", "booth", "member" };

	/** An item's ratings by item id, oldest first: {id, social_user, evaluation, rating, created}. */
	private static final Map<Long, List<Map>> itemRatings = new HashMap<Long, List<Map>>();
	/**
	 * The ratings with pictures by "type:id" (type 0 product, 1 booth, 2 member), oldest first:
	 * {message, reply, visitor, modifyTime, images, priceRating, qualityRating, orderNumber}.
	 */
	private static final Map<String, List<Map>> rates = new HashMap<String, List<Map>>();
	private static long lastId;

	/** Forgets what was kept before the server's start. */
	static void reset() {
		itemRatings.clear();
		rates.clear();
		lastId = 0;
	}

	/** Answers this area's paths; false for a path of another. */
	static boolean route(HttpExchange ex, String path, Map<String, String> form) throws IOException {
		if (path.startsWith("/ayrest/rating/"))
			itemRating(ex, BackendServer.number(path.substring(15), -1), form);
		else if (path.startsWith("/social/user/rate-") && kind(path.substring(18)) >= 0)
			rate(ex, kind(path.substring(18)), (Map) Json.parse(form.get("requestData")));
		else if (path.equals("/social/user/ratings"))
			BackendServer.send(ex, 200, BackendServer.map("err", 0, "pageData", page(form.get("type") + ":" + form.get("id"),
					(int) BackendServer.number(form.get("page"), 1))));
		else
			return false;
		return true;
	}

	private static int kind(String name) {
		for (int i = 0; i < KINDS.length; i++)
			if (KINDS[i].equals(name))
				return i;
		return -1;
	}

	/**
	 * Without an operation: the item's ratings made at or after the time t. "write" adds the
	 * signed-in user's rating (evaluation and rating 0 to 5) and answers it; "delete" removes the
	 * user's own rating rating_id. HTTP 401 without a session, 400 for an empty text or a rating
	 * out of range, 403 for another user's rating, 404 for none.
	 */
	private static void itemRating(HttpExchange ex, long itemId, Map<String, String> form) throws IOException {
		List<Map> ratings = itemRatings.computeIfAbsent(itemId, k -> new ArrayList<Map>());
		String operation = form.get("operation");
		if (operation == null) {
			List<Map> newer = new ArrayList<Map>();
			for (Map rating : ratings)
				if ((Long) rating.get("created") >= BackendServer.number(form.get("t"), 0))
					newer.add(rating);
			BackendServer.send(ex, 200, BackendServer.map("ratings", newer));
			return;
		}
		Map account = BackendServer.account(ex);
		long stars = BackendServer.number(form.get("rating"), -1);
		if (account == null) {
			BackendServer.send(ex, 401, BackendServer.map("errcode", "1"));
		} else if (operation.equals("write")) {
			if (BackendServer.text(form.get("evaluation")).trim().length() == 0 || stars < 0 || stars > 5) {
				BackendServer.send(ex, 400, BackendServer.map("error", "a rating needs a text and 0 to 5 stars"));
				return;
			}
			Map rating = BackendServer.map("id", ++lastId, "social_user", member(account), "evaluation",
					form.get("evaluation"), "rating", stars, "created", System.currentTimeMillis());
			ratings.add(rating);
			List<Map> answer = new ArrayList<Map>();
			answer.add(rating);
			BackendServer.send(ex, 200, BackendServer.map("ratings", answer));
		} else if (operation.equals("delete")) {
			for (Map rating : ratings)
				if (rating.get("id").equals(BackendServer.number(form.get("rating_id"), -1))) {
					if (!((Map) rating.get("social_user")).get("id").equals(account.get("id"))) {
						BackendServer.send(ex, 403, BackendServer.map("error", "not your rating"));
					} else {
						ratings.remove(rating);
						BackendServer.send(ex, 200, BackendServer.map("deleted", rating.get("id")));
					}
					return;
				}
			BackendServer.send(ex, 404, BackendServer.map("error", "no rating " + form.get("rating_id")));
		} else {
			BackendServer.send(ex, 400, BackendServer.map("error", "no operation " + operation));
		}
	}

	/**
	 * Keeps the signed-in user's rating of a product, booth or member (requestData names it by
	 * product, booth or userId) with the pictures sent as images or images[], and answers err 0 and
	 * the first page of its ratings; HTTP 401 (err 1) without a session, err 2 without a text or
	 * with stars out of 0 to 5.
	 */
	private static void rate(HttpExchange ex, int type, Map request) throws IOException {
		Map account = BackendServer.account(ex);
		if (account == null) {
			BackendServer.send(ex, 401, BackendServer.map("err", 1));
			return;
		}
		double price = stars(request.get("priceRating")), quality = stars(request.get("qualityRating"));
		if (BackendServer.text(request.get("message")).trim().length() == 0 || price < 0 || quality < 0) {
			BackendServer.send(ex, 200, BackendServer.map("err", 2));
			return;
		}
		List<String> images = new ArrayList<String>();
		for (String part : new String[] { "images", "images[]" })
			if (BackendServer.files.containsKey(part))
				images.addAll(BackendServer.files.get(part));
		String target = type + ":" + request.get(type == 2 ? "userId" : KINDS[type]);
		Map rating = BackendServer.map("message", request.get("message"), "reply", "", "visitor", member(account),
				"modifyTime", String.valueOf(System.currentTimeMillis()), "images", images, "priceRating", price,
				"qualityRating", quality, "orderNumber", BackendServer.text(request.get("orderNumber")));
		rates.computeIfAbsent(target, k -> new ArrayList<Map>()).add(rating);
		BackendServer.send(ex, 200, BackendServer.map("err", 0, "pageData", page(target, 1)));
	}

	/** Stars 0 to 5 as sent, or -1. */
	private static double stars(Object value) {
		try {
			double stars = Double.parseDouble(String.valueOf(value));
			return stars >= 0 && stars <= 5 ? stars : -1;
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	/** A page of a target's ratings, newest first, with the average price rating of all of them. */
	private static Map page(String target, int page) {
		List<Map> all = rates.containsKey(target) ? rates.get(target) : new ArrayList<Map>();
		List<Map> rows = new ArrayList<Map>();
		double sum = 0;
		for (int i = all.size() - 1; i >= 0; i--) {
			sum += (Double) all.get(i).get("priceRating");
			int n = all.size() - 1 - i;
			if (n >= (page - 1) * PAGE_SIZE && n < page * PAGE_SIZE)
				rows.add(all.get(i));
		}
		return BackendServer.map("currentPage", page, "priceRat", all.isEmpty() ? 0 : Math.round(sum / all.size() * 10) / 10.0,
				"rows", rows);
	}

	/** What others see of an account: its profile without password and phone. */
	private static Map member(Map account) {
		Map member = new LinkedHashMap(account);
		member.remove("password");
		member.remove("phone");
		return member;
	}
}
