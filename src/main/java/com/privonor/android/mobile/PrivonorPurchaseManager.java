/*
 * Declares the purchase operations that a concrete subclass supplies: finishing a payment flow
 * result into purchases, consuming a decoded purchase token, and querying purchases, each
 * reporting failure as a BillingResult. consume and query are asynchronous and take an auth token,
 * an optional retry policy, the thread pool to use and an optional stopwatch consumer.
 */
package com.privonor.android.mobile;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.privonor.android.payments.XPayments;

import java.util.List;
import java.util.Optional;
import java.util.concurrent.CompletableFuture;
import java.util.function.Consumer;

abstract class PrivonorPurchaseManager {
    @NonNull
    public abstract Optional<Either<BillingResult, List<Purchase>>> completeBillingFlow(
            @NonNull XPayments.Result result,
            @NonNull OrderInfo orderInfo,
            @NonNull ICreateBillingFlowResultCallback callback
    );

    @NonNull
    public abstract CompletableFuture<Either<BillingResult, DecodedPurchaseToken>> consume(
            @NonNull AuthToken authToken,
            @NonNull ConsumeParams params,
            @NonNull DecodedPurchaseToken token,
            @Nullable AsyncRetryScheduler.RetryPolicy policy,
            @NonNull ThreadPool threadPool,
            @Nullable Consumer<StartStopWatch> stopWatchConsumer
    );

    @NonNull
    public abstract CompletableFuture<Either<BillingResult, QueryResult>> query(
            @NonNull AuthToken authToken,
            @NonNull QueryPurchasesParams params,
            @Nullable AsyncRetryScheduler.RetryPolicy policy,
            @NonNull ThreadPool threadPool,
            @Nullable Consumer<StartStopWatch> stopWatchConsumer
    );

    /**
     * Wraps the purchases found by query; the list is kept as given.
     */
    public static final class QueryResult {
        @NonNull
        private final List<Purchase> purchases;

        QueryResult(@NonNull List<Purchase> purchases) {
            this.purchases = purchases;
        }

        @NonNull
        List<Purchase> getPurchases() {
            return purchases;
        }
    }

    /**
     * Turns an order and a local timestamp into either a BillingResult error or the purchases that
     * resulted.
     */
    interface ICreateBillingFlowResultCallback {
        @NonNull
        Either<BillingResult, List<Purchase>> onCreateBillingFlowResult(@NonNull OrderInfo orderInfo, long localTimestamp);
    }
}
