package tech.jalvalor.ads

import android.content.Context
import tech.jalvalor.core_sdk.core.AdFormat2
import tech.jalvalor.core_sdk.core.CrackleAdManager
import tech.jalvalor.core_sdk.listener.CrackleAdListener
import tech.jalvalor.core_sdk.network.ApiClient
import tech.jalvalor.cracklertbsdk.ads.CrackleRtbInterstitialAd
import tech.jalvalor.cracklertbsdk.ads.CrackleRtbRewardedAd

/**
 * Fetches ad markup from [url] and loads it into a Crackle RTB ad object.
 * Reports a load failure to [listener] when the markup is missing, too short or the request fails.
 */
internal suspend fun ZZS13.loadRtbAd(
    url: String,
    listener: CrackleAdListener,
    adFormat: AdFormat2,
    context: Context,
    bidPrice: Double,
    adData: Any?,
    loadTime: Int,
    adapterName: String,
    onPriceResolved: (Double) -> Unit,
) {
    // Any throw here (request failure, or response data that is not a String) is reported by
    // onFailure and then falls through to the failure callback below.
    runCatching {
        val response = ApiClient.request(url, "GET", null, null, null)
        // Markup of 500 characters or fewer is treated the same as no markup and ends in
        // onAdFailedToLoad.
        val xml = response.data as String?
        if (xml != null && xml.length > 500) {
            when (adFormat) {
                is AdFormat2.I, is AdFormat2.AO -> {
                    CrackleRtbInterstitialAd().also {
                        // The listener is assigned before load so that callbacks raised during
                        // load have somewhere to go.
                        it.listener = RtbInterstitialListener(
                            crackleAdListener   = listener,
                            bid                 = bidPrice,
                            ctx                 = context,
                            adapter             = this,
                            adFormat            = adFormat,
                            rtbAd               = it,
                            data                = adData,
                            sessionLoadTime     = loadTime,
                            adapterName         = adapterName,
                            onPriceResolved     = onPriceResolved
                        )
                        it.load(context, xml)
                    }
                }

                is AdFormat2.R, is AdFormat2.RI -> {
                    CrackleRtbRewardedAd().also {
                        it.listener = RtbRewardedListener(
                            crackleAdListener   = listener,
                            bid                 = bidPrice,
                            ctx                 = context,
                            adapter             = this,
                            adFormat            = adFormat,
                            rtbAd               = it,
                            data                = adData,
                            sessionLoadTime     = loadTime,
                            adapterName         = adapterName,
                            onPriceResolved     = onPriceResolved
                        )
                        it.load(context, xml)
                    }
                }

                else -> listener.onAdFailedToLoad(internalErrorMsg)
            }
            // Skips the final failure callback. The else branch has already reported its own
            // failure, so each call reports at most one failure.
            return
        }
    }.onFailure {
        CrackleAdManager.reportSspException(
            "${it.stackTraceToString()}",
            "ssp=s13&core=1.2.3&sv=$sdkVersion&av=1.2.3.0"
        )
    }
    // Reached on exception, on null markup or on markup of 500 characters or fewer.
    listener.onAdFailedToLoad(internalErrorMsg)
}
