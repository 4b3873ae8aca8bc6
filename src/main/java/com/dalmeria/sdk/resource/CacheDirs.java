package com.dalmeria.sdk.resource;

import android.content.Context;

import java.io.File;

/** The root under which the thumbnail and video caches live: the app's cache directory. */
public final class CacheDirs {

    private CacheDirs() {}

    public static File getCacheRoot(Context context) {
        return context.getCacheDir();
    }

}
