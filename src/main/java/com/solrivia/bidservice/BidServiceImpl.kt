/*
 * Implements BidService by building a fresh request, then either pairing it with a cached response
 * for the ad formats or calling the web service. The cache is bypassed when the placement eCPM is
 * above the stored bid floor, or when an eCPM exists but no floor is stored. A fresh success is
 * cached with the eCPM saved as the new floor, and successes are reported to BidSuccessLogHolder.
 */
package com.solrivia.bidservice

import com.solrivia.bidservice.openrtb.BidResult
import com.solrivia.bidservice.openrtb.BidSuccess
import com.solrivia.bidservice.openrtb.BidWebService
import com.solrivia.bidservice.openrtb.request.BidRequest
import com.solrivia.mobile.getEcpmFromPlacement
import com.solrivia.mobile.logservice.bidSuccessLogHolder.BidSuccessLogHolder

internal class BidServiceImpl(
    private val bidWebService: BidWebService,
    private val appDataService: AppDataService,
    private val deviceDataService: DeviceDataService,
    private val responseCache: ResponseCache,
    private val bidSuccessLogHolder: BidSuccessLogHolder
) : BidService {
    override suspend fun getBid(bidParams: BidParams, useCache: Boolean): BidResult {
        val appData = appDataService.getAppData()
        val deviceData = deviceDataService.getDeviceData()
        // Built before the cache check, because a cache hit still pairs the cached response with
        // this new request.
        val request = BidRequest.build(
            bidParams = bidParams,
            appData = appData,
            deviceData = deviceData
        )

        val previousResponseBidFloor = responseCache.getLastBidFloor(bidParams.adFormats)
        val ecpmFromPlacement = getEcpmFromPlacement(placement = bidParams.impTagId)
        // Example: floor 1.0 and eCPM 2.0 skip the cache; floor 2.0 and eCPM 1.0 allow it; a null
        // eCPM always allows it.
        val shouldNotCache = previousResponseBidFloor == null && ecpmFromPlacement != null
            || previousResponseBidFloor != null && ecpmFromPlacement != null && previousResponseBidFloor < ecpmFromPlacement

        // Set before either return path, so the holder sees the params on cache hits and on
        // network calls.
        bidSuccessLogHolder.bidParams = bidParams
        if (useCache && !shouldNotCache) {
            responseCache.get(bidParams.adFormats)?.let { response ->
                val result = BidSuccess(bidRequest = request, bidResponse = response)
                bidSuccessLogHolder.setBidSuccess(bidParams.impTagId.orEmpty(), bidParams.adFormats.first(), result)
                return result
            }
        }

        val result = bidWebService.getBid(request, bidParams.requestTimeoutMs)

        if (useCache && result is BidSuccess) {
            // The cache is read by the whole adFormats list but written under this one format:
            // VAST when both request and response are video, INTERSTITIAL for interstitials, else
            // the first format.
            val adFormat = when {
                bidParams.isVideo() && result.bidResponse.isVideo -> AdFormat.VAST
                bidParams.isInterstitial() -> AdFormat.INTERSTITIAL
                else -> bidParams.adFormats.firstOrNull()
            }

            responseCache.put(adFormat, result.bidResponse)
            // The stored floor makes a later call with a higher placement eCPM bypass this cached
            // response.
            if (ecpmFromPlacement != null) {
                responseCache.setLastBidFloor(adFormat, ecpmFromPlacement)
            }
            bidParams.adFormats.firstOrNull()?.let { firstFormat ->
                bidSuccessLogHolder.setBidSuccess(bidParams.impTagId.orEmpty(), firstFormat, result)
            }
        }

        return result
    }
}
