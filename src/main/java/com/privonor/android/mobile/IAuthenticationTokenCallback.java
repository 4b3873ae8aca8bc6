package com.privonor.android.mobile;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/** A callback of the billing client. */
public interface IAuthenticationTokenCallback {
    void onAuthenticationTokenReceived(@NonNull BillingResult billingResult, @Nullable AuthToken authToken);
}
