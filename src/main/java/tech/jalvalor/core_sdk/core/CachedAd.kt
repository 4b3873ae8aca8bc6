package tech.jalvalor.core_sdk.core

import tech.jalvalor.core_sdk.CrackleAd

/**
 * One loaded ad waiting in AdCacheManager.cachedAds until it is shown or expires, as
 * AdManager.enqueueAd builds it: the SSP's name, the ad unit it was loaded for, the SSP's ad
 * object, its expiry time (ms), its price and size, the in-house agent option (SSP "13"), the
 * request id, its format and whether it goes ahead of the others.
 */
class CachedAd(
    val sspName: String,
    val adUnitInfo: AdUnitInfo,
    val adObject: Any,
    val expiryTime: Long,
    val ad: CrackleAd,
    val agentInfo: Any?,
    val adRequestId: String,
    val adFormat: AdFormat2,
    val isPriority: Boolean,
) {
    /** The price and size, as some callers name them. */
    val item: CrackleAd get() = ad
    val adData: CrackleAd get() = ad
}
