/*
 * Reads the two commitment payment counts of a subscription offer's installment plan from a JSON
 * object.
 */
package com.privonor.android.mobile;

import androidx.annotation.NonNull;

import org.json.JSONObject;

/** The installment plan of a subscription offer. */
public final class InstallmentPlanDetails {
    private final int commitmentPaymentsCount;
    private final int subsequentCommitmentPaymentsCount;

    InstallmentPlanDetails(@NonNull JSONObject json) {
        // optInt yields 0 when a key is missing or cannot be read as a number, so an absent count
        // becomes 0 rather than an exception.
        commitmentPaymentsCount = json.optInt("commitmentPaymentsCount");
        subsequentCommitmentPaymentsCount = json.optInt("subsequentCommitmentPaymentsCount");
    }
}
