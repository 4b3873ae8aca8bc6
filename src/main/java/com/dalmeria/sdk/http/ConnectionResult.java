package com.dalmeria.sdk.http;

import java.net.URL;

/**
 * What one connection attempt got: the response code (handed to the listener as progress), a
 * status (0 when the exchange completed), the URL a 3xx response redirects to, and the server's
 * response message.
 */
public final class ConnectionResult {

    public final int progress;

    public final int status;

    public final URL redirectUrl;

    public final String message;

    public ConnectionResult(int progress, int status, URL redirectUrl, String message) {
        this.progress = progress;
        this.status = status;
        this.redirectUrl = redirectUrl;
        this.message = message;
    }

}
