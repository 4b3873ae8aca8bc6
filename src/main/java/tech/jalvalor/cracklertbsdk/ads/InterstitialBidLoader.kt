/*
 * Obtains the interstitial bid JSON from BidRequestManager.generateBidRequest, decodes it as a
 * list of BidResponse and uses only the first entry to fill the ad's markup, logging fields and
 * caching flag. The markup then picks the path: VAST markup waits on ad.vastFlowJob, and anything
 * else goes to loadStatic. The listener hears noBidResponse when no JSON comes back and
 * invalidBidResponse when decoding or a later step throws.
 */
package tech.jalvalor.cracklertbsdk.ads

import android.content.Context
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.jsonPrimitive
import tech.jalvalor.cracklertbsdk.core.data.network.model.response.BidResponse
import tech.jalvalor.cracklertbsdk.core.data.network.service.ApiRequests
import tech.jalvalor.cracklertbsdk.AdType
import tech.jalvalor.cracklertbsdk.core.domain.manager.BidRequestManager
import tech.jalvalor.cracklertbsdk.core.domain.utils.AdErrorCodes
import tech.jalvalor.cracklertbsdk.core.domain.utils.AdCacheManager

internal suspend fun loadInterstitialBid(context: Context, ad: CrackleRtbInterstitialAd, price: Double) {
    val jsonString = BidRequestManager.generateBidRequest(context, ad.adUnitId, price, AdType.INTERSTITIAL, null, ad.isTest).data as String?
    if (jsonString == null) {
        ad.listener?.onAdLoadFailed(AdErrorCodes.noBidResponse)
    } else {
        try {
            // An empty array makes [0] throw, which ends as invalidBidResponse.
            val response  =  ApiRequests.defaultJson.decodeFromString(ListSerializer(BidResponse.serializer()), jsonString)[0]
            ad.bidResponse = response
            ad.adMarkup = response.adm ?: ""
            // Sets the logging flag shared through BidRequestManager from each new response.
            BidRequestManager.enabled.set(ad.bidResponse?.logEnabled == 1)
            ad.logExtra = ad.bidResponse?.demandPartner ?: ""
            ad.logKey = AdCacheManager.extractImpressionId(ad.bidResponse?.impressionTracker ?: "")
            try {
                val customParams = ad.bidResponse?.customParams
                if (customParams != null) {
                    // A storage size of zero disables offline asset caching
                    val value  =  customParams["offline_ad_storage_size"]
                    if (value != null && value.jsonPrimitive.intOrNull == 0) {
                        ad.cachingEnabled.set(false)
                    }
                }
            } catch (_: Throwable) {
                // A value that is not a JSON primitive makes jsonPrimitive throw, so a malformed
                // setting also turns caching off.
                ad.cachingEnabled.set(false)
            }

            if (ad.adMarkup.contains("<VAST")) {
                // launch returns at once, so this function completes before the VAST job is
                // awaited, and the new scope is not cancelled with the caller; a null vastFlowJob
                // means nothing more happens here.
                CoroutineScope(Dispatchers.IO).launch { ad.vastFlowJob?.await() }
            } else {
                ad.isNonVast.set(false)
                ad.loadStatic()
            }
        } catch (_: Throwable) {
            ad.listener?.onAdLoadFailed(AdErrorCodes.invalidBidResponse)
        }
    }
}
