/*
 * Interstitial ad that reports its format as interstitial and keeps the caller's show listener
 * alongside an adapter stored in the inherited listener field.
 */
package com.braviria.internal;

import com.braviria.ads.InterstitialAd;
import com.braviria.ads.InterstitialAdShowListener;

public final class InterstitialAdImpl extends AbstractAd implements InterstitialAd {
    public static final InterstitialAdMarker MARKER = new InterstitialAdMarker();

    public final AdFormat2 adType = AdFormat2.INTERSTITIAL;
    public InterstitialAdShowListener showListener;

    @Override
    public AdFormat2 getAdType() {
        return this.adType;
    }

    @Override
    public InterstitialAdShowListener getOnAdShowListener() {
        return this.showListener;
    }

    @Override
    public void setOnAdShowListener(InterstitialAdShowListener listener) {
        this.showListener = listener;
        // Null clears both fields; any other listener gets a fresh adapter on each call, replacing
        // the previous one.
        this.listener = listener == null ? null : new InterstitialAdListenerAdapter(this, listener);
    }

}
