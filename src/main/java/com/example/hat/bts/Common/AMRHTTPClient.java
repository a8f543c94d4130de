/*
 * Sends a form-encoded POST request and reads the reply as UTF-8 text. The caller's map becomes
 * one key=value&key=value body, which is written once; the reply body is read only when the status
 * is HTTP 200.
 */
package com.example.hat.bts.Common;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

public class AMRHTTPClient {

    /**
     * POSTs the map as a UTF-8 form. Returns the body on HTTP 200 and null on any other status;
     * a connection failure throws.
     */
    public String submitDataByHttpClientDoPost(Map<String, String> params, String url) throws IOException {
        // Pairs are joined in the map's iteration order, and an empty map gives an empty body. For
        // {"a": "1 2"} the body is a=1+2, because URLEncoder turns spaces into plus signs.
        StringBuilder form = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (form.length() > 0) {
                form.append('&');
            }
            form.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(entry.getValue(), "UTF-8"));
        }
        byte[] body = form.toString().getBytes("UTF-8");

        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream os = conn.getOutputStream();
            os.write(body);
            os.close();
            // A reply that is not 200 returns null before the input stream is opened, so callers
            // must treat null as a failed request and not as an empty reply.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream is = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len;
            while ((len = is.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            is.close();
            return out.toString("UTF-8");
        } finally {
            // Runs on every way out of the method, including the early null return and any
            // IOException thrown while writing or reading.
            conn.disconnect();
        }
    }
}
