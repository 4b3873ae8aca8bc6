/*
 * Delegate that does nothing: the availability check and both load calls report false and show
 * returns at once, so no ad ever becomes available through it.
 */
package placement.bidding

import com.draratix.android.sdk.placement.PlacementDelegate

/**
 * No-op implementation of PlacementDelegate.
 */
internal class NoOpPlacementDelegate : PlacementDelegate {

    override fun b(placementName: String): Boolean = false

    override suspend fun d(placementName: String, bidResponse: String?): Boolean = false

    override fun a(placementName: String) = Unit

    override suspend fun loadAd(placementName: String): Boolean = false
}
