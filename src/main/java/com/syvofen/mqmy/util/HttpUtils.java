/*
 * Sends one form POST over HttpURLConnection and reads the whole reply into a string, opening and
 * disconnecting a connection per call.
 */
package com.syvofen.mqmy.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

public class HttpUtils {

    /**
     * POSTs params form-encoded in the given charset (a null value goes as empty), with the token
     * (Constant.getMyBase) in the Authorization header, and returns the reply body; on an error
     * status the error body, or "" when there is none.
     */
    public static String submitPostData(String strUrlPath, String token, Map<String, String> params, String encode)
            throws IOException {
        StringBuilder body = new StringBuilder();
        // Fields go in the map's own iteration order, joined by &, with keys and values each
        // URL-encoded.
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (body.length() > 0) {
                body.append('&');
            }
            String value = entry.getValue() == null ? "" : entry.getValue();
            body.append(URLEncoder.encode(entry.getKey(), encode)).append('=').append(URLEncoder.encode(value, encode));
        }
        // An unknown charset name fails here with UnsupportedEncodingException, an IOException,
        // before any connection is opened.
        byte[] data = body.toString().getBytes(encode);

        HttpURLConnection connection = (HttpURLConnection) new URL(strUrlPath).openConnection();
        try {
            // Timeouts in milliseconds: 10 s to connect, 15 s per read; going over throws
            // SocketTimeoutException.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(15000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setUseCaches(false);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + encode);
            if (token != null) {
                connection.setRequestProperty("Authorization", token);
            }
            // Uses the encoded byte count, so the body streams with an exact Content-Length
            // instead of being buffered.
            connection.setFixedLengthStreamingMode(data.length);
            OutputStream out = connection.getOutputStream();
            out.write(data);
            out.close();

            // A status of 400 or above has no input stream to read, so the error stream is used;
            // it may be null when the server sent no body.
            InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
            if (in == null) {
                return "";
            }
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                reply.write(buffer, 0, len);
            }
            in.close();
            return new String(reply.toByteArray(), encode);
        } finally {
            // Runs on every path, including a thrown IOException, so the connection is always
            // released.
            connection.disconnect();
        }
    }
}
