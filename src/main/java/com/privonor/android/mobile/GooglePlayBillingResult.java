package com.privonor.android.mobile;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;

import java.util.List;

import lists.ListFactory;

/** Represents Google Play billing result status */
final class GooglePlayBillingResult {
    /**
     * The codes isRecoverable matches, compared as-is with the native response code.
     */
    @NonNull
    private final static List<Integer> RECOVERABLE_RESPONSE_CODES = PairLists.asList(-1, 12);
    /**
     * A single-entry list holding 0, used by isSuccessful.
     */
    @NonNull
    private final static List<Integer> SUCCESSFUL_RESPONSE_CODES = ListFactory.of(0);
    @NonNull
    private final com.android.billingclient.api.BillingResult nativeBillingResult;

    public GooglePlayBillingResult(
            @NonNull com.android.billingclient.api.BillingResult nativeBillingResult
    ) {
        this.nativeBillingResult = nativeBillingResult;
    }

    /**
     * Checks whether this billing result is any of the given ones
     *
     * @param responseCodes Response codes to check
     *
     * @return <value>true</value> if this billing result's response code is any of the given ones
     */
    @AnyThread
    private boolean isAnyOf(@NonNull List<Integer> responseCodes) {
        // Each Integer is unboxed against the int response code, so the match is by value, not by
        // reference.
        return responseCodes.stream().anyMatch(responseCode -> responseCode == this.nativeBillingResult.getResponseCode());
    }

    /**
     * Creates a new Google Play {@link GooglePlayBillingResult} instance
     *
     * @param nativeBillingResult Native Google Play Billing result object
     *
     * @return The resulting {@link GooglePlayBillingResult}
     */
    @AnyThread
    @NonNull
    public static GooglePlayBillingResult of(
            @NonNull com.android.billingclient.api.BillingResult nativeBillingResult
    ) {
        return new GooglePlayBillingResult(nativeBillingResult);
    }

    /**
     * Gets the underlying Google Play native billing result
     *
     * @return the <code>BillingResult</code> instance
     */
    @NonNull
    public com.android.billingclient.api.BillingResult getNativeBillingResult() {
        return this.nativeBillingResult;
    }

    /**
     * Checks whether the billing result is at least partially recoverable
     *
     * @return <value>true</value> if this billing result is partially recoverable
     */
    @AnyThread
    public boolean isRecoverable() {
        return isAnyOf(RECOVERABLE_RESPONSE_CODES);
    }

    /**
     * Checks whether this billing result is successful
     *
     * @return <value>true</value> if billing result is successful
     */
    @AnyThread
    public boolean isSuccessful() {
        return isAnyOf(SUCCESSFUL_RESPONSE_CODES);
    }

    /**
     * Converts the Google Play native billing result to an Privonor-specific one
     *
     * @return An Privonor billing result instance
     */
    public BillingResult toBillingResult() {
        // Carries over the native response code and debug message unchanged.
        return BillingResult.create(this.getNativeBillingResult().getResponseCode(),
                this.getNativeBillingResult().getDebugMessage());
    }
}
