/*
 * Uses a pending redirect URL, or else the request's own URL, and records that URL and the
 * connection on the shared RedirectingRequest. It then applies the request's timeout, method and
 * headers, and writes the body. The response code, length and gzip flag stay on this object. The
 * returned ConnectionResult carries the code, the resolved redirect target if there is one, and
 * the status message.
 */
package com.dalmeria.sdk.http;

import com.dalmeria.sdk.request.HttpRequest3;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.Set;

/**
 * Opens one connection for a request (or for the redirect it follows), sends the headers and the
 * body, and reads the response code; redirects are left to HttpExecutor.
 */
public final class ConnectionAttempt {

    public final RedirectingRequest request;

    public HttpURLConnection connection;

    public int responseCode;

    public long contentLength;

    public boolean gzipEncoded;

    public ConnectionAttempt(RedirectingRequest request) {
        this.request = request;
    }

    public ConnectionResult execute() throws IOException {
        HttpRequest3 spec = request.request;
        URL url = request.redirectUrl != null ? request.redirectUrl : new URL(spec.url);
        request.requestedUrl = url;
        request.acceptGzip = spec.acceptGzip;
        connection = (HttpURLConnection) url.openConnection();
        request.connection = connection;
        // Without this, HttpURLConnection would follow redirects itself, and the 3xx code and
        // Location header below would never be seen.
        connection.setInstanceFollowRedirects(false);
        connection.setConnectTimeout(spec.timeoutMs);
        connection.setReadTimeout(spec.timeoutMs);
        connection.setRequestMethod(spec.method);
        for (Map.Entry<String, Set<String>> header : spec.headers.entrySet()) {
            for (String value : header.getValue()) {
                connection.addRequestProperty(header.getKey(), value);
            }
        }
        if (spec.body != null) {
            connection.setDoOutput(true);
            // Sends the body with a known Content-Length instead of buffering it; a null body
            // sends none.
            connection.setFixedLengthStreamingMode(spec.body.length);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(spec.body);
            }
        }
        responseCode = connection.getResponseCode();
        // -1 when the server gives no length.
        contentLength = connection.getContentLengthLong();
        gzipEncoded = "gzip".equalsIgnoreCase(connection.getContentEncoding());
        URL redirectUrl = null;
        if (responseCode >= 300 && responseCode < 400) {
            String location = connection.getHeaderField("Location");
            if (location != null) {
                redirectUrl = new URL(url, location);
            }
        }
        return new ConnectionResult(responseCode, 0, redirectUrl, connection.getResponseMessage());
    }

}
