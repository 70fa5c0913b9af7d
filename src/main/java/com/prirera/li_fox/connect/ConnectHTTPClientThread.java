/*
 * Runs one GET on its own thread and posts the reply text to the handler as message what. read is
 * shared with the POST and upload threads, and TIMEOUT sets the connect and read limits for all
 * three.
 */
package com.prirera.li_fox.connect;

import android.os.Handler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;

/**
 * GET 请求，返回内容以 what 发给 handler；失败时内容为 null，超时时 what 为 -1
 */
public class ConnectHTTPClientThread extends Thread {
	/**
	 * Milliseconds, so 10 s to connect and 10 s to wait between reads.
	 */
	static final int TIMEOUT = 10000;
	private String url;
	private int what;
	private Handler handler;

	public ConnectHTTPClientThread(String url, int what, Handler handler) {
		this.url = url;
		this.what = what;
		this.handler = handler;
	}

	@Override
	public void run() {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			handler.obtainMessage(what, read(conn)).sendToTarget();
		} catch (SocketTimeoutException e) {
			// This catch must come before the IOException one, because SocketTimeoutException is
			// an IOException; only timeouts turn into what -1.
			handler.obtainMessage(-1, e.toString()).sendToTarget();
		} catch (IOException e) {
			// Any other failure, a 404 reply included, keeps the caller's what but carries a null
			// payload, so the receiver must check for null.
			handler.obtainMessage(what, null).sendToTarget();
		}
	}

	// 读取返回内容
	static String read(HttpURLConnection conn) throws IOException {
		// A non-200 status becomes an IOException holding the code, e.g. "HTTP 500", and each
		// caller's catch decides how to report it.
		if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
			throw new IOException("HTTP " + conn.getResponseCode());
		}
		InputStream in = conn.getInputStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		// Copies 4096-byte chunks until read returns -1 at end of stream.
		for (int n; (n = in.read(buf)) != -1;) {
			out.write(buf, 0, n);
		}
		in.close();
		// The body is always decoded as UTF-8, whatever charset the server states.
		return out.toString("utf-8");
	}
}
