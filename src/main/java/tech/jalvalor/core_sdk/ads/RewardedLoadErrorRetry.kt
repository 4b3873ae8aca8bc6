/*
 * Restarts a rewarded ad load through loadAfterCacheCheck when an error arrives. It replays the
 * stored bid, listeners, price and counters captured at construction.
 */
package tech.jalvalor.core_sdk.ads

import android.content.Context
import tech.jalvalor.core_sdk.AdsError
import tech.jalvalor.core_sdk.core.AdCallback
import tech.jalvalor.core_sdk.core.AdUnitInfo
import tech.jalvalor.core_sdk.core.CrackleInAppBid
import tech.jalvalor.core_sdk.listener.CrackleAdListener
import tech.jalvalor.core_sdk.listener.CrackleUserRewardListener

/**
 * On error, runs the rewarded ad load again.
 */
internal class RewardedLoadErrorRetry(
    private val context: Context,
    private val adData: AdUnitInfo,
    private val adUnitId: String,
    private val adListener: CrackleAdListener,
    private val rewardListener: CrackleUserRewardListener,
    private val price: Double,
    private val flag: Boolean,
    private val onComplete: () -> Unit,
    private val width: Int,
    private val height: Int,
    private val timeout: Int,
    private val adResponse: CrackleInAppBid,
    private val flag2: Boolean,
    private val name: String,
    private val retryCount: Int,
    private val listener: AdCallback
) : (AdsError) -> Unit {
    /**
     * Each call passes the same captured values, including retryCount as startTime, so repeated
     * errors replay an identical request. Nothing in this class changes the count.
     */
    override fun invoke(error: AdsError) {
        // Arguments are matched by parameter name, with width going to floorPrice, height to
        // priceGranularity, name to id and onComplete to showCallback. Any rename of
        // loadAfterCacheCheck's parameters must be mirrored here.
        CrackleRewardedAd.adHelper.loadAfterCacheCheck(
            context = context,
            adData = adData,
            adUnitId = adUnitId,
            adListener = adListener,
            rewardListener = rewardListener,
            resultCpm = price,
            cachingAllowed = flag,
            showCallback = onComplete,
            floorPrice = width,
            priceGranularity = height,
            timeout = timeout,
            inAppBidRequest = adResponse,
            competitionFilterVisible = flag2,
            id = name,
            startTime = retryCount,
            callback = listener
        )
    }
}
