/*
 * Turns a one-argument result callback into an app-open SSP load. invoke takes the bid result and
 * passes its fallbackAdUnit and price fields, the bid itself and the captured values to
 * AppOpenAdLoader.requestAdFromSsp.
 */
package tech.jalvalor.core_sdk.ads

import android.content.Context
import tech.jalvalor.core_sdk.core.AdCallback
import tech.jalvalor.core_sdk.core.CrackleInAppBid
import tech.jalvalor.core_sdk.core.AdUnitInfo
import tech.jalvalor.core_sdk.ssp.SSP

/**
 * Handles the AdRequest result by loading from the SSP with the resolved parameters.
 */
class AdLoadResultLambda(
    private val params: Pair<*, *>,
    private val adConfig: AdUnitInfo,
    private val ssp: SSP,
    private val context: Context,
    private val adUnitId: String,
    private val floorPrice: Double,
    private val isBidding: Boolean,
    private val onLoaded: () -> Unit,
    private val requestId: Int,
    private val adWidth: Int,
    private val adHeight: Int,
    private val allowInter: Boolean,
    private val storeId: String,
    private val retryCount: Int,
    private val callback: AdCallback?,
    private val allowFill: Boolean
): (Any?) -> Unit {
    /**
     * Every call starts a separate requestAdFromSsp with the same captured arguments, so a result
     * delivered twice starts the load twice. callback may be null and is passed on as it is.
     */
    override fun invoke(param: Any?) {
        // The result must be CrackleInAppBid. Null or any other type throws here, before any SSP
        // load starts.
        val data = param as CrackleInAppBid
        // params.first is cast to List<String>, not List<SSP>, and its elements are not checked. A
        // non-List throws ClassCastException here. The final argument is always true.
        @Suppress("UNCHECKED_CAST")
        AppOpenAdLoader.requestAdFromSsp(
            adConfig,
            ssp,
            context,
            adUnitId,
            floorPrice,
            isBidding,
            onLoaded,
            requestId,
            adWidth,
            adHeight,
            allowInter,
            storeId,
            retryCount,
            callback,
            allowFill,
            data.fallbackAdUnit,
            data.price,
            data,
            params.first as List<String>,
            true
        )
    }
}
