/*
 * Acts as an ad-load failure callback: when invoked with an error, it hands all sixteen captured
 * values, in constructor order, to CrackleAdLoader.requestHelper.reloadAdFormatIfAllowed. The
 * values are held as fields, so the call made later uses exactly the state from when the handler
 * was built.
 */
package tech.jalvalor.core_sdk.ads

import android.content.Context
import tech.jalvalor.core_sdk.AdsError
import tech.jalvalor.core_sdk.core.AdFormat2
import tech.jalvalor.core_sdk.core.AdUnitInfo
import tech.jalvalor.core_sdk.core.CrackleInAppBid
import tech.jalvalor.core_sdk.core.AdCallback
import tech.jalvalor.core_sdk.listener.CrackleAdViewAdListener

internal class AdLoadFailureHandler(
    private val context: Context,
    private val candidates: List<AdFormat2>,
    private val adConfig: AdUnitInfo,
    private val adUnitId: String,
    private val viewListener: CrackleAdViewAdListener?,
    private val minPrice: Double,
    private val isBidding: Boolean,
    private val onFailure: () -> Unit,
    private val index: Int,
    private val priority: Int,
    private val index2: Int,
    private val adRequest: CrackleInAppBid,
    private val isRewarded: Boolean,
    private val label: String,
    private val timeout: Int,
    private val callback: AdCallback?
) : (AdsError) -> Unit {
    override fun invoke(adsError: AdsError) {
        // The incoming adsError is not passed on, so whatever reloadAdFormatIfAllowed does depends
        // only on the captured fields, not on which error caused the failure.
        CrackleAdLoader.requestHelper.reloadAdFormatIfAllowed(
            context,
            candidates,
            adConfig,
            adUnitId,
            viewListener,
            minPrice,
            isBidding,
            onFailure,
            index,
            priority,
            index2,
            adRequest,
            isRewarded,
            label,
            timeout,
            callback
        )
    }
}
