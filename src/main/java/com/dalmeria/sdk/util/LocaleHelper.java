package com.dalmeria.sdk.util;

import android.content.Context;

import java.util.Locale;

/** The language of the context's configuration ("" when there is none). */
public final class LocaleHelper {

    private LocaleHelper() {
    }

    public static String getLanguage(Context context) {
        Locale locale = context == null ? null : context.getResources().getConfiguration().locale;
        return locale == null ? "" : locale.getLanguage();
    }
}
