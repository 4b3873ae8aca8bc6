/*
 * Wraps the default executor thread factory and renames each thread it creates, adding a counter
 * that all calls to the same factory instance share.
 */
package com.privonor.android.mobile;

import androidx.annotation.NonNull;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

// Thread factory that names its threads with the prefix and a running number
final class BillingThreadFactory implements ThreadFactory
{
    private final ThreadFactory threadFactory = Executors.defaultThreadFactory();
    private final AtomicInteger
            nextThreadId = new AtomicInteger(1);
    @NonNull
    private final String threadPrefix;

    BillingThreadFactory(@NonNull String threadPrefix) {
        this.threadPrefix = threadPrefix;
    }

    @Override
    public Thread newThread(Runnable runnable) {
        Thread thread = threadFactory.newThread(runnable);
        // getAndIncrement gives each call a distinct number from 1 upward, even when calls run at
        // the same time. With prefix "billing" the threads become "billing-1" and "billing-2";
        // with an empty prefix they are just "1" and "2".
        int threadID = nextThreadId.getAndIncrement();
        thread.setName(
                (threadPrefix.isEmpty()
                        ? ""
                        : threadPrefix + "-")
                        + threadID);
        return thread;
    }
}
