/*
 * Builds the argument bundle from a full Config, and excludeIntegration turns it into a bundle
 * typed on ConfigWithoutIntegration that holds the same four objects.
 */
package com.privonor.android.mobile;

import android.content.Context;

import androidx.annotation.NonNull;

final class BillingClientImplArgs extends BillingClientImplArgsBase<Config> {
    BillingClientImplArgs(
            @NonNull Config config,
            @NonNull Context context,
            @NonNull ThreadPool threadPool,
            @NonNull PurchasesUpdatedListener purchasesUpdatedListener) {
        super(config, context, threadPool, purchasesUpdatedListener);
    }


    @NonNull
    public BillingClientImplArgsBase<ConfigWithoutIntegration> excludeIntegration() {
        // The same config instance is passed through; only its static type narrows, so receivers
        // cannot reach integration-specific members through the getter.
        return new BillingClientImplArgsBase<>(
                getConfig(),
                getContext(),
                getThreadPool(),
                getPurchasesUpdatedListener());
    }
}
