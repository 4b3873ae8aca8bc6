package tech.jalvalor.core_sdk.ads

import tech.jalvalor.core_sdk.core.AdFormat2
import android.content.Context
import tech.jalvalor.core_sdk.AdsError
import tech.jalvalor.core_sdk.core.AdUnitInfo
import tech.jalvalor.core_sdk.core.CrackleInAppBid
import tech.jalvalor.core_sdk.listener.CrackleAdViewAdListener

/**
 * Runs the ad view load with the received bid and the stored error.
 */
internal class AdViewLoadSuccessHandler(
    private val context: Context,
    private val adUnits: List<AdFormat2>,
    private val adData: AdUnitInfo,
    private val adUnitId: String,
    private val adViewListener: CrackleAdViewAdListener?,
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
     * construction. Both reach loadAdFromSspMap.
     */
    override fun invoke(adResponse: CrackleInAppBid) {
        CrackleAdLoader.requestHelper.loadAdFromSspMap(
            context,
            adUnits,
            adData,
            adUnitId,
            adViewListener,
            price,
            flag,
            onComplete,
            width,
            height,
            adResponse,
            true,
            error,
            retryCount
        )
    }
}
