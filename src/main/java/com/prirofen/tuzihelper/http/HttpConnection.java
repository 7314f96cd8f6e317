/*
 * Sends form POSTs and plain GETs through HttpURLConnection and returns the body of a 200 response
 * as UTF-8 text. Each request method builds and configures its own connection, hands it to
 * readBody, and disconnects in finally whether reading succeeds or throws. The POST variant first
 * rebuilds its parameter strings into one encoded form body.
 */
package com.prirofen.tuzihelper.http;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * 接口请求,返回状态200时的内容,否则返回null
 */
public class HttpConnection {
	public HttpConnection() {
	}

	/**
	 * 请求不需要上下文,与无参构造相同
	 */
	public HttpConnection(Context context) {
	}

	/**
	 * POST表单。params每项为"k=v"或"k=v&k=v",值未编码,这里逐个编码
	 */
	public String getJsonData(String url, String[] params) throws IOException {
		StringBuffer args = new StringBuffer();
		if (params != null) {
			for (int i = 0; i < params.length; i++) {
				// Splitting on & lets one array entry carry several pairs. For example, {"a=1&b=x
				// y", "c"} becomes a=1&b=x+y&c, because URLEncoder turns a space into +.
				String[] pairs = params[i].split("&");
				for (int j = 0; j < pairs.length; j++) {
					String pair = pairs[j];
					// Empty pieces, such as those from "&&" or a trailing &, are dropped, so no
					// empty pair is sent.
					if (pair.length() == 0) {
						continue;
					}
					// The separator goes only between pairs, so the body never starts or ends with
					// &.
					if (args.length() > 0) {
						args.append("&");
					}
					// Only the first = splits the key from the value; later = signs are encoded
					// into the value. For example, k=a=b is sent as k=a%3Db.
					int index = pair.indexOf('=');
					if (index < 0) {
						args.append(URLEncoder.encode(pair, "UTF-8"));
					} else {
						args.append(URLEncoder.encode(pair.substring(0, index),
								"UTF-8"));
						args.append("=");
						args.append(URLEncoder.encode(pair.substring(index + 1),
								"UTF-8"));
					}
				}
			}
		}
		HttpURLConnection urlCon = (HttpURLConnection) new URL(url)
				.openConnection();
		try {
			// POST waits up to 10 s for data and GET up to 20 s; both allow 5 s to connect.
			urlCon.setReadTimeout(10000);
			urlCon.setConnectTimeout(5000);
			urlCon.setDoOutput(true);
			urlCon.setDoInput(true);
			urlCon.setRequestMethod("POST");
			urlCon.setUseCaches(false);
			urlCon.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded; charset=UTF-8");
			// The body is written and the stream closed before readBody asks for the response
			// code, which sends the request.
			OutputStream os = urlCon.getOutputStream();
			os.write(args.toString().getBytes("UTF-8"));
			os.flush();
			os.close();
			return readBody(urlCon);
		} finally {
			urlCon.disconnect();
		}
	}

	/**
	 * GET请求
	 */
	public String getJsonData(String url) throws IOException {
		HttpURLConnection urlCon = (HttpURLConnection) new URL(url)
				.openConnection();
		try {
			urlCon.setReadTimeout(20000);
			urlCon.setConnectTimeout(5000);
			urlCon.setDoInput(true);
			urlCon.setUseCaches(false);
			return readBody(urlCon);
		} finally {
			urlCon.disconnect();
		}
	}

	private String readBody(HttpURLConnection urlCon) throws IOException {
		// Any status other than 200, including other 2xx codes, yields null rather than an
		// exception. Network failures still throw IOException.
		if (urlCon.getResponseCode() != 200) {
			return null;
		}
		InputStream in = urlCon.getInputStream();
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			// All bytes are collected before decoding, so a multi-byte UTF-8 character split
			// across two reads stays intact.
			return new String(out.toByteArray(), "UTF-8");
		} finally {
			in.close();
		}
	}
}
