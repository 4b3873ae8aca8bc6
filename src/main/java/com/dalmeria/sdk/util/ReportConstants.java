package com.dalmeria.sdk.util;

import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;

/**
 * Small helpers that the reports share: the OS level sent as the platform version, the text form
 * of encoded messages in the report table (Base64), and the text checks of the templates.
 */
public final class ReportConstants {

    public static final int PLATFORM_VERSION = Build.VERSION.SDK_INT;

    private ReportConstants() {}

    public static boolean isEmpty(CharSequence text) {
        return TextUtils.isEmpty(text);
    }

    public static boolean isBlank(String text) {
        return text == null || text.trim().isEmpty();
    }

    /** The first of the texts that is not blank, else the last one. */
    public static String choose(String... texts) {
        for (String text : texts) {
            if (!isBlank(text)) {
                return text;
            }
        }
        return texts[texts.length - 1];
    }

    public static String toText(byte[] bytes) {
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }

    public static byte[] toBytes(String text) {
        return Base64.decode(text, Base64.NO_WRAP);
    }

    /**
     * The server URL of a request: as given, or on the server that the setting dalmeria.server
     * (scheme://host[:port], a system property) names, which replaces the placeholder host.
     */
    public static String serverUrl(String url) {
        String server = System.getProperty("dalmeria.server");
        if (server == null || server.isEmpty()) {
            return url;
        }
        java.net.URI uri = java.net.URI.create(url);
        String query = uri.getRawQuery() == null ? "" : "?" + uri.getRawQuery();
        String fragment = uri.getRawFragment() == null ? "" : "#" + uri.getRawFragment();
        return server + uri.getRawPath() + query + fragment;
    }

}
