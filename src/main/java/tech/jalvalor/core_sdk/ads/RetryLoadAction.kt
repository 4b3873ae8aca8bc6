package tech.jalvalor.core_sdk.ads

import tech.jalvalor.core_sdk.core.FullScreenAdCache

/**
 * floorPrice, adConfig and the listeners are read from ad when invoked, not when this action is built;
 * adUnitId serves as the request id.
 */
class RetryLoadAction(
    private val ad: CrackleRewardedAd,
    private val adUnitId: String
) : () -> Unit {

    override fun invoke() {
        FullScreenAdCache.loadFullScreenAd(
            adFloor = ad.floorPrice,
            adRequestId = adUnitId,
            loadAndCacheAd = RewardedLoadAndCacheRef(ad),
            loadAndReturnAd = RewardedLoadAndReturnRef(ad),
            function = RewardedAdResultSetter(ad),
            adUnitInfo = ad.adConfig,
            adListener = ad.adListener,
            newAdListener = ad.newAdListener
        )
    }
}
