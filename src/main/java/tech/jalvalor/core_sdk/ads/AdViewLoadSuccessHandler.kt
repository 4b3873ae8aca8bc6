package tech.jalvalor.core_sdk.ads

import android.content.Context
import tech.jalvalor.core_sdk.AdsError
import tech.jalvalor.core_sdk.core.AdUnitInfo
import tech.jalvalor.core_sdk.core.CrackleInAppBid
import tech.jalvalor.core_sdk.listener.CrackleAdViewAdListener
import tech.jalvalor.core_sdk.ssp.SSP

/**
 * Runs the ad view load with the received bid and the stored error.
 */
internal class AdViewLoadSuccessHandler(
    private val context: Context,
    private val adUnits: List<SSP>,
    private val adData: AdUnitInfo,
    private val adUnitId: String,
    private val adViewListener: CrackleAdViewAdListener,
    private val price: Double,
    private val flag: Boolean,
    private val onComplete: () -> Unit,
    private val width: Int,
    private val height: Int,
    private val error: AdsError,
    private val retryCount: Int
) : (CrackleInAppBid) -> Unit {

    /**
     * The reverse of the error retry: here the bid arrives at call time and the error is fixed at
     * construction. Both reach loadSspsInOrder.
     */
    override fun invoke(adResponse: CrackleInAppBid) {
        CrackleAdLoader.requestHelper.loadSspsInOrder(
            context = context,
            adUnits = adUnits,
            adData = adData,
            adUnitId = adUnitId,
            adViewListener = adViewListener,
            resultCpm = price,
            cachingAllowed = flag,
            showCallback = onComplete,
            floorPrice = width,
            priceGranularity = height,
            startTime = adResponse,
            competitionFilterVisible = true,
            callback = error,
            id = retryCount
        )
    }
}
