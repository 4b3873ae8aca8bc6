package com.opera.ads.internal.ad;

import ads.AdError2;

public interface AdLoadListener<Ad> {
    /**
     * The ad arrives as Object rather than as type Ad, so implementers must cast it.
     */
    void onAdLoaded(Object ad);

    void onAdFailed(AdError2 error);
}
