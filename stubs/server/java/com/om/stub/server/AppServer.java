// Stands in for the app's back end (the "app server", UrlConstant.HOST = http://HOST:PORT/appserver):
// HTTP on this machine's loopback, state in memory, loaded from a JSON data file named at start.
package com.om.stub.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Data file: {"version", "updateContent", "users": [{"id", "phone", "password", "nickname", "email", "token",
 * "places": [{"id", "type" (0 home, 1 company, 2 frequent), "x", "y", "address"}],
 * "orders": [{"id", "serialNo", "createTime", "status" (1 paid, 0 unpaid), "details": [{"orderName", "price", "createTime"}]}],
 * "messages": [{"type" (0 system, 1 navigation, 2 order), "content" (object or JSON text)}] (oldest first),
 * "footmarks": [{"id", "x", "y", "address"}], "feedback": ["text"]}]}.
 * The APK served is app-update.apk next to the data file, or built-in bytes when there is none.
 */
public final class AppServer {

	private static final String APP = "/appserver/";
	private static final String APK_PATH = "/appserver/download/app-update.apk";
	private static final Set<String> POSTS = Set.of("version/check.do", "user/checkToken.do", "register/regPhone.do",
			"register/validate.do", "register/submit.do", "user/login.do", "location/add.do", "location/list.do",
			"orderInfo/list.do", "message/list.do", "feedback/submit.do", "map/navigation/list.do", "map/position.do");

	private final HttpServer http;
	/**
	 * A cached pool gives each exchange its own thread, so every access to codes, positions, users
	 * and charges goes through a method or block synchronized on this.
	 */
	private final ExecutorService pool = Executors.newCachedThreadPool();
	private final Random random = new SecureRandom();
	private final String version;
	private final String updateContent;
	/**
	 * All user data lives in this parsed array. Registrations, new places, added messages and
	 * feedback change it in memory only; nothing in this class writes it back to the data file.
	 */
	private final JSONArray users;
	private final byte[] apk;
	/**
	 * Maps a phone to its last SMS code. A later regPhone overwrites the entry, and validate does
	 * not remove it.
	 */
	private final Map<String, String> codes = new HashMap<>();
	private final Map<String, double[]> positions = new HashMap<>();
	/**
	 * Counter for charge ids. Read and changed only inside synchronized (this) in pay.
	 */
	private int charges;

	/**
	 * Missing top-level keys fall back to version "1.0", an empty update text and no users. Each
	 * user then gets any of the five lists it lacks, so later code calls getJSONArray on them
	 * without null checks.
	 */
	private AppServer(int port, Path dataFile) throws IOException {
		JSONObject data = JSON.parseObject(Files.readString(dataFile, StandardCharsets.UTF_8));
		version = data.containsKey("version") ? data.getString("version") : "1.0";
		updateContent = data.containsKey("updateContent") ? data.getString("updateContent") : "";
		users = data.containsKey("users") ? data.getJSONArray("users") : new JSONArray();
		for (int i = 0; i < users.size(); i++) {
			JSONObject u = users.getJSONObject(i);
			for (String list : new String[] { "places", "orders", "messages", "footmarks", "feedback" })
				if (u.getJSONArray(list) == null)
					u.put(list, new JSONArray());
		}
		// The path is made absolute first so that a bare file name still has a parent. For
		// stubs/server/data.json the APK looked for is stubs/server/app-update.apk.
		Path apkFile = dataFile.toAbsolutePath().resolveSibling("app-update.apk");
		apk = Files.isRegularFile(apkFile) ? Files.readAllBytes(apkFile) : builtInApk();
		// The server binds to the loopback address only. Port 0 lets the system pick a free port,
		// and a backlog of 0 means the system default.
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		// Every path reaches handle, which does its own routing and answers 404 for anything it
		// does not know.
		http.createContext("/", this::handle);
		http.setExecutor(pool);
	}

	/** Starts the server on the loopback address (port 0: any free port, see {@link #port()}). */
	public static AppServer start(int port, String dataFile) throws IOException {
		AppServer s = new AppServer(port, Path.of(dataFile));
		// The server starts listening only after the constructor has loaded the data and the APK
		// bytes.
		s.http.start();
		return s;
	}

