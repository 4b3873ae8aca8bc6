/*
 * Holds a start and an end time in milliseconds, read from the JSON keys startTimeMillis and
 * endTimeMillis. The constructor throws JSONException when either key is missing or not numeric.
 */
package com.privonor.android.mobile;

import androidx.annotation.NonNull;

import org.json.JSONException;
import org.json.JSONObject;

final class ValidTimeWindow {

    private final long startTimeMillis;
    private final long endTimeMillis;

    ValidTimeWindow(@NonNull final JSONObject json) throws JSONException {
        startTimeMillis = json.getLong("startTimeMillis");
        endTimeMillis = json.getLong("endTimeMillis");
    }

    public long getEndTimeMillis() {
        return endTimeMillis;
    }

    public long getStartTimeMillis() {
        return startTimeMillis;
    }
}
