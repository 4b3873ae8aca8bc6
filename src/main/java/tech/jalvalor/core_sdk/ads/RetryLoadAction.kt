package tech.jalvalor.core_sdk.ads

import tech.jalvalor.core_sdk.core.FullScreenAdCache

/**
 * bidPrice, adRequest and listener are read from ad when invoked, not when this action is built;
 * adUnitId serves as the request id.
 */
class RetryLoadAction(
    private val ad: CrackleRewardedAd,
    private val adUnitId: String
) : () -> Unit {

    override fun invoke() {
        FullScreenAdCache.loadFullScreenAd(
            floorPrice = ad.bidPrice,
            requestId = adUnitId,
            cacheAction = RewardedLoadAndCacheRef(ad),
            returnAction = RewardedLoadAndReturnRef(ad),
            listener = RewardedAdResultSetter(ad),
            adUnitInfo = ad.adRequest,
            mediationAdListener = ad.listener
        )
    }
}
