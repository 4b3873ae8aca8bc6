/*
 * Maps the Placement API onto a replaceable PlacementDelegate, passing this placement's name to
 * each delegate call. Listener-based loads run on the injected scope: plain loads go through
 * LoadAdAction, and bid loads go through BidLoadCoroutine to delegate.d. The suspend loads wrap
 * the listener versions, and showing records the listener before handing off to delegate.a.
 */
package placement.bidding

import com.draratix.android.sdk.core.DraraTixErrors
import com.draratix.android.sdk.placement.DraraTixLoadAdListener
import com.draratix.android.sdk.placement.DraraTixPlacementExpiryListener
import com.draratix.android.sdk.placement.DraraTixShowListener
import com.draratix.android.sdk.placement.Placement
import com.draratix.android.sdk.placement.PlacementType
import com.draratix.android.sdk.placement.PlacementDelegate
import com.draratix.android.sdk.utility.DraraTixLog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

internal class PlacementImpl(
    var delegate: PlacementDelegate,
    override var type: PlacementType,
    override val name: String,
    private val scope: CoroutineScope
) : Placement, CoroutineScope by scope {

    /**
     * Only setPlacementExpiryListener can change this, and passing null clears it.
     */
    var placementExpiryListener: DraraTixPlacementExpiryListener? = null
        private set
    var showListener: DraraTixShowListener? = null

    /**
     * Read from delegate.b on every access, so it follows whichever delegate is current.
     */
    override val isAdAvailable
        get() = delegate.b(name)

    /**
     * Suspends until the listener-based bid load reports, then resumes with its Boolean.
     */
    override suspend fun loadAd(bidResponse: String): Boolean = suspendCoroutine { continuation ->
        loadAd(bidResponse, continuation::resume)
    }

    /**
     * For an INVALID placement this resumes at once with false.
     */
    override suspend fun loadAd(): Boolean = suspendCoroutine {
        loadAd(it::resume)
    }

    override fun setPlacementExpiryListener(listener: DraraTixPlacementExpiryListener?) {
        placementExpiryListener = listener
    }

    override fun loadAd(listener: DraraTixLoadAdListener) {
        val onAdLoadFun = listener::onAdLoaded
        when {
            type == PlacementType.INVALID -> {
                DraraTixLog.e("loadAd was called on an invalid placement!")
                onAdLoadFun.invoke(false)
            }
            else -> {
                // Returns before the load finishes, and the result arrives later on the scope's
                // coroutine.
                scope.launch {
                    // LoadAdAction can report null, which reaches the listener as false.
                    LoadAdAction(this@PlacementImpl) { onAdLoadFun(it == true) }.execute()
                }
            }
        }
    }

    override fun loadAd(bidResponse: String, listener: DraraTixLoadAdListener) {
        scope.launch {
            BidLoadCoroutine(bidResponse, listener::onAdLoaded)
        }
    }

    override fun showAd(listener: DraraTixShowListener) {
        if (type == PlacementType.INVALID) {
            DraraTixLog.e("showAd called on an invalid placement!")
            // Sends started, then display error, then closed with false, so the listener still
            // gets a complete show sequence.
            listener.onAdStarted(this)
            listener.onAdDisplayError(this, DraraTixErrors.PLACEMENT_DOES_NOT_EXIST)
            listener.onAdClosed(this, false)
            return
        } else {
            // Stored before delegate.a, so it is already in place if the delegate reports events
            // during that call.
            showListener = listener
            delegate.a(name)
        }
    }
}
