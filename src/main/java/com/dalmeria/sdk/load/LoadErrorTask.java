/*
 * Runnable that hands a stored load error to an AdLoadCallback; MainThreadLoadCallback posts it so
 * the error arrives through the main-thread handler.
 */
package com.dalmeria.sdk.load;

import com.dalmeria.sdk.AdError;
import com.dalmeria.sdk.AdLoadCallback;

public final class LoadErrorTask implements Runnable {
    public final AdLoadCallback callback;
    public final AdError error;


    public LoadErrorTask(AdLoadCallback callback, AdError error) {
        this.callback = callback;
        this.error = error;
    }

    @Override
    public final void run() {
        callback.onAdLoadError(error);
    }
}
