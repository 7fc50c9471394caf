// Part of the stand-in for the app's backend server (see BackendServer): forums, their messages and replies, likes and follows.
package com.dalrator.stub.server;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static com.dalrator.stub.server.BackendServer.map;
import static com.dalrator.stub.server.BackendServer.number;
import static com.dalrator.stub.server.BackendServer.send;
import static com.dalrator.stub.server.BackendServer.text;

/**
 * The forums of the data file ("forums": id, title, messages) and what the users post to them.
 * A message: id, forumId, topic, title, message, images, user (the author's id), created,
 * commentedMessageId (0, or the message it replies to) and the ids of the users who starred it.
 * Follows: user id → the ids of the users followed.
 */
final class ForumPaths {

	private static final Set<Long> forums = new LinkedHashSet<Long>();
	private static final List<Map> messages = new ArrayList<Map>();
	/** The authors of the data file's messages, who have no account: id → profile. */
	private static final Map<String, Map> dataUsers = new HashMap<String, Map>();
	private static final Map<String, Set<String>> follows = new HashMap<String, Set<String>>();
	private static long lastId;

	/** Forgets what was kept before the server's start. */
	static void reset() {
		forums.clear();
		messages.clear();
		dataUsers.clear();
		follows.clear();
		lastId = 0;
		Object data = BackendServer.data().get("forums");
		for (Object each : data instanceof List ? (List) data : new ArrayList()) {
			Map forum = (Map) each;
			long forumId = number(forum.get("id"), 0);
			forums.add(forumId);
			for (Object m : (List) forum.get("messages")) {
				Map user = (Map) ((Map) m).get("user");
				dataUsers.put(text(user.get("id")), user);
				Map message = newMessage(forumId, text(((Map) m).get("title")), text(((Map) m).get("message")),
						text(user.get("id")), 0);
				message.put("created", number(((Map) m).get("created"), 0));
				messages.add(message);
			}
		}
	}

	/** Answers this area's paths; false for a path of another. */
	static boolean route(HttpExchange ex, String path, Map<String, String> form) throws IOException {
		Map me = BackendServer.account(ex);
		String myId = me == null ? null : text(me.get("id"));
		if (path.equals("/air/messages.php"))
			list(ex, form, myId);
		else if (path.equals("/air/network.php"))
			network(ex, form, myId);
		else if (me == null && (path.startsWith("/mp/forum/") || path.equals("/air/forum-operation.php")
				|| path.equals("/air/user-follow.php")))
			send(ex, 401, map("errcode", "1"));
		else if (path.equals("/mp/forum/post") || path.equals("/mp/forum/append"))
			post(ex, (Map) Json.parse(text(form.get("requestData"))), myId);
		else if (path.equals("/mp/forum/discard"))
			discard(ex, number(form.get("fid"), 0), number(form.get("mid"), 0), myId);
		else if (path.equals("/air/forum-operation.php"))
			star(ex, form, myId);
		else if (path.equals("/air/user-follow.php"))
			follow(ex, form.get("type"), text(form.get("id")), myId);
		else
			return false;
		return true;
	}

	/**
	 * A page of a forum's messages (all forums for forumId 0), newest first: of one topic, or one
	 * author (userId); with commentedId, the replies to that message, oldest first. The authors
	 * come under "user", keyed by id.
	 */
	private static void list(HttpExchange ex, Map<String, String> form, String myId) throws IOException {
		long forumId = number(form.get("forumId"), 0), commented = number(form.get("commentedId"), 0);
		String topic = text(form.get("topic")), author = text(form.get("userId"));
		if (commented != 0 && find(forumId, commented) == null) {
			send(ex, 404, map("error", "no message " + commented));
			return;
		}
		List<Map> found = new ArrayList<Map>();
		for (Map message : messages)
			if ((forumId == 0 || forumId == (Long) message.get("forumId"))
					&& commented == (Long) message.get("commentedMessageId")
					&& (topic.length() == 0 || topic.equals(message.get("topic")))
					&& (author.length() == 0 || author.equals(message.get("user"))))
				found.add(commented == 0 ? 0 : found.size(), message);
		List out = new ArrayList();
		Map users = new LinkedHashMap();
		for (Map message : (List<Map>) CatalogPaths.page(found, form)) {
			Map row = new LinkedHashMap(message);
			Set stars = (Set) row.remove("stars");
			row.put("totalStars", stars.size());
			row.put("iStarThis", stars.contains(myId));
			row.put("nbComments", replies((Long) message.get("id")));
			row.put("topicTitle", row.remove("topic"));
			row.put("created", String.valueOf(message.get("created")));
			row.put("timestamp", row.get("created"));
			out.add(row);
			users.put(message.get("user"), user(text(message.get("user")), myId));
		}
		Map answer = map("messages", out);
		answer.put("user", users);
		send(ex, 200, answer);
	}

	/** A new message (type "post") or a reply to messageId (type "comment") with the request's pictures. */
	private static void post(HttpExchange ex, Map request, String myId) throws IOException {
		long forumId = number(request.get("forumId"), 0);
		boolean comment = "comment".equals(request.get("type"));
		long commented = comment ? number(request.get("messageId"), 0) : 0;
		String text = text(request.get("message")).trim();
		if (!forums.contains(forumId) || (comment && find(forumId, commented) == null)) {
			send(ex, 404, map("error", "no forum " + forumId + (comment ? " or message " + commented : "")));
		} else if (text.length() == 0) {
			send(ex, 400, map("error", "empty message"));
		} else {
			Map message = newMessage(forumId, text(request.get("title")), text, myId, commented);
			message.put("topic", text(request.get("topic")));
			for (String part : new String[] { "images", "images[]" })
				for (String url : BackendServer.files.getOrDefault(part, new ArrayList<String>()))
					((List) message.get("images")).add(map("id", url.substring(url.lastIndexOf('/') + 1),
							"mime", "image/*", "ts", String.valueOf(message.get("created")), "url", url));
			messages.add(message);
			send(ex, 200, map("result", 0, "id", message.get("id")));
		}
	}

