/*
 * Adapts a load-failure callback into a retry. Invoking it with an AdsError passes every captured
 * constructor value, plus the literal true and the received error, to
 * CrackleAdLoader.requestHelper.loadAdUnitFromSspMap.
 */
package tech.jalvalor.core_sdk.ads

import android.content.Context
import tech.jalvalor.core_sdk.AdsError
import tech.jalvalor.core_sdk.core.AdUnitInfo
import tech.jalvalor.core_sdk.core.CrackleInAppBid
import tech.jalvalor.core_sdk.listener.CrackleAdViewAdListener

class AdLoadErrorLambda(
    val context: Context,
    val adInfo: AdUnitInfo,
    val adType: String,
    val adListener: CrackleAdViewAdListener?,
    val price: Double,
    val autoShow: Boolean,
    val onLoaded: () -> Unit,
    val attempt: Int,
    val maxAttempts: Int,
    val config: CrackleInAppBid,
    val retryDelay: Int
) : (AdsError) -> Unit {
    override fun invoke(error: AdsError) {
        // Arguments are positional and must follow loadAdUnitFromSspMap's parameter order. The
        // literal true and the error sit between config and retryDelay.
        CrackleAdLoader.requestHelper.loadAdUnitFromSspMap(
            context,
            adInfo,
            adType,
            adListener,
            price,
            autoShow,
            onLoaded,
            attempt,
            maxAttempts,
            config,
            true,
            error,
            retryDelay,
        )
    }
}
