/*
 * Abstracts a cache of bid responses and last bid floors keyed by ad format. Reads take a list of
 * formats, and get suspends, so it needs a coroutine.
 */
package com.solrivia.bidservice

import com.solrivia.bidservice.openrtb.response.BidResponse

interface ResponseCache {
    fun put(adFormat: AdFormat?, bidResponse: BidResponse)
    suspend fun get(adFormats: List<AdFormat>): BidResponse?
    fun setLastBidFloor(adFormat: AdFormat?, bidFloor: Double)
    fun getLastBidFloor(adFormats: List<AdFormat>): Double?
    fun remove(adFormats: List<AdFormat>)
    fun subscribeOnExpiration(adFormats: List<AdFormat>, subscriber: (AdFormat) -> Unit)

    companion object {
        const val AD_EXPIRY_TIMEOUT: Long = 60_000
    }
}
