package com.fenritro.anrwatchdog;

/**
 * Told of each ANR that ANRHandler records, with the record's JSON text.
 */
public interface AnrCallback {
    void onAnrDetected(String recordJson);
}
