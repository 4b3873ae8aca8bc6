package com.privonor.android.mobile;

/** Parameters of a request that this client answers as not supported. */
public final class GetBillingConfigParams {
}
