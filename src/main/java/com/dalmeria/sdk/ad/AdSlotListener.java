package com.dalmeria.sdk.ad;

/**
 * Told when a request of the SDK has finished (the config request, a report upload), so that the
 * work it held back goes out: the report manager reloads its pending reports, the request queue
 * drains.
 */
public interface AdSlotListener {

    void flush();
}
