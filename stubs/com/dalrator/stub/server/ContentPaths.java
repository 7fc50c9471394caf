// Part of the stand-in for the app's backend server (see BackendServer): search, device registration, the apps of other countries, media files.
// The search reads the data file's levels; the apps of other countries are its "apps" (each by its
// key, with its app_id, name, description, country and picture color); the media files are the
// files of the media folder beside the data file. The devices' registrations are kept in memory.
package com.dalrator.stub.server;

import static com.dalrator.stub.server.BackendServer.map;
import static com.dalrator.stub.server.BackendServer.send;
import static com.dalrator.stub.server.BackendServer.text;

import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class ContentPaths {

	private static final File MEDIA = new File("stubs/com/dalrator/stub/server/media");
	private static final Map<String, String> TYPES = new LinkedHashMap<String, String>();
	static {
		TYPES.put("mp4", "video/mp4");
		TYPES.put("wav", "audio/wav");
		TYPES.put("mp3", "audio/mpeg");
	}
	/** The item fields a search reads. */
	private static final String[] TEXTS = { "title", "subtitle", "description", "content" };

	/** The devices' registrations by their push registration id, and the keywords searched, in order. */
	private static final Map<String, Map> devices = new LinkedHashMap<String, Map>();
	private static final List<String> searches = new ArrayList<String>();

	private ContentPaths() {
	}

	/** Forgets what was kept before the server's start. */
	static void reset() {
		devices.clear();
		searches.clear();
	}

	/** Answers this area's paths; false for a path of another. */
	static boolean route(HttpExchange ex, String path, Map<String, String> form) throws IOException {
		if (path.equals("/ayrest/search"))
			search(ex, form);
		else if (path.equals("/ayrest/regdevice"))
			registerDevice(ex, form);
		else if (path.equals("/ayrest/read"))
			read(ex, form.get("n"));
		else if (path.startsWith("/media/"))
			media(ex, path.substring(7));
		else
			return false;
		return true;
	}

	/** The registration the device with this push id sent last, or null. */
	public static Map device(String registrationId) {
		synchronized (devices) {
			return devices.get(registrationId);
		}
	}

	/** The keywords of every search asked, in order. */
	public static List<String> searches() {
		synchronized (devices) {
			return new ArrayList<String>(searches);
		}
	}

	// ---------------------------------------------------------------- search

	/**
	 * type "item": the items below the level parentId (at any depth) whose texts hold every word of
	 * the keywords, whatever their case, as rows of /ayrest/list.
	 */
	private static void search(HttpExchange ex, Map<String, String> form) throws IOException {
		String keywords = text(form.get("keywords")).trim().toLowerCase(Locale.ROOT);
		if (!"item".equals(form.get("type")) || keywords.length() == 0) {
			send(ex, 400, map("error", "search needs type item and keywords"));
			return;
		}
		synchronized (devices) {
			searches.add(form.get("keywords"));
		}
		List<Map> found = new ArrayList<Map>();
		below(BackendServer.number(form.get("parentId"), BackendServer.number(BackendServer.data().get("homeId"), 0)),
				keywords.split("\\s+"), found);
		List out = new ArrayList();
		for (Map item : found)
			BackendServer.add(out, item, 0, 0);
		send(ex, 200, out);
	}

	private static void below(long level, String[] words, List<Map> found) {
		for (Map item : BackendServer.children(level)) {
			StringBuilder texts = new StringBuilder();
			for (String field : TEXTS)
				texts.append(text(item.get(field)).toLowerCase(Locale.ROOT)).append('\n');
			boolean holds = true;
			for (String word : words)
				holds &= texts.indexOf(word) >= 0;
			if (holds)
				found.add(item);
			long id = BackendServer.number(item.get("item_id"), level);
			if (id != level)
				below(id, words, found);
		}
	}

	// ---------------------------------------------------------------- devices

	/**
	 * Keeps the device's registration (its position, mail and type) under its push id; the position
	 * of one sent signed in is its account's too.
	 */
	private static void registerDevice(HttpExchange ex, Map<String, String> form) throws IOException {
		String id = text(form.get("registration_id"));
		if (id.length() == 0) {
			send(ex, 400, map("error", "no registration_id"));
			return;
		}
		// the signed-in account is where its device is (LogisticsPaths: realtime, where-are-you)
		LogisticsPaths.keepPosition(BackendServer.account(ex), form);
		Map device = new LinkedHashMap();
		for (String field : new String[] { "registration_id", "type", "email", "latitude", "longitude" })
			device.put(field, text(form.get(field)));
		device.put("registered", String.valueOf(System.currentTimeMillis() / 1000));
		boolean known;
		synchronized (devices) {
			known = devices.put(id, device) != null;
		}
		Map answer = map("result", 0);
		answer.put("registration_id", id);
		answer.put("updated", known ? 1 : 0);
		send(ex, 200, answer);
	}

	// ---------------------------------------------------------------- the apps of other countries

	/**
	 * A copy of the app of this key (the data's "apps"), else of the running app ("app"), with the
	 * countries of the apps ("allCountry": name and key of each).
	 */
	static Map app(String key) {
		Map apps = apps();
		Map app = new LinkedHashMap((Map) (apps.containsKey(key) ? apps.get(key) : BackendServer.data().get("app")));
		app.remove("color");
		List countries = new ArrayList();
		for (Object e : apps.entrySet()) {
			Map other = (Map) ((Map.Entry) e).getValue();
			if (other.get("countryName") != null)
				countries.add(map("name", other.get("countryName"), "appKey", ((Map.Entry) e).getKey()));
		}
		if (!countries.isEmpty())
			app.put("allCountry", countries);
		return app;
	}

	/** The app of the data's "apps" with this app_id (its picture is in its color), or null. */
	static Map appById(String appId) {
		for (Object app : apps().values())
			if (text(((Map) app).get("app_id")).equals(appId))
				return (Map) app;
		return null;
	}

	private static Map apps() {
		Object apps = BackendServer.data().get("apps");
		return apps instanceof Map ? (Map) apps : Collections.emptyMap();
	}

	// ---------------------------------------------------------------- media

	/** A media file asked by its name: sent on to where it is served. */
	private static void read(HttpExchange ex, String name) throws IOException {
		if (name == null || !file(name).isFile()) {
			send(ex, 404, map("error", "no media " + name));
			return;
		}
		ex.getResponseHeaders().set("Location", "http://" + ex.getRequestHeaders().getFirst("Host") + "/media/"
				+ URLEncoder.encode(name, "UTF-8").replace("+", "%20"));
		send(ex, 302, map("location", "/media/" + name));
	}

	/** A file of the media folder. */
	private static void media(HttpExchange ex, String name) throws IOException {
		File file = file(name);
		if (!file.isFile()) {
			send(ex, 404, map("error", "no media " + name));
			return;
		}
		String extension = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
		String type = TYPES.containsKey(extension) ? TYPES.get(extension) : "application/octet-stream";
		send(ex, 200, type, Files.readAllBytes(file.toPath()));
	}

	/** The media folder's file of this name; names with a path in them name no file. */
	private static File file(String name) {
		return name.contains("/") || name.contains("\\") || name.startsWith(".") ? new File(MEDIA, "-") : new File(MEDIA, name);
	}
}
