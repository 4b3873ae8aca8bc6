package tech.jalvalor.core_sdk.ads

import android.content.Context
import tech.jalvalor.core_sdk.core.AdCallback
import tech.jalvalor.core_sdk.core.AdUnitInfo
import tech.jalvalor.core_sdk.core.CrackleInAppBid
import tech.jalvalor.core_sdk.listener.CrackleAdListener
import tech.jalvalor.core_sdk.ssp.SSP

/**
 * Callback invoked with the bid response during interstitial ad loading.
 * Loads the SSP's interstitial ad via InterstitialAdLoader.
 */
class InterstitialSspLoadCallback(
    private val pairResult: Pair<*, *>,
    private val ssp: SSP,
    private val context: Context,
    private val request: AdUnitInfo,
    private val placementId: String,
    private val listener: CrackleAdListener?,
    private val price: Double,
    private val useBidding: Boolean,
    private val onComplete: () -> Unit,
    private val priority: Int,
    private val timeout: Int,
    private val retries: Int,
    private val loadOnly: Boolean,
    private val adUnitId: String,
    private val maxAds: Int,
    private val config: AdCallback?,
) : (CrackleInAppBid) -> Unit {

    override fun invoke(adResponse: CrackleInAppBid) {
        // The cast is unchecked, so only the List type is verified at runtime. The first list is
        // the device's memory and thread levels, forwarded into the request bundle.
        @Suppress("UNCHECKED_CAST")
        val floorPrices = pairResult.first as List<String>
        // The request id and price come from the bid response, which is also passed whole.
        // scheduleRetry is always true on this path.
        CrackleInterstitialAd.adHelper.loadInterstitialFromSsp(
            ssp, context, request, placementId, listener,
            price, useBidding, onComplete, priority, timeout,
            retries, loadOnly, adUnitId, maxAds, config,
            adResponse.requestId, adResponse.price, adResponse,
            floorPrices, scheduleRetry = true,
        )
    }
}
