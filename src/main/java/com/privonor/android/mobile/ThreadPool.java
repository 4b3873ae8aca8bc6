/*
 * Owns one fixed-size executor sized to the processor count at construction. Its threads come from
 * BillingThreadFactory with the PrivonorMobileSDK prefix, and each ThreadPool instance creates its
 * own executor.
 */
package com.privonor.android.mobile;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

final class ThreadPool {
    private static final String THREAD_PREFIX = "PrivonorMobileSDK";

    @NonNull
    private final ExecutorService executorService = Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors(), new BillingThreadFactory(THREAD_PREFIX));

    @NonNull
    @AnyThread
    public ExecutorService getExecutorService() {
        return executorService;
    }
}
