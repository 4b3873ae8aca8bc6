/*
 * Immutable record of one external transaction: its header, type, package name, completion time,
 * and its pre-tax and tax amounts. The package-private constructor stores each argument as given,
 * and each getter returns that same reference.
 */
package com.privonor.android.mobile;

import androidx.annotation.NonNull;

import java.util.Date;

final class ExternalTransaction {

    /**
     * Holds the transaction's ID, token, product details and reportable flag.
     */
    @NonNull
    private final ExternalTransactionHeader header;

    @NonNull
    private final ExternalTransactionType type;

    @NonNull
    private final String packageName;

    /** Time of operation completion. */
    @NonNull
    private final Date completionTime;

    /** Transaction amount before taxes. */
    @NonNull
    private final ExternalTransactionPrice originalPreTaxAmount;

    /**
     * Tax amount, kept separate from the pre-tax amount.
     */
    @NonNull
    private final ExternalTransactionPrice originalTaxAmount;

    /**
     * Arguments are stored without checks or copies. The Date is kept by reference, so later
     * changes made to it through another reference show up in getCompletionTime().
     */
    ExternalTransaction(final @NonNull ExternalTransactionHeader header,
                        final @NonNull ExternalTransactionType type,
                        final @NonNull String packageName,
                        final @NonNull Date completionTime,
                        final @NonNull ExternalTransactionPrice originalPreTaxAmount,
                        final @NonNull ExternalTransactionPrice originalTaxAmount) {
        this.header            = header;
        this.type              = type;
        this.packageName       = packageName;
        this.completionTime    = completionTime;
        this.originalPreTaxAmount    = originalPreTaxAmount;
        this.originalTaxAmount = originalTaxAmount;
    }

    /**
     * Returns the stored Date itself, not a copy.
     */
    public @NonNull Date getCompletionTime() {
        return completionTime;
    }

    public @NonNull ExternalTransactionHeader getHeader() {
        return header;
    }

    public @NonNull ExternalTransactionPrice getOriginalPreTaxAmount() {
        return originalPreTaxAmount;
    }

    public @NonNull ExternalTransactionPrice getOriginalTaxAmount() {
        return originalTaxAmount;
    }

    public @NonNull String getPackageName() {
        return packageName;
    }

    public @NonNull ExternalTransactionType getType() {
        return type;
    }

}
