/*
 * Holds the whole banner-loading state while a bid is pending. When the bid arrives, its request
 * id and price are passed as separate arguments alongside the bid itself.
 */
package tech.jalvalor.core_sdk.ads

import android.content.Context
import tech.jalvalor.core_sdk.core.AdCallback
import tech.jalvalor.core_sdk.core.AdUnitInfo
import tech.jalvalor.core_sdk.core.CrackleInAppBid
import tech.jalvalor.core_sdk.core.SspFloorPrice
import tech.jalvalor.core_sdk.listener.CrackleAdViewAdListener
import tech.jalvalor.core_sdk.ssp.SSP
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Callback invoked with the bid response during ad view loading.
 * Continues loading the SSP's banner ad with that response.
 */
class AdViewLoadCallback(
    private val pairResult: Pair<*, *>,
    private val ssp: SSP,
    private val context: Context,
    private val loading: AtomicBoolean,
    private val request: AdUnitInfo,
    private val cachedList: List<*>,
    private val placementId: String,
    private val listener: CrackleAdViewAdListener,
    private val price: Double,
    private val useBidding: Boolean,
    private val onShow: () -> Unit,
    private val onFail: () -> Unit,
    private val maxAds: Int,
    private val index: Int,
    private val retries: Int,
    private val loadOnly: Boolean,
    private val adUnitId: String,
    private val timeout: Int,
    private val config: AdCallback,
) : (CrackleInAppBid) -> Unit {
    override fun invoke(adResponse: CrackleInAppBid) {
        // Generics are erased at runtime, so this cast checks only that first is a List. A
        // non-List throws ClassCastException here, while wrong element types fail later, where the
        // elements are read.
        @Suppress("UNCHECKED_CAST")
        val cached = pairResult.first as List<SspFloorPrice>
        // fromMap is always true on this path. cachedList is forwarded separately from the list
        // taken out of pairResult.
        AdLoader2.loadSspBannerAd(
            ssp, context, loading, request, cachedList,
            placementId, listener, price, useBidding,
            onShow, onFail, maxAds, index, retries,
            loadOnly, adUnitId, timeout, config,
            adResponse.requestId, adResponse.price,
            adResponse, cached, fromMap = true,
        )
    }
}
