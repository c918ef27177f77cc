// Stands in for the app's own server (t.people.com.cn, api.microblog.example and the other names in stubs/hosts),
// which can't be had: a small in-process HTTP server on 127.0.0.1:80, and HTTPS on 443 with the self-signed
// certificate in stubs/stub.p12 (the tests trust it), that answers the app's requests from an in-memory Store;
// a request that carries a password over plain HTTP is refused. Each *Api class in this folder registers the
// requests of one part of the app.
package com.dordazo.weibo.stub;

import com.dordazo.weibo.stub.Store.User;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONObject;

public class StubServer {

	public interface Api {
		/** answers a JSONObject, a String (plain text) or a byte[] (a file) */
		Object answer(Req req) throws Exception;
	}

	/** a refused request: answered with status code 0 */
	public static class Fail extends RuntimeException {
		public Fail(String message) {
			super(message);
		}
	}

	public static class Upload {
		public String name, fileName;
		public byte[] data;
	}

	public static class Req {
		public String path;
		public final Map<String, String> params = new HashMap<String, String>();
		public final List<Upload> uploads = new ArrayList<Upload>();

		public String str(String name) {
			String v = params.get(name);
			if (v == null) {
				throw new Fail("missing " + name);
			}
			return v;
		}

		public String str(String name, String def) {
			String v = params.get(name);
			return v == null ? def : v;
		}

		public int num(String name) {
			return Integer.parseInt(str(name).trim());
		}

		public long num(String name, long def) {
			String v = params.get(name);
			return v == null || v.trim().length() == 0 ? def : Long.parseLong(v.trim());
		}

		/** the caller: userName and password (HttpClient calls) or userId (Volley calls) */
		public User user() {
			User u;
			if (params.containsKey("userName")) {
				u = store.userByLogin(params.get("userName"));
				if (u == null || !u.password.equals(params.get("password"))) {
					throw new Fail("wrong password");
				}
			} else {
				u = store.user(num("userId"));
			}
			if (u == null) {
				throw new Fail("no such user");
			}
			return u;
		}
	}

	public static Store store = new Store();
	static final Map<String, Api> apis = new HashMap<String, Api>();
	static HttpServer server;
	static HttpsServer httpsServer;

	static {
		UserApi.register();
		ProfileApi.register();
		TimelineApi.register();
		ChatApi.register();
		FriendApi.register();
		WriteApi.register();
		MessageApi.register();
		SearchApi.register();
		PeopleApi.register();
	}

	public static void on(String path, Api api) {
		apis.put(path, api);
	}

