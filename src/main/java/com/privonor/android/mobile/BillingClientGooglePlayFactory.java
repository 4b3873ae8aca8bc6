/*
 * Builds the Google Play implementations of IBillingClientImpl. createAsync first creates the
 * configured alternative integration. Then it constructs and connects a Google Play client in
 * user-choice or alternative-billing-only mode and wraps it in the matching implementation class.
 * The shared createGooglePlayBillingAsync configures the Play builder through a lambda, connects
 * under AsyncRetryScheduler and runs an optional post-connect check. It then translates Play
 * results into this package's BillingResult. One CachedTrigger per creation serves as the
 * disconnect listener and is also given to the implementation.
 */
package com.privonor.android.mobile;

import android.content.Context;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.UserChoiceBillingListener;
import com.android.billingclient.api.UserChoiceDetails;

import java.util.List;
import java.util.Optional;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutorService;
import java.util.function.Function;

final class BillingClientGooglePlayFactory {

    @AnyThread
    @NonNull
    static CompletableFuture<BillingResult> checkIfGooglePlayNeededAsync(@NonNull Context context) {
        // The futures are returned already completed; the store presence check runs first, so a
        // device without the store reports that reason even if the install source check would also
        // fail.
        if (!IntegrationUtils.isGooglePlayStoreInstalled(context)) {
            return CompletableFuture.completedFuture(
                BillingResult.create(
                    BillingClient.BillingResponseCode.BILLING_UNAVAILABLE,
                    "Google Play Store is absent on the device")
            );
        }
        if (!IntegrationUtils.isInstalledFromGooglePlayStore(context)) {
            return CompletableFuture.completedFuture(
                BillingResult.create(
                    BillingClient.BillingResponseCode.BILLING_UNAVAILABLE,
                    "App wasn't installed from Google Play Store")
            );
        }

        return CompletableFuture.completedFuture(BillingResultHelper.OK);
    }

    static CompletableFuture<Either<BillingResult, IBillingClientImpl>> createAsync(
        @NonNull Config.Integration.GooglePlay integration,
        @NonNull BillingClientImplArgsBase<ConfigWithoutIntegration> args) {

        // The pool comes from the builder's args, so Play callbacks and mapping steps share the
        // executor created in BillingClient.Builder.buildAsync.
        final ThreadPool threadPool = args.getThreadPool();
        // Passed both as the disconnect listener of the connection and into the implementation's
        // constructor.
        final CachedTrigger firstConnectionTrigger = new CachedTrigger();

        // The Google Play client is built only inside the function applied to the alternative
        // integration's successful result.
        return FutureUtils.flatMapRight(
            BillingClientFactory.createForIntegration(
                integration.getAlternativeIntegration(),
                args
            ),
            impl -> integration.fold(
                withUserChoice -> {
                    // Purchase updates and user choice details from the Play library are submitted
                    // into these sinks, which the resulting implementation receives; the library
                    // listeners are registered before that implementation exists.
                    final CachedSinkWithPayload<GooglePlayPurchasesUpdatePayload>
                        purchasesPayload = new CachedSinkWithPayload<>();

                    final CachedSinkWithPayload<GooglePlayUserChoiceDetailsPayload>
                            userChoiceDetailsPayload = new CachedSinkWithPayload<>();

                    return FutureUtils.mapRight(
                        createGooglePlayBillingWithUserChoiceAsync(
                            args.getContext(),
                            (com.android.billingclient.api.BillingResult result,
                             List<com.android.billingclient.api.Purchase> purchases) -> {
                                purchasesPayload.submit(
                                    new GooglePlayPurchasesUpdatePayload(result, purchases));
                            },
                            (UserChoiceDetails details) -> {
                                userChoiceDetailsPayload.submit(
                                    new GooglePlayUserChoiceDetailsPayload(details));
                            },
                            firstConnectionTrigger::trigger,
                            threadPool
                        ),
                        googlePlayBillingClient ->
                            new BillingClientGooglePlayWithUserChoice(
                                withUserChoice,
                                googlePlayBillingClient,
                                args,
                                firstConnectionTrigger,
                                purchasesPayload,
                                userChoiceDetailsPayload
                            ),
                        threadPool.getExecutorService()
                    );
                },
                withAlternativeOnly -> {
                    // Alternative-only mode registers no purchase or user choice listeners and
                    // relies on the post-connect availability check in
                    // createGooglePlayBillingWithAlternativeOnlyAsync.
                    return FutureUtils.mapRight(
                        createGooglePlayBillingWithAlternativeOnlyAsync(
                            args.getContext(),
                            firstConnectionTrigger::trigger,
                            threadPool
                        ),
                        googlePlayBillingClient ->
                            new BillingClientGooglePlayWithAlternativeOnly(
                                withAlternativeOnly,
                                googlePlayBillingClient,
                                args,
                                firstConnectionTrigger
                            ),
                        threadPool.getExecutorService());
                }
            ),
            threadPool.getExecutorService()
        );
    }

