/*
 * Runnable that passes a loaded ad to the AdLoadCallback held by the given MainThreadLoadCallback,
 * whose onAdLoaded posts it.
 */
package com.dalmeria.sdk.load;

import com.dalmeria.sdk.Ad;

public final class LoadedAdTask implements Runnable {
    public final MainThreadLoadCallback parent;
    public final Ad ad;

    public LoadedAdTask(MainThreadLoadCallback parent, Ad ad) {
        this.parent = parent;
        this.ad = ad;
    }

    @Override
    public final void run() {
        parent.callback.onAdLoaded(ad);
    }
}
