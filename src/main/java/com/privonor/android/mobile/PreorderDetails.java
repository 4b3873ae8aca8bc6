/*
 * Reads two long values from a JSON object at construction. A missing or non-numeric key makes
 * getLong throw JSONException, so no instance is built from it.
 */
package com.privonor.android.mobile;

import androidx.annotation.NonNull;

import org.json.JSONException;
import org.json.JSONObject;

final class PreorderDetails {
    private final long preorderReleaseTimeMillis;
    private final long preorderPresaleEndTimeMillis;

    PreorderDetails(@NonNull JSONObject jsonRepr) throws JSONException {
        this.preorderReleaseTimeMillis = jsonRepr.getLong("preorderReleaseTimeMillis");
        this.preorderPresaleEndTimeMillis = jsonRepr.getLong("preorderPresaleEndTimeMillis");
    }

    public long getPreorderPresaleEndTimeMillis() {
        return preorderPresaleEndTimeMillis;
    }

    public long getPreorderReleaseTimeMillis() {
        return preorderReleaseTimeMillis;
    }
}
