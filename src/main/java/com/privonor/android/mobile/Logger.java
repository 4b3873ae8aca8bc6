/*
 * Sends SDK log output to Android's Log under one tag, filtered by a process-wide level that init
 * sets. Each string-based public method checks isAllowed before calling StringUtils.format. It
 * then passes the message and an optional throwable to a private per-priority helper, which picks
 * the Log overload with or without the throwable. The Error overloads split an Error into its
 * message and throwable and forward them to the string-based methods. The D-suffixed variants add
 * a second gate, so they only emit when DEBUG is also allowed.
 */
package com.privonor.android.mobile;

import android.util.Log;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

@AnyThread
final class Logger {
    /**
     * Every Log call below uses this one tag, so all SDK output can be filtered together in
     * logcat.
     */
    static final String TAG = "PrivonorMobileSDK";
    /**
     * Constant true, so the second check in isAllowed never rejects. If it were false, isAllowed
     * would return false for any level comparing above DEBUG.
     */
    static final boolean ALLOW_DEBUG_AND_MORE_EXPLICIT_LEVEL = true;

    /**
     * Volatile so that a level written by init on one thread is seen by isAllowed on other
     * threads. It stays ERROR until init runs.
     */
    private static volatile LogLevel logLevel = LogLevel.ERROR;

    public static void debug(@NonNull final String format, final Object... args) {
        if (isAllowed(LogLevel.DEBUG)) {
            // Formatting happens only after the level check, so a suppressed call never builds the
            // string.
            debugImpl(null, StringUtils.format(format, args));
        }
    }

    public static void debug(final Throwable throwable, @NonNull final String format, final Object... args) {
        if (isAllowed(LogLevel.DEBUG)) {
            debugImpl(throwable, StringUtils.format(format, args));
        }
    }

    /**
     * The Error's message is passed as the format string with no arguments, so it still goes
     * through StringUtils.format.
     */
    public static void debug(@NonNull final Error error) {
        final Throwable throwable = error.throwable;

        if (throwable != null) {
            debug(throwable, error.message);
        } else {
            debug(error.message);
        }
    }

    /**
     * With a throwable present, the three-argument Log.d also writes its stack trace.
     */
    private static void debugImpl(@Nullable final Throwable throwable, @NonNull final String message) {
        if (throwable != null) {
            Log.d(TAG, message, throwable);
        } else {
            Log.d(TAG, message);
        }
    }

    public static void error(@NonNull final String format, final Object... args) {
        if (isAllowed(LogLevel.ERROR)) {
            errorImpl(null, StringUtils.format(format, args));
        }
    }

    public static void error(@NonNull final Throwable throwable, @NonNull final String format, final Object... args) {
        if (isAllowed(LogLevel.ERROR)) {
            errorImpl(throwable, StringUtils.format(format, args));
        }
    }

    /**
     * Logs at error priority only when DEBUG is also allowed; error then runs its own ERROR check
     * as well.
     */
    public static void errorD(@NonNull final String format, final Object... args) {
        if (isAllowed(LogLevel.DEBUG)) {
            error(format, args);
        }
    }

    public static void errorD(@NonNull final Throwable throwable, @NonNull final String format, final Object... args) {
        if (isAllowed(LogLevel.DEBUG)) {
            error(throwable, format, args);
        }
    }

    public static void error(@NonNull final Error error) {
        final Throwable throwable = error.throwable;

        if (throwable != null) {
            error(throwable, error.message);
        } else {
            error(error.message);
        }
    }

    public static void errorD(@NonNull final Error error) {
        if (isAllowed(LogLevel.DEBUG)) {
            error(error);
        }
    }

    private static void errorImpl(@Nullable final Throwable throwable, @NonNull final String message) {
        if (throwable != null) {
            Log.e(TAG, message, throwable);
        } else {
            Log.e(TAG, message);
        }
    }

    public static void info(@NonNull final String format, final Object... args) {
        if (isAllowed(LogLevel.INFO)) {
            infoImpl(null, StringUtils.format(format, args));
        }
    }

    public static void info(@NonNull final Throwable throwable, @NonNull final String format, final Object... args) {
        if (isAllowed(LogLevel.INFO)) {
            infoImpl(throwable, StringUtils.format(format, args));
        }
    }

    /**
     * Same DEBUG gate as errorD and warnD, but only a format-string form exists for info.
     */
    public static void infoD(@NonNull final String format, final Object... args) {
        if (isAllowed(LogLevel.DEBUG)) {
            info(format, args);
        }
    }

    private static void infoImpl(@Nullable final Throwable throwable, @NonNull final String message) {
        if (throwable != null) {
            Log.i(TAG, message, throwable);
        } else {
            Log.i(TAG, message);
        }
    }

    public static void init(@Nullable final LogLevel logLevel) {
        // A null argument falls back to ERROR.
        Logger.logLevel = logLevel != null ? logLevel : LogLevel.ERROR;
        // This uses the parameter, which shadows the field, so a null call reports the null
        // argument rather than ERROR. The line itself passes through the new level and appears
        // only if INFO is allowed.
        info("Set log level to '%s'", logLevel);
    }

    public static boolean isAllowed(@NonNull final LogLevel level) {
        // A level passes when its compareTo against the configured level is zero or positive, so
        // the order of LogLevel alone decides which levels a setting admits.
        if (0 <= level.compareTo(Logger.logLevel)) {
            if (!ALLOW_DEBUG_AND_MORE_EXPLICIT_LEVEL && 0 < level.compareTo(LogLevel.DEBUG)) {
                return false;
            }

            return true;
        }

        return false;
    }

    public static void verbose(@NonNull final String format, final Object... args) {
        if (isAllowed(LogLevel.VERBOSE)) {
            verboseImpl(null, StringUtils.format(format, args));
        }
    }

    private static void verboseImpl(@Nullable final Throwable throwable, @NonNull final String message) {
        if (throwable != null) {
            Log.v(TAG, message, throwable);
        } else {
            Log.v(TAG, message);
        }
    }

    /**
     * Not gated itself: each string overload it calls checks WARN.
     */
    public static void warn(@NonNull final Error error) {
        final Throwable throwable = error.throwable;

        if (throwable != null) {
            warn(throwable, error.message);
        } else {
            warn(error.message);
        }
    }

    public static void warn(@NonNull final String format, final Object... args) {
        if (isAllowed(LogLevel.WARN)) {
            warnImpl(null, StringUtils.format(format, args));
        }
    }

    public static void warn(@NonNull final Throwable throwable, @NonNull final String format, final Object... args) {
        if (isAllowed(LogLevel.WARN)) {
            warnImpl(throwable, StringUtils.format(format, args));
        }
    }

    /**
     * Both gates apply here: DEBUG is checked first, and the warn overloads that warn(Error) calls
     * check WARN.
     */
    public static void warnD(@NonNull final Error error) {
        if (isAllowed(LogLevel.DEBUG)) {
            warn(error);
        }
    }

    public static void warnD(@NonNull final String format, final Object... args) {
        if (isAllowed(LogLevel.DEBUG)) {
            warn(format, args);
        }
    }

    public static void warnD(@NonNull final Throwable throwable, @NonNull final String format, final Object... args) {
        if (isAllowed(LogLevel.DEBUG)) {
            warn(throwable, format, args);
        }
    }

    private static void warnImpl(@Nullable final Throwable throwable, @NonNull final String message) {
        if (throwable != null) {
            Log.w(TAG, message, throwable);
        } else {
            Log.w(TAG, message);
        }
    }
}
