/*
 * Turns an ad-view load error into a reload request. invoke drops the AdsError and passes the
 * captured ad unit, listener, price, flag, retry callback and size to
 * CrackleAdLoader.requestHelper.reloadAdUnitIfAllowed.
 */
package tech.jalvalor.core_sdk.ads

import android.content.Context

import tech.jalvalor.core_sdk.AdsError
import tech.jalvalor.core_sdk.core.AdUnitInfo
import tech.jalvalor.core_sdk.listener.CrackleAdViewAdListener

class AdViewReloadOnErrorAction(
    private val context: Context,
    private val sdkCore: AdUnitInfo,
    private val adUnitId: String,
    private val listener: CrackleAdViewAdListener?,
    private val price: Double,
    private val flag: Boolean,
    private val retryCallback: () -> Unit,
    private val adWidth: Int,
    private val adHeight: Int,
) : (AdsError) -> Unit {
    override fun invoke(it: AdsError) {
        // adWidth and adHeight are adjacent Ints, so reversing them would still compile.
        CrackleAdLoader.requestHelper.reloadAdUnitIfAllowed(
            context, sdkCore, adUnitId, listener, price, flag, retryCallback,
            adWidth, adHeight
        )
    }
}
