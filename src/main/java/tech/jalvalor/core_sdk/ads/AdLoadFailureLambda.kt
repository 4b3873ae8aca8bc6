/*
 * Packages a complete sequential load as a no-argument function, so code that accepts only a () ->
 * Unit can start it later. The constructor captures the request values, and invoke passes them
 * straight to CrackleAdLoader.loadAdsSequentially.
 */
package tech.jalvalor.core_sdk.ads

import android.content.Context
import tech.jalvalor.core_sdk.core.AdErrors
import tech.jalvalor.core_sdk.core.CrackleInAppBid
import tech.jalvalor.core_sdk.core.AdUnitInfo

/**
 * All fields are immutable, so repeated calls issue identical requests.
 */
internal class AdLoadFailureLambda(
    private val context: Context,
    private val adConfig: AdUnitInfo,
    private val adUnitId: String,
    private val showOnLoad: Boolean,
    private val ecpm: Double,
    private val isBidding: Boolean,
    private val onLoadCallback: () -> Unit,
    private val priority: Int
) : () -> Unit {
    /**
     * Restarts CrackleAdLoader.loadAdsSequentially from scratch: both Int counters are 0,
     * CrackleInAppBid is empty, the flag is false, and the error is AdErrors.internalError.
     */
    override fun invoke() {
        CrackleAdLoader.loadAdsSequentially(
            context,
            adConfig,
            adUnitId,
            showOnLoad,
            ecpm,
            isBidding,
            onLoadCallback,
            0,
            0,
            CrackleInAppBid(),
            false,
            AdErrors.internalError,
            priority
        )
    }
}
