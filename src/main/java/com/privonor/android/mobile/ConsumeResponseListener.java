package com.privonor.android.mobile;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/** A callback of the billing client. */
public interface ConsumeResponseListener {
    void onConsumeResponse(@NonNull BillingResult billingResult, @Nullable String purchaseToken);
}
