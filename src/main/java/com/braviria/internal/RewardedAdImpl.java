/*
 * Rewarded ad that reports its format as rewarded and keeps the caller's show listener alongside a
 * callback stored in the inherited listener field.
 */
package com.braviria.internal;

import com.braviria.ads.RewardedAd;
import com.braviria.ads.RewardedAdShowListener;

public final class RewardedAdImpl extends AbstractAd implements RewardedAd {
    public static final RewardedAdMarker MARKER = new RewardedAdMarker();

    public final AdFormat2 adType = AdFormat2.REWARDED;
    public RewardedAdShowListener showListener;

    @Override
    public AdFormat2 getAdType() {
        return this.adType;
    }

    @Override
    public RewardedAdShowListener getOnAdShowListener() {
        return this.showListener;
    }

    @Override
    public void setOnAdShowListener(RewardedAdShowListener listener) {
        this.showListener = listener;
        // Null clears both fields; any other listener gets a fresh callback on each call,
        // replacing the previous one.
        this.listener = listener == null ? null : new RewardedAdShowCallback(this, listener);

    }

}
