/*
 * Records that trigger was called and runs the callback once for any number of triggers made while
 * no callback was set; the next setCallback or trigger delivers it, and reset discards a pending
 * one.
 */
package com.privonor.android.mobile;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.concurrent.atomic.AtomicBoolean;

@AnyThread
final class CachedTrigger {
    @NonNull
    private final AtomicBoolean flagged = new AtomicBoolean();

    @Nullable
    private volatile Runnable callback = null;

    private void flush() {
        final Runnable localCallback = this.callback;
        if (localCallback == null) {
            return;
        }
        // Consume the pending trigger only once a callback is present
        if (flagged.compareAndSet(true, false)) {
            localCallback.run();
        }
    }

    public void reset() {
        flagged.set(false);
    }

    public void setCallback(@Nullable final Runnable callback) {
        this.callback = callback;
        flush();
    }

    public void trigger() {
        flagged.set(true);
        flush();
    }
}
