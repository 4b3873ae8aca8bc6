/*
 * Holds, without changing them, the four dependencies a billing client implementation needs: a
 * config of type T, an Android Context, a ThreadPool and the PurchasesUpdatedListener. All are set
 * once in the constructor and returned as stored by the getters. The type parameter lets callers
 * choose how much of the config is visible, from ConfigWithoutIntegration up to a subtype such as
 * Config.
 */
package com.privonor.android.mobile;

import android.content.Context;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;

/**
 * Every field is final and assigned only in the constructor, so instances can be read from any
 * thread after construction without locking.
 */
@AnyThread
class BillingClientImplArgsBase<T extends ConfigWithoutIntegration> {
    @NonNull
    private final T config;
    @NonNull
    private final Context context;
    @NonNull
    private final ThreadPool threadPool;
    @NonNull
    private final PurchasesUpdatedListener purchasesUpdatedListener;


    /**
     * Arguments are stored as given, with no copying.
     */
    BillingClientImplArgsBase(
            @NonNull T config,
            @NonNull Context context,
            @NonNull ThreadPool threadPool,
            @NonNull PurchasesUpdatedListener purchasesUpdatedListener) {
        this.config = config;
        this.context = context;
        this.threadPool = threadPool;
        this.purchasesUpdatedListener = purchasesUpdatedListener;
    }


    @NonNull
    public T getConfig() {
        return this.config;
    }


    @NonNull
    public Context getContext() {
        return this.context;
    }


    @NonNull
    public PurchasesUpdatedListener getPurchasesUpdatedListener() {
        return this.purchasesUpdatedListener;
    }


    @NonNull
    public ThreadPool getThreadPool() {
        return this.threadPool;
    }
}
