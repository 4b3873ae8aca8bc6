/*
 * Buffers submitted values in a lock-guarded list until a callback is set, then hands them to that
 * callback in submit order. Both submit and setCallback call flush, so values submitted while no
 * callback is set wait for the next setCallback, and reset drops any still waiting.
 */
package com.privonor.android.mobile;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

@AnyThread
final class CachedSinkWithPayload<A> {
    @Nullable
    private List<A> values = null;

    @Nullable
    private volatile Consumer<A> callback = null;

    private void flush() {
        // Reads the volatile field once so a concurrent setCallback cannot change the target
        // mid-delivery; with no callback the pending list is left untouched.
        final Consumer<A> localCallback = this.callback;
        if (localCallback == null) {
            return;
        }
        // Snapshot pending values under the lock, deliver them outside of it
        final Iterable<A> values;
        synchronized (CachedSinkWithPayload.this) {
            if (CachedSinkWithPayload.this.values != null) {
                values = ListUtils2.copyToUnmodifiableList(CachedSinkWithPayload.this.values);
                CachedSinkWithPayload.this.values.clear();
            } else {
                values = null;
            }
        }
        if (values != null) {
            // The callback runs without holding the lock, so a slow callback does not block other
            // threads' submit or reset calls.
            values.forEach(localCallback);
        }
    }

    public void reset() {
        synchronized (CachedSinkWithPayload.this) {
            if (values != null) {
                values.clear();
            }
        }
    }

    public void setCallback(@Nullable final Consumer<A> callback) {
        this.callback = callback;
        flush();
    }

    public void submit(@NonNull final A value) {
        synchronized (CachedSinkWithPayload.this) {
            // The list is created lazily on the first submit; reset on a null list leaves it null.
            if (values == null) {
                values = new ArrayList<>();
            }
            values.add(value);
        }
        flush();
    }
}
