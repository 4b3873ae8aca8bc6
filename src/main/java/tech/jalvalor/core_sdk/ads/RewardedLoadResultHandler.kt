/*
 * Continues a rewarded ad load once a bid arrives by handing it to loadFromSsp for one fixed SSP.
 * All other inputs are captured at construction; only the bid varies per call, and its request id
 * and price are read from it at call time.
 */
package tech.jalvalor.core_sdk.ads

import android.content.Context
import tech.jalvalor.core_sdk.core.AdCallback
import tech.jalvalor.core_sdk.core.AdUnitInfo
import tech.jalvalor.core_sdk.core.CrackleInAppBid
import tech.jalvalor.core_sdk.listener.CrackleAdListener
import tech.jalvalor.core_sdk.listener.CrackleUserRewardListener
import tech.jalvalor.core_sdk.ssp.SSP

/**
 * Loads the rewarded ad from the SSP with the bid that was received.
 */
internal class RewardedLoadResultHandler(
    private val listPair: Pair<List<Any>, Boolean?>,
    private val ssp: SSP,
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
    private val flag2: Boolean,
    private val name: String,
    private val retryCount: Int,
    private val listener: AdCallback
) : (CrackleInAppBid) -> Unit {

    /**
     * The bid is passed whole as inAppBid and is also split into requestId and advertiserId, which
     * receives its price.
     */
    override fun invoke(adResponse: CrackleInAppBid) {
        // The unchecked cast of listPair.first to List<SSP> checks no elements, so a list holding
        // other types fails only when loadFromSsp reads an element as SSP. competitionFilterReset
        // is always true here.
        @Suppress("UNCHECKED_CAST")
        CrackleRewardedAd.adHelper.loadFromSsp(
            ssp = ssp,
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
            competitionFilterVisible = flag2,
            id = name,
            startTime = retryCount,
            callback = listener,
            requestId = adResponse.requestId,
            advertiserId = adResponse.price,
            inAppBid = adResponse,
            onComplete = listPair.first as List<SSP>,
            competitionFilterReset = true
        )
    }
}
