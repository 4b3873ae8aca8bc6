/*
 * Turns an auction response into a list of downloadable ads. A bid is kept only if three things
 * hold: the requested ad format supports its markup type, its markup decodes after macro
 * replacement, and the decoded content passes its validity check. Each surviving bid becomes a
 * DownloadAd that carries the request, seat and bid identifiers, the price, the trackers and the
 * bid's replacer for later macro use. Dropped bids leave no trace, so an empty list is a normal
 * result. Output order follows seat order, then bid order within each seat.
 */
package app.ads.load

import ads.config.AdRequestInfo
import ads.config.AdType2
import ads.config.JsonConfig
import ads.config.MacroReplacer
import ads.model.AdData
import ads.model.AdModels
import ads.model.DownloadAd
import com.opera.ads.callback.AdSelector

object AdResponseMapper : AdSelector {
    override fun selectAds(adData: AdData, requestInfo: AdRequestInfo): List<DownloadAd> {
        val result = mutableListOf<DownloadAd>()
        for (seatBid in adData.seatBid) {
            // The same markup-type lookup runs again when the ad is built, and there its result is
            // asserted non-null.
            val filteredBids = seatBid.bid.filter { bid ->
                requestInfo.adFormat.supports(AdType2.fromMarkupType(bid.bidExt.adType))
            }
            for (bidData in filteredBids) {
                // Each bid gets its own replacer. A missing ad id or currency becomes an empty
                // string.
                val macroReplacer = MacroReplacer(adData.requestId, seatBid.seat, adData.bidId, bidData.impId, bidData.adId ?: "", bidData.price, adData.currency ?: "")
                var content: AdModels.AdContent? = null
                try {
                    // Macros are substituted in the raw markup string before JSON decoding, so the
                    // decoded template already holds the replaced values.
                    val template = JsonConfig.json().decodeFromString(AdModels.serializer(), macroReplacer.replaceMacros(bidData.adMarkup))
                    // If the content fails isValid, content is left null, just as after a parse
                    // failure, and the bid is skipped.
                    content = template.content().takeIf { it.isValid() }
                } catch (e: Throwable) {
                    // A bid whose content cannot be parsed is skipped.
                }
                if (content != null) {
                    // The ad id is trimmed and becomes empty when missing, and a missing creative
                    // id or currency becomes an empty string. Each tracker list is expanded with
                    // this bid's replacer, and a null list stays null. A null or empty privacy URL
                    // falls back to the fixed default URL.
                    result.add(
                        DownloadAd(
                            requestInfo = requestInfo,
                            requestId = adData.requestId,
                            auctionId = seatBid.seat,
                            bidId = adData.bidId,
                            impId = bidData.impId,
                            placementId = requestInfo.placementId,
                            priority = bidData.expiration,
                            adId = bidData.adId?.trim().orEmpty(),
                            creativeId = bidData.creativeId ?: "",
                            price = bidData.price,
                            currency = adData.currency ?: "",
                            adType = AdType2.fromMarkupType(bidData.bidExt.adType)!!,
                            width = bidData.width,
                            height = bidData.height,
                            deepLink = bidData.bidExt.deepLink,
                            fallbackUrl = bidData.bidExt.fallbackUrl,
                            asset = bidData.bidExt.omParams?.toVerificationParams(),
                            extraImpressionTrackers = bidData.bidExt.adVisibleTrackers?.expandMacrosInUrls(macroReplacer),
                            extraClickTrackers = bidData.bidExt.adViewableTrackers?.expandMacrosInUrls(macroReplacer),
                            extraTrackingUrls = bidData.bidExt.clickTrackers?.expandMacrosInUrls(macroReplacer),
                            creativeUrl = bidData.bidExt.privacyUrl?.takeIf { it.isNotEmpty() }
                                ?: "https://privacy.adx.example/wta.html?click_id=MDAyMDBjNmQyZDFkMDFkMDlhODAsczEzNTg0OTYyMDQzMTM2LGE5NjI0MjAwMzM0MDE2LG0xMTU5Mzc2NDA2NzUyMCxtMzk3OTk5MzUwOTg4OCxhOWZjYzgyNzFjMmEyODlkLDE5MDM4OGY2LTVlMzAtNGI4YS1hNDkwLTEwY2ExYWQxYWJlMSxISyxARVUsLDMyMHg0ODAsZXAxMzM3NDMwNjI3MTQ4OCwxLTEsQU5EUk9JRCwsLGJhbm5lcixjb20ub3BlcmEuYWRzLmRlbW8sNDllZjE0MTA4MmZkYTM0Yg",
                            videoUrl = bidData.bidExt.adChoiceUrl,
                            mediaUrl = bidData.winUrl,
                            markup = bidData.lossUrl,
                            auctionMacros = macroReplacer,
                            adm = content
                        )
                    )
                }
            }
        }
        return result
    }
}
