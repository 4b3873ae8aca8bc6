/*
 * Builds bid requests from shared device, user, app and regulation data and sends them through
 * ApiRequests. It also records error logs and fires ping URLs. pingUrl and logError launch
 * coroutines on the process lifecycle scope with the IO dispatcher, and hand the work to
 * PingUrlJob and ErrorLogUploader. generateBidRequest writes into the shared DataManager device
 * and device extension objects before packing them into a BidRequest, so those values stay set for
 * later calls. Any throwable while building or sending is logged under the ad unit and returned as
 * an empty DataState.
 */
package tech.jalvalor.cracklertbsdk.core.domain.manager

import android.content.Context
import android.os.Build
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import tech.jalvalor.cracklertbsdk.AdSize
import tech.jalvalor.cracklertbsdk.CrackleRtbSdk
import tech.jalvalor.cracklertbsdk.core.data.network.model.request.Banner
import tech.jalvalor.cracklertbsdk.core.data.network.model.request.BannerFormat
import tech.jalvalor.cracklertbsdk.core.data.network.model.request.BidRequest
import tech.jalvalor.cracklertbsdk.core.data.network.model.request.ErrorLog
import tech.jalvalor.cracklertbsdk.core.data.network.model.request.Impression
import tech.jalvalor.cracklertbsdk.core.data.network.model.response.BidResponse
import tech.jalvalor.cracklertbsdk.core.data.network.service.ApiRequests
import tech.jalvalor.cracklertbsdk.core.domain.extension.getConnectionType
import tech.jalvalor.cracklertbsdk.core.domain.utils.Utils
import tech.jalvalor.cracklertbsdk.network.DataState
import java.util.Collections
import java.util.concurrent.atomic.AtomicBoolean

internal object BidManager {

    /**
     * Gate read by logError: while false, errors are neither recorded nor uploaded.
     */
    internal val enabled = AtomicBoolean(true)

    /**
     * Synchronized list that logError appends to; the explicit synchronized block also guards
     * compound access from other code.
     */
    internal val errorLogList: MutableList<ErrorLog> = Collections.synchronizedList(mutableListOf())

    /**
     * Null or empty URLs are ignored. Otherwise the ping runs on the process-wide lifecycle scope,
     * so it is not tied to any screen.
     */
    fun pingUrl(url: String?) {
        if (!url.isNullOrEmpty()) {
            ProcessLifecycleOwner.get().lifecycleScope.launch(Dispatchers.IO) {
                PingUrlJob(url).ping()
            }
        }
    }

    fun logError(
        bidId: String,
        errorMessage: String,
        type: String
    ) {
        if (!enabled.get()) return

        synchronized(errorLogList) {
            errorLogList.add(
                ErrorLog(
                    bidId = bidId,
                    packageName = Utils.packageName.get(),
                    error = errorMessage,
                    type = type,
                )
            )
        }

        // Each logged error starts its own upload attempt, so several uploads can run at once over
        // overlapping entries.
        ProcessLifecycleOwner.get().lifecycleScope.launch(Dispatchers.IO) {
            ErrorLogUploader().upload()
        }
    }

    /**
     * networkTimeout has two roles: it selects the counting period for impression depth and CTR,
     * and it is forwarded to sendBidRequest.
     */
    suspend fun generateBidRequest(
        appContext: Context,
        adUnit: String,
        fb: Double,
        networkTimeout: Int,
        adSizes: List<AdSize>?
    ): DataState<BidResponse> {
        return try {
            val blacklistedVersions = listOf(
                "9",
                "9.1.0",
                "9.0",
                "8.1.0",
                "8.0.0",
                "7.1.2",
                "7.1.1",
                "7.1",
                "7",
                "6.0.1",
                "6",
                "5.1.1",
                "5.1",
                "5.0.2",
                "5.0.1",
                "5"
            )

            // Each return inside these inline let blocks exits generateBidRequest itself with an
            // empty DataState. No request is sent when osv exactly matches a listed string, when
            // ifa equals the literal checked below, or when the running SDK is below Q.
            val device = DataManager.device
                .let {
                    if (blacklistedVersions.contains(it.osv))
                        return DataState(null, "")
                    else
                        it
                }.let {
                    if (it.ifa == "00000000-0000-0000-0000-000000000000")
                        return DataState(null, "")
                    else
                        it
                }.let {
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q)
                        return DataState(null, "")
                    else
                        it
                }.apply {
                    // Connection type and the stored id are written onto the shared device object,
                    // so they persist in DataManager between calls.
                    connectionType = appContext.getConnectionType()
                    crackleId = Utils.crackleId.get()
                }

            // Impression depth and click-through rate for the requested period
            DataManager
                .deviceExtensions
                .apply {
                    // Values 1 to 4 pick the all-time, day, week or month impression counter; any
                    // other value gives 0.
                    impressionDepth = when (networkTimeout) {
                        1 -> Utils.impressions.get()
                        2 -> Utils.dayImpressions.get()
                        3 -> Utils.weekImpressions.get()
                        4 -> Utils.monthImpressions.get()
                        else -> 0
                    }

                    // adCTR is clicks over impressions for the same period. For example,
                    // networkTimeout 2 with 5 day clicks and 50 day impressions gives 0.1. When
                    // the depth is 0 the division is skipped and adCTR keeps its previous value.
                    impressionDepth.takeIf { it != 0 }
                        ?.let { impressionDepth ->
                            adCTR = when (networkTimeout) {
                                1 -> Utils.clicks.get().div(impressionDepth.toFloat())
                                2 -> Utils.dayClicks.get().div(impressionDepth.toFloat())
                                3 -> Utils.weekClicks.get().div(impressionDepth.toFloat())
                                4 -> Utils.monthClicks.get().div(impressionDepth.toFloat())
                                else -> null
                            }
                        }
                }

            val user = DataManager.user
            val app = DataManager.app

            // Each call increments the shared atomic counter, so concurrent requests get different
            // ids.
            val id = Utils.requestCounter.addAndGet(1).toString()
            // The first AdSize supplies the banner's main size, and every size becomes a format.
            // An empty list throws here and ends in the catch block, while a null list sends no
            // banner.
            val banner = adSizes?.let {
                val w = it[0].width
                val h = it[0].height
                val format = it.map { size -> BannerFormat(w = size.width, h = size.height) }
                Banner(w, h, format)
            }
            val impression = Impression(id, banner, adUnit, fb, "USD", "2.2.18")

            val regulation = DataManager.regulation

            val isTest = CrackleRtbSdk.isReady.get()

            val request = BidRequest(
                device,
                user,
                app,
                impression,
                regulation,
                isTest,
                "1.5.2",
                "USD",
                500
            )

            ApiRequests.sendBidRequest(networkTimeout, request)
        } catch (e: Throwable) {
            logError(
                bidId = adUnit,
                errorMessage = e.toString(),
                type = "GENERATING_BID_REQUEST_EXCEPTION"
            )
            DataState(null, "")
        }
    }

}
