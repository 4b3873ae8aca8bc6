/*
 * Carries a billing result together with the purchase list from a purchases-updated notification
 * as one value. getPurchases returns the list in an Optional, which is empty when the list was
 * null.
 */
package com.privonor.android.mobile;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;
import java.util.Optional;

final class GooglePlayPurchasesUpdatePayload {
    @NonNull
    private final com.android.billingclient.api.BillingResult billingResult;
    /**
     * Null is accepted and stored as is; readers get it through getPurchases.
     */
    @Nullable
    private final List<com.android.billingclient.api.Purchase> purchases;

    GooglePlayPurchasesUpdatePayload(@NonNull com.android.billingclient.api.BillingResult billingResult,
                                     @Nullable List<com.android.billingclient.api.Purchase> purchases) {
        this.billingResult = billingResult;
        this.purchases = purchases;
    }

    @NonNull
    public com.android.billingclient.api.BillingResult getBillingResult() {
        return this.billingResult;
    }

    @NonNull
    public Optional<List<com.android.billingclient.api.Purchase>> getPurchases() {
        return Optional.ofNullable(this.purchases);
    }
}
