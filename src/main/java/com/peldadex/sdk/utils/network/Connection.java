/*
 * Performs one synchronous HTTP exchange per execute call and folds every outcome into a
 * RequestResult. The caller sets the method and body encoding before calling execute. A GET sends
 * no body; a POST sends the given string as UTF-8 under a JSON or form content type. Only status
 * 200 yields content. Any other status gives NOT_OK and an I/O failure gives IO_ERROR, both with
 * null content.
 */
package com.peldadex.sdk.utils.network;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** One blocking HTTP request: GET, or POST of a JSON or form body. HTTP 200 is OK. */
public class Connection {
    private final String url;
    /**
     * Read only for POST requests; the default is a form body.
     */
    private ContentType contentType = ContentType.FORM;
    private boolean isGet = true;

    public Connection(String url) {
        this.url = url;
    }

    public void setContentType(ContentType contentType) {
        this.contentType = contentType;
    }

    /** false: POST. */
    public void setMethod(boolean isGet) {
        this.isGet = isGet;
    }

    public RequestResult execute(String body) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // Ten seconds to connect and fifteen seconds per read. A stalled server therefore ends
            // as IO_ERROR, since the timeout exceptions are IOExceptions.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(15000);
            if (!isGet) {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", contentType == ContentType.JSON
                        ? "application/json; charset=utf-8" : "application/x-www-form-urlencoded; charset=utf-8");
                try (OutputStream out = connection.getOutputStream()) {
                    // A null body posts zero bytes; for GET the body argument is ignored.
                    out.write(body == null ? new byte[0] : body.getBytes(StandardCharsets.UTF_8));
                }
            }
            // getResponseCode sends the request. Any other success status, such as 201 or 204,
            // also counts as NOT_OK.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return new RequestResult(NetworkSuccessStatus.NOT_OK, null);
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
                // The whole response is decoded as UTF-8, whatever charset the server declares.
                return new RequestResult(NetworkSuccessStatus.OK, new String(out.toByteArray(), StandardCharsets.UTF_8));
            }
        } catch (IOException e) {
            return new RequestResult(NetworkSuccessStatus.IO_ERROR, null);
        } finally {
            if (connection != null) {
                // Runs on every return path, including the early NOT_OK return.
                connection.disconnect();
            }
        }
    }
}
