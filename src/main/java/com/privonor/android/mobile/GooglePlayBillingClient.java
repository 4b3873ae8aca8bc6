/*
 * Wraps a Play Billing client, turning its callback-based connection setup into a
 * CompletableFuture and running a cleanup action when the billing service disconnects. connect
 * returns a future that completes with the converted setup result. shutdown ends the connection,
 * and any exception it throws is logged rather than passed on.
 */
package com.privonor.android.mobile;

import androidx.annotation.NonNull;

import java.util.concurrent.CompletableFuture;

final class GooglePlayBillingClient {
    @NonNull
    private final com.android.billingclient.api.BillingClient billingClient;

    public GooglePlayBillingClient(@NonNull com.android.billingclient.api.BillingClient billingClient) {
        this.billingClient = billingClient;
    }

    public CompletableFuture<GooglePlayBillingResult> connect(@NonNull CachedTrigger cleanupTrigger) {
        // The method reference makes the trigger's trigger() run on each disconnect callback.
        return connect(cleanupTrigger::trigger);
    }

    /**
     * Starts the connection of the Google Play billing client.
     * {@code cleanupTrigger} is run when the billing service disconnects.
     */
    public CompletableFuture<GooglePlayBillingResult> connect(@NonNull Runnable cleanupTrigger) {
        // Only onBillingSetupFinished completes this future. A disconnect before setup finishes
        // runs cleanupTrigger and leaves the future pending.
        final CompletableFuture<GooglePlayBillingResult> result = new CompletableFuture<>();
        billingClient.startConnection(new com.android.billingclient.api.BillingClientStateListener() {
            @Override
            public void onBillingServiceDisconnected() {
                cleanupTrigger.run();
            }

            @Override
            public void onBillingSetupFinished(@NonNull com.android.billingclient.api.BillingResult googlePlayBillingResult) {
                result.complete(GooglePlayBillingResult.of(googlePlayBillingResult));
            }
        });
        return result;
    }

    @NonNull
    public com.android.billingclient.api.BillingClient getBillingClient() {
        return billingClient;
    }

    /**
     * Ends the connection of the Google Play billing client, logging any failure.
     */
    public void shutdown() {
        try {
            billingClient.endConnection();
        } catch (Exception e) {
            Logger.errorD("Caught an exception while shutting down a Google Play billing client", e);
        }
    }
}