	public void stop() {
		// A delay of 0 closes the server without waiting for exchanges in progress. shutdownNow
		// then interrupts the pool's threads.
		http.stop(0);
		pool.shutdownNow();
	}

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
		String data = args.length > 1 ? args[1] : "stubs/server/data.json";
		AppServer s = start(port, data);
		System.out.println("app server on port " + s.port());
		System.out.flush();
		// Joining the current thread never returns, so the process keeps serving until it is
		// killed.
		Thread.currentThread().join();
	}

	// ---- read access for tests

	public int port() {
		// This is the port actually bound, which differs from the one requested when 0 was passed.
		return http.getAddress().getPort();
	}

	/** The last code sent by SMS to this phone, or null. */
	public synchronized String codeFor(String phone) {
		return codes.get(phone);
	}

	/** {x, y} last sent by map/position for this user, or null. */
	public synchronized double[] lastPosition(String userId) {
		double[] p = positions.get(userId);
		// A clone is returned, so a caller cannot change the stored position.
		return p == null ? null : p.clone();
	}

	/** The feedback texts this user submitted (those of the data file first), empty for an unknown user. */
	public synchronized List<String> feedbackOf(String userId) {
		JSONObject u = userById(userId);
		return u == null ? List.of() : u.getJSONArray("feedback").toJavaList(String.class);
	}

	/** The user with this phone (id, phone, password, nickname, email, token, sex when registered), or null. */
	public synchronized Map<String, Object> user(String phone) {
		JSONObject u = find("phone", phone);
		if (u == null)
			return null;
		Map<String, Object> m = new HashMap<>();
		// Only these keys are copied. A key the user object lacks is left out; sex, for example,
		// is set by register/submit.do.
		for (String k : new String[] { "id", "phone", "password", "nickname", "email", "token", "sex" })
			if (u.containsKey(k))
				m.put(k, u.get(k));
		return m;
	}

	/** The user's places of this type, each {id, type, x, y, address}. */
	public synchronized List<Map<String, Object>> places(String userId, int type) {
		List<Map<String, Object>> out = new ArrayList<>();
		JSONObject u = userById(userId);
		if (u != null)
			for (JSONObject p : u.getJSONArray("places").toJavaList(JSONObject.class))
				if (p.getIntValue("type") == type)
					out.add(new HashMap<>(p));
		return out;
	}

	/** Adds a message as the user's newest (content: an object or a JSON text); false for an unknown user. */
	public synchronized boolean addMessage(String userId, int type, Object content) {
		JSONObject u = userById(userId);
		if (u == null)
			return false;
		JSONObject m = new JSONObject();
		m.put("type", type);
		m.put("content", content);
		// The message is appended at the end of the list. message/list.do reverses the list, so
		// this message comes first there.
		u.getJSONArray("messages").add(m);
		return true;
	}

	/** The bytes served as the update APK. */
	public byte[] apkBytes() {
		return apk.clone();
	}

	// ---- HTTP

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			String method = ex.getRequestMethod();
			// The pay route reads its parameters from the query string and does not use the sign
			// parameter.
			if (path.equals("/tes/pay.json")) {
				if (!method.equals("GET"))
					send(ex, 405, "text/plain; charset=UTF-8", "GET only".getBytes(StandardCharsets.UTF_8));
				else
					pay(ex, form(ex.getRequestURI().getRawQuery()));
			} else if (path.equals(APK_PATH) && method.equals("GET")) {
				send(ex, 200, "application/vnd.android.package-archive", apk);
			} else if (path.startsWith(APP) && POSTS.contains(path.substring(APP.length()))) {
				if (!method.equals("POST")) {
					send(ex, 405, "text/plain; charset=UTF-8", "POST only".getBytes(StandardCharsets.UTF_8));
					return;
				}
				Map<String, String> form = form(ex.getRequestURI().getRawQuery());
				// Body fields are merged after query fields, so a name present in both takes its
				// value from the body.
				form.putAll(form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
				// Every field answer reads comes from the object Sign.open returns for the sign
				// parameter. When it returns null, the reply is statusCode 0.
				JSONObject req = Sign.open(form.get("sign"));
				// The Host header the client sent is used to build the APK url, so the client gets
				// back an address it could already reach.
				String host = ex.getRequestHeaders().getFirst("Host");
				JSONObject answer = req == null ? status(0)
						: answer(path.substring(APP.length()), req, host == null ? "localhost:" + port() : host);
				// The HTTP status is 200 even when the reply is statusCode 0. Failures show only
				// in the JSON.
				json(ex, 200, answer);
			} else {
				send(ex, 404, "text/plain; charset=UTF-8", "not found".getBytes(StandardCharsets.UTF_8));
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any exception in routing or answering becomes a 500 whose body is the exception's
			// text.
			send(ex, 500, "text/plain; charset=UTF-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		} finally {
			ex.close();
		}
	}

	/**
	 * Synchronized, so at most one request changes or reads the shared state at a time, and the
	 * read accessors above never see a half-made change.
	 */
	private synchronized JSONObject answer(String route, JSONObject req, String host) {
		switch (route) {
		case "version/check.do": {
			JSONObject a = status(1);
			// Any difference counts as an update, not only a newer version. With "1.0" on file, a
			// client sending "0.9" or "1.1" gets true, and so does a request with no version.
			a.put("update", !version.equals(req.getString("version")));
			a.put("content", updateContent);
			a.put("url", "http://" + host + APK_PATH);
			return a;
		}
		case "user/checkToken.do":
			return status(find("token", req.getString("token")) != null ? 1 : 0);
		case "register/regPhone.do": {
			String phone = req.getString("phoneNo");
			if (phone == null || phone.isBlank())
				return status(0);
			// Six digits, zero-padded: for example 4821 becomes "004821".
			String code = String.format("%06d", random.nextInt(1_000_000));
			codes.put(phone, code);
			// The code is printed to standard output rather than sent as an SMS. codeFor gives the
			// same value.
			System.out.println("SMS to " + phone + ": " + code);
			System.out.flush();
			return status(1);
		}
		case "register/validate.do": {
			String code = codes.get(req.getString("phoneNo"));
			return status(code != null && code.equals(req.getString("vcode")) ? 1 : 0);
		}
		case "register/submit.do":
			return submit(req);
		case "user/login.do": {
			// The username field is matched against the stored phone, and the password is compared
			// as plain text.
			JSONObject u = find("phone", req.getString("username"));
			String password = req.getString("password");
			if (u == null || password == null || !password.equals(u.getString("password")))
				return status(0);
			JSONObject a = status(1);
			a.put("token", u.getString("token"));
			a.put("id", u.getString("id"));
			return a;
		}
		case "location/add.do":
			return addPlace(req);
		case "location/list.do": {
			JSONObject u = userById(req.getString("userId"));
			Integer type = integer(req, "type");
			if (u == null || type == null)
				return status(0);
			List<Object> out = new ArrayList<>();
			for (Object p : u.getJSONArray("places"))
				if (((JSONObject) p).getIntValue("type") == type)
					out.add(p);
			return page(out, req);
		}
		case "orderInfo/list.do": {
			JSONObject u = userById(req.getString("userId"));
			if (u == null)
				return status(0);
			// An absent or unparsable status lists every order, while a given one lists only
			// orders with that status.
			Integer st = integer(req, "status");
			List<Object> out = new ArrayList<>();
			for (Object o : u.getJSONArray("orders"))
				if (st == null || ((JSONObject) o).getIntValue("status") == st)
					out.add(o);
			return page(out, req);
		}
		case "message/list.do": {
			JSONObject u = userById(req.getString("userId"));
			if (u == null)
				return status(0);
			Integer type = integer(req, "type");
			List<Object> out = new ArrayList<>();
			for (Object o : u.getJSONArray("messages")) {
				JSONObject m = (JSONObject) o;
				if (type != null && m.getIntValue("type") != type)
					continue;
				Object c = m.get("content");
				JSONObject d = new JSONObject();
				d.put("type", m.getIntValue("type"));
				// Object contents are turned into JSON text, so a client always receives content
				// as a string.
				d.put("content", c instanceof String ? c : JSON.toJSONString(c));
				out.add(d);
			}
			// Messages are kept oldest first, so reversing puts the newest on page 1.
			Collections.reverse(out);
			return page(out, req);
		}
		case "feedback/submit.do": {
			JSONObject u = userById(req.getString("userId"));
			String text = req.getString("content");
			if (u == null || text == null || text.isBlank())
				return status(0);
			u.getJSONArray("feedback").add(text);
			return status(1);
		}
		case "map/navigation/list.do": {
			JSONObject u = userById(req.getString("userId"));
			return u == null ? status(0) : page(u.getJSONArray("footmarks"), req);
		}
		case "map/position.do": {
			JSONObject u = userById(req.getString("userId"));
			Double x = decimal(req, "x"), y = decimal(req, "y");
			// Besides a known user and numeric coordinates, the token sent must equal that user's
			// token.
			if (u == null || x == null || y == null || req.getString("token") == null
					|| !req.getString("token").equals(u.getString("token")))
				return status(0);
			// Only the latest position per user is kept.
			positions.put(u.getString("id"), new double[] { x, y });
			return status(1);
		}
		default:
			return status(0);
		}
	}

	private JSONObject submit(JSONObject req) {
		String phone = req.getString("phoneNo"), password = req.getString("password");
		// A blank phone fails, but a password made of spaces is accepted, since only an empty one
		// is refused.
		if (phone == null || phone.isBlank() || password == null || password.isEmpty())
			return status(0);
		// Status 2 means the phone is already registered.
		if (find("phone", phone) != null)
			return status(2);
		// The new id is one above the largest numeric id. For ids "1", "7" and "abc" the new id is
		// "8"; with no users it is "1".
		int id = 0;
		for (Object o : users)
			try {
				id = Math.max(id, Integer.parseInt(((JSONObject) o).getString("id")));
			} catch (NumberFormatException e) {
				// a non-numeric id takes no part in numbering
			}
		JSONObject u = new JSONObject();
		u.put("id", String.valueOf(id + 1));
		u.put("phone", phone);
		u.put("password", password);
		u.put("nickname", req.getString("nickname"));
		u.put("email", req.getString("email"));
		u.put("sex", req.get("sex"));
		u.put("token", "tok-" + UUID.randomUUID());
		for (String list : new String[] { "places", "orders", "messages", "footmarks", "feedback" })
			u.put(list, new JSONArray());
		users.add(u);
		JSONObject a = status(1);
		a.put("token", u.getString("token"));
		a.put("id", u.getString("id"));
		return a;
	}

	private JSONObject addPlace(JSONObject req) {
		JSONObject u = userById(req.getString("userId"));
		Integer type = integer(req, "type");
		Double x = decimal(req, "x"), y = decimal(req, "y");
		if (u == null || type == null || type < 0 || type > 2 || x == null || y == null)
			return status(0);
		// Place ids are numbered across all users, not per user.
		int id = 0;
		for (Object o : users)
			for (Object p : ((JSONObject) o).getJSONArray("places"))
				id = Math.max(id, ((JSONObject) p).getIntValue("id"));
		JSONArray places = u.getJSONArray("places");
		// Home (0) and company (1) keep at most one place each, replacing the old one, while
		// frequent places (2) pile up. The id is taken before the removal, so replacing a home
		// place whose id is the maximum, 5, gives the new one id 6.
		if (type != 2)
			places.removeIf(p -> ((JSONObject) p).getIntValue("type") == type);
		// An ordered JSONObject keeps the keys in insertion order in the output.
		JSONObject p = new JSONObject(true);
		p.put("id", id + 1);
		p.put("type", type);
		p.put("x", x);
		p.put("y", y);
		p.put("address", req.getString("address") == null ? "" : req.getString("address"));
		places.add(p);
		JSONObject a = status(1);
		a.put("id", id + 1);
		return a;
	}

	/** GET /tes/pay.json?amount=&order_no=&channel= : a charge built from them; 400 when one is missing. */
	private void pay(HttpExchange ex, Map<String, String> q) throws IOException {
		String amount = q.get("amount"), orderNo = q.get("order_no"), channel = q.get("channel");
		BigDecimal sum = null;
		try {
			// The amount is trimmed and parsed as a decimal. "1.50" stays 1.50, and "abc" leaves
			// sum null, which gives a 400 below.
			sum = amount == null ? null : new BigDecimal(amount.trim());
		} catch (NumberFormatException e) {
			// answered 400 below
		}
		if (sum == null || orderNo == null || orderNo.isEmpty() || channel == null || channel.isEmpty()) {
			json(ex, 400, JSON.parseObject("{\"error\":\"amount, order_no and channel are required\"}"));
			return;
		}
		JSONObject c = new JSONObject(true);
		// pay is not called through the synchronized answer, so the counter needs its own lock.
		synchronized (this) {
			// The counter is incremented before use, so the first charge is ch_1.
			c.put("id", "ch_" + ++charges);
		}
		c.put("object", "charge");
		// The creation time is given in seconds.
		c.put("created", System.currentTimeMillis() / 1000);
		c.put("livemode", false);
		c.put("paid", false);
		c.put("amount", sum);
		c.put("currency", "cny");
		c.put("order_no", orderNo);
		c.put("channel", channel);
		json(ex, 200, c);
	}

	// ---- helpers

	private JSONObject find(String key, String value) {
		// A null value matches nothing. Otherwise the first user whose field equals the value is
		// returned.
		if (value == null)
			return null;
		for (Object o : users)
			if (value.equals(((JSONObject) o).getString(key)))
				return (JSONObject) o;
		return null;
	}

	private JSONObject userById(String id) {
		return find("id", id);
	}

	/** {statusCode 1, total, datas}: page (from 1, default 1) of num (default 10) items. */
	private static JSONObject page(List<Object> items, JSONObject req) {
		Integer p = integer(req, "page"), n = integer(req, "num");
		// Missing or non-positive values fall back to page 1 and 10 items per page.
		int page = p == null || p < 1 ? 1 : p, num = n == null || n < 1 ? 10 : n;
		// The product is computed as a long so that a huge page times num cannot overflow before
		// it is clamped.
		long from = (long) (page - 1) * num;
		// For 23 items with num 10, page 3 gives start 20 and end 23, so 3 items. Page 5 gives
		// start and end both 23, so an empty list, with total still 23.
		int start = (int) Math.min(from, items.size()), end = (int) Math.min(from + num, items.size());
		JSONObject a = status(1);
		a.put("total", items.size());
		// The sublist is copied so the reply does not stay a view of the list it came from.
		a.put("datas", new JSONArray(new ArrayList<>(items.subList(start, end))));
		return a;
	}

	/**
	 * An ordered object, so statusCode comes first in every reply built on it.
	 */
	private static JSONObject status(int code) {
		JSONObject a = new JSONObject(true);
		a.put("statusCode", code);
		return a;
	}

	private static Integer integer(JSONObject req, String key) {
		try {
			// A missing key makes trim throw, and a non-integer makes valueOf throw; both give
			// null. " 2 " gives 2, while "1.5" gives null.
			return Integer.valueOf(req.getString(key).trim());
		} catch (RuntimeException e) {
			return null;
		}
	}

	private static Double decimal(JSONObject req, String key) {
		try {
			// Same rule as integer: " 30.5 " gives 30.5, and a missing or non-numeric value gives
			// null.
			return Double.valueOf(req.getString(key).trim());
		} catch (RuntimeException e) {
			return null;
		}
	}

	/** application/x-www-form-urlencoded, UTF-8 ('+' is a space, %XX a byte). */
	private static Map<String, String> form(String text) {
		Map<String, String> m = new HashMap<>();
		if (text == null || text.isEmpty())
			return m;
		// A name that appears twice keeps its last value.
		for (String pair : text.split("&")) {
			int eq = pair.indexOf('=');
			try {
				// A pair without '=' gives its name an empty value, so "flag" gives flag="".
				String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
				m.put(k, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			} catch (IllegalArgumentException e) {
				// a badly escaped pair is skipped
			}
		}
		return m;
	}

	private static void json(HttpExchange ex, int code, JSONObject body) throws IOException {
		send(ex, code, "application/json; charset=UTF-8", body.toJSONString().getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		// A length of -1 tells the server there is no body; a length of 0 would mean a chunked
		// body of unknown length.
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	/** A few hundred non-text bytes starting like a ZIP (an APK is one). */
	private static byte[] builtInApk() {
		byte[] b = new byte[512];
		// The fixed seed gives the same bytes on every run.
		new Random(7).nextBytes(b);
		// These four bytes form the ZIP local file header signature, so the data starts like a
		// ZIP.
		b[0] = 'P';
		b[1] = 'K';
		b[2] = 3;
		b[3] = 4;
		return b;
	}
}
