/*
 * Immutable group of the identifying parts of an external transaction: its ID, token, product
 * details and a reportable flag. The package-private constructor stores each of them as given.
 */
package com.privonor.android.mobile;

import androidx.annotation.NonNull;

final class ExternalTransactionHeader {

    /** Transaction identifier. */
    @NonNull
    private final ExternalTransactionId id;

    @NonNull
    private final ExternalTransactionToken token;

    /** Purchased product details. */
    @NonNull
    private final ProductDetails productDetails;

    /**
     * Set once at construction and read through isReportable().
     */
    private final boolean reportable;

    ExternalTransactionHeader(final @NonNull ExternalTransactionId id,
                              final @NonNull ExternalTransactionToken token,
                              final @NonNull ProductDetails productDetails,
                              final boolean reportable) {
        this.id             = id;
        this.token          = token;
        this.productDetails = productDetails;
        this.reportable     = reportable;
    }

    public @NonNull ExternalTransactionId getId() {
        return id;
    }

    public @NonNull ProductDetails getProductDetails() {
        return productDetails;
    }

    public @NonNull ExternalTransactionToken getToken() {
        return token;
    }

    public boolean isReportable() {
        return reportable;
    }

}
