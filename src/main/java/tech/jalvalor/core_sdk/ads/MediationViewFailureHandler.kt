/*
 * Reacts to a mediation view load failure by calling
 * CrackleMediationAdView.adViewFactory.loadAdView with the eighteen values captured at
 * construction. The loading AtomicBoolean is shared by reference, so the new call sees the flag's
 * value at failure time, not at construction time. The call depends only on captured values, so
 * every error leads to the same request.
 */
package tech.jalvalor.core_sdk.ads

import android.content.Context
import java.util.concurrent.atomic.AtomicBoolean
import tech.jalvalor.core_sdk.AdsError
import tech.jalvalor.core_sdk.core.AdConfig2
import tech.jalvalor.core_sdk.core.CrackleInAppBid
import tech.jalvalor.core_sdk.core.AdUnitInfo
import tech.jalvalor.core_sdk.ssp.SSP

/** Mediation view load failure → loadAdView. */
class MediationViewFailureHandler(
    private val context: Context,
    private val adapters: List<SSP>,
    private val request: AdUnitInfo,
    private val adUnitId: String,
    private val enabled: Boolean,
    private val floorPrice: Double,
    private val debug: Boolean,
    private val loading: AtomicBoolean,
    private val successCallback: () -> Unit,
    private val failureCallback: () -> Unit,
    private val priority: Int,
    private val adCount: Int,
    private val timeout: Int,
    private val params: CrackleInAppBid,
    private val flag: Boolean,
    private val placementId: String,
    private val index: Int,
    private val callbacks: AdConfig2
) : (AdsError) -> Unit {
    override fun invoke(error: AdsError) {
        // Named arguments keep each value bound to the right parameter. Unlike loadAdViewFromSsp
        // in MediationLoadResultHandler, this call uses the bid captured at construction rather
        // than one received at invocation, and it passes no adUnitIds list or
        // callMediationAdapters flag.
        CrackleMediationAdView.adViewFactory.loadAdView(
            context = context,
            adapters = adapters,
            request = request,
            adUnitId = adUnitId,
            enabled = enabled,
            floorPrice = floorPrice,
            debug = debug,
            loading = loading,
            successCallback = successCallback,
            failureCallback = failureCallback,
            priority = priority,
            adCount = adCount,
            timeout = timeout,
            params = params,
            flag = flag,
            placementId = placementId,
            index = index,
            callbacks = callbacks
        )
    }
}
