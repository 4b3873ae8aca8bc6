/*
 * Holds the arguments of one interstitial request, so that the load can be restarted later as a
 * plain function value. Each invoke calls loadAdSequence from the start, passing two zeros, a new
 * CrackleInAppBid(), false and AdErrors.internalError instead of any earlier state.
 */
package tech.jalvalor.core_sdk.ads

import android.content.Context
import tech.jalvalor.core_sdk.core.AdErrors
import tech.jalvalor.core_sdk.core.AdUnitInfo
import tech.jalvalor.core_sdk.core.CrackleInAppBid
import tech.jalvalor.core_sdk.listener.CrackleAdListener

internal class InterstitialLoadRetry(
    private val context: Context,
    private val adConfig: AdUnitInfo,
    private val adUnitId: String,
    private val listener: CrackleAdListener?,
    private val bidPrice: Double,
    private val showAfterLoad: Boolean,
    private val onComplete: () -> Unit,
    private val requestCode: Int
) : () -> Unit {
    override fun invoke() {
        CrackleInterstitialAd.adHelper.loadAdSequence(
            context, adConfig, adUnitId, listener, bidPrice,
            showAfterLoad, onComplete, 0, 0, CrackleInAppBid(), false, AdErrors.internalError, requestCode
        )
    }
}
