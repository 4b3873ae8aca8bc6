/*
 * Wraps an AdLoadCallback so that both load results are posted to MainThreadHolder.handler instead
 * of being delivered inline.
 */
package com.dalmeria.sdk.load;

import com.dalmeria.sdk.Ad;
import com.dalmeria.sdk.AdError;
import com.dalmeria.sdk.AdLoadCallback;
import com.dalmeria.sdk.thread.MainThreadHolder;

public final class MainThreadLoadCallback implements AdLoadCallback {
    public final AdLoadCallback callback;

    public MainThreadLoadCallback(AdLoadCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onAdLoadError(AdError adError) {
        // With a null wrapped callback, results are dropped and nothing is posted.
        AdLoadCallback callback = this.callback;
        if (callback != null) {
            LoadErrorTask task = new LoadErrorTask(callback, adError);
            MainThreadHolder.handler.post(task);
        }
    }

    @Override
    public final void onAdLoaded(Ad ad) {
        if (callback != null) {
            LoadedAdTask task = new LoadedAdTask(this, ad);
            MainThreadHolder.handler.post(task);
        }
    }
}
