/*
 * Holds an immutable set of seven optional retry-profile overrides: one general default slot and
 * six slots for specific stages (pending order status query, create order, authenticate, query
 * products, query purchases, consume purchases). A null slot means that stage has no override.
 * Each with-method passes a small lambda to copyWith, which copies the current values into a
 * mutable ProxyState, lets the lambda change one field, and builds a fresh instance from it, so
 * the receiver itself is never altered. getDefault hands out one shared instance with every slot
 * null, created on first use through a holder class.
 */
package com.privonor.android.mobile;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.function.Consumer;

/**
 * <p>
 * Set of retry profile overrides that may be applied in the process of server-side
 * communication at various stages of in-app purchases.
 * </p>
 *
 * <p>
 * This object is immutable - I.e. changing any value in this object will return
 * a new instance with said change applied for you. As such, neither client nor code of this
 * library is required to synchronize any access to the fields of this object.
 * </p>
 */
@SuppressWarnings({"unused", "WeakerAccess"})
public final class RetryPolicies {
    // Every call returns the same all-null instance; sharing it works because no method here ever
    // changes an existing instance's fields.
    @NonNull public static RetryPolicies getDefault() { return DefaultInstanceHolder.INSTANCE; }

    // Null means no override is set for this slot; these fields are final and only set by the
    // constructor.
    @Nullable private final RetryProfile defaultRetryProfileOverride;
    @Nullable private final RetryProfile pendingOrderStatusQueryRetryProfileOverride;
    @Nullable private final RetryProfile createOrderRetryProfileOverride;
    @Nullable private final RetryProfile authenticateRetryProfileOverride;
    @Nullable private final RetryProfile queryProductsRetryProfileOverride;
    @Nullable private final RetryProfile queryPurchasesRetryProfileOverride;
    @Nullable private final RetryProfile consumePurchasesRetryProfileOverride;

    // Arguments are positional and all share one type, so swapping two of them still compiles;
    // both callers, ProxyState.toRetryPolicies and DefaultInstanceHolder, must pass values in
    // exactly this order.
    private RetryPolicies(
        // NOTE: These values take null as a placeholder for "unspecified" (i.e. not overriding the default)
        @Nullable final RetryProfile defaultRetryProfileOverride,
        @Nullable final RetryProfile pendingOrderStatusQueryRetryProfileOverride,
        @Nullable final RetryProfile createOrderRetryProfileOverride,
        @Nullable final RetryProfile authenticateRetryProfileOverride,
        @Nullable final RetryProfile queryProductsRetryProfileOverride,
        @Nullable final RetryProfile queryPurchasesRetryProfileOverride,
        @Nullable final RetryProfile consumePurchasesRetryProfileOverride
    ) {
        this.defaultRetryProfileOverride = defaultRetryProfileOverride;
        this.pendingOrderStatusQueryRetryProfileOverride = pendingOrderStatusQueryRetryProfileOverride;
        this.createOrderRetryProfileOverride = createOrderRetryProfileOverride;
        this.authenticateRetryProfileOverride = authenticateRetryProfileOverride;
        this.queryProductsRetryProfileOverride = queryProductsRetryProfileOverride;
        this.queryPurchasesRetryProfileOverride = queryPurchasesRetryProfileOverride;
        this.consumePurchasesRetryProfileOverride = consumePurchasesRetryProfileOverride;
    }

    // region Setters
    @NonNull public RetryPolicies withAuthenticateRetryProfileOverride(@Nullable final RetryProfile retryProfile) {
        // Returns a changed copy, for example getDefault().withAuthenticateRetryProfileOverride(p)
        // yields a new instance whose authenticate slot is p while getDefault() keeps all seven
        // slots null; passing null clears the slot in the copy.
        return copyWith(proxyState -> proxyState.authenticateRetryProfileOverride = retryProfile);
    }
    @NonNull public RetryPolicies withConsumePurchasesRetryProfileOverride(@Nullable final RetryProfile retryProfile) {
        return copyWith(proxyState -> proxyState.consumePurchasesRetryProfileOverride = retryProfile);
    }
    @NonNull public RetryPolicies withCreateOrderRetryProfileOverride(@Nullable final RetryProfile retryProfile) {
        return copyWith(proxyState -> proxyState.createOrderRetryProfileOverride = retryProfile);
    }
    @NonNull public RetryPolicies withDefaultRetryProfileOverride(@Nullable final RetryProfile retryProfile) {
        // Sets only the general default slot; the six stage-specific slots keep whatever values
        // they had.
        return copyWith(proxyState -> proxyState.defaultRetryProfileOverride = retryProfile);
    }
    @NonNull public RetryPolicies withPendingOrderStatusQueryRetryProfileOverride(@Nullable final RetryProfile retryProfile) {
        // Like the other setters, calls can be chained, each step producing another new instance
        // with one more slot changed.
        return copyWith(proxyState -> proxyState.pendingOrderStatusQueryRetryProfileOverride = retryProfile);
    }
    @NonNull public RetryPolicies withQueryProductsRetryProfileOverride(@Nullable final RetryProfile retryProfile) {
        return copyWith(proxyState -> proxyState.queryProductsRetryProfileOverride = retryProfile);
    }
    @NonNull public RetryPolicies withQueryPurchasesRetryProfileOverride(@Nullable final RetryProfile retryProfile) {
        return copyWith(proxyState -> proxyState.queryPurchasesRetryProfileOverride = retryProfile);
    }
    // endregion

    // region Getters
    /**
     * A retry profile override for authentication.
     */
    @Nullable public RetryProfile getAuthenticateRetryProfileOverride() { return authenticateRetryProfileOverride; }