    @AnyThread
    @NonNull
    private static CompletableFuture<Either<BillingResult, GooglePlayBillingClient>>
            createGooglePlayBillingAsync(
        @NonNull Context context,
        @NonNull Function<com.android.billingclient.api.BillingClient.Builder,
            com.android.billingclient.api.BillingClient.Builder> lambda,
        @Nullable Function<GooglePlayBillingClient, CompletableFuture<
            Either<GooglePlayBillingResult, GooglePlayBillingClient>>> lambdaAfterConnect,
        @Nullable Runnable disconnectListener,
        @NonNull ThreadPool threadPool) {

        // lambda customizes the Play builder after enablePendingPurchases; lambdaAfterConnect,
        // when non-null, can turn a successful connection into a failure.
        final ExecutorService executor = threadPool.getExecutorService();

        return FutureUtils.flatMap(
            checkIfGooglePlayNeededAsync(context),
            result -> {
                // Wrapping the nullable listener lets the connect callback and the terminal error
                // branch both test for it without null checks.
                final Optional<Runnable> possibleDisconnectEvent = Optional.ofNullable(
                    disconnectListener
                );

                // Outer left is a scheduler failure; outer right is a finished attempt whose inner
                // Either holds a Play failure or the connected client.
                CompletableFuture<Either<AsyncRetryScheduler.Failure, Either<GooglePlayBillingResult, GooglePlayBillingClient>>> ret;
                try {
                    // The Play client is built once, outside the retried action, so each retry
                    // reconnects this same instance.
                    final GooglePlayBillingClient googlePlayClient = new GooglePlayBillingClient(
                            lambda.apply(com.android.billingclient.api.BillingClient.newBuilder(context)
                                    .enablePendingPurchases())
                            .build()
                    );

                    // Retries recoverable connection failures; terminates when no disconnect listener is set
                    ret = AsyncRetryScheduler.run(
                        () -> FutureUtils.flatMap(
                            FutureUtils.flatMapRight(
                                FutureUtils.map(
                                    googlePlayClient.connect(
                                        () -> possibleDisconnectEvent.ifPresent(Runnable::run)),
                                    connectResult -> {
                                        // An unsuccessful connect result becomes a left, so the
                                        // post-connect step is skipped and the error branch below
                                        // decides on retrying.
                                        if (connectResult.isSuccessful()) {
                                            return Either.right(googlePlayClient);
                                        } else {
                                            return Either.left(connectResult);
                                        }
                                    },
                                    executor
                                ),

                                connectedGooglePlayClient -> {
                                    if (lambdaAfterConnect != null) {
                                        return lambdaAfterConnect.apply(connectedGooglePlayClient);
                                    } else {
                                        return FutureUtils.completedAsRight(googlePlayClient);
                                    }
                                },
                                executor
                            ),
                            mappedResult -> mappedResult.fold(
                                error -> {
                                    // Each failed attempt shuts the client down before deciding
                                    // whether to retry.
                                    googlePlayClient.shutdown();

                                    // A recoverable Play result requests another attempt;
                                    // otherwise the error either ends the run as a completed
                                    // attempt or, via terminate, reaches the mapping below as a
                                    // scheduler failure.
                                    if (error.isRecoverable()) {
                                        return FutureUtils.completedAsLeft(
                                            AsyncRetryScheduler.Action.forTryAgain());
                                    } else {
                                        return OptionalUtils.fold(
                                            possibleDisconnectEvent,
                                            disconnectEvent ->
                                                FutureUtils.completedAsRight(
                                                    Either.left(error)),
                                            () -> FutureUtils.completedAsLeft(
                                                AsyncRetryScheduler.Action.forTerminate())
                                        );
                                    }
                                },
                                connectedGooglePlayClient ->
                                    FutureUtils.completedAsRight(
                                        Either.right(connectedGooglePlayClient))),
                            executor
                        )
                    );
                } catch (Exception e) {
                    Logger.errorD("Failed to initialize a Google Play billing client", e);
                    // A construction exception is reported as a finished attempt carrying an ERROR
                    // Play result, so it reaches the caller as an ordinary left without any retry.
                    ret = CompletableFuture.completedFuture(
                        Either.right(
                            Either.left(
                                GooglePlayBillingResult.of(
                                    com.android.billingclient.api.BillingResult.newBuilder()
                                            .setResponseCode(
                                                com.android.billingclient.api.BillingClient.BillingResponseCode
                                                        .ERROR)
                                            .setDebugMessage(
                                                        "Failed to initialize a " +
                                                                "Google Play billing client:\n" + e)
                                            .build()
                                )
                            )
                        )
                    );
                }

                // Both failure kinds are flattened into one left of this package's BillingResult:
                // scheduler failures via their toBillingResult, Play results via
                // GooglePlayBillingResult.toBillingResult.
                return FutureUtils.map(
                    ret,
                    r -> r.fold(
                        error -> Either.left(error.toBillingResult()),
                        right -> right.mapLeft(GooglePlayBillingResult::toBillingResult)
                    ),
                    executor
                );
            },
            executor
        );
    }

