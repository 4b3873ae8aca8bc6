package app.ads.load

import ads.config.AdRequestInfo
import ads.config.AdType2
import ads.config.MacroReplacer
import ads.model.AdData
import ads.model.HtmlAdTemplate
import com.opera.ads.callback.AdSelector

object AdDataConverter : AdSelector {

    /**
     * Flattens every seat's bids into templates, keeping seat order and then bid order. Returns an
     * empty list when no bid passes.
     */
    override fun selectAds(
        adData: AdData,
        requestInfo: AdRequestInfo
    ): List<HtmlAdTemplate> {
        val list = mutableListOf<HtmlAdTemplate>()
        adData.seatBid.forEach { bidRoot ->
            // keep only the bids whose network the request accepts
            val bids = bidRoot.bid.filter {
                // Bids whose markup type maps to a source type outside the request's format are
                // dropped.
                requestInfo.adFormat.supports(AdType2.fromMarkupType(it.bidExt.adType))
            }
            // Bids without a template config are skipped.
            bids.forEach { bid ->
                bid.bidExt.templateConfig?.let { config ->
                    val adMarkup = bid.adMarkup
                    // A missing currency becomes an empty string rather than null.
                    val currencySign = adData.currency.orEmpty()
                    // One replacer per bid is shared by all four tracker lists and the markup,
                    // so they all get the same auction values.
                    val macroReplacer = MacroReplacer(
                        adData.requestId,
                        bidRoot.seat,
                        adData.bidId,
                        bid.impId,
                        bid.adId,
                        bid.price,
                        currencySign
                    )
                    // adId is trimmed: " a1 " gives "a1".
                    list.add(
                        HtmlAdTemplate(
                            requestInfo = requestInfo,
                            requestId = adData.requestId,
                            placementId = requestInfo.placementId,
                            bidId = adData.bidId,
                            impId = bid.impId,
                            network = bid.bundle,
                            timeoutSeconds = bid.expiration,
                            adId = bid.adId?.trim().orEmpty(),
                            creativeId = bid.creativeId.orEmpty(),
                            price = bid.price,
                            currency = currencySign,
                            adType = AdType2.fromMarkupType(bid.bidExt.adType)!!,
                            width = bid.width,
                            height = bid.height,
                            deepLink = bid.bidExt.deepLink,
                            fallbackUrl = bid.bidExt.fallbackUrl,
                            asset = bid.bidExt.omParams?.toVerificationParams(),
                            // Tracker lists keep only http(s) URLs, with macros filled in. A null
                            // list stays null.
                            assets = bid.bidExt.adLoadTrackers?.expandMacrosInUrls(macroReplacer),
                            clickTrackers = bid.bidExt.adVisibleTrackers?.expandMacrosInUrls(macroReplacer),
                            impressionTrackers = bid.bidExt.adViewableTrackers?.expandMacrosInUrls(macroReplacer),
                            trackingUrls = bid.bidExt.clickTrackers?.expandMacrosInUrls(macroReplacer),
                            mediaUrl = bid.bidExt.adChoiceUrl,
                            videoUrl = bid.bidExt.privacyUrl,
                            auctionMacros = macroReplacer,
                            admHtml = macroReplacer.replaceMacros(adMarkup),
                            templateConfig = config,
                            renderConfig = bid.bidExt.rewarded,
                            statusBarHeight = bid.bidExt.refreshInterval,
                        )
                    )
                }
            }
        }
        return list
    }
}
