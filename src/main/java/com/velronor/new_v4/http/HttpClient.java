/*
 * Sends form-encoded POST requests and returns the whole response body. post checks connectivity,
 * resolves the url against IPPort.BASE_SERVER, writes the UTF-8 body and reads the answer into a
 * Response. Each open connection stays in mConnections until post finishes, so shutdown called
 * from another thread can disconnect requests in flight. Failures map to NetWorkNotFoundException,
 * IllegalUrlException, HttpResponseException for a non-2xx status and HttpRequestException for I/O
 * errors.
 */
package com.velronor.new_v4.http;

import android.content.Context;

import com.velronor.new_v4.common.app.IPPort;
import com.velronor.new_v4.common.exception.HttpRequestException;
import com.velronor.new_v4.common.exception.HttpResponseException;
import com.velronor.new_v4.common.exception.IllegalUrlException;
import com.velronor.new_v4.common.exception.NetWorkNotFoundException;
import com.velronor.new_v4.common.tools.DeviceTool;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.http.message.BasicNameValuePair;

/**
 * 应用的 HTTP 客户端：以 UTF-8 表单 POST 访问服务器。
 */
public class HttpClient {
	/**
	 * Milliseconds, used both for connecting and for each read.
	 */
	private static final int TIMEOUT = 20000;

	private Context mContext;
	/**
	 * Guarded by its own lock, since post and shutdown may run on different threads.
	 */
	private Set<HttpURLConnection> mConnections = new HashSet<HttpURLConnection>();

	public HttpClient(Context context) {
		mContext = context;
	}

	/**
	 * A url starting with "/" is a path on IPPort.BASE_SERVER; any other url is used as given.
	 */
	public Response post(String url, List<BasicNameValuePair> params)
			throws Exception {
		if (!DeviceTool.isNetworkConnected(mContext)) {
			throw new NetWorkNotFoundException();
		}
		URL target;
		try {
			// For example, "/news/list" becomes BASE_SERVER + "/news/list".
			target = new URL(url.startsWith("/") ? IPPort.BASE_SERVER + url : url);
		} catch (MalformedURLException e) {
			throw new IllegalUrlException(e);
		}
		byte[] body = encode(params).getBytes("UTF-8");
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) target.openConnection();
			synchronized (mConnections) {
				mConnections.add(conn);
			}
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded; charset=UTF-8");
			conn.setFixedLengthStreamingMode(body.length);
			OutputStream out = conn.getOutputStream();
			out.write(body);
			out.close();
			int status = conn.getResponseCode();
			if (status < 200 || status >= 300) {
				// This is not an IOException, so it escapes the catch below unwrapped; the finally
				// block still disconnects.
				throw new HttpResponseException(status);
			}
			return new Response(read(conn.getInputStream()), conn.getContentType());
		} catch (IOException e) {
			// Covers failures while connecting, writing or reading, including a timeout after
			// TIMEOUT ms.
			throw new HttpRequestException(e);
		} finally {
			if (conn != null) {
				// Runs on success and on failure alike, so the set never keeps a finished
				// connection.
				conn.disconnect();
				synchronized (mConnections) {
					mConnections.remove(conn);
				}
			}
		}
	}

	/**
	 * Aborts the requests still running.
	 */
	public void shutdown() {
		// Holding the lock while iterating keeps post from adding or removing during the loop; a
		// post that adds its connection after clear is not aborted.
		synchronized (mConnections) {
			for (HttpURLConnection conn : mConnections) {
				conn.disconnect();
			}
			mConnections.clear();
		}
	}

	/**
	 * name=value pairs joined by "&"; a null value sends the name alone.
	 */
	private static String encode(List<BasicNameValuePair> params)
			throws UnsupportedEncodingException {
		StringBuilder sb = new StringBuilder();
		for (BasicNameValuePair p : params) {
			// For example, [(a,1), (b,null), (c,"x y")] gives "a=1&b&c=x+y".
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(URLEncoder.encode(p.getName(), "UTF-8"));
			if (p.getValue() != null) {
				sb.append('=').append(URLEncoder.encode(p.getValue(), "UTF-8"));
			}
		}
		return sb.toString();
	}

	/**
	 * Reads to the end of the stream and closes it even when reading throws.
	 */
	private static byte[] read(InputStream in) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;
		try {
			while ((n = in.read(buf)) != -1) {
				bos.write(buf, 0, n);
			}
		} finally {
			in.close();
		}
		return bos.toByteArray();
	}

	/**
	 * 响应内容，按 Content-Type 的 charset 解码，未给出时用 UTF-8。
	 */
	public static class Response {
		private byte[] body;
		private String charset = "UTF-8";

		Response(byte[] body, String contentType) {
			this.body = body;
			if (contentType != null) {
				// For example, text/xml; Charset="ISO-8859-1" yields ISO-8859-1; the name match
				// ignores case, and the last charset= part wins.
				for (String part : contentType.split(";")) {
					part = part.trim();
					if (part.toLowerCase().startsWith("charset=")) {
						charset = part.substring(8).replace("\"", "");
					}
				}
			}
		}

		public String asString() throws UnsupportedEncodingException {
			// Throws UnsupportedEncodingException when the server names a charset the platform
			// does not know.
			return new String(body, charset);
		}
	}
}
