/*
 * Continues an ad-view load once a bid arrives. invoke passes the captured request state to
 * CrackleAdLoader.requestHelper.loadNativeAdFromSsp, then adds the bid's requestId, its price, the
 * bid itself, providerPair.first and a fixed true.
 */
package tech.jalvalor.core_sdk.ads

import android.content.Context

import kotlin.Pair

import tech.jalvalor.core_sdk.core.AdUnitInfo
import tech.jalvalor.core_sdk.core.CrackleInAppBid
import tech.jalvalor.core_sdk.listener.CrackleAdViewAdListener
import tech.jalvalor.core_sdk.ssp.SSP

class AdViewResultAction(
    private val providerPair: Pair<List<String>, List<String>>,
    private val ssp: SSP,
    private val context: Context,
    private val sdkCore: AdUnitInfo,
    private val adRequestId: String,
    private val listener: CrackleAdViewAdListener?,
    private val price: Double,
    private val flag: Boolean,
    private val onFailure: () -> Unit,
    private val sspsIndex: Int,
    private val totalSsps: Int,
    private val sspCount: Int,
    private val isBidding: Boolean,
    private val sspSequence: String,
    private val retryCount: Int
) : (CrackleInAppBid) -> Unit {
    override fun invoke(it: CrackleInAppBid) {
        // Two prices reach the loader: the captured price and the bid's own it.price, both Doubles
        // in different positions.
        CrackleAdLoader.requestHelper.loadNativeAdFromSsp(
            ssp, context, sdkCore, adRequestId, listener, price, flag, onFailure, sspsIndex, totalSsps, sspCount,
            isBidding, sspSequence, retryCount, it.requestId, it.price, it, providerPair.first, true
        )
    }
}
