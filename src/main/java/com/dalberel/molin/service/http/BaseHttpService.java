/*
 * Sends a form-encoded POST over HttpURLConnection and reads the whole reply as text in the given
 * charset. One method builds the body, writes it, reads to the end of the stream and disconnects.
 * Any exception along the way, including the one getInputStream raises for an error status, is
 * logged and turned into an empty string.
 */
package com.dalberel.molin.service.http;

import android.util.Log;

import org.apache.http.NameValuePair;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

public class BaseHttpService {

    /**
     * Posts the pairs as a form to url and returns the response text; "" when the request fails.
     */
    public String request(String url, List<? extends NameValuePair> params, String charset) {
        try {
            StringBuilder form = new StringBuilder();
            for (NameValuePair pair : params) {
                // A separator goes before every pair but the first, so pairs a=1 and b=2 give
                // a=1&b=2; an empty list sends an empty body.
                if (form.length() > 0) {
                    form.append('&');
                }
                form.append(URLEncoder.encode(pair.getName(), charset)).append('=')
                        .append(URLEncoder.encode(pair.getValue(), charset));
            }
            HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
            con.setRequestMethod("POST");
            con.setDoOutput(true);
            con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + charset);
            try (OutputStream out = con.getOutputStream()) {
                out.write(form.toString().getBytes(charset));
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = con.getInputStream()) {
                byte[] buffer = new byte[4096];
                // Copies the reply in 4096-byte chunks until read returns -1 at the end of the
                // stream.
                for (int n; (n = in.read(buffer)) > 0; ) {
                    body.write(buffer, 0, n);
                }
            } finally {
                // Disconnect runs even when reading fails, before the exception reaches the catch
                // below.
                con.disconnect();
            }
            return body.toString(charset);
        } catch (Exception e) {
            Log.d("BaseHttpService", e.toString());
            return "";
        }
    }
}
