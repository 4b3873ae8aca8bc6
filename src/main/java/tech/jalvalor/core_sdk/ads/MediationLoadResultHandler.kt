/*
 * Bridges a received CrackleInAppBid into CrackleMediationAdView.adViewFactory.loadAdViewFromSsp,
 * combining it with a single SSP, the adapter list, both callbacks and the counters captured at
 * construction. The loading AtomicBoolean is passed by reference, so the factory and the creator
 * of this handler observe the same flag. Only the first element of pair is used, as the list of ad
 * unit ids. Its second element is never read here.
 */
package tech.jalvalor.core_sdk.ads

import android.content.Context
import java.util.concurrent.atomic.AtomicBoolean
import tech.jalvalor.core_sdk.core.AdConfig2
import tech.jalvalor.core_sdk.core.CrackleInAppBid
import tech.jalvalor.core_sdk.core.AdUnitInfo
import tech.jalvalor.core_sdk.ssp.SSP

/**
 * Mediation ad load result handler.
 *
 * Calls loadAdViewFromSsp with the captured state and the received
 * [CrackleInAppBid], passing the first element of [pair] as the ad unit ids.
 */
class MediationLoadResultHandler(
    private val pair: Pair<List<String>, *>,
    private val request: AdUnitInfo,
    private val ssp: SSP,
    private val context: Context,
    private val loading: AtomicBoolean,
    private val adapters: List<SSP>,
    private val adUnitId: String,
    private val enabled: Boolean,
    private val floorPrice: Double,
    private val debug: Boolean,
    private val successCallback: () -> Unit,
    private val failureCallback: () -> Unit,
    private val priority: Int,
    private val adCount: Int,
    private val timeout: Int,
    private val flag: Boolean,
    private val placementId: String,
    private val index: Int,
    private val callbacks: AdConfig2
) : (CrackleInAppBid) -> Unit {

    /**
     * Nothing is cached between calls, so each bid result starts a new loadAdViewFromSsp.
     */
    override fun invoke(params: CrackleInAppBid) {
        // The bid is passed whole as params and also split into its i and p fields for metaData
        // and configs. callMediationAdapters is fixed to true for every call from this handler.
        CrackleMediationAdView.adViewFactory.loadAdViewFromSsp(
            request = request,
            ssp = ssp,
            context = context,
            loading = loading,
            adapters = adapters,
            adUnitId = adUnitId,
            enabled = enabled,
            floorPrice = floorPrice,
            debug = debug,
            successCallback = successCallback,
            failureCallback = failureCallback,
            priority = priority,
            adCount = adCount,
            timeout = timeout,
            flag = flag,
            placementId = placementId,
            index = index,
            callbacks = callbacks,
            metaData = params.i,
            configs = params.p,
            params = params,
            adUnitIds = pair.first,
            callMediationAdapters = true
        )
    }
}
