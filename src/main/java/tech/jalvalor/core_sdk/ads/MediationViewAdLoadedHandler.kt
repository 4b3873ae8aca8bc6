/*
 * Turns a bid callback into a mediation view load. When it is invoked with a CrackleInAppBid, it
 * passes that bid to loadMediationAd along with the captured views, listener and callbacks. The
 * level, index and error are fixed at construction, and loadingFlag is shared with the caller, so
 * only the bid differs between calls.
 */
package tech.jalvalor.core_sdk.ads

import android.content.Context
import java.util.concurrent.atomic.AtomicBoolean
import tech.jalvalor.core_sdk.AdsError
import tech.jalvalor.core_sdk.core.AdUnitInfo
import tech.jalvalor.core_sdk.core.CrackleInAppBid
import tech.jalvalor.core_sdk.listener.CrackleAdViewAdListener

internal class MediationViewAdLoadedHandler(
    private val context: Context,
    private val adViews: List<AdView?>,
    private val adConfig: AdUnitInfo,
    private val adUnitId: String,
    private val listener: CrackleAdViewAdListener,
    private val bidPrice: Double,
    private val showAfterLoad: Boolean,
    private val loadingFlag: AtomicBoolean,
    private val onShown: () -> Unit,
    private val onFailed: () -> Unit,
    private val level: Int,
    private val index: Int,
    private val error: AdsError,
    private val requestCode: Int
) : (CrackleInAppBid) -> Unit {
    override fun invoke(bid: CrackleInAppBid) {
        // The true after bid is a fixed value, passed on every call made from this handler.
        CrackleMediationAdView.adLoader.loadMediationAd(
            context, adViews, adConfig, adUnitId, listener, bidPrice, showAfterLoad,
            loadingFlag, onShown, onFailed, level, index, bid, true, error, requestCode
        )
    }
}
