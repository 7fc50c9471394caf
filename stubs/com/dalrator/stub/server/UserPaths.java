// Part of the stand-in for the app's backend server (see BackendServer): each user's stored values (collections), the forms the app posts, system messages, member applications.
package com.dalrator.stub.server;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class UserPaths {

	/** The forms this area answers; the others (a forum's posts) are left to their own area. */
	private static final List<String> FORMS = Arrays.asList("message", "email", "sms");

	/** Each user's values by user id: key and label → {"key","label","value","status",...}. */
	private static final Map<String, Map<String, Map>> values = new HashMap<String, Map<String, Map>>();
	/** The forms received: {"formname","data","user"}. */
	private static final List<Map> forms = new ArrayList<Map>();
	/** Each user's member application by user id: the form sent, with its pictures' URLs by part. */
	private static final Map<String, Map> applications = new HashMap<String, Map>();

	/** Forgets what was kept before the server's start. */
	static void reset() {
		values.clear();
		forms.clear();
		applications.clear();
	}

	/** Answers this area's paths; false for a path of another. */
	static boolean route(HttpExchange ex, String path, Map<String, String> form) throws IOException {
		if (path.equals("/ayrest/post"))
			return post(ex, form);
		if (!path.equals("/social/user/write-value") && !path.equals("/social/user/read-value")
				&& !path.equals("/cart/handler/read-reviews") && !path.equals("/social/user/member-application"))
			return false;
		Map account = BackendServer.account(ex);
		if (account == null) {
			Map answer = BackendServer.map("operation", BackendServer.text(form.get("operation")));
			answer.put("errcode", 1);
			BackendServer.send(ex, 401, answer);
		} else if (path.equals("/social/user/member-application")) {
			apply((String) account.get("id"), form);
			BackendServer.send(ex, 200, BackendServer.map("error", 0));
		} else if (path.equals("/cart/handler/read-reviews")) {
			BackendServer.send(ex, 200, BackendServer.map("reviews", sysMessages(account)));
		} else {
			Map<String, Map> mine = values.computeIfAbsent((String) account.get("id"), k -> new LinkedHashMap<String, Map>());
			if (path.equals("/social/user/write-value"))
				write(mine, form);
			BackendServer.send(ex, 200, new ArrayList<Map>(mine.values()));
		}
		return true;
	}

	/**
	 * Keeps the values sent: a list under "data" ({"key","label","value","status","operation"}
	 * each, as CollectionOperator writes them) or one value ({"key","value","type"}, as
	 * FavoriteTools writes a category's favorites). A value replaces the one of its key and label.
	 */
	private static void write(Map<String, Map> mine, Map<String, String> form) {
		List data = new ArrayList();
		if (form.get("data") != null)
			data = (List) Json.parse(form.get("data"));
		else
			data.add(new LinkedHashMap(form));
		for (Object each : data) {
			Map value = new LinkedHashMap((Map) each);
			for (String field : new String[] { "key", "label", "value" })
				value.put(field, BackendServer.text(value.get(field)));
			if (!value.containsKey("status"))
				value.put("status", 0);
			mine.put(value.get("key") + "\n" + value.get("label"), value);
		}
	}

	/**
	 * Keeps the member application sent (the audit form's "submit") in place of the one before,
	 * with the URLs of the pictures sent with it; "imgForm" is "1" when it came with pictures.
	 */
	private static void apply(String user, Map<String, String> form) {
		Map application = new LinkedHashMap((Map) Json.parse(form.get("submit")));
		Map pictures = new LinkedHashMap();
		for (Map.Entry<String, List<String>> part : BackendServer.files.entrySet())
			pictures.put(part.getKey(), part.getValue().get(0));
		application.put("pictures", pictures);
		application.put("imgForm", pictures.isEmpty() ? "" : "1");
		applications.put(user, application);
	}

	/**
	 * What a profile tells of the user's member application: the application ("organization") and
	 * its audit state ("social_counter" membership: 1 waiting for review, as no one reviews here).
	 */
	static Map application(String user) {
		Map application = applications.get(user);
		Map out = new LinkedHashMap();
		if (application != null) {
			out.put("organization", application);
			out.put("social_counter", BackendServer.map("membership", 1));
		}
		return out;
	}

	/** The data file's system messages for this account: those for everyone and those to its phone. */
	private static List sysMessages(Map account) {
		List out = new ArrayList();
		Object all = BackendServer.data().get("sysMessages");
		for (Object each : all instanceof List ? (List) all : new ArrayList()) {
			Map message = (Map) each;
			if (message.get("phone") == null || message.get("phone").equals(account.get("phone")))
				out.add(BackendServer.map("create", BackendServer.text(message.get("create")), "review",
						BackendServer.text(message.get("review"))));
		}
		return out;
	}

	/**
	 * The forms the app posts ([{"formname","data"}] as the multipart field "data" or as the JSON
	 * body): feedback (message) and shares by mail or SMS. Each is kept, and what it would send is
	 * shown on the output; the answer is the array of their numbers.
	 */
	private static boolean post(HttpExchange ex, Map<String, String> form) throws IOException {
		String text = form.get("data") != null ? form.get("data") : form.get("body");
		Object sent = text == null ? null : Json.parse(text);
		if (!(sent instanceof List) || ((List) sent).isEmpty())
			return false;
		for (Object each : (List) sent)
			if (!(each instanceof Map) || !FORMS.contains(((Map) each).get("formname")))
				return false;
		Map account = BackendServer.account(ex);
		List numbers = new ArrayList();
		for (Object each : (List) sent) {
			Map kept = new LinkedHashMap((Map) each);
			kept.put("user", account == null ? "" : account.get("id"));
			forms.add(kept);
			numbers.add(forms.size());
			Map data = kept.get("data") instanceof Map ? (Map) kept.get("data") : new HashMap();
			// there is no mail or SMS gateway: what would be sent is shown on the server's output
			System.out.println("Form " + kept.get("formname") + (data.get("to") != null ? " to " + data.get("to") : "")
					+ ": " + Json.write(data));
		}
		BackendServer.send(ex, 200, numbers);
		return true;
	}
}
