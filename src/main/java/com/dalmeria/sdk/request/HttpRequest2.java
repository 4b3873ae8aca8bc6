package com.dalmeria.sdk.request;

import android.content.Context;

/** A GET of a tracking URL. */
public final class HttpRequest2 extends HttpRequest3 {

    public HttpRequest2(Context context, String url) {
        super(context, url, "GET", null);
    }

}
