/*
 * Prebuilt BillingResult constants that the billing clients hand back instead of creating a result
 * each time. Each pairs a BillingClient response code with a fixed message. Features the client
 * refuses use FEATURE_NOT_SUPPORTED, while caller misuse, such as connecting twice, an empty
 * product list or an unknown feature name, uses DEVELOPER_ERROR.
 */
package com.privonor.android.mobile;

import androidx.annotation.NonNull;

/**
 * The fixed results that the clients answer with.
 */
final class BillingResultHelper {
    private BillingResultHelper() {
    }

    /**
     * OK is the only constant with an empty message, so success is marked by the response code
     * alone.
     */
    @NonNull
    static final BillingResult OK = BillingResult.create(BillingClient.BillingResponseCode.OK, "");
    @NonNull
    static final BillingResult USER_CANCELED = BillingResult.create(BillingClient.BillingResponseCode.USER_CANCELED, "Cancelled");
    @NonNull
    static final BillingResult NOT_SUPPORTED = BillingResult.create(BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED, "Not supported");
    /**
     * This has its own response code, distinct from the feature and developer errors, so a dropped
     * connection can be told apart from a refusal.
     */
    @NonNull
    static final BillingResult SERVICE_DISCONNECTED = BillingResult.create(BillingClient.BillingResponseCode.SERVICE_DISCONNECTED, "Service disconnected");
    /**
     * ALREADY_CONNECTING, EMPTY_SKU_LIST and UNKNOWN_FEATURE all share DEVELOPER_ERROR, so only
     * their messages tell them apart.
     */
    @NonNull
    static final BillingResult ALREADY_CONNECTING = BillingResult.create(BillingClient.BillingResponseCode.DEVELOPER_ERROR, "Client is already in the process of connecting to the billing service");
    @NonNull
    static final BillingResult EMPTY_SKU_LIST = BillingResult.create(BillingClient.BillingResponseCode.DEVELOPER_ERROR, "Product details list must not be empty");
    /**
     * NOT_SUPPORTED and every ...UNSUPPORTED result share FEATURE_NOT_SUPPORTED and differ only in
     * the message naming the refused feature.
     */
    @NonNull
    static final BillingResult MULTI_ITEM_PURCHASES_UNSUPPORTED = BillingResult.create(BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED, "Multi-item purchases are not supported");
    @NonNull
    static final BillingResult SUBSCRIPTIONS_UNSUPPORTED = BillingResult.create(BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED, "Subscriptions are not supported");
    @NonNull
    static final BillingResult SUBSCRIPTIONS_UPDATE_UNSUPPORTED = BillingResult.create(BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED, "Subscription updates are not supported");
    @NonNull
    static final BillingResult INAPP_MESSAGES_UNSUPPORTED = BillingResult.create(BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED, "In-app messages are not supported");
    @NonNull
    static final BillingResult BILLING_CONFIG_UNSUPPORTED = BillingResult.create(BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED, "Billing config is not supported");
    @NonNull
    static final BillingResult ALTERNATE_BILLING_UNSUPPORTED = BillingResult.create(BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED, "Alternative billing is not supported");
    @NonNull
    static final BillingResult PRICE_CHANGE_CONFIRMATION_UNSUPPORTED = BillingResult.create(BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED, "Price change confirmation is not supported");
    @NonNull
    static final BillingResult UNKNOWN_FEATURE = BillingResult.create(BillingClient.BillingResponseCode.DEVELOPER_ERROR, "Unknown feature");
}
