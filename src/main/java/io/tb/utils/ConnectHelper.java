package io.tb.utils;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;

import org.json.JSONObject;

/**
 * 联网工具类：建立HTTP请求（网络状态见 ConfigReader.isConnect / getNetWork）
 */
public class ConnectHelper {
	public static HttpURLConnection getConnect(URL url, JSONObject httpHead,
			String httpContent, String method, String contentType) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) url.openConnection();
		// Connecting and reading each time out after 10 seconds.
		connection.setConnectTimeout(10000);
		connection.setReadTimeout(10000);
		connection.setRequestMethod(method);
		// Set before the custom headers, so a Content-Type in httpHead overrides it.
		connection.setRequestProperty("Content-Type", contentType);
		if (httpHead != null) {
			Iterator<String> keys = httpHead.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				connection.setRequestProperty(key, httpHead.optString(key));
			}
		}
		// A null body sends nothing and leaves output off; writing the body starts the request, so
		// every header is set before it.
		if (httpContent != null) {
			connection.setDoOutput(true);
			OutputStream out = connection.getOutputStream();
			try {
				out.write(httpContent.getBytes("UTF-8"));
			} finally {
				out.close();
			}
		}
		// Returned unread; the caller reads the response code and stream.
		return connection;
	}
}
