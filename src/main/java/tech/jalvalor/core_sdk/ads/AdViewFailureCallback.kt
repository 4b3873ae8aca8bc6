/*
 * Wraps a later load attempt as a failure handler: when invoked with an error, it calls
 * CrackleMediationAdView.tryLoadAd with the arguments captured at construction, and the error
 * itself is ignored.
 */
package tech.jalvalor.core_sdk.ads

import android.content.Context
import java.util.concurrent.atomic.AtomicBoolean
import tech.jalvalor.core_sdk.AdsError
import tech.jalvalor.core_sdk.core.AdCallback
import tech.jalvalor.core_sdk.core.AdUnitInfo
import tech.jalvalor.core_sdk.core.CrackleInAppBid
import tech.jalvalor.core_sdk.listener.CrackleAdViewAdListener

/**
 * loadFlag is held by reference, so tryLoadAd receives the same AtomicBoolean object the caller
 * holds.
 */
class AdViewFailureCallback(
    private val context: Context,
    private val networkList: List<Any>,
    private val adInfo: AdUnitInfo,
    private val adUnitId: String,
    private val listener: CrackleAdViewAdListener,
    private val floorPrice: Double,
    private val isBidding: Boolean,
    private val loadFlag: AtomicBoolean,
    private val onSuccess: () -> Unit,
    private val onFail: () -> Unit,
    private val networkIndex: Int,
    private val totalNetworks: Int,
    private val timeout: Int,
    private val adSource: CrackleInAppBid,
    private val isCached: Boolean,
    private val bidId: String,
    private val attempt: Int,
    private val callback: AdCallback
) : (AdsError) -> Unit {

    /**
     * Every field is forwarded unchanged, so networkIndex and attempt must already hold the values
     * meant for the next try; nothing here advances them.
     */
    override fun invoke(error: AdsError) {
        // The error parameter is not passed on, so tryLoadAd never sees it.
        CrackleMediationAdView.tryLoadAd(
            context = context,
            networkList = networkList,
            adUnitInfo = adInfo,
            adUnitId = adUnitId,
            listener = listener,
            floorPrice = floorPrice,
            isBidding = isBidding,
            loadFlag = loadFlag,
            onSuccess = onSuccess,
            onFail = onFail,
            networkIndex = networkIndex,
            totalNetworks = totalNetworks,
            timeout = timeout,
            adSource = adSource,
            isCached = isCached,
            bidId = bidId,
            attempt = attempt,
            callback = callback
        )
    }
}
