/*
 * Stores four strings that the caller supplies about the calling SDK and game engine. Each setter
 * replaces one volatile static, so a value written on one thread is visible to other threads.
 */
package com.privonor.android.payments.util;

import androidx.annotation.NonNull;

/** What the payments module reports about the SDK and game engine that call it. */
public final class AnalyticsUtils {
    @NonNull
    private static volatile String sdk = "";
    @NonNull
    private static volatile String sdkVersion = "";
    @NonNull
    private static volatile String gameEngine = "";
    @NonNull
    private static volatile String gameEngineVersion = "";

    private AnalyticsUtils() {
    }

    public static void setSdk(@NonNull String value) {
        sdk = value;
    }

    public static void setSdkVersion(@NonNull String value) {
        sdkVersion = value;
    }

    public static void setGameEngine(@NonNull String value) {
        gameEngine = value;
    }

    public static void setGameEngineVersion(@NonNull String value) {
        gameEngineVersion = value;
    }

}
