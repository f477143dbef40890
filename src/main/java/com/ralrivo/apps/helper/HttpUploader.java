/*
 * Builds a form body from the map, posts it to the URL, and returns the whole reply body read as
 * UTF-8 text. Keys and values are URL-encoded as UTF-8. Any exception along the way is logged
 * through DebugLogger and turned into a null result. The connection is disconnected on every path.
 */
package com.ralrivo.apps.helper;

import com.ralrivo.apps.config.DebugLogger;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Sends form posts: post(url, params) returns the reply body, or null when the post fails.
 */
public class HttpUploader {

    public String post(String url, Map<String, String> params) {
        HttpURLConnection connection = null;
        try {
            StringBuilder form = new StringBuilder();
            // Pairs are joined with '&' in the map's iteration order. For example, {a=1, b=x y}
            // gives a=1&b=x+y. An empty map gives an empty body, so zero bytes are posted.
            for (Map.Entry<String, String> param : params.entrySet()) {
                if (form.length() > 0) form.append('&');
                form.append(URLEncoder.encode(param.getKey(), "UTF-8"))
                        .append('=')
                        .append(URLEncoder.encode(param.getValue(), "UTF-8"));
            }
            byte[] body = form.toString().getBytes("UTF-8");

            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            // The length comes from the encoded bytes, not the characters, so multi-byte UTF-8
            // text is counted correctly.
            connection.setFixedLengthStreamingMode(body.length);
            OutputStream out = connection.getOutputStream();
            out.write(body);
            out.close();

            // For 4xx and 5xx statuses HttpURLConnection throws here, which goes to the catch and
            // returns null.
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                reply.write(buffer, 0, read);
            }
            in.close();
            return reply.toString("UTF-8");
        } catch (Exception e) {
            DebugLogger.logError("HttpUploader", e.getMessage());
            return null;
        } finally {
            if (connection != null) connection.disconnect();
        }
    }
}
