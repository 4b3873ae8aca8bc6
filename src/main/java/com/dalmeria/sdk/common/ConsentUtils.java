package com.dalmeria.sdk.common;

import android.content.Context;

/**
 * The user's consents, kept in the SDK's preferences as one int: two bits per consent at the
 * shift that names it (0 CCPA, 2 COPPA, 4 GDPR), 0 unset, 1 accepted, 2 declined.
 */
public final class ConsentUtils {

    static final String PREFS = "dalmeria_sdk_consent";

    static final String KEY = "consent";

    private ConsentUtils() {}

    public static synchronized void setConsent(Context context, int shift, int value) {
        int stored = readConsent(context);
        stored = (stored & ~(3 << shift)) | ((value & 3) << shift);
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putInt(KEY, stored).apply();
    }

    public static int readConsent(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getInt(KEY, 0);
    }

    public static int getStatus(int stored, int shift) {
        return (stored >> shift) & 3;
    }

    /** The GDPR status (shift 4). */
    public static int getGlobalStatus(Context context) {
        return getStatus(readConsent(context), 4);
    }

}
