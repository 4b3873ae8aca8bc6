package com.dalmeria.sdk.response;

import java.io.InputStream;

/** A successful response: its body stream (already un-gzipped) and its declared length. */
public final class HttpResponse {

    public final InputStream stream;

    public final long contentLength;

    public HttpResponse(InputStream stream, long contentLength) {
        this.stream = stream;
        this.contentLength = contentLength;
    }

}
