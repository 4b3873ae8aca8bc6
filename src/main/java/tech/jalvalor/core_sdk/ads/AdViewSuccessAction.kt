/*
 * Carries a banner load forward once an SSP bid is received. invoke forwards the captured context,
 * provider list, shared adLoadedFlag, callbacks and sequence position to
 * CrackleAdView.adLoader.loadBannerFromSsp. It follows them with the bid's requestId, its price,
 * the bid object, providerPair.first and a fixed true. adLoadedFlag is held by reference, so the
 * loader and whoever created this action see the same AtomicBoolean.
 */
package tech.jalvalor.core_sdk.ads

import tech.jalvalor.core_sdk.core.AdFormat2
import android.content.Context

import java.util.concurrent.atomic.AtomicBoolean

import kotlin.Pair

import tech.jalvalor.core_sdk.core.AdCallback
import tech.jalvalor.core_sdk.core.AdUnitInfo
import tech.jalvalor.core_sdk.core.CrackleInAppBid
import tech.jalvalor.core_sdk.listener.CrackleAdViewAdListener
import tech.jalvalor.core_sdk.ssp.SSP

class AdViewSuccessAction(
    private val providerPair: Pair<List<String>, List<String>>,
    private val ssp: SSP,
    private val context: Context,
    private val adLoadedFlag: AtomicBoolean,
    private val sdkCore: AdUnitInfo,
    private val providers: List<AdFormat2>,
    private val adRequestId: String,
    private val listener: CrackleAdViewAdListener?,
    private val price: Double,
    private val flag: Boolean,
    private val onSuccess: () -> Unit,
    private val onFailure: () -> Unit,
    private val attempt: Int,
    private val sspIndex: Int,
    private val sspLimit: Int,
    private val isBidding: Boolean,
    private val sspSequence: String,
    private val retryCount: Int,
    private val callback: AdCallback?
) : (CrackleInAppBid) -> Unit {
    override fun invoke(it: CrackleInAppBid) {
        // The order must match loadBannerFromSsp positionally. The captured price and the bid's
        // price are both Doubles, so a swap would still compile.
        CrackleAdView.adLoader.loadBannerFromSsp(
            ssp, context, adLoadedFlag, sdkCore, providers, adRequestId, listener, price,
            flag, onSuccess, onFailure, attempt, sspIndex, sspLimit, isBidding, sspSequence, retryCount, callback,
            it.requestId, it.price, it, providerPair.first, true
        )
    }
}
