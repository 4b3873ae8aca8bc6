package com.dalmeria.sdk.util;

import android.content.Context;

/** The context whose resources hold the SDK's layouts when the given one fails to inflate them. */
public final class ContextHelper {

    private ContextHelper() {
    }

    public static Context getResourceContext(Context context) {
        return context.getApplicationContext();
    }
}
