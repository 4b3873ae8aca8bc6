package com.dalmeria.sdk.request;

import android.content.Context;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * One HTTP request for HttpExecutor: the URL, the method, the headers (each a set of values),
 * the body (null for none), the timeout and whether a gzipped response is accepted.
 */
public abstract class HttpRequest3 {

    public final Context context;

    public final String url;

    public final String method;

    public final byte[] body;

    public final Map<String, Set<String>> headers = new HashMap<>();

    public boolean acceptGzip;

    public int timeoutMs = 30000;

    protected HttpRequest3(Context context, String url, String method, byte[] body) {
        this.context = context;
        this.url = url;
        this.method = method;
        this.body = body;
    }

    /** Adds a value to a header. */
    public final void addHeader(String name, String value) {
        Set<String> values = headers.get(name);
        if (values == null) {
            values = new LinkedHashSet<>();
            headers.put(name, values);
        }
        values.add(value);
    }

}
