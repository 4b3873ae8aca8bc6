/*
 * Wraps a full restart of an ad-view load as a no-argument action. Only the sizes, ad unit,
 * listener, price, completion callback and priority are kept from construction, and the request
 * helper receives fresh values for everything else.
 */
package tech.jalvalor.core_sdk.ads

import tech.jalvalor.core_sdk.core.AdFormat2
import android.content.Context
import tech.jalvalor.core_sdk.core.AdErrors
import tech.jalvalor.core_sdk.core.AdUnitInfo
import tech.jalvalor.core_sdk.core.CrackleInAppBid
import tech.jalvalor.core_sdk.listener.CrackleAdViewAdListener

/**
 * Re-runs the request helper's `loadAdFromSspMap` with a fresh request id and
 * cleared retry counters.
 */
internal class AdViewLoadRetryAction(
    private val context: Context,
    private val sizes: List<AdFormat2>,
    private val adUnit: AdUnitInfo,
    private val listener: CrackleAdViewAdListener?,
    private val price: Double,
    private val onComplete: () -> Unit,
    private val priority: Int,
) : () -> Unit {
    /**
     * Each call takes the current time in milliseconds as its request id, so two calls in the same
     * millisecond share an id. Bidding is off, both counters are 0, the bid is a new empty
     * CrackleInAppBid and internalError is the error carried in.
     */
    override fun invoke() {
        CrackleAdLoader.requestHelper.loadAdFromSspMap(
            context,
            sizes,
            adUnit,
            System.currentTimeMillis().toString(),
            listener,
            price,
            false,
            onComplete,
            0,
            0,
            CrackleInAppBid(),
            false,
            AdErrors.internalError,
            priority,
        )
    }
}
