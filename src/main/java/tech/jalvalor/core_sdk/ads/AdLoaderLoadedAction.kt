/*
 * Turns a bid callback into a call to CrackleAdLoader.utils.waitForAd, holding every other
 * argument fixed from construction time.
 */
package tech.jalvalor.core_sdk.ads

import android.content.Context
import tech.jalvalor.core_sdk.AdsError
import tech.jalvalor.core_sdk.core.CrackleInAppBid
import tech.jalvalor.core_sdk.core.AdUnitInfo

/**
 * Runs once CrackleInAppBid are available. It forwards them, with the captured ad list, error and
 * attempt state, to CrackleAdLoader.utils.waitForAd.
 */
class AdLoaderLoadedAction(
    private val context: Context,
    private val adList: List<*>,
    private val adData: AdUnitInfo,
    private val adId: String,
    private val useCache: Boolean,
    private val price: Double,
    private val autoShow: Boolean,
    private val onLoaded: () -> Unit,
    private val priority: Int,
    private val attempt: Int,
    private val error: AdsError,
    private val index: Int
) : (CrackleInAppBid) -> Unit {
    override fun invoke(adRequest: CrackleInAppBid) {
        // The incoming adRequest goes between attempt and the literal true, and the stored error
        // and index follow it. adList is passed through untyped as List<*>.
        CrackleAdLoader.utils.waitForAd(
            context,
            adList,
            adData,
            adId,
            useCache,
            price,
            autoShow,
            onLoaded,
            priority,
            attempt,
            adRequest,
            true,
            error,
            index
        )
    }
}
