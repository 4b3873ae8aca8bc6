/*
 * Holds the state needed to continue loading an ad view's formats. When it receives a bid, it
 * calls loadSspsForFormat with that bid and the flag fixed to true.
 */
package tech.jalvalor.core_sdk.ads

import tech.jalvalor.core_sdk.core.AdFormat2
import android.content.Context
import java.util.concurrent.atomic.AtomicBoolean
import tech.jalvalor.core_sdk.AdsError
import tech.jalvalor.core_sdk.core.AdUnitInfo
import tech.jalvalor.core_sdk.core.CrackleInAppBid
import tech.jalvalor.core_sdk.listener.CrackleAdViewAdListener

internal class AdViewBatchLoadLambda(
    private val context: Context,
    private val adConfigs: List<AdFormat2>,
    private val request: AdUnitInfo,
    private val adRequestId: String,
    private val listener: CrackleAdViewAdListener?,
    private val price: Double,
    private val notifyOnFail: Boolean,
    private val batchLoaded: AtomicBoolean,
    private val onLoaded: () -> Unit,
    private val onFailed: () -> Unit,
    private val attempt: Int,
    private val sspIndex: Int,
    private val error: AdsError,
    private val retryCount: Int,
) : (CrackleInAppBid) -> Unit {
    /**
     * Only the bid comes from the caller. The attempt, SSP index, error and retry count are fixed
     * at construction, so repeated invocations replay the same step with different bids.
     */
    override fun invoke(inAppBid: CrackleInAppBid) {
        CrackleAdView.adLoader.loadSspsForFormat(
            context,
            adConfigs,
            request,
            adRequestId,
            listener,
            price,
            notifyOnFail,
            batchLoaded,
            onLoaded,
            onFailed,
            attempt,
            sspIndex,
            inAppBid,
            true,
            error,
            retryCount
        )
    }
}
