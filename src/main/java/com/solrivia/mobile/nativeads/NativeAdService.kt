/*
 * Asks the bid service for a native-format bid, using per-call load params and stored credentials.
 * The winning bid becomes NativeAdData. It is accepted only if its price meets the placement's
 * floor including fee. Bid errors pass through. Unparseable markup yields "Invalid response" and a
 * low price yields "no fill".
 */
package com.solrivia.mobile.nativeads

import com.solrivia.bidservice.AdFormat
import com.solrivia.bidservice.BidParams
import com.solrivia.bidservice.BidService
import com.solrivia.bidservice.openrtb.BidFailure
import com.solrivia.bidservice.openrtb.BidSuccess
import com.solrivia.mobile.LoadParams
import com.solrivia.mobile.credentialsHolder.CredentialsHolder
import com.solrivia.mobile.getBidFloorIncludingFee
import com.solrivia.mobile.isActualPriceSatisfiesBidFloor

internal class NativeAdService(
    private val bidService: BidService,
    private val credentialsHolder: CredentialsHolder
) {

    suspend fun load(loadParams: LoadParams): NativeAdServiceResult {
        // May be null. Every credential-derived request field is then null too.
        val credentialsResponse = credentialsHolder.credentialsResponse
        val nativeConfig = credentialsResponse?.nativeConfig
        // Runs on every load that has a native config, before the request is built.
        nativeConfig?.applyLoadTimeoutMs()
        // The placement name doubles as the imp tag id. A non-null testMode in loadParams
        // overrides the credentials' value.
        val bidParams = BidParams(
            adFormats = listOf(AdFormat.NATIVE),
            publisherId = nativeConfig?.publisherId,
            bidFloor = loadParams.bidFloor,
            impTagId = loadParams.placementName,
            countryAlpha3 = credentialsResponse?.countryAlpha3,
            ip = credentialsResponse?.ip,
            ext = nativeConfig?.openRtbExt,
            requestTimeoutMs = nativeConfig?.requestTimeoutMs,
            privacyParams = loadParams.privacyParams?.toRequestPrivacyParams(),
            testMode = loadParams.testMode ?: credentialsResponse?.testMode,
            testCreativeId = loadParams.testCreativeId,
            userId = loadParams.userId
        )
        // Only the exact value 1 enables the floor cache; null credentials or any other value
        // disable it.
        val useCache = credentialsResponse?.useBidFloorCache == 1
        val bidResult = bidService.getBid(bidParams, useCache)
        return when (bidResult) {
            is BidFailure -> NativeAdServiceFailure(bidResult.error)
            is BidSuccess -> {
                val nativeAdData = NativeAdData.build(bidResult.bidResponse)
                if (nativeAdData != null) {
                    // Markup is parsed before the price check, so a bad response reports "Invalid
                    // response" even if underpriced. The floor here comes from config for this
                    // placement, not from loadParams.bidFloor.
                    if (bidResult.bidResponse.isActualPriceSatisfiesBidFloor(
                            nativeConfig?.getBidFloorIncludingFee(loadParams.placementName)
                        )) {
                        NativeAdServiceSuccess(loadParams, bidResult.bidResponse, nativeAdData)
                    } else {
                        NativeAdServiceFailure("no fill")
                    }
                } else {
                    NativeAdServiceFailure("Invalid response")
                }
            }
        }
    }
}
