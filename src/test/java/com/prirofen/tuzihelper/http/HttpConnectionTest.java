/*
 * Starts a JDK HttpServer on a loopback port and posts raw "key=value" items to it through
 * HttpConnection.getJsonData. The handler splits the body on '&' and the first '=', URL-decodes
 * each part into got, and answers "[]". The test checks both that reply and the decoded fields, so
 * the client must encode every value that needs it.
 */
package com.prirofen.tuzihelper.http;

import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpServer;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HttpConnectionTest {

	/** Raw values (spaces, JSON, CJK) reach the server as they were given, each "k=v&k=v" item split into fields. */
	@Test
	public void rawValuesArriveIntact() throws Exception {
		Map<String, String> got = new LinkedHashMap<>();
		// Port 0 lets the system pick a free port, which is read back through
		// getAddress().getPort().
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/api", ex -> {
			for (String pair : new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
				// The limit of 2 keeps any '=' inside a value. A pair without '=' would fail here
				// with an index error.
				String[] kv = pair.split("=", 2);
				got.put(URLDecoder.decode(kv[0], "UTF-8"), URLDecoder.decode(kv[1], "UTF-8"));
			}
			byte[] body = "[]".getBytes(StandardCharsets.UTF_8);
			ex.sendResponseHeaders(200, body.length);
			ex.getResponseBody().write(body);
			ex.close();
		});
		server.start();
		try {
			String reply = new HttpConnection().getJsonData("http://localhost:" + server.getAddress().getPort() + "/api",
					new String[] { "method=api.puti.market.getAppInfo", "a=1&b=x y", "type= ",
							"app_info=[{\"package_name\":\"org.example.a+b\",\"m_name\":\"天气 预报\"}]" });
			assertEquals("[]", reply);
		} finally {
			// The server is stopped in finally, so a failing call does not leave it running for
			// later tests.
			server.stop(0);
		}
		assertEquals("api.puti.market.getAppInfo", got.get("method"));
		assertEquals("1", got.get("a"));
		assertEquals("x y", got.get("b"));
		// A value made of one space must arrive as that space, not trimmed away or dropped.
		assertEquals(" ", got.get("type"));
		// The '+' in the package name must arrive as '+' and not decode to a space, and the space
		// and CJK text must survive the encoding.
		assertEquals("[{\"package_name\":\"org.example.a+b\",\"m_name\":\"天气 预报\"}]", got.get("app_info"));
	}
}
