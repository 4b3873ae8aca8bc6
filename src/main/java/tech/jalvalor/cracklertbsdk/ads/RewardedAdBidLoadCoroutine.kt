/*
 * Turns a bid response into rewarded-ad state and picks how the creative loads. A missing bid
 * reports NO_BID. Any failure while decoding or applying the response reports PARSE_FAILED. VAST
 * markup is parsed in the background, and any other markup is preloaded as HTML.
 */
package tech.jalvalor.cracklertbsdk.ads

import android.content.Context
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.jsonPrimitive
import tech.jalvalor.cracklertbsdk.core.data.network.model.response.BidResponse
import tech.jalvalor.cracklertbsdk.core.data.network.service.ApiRequests
import tech.jalvalor.cracklertbsdk.core.domain.manager.BidManager2
import tech.jalvalor.cracklertbsdk.core.domain.utils.AdErrorCodes
import tech.jalvalor.cracklertbsdk.core.domain.utils.AdStatsCounter

// Requests a bid and prepares the rewarded ad from the returned bid response.
internal suspend fun CrackleRtbRewardedAd.loadBid(context: Context, floorPrice: Double) {
    val bidResult = BidManager2.generateBidRequest(context, adUnitId, floorPrice, 3, null)
    val bidJson = bidResult.data
    if (bidJson != null) {
        try {
            val response = ApiRequests.logJson.decodeFromString(BidResponse.serializer(), bidJson)
            adBidResponse = response
            adMarkup = response.adm ?: ""
            // Logging is turned on only when logEnabled is exactly 1.
            BidManager2.enabled.set(response.logEnabled == 1)
            analyticsAdInfo = response.demandPartner ?: ""
            analyticsImpTracker = AdStatsCounter.resolveLogTag(response.impressionTracker ?: "")
            try {
                val custom = adBidResponse?.customParams
                if (custom != null) {
                    val storageSize = custom["offline_ad_storage_size"]?.jsonPrimitive?.intOrNull
                    // Only an explicit integer 0 turns native caching off. A missing or
                    // non-integer value leaves caching as it is.
                    if (storageSize != null && storageSize == 0) {
                        cacheAndUseNative.set(false)
                    }
                }
            } catch (ignored: Throwable) {
                // An unreadable custom parameter, such as a non-primitive value, also turns
                // caching off.
                cacheAndUseNative.set(false)
            }
            if (adMarkup.contains("<VAST")) {
                // The parse runs in its own scope and is not awaited. loadBid returns first, and
                // parse errors are not caught here.
                CoroutineScope(Dispatchers.IO).launch { this@loadBid.parseVast() }
            } else {
                useVideoCache.set(false)
                this@loadBid.preloadHtml()
            }
        } catch (t: Throwable) {
            adListener?.onAdLoadFailed(AdErrorCodes.PARSE_FAILED)
        }
    } else {
        adListener?.onAdLoadFailed(AdErrorCodes.NO_BID)
    }
}