	/** Deletes one's own message of the forum, with its replies. */
	private static void discard(HttpExchange ex, long forumId, long id, String myId) throws IOException {
		Map message = find(forumId, id);
		if (message == null) {
			send(ex, 404, map("error", "no message " + id));
		} else if (!message.get("user").equals(myId)) {
			send(ex, 403, map("error", "not your message"));
		} else {
			for (Iterator<Map> it = messages.iterator(); it.hasNext();) {
				Map each = it.next();
				if (each == message || id == (Long) each.get("commentedMessageId"))
					it.remove();
			}
			send(ex, 200, map("result", 0));
		}
	}

	/** Stars (messageStar) or unstars (messageUnstar) a message: each user counts once. */
	private static void star(HttpExchange ex, Map<String, String> form, String myId) throws IOException {
		Map message = find(number(form.get("forumId"), 0), number(form.get("id"), 0));
		String action = text(form.get("action"));
		if (message == null) {
			send(ex, 404, map("error", "no message " + form.get("id")));
		} else if (!action.equals("messageStar") && !action.equals("messageUnstar")) {
			send(ex, 400, map("error", "no action " + action));
		} else {
			Set stars = (Set) message.get("stars");
			if (action.equals("messageStar"))
				stars.add(myId);
			else
				stars.remove(myId);
			send(ex, 200, map("result", 0, "totalStars", stars.size(), "iStarThis", stars.contains(myId)));
		}
	}

	/** Follows (type "user") or unfollows ("user-unfollow") another user. */
	private static void follow(HttpExchange ex, String type, String id, String myId) throws IOException {
		if (!"user".equals(type) && !"user-unfollow".equals(type)) {
			send(ex, 400, map("error", "no type " + type));
		} else if (profile(id) == null) {
			send(ex, 404, map("error", "no user " + id));
		} else if (id.equals(myId)) {
			send(ex, 400, map("error", "one does not follow oneself"));
		} else {
			Set<String> mine = follows.computeIfAbsent(myId, k -> new LinkedHashSet<String>());
			if ("user".equals(type))
				mine.add(id);
			else
				mine.remove(id);
			send(ex, 200, map("result", 0, "totalFollowers", followers(id).size()));
		}
	}

	/** A page of the users whom "who" follows (iFollowWho) or who follow "who" (whoFollowMe), under "user". */
	private static void network(HttpExchange ex, Map<String, String> form, String myId) throws IOException {
		String who = text(form.get("who")), action = text(form.get("action"));
		if (profile(who) == null) {
			send(ex, 404, map("error", "no user " + who));
			return;
		}
		List<String> ids;
		if (action.equals("iFollowWho"))
			ids = new ArrayList<String>(follows.getOrDefault(who, new LinkedHashSet<String>()));
		else if (action.equals("whoFollowMe"))
			ids = followers(who);
		else {
			send(ex, 400, map("error", "no action " + action));
			return;
		}
		Map users = new LinkedHashMap();
		for (String id : (List<String>) CatalogPaths.page(ids, form))
			users.put(id, user(id, myId));
		send(ex, 200, map("user", users));
	}

	private static Map newMessage(long forumId, String title, String text, String user, long commented) {
		Map message = new LinkedHashMap();
		message.put("id", ++lastId);
		message.put("forumId", forumId);
		message.put("topic", "");
		message.put("title", title);
		message.put("message", text);
		message.put("images", new ArrayList());
		message.put("user", user);
		message.put("created", System.currentTimeMillis() / 1000);
		message.put("commentedMessageId", commented);
		message.put("stars", new LinkedHashSet());
		return message;
	}

	/** The message of this forum (any forum for 0) with this id, or null. */
	private static Map find(long forumId, long id) {
		for (Map message : messages)
			if (id == (Long) message.get("id") && (forumId == 0 || forumId == (Long) message.get("forumId")))
				return message;
		return null;
	}

	private static int replies(long id) {
		int count = 0;
		for (Map message : messages)
			if (id == (Long) message.get("commentedMessageId"))
				count++;
		return count;
	}

	private static List<String> followers(String id) {
		List<String> ids = new ArrayList<String>();
		for (Map.Entry<String, Set<String>> e : follows.entrySet())
			if (e.getValue().contains(id))
				ids.add(e.getKey());
		return ids;
	}

	/** An account's profile, or a data file author's; null for an unknown id. */
	private static Map profile(String id) {
		Map account = BackendServer.accountById(id);
		return account != null ? account : dataUsers.get(id);
	}

	/** A user as the forum shows them to the viewer: the profile, counts, and whether the viewer follows them. */
	private static Map user(String id, String viewer) {
		Map user = new LinkedHashMap(profile(id));
		user.remove("password");
		user.remove("phone");
		user.put("id", id);
		int posts = 0;
		for (Map message : messages)
			if (id.equals(message.get("user")) && 0 == (Long) message.get("commentedMessageId"))
				posts++;
		user.put("totalPosts", posts);
		user.put("totalFollowers", followers(id).size());
		user.put("totalUserFollowed", follows.getOrDefault(id, new LinkedHashSet<String>()).size());
		user.put("iFollowHim", viewer != null && follows.getOrDefault(viewer, new LinkedHashSet<String>()).contains(id));
		return user;
	}
}
