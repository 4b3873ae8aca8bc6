/*
 * Checks whether a cached ad has expired. When its expiry time is before the current clock, it
 * looks up the SSP registered under the ad's SSP name in AdCacheManager.sspMap and calls that
 * SSP's destroy method for the ad's format. The four formats handled are interstitial, rewarded,
 * app-open and rewarded-interstitial.
 */
package tech.jalvalor.core_sdk.core;

import tech.jalvalor.core_sdk.ssp.SSP;

public abstract class AdExpiryUtils {

    // Returns the cached ad while it is still valid; otherwise destroys it through its SSP and returns null.
    public static final CacheAd destroyExpiredAd(CacheAd bidCache) {
        if (bidCache != null) {
            // Strict comparison: an ad whose expiryTime equals the current millisecond is still
            // returned as valid.
            if (bidCache.expiryTime < System.currentTimeMillis()) {
                AdFormat2 adFormat = bidCache.adFormat;
                if (adFormat instanceof AdFormat2.I) {
                    SSP ssp = (SSP) AdCacheManager.sspMap.get(bidCache.sspName);
                    if (ssp != null) {
                        ssp.destroyInterstitialAd(bidCache.adInstance);
                    }
                } else if (adFormat instanceof AdFormat2.R) {
                    SSP ssp = (SSP) AdCacheManager.sspMap.get(bidCache.sspName);
                    if (ssp != null) {
                        ssp.destroyRewardedAd(bidCache.adInstance);
                    }
                } else if (adFormat instanceof AdFormat2.AO) {
                    SSP ssp = (SSP) AdCacheManager.sspMap.get(bidCache.sspName);
                    if (ssp != null) {
                        ssp.destroyAppOpenAd(bidCache.adInstance);
                    }
                } else if (adFormat instanceof AdFormat2.RI) {
                    SSP ssp = (SSP) AdCacheManager.sspMap.get(bidCache.sspName);
                    if (ssp != null) {
                        ssp.destroyRewardedInterstitialAd(bidCache.adInstance);
                    }
                }
                // An expired ad yields null even when no SSP is registered or its format matches
                // none of the four branches, so it is dropped without a destroy call.
                return null;
            }
            return bidCache;
        }
        return null;
    }
}
