package tech.jalvalor.core_sdk.core;

import tech.jalvalor.core_sdk.ssp.SSP;

/**
 * Helper for checking and discarding expired ads.
 */
public abstract class AdExpiryHelper {

    /**
     * Returns [cached] if still valid, otherwise destroys the ad through its SSP
     * and returns null.
     */
    public static CachedAd discardIfExpired(CachedAd cached) {
        // A null input passes straight through as null.
        if (cached == null) return null;
        // An expiry time equal to the current millisecond still counts as valid. Only a strictly
        // past expiry discards the ad.
        if (cached.getExpiryTime() >= System.currentTimeMillis()) return cached;

        // Only these four formats are destroyed through an SSP. Any other expired format still
        // returns null, but no destroy call is made.
        AdFormat2 format = cached.getAdFormat();
        SSP ssp;
        if (format instanceof AdFormat2.I) {
            // An SSP missing from sspMap skips the destroy call. The ad is still reported as
            // expired.
            ssp = AdCacheManager.INSTANCE.getSspMap().get(cached.getSspName());
            if (ssp != null) ssp.destroyInterstitialAd(cached.getAdObject());
        } else if (format instanceof AdFormat2.R) {
            ssp = AdCacheManager.INSTANCE.getSspMap().get(cached.getSspName());
            if (ssp != null) ssp.destroyRewardedAd(cached.getAdObject());
        } else if (format instanceof AdFormat2.AO) {
            ssp = AdCacheManager.INSTANCE.getSspMap().get(cached.getSspName());
            if (ssp != null) ssp.destroyAppOpenAd(cached.getAdObject());
        } else if (format instanceof AdFormat2.RI) {
            ssp = AdCacheManager.INSTANCE.getSspMap().get(cached.getSspName());
            if (ssp != null) ssp.destroyRewardedInterstitialAd(cached.getAdObject());
        }

        // An expired ad always yields null, whether or not it was destroyed.
        return null;
    }
}
