package com.privonor.android.mobile;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

/**
 * Parameters for launching a billing flow.
 */
public final class BillingFlowParams {
    /**
     * Fields are package-visible and read directly within the package; there are no public
     * getters.
     */
    final boolean isOfferPersonalized;
    @Nullable
    final String obfuscatedAccountId;
    @Nullable
    final String obfuscatedProfileId;
    @Nullable
    final String externalTransactionToken;
    @NonNull
    final List<ProductDetailsParams> productDetailsParamsList;
    @Nullable
    final SubscriptionUpdateParams subscriptionUpdateParams;
    @Nullable
    final String developerPayload;
    @Nullable
    final String externalTransactionId;
    @Nullable
    final Integer paymentMethodId;
    @Nullable
    final String trackingId;
    @Nullable
    final BillingFlowCanceller canceller;

    /**
     * Performs no checks and takes no copies; the only caller shown is Builder.build(), which
     * validates first.
     */
    BillingFlowParams(
            boolean isOfferPersonalized,
            @Nullable String obfuscatedAccountId,
            @Nullable String obfuscatedProfileId,
            @NonNull List<ProductDetailsParams> productDetailsParamsList,
            @Nullable SubscriptionUpdateParams subscriptionUpdateParams,
            @Nullable String developerPayload,
            @Nullable String externalTransactionId,
            @Nullable String externalTransactionToken,
            @Nullable String trackingId,
            @Nullable Integer paymentMethodId,
            @Nullable BillingFlowCanceller canceller) {
        this.isOfferPersonalized = isOfferPersonalized;
        this.obfuscatedAccountId = obfuscatedAccountId;
        this.obfuscatedProfileId = obfuscatedProfileId;
        this.productDetailsParamsList = productDetailsParamsList;
        this.subscriptionUpdateParams = subscriptionUpdateParams;
        this.developerPayload = developerPayload;
        this.externalTransactionId = externalTransactionId;
        this.externalTransactionToken = externalTransactionToken;
        this.trackingId = trackingId;
        this.paymentMethodId = paymentMethodId;
        this.canceller = canceller;
    }

    @NonNull
    public static Builder newBuilder() {
        return new Builder();
    }

    @Nullable
    // package-protected
    BillingFlowCanceller getCanceller() {
        return canceller;
    }

    /**
     * Helper builder for constructing {@link BillingFlowParams}. Users must use {@link
     * #setProductDetailsParamsList(List)} to configure product params.
     */
    public static final class Builder {
        /**
         * Empty means either never set or set to an empty list, and build() rejects both with the
         * same message.
         */
        @NonNull
        private Optional<List<ProductDetailsParams>> maybeProductDetailsParamsList =
                Optional.empty();
        @Nullable
        private SubscriptionUpdateParams.Builder subscriptionUpdateParamsBuilder;
        @Nullable
        private BillingFlowCanceller canceller;
        private boolean isOfferPersonalized = false;
        @Nullable
        private String obfuscatedAccountId = null;
        @Nullable
        private String obfuscatedProfileId = null;
        @Nullable
        private String developerPayload = null;
        @Nullable
        private String externalTransactionId = null;
        @Nullable
        private String externalTransactionToken = null;
        @Nullable
        private String trackingId = null;
        @Nullable
        private Integer paymentMethodId = null;

        Builder() {
        }

