package com.syvofen.mqmy.util;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/** POSTs form fields to the chain's server with the management token and returns the body. */
public class HttpUtils {

    public static String submitPostData(String strUrlPath, String token, Map<String, String> params,
            String encode) throws Exception {
        StringBuilder body = new StringBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (body.length() > 0) {
                body.append('&');
            }
            String value = e.getValue() == null ? "" : e.getValue();
            body.append(URLEncoder.encode(e.getKey(), encode)).append('=')
                    .append(URLEncoder.encode(value, encode));
        }
        byte[] data = body.toString().getBytes(encode);
        HttpURLConnection conn = (HttpURLConnection) new URL(strUrlPath).openConnection();
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(10000);
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + encode);
        conn.setRequestProperty("Authorization", token == null ? "" : token);
        try (OutputStream out = conn.getOutputStream()) {
            out.write(data);
        }
        InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream();
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        if (in != null) {
            try (InputStream is = in) {
                byte[] b = new byte[4096];
                for (int n; (n = is.read(b)) != -1; ) {
                    buf.write(b, 0, n);
                }
            }
        }
        conn.disconnect();
        return buf.toString(encode);
    }
}
