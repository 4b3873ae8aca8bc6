/*
 * Parameter class whose constructor is private, paired with a mutable Builder. newBuilder returns
 * a new Builder, setPurchaseToken stores the token in the Builder's public field and returns the
 * same Builder for chaining, and build is package-private.
 */
package com.privonor.android.mobile;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

final class AcknowledgePurchaseParams {
    private AcknowledgePurchaseParams() {
    }

    @NonNull
    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        @Nullable
        public String purchaseToken;

        private Builder() {
        }

        @NonNull
        AcknowledgePurchaseParams build() {
            return new AcknowledgePurchaseParams();
        }

        @NonNull
        public Builder setPurchaseToken(@NonNull String purchaseToken) {
            this.purchaseToken = purchaseToken;
            return this;
        }
    }
}
