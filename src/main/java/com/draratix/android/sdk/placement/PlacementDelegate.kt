package com.draratix.android.sdk.placement

/** What a placement asks of the SDK: availability (b), show (a) and loading, by placement name. */
interface PlacementDelegate {
    fun b(placementName: String): Boolean
    fun a(placementName: String)
    suspend fun loadAd(placementName: String): Boolean
    suspend fun d(placementName: String, bidResponse: String?): Boolean = loadAd(placementName)
}
