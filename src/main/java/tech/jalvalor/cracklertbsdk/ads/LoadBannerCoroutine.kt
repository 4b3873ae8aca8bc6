package tech.jalvalor.cracklertbsdk.ads

import tech.jalvalor.cracklertbsdk.core.data.network.model.response.BidResponse
import tech.jalvalor.cracklertbsdk.core.data.network.service.ApiRequests
import tech.jalvalor.cracklertbsdk.core.domain.manager.BidManager2
import tech.jalvalor.cracklertbsdk.core.domain.utils.AdErrorCodes
import tech.jalvalor.cracklertbsdk.core.domain.utils.AdStatsCounter

/**
 * Fetch a bid so that the banner can be rendered
 */
internal suspend fun CrackleRtbBannerView.loadBanner(completion: (BidResponse) -> Unit) {
    dataState = BidManager2.generateBidRequest(
        context,
        adUnitId,
        floorPrice,
        1,
        adSizes
    )
    dataState.data?.let {
        kotlin.runCatching {
            val parse = ApiRequests.logJson.decodeFromString(BidResponse.serializer(), it)
            BidManager2.enabled.set(parse.logEnabled == 1)
            adm = parse.adm
            if (adm.contains("<VAST")) {
                isHtmlAd.set(false)
            } else {
                isHtmlAd.set(true)
            }
            completion(parse)
            AdStatsCounter.parseTrackers(parse.impressionTracker)
                .also { impressionUrl ->
                    impressionTracker = impressionUrl
                    demandPartner = parse.demandPartner
                }
        }.onFailure {
            listener?.onAdLoadFailed(AdErrorCodes.PARSE_ERROR)
        }
    } ?: listener?.onAdLoadFailed(AdErrorCodes.NO_DATA)
}
