/*
 * One named load step in LoadTracker, with its success flag and the wall-clock time taken when the
 * record is constructed.
 */
package com.dalmeria.sdk.load;

import android.text.TextUtils;

import com.dalmeria.sdk.ad2.AdMarker;

public final class StepRecord implements AdMarker {
    public final String key;
    public final boolean success;
    public final long timestamp;


    public StepRecord(String key, boolean success) {
        this.key = key;
        this.success = success;
        // LoadTracker.elapsedBetween subtracts these millisecond values.
        this.timestamp = System.currentTimeMillis();
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }

        // Equality compares only the keys and ignores success and timestamp, which matches
        // hashCode.
        if (obj instanceof AdMarker) {
            StepRecord sr = (StepRecord) obj;
            return TextUtils.equals(key, sr.key);
        }

        return false;
    }

    @Override
    public final int hashCode() {
        return key.hashCode();
    }
}
