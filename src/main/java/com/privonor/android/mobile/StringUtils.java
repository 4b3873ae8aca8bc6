/*
 * Formats with the default locale only when arguments are given, so a bare string containing '%'
 * is returned unchanged.
 */
package com.privonor.android.mobile;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;

import java.util.Locale;

public final class StringUtils {
    @AnyThread
    @NonNull
    static String format(@NonNull String str, Object... args) {
        return (args == null || args.length <= 0) ? str : String.format(Locale.getDefault(), str, args);
    }
}