        /**
         * Builds {@link BillingFlowParams}.
         *
         * @throws IllegalArgumentException if the product list is empty, contains null or
         *                                  mismatching products, or the subscription update
         *                                  params are incorrect.
         */
        @NonNull
        public BillingFlowParams build() {
            Builder builderInstance = this;
            // The empty-list case falls through to the orElseThrow at the end of this chain, so
            // the lambda always sees at least one entry.
            return maybeProductDetailsParamsList.map(list -> {
                // The first entry is the reference that every other product's type and package
                // name must match. A null first entry ends up as an empty Optional here and is
                // rejected with the same message as a null later entry.
                Optional<ProductDetails> maybeProductDetails =
                        Optional.ofNullable(list.get(0)).map(ProductDetailsParams::getProductDetails);
                if (!maybeProductDetails.isPresent()) {
                    throw new IllegalArgumentException("ProductDetailsParams cannot be null");
                }
                ProductDetails productDetails = maybeProductDetails.get();
                String productType = productDetails.getProductType();
                String packageDisplayName = productDetails.getPackageDisplayName();
                // The first entry is skipped because it is the reference. findFirst stops the lazy
                // stream at the first failing entry, so only that entry's error is reported.
                Optional<Error> maybeError =
                        list.stream()
                                .skip(1)
                                .map(
                                        product -> {
                                            if (product == null) {
                                                return Error.forMessage(
                                                        "ProductDetailsParams cannot be null");
                                            }
                                            ProductDetails details = product.getProductDetails();
                                            // An entry of type "play_pass_subs" passes this check
                                            // whatever the reference type is, but the exemption is
                                            // one-sided. For example, [subs, play_pass_subs]
                                            // passes, while [play_pass_subs, subs] fails because
                                            // the reference is then "play_pass_subs".
                                            if (!details.getProductType().equals("play_pass_subs")
                                                    && !details.getProductType().equals(productType)) {
                                                return Error.forMessage(
                                                        "All products must have same ProductType");
                                            }
                                            // The package-name check applies to every entry,
                                            // including the type-exempt ones.
                                            if (!details.getPackageDisplayName().equals(packageDisplayName)) {
                                                return Error.forMessage(
                                                        "All products must have the same package name");
                                            }
                                            // Null marks the entry as valid and is dropped by the
                                            // nonNull filter below.
                                            return null;
                                        })
                                .filter(Objects::nonNull)
                                .findFirst();
                if (maybeError.isPresent()) {
                    throw new IllegalArgumentException(maybeError.get().toString());
                }
                // Subscription update params are built only after the product checks pass, so
                // product errors are reported first. Any IllegalArgumentException from the nested
                // build() propagates out of this build().
                SubscriptionUpdateParams subscriptionUpdateParams =
                        builderInstance.subscriptionUpdateParamsBuilder != null
                                ? builderInstance.subscriptionUpdateParamsBuilder.build()
                                : null;
                // The list passed here is the copy held by this builder, not the caller's list.
                // Building twice from one builder gives two params that share that same list
                // instance.
                return new BillingFlowParams(builderInstance.isOfferPersonalized,
                        builderInstance.obfuscatedAccountId, builderInstance.obfuscatedProfileId,
                        list, subscriptionUpdateParams, builderInstance.developerPayload,
                        builderInstance.externalTransactionId, builderInstance.externalTransactionToken,
                        builderInstance.trackingId, builderInstance.paymentMethodId,
                        builderInstance.canceller);
            }).orElseThrow(() -> new IllegalArgumentException("ProductDetailsParams list cannot be empty"));
        }

        /**
         * Sets an optional canceller that can cancel a billing flow before it's completed.
         *
         * @param canceller an optional canceller to enable the cancellation.
         */
        @NonNull
        public Builder setCanceller(@Nullable BillingFlowCanceller canceller) {
            this.canceller = canceller;
            return this;
        }

        /**
         * Specifies an optional developer-specified string that contains supplemental information
         * about an order. An empty value is treated as not provided.
         */
        @NonNull
        public Builder setDeveloperPayload(@Nullable String developerPayload) {
            // Null and "" both become null, so later code only has to check for null. Whitespace
            // is not trimmed, so " " is kept as a payload.
            this.developerPayload = TextUtils.isEmpty(developerPayload) ? null : developerPayload;
            return this;
        }