    /**
     * A retry profile override for consuming purchases.
     */
    @Nullable public RetryProfile getConsumePurchasesRetryProfileOverride() { return consumePurchasesRetryProfileOverride; }

    /**
     * A retry profile override for creating orders.
     */
    @Nullable public RetryProfile getCreateOrderRetryProfileOverride() { return createOrderRetryProfileOverride; }

    /**
     * A default retry profile override.
     */
    @Nullable public RetryProfile getDefaultRetryProfileOverride() { return defaultRetryProfileOverride; }

    /**
     * A retry profile override for querying the status of pending orders.
     */
    @Nullable public RetryProfile getPendingOrderStatusQueryRetryProfileOverride() { return pendingOrderStatusQueryRetryProfileOverride; }

    /**
     * A retry profile override for querying products.
     */
    @Nullable public RetryProfile getQueryProductsRetryProfileOverride() { return queryProductsRetryProfileOverride; }

    /**
     * A retry profile override for querying purchases.
     */
    @Nullable public RetryProfile getQueryPurchasesRetryProfileOverride() { return queryPurchasesRetryProfileOverride; }
    // endregion

    @Override @NonNull public String toString() {
        // Builds one line per slot in constructor order, showing the profile's own toString or
        // "n/a" when the slot is null, then combines the seven lines with
        // ListUtils.reduceToString.
        return ListUtils.reduceToString(
            SevenLists.asList(
                "DefaultRetryProfileOverride: " + (defaultRetryProfileOverride == null ? "n/a" : defaultRetryProfileOverride),
                "PendingOrderStatusQueryRetryProfileOverride: " + (pendingOrderStatusQueryRetryProfileOverride == null ? "n/a" : pendingOrderStatusQueryRetryProfileOverride),
                "CreateOrderRetryProfileOverride: " + (createOrderRetryProfileOverride == null ? "n/a" : createOrderRetryProfileOverride),
                "AuthenticateRetryProfileOverride: " + (authenticateRetryProfileOverride == null ? "n/a" : authenticateRetryProfileOverride),
                "QueryProductsRetryProfileOverride: " + (queryProductsRetryProfileOverride == null ? "n/a" : queryProductsRetryProfileOverride),
                "QueryPurchasesRetryProfileOverride: " + (queryPurchasesRetryProfileOverride == null ? "n/a" : queryPurchasesRetryProfileOverride),
                "ConsumePurchasesRetryProfileOverride: " + (consumePurchasesRetryProfileOverride == null ? "n/a" : consumePurchasesRetryProfileOverride)
            )
        );
    }

    // region Internals
    @NonNull private RetryPolicies copyWith(@NonNull final Consumer<ProxyState> set) { final ProxyState ps = new ProxyState(this); set.accept(ps); return ps.toRetryPolicies(); }
    // endregion

    private static final class ProxyState {
        /**
         * Mutable mirror of the outer fields, used only by copyWith as scratch space: the setter
         * lambda writes one field here, then toRetryPolicies turns the result into a new immutable
         * instance.
         */
        @Nullable public RetryProfile defaultRetryProfileOverride;
        @Nullable public RetryProfile pendingOrderStatusQueryRetryProfileOverride;
        @Nullable public RetryProfile createOrderRetryProfileOverride;
        @Nullable public RetryProfile authenticateRetryProfileOverride;
        @Nullable public RetryProfile queryProductsRetryProfileOverride;
        @Nullable public RetryProfile queryPurchasesRetryProfileOverride;
        @Nullable public RetryProfile consumePurchasesRetryProfileOverride;

        /**
         * Copies every slot so that fields the setter lambda does not touch keep their current
         * values; a slot left out here would silently reset to null on every with-call.
         */
        public ProxyState(@NonNull final RetryPolicies retryPolicies) {
            this.defaultRetryProfileOverride = retryPolicies.defaultRetryProfileOverride;
            this.pendingOrderStatusQueryRetryProfileOverride = retryPolicies.pendingOrderStatusQueryRetryProfileOverride;
            this.createOrderRetryProfileOverride = retryPolicies.createOrderRetryProfileOverride;
            this.authenticateRetryProfileOverride = retryPolicies.authenticateRetryProfileOverride;
            this.queryProductsRetryProfileOverride = retryPolicies.queryProductsRetryProfileOverride;
            this.queryPurchasesRetryProfileOverride = retryPolicies.queryPurchasesRetryProfileOverride;
            this.consumePurchasesRetryProfileOverride = retryPolicies.consumePurchasesRetryProfileOverride;
        }

        @NonNull public RetryPolicies toRetryPolicies() {
            // Produces a new outer instance from the scratch values; the ProxyState is dropped
            // once copyWith returns, so the mutable copy is never visible to callers.
            return new RetryPolicies(
                this.defaultRetryProfileOverride,
                this.pendingOrderStatusQueryRetryProfileOverride,
                this.createOrderRetryProfileOverride,
                this.authenticateRetryProfileOverride,
                this.queryProductsRetryProfileOverride,
                this.queryPurchasesRetryProfileOverride,
                this.consumePurchasesRetryProfileOverride
            );
        }
    }

    // The JVM initializes this nested class only when INSTANCE is first read, which gives lazy
    // one-time creation of the default without explicit locking.
    private static final class DefaultInstanceHolder {
        /**
         * All seven arguments are null, so the default instance overrides nothing for any stage.
         */
        @NonNull public static final RetryPolicies INSTANCE = new RetryPolicies(null, null, null, null, null, null, null);
    }
}
