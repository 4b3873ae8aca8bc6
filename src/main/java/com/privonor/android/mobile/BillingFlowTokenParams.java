/*
 * Holds the inputs for a purchase flow started from a payment token rather than from product
 * details. A mutable Builder collects the token, an optional developer payload, an optional
 * callback override and an optional canceller, and build() checks the token before creating the
 * immutable result. The token is stored wrapped in NonEmptyString and unwrapped again by
 * getPaymentToken, while the other values pass through unchanged, nulls included. Setters may be
 * called in any order and more than once, the last value wins, and only build() checks anything.
 */
package com.privonor.android.mobile;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Optional;

public final class BillingFlowTokenParams {
    /**
     * Wrapped form of the token; build() refuses to create an instance without one, so
     * getPaymentToken always has a value to unwrap.
     */
    @NonNull private final NonEmptyString paymentTokenNe;
    @Nullable private final String developerPayload;
    /**
     * Boxed so that null can mean no override, which is different from an explicit true or false.
     */
    @Nullable private final Boolean invokePurchasesUpdatedIfOrderIdMissingOverride;
    @Nullable private final BillingFlowCanceller canceller;

    /**
     * Private so that every instance goes through Builder.build(), which performs the token check.
     */
    private BillingFlowTokenParams(
            @NonNull final NonEmptyString paymentTokenNe,
            @Nullable final String developerPayload,
            @Nullable final Boolean invokePurchasesUpdatedIfOrderIdMissingOverride,
            @Nullable final BillingFlowCanceller canceller) {
        this.paymentTokenNe = paymentTokenNe;
        this.developerPayload = developerPayload;
        this.invokePurchasesUpdatedIfOrderIdMissingOverride =
                invokePurchasesUpdatedIfOrderIdMissingOverride;
        this.canceller = canceller;
    }

    @NonNull
    public static Builder newBuilder() {
        return new Builder();
    }

    @Nullable
    public BillingFlowCanceller getCanceller() {
        return canceller;
    }

    @Nullable
    public String getDeveloperPayload() {
        return developerPayload;
    }

    @Nullable
    public Boolean getInvokePurchasesUpdatedIfOrderIdMissingOverride() {
        return invokePurchasesUpdatedIfOrderIdMissingOverride;
    }

    @NonNull
    public String getPaymentToken() {
        return paymentTokenNe.getString();
    }

    /** Helper builder for constructing {@link BillingFlowTokenParams}. */
    public static final class Builder {
        @Nullable private String paymentToken;
        @Nullable private String developerPayload;
        @Nullable private Boolean invokePurchasesUpdatedIfOrderIdMissingOverride;
        @Nullable private BillingFlowCanceller canceller;

        private Builder() {}

        /**
         * Creates an instance of {@link BillingFlowTokenParams}.
         *
         * @throws IllegalArgumentException if {@code payment token} is not set or blank.
         */
        @NonNull
        public BillingFlowTokenParams build() throws IllegalArgumentException {
            // The trimmed text, not the raw one, is what reaches NonEmptyString.of, so surrounding
            // spaces never count toward the token; a token that was never set is passed on as
            // null.
            final Optional<NonEmptyString> maybePaymentTokenNe =
                    NonEmptyString.of(paymentToken == null ? null : paymentToken.trim());
            // An empty Optional ends the build with an exception instead of an instance, and this
            // includes the case where setPaymentToken was never called.
            if (!maybePaymentTokenNe.isPresent()) {
                throw new IllegalArgumentException("Payment token is required");
            }
            return new BillingFlowTokenParams(
                    maybePaymentTokenNe.get(),
                    developerPayload,
                    invokePurchasesUpdatedIfOrderIdMissingOverride,
                    canceller);
        }

        @NonNull
        public Builder setCanceller(@Nullable final BillingFlowCanceller canceller) {
            this.canceller = canceller;
            return this;
        }

        /** Specifies an optional developer payload. */
        @NonNull
        public Builder setDeveloperPayload(@Nullable final String developerPayload) {
            // Unlike the product-based BillingFlowParams builder, an empty payload is kept as
            // given rather than turned into null.
            this.developerPayload = developerPayload;
            return this;
        }

        /**
         * Overrides whether the purchases-updated callback is invoked for this call when the
         * order id is missing. Null keeps the default behavior.
         */
        @NonNull
        public Builder setInvokePurchasesUpdatedIfOrderIdMissingOverride(
                @Nullable final Boolean invokePurchasesUpdatedIfOrderIdMissingOverride) {
            this.invokePurchasesUpdatedIfOrderIdMissingOverride =
                    invokePurchasesUpdatedIfOrderIdMissingOverride;
            return this;
        }

        /**
         * Sets the payment token to be used to initiate purchase for the product.
         */
        @NonNull
        public Builder setPaymentToken(@NonNull final String paymentToken) {
            // Stored untrimmed; trimming and validation wait until build(), so an invalid token is
            // only reported there.
            this.paymentToken = paymentToken;
            return this;
        }
    }
}