        /**
         * Specifies an id that uniquely identifies a transaction associated with user action in
         * your app. An empty or missing id will be treated as not provided.
         */
        @NonNull
        public Builder setExternalTransactionId(@Nullable String externalTransactionId) {
            this.externalTransactionId = TextUtils.isEmpty(externalTransactionId) ? null : externalTransactionId;
            return this;
        }

        /**
         * Specifies an external transaction token. An empty or missing token will be treated as
         * not provided.
         */
        @NonNull
        Builder setExternalTransactionToken(@Nullable String externalTransactionToken) {
            this.externalTransactionToken = TextUtils.isEmpty(externalTransactionToken) ? null : externalTransactionToken;
            return this;
        }

        /**
         * Sets the id of a payment method to be used for this billing flow.
         *
         * @param paymentMethodId a stored payment method id, or null for none.
         */
        @NonNull
        public Builder setForcePaymentMethodId(@Nullable Integer paymentMethodId) {
            this.paymentMethodId = paymentMethodId;
            return this;
        }

        /**
         * Sets whether the offer price shown to the user is personalized. Default value is set to
         * false.
         */
        @NonNull
        Builder setIsOfferPersonalized(boolean isOfferPersonalized) {
            this.isOfferPersonalized = isOfferPersonalized;
            return this;
        }

        /**
         * @param accountId Specifies an optional obfuscated string that is uniquely associated
         *                  with the user's account in your app. An empty value is treated as not
         *                  provided.
         */
        @NonNull
        public Builder setObfuscatedAccountId(@Nullable String accountId) {
            this.obfuscatedAccountId = TextUtils.isEmpty(accountId) ? null : accountId;
            return this;
        }

        /**
         * Specifies an optional obfuscated string that is uniquely associated with the user's
         * profile in your app. An empty value is treated as not provided.
         */
        @NonNull
        public Builder setObfuscatedProfileId(@Nullable String profileId) {
            this.obfuscatedProfileId = TextUtils.isEmpty(profileId) ? null : profileId;
            return this;
        }

        /**
         * @param productDetailsParamsList A list of products you want to initiate purchase flow
         *                                 for. Each {@code ProductDetailsParams} corresponds to a
         *                                 product you want to purchase. This parameter cannot be
         *                                 empty.
         */
        @NonNull
        public Builder setProductDetailsParamsList(
                @NonNull List<ProductDetailsParams> productDetailsParamsList) {
            // An empty list is stored as not set, so setting it after a non-empty list clears the
            // earlier one. Copying the list keeps later changes to the caller's list out of the
            // builder. Null entries are copied as they are and rejected only in build().
            this.maybeProductDetailsParamsList =
                    Optional.of(productDetailsParamsList)
                            .filter(list -> !list.isEmpty())
                            .map(
                                    list ->
                                            new ArrayList<>(
                                                    productDetailsParamsList));
            return this;
        }

        /**
         * @param updateParams Specifies the details of a purchase to be upgraded/downgraded within
         *                     a subscription group. Either the existing subscription's purchase
         *                     token or its original external transaction id must be provided.
         */
        @NonNull
        Builder setSubscriptionUpdateParams(@NonNull SubscriptionUpdateParams updateParams) {
            // A builder copy is stored rather than the params, so the token-or-id rule is checked
            // again when BillingFlowParams.build() runs. A second call replaces the first.
            this.subscriptionUpdateParamsBuilder = new SubscriptionUpdateParams.Builder(updateParams);
            return this;
        }

        /**
         * Specifies an optional tracking id for this billing flow. An empty value is treated as
         * not provided.
         */
        @NonNull
        public Builder setTrackingId(@Nullable String trackingId) {
            this.trackingId = TextUtils.isEmpty(trackingId) ? null : trackingId;
            return this;
        }
    }

    /**
     * Immutable entity that holds required parameters for upgrading/downgrading existing
     * subscription. Existing subscription purchase token or external transaction id must be
     * provided.
     */
    static final class SubscriptionUpdateParams {
        @NonNull
        private final Optional<String> maybeOldPurchaseToken;
        @NonNull
        private final Optional<String> maybeOriginalExternalTransactionId;

