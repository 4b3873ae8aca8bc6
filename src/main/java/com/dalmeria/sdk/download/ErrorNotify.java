/*
 * Delivers a download failure to a DownloadListener as a Runnable, passing -1 for both byte
 * counts. LoadTask posts it to the main thread handler.
 */
package com.dalmeria.sdk.download;

import com.dalmeria.sdk.resource.CoroutineGuard;

public final class ErrorNotify implements Runnable {

    public final DownloadListener listener;
    public final CoroutineGuard exception;

    public ErrorNotify(DownloadListener listener, CoroutineGuard exception) {
        this.listener = listener;
        this.exception = exception;
    }

    @Override
    public final void run() {
        listener.onError(exception, -1L, -1L);
    }

}
