/*
 * Generic load-result callback that reports either the loaded ad of the caller-chosen type Ad or
 * an AdError2.
 */
package com.opera.ads.internal.ad;

import ads.AdError2;

public interface AdLoadListener<Ad> {
    void onAdLoaded(Ad ad);

    void onAdFailed(AdError2 error);
}
