/*
 * Uploads one file with text fields in a multipart/form-data POST from its own thread. One part is
 * written per params entry, then one part named file holding the bytes at filePath, then the
 * closing boundary. The reply goes through ConnectHTTPClientThread.read, so a non-200 status, like
 * a missing file or any I/O error, ends in the catch.
 */
package com.prirera.li_fox.connect;

import android.os.Handler;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * multipart POST 上传文件和参数，返回内容以 what 发给 handler，失败时 what 为 -1
 */
public class ConnectHTTPClientUploadThread extends Thread {
	/**
	 * Fixed delimiter between parts; it must not occur in any value or in the file bytes, or the
	 * server will split the body at that spot.
	 */
	private static final String BOUNDARY = "----li_fox_upload";
	private String url;
	private int what;
	private Handler handler;
	private Map<String, String> params;
	private String filePath;

	public ConnectHTTPClientUploadThread(String url, int what, Handler handler, Map<String, String> params,
			String filePath) {
		this.url = url;
		this.what = what;
		this.handler = handler;
		this.params = params;
		this.filePath = filePath;
	}

	@Override
	public void run() {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(ConnectHTTPClientThread.TIMEOUT);
			conn.setReadTimeout(ConnectHTTPClientThread.TIMEOUT);
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
			DataOutputStream out = new DataOutputStream(conn.getOutputStream());
			for (Map.Entry<String, String> e : params.entrySet()) {
				// Each text part has the form --BOUNDARY, CRLF, the Content-Disposition header, a
				// blank line, the value, then CRLF. For example, userId=7 yields a part whose body
				// is 7. Values are written raw, not escaped.
				out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
						+ "\"\r\n\r\n" + e.getValue() + "\r\n").getBytes("utf-8"));
			}
			File file = new File(filePath);
			// The part header carries only the file's name, never its directory, and it always
			// declares image/png whatever the file really holds.
			out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\""
					+ file.getName() + "\"\r\nContent-Type: image/png\r\n\r\n").getBytes("utf-8"));
			InputStream in = new FileInputStream(file);
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) != -1;) {
				out.write(buf, 0, n);
			}
			in.close();
			// The leading CRLF ends the file bytes, and the trailing -- after the boundary tells
			// the server no more parts follow.
			out.write(("\r\n--" + BOUNDARY + "--\r\n").getBytes("utf-8"));
			// The body must be closed before read asks for the response code.
			out.close();
			handler.obtainMessage(what, ConnectHTTPClientThread.read(conn)).sendToTarget();
		} catch (Exception e) {
			handler.obtainMessage(-1, e.toString()).sendToTarget();
		}
	}
}
