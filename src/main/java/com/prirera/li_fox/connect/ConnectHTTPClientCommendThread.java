/*
 * Sends one form POST from its own thread. The params map becomes a url-encoded body, which is
 * written before the reply is read through ConnectHTTPClientThread.read. That method throws on any
 * status but 200, so a non-200 reply lands in the catch with the connection and encoding errors.
 */
package com.prirera.li_fox.connect;

import android.os.Handler;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 表单 POST，返回内容以 what 发给 handler，失败时 what 为 -1
 */
public class ConnectHTTPClientCommendThread extends Thread {
	private String url;
	private int what;
	private Handler handler;
	private Map<String, String> params;

	public ConnectHTTPClientCommendThread(String url, int what, Handler handler, Map<String, String> params) {
		this.url = url;
		this.what = what;
		this.handler = handler;
		this.params = params;
	}

	@Override
	public void run() {
		try {
			StringBuilder sb = new StringBuilder();
			for (Map.Entry<String, String> e : params.entrySet()) {
				// The separator goes only between pairs, so {a=1, b=x y} gives a=1&b=x+y.
				if (sb.length() != 0) {
					sb.append("&");
				}
				// Only values are encoded; keys are written as given, so a key holding & or =
				// would break the body.
				sb.append(e.getKey()).append("=").append(URLEncoder.encode(e.getValue(), "utf-8"));
			}
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(ConnectHTTPClientThread.TIMEOUT);
			conn.setReadTimeout(ConnectHTTPClientThread.TIMEOUT);
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
			OutputStream out = conn.getOutputStream();
			out.write(sb.toString().getBytes("utf-8"));
			// The body has to be complete and closed before read asks for the response code, which
			// sends the request.
			out.close();
			handler.obtainMessage(what, ConnectHTTPClientThread.read(conn)).sendToTarget();
		} catch (Exception e) {
			handler.obtainMessage(-1, e.toString()).sendToTarget();
		}
	}
}
