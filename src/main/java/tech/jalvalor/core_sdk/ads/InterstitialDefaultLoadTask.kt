package tech.jalvalor.core_sdk.ads

import android.content.Context
import tech.jalvalor.core_sdk.core.AdErrors
import tech.jalvalor.core_sdk.core.CrackleInAppBid
import tech.jalvalor.core_sdk.core.AdUnitInfo
import tech.jalvalor.core_sdk.ssp.SSP

/** Default load task with empty request params. */
class InterstitialDefaultLoadTask(
    private val context: Context,
    private val adapters: List<SSP>,
    private val request: AdUnitInfo,
    private val adUnitId: String,
    private val enabled: Boolean,
    private val floorPrice: Double,
    private val debug: Boolean,
    private val callback: () -> Unit,
    private val priority: Int
) : () -> Unit {
    override fun invoke() {
        // Both counts start at zero, request params are a fresh empty CrackleInAppBid, and the
        // flag is false. Debug and callback come from the caller.
        CrackleAdLoader.utils.loadAds(
            context, adapters, request, adUnitId,
            enabled, floorPrice, debug, callback,
            0, 0, CrackleInAppBid(), false, AdErrors.internalError, priority
        )
    }
}
