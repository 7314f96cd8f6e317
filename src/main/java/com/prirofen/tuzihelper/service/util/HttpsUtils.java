/*
 * Sends HTTPS POST or GET requests through HttpsURLConnection and reads the entire reply into one
 * string, joining lines without separators. retrieveRequestToken and getJsonDataFromServer return
 * only the body, read from the error stream when the code is not 200, so callers cannot tell
 * success from failure. The four-argument getJsonData builds an oauth_token query string or form
 * body and passes it to the three-argument getJsonData. That overload returns both the code and
 * the body, and the four-argument version keeps the body only on 200. Each call opens and
 * disconnects its own connection, so no connection state is shared between calls.
 */
package com.prirofen.tuzihelper.service.util;

import android.content.Context;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONException;

public class HttpsUtils {

    private static final String mTAG = "HttpUtils";
    Context mcontext;



    public HttpsUtils(Context context) {
        mcontext = context;
    }

    /**
     * Posts postdata exactly as given and returns the reply text. A non-200 reply returns the
     * error body in the same way as a success, and this method decodes with the platform default
     * charset, unlike the UTF-8 readers below.
     */
    public String retrieveRequestToken(String path, String postdata) throws IOException, JSONException {
        StringBuffer json = new StringBuffer();
        URL url = new URL(path);
        HttpsURLConnection urlCon = (HttpsURLConnection) url.openConnection();
        // Both timeouts are in milliseconds: 20 s to read, 5 s to connect.
        urlCon.setReadTimeout(20 * 1000);
        urlCon.setConnectTimeout(5 * 1000);
        urlCon.setDoOutput(true);
        urlCon.setDoInput(true);
        urlCon.setRequestMethod("POST");
        urlCon.setUseCaches(false);
        // writeBytes keeps only the low byte of each char, so the body must already be ASCII or
        // percent-encoded text.
        DataOutputStream osw = new DataOutputStream(urlCon.getOutputStream());
        osw.writeBytes(postdata);
        osw.flush();
        osw.close();
        BufferedReader in;
        // getResponseCode blocks until the reply headers arrive; any code other than 200, such as
        // 201 or 204, takes the error-stream branch.
        if (urlCon.getResponseCode() != HttpURLConnection.HTTP_OK) {
            in = new BufferedReader(new InputStreamReader(urlCon.getErrorStream()));
        } else {
            in = new BufferedReader(new InputStreamReader(urlCon.getInputStream()));
        }
        String line = "";
        // readLine strips line terminators, so a reply of "a\nb" comes back as "ab".
        while ((line = in.readLine()) != null) {
            json.append(line);
        }
        if (urlCon != null) {
            urlCon.disconnect();
        }
        in.close();
        return json.toString();
    }