    @AnyThread
    @NonNull
    static CompletableFuture<Either<BillingResult, GooglePlayBillingClient>>
            createGooglePlayBillingWithAlternativeOnlyAsync(@NonNull Context context,
                                                            @Nullable Runnable disconnectListener,
                                                            @NonNull ThreadPool threadPool) {
        // Enables alternative billing only on the Play builder; after connecting, two checks must
        // pass: the feature is supported, and the Play library reports alternative billing only as
        // available.
        return createGooglePlayBillingAsync(
            context,
            com.android.billingclient.api.BillingClient.Builder::enableAlternativeBillingOnly,
            googlePlayClient -> {
                CompletableFuture<Either<GooglePlayBillingResult, GooglePlayBillingClient>>
                        fut = new CompletableFuture<>();

                try {
                    final GooglePlayBillingResult alternativeBillingResult =
                            GooglePlayBillingResult.of(
                                googlePlayClient.getBillingClient()
                                    .isFeatureSupported(
                                        BillingClient.FeatureType.ALTERNATIVE_BILLING_ONLY));

                    // The second check is asynchronous, so fut is completed from the Play
                    // callback; an unsupported feature completes it directly with that result.
                    if (alternativeBillingResult.isSuccessful()) {
                        googlePlayClient.getBillingClient()
                                .isAlternativeBillingOnlyAvailableAsync(r -> {
                                    final GooglePlayBillingResult result =
                                        GooglePlayBillingResult.of(r);

                                    if (result.isSuccessful()) {
                                        FutureUtils.completeAsRight(fut, googlePlayClient);
                                    } else {
                                        FutureUtils.completeAsLeft(fut, result);
                                    }
                                });
                    } else {
                        FutureUtils.completeAsLeft(fut, alternativeBillingResult);
                    }
                } catch (Exception e) {
                    // An exception from either call completes fut with an ERROR result instead of
                    // failing the future, so it flows into the same error branch of the retry
                    // logic as any Play failure.
                    FutureUtils.completeAsLeft(
                        fut,
                        GooglePlayBillingResult.of(
                            com.android.billingclient.api.BillingResult.newBuilder()
                                .setResponseCode(com.android.billingclient.api.BillingClient.BillingResponseCode.ERROR)
                                .setDebugMessage(
                                    "Failed to check whether Google Play Billing supports " +
                                            "alternative billing only"
                                )
                                .build()
                        )
                    );
                }

                return fut;
            },
            disconnectListener,
            threadPool
        );
    }

    @AnyThread
    @NonNull
    static CompletableFuture<Either<BillingResult, GooglePlayBillingClient>>
            createGooglePlayBillingWithUserChoiceAsync(
        @NonNull Context context,
        @NonNull com.android.billingclient.api.PurchasesUpdatedListener listener,
        @NonNull UserChoiceBillingListener userChoiceListener,
        @Nullable Runnable disconnectListener,
        @NonNull ThreadPool threadPool) {

        // Registers the purchase and user choice listeners on the Play builder and passes no
        // post-connect check, so a successful connection is the only requirement.
        return createGooglePlayBillingAsync(
            context,
            builder -> builder.setListener(listener)
                    .enableUserChoiceBilling(userChoiceListener),
            null,
            disconnectListener,
            threadPool
        );
    }
}
