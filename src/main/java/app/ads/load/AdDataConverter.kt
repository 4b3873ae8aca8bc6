package app.ads.load

import ads.config.AdRequestInfo
import ads.config.AdType2
import ads.config.MacroReplacer
import ads.model.AdData2
import ads.model.HtmlAdTemplate
import com.opera.ads.callback.AdSelector

object AdDataConverter : AdSelector {

    /**
     * Flattens every seat's bids into templates, keeping seat order and then bid order. Returns an
     * empty list when no bid passes.
     */
    override fun selectAds(
        adData: AdData2,
        requestInfo: AdRequestInfo
    ): List<HtmlAdTemplate> {
        val list = mutableListOf<HtmlAdTemplate>()
        adData.seatBid.forEach { bidRoot ->
            // keep only the bids whose network the request accepts
            val bids = bidRoot.bids.filter {
                // Bids whose network maps to a source type outside the request's filter are
                // dropped.
                val adType = AdType2.AdSourceType.fromString(it.bidExt.network)
                adType in requestInfo.getAdSourceFilter()
            }
            // Bids without a videoUrl are skipped. That URL becomes the templateConfig.
            bids.forEach { bid ->
                bid.bidExt.videoUrl?.let { url ->
                    val adMarkup = bid.adMarkup.orEmpty()
                    // A missing currency or markup becomes an empty string rather than null.
                    val currencySign = adData.currency.orEmpty()
                    // One replacer per bid is shared by all four tracker lists and the expiration,
                    // so they all get the same auction values.
                    val macroReplacer = MacroReplacer(
                        requestId = adData.requestId,
                        seat = bidRoot.seat,
                        bidId = adData.bidId,
                        impId = bid.impId,
                        markup = adMarkup,
                        price = bid.price,
                        currency = currencySign
                    )
                    // adId is trimmed, and a blank one becomes null: " a1 " gives "a1", "  " gives
                    // null.
                    list.add(
                        HtmlAdTemplate(
                            adRequest = requestInfo,
                            requestId = adData.requestId,
                            seat = bidRoot.seat,
                            bidId = adData.bidId,
                            impId = bid.impId,
                            adId = bid.adId?.trim()?.ifEmpty { null },
                            expiration2 = bid.expiration2,
                            adMarkup = adMarkup,
                            creativeId = bid.creativeId.orEmpty(),
                            price = bid.price,
                            currency = currencySign,
                            adProvider = AdType2.AdSourceType.fromString(bid.bidExt.network),
                            imageWidth = bid.width,
                            imageHeight = bid.height,
                            htmlTitle = bid.bidExt.title,
                            renderer = bid.bidExt.markup,
                            creativeUrl = bid.bidExt.creativeUrl?.toVerificationParams(),
                            impressionTrackers = bid.bidExt.impressionTrackers?.let {
                                // Tracker lists keep only http(s) URLs, with macros filled in. A
                                // null list stays null.
                                it.expandMacrosInUrls(
                                    macroReplacer
                                )
                            },
                            trackingUrls = bid.bidExt.trackingUrls?.let {
                                it.expandMacrosInUrls(
                                    macroReplacer
                                )
                            },
                            clickTrackers = bid.bidExt.clickTrackers?.let {
                                it.expandMacrosInUrls(
                                    macroReplacer
                                )
                            },
                            impressionUrls = bid.bidExt.impressionUrl?.let {
                                it.expandMacrosInUrls(
                                    macroReplacer
                                )
                            },
                            tcfConsent = bid.bidExt.height,
                            assetUrl = bid.bidExt.mediaUrl,
                            winUrl = bid.winUrl,
                            lossUrl = bid.lossUrl,
                            macroReplacer = macroReplacer,
                            expiration = macroReplacer.replaceMacros(bid.expiration),
                            templateConfig = url,
                            adWatchConfig = bid.bidExt.price,
                            assetKeys = bid.bidExt.assetBundle
                        )
                    )
                }
            }
        }
        return list
    }
}
