// Stand-in for the io.tb analytics and update server (outside): see the class comment below.
package io.tb.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import io.tb.consts.Consts;
import io.tb.utils.DESUtils;

import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

import org.json.JSONObject;

/**
 * Stand-in for the io.tb analytics and update server (outside, not served by any registry).
 * A small HTTP server on 127.0.0.1 at the address of the setting tb.server (Consts.URL_TB):
 * POST /join registers an install and answers its uuid (one per appId, androidId and package),
 * POST /explore decrypts and keeps an event, GET /update/info answers the update on offer
 * (200, 304 when the caller's copy is current, 404 when there is none), GET /tb_update.apk
 * serves the APK file, POST /customparameters/{appId} answers the online parameters.
 * Query values and bodies are decrypted with the same DES key as io.tb.utils.DESUtils.
 */
public class TBServer implements HttpHandler {
	private static TBServer server;

	public final Map<String, String> uuids = new HashMap<String, String>();
	public final List<JSONObject> events = new ArrayList<JSONObject>();
	public final Map<String, JSONObject> params = new HashMap<String, JSONObject>();
	public final byte[] apk = new byte[64 * 1024];
	private JSONObject update;
	private long updateTime;
	private String url;

	/** Starts the server once, at the address of the setting. */
	public static synchronized TBServer start() throws IOException {
		if (server == null) {
			TBServer s = new TBServer();
			HttpServer http;
			try {
				http = HttpServer.create(new InetSocketAddress("127.0.0.1", URI.create(Consts.URL_TB).getPort()), 0);
			} catch (BindException e) { // the port is taken by another run: take a free one
				http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
				Consts.URL_TB = Consts.URL_TB_TEST = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
			}
			s.url = Consts.URL_TB;
			http.createContext("/", s);
			http.start();
			server = s;
		}
		return server;
	}

	/** Offers an update to the given versionCode (null: no update). */
	public synchronized void offerUpdate(String version, boolean force) throws Exception {
		update = version == null ? null : new JSONObject().put("TITLE", "新版本 " + version)
				.put("VIEW", 0).put("CONTENT", "<p>更新内容</p>").put("URL_TYPE", 0)
				.put("URL", url + "tb_update.apk").put("VERSION", version)
				.put("FORCE", force).put("DELAY", 0);
		updateTime = System.currentTimeMillis();
	}

	/** Waits for the next event of that name kept since index from; null if none came. */
	public JSONObject awaitEvent(String name, int from, long timeoutMs) throws InterruptedException {
		long end = System.currentTimeMillis() + timeoutMs;
		while (System.currentTimeMillis() < end) {
			synchronized (this) {
				for (int i = from; i < events.size(); i++) {
					if (name.equals(events.get(i).optString("event"))) {
						return events.get(i);
					}
				}
			}
			Thread.sleep(50);
		}
		return null;
	}

	/** Decrypts a DESUtils text: a body (Base64) or a query value (URL-safe Base64). */
	static String decrypt(String text, boolean query) throws Exception {
		Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance("DES")
				.generateSecret(new DESKeySpec(DESUtils.KEY.getBytes("UTF-8"))));
		return new String(cipher.doFinal((query ? Base64.getUrlDecoder() : Base64.getDecoder()).decode(text)), "UTF-8");
	}

	private static Map<String, String> query(URI uri) {
		Map<String, String> map = new HashMap<String, String>();
		if (uri.getRawQuery() != null) {
			for (String pair : uri.getRawQuery().split("&")) {
				int i = pair.indexOf('=');
				map.put(pair.substring(0, i), pair.substring(i + 1));
			}
		}
		return map;
	}

	public void handle(HttpExchange exchange) throws IOException {
		int code = 200;
		byte[] reply = new byte[0];
		try {
			String path = exchange.getRequestURI().getPath();
			Map<String, String> q = query(exchange.getRequestURI());
			String body = new String(exchange.getRequestBody().readAllBytes(), "UTF-8");
			synchronized (this) {
				if (path.equals("/join")) {
					JSONObject device = new JSONObject(decrypt(body, false));
					String install = decrypt(q.get("appId"), true) + "/" + device.optString("androidId") + "/" + device.optString("package");
					if (!uuids.containsKey(install)) {
						uuids.put(install, UUID.randomUUID().toString());
					}
					reply = new JSONObject().put("uuid", uuids.get(install)).toString().getBytes("UTF-8");
				} else if (path.equals("/explore")) {
					events.add(new JSONObject().put("event", decrypt(q.get("event"), true))
							.put("uuid", decrypt(q.get("uuid"), true)).put("appId", decrypt(q.get("appId"), true))
							.put("channelId", decrypt(q.get("channelId"), true)).put("ts", q.get("ts"))
							.put("label", new JSONObject(decrypt(body, false))));
				} else if (path.equals("/update/info")) {
					if (update == null || update.getInt("VERSION") <= Integer.parseInt(q.get("versioncode"))) {
						code = 404;
					} else if (Long.parseLong(q.get("timestamp")) >= updateTime) {
						code = 304;
					} else {
						reply = update.toString().getBytes("UTF-8");
					}
				} else if (path.equals("/tb_update.apk")) {
					reply = apk;
				} else if (path.startsWith("/customparameters/")) {
					JSONObject p = params.get(path.substring("/customparameters/".length()));
					reply = (p == null ? new JSONObject() : p).toString().getBytes("UTF-8");
				} else {
					code = 404;
				}
			}
		} catch (Exception e) { // undecryptable or malformed request
			code = 400;
		}
		exchange.sendResponseHeaders(code, reply.length == 0 ? -1 : reply.length);
		OutputStream out = exchange.getResponseBody();
		out.write(reply);
		out.close();
	}
}
