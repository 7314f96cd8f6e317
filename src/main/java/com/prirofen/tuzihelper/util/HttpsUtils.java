/*
 * Sends HTTPS requests and returns their text bodies. The constructor installs a TLS socket
 * factory as the process-wide default for HttpsURLConnection, so it affects every later
 * connection. The token overload builds oauth_token-prefixed parameters into a GET query string or
 * a POST body. It then delegates to the three-argument overload, which returns the status code and
 * body together. The token overload returns the body only for status 200, and null otherwise.
 */
package com.prirofen.tuzihelper.util;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

public class HttpsUtils {

	public HttpsUtils() {
		SSLContext sslContext = null;
		try {
			sslContext = SSLContext.getInstance("TLS");
			// null trust managers: the platform's default certificate validation is used
			sslContext.init(null, null,
					new SecureRandom());
		} catch (GeneralSecurityException gse) {
		}
		if (sslContext != null) {
			HttpsURLConnection.setDefaultSSLSocketFactory(sslContext
					.getSocketFactory());
		}
	}

	public static String getJsonData(String token, String strURL,
			String[] strArr, String cmd) throws Exception {
		String body = null;
		if (cmd.equals("GET")) {
			// Example: URL "u", token "t", parameters {"a=1","b=2"} gives
			// "u?oauth_token=t&a=1&b=2"; parameters are appended as given, without encoding.
			strURL += "?oauth_token=" + token;
			if (strArr != null) {
				for (int i = 0; i < strArr.length; i++) {
					strURL += "&" + strArr[i];
				}
			}
		} else if (cmd.equals("POST")) {
			body = "oauth_token=" + token;
			if (strArr != null) {
				for (int i = 0; i < strArr.length; i++) {
					body += "&" + strArr[i];
				}
			}
		}
		// For GET, body stays null, since the parameters are already in the URL.
		String[] result = getJsonData(strURL, body, cmd);
		if (Integer.parseInt(result[0]) == 200) {
			return result[1];
		} else {
			return null;
		}
	}

	/**
	 * Returns {status code, body text}. Reads time out after 10 s for POST and 20 s for GET.
	 */
	public static String[] getJsonData(String urlPath, String body, String cmd)
			throws Exception {
		StringBuffer json = new StringBuffer();
		HttpsURLConnection urlCon=null;
		int responseCode = 0;
		if (cmd.equals("POST")) {
			URL url = new URL(urlPath);
			  urlCon = (HttpsURLConnection) url.openConnection();
			urlCon.setReadTimeout(10000);
			urlCon.setConnectTimeout(5000);
			urlCon.setDoOutput(true);
			urlCon.setDoInput(true);
			urlCon.setRequestMethod("POST");
			urlCon.setUseCaches(false);
			DataOutputStream osw = new DataOutputStream(
					urlCon.getOutputStream());

			// DataOutputStream.writeBytes writes one byte per char, the low eight bits.
			osw.writeBytes(body);
			osw.flush();
			osw.close();
		} else if (cmd.equals("GET")) {
			URL url = new URL(urlPath);
			  urlCon = (HttpsURLConnection) url.openConnection();
			urlCon.setReadTimeout(20000);
			urlCon.setConnectTimeout(5000);
			urlCon.setDoOutput(false);
			urlCon.setDoInput(true);

		}
		responseCode = urlCon.getResponseCode();
		BufferedReader in = null;
		// For non-200 codes the error stream is read, so callers of this overload still get the
		// server's error text.
		if (responseCode != 200) {
			in = new BufferedReader(new InputStreamReader(
					urlCon.getErrorStream(), "UTF-8"));
		} else {
			in = new BufferedReader(new InputStreamReader(
					urlCon.getInputStream(), "UTF-8"));
		}
		String line;
		// readLine drops line breaks, so multi-line replies are joined into one string.
		while ((line = in.readLine()) != null) {
			json.append(line);
		}

		if (urlCon != null)
			urlCon.disconnect();

		in.close();
		String[] result = { String.valueOf(responseCode), json.toString() };
		return result;
	}
}
