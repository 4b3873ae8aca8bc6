package com.privonor.android.mobile;

import androidx.annotation.NonNull;

/** A callback of the billing client. */
public interface IBillingClientCreateListener {
    void onBillingClientCreateFailed(@NonNull BillingResult billingResult);
    void onBillingClientCreated(@NonNull BillingClient billingClient);
}
