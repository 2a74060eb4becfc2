// Stand-in for the app's backend (the web API the *WebApi classes call): a small in-memory server.
package com.syvovio.stub.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Stands in for the app's backend. POST {base}{Service}/{method} with a JSON array of the
 * arguments (or multipart: part "Data" = that array, part "file" = an upload); the diary
 * endpoints PersonalDiary, FamilyDiary, DiaryComment and Diary; files by photo?pid=.
 * Every reply is {"State":int,"Data":...}; the caller is identified by the "Token" header.
 * Start alone: main [port (default 8090)] [data folder (default a temp folder)].
 * In tests: start(0), getBaseUrl(), stop(); SMS codes through getSmsCode(phone).
 */
public final class StubServer {

	public static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";
	static final Gson GSON = new GsonBuilder().setDateFormat(DATE_FORMAT).disableHtmlEscaping().create();

	private static HttpServer server;
	private static ExecutorService executor;
	private static Store store;
	private static int port;
	private static boolean logRequests;

	private StubServer() {
	}

	public static void main(String[] args) throws Exception {
		int p = args.length > 0 ? Integer.parseInt(args[0]) : 8090;
		File dir = args.length > 1 ? new File(args[1]) : null;
		logRequests = true;
		start(p, dir);
		System.out.println("Stub server: http://127.0.0.1:" + port + "/  files in " + store.dataDir);
		Runtime.getRuntime().addShutdownHook(new Thread() {
			@Override
			public void run() {
				StubServer.stop();
			}
		});
		new CountDownLatch(1).await();
	}

	/** Starts on the port (0 = a free one) with a temp data folder; returns the port. */
	public static int start(int p) throws IOException {
		return start(p, null);
	}

	public static synchronized int start(int p, File dataDir) throws IOException {
		if (server != null) {
			stop();
		}
		File dir = dataDir != null ? dataDir : Files.createTempDirectory("stubserver").toFile();
		dir.mkdirs();
		store = new Store(dir);
		server = HttpServer.create(new InetSocketAddress(p), 0);
		server.createContext("/", new Handler());
		executor = Executors.newCachedThreadPool(new ThreadFactory() {
			@Override
			public Thread newThread(Runnable r) {
				Thread t = new Thread(r, "stub-server");
				t.setDaemon(true);
				return t;
			}
		});
		server.setExecutor(executor);
		server.start();
		port = server.getAddress().getPort();
		return port;
	}

	public static synchronized void stop() {
		if (server != null) {
			server.stop(0);
			executor.shutdownNow();
			server = null;
		}
	}

	/** The base URL the app's WebApiBase.baseUrl should hold. */
	public static String getBaseUrl() {
		return "http://127.0.0.1:" + port + "/";
	}

	/** The last SMS code "sent" to the phone, or null. */
	public static String getSmsCode(String phone) {
		synchronized (store) {
			Store.Sms sms = store.codes.get(phone);
			return sms == null ? null : sms.code;
		}
	}

	/** Makes the phone's pending SMS code expired. */
	public static void expireSmsCode(String phone) {
		synchronized (store) {
			Store.Sms sms = store.codes.get(phone);
			if (sms != null) {
				sms.expires = 0;
			}
		}
	}

	/** Limits the callers branch on: members per family (-7), photos per family (-6), numbers per feature phone (-6). */
	public static void setLimits(int members, int photos, int funcNumbers) {
		Store.maxMembers = members;
		Store.maxPhotos = photos;
		Store.maxFuncNumbers = funcNumbers;
	}

	/** The feedback the app sent (AppManager/submitFeedback), oldest first. */
	public static List<JsonObject> getFeedback() {
		synchronized (store) {
			return new ArrayList<JsonObject>(store.feedback);
		}
	}

	/** What AppManager/queryFeedback returns. */
	public static void setAppVersion(int minVer, int devVer, String url) {
		synchronized (store) {
			store.appVersion.addProperty("MinVer", minVer);
			store.appVersion.addProperty("DevVer", devVer);
			store.appVersion.addProperty("Url", url);
		}
	}

	/** Binds a feature phone to a user (what the device's own registration does). */
	public static void bindFuncPhone(int userId, long devId, String nickName) {
		synchronized (store) {
			store.bindDevice(userId, devId, nickName);
		}
	}

	/** A feature phone reporting its position (also kept in its history). */
	public static void reportFuncPhonePosition(long devId, double lat, double lng, int gsm, int power, int status) {
		synchronized (store) {
			store.reportDevice(devId, lat, lng, gsm, power, status);
		}
	}

	/** One request: its arguments, caller, query and uploads. */
	static final class Call {
		String method;
		JsonArray args = new JsonArray();
		Integer userId;
		String token;
		Map<String, String> query = new HashMap<String, String>();
		Multipart multipart;
		String httpMethod;
		byte[] body;

		JsonElement arg(int i) {
			return i < args.size() ? args.get(i) : null;
		}

		int i(int i) {
			JsonElement e = arg(i);
			return e == null || !e.isJsonPrimitive() ? 0 : e.getAsInt();
		}

		long l(int i) {
			JsonElement e = arg(i);
			return e == null || !e.isJsonPrimitive() ? 0 : e.getAsLong();
		}

