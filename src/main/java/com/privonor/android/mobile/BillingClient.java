/*
 * Public facade for a billing client: its Builder validates the context, purchase listener,
 * configuration and two feature flags, then sets up logging from the configuration. It then asks
 * BillingClientFactory for an integration-specific IBillingClientImpl on a new thread pool and
 * wraps it. Once built, most operations forward directly to that implementation.
 * getConnectionState (and isReady, built on it) instead collapses the implementation's state
 * object into ConnectionState codes, and the token-string launchBillingFlow builds its params
 * itself and turns exceptions into a BillingResult. build() blocks up to 30 seconds on buildAsync
 * and reports any failure as IllegalArgumentException.
 */
package com.privonor.android.mobile;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class BillingClient {
    /**
     * Read by Builder.build as seconds; multiplied by 1000 and cast to long it gives the 30000 ms
     * wait passed to future.get.
     */
    private static final float ASYNC_BUILD_TIMEOUT_IN_SECS = 30;
    /**
     * Initial values of the Builder flags; buildAsync rejects the build with DEVELOPER_ERROR when
     * either flag is false.
     */
    private static final boolean DEFAULT_PENDING_PURCHASES_ENABLED = true;
    private static final boolean DEFAULT_EXTERNAL_PURCHASING_ENABLED = true;

    /**
     * Receives the calls of this client; it is chosen by BillingClientFactory from the configured
     * integration.
     */
    @NonNull
    private final IBillingClientImpl impl;

    /**
     * Private so that instances come only from Builder.buildAsync (directly or through build),
     * after the implementation was created successfully.
     */
    @AnyThread
    private BillingClient(@NonNull IBillingClientImpl impl) {
        this.impl = impl;
    }

    @AnyThread
    @NonNull
    public static Builder newBuilder(@Nullable Context context) {
        // A null context is accepted here; buildAsync checks it later and reports DEVELOPER_ERROR
        // to its listener rather than throwing.
        return new Builder(context);
    }

    /**
     * Package-private, like getBillingConfigAsync and queryPurchaseHistoryAsync, so only code in
     * this package can call it.
     */
    @AnyThread
    void acknowledgePurchase(@NonNull AcknowledgePurchaseParams params,
                             @NonNull AcknowledgePurchaseResponseListener listener) {
        impl.acknowledgePurchase(params, listener);
    }

    @AnyThread
    public void consumeAsync(@NonNull ConsumeParams consumeParams,
                             @NonNull ConsumeResponseListener listener) {
        impl.consumeAsync(consumeParams, listener);
    }

    @AnyThread
    public void endConnection() {
        impl.endConnection();
    }

    @AnyThread
    public void getAuthenticationToken(final @NonNull IAuthenticationTokenCallback callback) {
        impl.getAuthenticationToken(callback);
    }

    @AnyThread
    void getBillingConfigAsync(@NonNull GetBillingConfigParams params,
                               @NonNull BillingConfigResponseListener listener) {
        impl.getBillingConfigAsync(params, listener);
    }

    @AnyThread
    public @ConnectionState
    int getConnectionState() {
        // Checks run in a fixed order (disconnected, connecting, connected), so if the state
        // object reports more than one, the earlier one wins; when none holds, CLOSED is returned.
        final IBillingConnectionState connectionState = impl.getBillingConnectionState();

        if (connectionState.isDisconnected()) {
            return ConnectionState.DISCONNECTED;
        }

        if (connectionState.isConnecting()) {
            return ConnectionState.CONNECTING;
        }

        if (connectionState.isConnected()) {
            return ConnectionState.CONNECTED;
        }

        return ConnectionState.CLOSED;
    }

    @AnyThread
    @NonNull
    public BillingResult isFeatureSupported(@FeatureType @NonNull String feature) {
        return impl.isFeatureSupported(feature);
    }

    @AnyThread
    public boolean isReady() {
        // True only for CONNECTED; CONNECTING, DISCONNECTED and CLOSED all count as not ready.
        return getConnectionState() == ConnectionState.CONNECTED;
    }

    @NonNull
    @UiThread
    public BillingResult launchBillingFlow(@NonNull Activity activity,
                                           @NonNull BillingFlowParams params) {
        return impl.launchBillingFlow(activity, params);
    }

    @NonNull
    @UiThread
    public BillingResult launchBillingFlow(@NonNull Activity activity,
                                           @NonNull BillingFlowTokenParams params) {
        return impl.launchBillingFlow(activity, params);
    }

    @NonNull
    @UiThread
    public BillingResult launchBillingFlow(@NonNull Activity activity,
                                           @NonNull String paymentToken,
                                           @Nullable String developerPayload) {
        // Building the params inside the try means an exception from the builder or from the
        // implementation comes back as a BillingResult made by Error.of, with the token in its
        // message, instead of propagating to the caller.
        try {
            final BillingFlowTokenParams params = BillingFlowTokenParams.newBuilder()
                    .setPaymentToken(paymentToken)
                    .setDeveloperPayload(developerPayload)
                    .build();
            return impl.launchBillingFlow(activity, params);
        } catch (Exception e) {
            return Error.of(e,
                    "Failed to launch a token based billing flow (token=%s)",
                    paymentToken)
                    .toBillingResult();
        }
    }

    @AnyThread
    public void queryProductDetailsAsync(@NonNull QueryProductDetailsParams params,
                                         @NonNull ProductDetailsResponseListener listener) {
        impl.queryProductDetailsAsync(params, listener);
    }

    @AnyThread
    void queryPurchaseHistoryAsync(@NonNull QueryPurchaseHistoryParams params,
                                   @NonNull PurchaseHistoryResponseListener listener) {
        impl.queryPurchaseHistoryAsync(params, listener);
    }

    @AnyThread
    public void queryPurchasesAsync(@NonNull QueryPurchasesParams params,
                                    @NonNull PurchasesResponseListener listener) {
        impl.queryPurchasesAsync(params, listener);
    }

    @AnyThread
    public void startConnection(@NonNull BillingClientStateListener listener) {
        impl.startConnection(listener);
    }

    @AnyThread
    public void validateAsync(final @NonNull ValidateParams params,
                              final @NonNull ValidateResponseListener listener) {
        impl.validateAsync(params, listener);
    }

    /**
     * Response codes carried by BillingResult: OK is 0, the positive values 1 to 8 and 12 describe
     * failures, and the two negative values cover an unsupported feature and a disconnected
     * service.
     */
    @Retention(RetentionPolicy.RUNTIME)
    public @interface BillingResponseCode {
        int OK = 0;

        int USER_CANCELED = 1;
        int SERVICE_UNAVAILABLE = 2;
        int BILLING_UNAVAILABLE = 3;
        int ITEM_UNAVAILABLE = 4;
        int DEVELOPER_ERROR = 5;
        int ERROR = 6;
        int ITEM_ALREADY_OWNED = 7;
        int ITEM_NOT_OWNED = 8;
        int NETWORK_ERROR = 12;

        int FEATURE_NOT_SUPPORTED = -2;
        int SERVICE_DISCONNECTED = -1;
    }

    /**
     * Values returned by getConnectionState, one per branch of its checks.
     */
    @Retention(RetentionPolicy.RUNTIME)
    public @interface ConnectionState {
        int DISCONNECTED = 0;
        int CONNECTING = 1;
        int CONNECTED = 2;
        int CLOSED = 3;
    }

    /**
     * Feature names passed to isFeatureSupported; ALTERNATIVE_BILLING_ONLY is also passed to the
     * Google Play client's isFeatureSupported when the alternative-only integration is created.
     */
    @Retention(RetentionPolicy.RUNTIME)
    public @interface FeatureType {
        String PRICE_CHANGE_CONFIRMATION = "priceChangeConfirmation";
        String PRODUCT_DETAILS = "fff";
        String SUBSCRIPTIONS = "subscriptions";
        String SUBSCRIPTIONS_UPDATE = "subscriptionsUpdate";
        String IN_APP_MESSAGING = "bbb";
        String ALTERNATIVE_BILLING_ONLY = "jjj";
        String BILLING_CONFIG = "ggg";
    }

    /**
     * Product type names; the TYPE_USE target allows the annotation on type uses such as a String
     * parameter type.
     */
    @Target(ElementType.TYPE_USE)
    @Retention(RetentionPolicy.RUNTIME)
    public @interface ProductType {
        String INAPP = "inapp";
        String SUBS = "subs";
        String PLAY_PASS_SUBS = "play_pass_subs";
    }

    /**
     * Each call to build or buildAsync validates the current values and starts a new creation with
     * its own thread pool, so one builder can create several clients.
     */
    @AnyThread
    public static final class Builder {
        @Nullable
        private final Context context;
        @Nullable
        private Config config;
        @Nullable
        private PurchasesUpdatedListener listener;
        private boolean pendingPurchasesEnabled;
        private boolean externalPurchasingEnabled;

        private Builder(@Nullable Context context) {
            this.pendingPurchasesEnabled = DEFAULT_PENDING_PURCHASES_ENABLED;
            this.externalPurchasingEnabled = DEFAULT_EXTERNAL_PURCHASING_ENABLED;
            this.context = context;
        }

        @NonNull
        public BillingClient build()
                throws IllegalArgumentException {

            // Left holds the failure result and right the created client; whichever listener
            // callback fires completes it.
            final CompletableFuture<Either<BillingResult, BillingClient>> future =
                new CompletableFuture<>();

            buildAsync(
                new IBillingClientCreateListener() {
                    @Override
                    public void onBillingClientCreateFailed(@NonNull BillingResult billingResult) {
                        FutureUtils.completeAsLeft(future, billingResult);
                    }

                    @Override
                    public void onBillingClientCreated(@NonNull BillingClient billingClient) {
                        FutureUtils.completeAsRight(future, billingClient);
                    }
                }
            );

            try {
                // Validation failures complete the future before this wait starts, because
                // buildAsync calls the listener on this thread; only the factory path completes it
                // later, from the callback handed to FutureUtils.ifCompleted with the pool's
                // executor.
                final Either<BillingResult, BillingClient> result = future.get(
                    (long)(BillingClient.ASYNC_BUILD_TIMEOUT_IN_SECS * 1000),
                    TimeUnit.MILLISECONDS
                );

                // A failed creation surfaces only its debug message as the exception message; the
                // response code is not carried over.
                if (result.isLeft()) {
                    throw new IllegalArgumentException(result.getLeft().getDebugMessage());
                } else {
                    return result.getRight();
                }
            } catch (TimeoutException ex) {
                // The work started by buildAsync is not cancelled here and may still finish on the
                // pool after this exception is thrown.
                throw new IllegalArgumentException("Billing client creation has been going on for too long.");
            } catch (ExecutionException | InterruptedException ex) {
                // Interruption and exceptional completion are logged with their cause, then
                // reported to the caller under a generic message.
                Logger.errorD("An exception has occurred, while building a billing client", ex);
                throw new IllegalArgumentException("Billing client creation has encountered an internal unrecoverable error.");
            }
        }

        /**
         * Checks run in order: context, pending purchases flag, external purchasing flag, purchase
         * listener, config. The first failure is reported synchronously to the listener with
         * DEVELOPER_ERROR, and nothing else is created.
         */
        public void buildAsync(@NonNull IBillingClientCreateListener listener) {
            if (context == null) {
                listener.onBillingClientCreateFailed(
                    BillingResult.create(
                        BillingResponseCode.DEVELOPER_ERROR,
                        "A valid Context is required."
                    )
                );
                return;
            }

            if (!pendingPurchasesEnabled) {
                listener.onBillingClientCreateFailed(
                    BillingResult.create(
                        BillingResponseCode.DEVELOPER_ERROR,
                        "Pending purchases for one-time products must be enabled."
                    )
                );
                return;
            }

            if (!externalPurchasingEnabled) {
                listener.onBillingClientCreateFailed(
                    BillingResult.create(
                        BillingResponseCode.DEVELOPER_ERROR,
                        "External purchasing must be enabled using `Builder.enableExternalPurchasing()`."
                    )
                );
                return;
            }

            if (this.listener == null) {
                listener.onBillingClientCreateFailed(
                    BillingResult.create(
                        BillingResponseCode.DEVELOPER_ERROR,
                        "A valid listener for purchase updates is required."
                    )
                );
                return;
            }

            if (config == null) {
                listener.onBillingClientCreateFailed(
                    BillingResult.create(
                        BillingResponseCode.DEVELOPER_ERROR,
                        "A valid configuration is required."
                    )
                );
                return;
            }

            // Logging is initialized from the config before anything else, so the config dump
            // below already follows the configured level.
            Logger.init(config.getCommon().getLogLevel());
            Logger.debug(config.toString());
            // A fresh pool per build is shared with the factory through BillingClientImplArgs and
            // also runs the completion callback below.
            final ThreadPool threadPool = new ThreadPool();

            FutureUtils.ifCompleted(
                BillingClientFactory.create(
                    new BillingClientImplArgs(
                        config,
                        context,
                        threadPool,
                        this.listener
                    )
                ),
                (Either<BillingResult, IBillingClientImpl> createResult) -> {
                    // A left forwards the factory's failure result to the listener; a right is
                    // wrapped in a new BillingClient and handed over.
                    createResult.voidFold(
                        listener::onBillingClientCreateFailed,
                        impl -> {
                            final BillingClient billingClient = new BillingClient(impl);
                            listener.onBillingClientCreated(billingClient);
                        }
                    );
                },
                threadPool.getExecutorService()
            );
        }

        /**
         * Package-private setter for a flag that already starts as true.
         */
        @NonNull
        Builder enableExternalPurchasing() {
            externalPurchasingEnabled = true;
            return this;
        }

        @NonNull
        Builder enablePendingPurchases() {
            pendingPurchasesEnabled = true;
            return this;
        }

        @NonNull
        public Builder setConfig(@Nullable Config config) {
            this.config = config;
            return this;
        }

        @NonNull
        public Builder setListener(@Nullable PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }
    }
}
