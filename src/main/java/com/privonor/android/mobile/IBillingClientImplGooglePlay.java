/*
 * Base for the Google Play backed client. It keeps a volatile connection state that starts as
 * Disconnected and is changed through setBillingConnectionState, and it holds the
 * GooglePlayBillingClient that subclasses use. This backend does not offer authentication tokens.
 */
package com.privonor.android.mobile;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;

/** Base billing client implementation backed by the Google Play Billing Library */
abstract class IBillingClientImplGooglePlay extends IBillingClientImpl {
    /**
     * volatile, so a state set on one thread is seen by readers on any thread.
     */
    @NonNull
    private volatile BillingConnectionStateGooglePlay connectionState = BillingConnectionStateGooglePlay.Disconnected.getInstance();
    @NonNull
    private final GooglePlayBillingClient googlePlayBillingClient;

    protected IBillingClientImplGooglePlay(@NonNull GooglePlayBillingClient googlePlayBillingClient, @NonNull BillingClientImplArgsBase<ConfigWithoutIntegration> builder) {
        super(builder);
        this.googlePlayBillingClient = googlePlayBillingClient;
    }

    @AnyThread
    @Override
    public void getAuthenticationToken(@NonNull IAuthenticationTokenCallback callback) {
        // Always answers NOT_SUPPORTED with a null token, posted to the main thread rather than
        // called directly.
        this.scheduleOnMainThread(() -> callback.onAuthenticationTokenReceived(BillingResultHelper.NOT_SUPPORTED, null));
    }

    @Override
    @AnyThread
    @NonNull
    protected IBillingConnectionState getBillingConnectionState() {
        // Exposes the Google Play specific state through the general interface type.
        return this.getBillingConnectionStateInternal();
    }

    @AnyThread
    @NonNull
    protected BillingConnectionStateGooglePlay getBillingConnectionStateInternal() {
        return this.connectionState;
    }

    @AnyThread
    @NonNull
    protected GooglePlayBillingClient getGooglePlayBillingClient() {
        return googlePlayBillingClient;
    }

    @AnyThread
    protected void setBillingConnectionState(@NonNull BillingConnectionStateGooglePlay state) {
        this.connectionState = state;
    }
}
