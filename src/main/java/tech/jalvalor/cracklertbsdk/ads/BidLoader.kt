/*
 * Builds a native bid request when the ad has a context, decodes the request's data as a
 * BidResponse, and copies its fields onto the ad before handing the ad to
 * CrackleRtbNative.parseBidResponse. Failures reach the ad's listener: a missing context or null
 * data gives noBidResponse, and a decode or copy failure gives invalidBidResponse. Invoking it as
 * a suspend function of a CoroutineScope just calls load.
 */
package tech.jalvalor.cracklertbsdk.ads

import kotlinx.coroutines.CoroutineScope
import tech.jalvalor.cracklertbsdk.AdType
import tech.jalvalor.cracklertbsdk.core.data.network.model.response.BidResponse
import tech.jalvalor.cracklertbsdk.core.data.network.service.ApiRequests
import tech.jalvalor.cracklertbsdk.core.domain.manager.BidRequestManager
import tech.jalvalor.cracklertbsdk.core.domain.utils.AdErrorCodes
import tech.jalvalor.cracklertbsdk.core.domain.utils.AdCacheManager

internal class BidLoader(private val nativeAd: CrackleRtbNative) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = load()

    suspend fun load() {
        val contextRef = nativeAd.context
        val bidRequest = when (contextRef) {
            null -> null
            else -> BidRequestManager.generateBidRequest(
                contextRef,
                nativeAd.adUnitId,
                nativeAd.floorPrice,
                AdType.NATIVE,
                null,
                false
            )
        }
        // A null context leaves bidRequest null, which lands on the same noBidResponse path as
        // null data.
        val responseString = bidRequest?.data as String?

        when (responseString) {
            null -> {
                nativeAd.listener?.onAdLoadFailed(AdErrorCodes.noBidResponse)
                return
            }
        }

        try {

            val bidResponse = ApiRequests.defaultJson.decodeFromString(BidResponse.serializer(), responseString)
            nativeAd.bidResponse = bidResponse
            // Missing fields fall back to an empty string and 0.00, so later code always sees
            // non-null markup and price.
            nativeAd.admMarkup = bidResponse?.adm ?: ""
            nativeAd.price = bidResponse?.price ?: 0.00
            nativeAd.privacyUrl = bidResponse?.impressionTracker
            nativeAd.eventTrackers = bidResponse?.clickTracker
            nativeAd.bidTag = bidResponse?.viewabilityUrl
            nativeAd.logTag = AdCacheManager.extractImpressionId(bidResponse?.impressionTracker ?: "")
            nativeAd.logSection = bidResponse?.demandPartner ?: ""
            // Logging is turned on only when logEnabled is exactly 1; any other value or null
            // turns it off.
            BidRequestManager.enabled.set(bidResponse?.logEnabled == 1)
            // Runs after every field is set, so parsing sees the whole response.
            CrackleRtbNative.parseBidResponse(nativeAd)

        } catch (e: Throwable) {
            nativeAd.listener?.onAdLoadFailed(AdErrorCodes.invalidBidResponse)
        }
    }

}