        private final int subscriptionReplacementMode;

        /**
         * With SOURCE retention the annotation exists only for compile-time and lint checks.
         * Nothing checks the mode at runtime, setSubscriptionReplacementMode accepts any int, and
         * 4 is not among the named values.
         */
        @Retention(RetentionPolicy.SOURCE)
        public @interface ReplacementMode {
            int UNKNOWN_REPLACEMENT_MODE = 0;
            int WITH_TIME_PRORATION = 1;
            int CHARGE_PRORATED_PRICE = 2;
            int WITHOUT_PRORATION = 3;
            int CHARGE_FULL_PRICE = 5;
            int DEFERRED = 6;
        }

        private SubscriptionUpdateParams(
                @NonNull Optional<String> maybeOldPurchaseToken,
                @NonNull Optional<String> maybeOriginalExternalTransactionId,
                int replacementMode) {
            this.maybeOldPurchaseToken = maybeOldPurchaseToken;
            this.maybeOriginalExternalTransactionId = maybeOriginalExternalTransactionId;
            this.subscriptionReplacementMode = replacementMode;
        }

        /**
         * These are static accessors taking the instance; the copying Builder constructor below
         * reads fields through them.
         */
        static Optional<String> getMaybeOldPurchaseToken(SubscriptionUpdateParams updateParams) {
            return updateParams.maybeOldPurchaseToken;
        }

        static Optional<String> getMaybeOriginalExternalTransactionId(SubscriptionUpdateParams updateParams) {
            return updateParams.maybeOriginalExternalTransactionId;
        }

        static int getSubscriptionReplacementMode(SubscriptionUpdateParams updateParams) {
            return updateParams.subscriptionReplacementMode;
        }

        @NonNull
        public static Builder newBuilder() {
            return new Builder();
        }

        /**
         * Builder for {@link SubscriptionUpdateParams}.
         */
        public static final class Builder {
            private Optional<String> maybeOldPurchaseToken = Optional.empty();
            private Optional<String> maybeOriginalExternalTransactionId = Optional.empty();

            /**
             * The mode stays UNKNOWN_REPLACEMENT_MODE (0) unless set, and build() does not check
             * it.
             */
            private int subscriptionReplacementMode =
                    SubscriptionUpdateParams.ReplacementMode.UNKNOWN_REPLACEMENT_MODE;

            private Builder() {
            }

            /**
             * Copies all three values. The Optionals are shared rather than rebuilt, and setters
             * replace them instead of changing them.
             */
            private Builder(@NonNull SubscriptionUpdateParams updateParams) {
                maybeOldPurchaseToken = SubscriptionUpdateParams.getMaybeOldPurchaseToken(updateParams);
                maybeOriginalExternalTransactionId = SubscriptionUpdateParams.getMaybeOriginalExternalTransactionId(updateParams);
                subscriptionReplacementMode = SubscriptionUpdateParams.getSubscriptionReplacementMode(updateParams);
            }

            @NonNull
            SubscriptionUpdateParams build() {

                // This check must stay first. Both present is caught here with its own message, so
                // the equality test below fires only when neither is set.
                if (maybeOldPurchaseToken.isPresent() && maybeOriginalExternalTransactionId.isPresent())
                    throw new IllegalArgumentException("Please provide Old SKU purchase information(token/id) or original external transaction id, not both");

                // By this point both present is already excluded, so equal presence means neither
                // value was provided.
                if (maybeOldPurchaseToken.isPresent() == maybeOriginalExternalTransactionId.isPresent())
                    throw new IllegalArgumentException("Old SKU purchase information(token/id) or original external transaction id must be provided");

                return new SubscriptionUpdateParams(maybeOldPurchaseToken,
                        maybeOriginalExternalTransactionId, subscriptionReplacementMode);
            }

