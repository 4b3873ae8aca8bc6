/*
 * Wraps a single UserChoiceDetails object so it can be passed along as one payload value; it is
 * set once and only read back.
 */
package com.privonor.android.mobile;

import androidx.annotation.NonNull;

import com.android.billingclient.api.UserChoiceDetails;

final class GooglePlayUserChoiceDetailsPayload {
    @NonNull
    private final UserChoiceDetails userChoiceDetails;

    GooglePlayUserChoiceDetailsPayload(@NonNull UserChoiceDetails userChoiceDetails) {
        this.userChoiceDetails = userChoiceDetails;
    }

    @NonNull
    public UserChoiceDetails getUserChoiceDetails() {
        return this.userChoiceDetails;
    }
}