		String s(int i) {
			JsonElement e = arg(i);
			return e == null || !e.isJsonPrimitive() ? null : e.getAsString();
		}

		boolean b(int i) {
			JsonElement e = arg(i);
			return e != null && e.isJsonPrimitive() && e.getAsBoolean();
		}

		JsonObject o(int i) {
			JsonElement e = arg(i);
			return e != null && e.isJsonObject() ? e.getAsJsonObject() : null;
		}

		int q(String name, int def) {
			String v = query.get(name);
			return v == null || v.length() == 0 ? def : Integer.parseInt(v);
		}
	}

	/** A reply: State and Data. */
	static final class Reply {
		final int state;
		final Object data;

		Reply(int state, Object data) {
			this.state = state;
			this.data = data;
		}

		static Reply ok(Object data) {
			return new Reply(0, data);
		}

		static Reply state(int state) {
			return new Reply(state, null);
		}
	}

	private static final class Handler implements HttpHandler {
		@Override
		public void handle(HttpExchange ex) throws IOException {
			try {
				serve(ex);
			} catch (Exception e) {
				e.printStackTrace();
				send(ex, 500, "text/plain", String.valueOf(e).getBytes("UTF-8"));
			} finally {
				ex.close();
			}
		}
	}

	private static void serve(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		while (path.startsWith("/")) {
			path = path.substring(1);
		}
		Call call = new Call();
		call.httpMethod = ex.getRequestMethod();
		call.query = parseQuery(ex.getRequestURI().getRawQuery());
		call.body = readAll(ex.getRequestBody());
		String contentType = ex.getRequestHeaders().getFirst("Content-Type");
		if (contentType != null && contentType.toLowerCase().startsWith("multipart/")) {
			call.multipart = Multipart.parse(call.body, contentType);
		}
		Store st = store;
		Reply reply;
		byte[] out;
		synchronized (st) {
			if ("photo".equalsIgnoreCase(path)) {
				String id = call.query.get("pid");
				sendFile(ex, id == null ? null : st.fileOf(parseInt(id)));
				return;
			}
			if (path.startsWith("chatfiles")) {
				ChatFiles.serve(ex, st, path, call);
				return;
			}
			call.token = ex.getRequestHeaders().getFirst("Token");
			call.userId = call.token == null ? null : st.tokens.get(call.token);
			int slash = path.indexOf('/');
			String service = slash < 0 ? path : path.substring(0, slash);
			call.method = slash < 0 ? "" : path.substring(slash + 1);
			try {
				if (slash < 0) {
					reply = Diaries.handle(st, service, call);
				} else {
					call.args = readArgs(call);
					reply = route(st, service, call);
				}
			} catch (RuntimeException e) {
				e.printStackTrace();
				reply = Reply.state(-1);
			}
			out = envelope(reply == null ? Reply.state(-1) : reply);
		}
		if (logRequests) {
			System.out.println(ex.getRequestMethod() + " /" + path + " " + call.args + " -> "
					+ (reply == null ? "404" : String.valueOf(reply.state)));
		}
		send(ex, reply == null ? 404 : 200, "application/json; charset=utf-8", out);
	}

	private static Reply route(Store st, String service, Call call) {
		if ("Account".equals(service)) {
			return Accounts.handle(st, call);
		} else if ("Family".equals(service)) {
			return Families.handle(st, call);
		} else if ("Location".equals(service) || "FuncPhone".equals(service) || "AppManager".equals(service)
				|| "OfflineMessage".equals(service) || "PhotoWall".equals(service)) {
			return Others.handle(st, service, call);
		}
		return null;
	}

	private static JsonArray readArgs(Call call) throws UnsupportedEncodingException {
		String json;
		if (call.multipart != null) {
			json = call.multipart.field("Data");
		} else {
			json = new String(call.body, "UTF-8");
		}
		if (json == null || json.trim().length() == 0) {
			return new JsonArray();
		}
		return JsonParser.parseString(json).getAsJsonArray();
	}

	private static byte[] envelope(Reply reply) throws UnsupportedEncodingException {
		JsonObject o = new JsonObject();
		o.addProperty("State", reply.state);
		if (reply.data != null) {
			o.add("Data", reply.data instanceof JsonElement ? (JsonElement) reply.data : GSON.toJsonTree(reply.data));
		}
		return GSON.toJson(o).getBytes("UTF-8");
	}

	/** The file, or 404 when there is none. */
	static void sendFile(HttpExchange ex, File f) throws IOException {
		if (f == null || !f.isFile()) {
			send(ex, 404, "text/plain", "no such file".getBytes("UTF-8"));
		} else {
			String type = URLConnection.guessContentTypeFromName(f.getName());
			send(ex, 200, type != null ? type : "application/octet-stream", Files.readAllBytes(f.toPath()));
		}
	}

	static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
		if (bytes.length > 0) {
			OutputStream out = ex.getResponseBody();
			out.write(bytes);
			out.close();
		}
	}

	private static Map<String, String> parseQuery(String raw) throws UnsupportedEncodingException {
		Map<String, String> map = new HashMap<String, String>();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					map.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
							URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
				}
			}
		}
		return map;
	}

	static int parseInt(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) > 0) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}
}