            /**
             * Sets the purchase token of the old subscription.
             */
            @NonNull
            public Builder setOldPurchaseToken(@NonNull String oldPurchaseToken) {
                this.maybeOldPurchaseToken = Optional.of(oldPurchaseToken);
                return this;
            }

            /**
             * Sets the original external transaction id of the subscription to be replaced, used
             * instead of the old purchase token.
             */
            @NonNull
            public Builder setOriginalExternalTransactionId(@NonNull String transactionId) {
                this.maybeOriginalExternalTransactionId = Optional.of(transactionId);
                return this;
            }

            /**
             * Sets the subscription replacement mode.
             *
             * @param subscriptionReplacementMode Mode of replacement of a subscription, see {@code
             *                                    ReplacementMode}.
             */
            @NonNull
            public Builder setSubscriptionReplacementMode(int subscriptionReplacementMode) {
                this.subscriptionReplacementMode = subscriptionReplacementMode;
                return this;
            }
        }
    }

    /**
     * Parameters to initiate purchase flow for a product.
     */
    public static final class ProductDetailsParams {
        @NonNull
        private final ProductDetails productDetails;
        @NonNull
        private final String offerToken;

        /**
         * Private constructor, so instances come only from Builder.build(), which guarantees
         * non-null product details.
         */
        private ProductDetailsParams(@NonNull ProductDetails productDetails, @NonNull String offerToken) {
            this.productDetails = productDetails;
            this.offerToken = offerToken;
        }

        /**
         * Returns a builder for {@link ProductDetailsParams} instances.
         */
        @NonNull
        public static Builder newBuilder() {
            return new Builder();
        }

        @NonNull
        public String getOfferToken() {
            return offerToken;
        }

        @NonNull
        public ProductDetails getProductDetails() {
            return productDetails;
        }

        /**
         * Helper builder for constructing {@link ProductDetailsParams}.
         *
         * <p> Users must use {@link #setProductDetails(ProductDetails)} to configure product details
         * param. If no offer token is set, an empty offer token is used.
         */
        public static final class Builder {
            @Nullable
            private ProductDetails productDetails = null;
            @Nullable
            private String offerToken = null;

            private Builder() {
            }

            /**
             * Creates an instance of {@link ProductDetailsParams}.
             *
             * @throws IllegalArgumentException if {@link ProductDetails } is not set (null).
             */
            @NonNull
            public ProductDetailsParams build() throws IllegalArgumentException {
                if (productDetails == null) {
                    throw new IllegalArgumentException(
                            "ProductDetails is required for constructing ProductDetailsParams");
                }
                // A missing offer token is stored as "", never as null, so getOfferToken() always
                // returns a string.
                return new ProductDetailsParams(productDetails, offerToken == null ? "" : offerToken);
            }

            @NonNull
            // package-protected
            Builder setOfferToken(@Nullable String offerToken) {
                // The token is trimmed, and a blank result becomes null. For example, "  abc " is
                // stored as "abc", and "   " becomes null, which build() turns into "".
                this.offerToken =
                        Optional.ofNullable(offerToken)
                                .map(String::trim)
                                .filter(token -> !TextUtils.isEmpty(token))
                                .orElse(null);
                return this;
            }

            /**
             * @param productDetails the product to purchase; the token of its one-time purchase
             *                       offer, if any, is used as the offer token.
             */
            @NonNull
            public Builder setProductDetails(@NonNull ProductDetails productDetails) {
                this.productDetails = productDetails;
                // Calling this replaces any offer token set earlier, so a custom token must be set
                // after the product details. A product without one-time purchase offer details, or
                // with an empty offer id token, ends with no token.
                return setOfferToken(
                        Optional.ofNullable(productDetails.getOneTimePurchaseOfferDetails())
                                .flatMap(
                                        details ->
                                                Optional.of(details.getOfferIdToken())
                                                        .filter(token -> !TextUtils.isEmpty(token)))
                                .orElse(null));
            }
        }
    }
}
