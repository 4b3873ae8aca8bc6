package com.dalmeria.sdk.request;

import android.content.Context;

/**
 * A POST of an encoded message to one of the SDK's endpoints; the response may come gzipped.
 */
public final class ServiceRequestSpec extends HttpRequest3 {

    public final long requestId;

    public ServiceRequestSpec(Context context, String url, long requestId, byte[] content) {
        super(context, url, "POST", content);
        this.requestId = requestId;
        this.acceptGzip = true;
        addHeader("Content-Type", "application/x-protobuf");
        addHeader("Accept-Encoding", "gzip");
    }

}
