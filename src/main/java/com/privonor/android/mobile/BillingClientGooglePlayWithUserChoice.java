/*
 * Defines a Google Play billing client for the user-choice integration that performs no billing
 * work. The constructor passes the Google Play client and the integration-free argument bundle to
 * the base class and keeps the user-choice settings. It also gives the purchases-update sink an
 * empty callback, so purchase updates pushed there are taken and dropped. The connection, query,
 * consume, acknowledge and validate methods return without calling their listeners. Both
 * billing-flow launches and the feature check answer NOT_SUPPORTED at once.
 */
package com.privonor.android.mobile;

import android.app.Activity;

import androidx.annotation.NonNull;

final class BillingClientGooglePlayWithUserChoice extends IBillingClientImplGooglePlay {
    /**
     * User-choice integration settings, fixed for the client's lifetime.
     */
    @NonNull
    private final Config.Integration.GooglePlay.WithUserChoice withUserChoice;


    BillingClientGooglePlayWithUserChoice(
            @NonNull Config.Integration.GooglePlay.WithUserChoice withUserChoice,
            @NonNull GooglePlayBillingClient googlePlayBillingClient,
            @NonNull BillingClientImplArgsBase<ConfigWithoutIntegration> billingClientImplArgsBase,
            @NonNull CachedTrigger googlePlayTrigger,
            @NonNull CachedSinkWithPayload<GooglePlayPurchasesUpdatePayload> cachedGooglePlayPurchasesUpdateSink,
            @NonNull CachedSinkWithPayload<GooglePlayUserChoiceDetailsPayload> cachedGooglePlayUserChoiceDetailsSink) {
        super(googlePlayBillingClient, billingClientImplArgsBase);

        this.withUserChoice = withUserChoice;

        // An empty callback still counts as a registered handler, so each cached purchase-update
        // payload is delivered here and discarded.
        cachedGooglePlayPurchasesUpdateSink.setCallback(
                payload -> {
                    // Purchase updates are ignored
                });
    }


    /**
     * Returns without calling the listener, so no setup-finished or disconnected event ever comes
     * from this client.
     */
    @Override
    public void startConnection(@NonNull BillingClientStateListener billingClientStateListener) {

    }


    @Override
    public void endConnection() {

    }


    @Override
    public void getBillingConfigAsync(@NonNull GetBillingConfigParams getBillingConfigParams, @NonNull BillingConfigResponseListener billingConfigResponseListener) {

    }


    @Override
    public void queryProductDetailsAsync(@NonNull QueryProductDetailsParams queryProductDetailsParams, @NonNull ProductDetailsResponseListener productDetailsResponseListener) {

    }


    @Override
    public void queryPurchasesAsync(@NonNull QueryPurchasesParams queryPurchasesParams, @NonNull PurchasesResponseListener purchasesResponseListener) {

    }


    @Override
    public void queryPurchaseHistoryAsync(@NonNull QueryPurchaseHistoryParams queryPurchaseHistoryParams, @NonNull PurchaseHistoryResponseListener purchaseHistoryResponseListener) {

    }


    /**
     * Both launchBillingFlow overloads return NOT_SUPPORTED without touching the activity or the
     * parameters.
     */
    @Override
    @NonNull
    public BillingResult launchBillingFlow(@NonNull Activity activity, @NonNull BillingFlowTokenParams billingFlowParams) {
        return BillingResultHelper.NOT_SUPPORTED;
    }


    @Override
    @NonNull
    public BillingResult launchBillingFlow(@NonNull Activity activity, @NonNull BillingFlowParams billingFlowParams) {
        return BillingResultHelper.NOT_SUPPORTED;
    }


    @Override
    public void consumeAsync(@NonNull ConsumeParams consumeParams, @NonNull ConsumeResponseListener consumeResponseListener) {

    }


    @Override
    public void acknowledgePurchase(@NonNull AcknowledgePurchaseParams acknowledgePurchaseParams, @NonNull AcknowledgePurchaseResponseListener acknowledgePurchaseResponseListener) {

    }


    @Override
    public void validateAsync(@NonNull ValidateParams validateParams, @NonNull ValidateResponseListener validateResponseListener) {

    }


    /**
     * Any feature string, known or not, yields NOT_SUPPORTED.
     */
    @Override
    @NonNull
    public BillingResult isFeatureSupported(@BillingClient.FeatureType @NonNull String feature) {
        return BillingResultHelper.NOT_SUPPORTED;
    }
}
