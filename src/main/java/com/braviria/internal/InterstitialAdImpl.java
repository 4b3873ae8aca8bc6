package com.braviria.internal;

import com.braviria.ads.InterstitialAd;
import com.braviria.ads.InterstitialAdShowListener;

public final class InterstitialAdImpl extends AbstractAd implements InterstitialAd {
    public static final InterstitialAdMarker MARKER = new InterstitialAdMarker();

    public final AdFormat2 adType = AdFormat2.INTERSTITIAL;
    public InterstitialAdShowListener listener3;

    @Override
    public AdFormat2 getAdType() {
        return this.adType;
    }

    @Override
    public InterstitialAdShowListener getOnAdShowListener() {
        return this.listener3;
    }

    /**
     * Keeps the public listener for the getter and wraps it for the base class; passing null
     * clears both.
     */
    @Override
    public void setOnAdShowListener(InterstitialAdShowListener listener) {
        this.listener3 = listener;
        this.listener = listener == null ? null : new InterstitialAdListenerAdapter(this, listener);
    }

}
