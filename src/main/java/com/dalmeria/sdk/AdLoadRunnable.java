/*
 * Runnable that hands the SDK's stored AdLoader to a value callback, or reports NOT_INITIALIZED
 * through the load callback when no loader is stored yet.
 */
package com.dalmeria.sdk;

import android.webkit.ValueCallback;

import com.dalmeria.sdk.ad2.AdErrorInfo;
import com.dalmeria.sdk.ad2.AdLoader;
import com.dalmeria.sdk.load.LoadErrorTask;
import com.dalmeria.sdk.thread.MainThreadHolder;

public final class AdLoadRunnable implements Runnable {

    public final AdLoadCallback callback;
    public final ValueCallback valueCallback;

    public AdLoadRunnable(AdLoadCallback callback, ValueCallback valueCallback) {
        this.callback = callback;
        this.valueCallback = valueCallback;
    }

    @Override
    public final void run() {
        AdLoader config = (AdLoader) DalmeriaSDK.config.get();
        // Config stays null until initialization stores a loader; the error is posted through
        // MainThreadHolder's handler rather than called directly, and with a null callback the
        // failure is dropped silently.
        if (config == null) {
            AdErrorInfo errorInfo = AdErrorInfo.NOT_INITIALIZED;
            if (callback != null) {
                LoadErrorTask task = new LoadErrorTask(callback, errorInfo);
                MainThreadHolder.handler.post(task);
            }
            return;
        }
        valueCallback.onReceiveValue(config);
    }
}
