/*
 * Adapts an app-open ad load failure into a call to AppOpenAdLoader.loadIfSlotAvailable, so a
 * failed load hands control back to that loader. The call uses the fifteen values captured at
 * construction, and the instance holds no mutable state.
 */
package tech.jalvalor.core_sdk.ads

import android.content.Context
import tech.jalvalor.core_sdk.AdsError
import tech.jalvalor.core_sdk.core.AdCallback
import tech.jalvalor.core_sdk.core.CrackleInAppBid
import tech.jalvalor.core_sdk.core.AdUnitInfo

/** Load failure → AppOpenAdLoader.loadIfSlotAvailable. */
class AppOpenFailureHandler(
    private val context: Context,
    private val request: AdUnitInfo,
    private val adUnitId: String,
    private val enabled: Boolean,
    private val floorPrice: Double,
    private val debug: Boolean,
    private val callback: () -> Unit,
    private val priority: Int,
    private val adCount: Int,
    private val timeout: Int,
    private val params: CrackleInAppBid,
    private val flag: Boolean,
    private val placementId: String,
    private val index: Int,
    private val callbacks: AdCallback?
) : (AdsError) -> Unit {
    override fun invoke(@Suppress("UNUSED_PARAMETER") error: AdsError) {
        // Arguments are positional and follow constructor order, so swapping two same-typed
        // constructor parameters, such as the Ints or Booleans, would silently swap values. The
        // nullable callbacks reaches the loader unchanged.
        AppOpenAdLoader.loadIfSlotAvailable(
            context, request, adUnitId, enabled, floorPrice, debug,
            callback, priority, adCount, timeout, params, flag,
            placementId, index, callbacks
        )
    }
}
