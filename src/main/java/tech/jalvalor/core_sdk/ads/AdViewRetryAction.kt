/*
 * Wraps a rerun of the ad view loader as a no-argument action for the same request. The captured
 * adUnitId, isBidding flag and loaded AtomicBoolean are passed through, so the rerun keeps the
 * earlier request's identity and shared state. Both retry counters restart at 0, and the bid
 * starts empty.
 */
package tech.jalvalor.core_sdk.ads

import tech.jalvalor.core_sdk.core.AdFormat2
import android.content.Context
import java.util.concurrent.atomic.AtomicBoolean
import tech.jalvalor.core_sdk.core.AdErrors
import tech.jalvalor.core_sdk.core.AdUnitInfo
import tech.jalvalor.core_sdk.core.CrackleInAppBid
import tech.jalvalor.core_sdk.listener.CrackleAdViewAdListener

/**
 * Re-runs the ad view loader's `loadSspsForFormat` with the captured request id
 * and loaded flag and cleared retry counters.
 */
internal class AdViewRetryAction(
    private val context: Context,
    private val sizes: List<AdFormat2>,
    private val adUnit: AdUnitInfo,
    private val adUnitId: String,
    private val listener: CrackleAdViewAdListener?,
    private val price: Double,
    private val isBidding: Boolean,
    private val loaded: AtomicBoolean,
    private val onLoaded: () -> Unit,
    private val onFailed: () -> Unit,
    private val priority: Int,
) : () -> Unit {
    /**
     * Reusing the captured loaded instance means a success during the rerun is visible to every
     * other holder of that flag. By contrast, AdViewShowAction creates a new flag on each call.
     */
    override fun invoke() {
        CrackleAdView.adLoader.loadSspsForFormat(
            context,
            sizes,
            adUnit,
            adUnitId,
            listener,
            price,
            isBidding,
            loaded,
            onLoaded,
            onFailed,
            0,
            0,
            CrackleInAppBid(),
            false,
            AdErrors.internalError,
            priority,
        )
    }
}
