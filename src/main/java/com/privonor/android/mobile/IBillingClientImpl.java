/*
 * Base for billing client backends: the constructor copies the config, context and purchases
 * listener from the builder arguments, and subclasses implement each billing operation plus the
 * connection state. Operations marked @AnyThread report their results through listeners, while
 * both launchBillingFlow overloads are @UiThread and return a BillingResult directly.
 * scheduleOnMainThread lets subclasses deliver callbacks on the main thread.
 */
package com.privonor.android.mobile;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;
import androidx.annotation.UiThread;

abstract class IBillingClientImpl {
    @NonNull
    private final ConfigWithoutIntegration config;
    @NonNull
    private final Context context;
    @NonNull
    private final PurchasesUpdatedListener listener;

    /**
     * Read from the builder once here and kept for the life of the instance.
     */
    protected IBillingClientImpl(@NonNull BillingClientImplArgsBase<ConfigWithoutIntegration> builder) {
        this.config = builder.getConfig();
        this.context = builder.getContext();
        this.listener = builder.getPurchasesUpdatedListener();
    }

    @AnyThread
    public abstract void acknowledgePurchase(@NonNull AcknowledgePurchaseParams acknowledgePurchaseParams,
                                             @NonNull AcknowledgePurchaseResponseListener listener);

    @AnyThread
    public abstract void consumeAsync(@NonNull ConsumeParams params, @NonNull ConsumeResponseListener listener);

    @AnyThread
    public abstract void endConnection();

    @AnyThread
    public abstract void getAuthenticationToken(@NonNull IAuthenticationTokenCallback callback);

    @AnyThread
    public abstract void getBillingConfigAsync(@NonNull GetBillingConfigParams params,
                                               @NonNull BillingConfigResponseListener listener);

    @AnyThread
    @NonNull
    protected abstract IBillingConnectionState getBillingConnectionState();

    @NonNull
    protected ConfigWithoutIntegration getConfig() {
        return this.config;
    }

    @NonNull
    protected Context getContext() {
        return this.context;
    }

    @NonNull
    protected PurchasesUpdatedListener getListener() {
        return listener;
    }

    /**
     * Answers synchronously, unlike the query, consume and acknowledge methods, which reply
     * through their listener.
     */
    @NonNull
    @AnyThread
    public abstract BillingResult isFeatureSupported(@NonNull @BillingClient.FeatureType String feature);

    @NonNull
    @UiThread
    public abstract BillingResult launchBillingFlow(@NonNull Activity activity, @NonNull BillingFlowParams params);

    @NonNull
    @UiThread
    public abstract BillingResult launchBillingFlow(@NonNull Activity activity, @NonNull BillingFlowTokenParams params);

    @AnyThread
    public abstract void queryProductDetailsAsync(@NonNull QueryProductDetailsParams queryProductDetailsParams,
                                                  @NonNull ProductDetailsResponseListener listener);

    @AnyThread
    public abstract void queryPurchaseHistoryAsync(@NonNull QueryPurchaseHistoryParams queryPurchaseHistoryParams,
                                                   @NonNull PurchaseHistoryResponseListener listener);

    @AnyThread
    public abstract void queryPurchasesAsync(@NonNull QueryPurchasesParams queryPurchasesParams,
                                             @NonNull PurchasesResponseListener listener);

    /**
     * Subclasses use this to post listener callbacks; timing and ordering are left to
     * MainThreadScheduler.
     */
    @AnyThread
    protected void scheduleOnMainThread(@NonNull Runnable runnable) {
        MainThreadScheduler.schedule(runnable);
    }

    @AnyThread
    public abstract void startConnection(@NonNull BillingClientStateListener listener);

    @AnyThread
    public abstract void validateAsync(@NonNull ValidateParams validateParams, @NonNull ValidateResponseListener listener);
}
