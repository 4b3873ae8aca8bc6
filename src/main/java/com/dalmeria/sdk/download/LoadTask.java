/*
 * Starts a load through the ResourceLoader's cache for one source and url, with progress going to
 * the listener. A CoroutineGuard thrown during that call is not rethrown. It is wrapped in
 * ErrorNotify and posted to the main thread handler, so onError for such failures runs on that
 * thread.
 */
package com.dalmeria.sdk.download;

import com.dalmeria.sdk.thread.MainThreadHolder;
import com.dalmeria.sdk.resource.CoroutineGuard;

public final class LoadTask implements Runnable {

    public final ResourceLoader loader;
    public final Object source;
    public final String url;
    public final DownloadListener listener;

    public LoadTask(ResourceLoader loader, Object source, String url, DownloadListener listener) {
        this.loader = loader;
        this.source = source;
        this.url = url;
        this.listener = listener;
    }

    @Override
    public final void run() {
        try {
            loader.core.load(source, url, listener);
        } catch (CoroutineGuard e) {
            DownloadListener listener2 = listener;
            ErrorNotify command = new ErrorNotify(listener2, e);
            MainThreadHolder.handler.post(command);
        }
    }

}
