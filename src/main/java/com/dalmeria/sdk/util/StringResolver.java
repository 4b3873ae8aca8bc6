package com.dalmeria.sdk.util;

import android.content.Context;

/** The SDK's strings from its resources. */
public final class StringResolver {

    private StringResolver() {
    }

    public static String getString(Context context, int id, Object[] args) {
        return context.getString(id, args);
    }
}
