/*
 * Immutable bundle of what the order payment flow needs about one store order: its ID, the access
 * token for the payments screen, the product's SKU, optional caller-supplied identifiers and the
 * activity kind that shows the payment page. The fields are final and package-visible and are read
 * directly, without getters.
 */
package com.privonor.android.mobile;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.privonor.android.payments.data.AccessToken;

/**
 * An order created on the store for one product, with what the purchase flow needs to finish it.
 */
final class OrderInfo {
    final long orderId;
    @NonNull
    final AccessToken accessToken;
    @NonNull
    final NonEmptyString skuNe;
    @Nullable
    final String developerPayload;
    @Nullable
    final String externalTransactionId;
    @Nullable
    final String obfuscatedAccountId;
    @Nullable
    final String obfuscatedProfileId;
    /**
     * This decides how the payment page opens. OrderPaymentFlow derives from it the activity type,
     * whether the system browser is forced and the trusted web activity image.
     */
    @NonNull
    final ConfigWithoutIntegration.Payments.Activity activity;

    OrderInfo(long orderId,
              @NonNull AccessToken accessToken,
              @NonNull NonEmptyString skuNe,
              @Nullable String developerPayload,
              @Nullable String externalTransactionId,
              @Nullable String obfuscatedAccountId,
              @Nullable String obfuscatedProfileId,
              @NonNull ConfigWithoutIntegration.Payments.Activity activity) {
        this.orderId = orderId;
        this.accessToken = accessToken;
        this.skuNe = skuNe;
        this.developerPayload = developerPayload;
        this.externalTransactionId = externalTransactionId;
        this.obfuscatedAccountId = obfuscatedAccountId;
        this.obfuscatedProfileId = obfuscatedProfileId;
        this.activity = activity;
    }
}
