package tech.jalvalor.cracklertbsdk.ads

import android.content.Context
import kotlinx.serialization.builtins.ListSerializer
import tech.jalvalor.cracklertbsdk.AdError
import tech.jalvalor.cracklertbsdk.AdType
import tech.jalvalor.cracklertbsdk.core.data.network.model.response.BidResponse
import tech.jalvalor.cracklertbsdk.core.data.network.service.ApiRequests
import tech.jalvalor.cracklertbsdk.core.domain.manager.BidRequestManager
import tech.jalvalor.cracklertbsdk.core.domain.utils.AdErrorCodes

/** The ad formats that CrackleRtbRewardedAd asks an ad unit for. */
object PartnerConstants {
    val REWARDED_AD = AdType.REWARDED
}

/** What one bid request of a full-screen ad needs besides the ad itself. */
data class AdUnitRequest(val context: Context, val floorPrice: Double, val adType: AdType)

class AsyncAdUnitProvider {
    fun getAdUnit(context: Context, floorPrice: Double, adType: AdType) = AdUnitRequest(context, floorPrice, adType)
}

interface CrackleRtbSdkBidLoadListener {
    fun onBidLoaded(bidResponse: BidResponse?)
    fun onBidLoadFailed(adError: AdError?)
}

/**
 * Requests a rewarded bid and hands its markup to the ad's markup load, which parses VAST or
 * prepares the renderer and reports the load once, with the bid's price, currency and expiry.
 */
suspend fun BidRequestManager.loadRewardedAd(
    adUnit: AdUnitRequest,
    ad: CrackleRtbRewardedAd,
    listener: CrackleRtbSdkBidLoadListener
) {
    val jsonString = generateBidRequest(adUnit.context, ad.adUnitId, adUnit.floorPrice, adUnit.adType, null, ad.isTest).data as String?
    if (jsonString == null) {
        listener.onBidLoadFailed(AdErrorCodes.noBidResponse)
        return
    }
    val response = try {
        ApiRequests.defaultJson.decodeFromString(ListSerializer(BidResponse.serializer()), jsonString)[0]
    } catch (_: Throwable) {
        listener.onBidLoadFailed(AdErrorCodes.invalidBidResponse)
        return
    }
    enabled.set(response.logEnabled == 1)
    ad.bidResponse = response
    ad.load(adUnit.context, response.adm ?: "")
}
