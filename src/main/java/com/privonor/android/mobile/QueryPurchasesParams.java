package com.privonor.android.mobile;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/** Parameters to query purchases. */
public class QueryPurchasesParams {

    /** Returns product type. */
    @NonNull
    public String getProductType() {
        return productType;
    }

    /**
     * A builder that helps create an instance of {@link QueryPurchasesParams}.
     */
    public static final class Builder {
        /**
         * Sets product type to query for purchases.
         *
         * @param productType product type to query for purchases.
         * @return this builder instance.
         */
        @NonNull
        public Builder setProductType(@NonNull String productType) {
            this.productType = productType;
            return this;
        }

        /**
         * Creates an instance of {@link QueryPurchasesParams} using configuration in this builder.
         */
        @NonNull
        public QueryPurchasesParams build() {
            // Only an unset type is rejected. The setter does not check its argument, so an empty
            // string passes.
            if (productType == null) {
                throw new IllegalArgumentException("Product type must be set!");
            }

            return new QueryPurchasesParams(productType);
        }

        @Nullable
        private String productType;
    }

    /** Returns new instance of {@link Builder}.*/
    @NonNull
    static public Builder newBuilder() {
        return new Builder();
    }

    private QueryPurchasesParams(@NonNull String productType) {
        this.productType = productType;
    }

    @NonNull
    private final String productType;
}
