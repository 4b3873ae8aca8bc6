package tech.jalvalor.core_sdk.ads

import tech.jalvalor.core_sdk.core.AdFormat2
import android.content.Context
import tech.jalvalor.core_sdk.AdsError
import tech.jalvalor.core_sdk.core.AdUnitInfo
import tech.jalvalor.core_sdk.core.CrackleInAppBid
import tech.jalvalor.core_sdk.listener.CrackleAdViewAdListener

/**
 * On error, runs the ad view load again with the stored bid and the error.
 */
internal class AdViewLoadErrorRetry(
    private val context: Context,
    private val adUnits: List<AdFormat2>,
    private val adData: AdUnitInfo,
    private val adRequestId: String,
    private val adViewListener: CrackleAdViewAdListener?,
    private val price: Double,
    private val flag: Boolean,
    private val onComplete: () -> Unit,
    private val attempt: Int,
    private val sspsIndex: Int,
    private val adResponse: CrackleInAppBid,
    private val retryCount: Int
) : (AdsError) -> Unit {

    /**
     * The incoming error is passed on to loadAdFromSspMap. The bid captured at construction is
     * reused, so the retry works with the same bid instead of the one from any later response.
     */
    override fun invoke(error: AdsError) {
        CrackleAdLoader.requestHelper.loadAdFromSspMap(
            context,
            adUnits,
            adData,
            adRequestId,
            adViewListener,
            price,
            flag,
            onComplete,
            attempt,
            sspsIndex,
            adResponse,
            true,
            error,
            retryCount
        )
    }
}
