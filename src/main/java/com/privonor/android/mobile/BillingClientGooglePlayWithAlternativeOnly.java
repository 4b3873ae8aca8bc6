/*
 * Google Play implementation for the alternative-billing-only configuration, handing the connected
 * Play client and shared arguments to its superclass. isFeatureSupported and both
 * launchBillingFlow overloads answer with BillingResultHelper.NOT_SUPPORTED whatever their
 * arguments. The remaining overridden operations have empty bodies. Instances are created by
 * BillingClientGooglePlayFactory once the Play connection and availability checks have succeeded.
 */
package com.privonor.android.mobile;

import android.app.Activity;

import androidx.annotation.NonNull;

/**
 * Google Play implementation that uses only the alternative billing method.
 */
final class BillingClientGooglePlayWithAlternativeOnly
        extends IBillingClientImplGooglePlay {
    /**
     * Configuration variant this instance was created for, as selected in
     * BillingClientGooglePlayFactory.createAsync.
     */
    @NonNull
    private final Config.Integration.GooglePlay.WithAlternativeOnly integration;

    BillingClientGooglePlayWithAlternativeOnly(
        @NonNull Config.Integration.GooglePlay.WithAlternativeOnly integration,
        @NonNull GooglePlayBillingClient client,
        @NonNull BillingClientImplArgsBase<ConfigWithoutIntegration> args,
        @NonNull CachedTrigger firstConnectionTrigger) {

        // The superclass receives the connected Play client and the shared arguments, including
        // the thread pool.
        super(client, args);

        this.integration = integration;
    }

    @Override
    public void acknowledgePurchase(@NonNull AcknowledgePurchaseParams acknowledgePurchaseParams,
                                    @NonNull AcknowledgePurchaseResponseListener listener) {}

    @Override
    public void consumeAsync(@NonNull ConsumeParams consumeParams,
                             @NonNull ConsumeResponseListener listener) {}

    @Override
    public void endConnection() {}

    @Override
    public void getBillingConfigAsync(@NonNull GetBillingConfigParams serviceRequestParams,
                                      @NonNull BillingConfigResponseListener listener) {}

    @NonNull
    @Override
    public BillingResult isFeatureSupported(@NonNull String feature) {
        // Returned for every feature name; the Play client is not consulted.
        return BillingResultHelper.NOT_SUPPORTED;
    }

    @NonNull
    @Override
    public BillingResult launchBillingFlow(@NonNull Activity activity,
                                           @NonNull BillingFlowParams params) {
        // Neither overload uses the activity or the params; both return the same constant result.
        return BillingResultHelper.NOT_SUPPORTED;
    }

    @NonNull
    @Override
    public BillingResult launchBillingFlow(@NonNull Activity activity,
                                           @NonNull BillingFlowTokenParams params) {
        return BillingResultHelper.NOT_SUPPORTED;
    }

    @Override
    public void queryProductDetailsAsync(@NonNull QueryProductDetailsParams params,
                                         @NonNull ProductDetailsResponseListener listener) {}

    @Override
    public void queryPurchaseHistoryAsync(@NonNull QueryPurchaseHistoryParams params,
                                          @NonNull PurchaseHistoryResponseListener listener) {}

    @Override
    public void queryPurchasesAsync(@NonNull QueryPurchasesParams params,
                                    @NonNull PurchasesResponseListener listener) {}

    @Override
    public void startConnection( @NonNull BillingClientStateListener listener) {}

    @Override
    public void validateAsync(final @NonNull ValidateParams validateParams,
                              final @NonNull ValidateResponseListener listener) {}
}
