/*
 * Fetches one bid for a banner and feeds it back into the CrackleRtbBannerView. It stores the
 * markup, picks HTML or VAST rendering, hands the parsed bid to the caller's completion and then
 * records the impression id and demand partner used in error logs.
 */
package tech.jalvalor.cracklertbsdk.ads

import tech.jalvalor.cracklertbsdk.core.data.network.model.response.BidResponse
import tech.jalvalor.cracklertbsdk.core.data.network.service.ApiRequests
import kotlinx.serialization.builtins.ListSerializer
import tech.jalvalor.cracklertbsdk.AdType
import tech.jalvalor.cracklertbsdk.core.domain.manager.BidRequestManager
import tech.jalvalor.cracklertbsdk.core.domain.utils.AdErrorCodes
import tech.jalvalor.cracklertbsdk.core.domain.utils.AdCacheManager
import tech.jalvalor.cracklertbsdk.network.DataState

/**
 * Fetch a bid so that the banner can be rendered
 */
internal suspend fun CrackleRtbBannerView.loadBanner(completion: (BidResponse) -> Unit) {
    @Suppress("UNCHECKED_CAST")
    dataState = BidRequestManager.generateBidRequest(
        context,
        adUnitId,
        floorPrice,
        AdType.BANNER,
        adSizes,
        isTest
    ) as DataState<String>
    // The elvis fires only when no response data came back. A parse failure, an empty list or a
    // throw from completion is caught by runCatching and reported as invalidBidResponse instead.
    dataState.data?.let {
        kotlin.runCatching {
            // The server answers with a list of bids: the first is taken.
            val parse = ApiRequests.defaultJson.decodeFromString(ListSerializer(BidResponse.serializer()), it)[0]
            // Sets a shared logging flag from this bid: only a value of exactly 1 enables it.
            BidRequestManager.enabled.set(parse.logEnabled == 1)
            adm = parse.adm ?: ""
            if (adm.contains("<VAST")) {
                isHtmlAd.set(false)
            } else {
                isHtmlAd.set(true)
            }
            completion(parse)
            AdCacheManager.extractImpressionId(parse.impressionTracker ?: "")
                .also { impressionUrl ->
                    impressionTracker = impressionUrl
                    demandPartner = parse.demandPartner ?: ""
                }
        }.onFailure {
            listener?.onAdLoadFailed(AdErrorCodes.invalidBidResponse)
        }
    } ?: listener?.onAdLoadFailed(AdErrorCodes.noBidResponse)
}
