/*
 * Pairs a shared product-details future with a count of how many callers wait on it; instances are
 * immutable, so each increment or decrement returns a new object around the same future.
 */
package com.privonor.android.mobile;

import androidx.annotation.NonNull;

import java.util.List;
import java.util.Optional;
import java.util.concurrent.CompletableFuture;

final class QueryProductsDetailsRequest {
    QueryProductsDetailsRequest(@NonNull CompletableFuture<Either<BillingResult, List<ProductDetails>>> future) {
        this(future, 1);
    }

    @NonNull
    public Optional<QueryProductsDetailsRequest> withDecRefCount() {
        // A count of 2 yields a request with count 1; a count of 1 or lower yields empty, meaning
        // no waiter remains.
        return (refCount > 1)
            ? Optional.of(new QueryProductsDetailsRequest(this.future, refCount - 1))
            : Optional.empty();
    }

    @NonNull
    public QueryProductsDetailsRequest withIncRefCount() {
        return new QueryProductsDetailsRequest(future, refCount + 1);
    }

    private QueryProductsDetailsRequest(
        @NonNull CompletableFuture<Either<BillingResult, List<ProductDetails>>> future,
        int refCount
    ) {
        this.future = future;
        this.refCount = refCount;
    }

    @NonNull
    public final CompletableFuture<Either<BillingResult, List<ProductDetails>>> future;
    public final int refCount;
}
