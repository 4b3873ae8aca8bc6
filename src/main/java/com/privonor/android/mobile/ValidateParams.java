package com.privonor.android.mobile;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Holds the purchase token to validate. Instances are created only through newBuilder().build().
 */
@AnyThread
public final class ValidateParams {
    @NonNull
    private final String purchaseToken;

    ValidateParams(@NonNull String purchaseToken) {
        this.purchaseToken = purchaseToken;
    }

    @NonNull
    public String getPurchaseToken() {
        return purchaseToken;
    }


    /**
     * Creates builder for {@link ValidateParams}
     *
     * @return new {@link Builder} instance
     */
    @NonNull
    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        @Nullable
        private String purchaseToken;

        /**
         * Build {@link ValidateParams} instance
         *
         * @return new {@link ValidateParams} instance
         */
        @NonNull
        public ValidateParams build() {
            // Only an unset token is rejected, so an empty string still builds. Calling
            // setPurchaseToken again replaces the earlier value.
            if (purchaseToken == null) {
                throw new IllegalArgumentException("Purchase token is required to build ValidateParams");
            }

            return new ValidateParams(purchaseToken);
        }

        /**
         * Set purchase token
         *
         * @param purchaseToken purchase token
         * @return {@link Builder} instance
         */
        @NonNull
        public Builder setPurchaseToken(@NonNull String purchaseToken) {
            this.purchaseToken = purchaseToken;
            return this;
        }

        /**
         * Private so that a builder can only be obtained from ValidateParams.newBuilder().
         */
        private Builder() {
        }
    }
}
