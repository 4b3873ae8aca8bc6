package placement.bidding

import com.draratix.android.sdk.placement.i_2

/**
 * No-op implementation of i_2.
 */
internal class NoOpPlacementDelegate : i_2 {

    /**
     * Every query and load here returns false, and the remaining call does nothing.
     */
    override fun b(placementName: String): Boolean = false

    override suspend fun d(placementName: String, bidResponse: String?): Boolean = false

    override fun a(placementName: String) = Unit

    override suspend fun loadAd(placementName: String): Boolean = false
}
