// Stand-in for the app's backend server, which can't be had here: the platform's host lookup
// (pop.php) and the mob host's services (DalratorProductionConfiguration's paths under fixedUrl),
// both on one loopback port and told apart by path. The app is pointed at it by the system
// property dalrator.server (see AppConstants.server). The levels and items come from the data file
// backend-data.json beside this class; accounts, SMS codes and sessions live in memory, and so do
// what the app's users send to the paths of each area (the *Paths classes beside this one) and the
// files they upload (served back under /upload/).
//
// java -cp target/classes com.dalrator.stub.server.BackendServer [port [data file]]
package com.dalrator.stub.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public class BackendServer implements HttpHandler {

	private static final String DATA_FILE = "stubs/com/dalrator/stub/server/backend-data.json";
	private static final long CODE_LIFE = 5 * 60 * 1000L;
	private static final long CODE_RESEND = 60 * 1000L;

	private static HttpServer server;
	private static Map data;
	/** Accounts by phone; sessions: PHPSESSID → {phone, AYSSID}; SMS codes: phone → {code, time}. */
	private static final Map<String, Map> accounts = new HashMap<String, Map>();
	private static final Map<String, String[]> sessions = new HashMap<String, String[]>();
	private static final Map<String, Object[]> codes = new HashMap<String, Object[]>();
	/** Uploaded files: {content type, bytes}, served at /upload/<index>. */
	private static final List<Object[]> uploads = new ArrayList<Object[]>();
	/** The files of the request being answered: part name → the URLs they are served at. */
	static final Map<String, List<String>> files = new HashMap<String, List<String>>();
	private static final SecureRandom random = new SecureRandom();
	/** Guards the data, accounts, sessions and codes (not the class: stop waits for the handlers). */
	private static final Object lock = new Object();

	public static void main(String[] args) throws IOException {
		int port = start(args.length > 0 ? Integer.parseInt(args[0]) : 8765, args.length > 1 ? args[1] : null);
		System.out.println("Backend stand-in on http://127.0.0.1:" + port
				+ " (start the app with -Ddalrator.server=http://127.0.0.1:" + port + ")");
	}

	/** Starts on this loopback port (0: a free one) with the shipped data; returns the port. */
	public static int start(int port) throws IOException {
		return start(port, null);
	}

	public static synchronized int start(int port, String dataFile) throws IOException {
		stop();
		Map loaded = (Map) Json.parse(new String(readAll(new FileInputStream(dataFile != null ? dataFile : DATA_FILE)), "UTF-8"));
		synchronized (lock) {
			data = loaded;
			accounts.clear();
			sessions.clear();
			codes.clear();
			uploads.clear();
			ContentPaths.reset();
			UserPaths.reset();
			RatingPaths.reset();
			ForumPaths.reset();
			ShopPaths.reset();
			CatalogPaths.reset();
			LogisticsPaths.reset();
		}
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", new BackendServer());
		server.start();
		return server.getAddress().getPort();
	}

	public static synchronized void stop() {
		if (server != null)
			server.stop(0);
		server = null;
	}

	public void handle(HttpExchange ex) throws IOException {
		synchronized (lock) {
			try {
				route(ex, ex.getRequestURI().getPath(), form(ex));
			} catch (Exception e) {
				send(ex, 400, map("error", String.valueOf(e)));
			}
		}
	}

	private static void route(HttpExchange ex, String path, Map<String, String> form) throws IOException {
		if (path.endsWith("/pop.php"))
			hostLookup(ex);
		else if (path.equals("/ayrest/sync") && String.valueOf(ex.getRequestHeaders().getFirst("Content-Type")).startsWith("application/json"))
			CatalogPaths.sync(ex, form);
		else if (path.equals("/ayrest/image") && text(form.get("type")).startsWith("pimg"))
			upload(ex, text(form.get("id"))); // a product's or booth's picture: the upload of its id
		else if (path.equals("/ayrest/list") || path.equals("/ayrest/sync"))
			level(ex, form);
		else if (path.equals("/ayrest/image"))
			image(ex, form);
		else if (path.equals("/ayfo"))
			appSettings(ex, form);
		else if (path.equals("/mob-user/sms-code"))
			smsCode(ex, form.get("phone"));
		else if (path.equals("/social/user/check-username"))
			checkUserName(ex, form.get("phone"));
		else if (path.equals("/social/user/signup"))
			signup(ex, (Map) ((Map) Json.parse(form.get("signup"))).get("profile"));
		else if (path.equals("/mob-user/sms-login") || path.equals("/social/user/login"))
			login(ex, form.get("phone"), form.get("password"), form.get("code"));
		else if (path.equals("/social/profile"))
			profile(ex, null);
		else if (path.equals("/mob-user/profile-edit") || path.equals("/ayrest/social-edit"))
			profile(ex, (Map) Json.parse(form.get("requestData")));
		else if (path.equals("/mob-user/logout"))
			logout(ex);
		else if (path.startsWith("/upload/"))
			upload(ex, path.substring(8));
		else if (!ContentPaths.route(ex, path, form) && !UserPaths.route(ex, path, form)
				&& !RatingPaths.route(ex, path, form) && !ForumPaths.route(ex, path, form)
				&& !ShopPaths.route(ex, path, form) && !CatalogPaths.route(ex, path, form)
				&& !LogisticsPaths.route(ex, path, form))
			send(ex, 404, map("error", "no service at " + path));
	}

	// ---------------------------------------------------------------- host and content

	/** The host the app should use (this one), the place it is in, and whether to switch app. */
	private static void hostLookup(HttpExchange ex) throws IOException {
		Map answer = new LinkedHashMap((Map) data.get("host"));
		String secret = ex.getRequestHeaders().getFirst("Aysecret");
		Object appKey = answer.containsKey("appKey") ? answer.get("appKey") : secret;
		answer.put("host", "http://" + ex.getRequestHeaders().getFirst("Host"));
		answer.put("appKey", appKey);
		answer.put("result", appKey == null || appKey.equals(secret) ? "00" : "01");
		if (!answer.containsKey("message"))
			answer.put("message", "");
		send(ex, 200, answer);
	}

	/**
	 * The description of the app of the key asked (one of the data's "apps", else the running
	 * app), with the time its content last changed.
	 */
	private static void appSettings(HttpExchange ex, Map<String, String> form) throws IOException {
		if (form.get("id") == null || form.get("id").length() == 0) {
			send(ex, 404, map("error", "no app key"));
			return;
		}
		Map answer = ContentPaths.app(form.get("id"));
		long changed = 0;
		for (Object item : (List) data.get("items"))
			changed = Math.max(changed, number(((Map) item).get("modifdatetime"), 0));
		answer.put("secretKey", form.get("id"));
		answer.put("modify_time", String.valueOf(changed));
		send(ex, 200, answer);
	}

	/**
	 * The items of a level (parentId, else transactionId, else home) and deepness levels below it.
	 * dumpAll gives the whole level; otherwise one page: operation 2 the page after the item
	 * offsetId, any other the first page, of items changed after modifyTime.
	 */
	private static void level(HttpExchange ex, Map<String, String> form) throws IOException {
		long level = number(form.get("parentId"), number(form.get("transactionId"), number(data.get("homeId"), 0)));
		int depth = (int) Math.max(1, number(form.get("deepness"), 1));
		if ("1".equals(form.get("useAsMacro")))
			depth = Math.max(depth, 2);
		List<Map> items = children(level);
		long since = 0;
		if (!"true".equals(form.get("dumpAll"))) {
			int from = 0;
			if ("2".equals(form.get("operation"))) {
				long after = number(form.get("offsetId"), -1);
				for (int i = 0; i < items.size(); i++)
					if (number(items.get(i).get("item_id"), 0) == after)
						from = i + 1;
			} else {
				since = number(form.get("modifyTime"), 0);
			}
			int end = (int) Math.min(items.size(), from + number(data.get("pageSize"), 20));
			items = items.subList(Math.min(from, end), end);
		}
		List out = new ArrayList();
		for (Map item : items)
			add(out, item, depth - 1, since);
		send(ex, 200, out);
	}

	static void add(List out, Map item, int depth, long since) {
		List<Map> children = children(number(item.get("item_id"), 0));
		Map copy = new LinkedHashMap(item);
		copy.remove("color");
		// a server row carries every text field, "" when unset
		for (String key : "hide_title,subtitle,description,content,latitude,longitude,options,option0,option2,option3,option5,option6,option7,option8,option9".split(","))
			if (!copy.containsKey(key))
				copy.put(key, key.equals("hide_title") ? "0" : "");
		long changed = 0;
		for (Map child : children)
			changed = Math.max(changed, number(child.get("modifdatetime"), 0));
		if (changed > 0)
			copy.put("childChangedDate", String.valueOf(changed));
		if (number(item.get("modifdatetime"), 0) > since)
			out.add(copy);
		if (depth > 0)
			for (Map child : children)
				add(out, child, depth - 1, since);
	}

	/** The items whose parent is this level, by their order. */
	static List<Map> children(long level) {
		List<Map> children = new ArrayList<Map>();
		for (Object item : (List) data.get("items"))
			if (number(((Map) item).get("parent_id"), -1) == level)
				children.add((Map) item);
		children.sort((a, b) -> Long.compare(number(a.get("order"), 0), number(b.get("order"), 0)));
		return children;
	}

	/**
	 * A user's avatar (type "avatar", id the user's) as uploaded; else an item's picture, or an app's
	 * (id its app_id): a PNG in its color, size "height_width" (as backGroundImageSize).
	 */
	private static void image(HttpExchange ex, Map<String, String> form) throws IOException {
		Map account = "avatar".equals(form.get("type")) ? accountById(form.get("id")) : null;
		if (account != null && text(account.get("avatarURL")).length() > 0) {
			String url = (String) account.get("avatarURL");
			upload(ex, url.substring(url.lastIndexOf('/') + 1));
			return;
		}
		Map item = item(form.get("id"));
		if (item == null)
			item = ContentPaths.appById(form.get("id"));
		if (item == null || item.get("color") == null) {
			send(ex, 404, map("error", "no image " + form.get("id")));
			return;
		}
		String[] size = String.valueOf(form.get("size")).split("_");
		int height = (int) Math.min(1280, Math.max(1, number(size[0], 200)));
		int width = (int) Math.min(1280, Math.max(1, number(size.length > 1 ? size[1] : null, height)));
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		Graphics g = image.getGraphics();
		g.setColor(Color.decode((String) item.get("color")));
		g.fillRect(0, 0, width, height);
		g.dispose();
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(image, "png", png);
		send(ex, 200, "image/png", png.toByteArray());
	}

	// ---------------------------------------------------------------- accounts

	/** result 0: sent (isNewUser 1 for a phone with no account), 1: sent a moment ago, 2: bad number. */
	private static void smsCode(HttpExchange ex, String phone) throws IOException {
		int result = 2;
		if (phone != null && phone.matches("1\\d{10}"))
			result = sendCode(phone) ? 0 : 1;
		Map answer = map("result", result);
		if (result == 0)
			answer.put("isNewUser", accounts.containsKey(phone) ? 0 : 1);
		send(ex, 200, answer);
	}

	/** reserved 1: the phone has an account; 0: it is free, and a code is sent to it. */
	private static void checkUserName(HttpExchange ex, String phone) throws IOException {
		boolean reserved = accounts.containsKey(phone);
		if (!reserved && phone != null && phone.matches("1\\d{10}"))
			sendCode(phone);
		send(ex, 200, map("reserved", reserved ? 1 : 0));
	}

	private static boolean sendCode(String phone) {
		Object[] sent = codes.get(phone);
		long now = System.currentTimeMillis();
		if (sent != null && now - (Long) sent[1] < CODE_RESEND)
			return false;
		String code = String.format("%06d", random.nextInt(1000000));
		codes.put(phone, new Object[] { code, now });
		// there is no SMS gateway: the code is shown on the server's output
		System.out.println("SMS to " + phone + ": your code is " + code);
		return true;
	}

	/** error 0 with the sign-in note, 1: the phone has an account, 2: no phone or password. */
	private static void signup(HttpExchange ex, Map profile) throws IOException {
		String phone = text(profile.get("phone")), password = text(profile.get("password"));
		if (phone.length() == 0 || password.length() == 0) {
			send(ex, 200, map("error", 2));
		} else if (accounts.containsKey(phone)) {
			send(ex, 200, map("error", 1));
		} else {
			Map account = newAccount(phone, "Signup");
			account.put("password", password);
			setAvatar(account, "avatar");
			account.put("displayName", text(profile.get("displayname")));
			account.put("firstname", text(profile.get("firstname")));
			account.put("lastname", text(profile.get("lastname")));
			account.put("email", text(profile.get("email")));
			account.put("gender", text(profile.get("gender")));
			Map organization = profile.get("organization") instanceof Map ? (Map) profile.get("organization") : map();
			account.put("organizationName", text(organization.get("name")));
			account.put("address", text(organization.get("address")));
			Map result = map("loginKind", 2);
			result.put("title", account.get("displayName"));
			result.put("message", "Account " + phone + " is registered, sign in with it.");
			Map answer = map("error", 0);
			answer.put("result", result);
			send(ex, 200, answer);
		}
	}

	/** provider: how the account was made, "Signup" or "SmsLogin" (a code for a new phone). */
	private static Map newAccount(String phone, String provider) {
		Map account = new LinkedHashMap();
		String id = String.valueOf(100000 + accounts.size() + 1);
		account.put("id", id);
		account.put("userId", id);
		account.put("socialId", id);
		account.put("phone", phone);
		account.put("displayName", phone);
		account.put("firstname", "");
		account.put("lastname", "");
		account.put("avatarURL", "");
		account.put("provider", provider);
		accounts.put(phone, account);
		return account;
	}

	/**
	 * With a code: result 0 (a new phone gets an account; a password sent with the code becomes
	 * its password: sign-up and "forgot password"), 1 wrong or no code, 2 expired. With a
	 * password alone: HTTP 401 and err 40170 for a phone with no account, 40171 for a wrong password.
	 * A login opens a session: cookies PHPSESSID, AYSSID and AYCNX=online.
	 */
	private static void login(HttpExchange ex, String phone, String password, String code) throws IOException {
		Map account = accounts.get(phone);
		if (code != null) {
			Object[] sent = codes.get(phone);
			if (sent == null || !sent[0].equals(code)) {
				send(ex, 200, map("result", 1));
				return;
			}
			if (System.currentTimeMillis() - (Long) sent[1] > CODE_LIFE) {
				send(ex, 200, map("result", 2));
				return;
			}
			codes.remove(phone);
			if (account == null)
				account = newAccount(phone, "SmsLogin");
			if (password != null && password.length() > 0)
				account.put("password", password);
		} else if (account == null || password == null || password.length() == 0
				|| !password.equals(account.get("password"))) {
			send(ex, 401, map("err", account == null ? 40170 : 40171));
			return;
		}
		String session = token(), credential = token();
		sessions.put(session, new String[] { phone, credential });
		ex.getResponseHeaders().add("Set-Cookie", "PHPSESSID=" + session + "; Path=/");
		ex.getResponseHeaders().add("Set-Cookie", "AYSSID=" + credential + "; Path=/");
		ex.getResponseHeaders().add("Set-Cookie", "AYCNX=online; Path=/");
		Map answer = map("result", 0);
		answer.put("userId", account.get("id"));
		send(ex, 200, answer);
	}

	/**
	 * The signed-in user's profile, or after an edit (its empty fields are left as they were; a
	 * picture in the part "images" becomes the avatar) {"err":0,"info":profile}; HTTP 401 with
	 * errcode "1" without a session.
	 */
	private static void profile(HttpExchange ex, Map edit) throws IOException {
		Map account = account(ex);
		if (account == null) {
			send(ex, 401, map("errcode", "1"));
			return;
		}
		if (edit != null) {
			String[][] fields = { { "firstName", "firstname" }, { "lastName", "lastname" },
					{ "username", "displayName" }, { "gender", "gender" }, { "email", "email" },
					{ "contactPhone", "contactPhone" }, { "organization", "organizationName" },
					{ "street", "address" }, { "country", "country" }, { "region", "region" },
					{ "city", "city" } };
			for (String[] field : fields)
				if (text(edit.get(field[0])).length() > 0)
					account.put(field[1], text(edit.get(field[0])));
			String birthday = text(edit.get("birthYear")) + "-" + text(edit.get("birthMonth")) + "-"
					+ text(edit.get("birthDay"));
			if (birthday.matches("\\d+-\\d+-\\d+"))
				account.put("birthday", birthday);
			setAvatar(account, "images");
		}
		Map answer = new LinkedHashMap(account);
		answer.remove("password");
		// the balance in cents, from the user's credit operations (LogisticsPaths)
		answer.put("credit", LogisticsPaths.credit(String.valueOf(account.get("id"))));
		answer.put("creditCurrency", LogisticsPaths.CURRENCY);
		// the points the shop holds for the user; their member application and its audit state
		answer.put("mainBonusPoint", ShopPaths.points((String) account.get("id")));
		answer.put("points", String.valueOf(answer.get("mainBonusPoint")));
		answer.putAll(UserPaths.application((String) account.get("id")));
		send(ex, 200, edit == null ? answer : map("err", 0, "info", answer));
	}

	/** The picture uploaded in this part, if any, becomes the avatar; its time is the avatar's version. */
	private static void setAvatar(Map account, String part) {
		if (files.containsKey(part)) {
			account.put("avatarURL", files.get(part).get(0));
			account.put("avatar", String.valueOf(System.currentTimeMillis()));
		}
	}

	/** Ends the session of the request's cookie, if any, and tells the app it is offline. */
	private static void logout(HttpExchange ex) throws IOException {
		boolean ended = sessions.remove(cookies(ex).get("PHPSESSID")) != null;
		ex.getResponseHeaders().add("Set-Cookie", "AYCNX=offline; Path=/");
		Map answer = map("result", 0);
		answer.put("ended", ended ? 1 : 0);
		send(ex, 200, answer);
	}

	/** The account of the request's session, or null when it has none (or it ended). */
	static Map account(HttpExchange ex) {
		Map<String, String> cookies = cookies(ex);
		String[] session = sessions.get(cookies.get("PHPSESSID"));
		if (session == null || !session[1].equals(cookies.get("AYSSID")) || !"online".equals(cookies.get("AYCNX")))
			return null;
		return accounts.get(session[0]);
	}

	/** The account with this id, or null. */
	static Map accountById(Object id) {
		for (Map account : accounts.values())
			if (account.get("id").equals(String.valueOf(id)))
				return account;
		return null;
	}

	/** The stand-in's data file, as read at the start. */
	static Map data() {
		return data;
	}

	private static void upload(HttpExchange ex, String index) throws IOException {
		int n = (int) number(index, -1);
		if (n < 0 || n >= uploads.size()) {
			send(ex, 404, map("error", "no upload " + index));
			return;
		}
		send(ex, 200, (String) uploads.get(n)[0], (byte[]) uploads.get(n)[1]);
	}

	private static String token() {
		return Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
	}

	// ---------------------------------------------------------------- HTTP

	/**
	 * The query's and the body's fields: url-encoded or multipart text fields, or a JSON object's
	 * members (nested ones as JSON text; a body of another kind under "body"). A multipart file is
	 * kept and served back; files names the URLs of this request's files by part name.
	 */
	private static Map<String, String> form(HttpExchange ex) throws IOException {
		Map<String, String> form = new HashMap<String, String>();
		files.clear();
		decode(ex.getRequestURI().getRawQuery(), form);
		String body = new String(readAll(ex.getRequestBody()), "ISO-8859-1");
		String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
		if (type.startsWith("application/x-www-form-urlencoded")) {
			decode(body, form);
		} else if (type.startsWith("multipart/form-data")) {
			String boundary = type.substring(type.indexOf("boundary=") + 9);
			Pattern name = Pattern.compile("name=\"([^\"]*)\"");
			Pattern partType = Pattern.compile("Content-Type: *([^\r\n;]*)", Pattern.CASE_INSENSITIVE);
			for (String part : body.split("--" + Pattern.quote(boundary))) {
				int split = part.indexOf("\r\n\r\n");
				Matcher m = name.matcher(split < 0 ? "" : part.substring(0, split));
				if (!m.find())
					continue;
				byte[] content = part.substring(split + 4, part.length() - 2).getBytes("ISO-8859-1");
				if (part.substring(0, split).contains("filename=")) {
					Matcher t = partType.matcher(part.substring(0, split));
					uploads.add(new Object[] { t.find() ? t.group(1) : "application/octet-stream", content });
					String url = "http://" + ex.getRequestHeaders().getFirst("Host") + "/upload/" + (uploads.size() - 1);
					files.computeIfAbsent(m.group(1), k -> new ArrayList<String>()).add(url);
				} else {
					form.put(m.group(1), new String(content, "UTF-8"));
				}
			}
		} else if (body.trim().length() > 0) {
			String text = new String(body.getBytes("ISO-8859-1"), "UTF-8");
			Object json = type.startsWith("application/json") ? Json.parse(text) : null;
			if (json instanceof Map) {
				members((Map) json, form);
			} else {
				form.put("body", text);
			}
		}
		return form;
	}

	/** A JSON object's members as form fields, nested ones as JSON text. */
	static void members(Map json, Map<String, String> form) {
		for (Object e : json.entrySet()) {
			Object value = ((Map.Entry) e).getValue();
			if (value != null)
				form.put(String.valueOf(((Map.Entry) e).getKey()),
						value instanceof Map || value instanceof List ? Json.write(value) : String.valueOf(value));
		}
	}

	private static void decode(String text, Map<String, String> form) throws IOException {
		if (text == null || text.length() == 0)
			return;
		for (String pair : text.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0)
				form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
						URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
	}

	private static Map<String, String> cookies(HttpExchange ex) {
		Map<String, String> cookies = new HashMap<String, String>();
		List<String> headers = ex.getRequestHeaders().get("Cookie");
		if (headers != null)
			for (String header : headers)
				for (String cookie : header.split(";")) {
					int eq = cookie.indexOf('=');
					if (eq > 0)
						cookies.put(cookie.substring(0, eq).trim(), cookie.substring(eq + 1).trim());
				}
		return cookies;
	}

	static void send(HttpExchange ex, int status, Object body) throws IOException {
		send(ex, status, "application/json; charset=UTF-8", Json.write(body).getBytes("UTF-8"));
	}

	static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) > 0;)
			out.write(buffer, 0, n);
		in.close();
		return out.toByteArray();
	}

	static Map map(Object... pairs) {
		Map map = new LinkedHashMap();
		for (int i = 0; i < pairs.length; i += 2)
			map.put(pairs[i], pairs[i + 1]);
		return map;
	}

	/** The data file's level item with this id, or null. */
	static Map item(Object id) {
		for (Object each : (List) data.get("items"))
			if (number(((Map) each).get("item_id"), -1) == number(id, -2))
				return (Map) each;
		return null;
	}

	/** The decimal number of a value, or the fallback for none. */
	static double decimal(Object value, double fallback) {
		try {
			return Double.parseDouble(text(value).trim());
		} catch (NumberFormatException e) {
			return fallback;
		}
	}

	static double decimal(Object value) {
		return decimal(value, 0);
	}

	static String text(Object value) {
		return value == null ? "" : String.valueOf(value);
	}

	static long number(Object value, long fallback) {
		try {
			return Long.parseLong(String.valueOf(value).trim());
		} catch (NumberFormatException e) {
			return fallback;
		}
	}
}
