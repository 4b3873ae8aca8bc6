package com.dalmeria.sdk.runtime;

import com.dalmeria.sdk.ad2.LoaderHolder;

/** The process-wide reference to the newest AdLoader (set by its constructor). */
public final class GlobalCallbacks {

    private GlobalCallbacks() {}

    public static volatile LoaderHolder loaderHolder;

}
