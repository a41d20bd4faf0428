/*
 * Runs HttpClient against a local JDK HttpServer used as an HTTP proxy, so requests to any host,
 * the base server included, land on it. The handler records each request's URI and body and
 * answers with UTF-8 XML, returning status 500 for /fail.
 */
package com.velronor.new_v4.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.sun.net.httpserver.HttpServer;
import com.velronor.new_v4.common.app.IPPort;
import com.velronor.new_v4.common.exception.HttpRequestException;
import com.velronor.new_v4.common.exception.HttpResponseException;
import com.velronor.new_v4.common.exception.IllegalUrlException;
import com.velronor.new_v4.common.exception.NetWorkNotFoundException;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.http.message.BasicNameValuePair;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HttpClientTest {
	private HttpServer server;
	/**
	 * Written by the server's thread and read by the test thread, hence a concurrent list.
	 */
	private final List<String> seen = new CopyOnWriteArrayList<String>();
	private final List<BasicNameValuePair> params = Arrays.asList(
			new BasicNameValuePair("content", "中 文"), new BasicNameValuePair("uid", null));
	private HttpClient client;

	@Before
	public void startServer() throws Exception {
		// Port 0 lets the system pick a free port, which is read back below for the proxy setting.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			InputStream in = exchange.getRequestBody();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			in.transferTo(body);
			// Through a proxy the request line carries the full URL, so the recorded URI includes
			// the host the client aimed at.
			seen.add(exchange.getRequestURI() + " " + body);
			byte[] out = "<r>中文</r>".getBytes("UTF-8");
			exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=UTF-8");
			exchange.sendResponseHeaders(exchange.getRequestURI().getPath().equals("/fail") ? 500 : 200, out.length);
			OutputStream os = exchange.getResponseBody();
			os.write(out);
			os.close();
		});
		server.start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
		client = new HttpClient(RuntimeEnvironment.getApplication());
	}

	@After
	public void stopServer() {
		server.stop(0);
		// Cleared so later tests do not connect through a stopped server.
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
	}

	@Test
	public void pathIsJoinedToBaseServerAndPostedAsUtf8Form() throws Exception {
		assertEquals("<r>中文</r>", client.post("/gms/client/top/getAllTops.action", params).asString());
		client.post("http://portal.example/center/get_key", params);
		// Expected form: UTF-8 percent-encoding with the space as +, and the null uid sent as a
		// bare name with no =.
		assertEquals(Arrays.asList(
				IPPort.BASE_SERVER + "/gms/client/top/getAllTops.action content=%E4%B8%AD+%E6%96%87&uid",
				"http://portal.example/center/get_key content=%E4%B8%AD+%E6%96%87&uid"), seen);
	}

	@Test
	public void failuresRaiseTheProjectsExceptions() {
		assertThrows(HttpResponseException.class, () -> client.post("/fail", params));
		// A path with neither a scheme nor a leading slash is rejected as an illegal URL.
		assertThrows(IllegalUrlException.class, () -> client.post("sys/insert-install-record.do", params));
		server.stop(0);
		// With the server stopped the proxy connection fails, which surfaces as
		// HttpRequestException.
		assertThrows(HttpRequestException.class, () -> client.post("/gms/client/x.action", params));
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		// The server is already down, so getting NetWorkNotFoundException rather than
		// HttpRequestException shows the missing network is detected first.
		assertThrows(NetWorkNotFoundException.class, () -> client.post("/gms/client/x.action", params));
	}
}
