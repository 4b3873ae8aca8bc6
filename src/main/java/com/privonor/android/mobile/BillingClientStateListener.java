package com.privonor.android.mobile;

import androidx.annotation.NonNull;

/** A callback of the billing client. */
public interface BillingClientStateListener {
    void onBillingSetupFinished(@NonNull BillingResult billingResult);
}
