/*
 * A no-argument task that starts a mediation load through CrackleMediationAdView.loadAd, passing
 * the captured sources, unit, test mode, floor, callback and retries.
 */
package tech.jalvalor.core_sdk.ads

import android.content.Context
import tech.jalvalor.core_sdk.core.AdUnitInfo
import tech.jalvalor.core_sdk.core.CrackleInAppBid
import tech.jalvalor.core_sdk.core.AdErrors
import java.util.concurrent.atomic.AtomicBoolean

internal class MediationLoadTask(
    private val context: Context,
    private val adSources: List<*>,
    private val adUnit: AdUnitInfo,
    private val testMode: Boolean,
    private val floorPrice: Double,
    private val callback: () -> Unit,
    private val retries: Int
) : () -> Unit {
    override fun invoke() {
        // Unlike MediationFallbackTask, each run creates its own AtomicBoolean(false) that no
        // caller holds, together with a fresh millisecond timestamp string.
        // MediationDefaultCallback is passed ahead of the captured callback.
        CrackleMediationAdView.loadAd(
            context,
            adSources,
            adUnit,
            System.currentTimeMillis().toString(),
            testMode,
            floorPrice,
            false,
            AtomicBoolean(false),
            MediationDefaultCallback.instance,
            callback,
            0,
            0,
            CrackleInAppBid(),
            false,
            AdErrors.internalError,
            retries
        )
    }
}