    /**
     * cmd must be exactly "POST" or "GET" (case-sensitive); any other value leaves urlCon null,
     * and the getResponseCode call then throws. GET relies on the connection's default request
     * method, and Args is ignored for GET.
     */
    public String getJsonDataFromServer(String urlPath, String Args,
                                      String cmd) throws Exception {
        StringBuffer json = new StringBuffer();
        HttpsURLConnection urlCon = null;
        if (cmd.equals("POST")) {
            URL url = new URL(urlPath);
            urlCon = (HttpsURLConnection) url.openConnection();
            urlCon.setReadTimeout(20 * 1000);
            urlCon.setConnectTimeout(5 * 1000);
            urlCon.setDoOutput(true);
            urlCon.setDoInput(true);
            urlCon.setRequestMethod("POST");
            urlCon.setUseCaches(false);
            DataOutputStream osw = new DataOutputStream(urlCon
                    .getOutputStream());
            osw.writeBytes(Args);
            osw.flush();
            osw.close();
        } else if (cmd.equals("GET")) {
            URL url = new URL(urlPath);
            urlCon = (HttpsURLConnection) url.openConnection();
            urlCon.setReadTimeout(20 * 1000);
            urlCon.setConnectTimeout(5 * 1000);
            urlCon.setDoOutput(false);
            urlCon.setDoInput(true);
        }

        BufferedReader in;
        if (urlCon.getResponseCode() != HttpURLConnection.HTTP_OK) {
            in = new BufferedReader(new InputStreamReader(urlCon
                    .getErrorStream(), "UTF-8"));
        } else {
            in = new BufferedReader(new InputStreamReader(urlCon
                    .getInputStream(), "UTF-8"));
        }
        String line = "";
        while ((line = in.readLine()) != null) {
            json.append(line);
        }
        if (urlCon != null) {
            urlCon.disconnect();
        }
        in.close();
        return json.toString();
        }
        /**
         * Token always comes first, and each strArr entry is appended raw as a "name=value" pair
         * without encoding. For example, Token "t", strArr {"a=1","b=2"} and GET give strURL +
         * "?oauth_token=t&a=1&b=2", while POST leaves the URL unchanged and sends
         * "oauth_token=t&a=1&b=2" as the body. Returns null for any non-200 code.
         */
        public String getJsonData(String Token, String strURL, String[] strArr,
                                  String cmd) throws Exception {

            // Stays null for GET, which is fine because the three-argument overload writes Args
            // only for POST.
            String Args = null;
            if (cmd.equals("GET")) {
                strURL += "?oauth_token=" + Token;
                if (strArr != null) {
                    for (int i = 0; i < strArr.length; i++) {
                        strURL += "&" + strArr[i];
                    }
                }
            } else if (cmd.equals("POST")) {
                Args = "oauth_token=" + Token;
                if (strArr != null) {
                    for (int i = 0; i < strArr.length; i++) {
                        Args += "&" + strArr[i];
                    }
                }
            }
            String[] reply = getJsonData(strURL, Args, cmd);
            String json = null;
            // reply[0] is always the decimal code written by the overload below, so parseInt does
            // not fail here.
            if (Integer.parseInt(reply[0]) == HttpURLConnection.HTTP_OK) {
                json = reply[1];
            }
            return json;
        }

        // Returns {response code, response body}
        public String[] getJsonData(String urlPath, String Args, String cmd)
                throws Exception {

            StringBuffer json = new StringBuffer();
            HttpsURLConnection urlCon = null;
            if (cmd.equals("POST")) {
                URL url = new URL(urlPath);
                urlCon = (HttpsURLConnection) url.openConnection();
                // The POST read timeout here is 10 s, while GET and the other methods use 20 s.
                urlCon.setReadTimeout(10 * 1000);
                urlCon.setConnectTimeout(5 * 1000);
                urlCon.setDoOutput(true);
                urlCon.setDoInput(true);
                urlCon.setRequestMethod("POST");
                urlCon.setUseCaches(false);
                DataOutputStream osw = new DataOutputStream(urlCon
                        .getOutputStream());
                osw.writeBytes(Args);
                osw.flush();
                osw.close();
            } else if (cmd.equals("GET")) {
                URL url = new URL(urlPath);
                urlCon = (HttpsURLConnection) url.openConnection();
                urlCon.setReadTimeout(20 * 1000);
                urlCon.setConnectTimeout(5 * 1000);
                urlCon.setDoOutput(false);
                urlCon.setDoInput(true);
            }
            // The code is read once and kept so it can be returned alongside the body in reply[0].
            int responseCode = urlCon.getResponseCode();
            BufferedReader in;
            if (responseCode != HttpURLConnection.HTTP_OK) {
                in = new BufferedReader(new InputStreamReader(urlCon
                        .getErrorStream(), "UTF-8"));
            } else {
                in = new BufferedReader(new InputStreamReader(urlCon
                        .getInputStream(), "UTF-8"));
            }
            String line = "";
            while ((line = in.readLine()) != null) {
                json.append(line);
            }
            if (urlCon != null) {
                urlCon.disconnect();
            }
            in.close();
            String[] reply = {String.valueOf(responseCode),
                    json.toString()};
            return reply;
        }
    }
