/*
 * Maps each billing response code integer to a named constant, for use in messages. Any integer
 * that matches none of them maps to UNKNOWN.
 */
package com.privonor.android.mobile;

import androidx.annotation.NonNull;

/**
 * The names of the billing response codes, for messages.
 */
enum ResponseCode {
    SERVICE_DISCONNECTED(BillingClient.BillingResponseCode.SERVICE_DISCONNECTED),
    FEATURE_NOT_SUPPORTED(BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED),
    OK(BillingClient.BillingResponseCode.OK),
    USER_CANCELED(BillingClient.BillingResponseCode.USER_CANCELED),
    SERVICE_UNAVAILABLE(BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE),
    BILLING_UNAVAILABLE(BillingClient.BillingResponseCode.BILLING_UNAVAILABLE),
    ITEM_UNAVAILABLE(BillingClient.BillingResponseCode.ITEM_UNAVAILABLE),
    DEVELOPER_ERROR(BillingClient.BillingResponseCode.DEVELOPER_ERROR),
    ERROR(BillingClient.BillingResponseCode.ERROR),
    ITEM_ALREADY_OWNED(BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED),
    ITEM_NOT_OWNED(BillingClient.BillingResponseCode.ITEM_NOT_OWNED),
    NETWORK_ERROR(BillingClient.BillingResponseCode.NETWORK_ERROR),
    /**
     * Integer.MIN_VALUE is the code held by UNKNOWN, so looking up that integer also returns
     * UNKNOWN.
     */
    UNKNOWN(Integer.MIN_VALUE);

    private final int code;

    ResponseCode(int code) {
        this.code = code;
    }

    /** The name of the code, or UNKNOWN for a code that has none. */
    @NonNull
    static ResponseCode fromResponseCode(int code) {
        // The scan follows declaration order, so if two constants shared a code the earlier one
        // would be returned.
        for (ResponseCode value : values()) {
            if (value.code == code) {
                return value;
            }
        }
        // An unlisted code gives UNKNOWN rather than null or an exception.
        return UNKNOWN;
    }
}
