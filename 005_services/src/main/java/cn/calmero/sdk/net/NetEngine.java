/*
 * Sends one POST of a JSON body to the URL in the "calmero.platform.url" property, with the
 * caller's headers added, and parses the HTTP 200 reply as JSON. A "session" header in any 200
 * reply replaces the session stored in the SecureEngine singleton, which holds it for later
 * requests. Every failure, whether no URL, a non-200 status, an I/O error or an unparsable body,
 * becomes an {"errorMsg": ...} object, and the connection is closed on every path.
 */
package cn.calmero.sdk.net;

import android.content.Context;
import android.util.Log;

import cn.calmero.sdk.net.secure.SecureEngine;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import org.json.JSONObject;

/**
 * Posts a JSON request body to the platform and returns its JSON reply. The platform URL is the system
 * property "calmero.platform.url". A "session" header in a reply (the login reply) becomes the session
 * of the following requests. Never returns null: on failure the result is {"errorMsg": ...}.
 */
public class NetEngine {
    private static final String TAG = "NetEngine";
    public static final String URL_PROPERTY = "calmero.platform.url";

    public static JSONObject post(Context context, String body, Map<String, String> headers) {
        HttpURLConnection conn = null;
        try {
            String url = System.getProperty(URL_PROPERTY);
            // Without a URL no connection is opened, which is also why conn can still be null in
            // the finally block.
            if (url == null || url.length() == 0) {
                return error("platform URL not set (" + URL_PROPERTY + ")");
            }
            byte[] data = body.getBytes("UTF-8");
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(30000);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            // The body length is known in advance, so it is streamed with that Content-Length
            // instead of being buffered or chunked.
            conn.setFixedLengthStreamingMode(data.length);
            conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            // Caller headers are set after Content-Type and can replace it; entries with a null
            // value are skipped.
            for (Map.Entry<String, String> header : headers.entrySet()) {
                if (header.getValue() != null) {
                    conn.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            OutputStream out = conn.getOutputStream();
            out.write(data);
            out.close();
            int status = conn.getResponseCode();
            // A non-200 reply, such as "HTTP 500", is not read and does not touch the session.
            if (status != HttpURLConnection.HTTP_OK) {
                return error("HTTP " + status);
            }
            String session = conn.getHeaderField("session");
            if (session != null) {
                SecureEngine.engineInstance().getSecureInfo().setSession(session);
            }
            // A body that is not JSON throws here and ends up as an errorMsg through the catch
            // block.
            return new JSONObject(read(conn.getInputStream()));
        } catch (Exception e) {
            Log.w(TAG, "post failed: " + e);
            return error(e.toString());
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private static String read(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        // The loop copies up to 4096 bytes per read until read reports end of stream.
        for (int n; (n = in.read(chunk)) > 0; ) {
            buf.write(chunk, 0, n);
        }
        in.close();
        return buf.toString("UTF-8");
    }

    private static JSONObject error(String message) {
        JSONObject result = new JSONObject();
        try {
            result.put("errorMsg", message);
        } catch (org.json.JSONException e) {
            e.printStackTrace();
        }
        return result;
    }
}
