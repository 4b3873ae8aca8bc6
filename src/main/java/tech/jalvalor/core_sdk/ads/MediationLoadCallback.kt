/*
 * Bridges the bid step of an app-open load to the SSP load step. It holds every argument
 * loadFromSsp needs except the bid data. Once the CrackleInAppBid response arrives, it fills in
 * the request id, response price and the response itself, then continues with bidding enabled. Of
 * the two captured mapper lists, only the first is forwarded; the second is not read here.
 */
package tech.jalvalor.core_sdk.ads

import android.content.Context
import tech.jalvalor.core_sdk.core.AdCallback
import tech.jalvalor.core_sdk.core.AdUnitInfo
import tech.jalvalor.core_sdk.core.CrackleInAppBid
import tech.jalvalor.core_sdk.listener.CrackleAdListener
import tech.jalvalor.core_sdk.ssp.SSP

/**
 * Continues the app-open load through [ssp] once the bid response is available,
 * passing along the first list of [adsPair].
 */
internal class MediationLoadCallback(
    private val adsPair: Pair<List<AdsTypes.AdsMapper>, List<AdsTypes.AdsMapper>>,
    private val ssp: SSP,
    private val context: Context,
    private val adUnit: AdUnitInfo,
    private val adUnitId: String,
    private val listener: CrackleAdListener,
    private val price: Double,
    private val isBidding: Boolean,
    private val onComplete: () -> Unit,
    private val retryCount: Int,
    private val maxRetries: Int,
    private val delayMillis: Int,
    private val loaded: Boolean,
    private val mediationTag: String,
    private val priority: Int,
    private val callback: AdCallback,
) : (CrackleInAppBid) -> Unit {
    /**
     * The request id for the SSP load comes from the response rather than from this object, so it
     * follows whatever id the bid step produced.
     */
    override fun invoke(getAdResponse: CrackleInAppBid) {
        // Both prices go through: price is the one captured at construction, and price1 is the
        // response's price.
        CrackleAppOpenAd.adLoader.loadFromSsp(
            ssp = ssp,
            context = context,
            adUnit = adUnit,
            adUnitId = adUnitId,
            listener = listener,
            price = price,
            isBidding = isBidding,
            onComplete = onComplete,
            retryCount = retryCount,
            maxRetries = maxRetries,
            delayMillis = delayMillis,
            loaded = loaded,
            mediationTag = mediationTag,
            priority = priority,
            callback = callback,
            requestId = getAdResponse.requestId,
            price1 = getAdResponse.price,
            getAdResponse = getAdResponse,
            sspList = adsPair.first,
            tryBidding = true,
        )
    }
}
