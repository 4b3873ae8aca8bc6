/*
 * Turns an ad-view load failure into another pass of CrackleAdView.adLoader.loadSspsForFormat. The
 * instance captures the whole request state: formats, SSP index, attempt, retry count, the loaded
 * flag and the success and failure callbacks. It hands all of them back unchanged, so any move to
 * a later SSP or attempt happens inside the loader. The loaded AtomicBoolean is the same object
 * the creator passed in, so changes the loader makes to it are visible to that creator.
 */
package tech.jalvalor.core_sdk.ads

import tech.jalvalor.core_sdk.core.AdFormat2
import android.content.Context
import tech.jalvalor.core_sdk.AdsError
import tech.jalvalor.core_sdk.core.AdUnitInfo
import tech.jalvalor.core_sdk.core.CrackleInAppBid
import tech.jalvalor.core_sdk.listener.CrackleAdViewAdListener
import java.util.concurrent.atomic.AtomicBoolean

class AdViewErrorLambda(
        private val context: Context,
        private val adFormats: List<AdFormat2>,
        private val adInfo: AdUnitInfo,
        private val adRequestId: String,
        private val adListener: CrackleAdViewAdListener?,
        private val price: Double,
        private val notifyOnFail: Boolean,
        private val loaded: AtomicBoolean,
        private val onLoaded: () -> Unit,
        private val onFailed: () -> Unit,
        private val attempt: Int,
        private val sspIndex: Int,
        private val inAppBid: CrackleInAppBid,
        private val retryCount: Int,
) : (AdsError) -> Unit {
    override fun invoke(error: AdsError) {
        // Arguments are positional and must follow loadSspsForFormat's parameter order. The
        // literal true and the received error sit between inAppBid and retryCount.
        CrackleAdView.adLoader.loadSspsForFormat(
                context,
                adFormats,
                adInfo,
                adRequestId,
                adListener,
                price,
                notifyOnFail,
                loaded,
                onLoaded,
                onFailed,
                attempt,
                sspIndex,
                inAppBid,
                true,
                error,
                retryCount,
        )
    }
}
