/*
 * Wraps the first load of an ad view as a no-argument action. Nothing about a previous request is
 * carried over: the request id, loaded flag, counters and bid are all created anew on each call,
 * and only the sizes, ad unit, listener, price, callbacks and priority come from construction.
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
 * Starts the ad view loader's `loadSspsForFormat` with a generated request id,
 * a fresh loaded flag and cleared retry counters.
 */
internal class AdViewShowAction(
    private val context: Context,
    private val sizes: List<AdFormat2>,
    private val adUnit: AdUnitInfo,
    private val listener: CrackleAdViewAdListener?,
    private val price: Double,
    private val onLoaded: () -> Unit,
    private val onFailed: () -> Unit,
    private val priority: Int,
) : () -> Unit {
    /**
     * The id is the current time in milliseconds, and bidding is off. The new AtomicBoolean(false)
     * is not shared with earlier calls, so repeated invocations never see each other's loaded
     * state.
     */
    override fun invoke() {
        CrackleAdView.adLoader.loadSspsForFormat(
            context,
            sizes,
            adUnit,
            System.currentTimeMillis().toString(),
            listener,
            price,
            false,
            AtomicBoolean(false),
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
