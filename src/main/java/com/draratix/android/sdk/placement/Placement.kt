/*
 * Offers each load both as a suspend call that returns a Boolean and as a callback form, with or
 * without a bid response.
 */
package com.draratix.android.sdk.placement

/** An ad placement as the app sees it. */
interface Placement {
    val type: PlacementType
    val name: String
    val isAdAvailable: Boolean
    suspend fun loadAd(): Boolean
    suspend fun loadAd(bidResponse: String): Boolean
    fun loadAd(listener: DraraTixLoadAdListener)
    fun loadAd(bidResponse: String, listener: DraraTixLoadAdListener)
    fun showAd(listener: DraraTixShowListener)
    /**
     * The listener is nullable.
     */
    fun setPlacementExpiryListener(listener: DraraTixPlacementExpiryListener?)
}
