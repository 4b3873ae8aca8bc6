package com.dalmeria.sdk.resource;

/** Hears how a download into the ResourceCache goes. */
public interface ProgressCallback {

    void onProgress(long current, long total);

    void onError(CoroutineGuard e, long current, long total);
}
