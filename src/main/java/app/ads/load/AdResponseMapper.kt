package app.ads.load

import ads.config.AdRequestInfo
import ads.config.AdType2
import ads.config.JsonConfig
import ads.config.MacroReplacer
import ads.model.AdData2
import ads.model.AdModels
import ads.model.DownloadAd
import com.opera.ads.callback.AdSelector

/**
 * Only bids whose network is among the request's supported types become ads. Within that, output
 * order follows seat bids, then their bids.
 */
object AdResponseMapper : AdSelector {
    override fun selectAds(adData: AdData2, requestInfo: AdRequestInfo): List<DownloadAd> {
        val result = mutableListOf<DownloadAd>()
        for (seatBid in adData.seatBid) {
            val filteredBids = seatBid.bids.filter { bid ->
                requestInfo.supportedTypes().includes(AdType2.AdSourceType.fromValue(bid.bidExt.network))
            }
            for (bidData in filteredBids) {
                // Each bid gets its own replacer. A missing markup or currency becomes an empty
                // string.
                val macroReplacer = MacroReplacer(adData.requestId, seatBid.seat, adData.bidId, bidData.impId, bidData.adMarkup ?: "", bidData.price, adData.currency ?: "")
                var content: AdModels.AdContent? = null
                try {
                    // Macros are replaced before decoding, so the template is parsed with this
                    // bid's values filled in.
                    val template = JsonConfig.json().decodeFromString(AdModels.serializer(), macroReplacer.replaceMacros(bidData.expiration))
                    // Content that fails isValid() is treated the same as a parse failure.
                    content = template.content().takeIf { it.isValid() }
                } catch (e: Throwable) {
                    // A bid whose content cannot be parsed is skipped.
                }
                // A bid without usable content is dropped silently. If every bid fails, the result
                // is an empty list rather than an error.
                if (content != null) {
                    result.add(
                        DownloadAd(
                            request = requestInfo,
                            requestId = adData.requestId,
                            seat = seatBid.seat,
                            bidId = adData.bidId,
                            impId = bidData.impId,
                            adId = bidData.adId?.trim()?.takeIf { it.isNotEmpty() },
                            expiration2 = bidData.expiration2,
                            expiration = bidData.adMarkup ?: "",
                            creativeId = bidData.creativeId ?: "",
                            price = bidData.price,
                            currency = adData.currency ?: "",
                            network = AdType2.AdSourceType.fromValue(bidData.bidExt.network),
                            width = bidData.width,
                            height = bidData.height,
                            title = bidData.bidExt.title,
                            markup = bidData.bidExt.markup,
                            mediaUrl = bidData.bidExt.creativeUrl?.toVerificationParams(),
                            verificationParams = bidData.bidExt.trackingUrls?.let { UrlMacroFilter.expandMacrosInUrls(it, macroReplacer) },
                            clickUrl = bidData.bidExt.clickTrackers?.let { UrlMacroFilter.expandMacrosInUrls(it, macroReplacer) },
                            adm = bidData.bidExt.impressionUrl?.let { UrlMacroFilter.expandMacrosInUrls(it, macroReplacer) },
                            cta = bidData.bidExt.clickTrackerFallBack?.takeIf { it.isNotEmpty() }
                                ?: "https://privacy.adx.example/wta.html?click_id=MDAyMDBjNmQyZDFkMDFkMDlhODAsczEzNTg0OTYyMDQzMTM2LGE5NjI0MjAwMzM0MDE2LG0xMTU5Mzc2NDA2NzUyMCxtMzk3OTk5MzUwOTg4OCxhOWZjYzgyNzFjMmEyODlkLDE5MDM4OGY2LTVlMzAtNGI4YS1hNDkwLTEwY2ExYWQxYWJlMSxISyxARVUsLDMyMHg0ODAsZXAxMzM3NDMwNjI3MTQ4OCwxLTEsQU5EUk9JRCwsLGJhbm5lcixjb20ub3BlcmEuYWRzLmRlbW8sNDllZjE0MTA4MmZkYTM0Yg",
                            trackingUrls = bidData.bidExt.mediaUrl,
                            win = bidData.winUrl,
                            loss = bidData.lossUrl,
                            macroReplacer = macroReplacer,
                            adContent = content
                        )
                    )
                }
            }
        }
        return result
    }
}
