/*
 * Measures elapsed wall-clock milliseconds between calls. The constructor calls stop() to set
 * startTime to now. Each stop returns the time since startTime and, by default, restarts from now.
 * The logging overloads pass "message: Nms" to the given consumer.
 */
package com.privonor.android.mobile;

import androidx.annotation.NonNull;

import java.util.Locale;
import java.util.function.Consumer;

final class StartStopWatch {
    public StartStopWatch() {
        stop();
    }

    public long startTime;

    public long stop() {
        return stop(true);
    }

    public long stop(boolean restart) {
        final long now = System.currentTimeMillis();
        long duration = now - startTime;
        if (restart) {
            startTime = now;
        }
        return duration;
    }

    public void stop(@NonNull String message, @NonNull Consumer<String> logFun) {
        stop(true, message, logFun);
    }

    public void stop(boolean restart, @NonNull String message, @NonNull Consumer<String> logFun) {
        logFun.accept(String.format(Locale.getDefault(), "%s: %dms", message, stop(restart)));
    }
}
