package com.draratix.android.sdk.placement

/** The placement callbacks that the core calls through HYPRPlacementListener. */
interface PlacementListener {
    fun onAdExpired(placementName: String)
    fun onAdCleared(placementName: String)
    fun adImpression(placementName: String)
}
