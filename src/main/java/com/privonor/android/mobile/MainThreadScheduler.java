/*
 * Posts runnables to the main looper through a single Handler. The nested holder class creates
 * that Handler the first time schedule is called.
 */
package com.privonor.android.mobile;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;
import androidx.core.os.HandlerCompat;

final class MainThreadScheduler {
    @NonNull
    private final Handler handler;

    private MainThreadScheduler() {
        this.handler = HandlerCompat.createAsync(Looper.getMainLooper());
    }

    @AnyThread
    public static void schedule(@NonNull Runnable runnable) {
        InstanceHolder.instance.handler.post(runnable);
    }

    /**
     * Class initialization creates the instance lazily and only once, even across threads.
     */
    static final class InstanceHolder {
        @NonNull
        public static final MainThreadScheduler instance = new MainThreadScheduler();
    }
}
