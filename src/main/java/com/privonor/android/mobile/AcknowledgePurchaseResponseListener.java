package com.privonor.android.mobile;

import androidx.annotation.NonNull;

/** A callback of the billing client. */
public interface AcknowledgePurchaseResponseListener {
    void onAcknowledgePurchaseResponse(@NonNull BillingResult billingResult);
}