	public static synchronized void start() throws Exception {
		if (server != null) {
			return;
		}
		// look every name up once; -Dsun.net.inetaddr.ttl=-1 keeps them
		for (String line : Files.readAllLines(Paths.get(System.getProperty("jdk.net.hosts.file", "stubs/hosts")))) {
			String[] parts = line.trim().split("\\s+");
			if (parts.length > 1 && !parts[0].startsWith("#")) {
				InetAddress.getByName(parts[1]);
			}
		}
		server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 80), 50);
		server.createContext("/", StubServer::handle);
		server.start();
		KeyStore keys = KeyStore.getInstance("PKCS12");
		char[] pass = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
		try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
			keys.load(in, pass);
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(keys, pass);
		SSLContext tls = SSLContext.getInstance("TLS");
		tls.init(kmf.getKeyManagers(), null, null);
		httpsServer = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 443), 50);
		httpsServer.setHttpsConfigurator(new HttpsConfigurator(tls));
		httpsServer.createContext("/", StubServer::handle);
		httpsServer.start();
	}

	public static synchronized void stop() {
		if (server != null) {
			server.stop(0);
			httpsServer.stop(0);
			server = null;
		}
	}

	public static void reset() {
		store = new Store();
	}

	public static JSONObject ok(Object data) throws Exception {
		return answer(1, data);
	}

	public static JSONObject fail() throws Exception {
		return answer(0, null);
	}

	/** a user in the keys the app's UserInfo parsers read, as seen by the viewer */
	public static JSONObject userJson(User u, int viewerId) throws Exception {
		int followers = 0, focus = 0, msgs = 0, favs = 0;
		for (Store.Follow f : store.follows) {
			followers += f.to == u.userId ? 1 : 0;
			focus += f.from == u.userId ? 1 : 0;
		}
		for (Store.Status st : store.statuses) {
			msgs += st.userId == u.userId ? 1 : 0;
		}
		for (Store.Favorite f : store.favorites) {
			favs += f.userId == u.userId ? 1 : 0;
		}
		return new JSONObject().put("userId", u.userId).put("gender", u.gender).put("followerNum", followers)
				.put("focusNum", focus).put("msgNum", msgs).put("favNum", favs).put("isValidate", u.type)
				.put("isMyFocus", store.follows(viewerId, u.userId) ? 1 : 0)
				.put("isFocusMe", store.follows(u.userId, viewerId) ? 1 : 0).put("onlineStatus", 1)
				.put("allowAllActMsg", 1).put("allowAllComment", 1).put("nickName", u.nickName)
				.put("location", info(u, "location")).put("userInfo", info(u, "userInfo"))
				.put("profileImageUrl", u.avatar).put("avatarLargeUrl", u.avatar).put("personUrl", info(u, "personUrl"))
				.put("createdAt", String.valueOf(u.createdAt));
	}

	public static String info(User u, String key) {
		String v = u.info.get(key);
		return v == null ? "" : v;
	}

	static JSONObject answer(int code, Object data) throws Exception {
		JSONObject result = new JSONObject().put("status", new JSONObject().put("code", code));
		if (data != null) {
			result.put("data", data);
		}
		return new JSONObject().put("result", result);
	}

	static void handle(HttpExchange ex) throws IOException {
		byte[] out;
		String type = "application/json; charset=UTF-8";
		int httpCode = 200;
		try {
			Req req = read(ex);
			Api api = apis.get(req.path);
			byte[] file = store.files.get(req.path);
			Object answer;
			if (api != null) {
				try {
					if (req.params.containsKey("password") && !(ex instanceof HttpsExchange)) {
						throw new Fail("a password over plain http");
					}
					answer = api.answer(req);
				} catch (Fail f) {
					answer = fail();
				}
			} else if (file != null) {
				answer = file;
			} else {
				answer = "no such page: " + req.path;
				httpCode = 404;
			}
			if (answer instanceof byte[]) {
				out = (byte[]) answer;
				type = req.path.endsWith(".png") ? "image/png" : "image/jpeg";
			} else {
				if (answer instanceof String) {
					type = "text/plain; charset=UTF-8";
				}
				out = answer.toString().getBytes(StandardCharsets.UTF_8);
			}
		} catch (Exception e) {
			e.printStackTrace();
			out = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
			httpCode = 500;
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(httpCode, out.length);
		OutputStream os = ex.getResponseBody();
		os.write(out);
		os.close();
	}

	static Req read(HttpExchange ex) throws IOException {
		Req req = new Req();
		req.path = ex.getRequestURI().getPath();
		String query = ex.getRequestURI().getRawQuery();
		if (query != null) {
			form(req, query, "UTF-8");
		}
		byte[] body = readAll(ex.getRequestBody());
		String contentType = ex.getRequestHeaders().getFirst("Content-Type");
		if (contentType == null || body.length == 0) {
			return req;
		}
		String charset = charset(contentType, "UTF-8");
		if (contentType.startsWith("multipart/")) {
			Matcher m = Pattern.compile("boundary=\"?([^\";]+)").matcher(contentType);
			if (m.find()) {
				multipart(req, body, m.group(1), charset);
			}
		} else {
			form(req, new String(body, StandardCharsets.ISO_8859_1), charset);
		}
		return req;
	}

	static String charset(String contentType, String def) {
		Matcher m = Pattern.compile("charset=\"?([\\w-]+)", Pattern.CASE_INSENSITIVE).matcher(contentType);
		return m.find() ? m.group(1) : def;
	}

	static void form(Req req, String text, String charset) throws IOException {
		for (String pair : text.split("&")) {
			if (pair.length() == 0) {
				continue;
			}
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			req.params.put(URLDecoder.decode(key, charset), URLDecoder.decode(value, charset));
		}
	}

	static void multipart(Req req, byte[] body, String boundary, String charset) throws IOException {
		String all = new String(body, StandardCharsets.ISO_8859_1);
		for (String part : all.split("--" + Pattern.quote(boundary))) {
			int split = part.indexOf("\r\n\r\n");
			if (split < 0) {
				continue;
			}
			String head = part.substring(0, split);
			String content = part.substring(split + 4);
			if (content.endsWith("\r\n")) {
				content = content.substring(0, content.length() - 2);
			}
			Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(head);
			if (!name.find()) {
				continue;
			}
			Matcher fileName = Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
			byte[] data = content.getBytes(StandardCharsets.ISO_8859_1);
			if (fileName.find()) {
				Upload u = new Upload();
				u.name = name.group(1);
				u.fileName = fileName.group(1);
				u.data = data;
				req.uploads.add(u);
			} else {
				req.params.put(name.group(1), new String(data, charset(head, charset)));
			}
		}
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0;) {
			bytes.write(buf, 0, n);
		}
		return bytes.toByteArray();
	}
}
